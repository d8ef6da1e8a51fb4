// Stand-in for Minecraft's NativeImage: ARGB pixels in memory.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void method_61941(int x, int y, int argb) {
        // An x past the width wraps rows; the game's image throws.
        pixels[y * width + x] = argb;
    }

    public int method_61940(int x, int y) {
        return pixels[y * width + x];
    }

    @Override
    public void close() {
        pixels = null;
    }
}
