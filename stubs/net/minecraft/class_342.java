// Stand-in for Minecraft's TextFieldWidget: typed characters and Backspace edit its text, at the end.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> listener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (listener != null) listener.accept(this.text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    public boolean method_25400(char c) {
        // Any character is accepted here; the game's field ignores invalid ones, like control
        // characters.
        if (text.length() >= maxLength) return false;
        method_1852(text + c);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    /** The text, with a cursor while focused. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        // Long text is drawn whole; the game's field scrolls it.
        context.method_25303(FONT, text + (method_25370() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
