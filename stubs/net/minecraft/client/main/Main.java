// Stand-in for the game's start, with Fabric Loader's part of it: loads the client entrypoints named
// in fabric.mod.json, creates the client, fires CLIENT_STARTED, then runs 20 ticks a second until the
// window closes: GLFW input to the key bindings or the open screen, END_CLIENT_TICK, and a frame
// (the HUD callbacks, then the open screen), printed whenever its lines change.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static class_310 client;
    private static double mouseX, mouseY;
    private static int heldButton = -1;

    public static void main(String[] args) throws Exception {
        start();
        long window = client.method_22683().method_4490();
        List<String> last = List.of();
        while (!GLFW.glfwWindowShouldClose(window)) {
            GLFW.glfwPollEvents();
            tick();
            List<String> lines = frame();
            if (!lines.equals(last)) {
                System.out.println("--- frame");
                lines.forEach(System.out::println);
                System.out.flush();
                last = lines;
            }
            Thread.sleep(50);
        }
        GLFW.glfwTerminate();
    }

    /** Initialises the mods, opens the client's window with its input callbacks, fires CLIENT_STARTED. */
    public static class_310 start() throws Exception {
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonElement entrypoints = JsonParser.parseReader(in).getAsJsonObject().get("entrypoints");
                if (entrypoints == null || !entrypoints.getAsJsonObject().has("client")) continue;
                for (JsonElement name : entrypoints.getAsJsonObject().getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
                }
            }
        }
        client = new class_310();
        long window = client.method_22683().method_4490();
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> key(key, scancode, action, mods));
        GLFW.glfwSetCharCallback(window, (w, codepoint) -> typed((char) codepoint));
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> mouseButton(button, action == GLFW.GLFW_PRESS));
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> mouseMove(x, y));
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> scroll(h, v));
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return client;
    }

    /** A key press goes to the key bindings while no screen is open, else to the screen. */
    public static void key(int key, int scancode, int action, int mods) {
        class_437 screen = client.field_1755;
        if (action == GLFW.GLFW_RELEASE) return;
        if (screen != null) screen.method_25404(new class_11908(key, scancode, mods));
        else if (action == GLFW.GLFW_PRESS) class_304.method_1420(key);
    }

    public static void typed(char c) {
        if (client.field_1755 != null) client.field_1755.method_25400(c);
    }

    public static void mouseButton(int button, boolean pressed) {
        heldButton = pressed ? button : -1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        class_11909 click = new class_11909(mouseX, mouseY, button);
        if (pressed) screen.method_25402(click, false);
        else screen.method_25406(click);
    }

    /** Cursor moves with a button held are drags. */
    public static void mouseMove(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (client.field_1755 != null && heldButton >= 0)
            client.field_1755.method_25403(new class_11909(x, y, heldButton), dx, dy);
    }

    public static void scroll(double horizontal, double vertical) {
        if (client.field_1755 != null) client.field_1755.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    public static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Draws the HUD, then the open screen; returns the frame's lines. */
    public static List<String> frame() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() {});
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0f);
        return context.lines;
    }
}
