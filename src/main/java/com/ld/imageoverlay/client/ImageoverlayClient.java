package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side entry point for the Image Overlay mod.
 * Registers keybinds, initializes the HUD renderer, settings screen, and drag screen.
 *
 * <p>Key bindings are registered under the "imageoverlay:general" category:
 * <ul>
 *   <li>Open Settings — I (0x49)</li>
 *   <li>Drag Overlays — O (0x4F)</li>
 * </ul>
 *
 * <p>Per-image toggle keys are polled at the end of each client tick
 * while no screen is open.
 */
public class ImageoverlayClient implements ClientModInitializer {

    /** Keybind to open the settings screen (default: I). */
    public static class_304 openSettingsKey;

    /** Keybind to open the drag screen (default: O). */
    public static class_304 openDragKey;

    /**
     * Category for key bindings in the Controls settings menu.
     */
    private static final class_304.class_11900 CATEGORY =
        class_304.class_11900.method_74698(class_2960.method_60655("imageoverlay", "general"));

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onInitializeClient() {
        // Register key bindings for the settings and drag screen hotkeys
        openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.imageoverlay.settings", class_3675.class_307.field_1668, GLFW.GLFW_KEY_I, CATEGORY));

        openDragKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.imageoverlay.drag", class_3675.class_307.field_1668, GLFW.GLFW_KEY_O, CATEGORY));

        // The HUD renderer is registered here, so overlays draw every frame from start-up,
        // independent of the key bindings.
        new OverlayHudRenderer().register();

        // Auto-load textures when the client is ready
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // The config is synced and saved before reloadAll, so the texture reload works from
            // the entry list as just synced.
            OverlayConfig cfg = OverlayConfig.getInstance();
            cfg.syncWithDisk();
            cfg.save();
            OverlayTextureManager.getInstance().reloadAll();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (openSettingsKey.method_1436()) client.method_1507(new OverlayScreen());
            if (openDragKey.method_1436()) client.method_1507(new OverlayDragScreen());

            // Poll individual image toggle key bindings (only when no screen is open)
            if (client.field_1755 == null) {
                // glfwGetKey needs the raw GLFW window handle, not the client's window wrapper.
                long handle = client.method_22683().method_4490();
                // While a screen is open this loop is skipped and each _keyWasDown keeps its
                // value. A key pressed under a screen and still held when it closes toggles its
                // entry on the first tick after.
                for (ImageEntry entry : OverlayConfig.getInstance().entries) {
                    // A boundKey of -1 marks an unbound entry, which is never polled.
                    if (entry.boundKey != -1 && GLFW.glfwGetKey(handle, entry.boundKey) == GLFW.GLFW_PRESS) {
                        // Toggle only on the released-to-pressed edge, so holding the key flips
                        // enabled once rather than every tick.
                        if (!entry._keyWasDown) {
                            entry.enabled = !entry.enabled;
                            entry._keyWasDown = true;
                        }
                    } else {
                        // Reset on release so the next press toggles again.
                        entry._keyWasDown = false;
                    }
                }
            }
        });
    }
}
