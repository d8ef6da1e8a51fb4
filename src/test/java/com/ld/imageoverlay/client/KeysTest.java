package com.ld.imageoverlay.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeysTest {

    @Test
    void keysIAndOOpenTheSettingsAndDragScreens() throws Exception {
        class_310 client = Game.fresh();
        Game.press(GLFW.GLFW_KEY_I);
        Main.tick();
        assertInstanceOf(OverlayScreen.class, client.field_1755);
        Game.press(GLFW.GLFW_KEY_ESCAPE);
        // Escape closes the screen at once, with no tick.
        assertNull(client.field_1755);
        Game.press(GLFW.GLFW_KEY_O);
        Main.tick();
        assertInstanceOf(OverlayDragScreen.class, client.field_1755);
    }

    @Test
    void aHeldBoundKeyFlipsItsImageOncePerPressAndNotUnderAScreen() throws Exception {
        Game.fresh("a.png");
        Game.started();
        ImageEntry entry = OverlayConfig.getInstance().entries.get(0);
        entry.boundKey = GLFW.GLFW_KEY_K;
        // K is held with xdotool, so it stays down across two ticks; the toggle still fires only
        // once, from enabled to disabled.
        Game.xdotool("keydown", "k");
        Main.tick();
        Main.tick();
        assertFalse(entry.enabled);
        Game.xdotool("keyup", "k");
        // The tick after the release clears the held state, so the next press toggles again.
        Main.tick();
        Game.xdotool("keydown", "k");
        Main.tick();
        assertTrue(entry.enabled);
        Game.xdotool("keyup", "k");
        Main.tick();

        // With the settings screen open, a full press and release of K leaves the image enabled.
        Game.press(GLFW.GLFW_KEY_I);
        Main.tick();
        Game.xdotool("keydown", "k");
        Main.tick();
        Game.xdotool("keyup", "k");
        assertTrue(entry.enabled);
    }
}
