// Stand-in for Minecraft's DrawContext. Not a renderer: each call adds one line telling what it
// draws, where, how large, in which colour (#AARRGGBB) and with which texture; the lines are the frame.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> lines = new ArrayList<>();

    private void add(String format, Object... args) {
        lines.add(String.format(format, args));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        add("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color);
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        add("text \"%s\" %d,%d #%08X", text, x, y, color);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        method_25291(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight, 0xFFFFFFFF);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        add("texture %s %d,%d %dx%d #%08X", texture, x, y, width, height, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        add("scissor %d,%d %d,%d", x1, y1, x2, y2);
    }

    public void method_44380() {
        add("scissor off");
    }
}
