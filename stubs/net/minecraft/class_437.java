// Stand-in for Minecraft's Screen: its widgets, drawn in order; a click goes to the first widget
// under the cursor that takes it, which gets the focus; drag, release, keys and typed characters go
// to the focused one; Escape closes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
    }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = new class_327();
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37067() {
        children.clear();
        focused = null;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children) widget.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 widget : children) {
            if (widget.method_25402(click, doubled)) {
                if (focused != null) focused.method_25365(false);
                focused = widget;
                widget.method_25365(true);
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Drags go to the focused widget for any button; the game's screen forwards only
        // left-button drags.
        return focused != null && focused.method_25403(click, offsetX, offsetY);
    }

    public boolean method_25406(class_11909 click) {
        return focused != null && focused.method_25406(click);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        // Escape closes even if method_25421 returns false; the game's screen closes only when it
        // returns true.
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    public boolean method_25400(char c) {
        return focused != null && focused.method_25400(c);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
