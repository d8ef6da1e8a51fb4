// Stand-in for Minecraft's ClickableWidget: a box with a message; a click inside an active one presses it.
package net.minecraft;

public abstract class class_339 {
    protected static final class_327 FONT = new class_327();
    protected int x, y, width, height;
    private class_2561 message;
    private boolean focused;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_48579(context, mouseX, mouseY, delta);
    }

    /** Inactive widgets are drawn darker, with grey text. */
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF555555 : 0xFF2A2A2A);
        context.method_25303(FONT, message.getString(), x + 4, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        // Any mouse button presses the widget here; the game's widget takes only the left button
        // by default.
        if (!field_22763 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        method_25348(click.comp_4798(), click.comp_4799());
        return true;
    }

    /** A click inside the active widget. */
    protected void method_25348(double mouseX, double mouseY) {
    }

    /**
     * Drag and release return false here; the game's widget returns true for the left button.
     */
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        return false;
    }

    public boolean method_25400(char c) {
        return false;
    }
}
