// Stand-in for Minecraft's Window: a real GLFW window (no client API), 854x480 at GUI scale 1.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final long handle;

    public class_1041() {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(854, 480, "Minecraft 1.21.9 (stand-in)", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
    }

    public long method_4490() {
        return handle;
    }

    public int method_4486() {
        return 854;
    }

    public int method_4502() {
        return 480;
    }
}
