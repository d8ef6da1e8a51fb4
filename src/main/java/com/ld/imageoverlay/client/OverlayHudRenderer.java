package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Renders all enabled image overlays every frame via Fabric's HUD rendering callback.
 */
public class OverlayHudRenderer {

    /** Time of the previous render, used to advance GIF frames by elapsed milliseconds. */
    private long lastRenderMs = System.currentTimeMillis();

    /**
     * Registers the per-frame HUD render callback with Fabric.
     */
    public void register() {
        HudRenderCallback.EVENT.register(this::onHudRender);
    }

    private void onHudRender(class_332 context, class_9779 tickCounter) {
        long now      = System.currentTimeMillis();
        // The first delta is measured from construction. GIFs advance by real elapsed time, so
        // animation speed does not depend on frame rate.
        long deltaMs  = now - lastRenderMs;
        lastRenderMs  = now;

        OverlayTextureManager tm = OverlayTextureManager.getInstance();
        tm.tickGifs(deltaMs);

        OverlayConfig cfg = OverlayConfig.getInstance();
        for (ImageEntry entry : cfg.entries) {
            if (!entry.enabled || !tm.isLoaded(entry.fileName)) continue;
            class_2960 tex = tm.getTexture(entry.fileName);
            if (tex == null) continue;
            int[] dim = tm.getDimensions(entry.fileName);
            int drawW = Math.max(1, (int)(dim[0] * entry.scale));
            int drawH = Math.max(1, (int)(dim[1] * entry.scale));
            int x = (int) entry.x, y = (int) entry.y;
            // Example: alpha 0.5 gives 127. The minimum of 1 means an enabled overlay is never
            // fully transparent.
            int alpha = Math.max(1, (int)(entry.alpha * 255)) & 0xFF;
            // RGB is all white, so the image colours are left unchanged and only opacity is
            // applied.
            int color = (alpha << 24) | 0x00FFFFFF;

            // Use a pre-flipped texture when flipping is set; fall back to base
            class_2960 drawTex = (entry.flipX || entry.flipY)
                ? tm.getTexture(entry.fileName, entry.flipX, entry.flipY) : tex;
            if (drawTex == null) drawTex = tex;

            // Texture size is passed as the draw size, so the whole texture is stretched to drawW x drawH
            context.method_25291(class_10799.field_56883, drawTex, x, y, 0, 0, drawW, drawH, drawW, drawH, color);
        }
    }
}
