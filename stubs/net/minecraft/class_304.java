// Stand-in for Minecraft's KeyBinding: counts the presses of its key that the game reports (method_1420).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    /** True once for each press not yet taken. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The game reports a key press made while no screen is open. */
    public static void method_1420(int keyCode) {
        for (class_304 key : ALL) if (key.code == keyCode) key.timesPressed++;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
