// Stand-in for Minecraft's SliderWidget: field_22753 from 0 to 1, set from the cursor on click and drag.
package net.minecraft;

/**
 * Arrow keys do nothing here; the game's slider moves with them when focused.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        field_22753 = value;
    }

    protected abstract void method_25344();

    protected abstract void method_25346();

    @Override
    protected void method_25348(double mouseX, double mouseY) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mouseX - (x + 4)) / (width - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        method_25348(click.comp_4798(), click.comp_4799());
        return true;
    }
}
