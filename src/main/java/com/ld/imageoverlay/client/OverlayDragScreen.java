package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Full-screen drag-and-drop editor for repositioning active overlays on screen.
 * Press O in-game to open, or Done to save and close.
 * <ul>
 *   <li>Left-drag to move an image</li>
 *   <li>Mouse scroll to scale an image</li>
 *   <li>Hold SHIFT while dragging to snap to an 8×8 pixel grid and
 *       magnetic screen-centre / edge guides</li>
 * </ul>
 */
public class OverlayDragScreen extends class_437 {

    /** Grid cell size in GUI pixels for snap alignment. */
    private static final int GRID_SIZE = 8;

    /** Distance in pixels within which drag snapping triggers. */
    private static final int SNAP_THRESHOLD = 10;

    private final OverlayConfig cfg;
    private final OverlayTextureManager tm;

    /**
     * Null means no drag is in progress. It is set by a left-click on an image and cleared by any
     * left release.
     */
    private ImageEntry dragging = null;
    /**
     * Offset of the cursor from the image's top-left at pickup, so the grab point stays under the
     * cursor instead of the image jumping to it.
     */
    private double dragOffsetX = 0, dragOffsetY = 0;

    // ── Snap guide state (updated each snap call, read in render) ────────────
    private boolean snapGuideX = false;  // true → draw vertical snap line
    private boolean snapGuideY = false;  // true → draw horizontal snap line
    /**
     * Only meaningful while the matching snapGuide flag is true.
     */
    private int snapGX, snapGY;          // pixel position of each active guide

    public OverlayDragScreen() {
        super(class_2561.method_43470("Drag Overlays"));
        this.cfg = OverlayConfig.getInstance();
        this.tm  = OverlayTextureManager.getInstance();
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> {
            // Only the Done button saves here.
            cfg.save();
            method_25419();
        }).method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20).method_46431());
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    /** Returns true if either shift key is currently held down. */
    private boolean isShiftHeld() {
        long handle = this.field_22787.method_22683().method_4490();
        return GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT)  == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Snaps {@code (rawX, rawY)} to the nearest {@link #GRID_SIZE} grid cell,
     * then pulls the position towards screen-centre and screen-edge guides when close enough.
     *
     * <p>Active guides are reported in {@link #snapGuideX}, {@link #snapGuideY},
     * {@link #snapGX}, and {@link #snapGY} so {@link #method_25394} can draw them.
     *
     * @param rawX  unsnapped left edge of the image on screen
     * @param rawY  unsnapped top edge of the image on screen
     * @param imgW  effective image width  in GUI pixels (already multiplied by scale)
     * @param imgH  effective image height in GUI pixels (already multiplied by scale)
     * @return {@code float[2]} = {snappedX, snappedY}
     */
    private float[] snap(float rawX, float rawY, int imgW, int imgH) {
        // Flags are reset on every call so guides from an earlier position never linger.
        snapGuideX = false;
        snapGuideY = false;
        float x = rawX;
        float y = rawY;

        // 1. Grid snap — round to nearest GRID_SIZE multiple
        x = Math.round(x / GRID_SIZE) * GRID_SIZE;
        // Example: 13/8 = 1.625 rounds to 2, giving 16. 11/8 = 1.375 rounds to 1, giving 8.
        y = Math.round(y / GRID_SIZE) * GRID_SIZE;

        int screenW = this.field_22789;
        int screenH = this.field_22790;

        // 2. Screen-centre magnetic guide (horizontal)
        float centreX = (screenW - imgW) / 2f;
        // Compares the left edge with where a centred image's left edge would be. Example: screenW
        // 320, imgW 64 gives centreX 128, so any x from 118 to 138 snaps. With an odd gap, centreX
        // is fractional (e.g. 127.5) and overrides the grid.
        if (Math.abs(x - centreX) <= SNAP_THRESHOLD) {
            x = centreX;
            snapGuideX = true;
            // The guide is drawn at the screen centre, not at the image edge.
            snapGX     = screenW / 2;
        }

        // 3. Screen-centre magnetic guide (vertical)
        float centreY = (screenH - imgH) / 2f;
        if (Math.abs(y - centreY) <= SNAP_THRESHOLD) {
            y = centreY;
            snapGuideY = true;
            snapGY     = screenH / 2;
        }

        // 4. Left / right screen edges
        if (Math.abs(x) <= SNAP_THRESHOLD) {
            x = 0;
            snapGuideX = true;
            snapGX     = 0;
        }
        // Runs after the left-edge check, so when the image is within 20 px of screen width the
        // right edge wins.
        if (Math.abs(x + imgW - screenW) <= SNAP_THRESHOLD) {
            x = screenW - imgW;
            snapGuideX = true;
            snapGX     = screenW;
        }

        // 5. Top / bottom screen edges
        if (Math.abs(y) <= SNAP_THRESHOLD) {
            y = 0;
            snapGuideY = true;
            snapGY     = 0;
        }
        if (Math.abs(y + imgH - screenH) <= SNAP_THRESHOLD) {
            y = screenH - imgH;
            snapGuideY = true;
            snapGY     = screenH;
        }

        return new float[]{x, y};
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Shift is read from GLFW each frame, so the grid appears whenever shift is held, even
        // with no drag.
        boolean shiftHeld = isShiftHeld();

        // ── Hint bar ─────────────────────────────────────────────────────────
        String hint = shiftHeld
            ? "SHIFT: grid+snap active | Scroll = scale | Esc = save"
            : "Drag images | Hold SHIFT to snap | Scroll = scale";
        context.method_25303(this.field_22793, hint, 4, 4,
            shiftHeld ? 0xFF44FFFF : 0xAAFFFFFF);

        // ── Snap guide lines (drawn while dragging with SHIFT held) ──────────
        if (shiftHeld && dragging != null) {
            if (snapGuideX) {
                // 2 px line spanning snapGX-1 to snapGX+1, centred on the guide.
                context.method_25294(snapGX - 1, 0, snapGX + 1, this.field_22790, 0xAA00FFFF);
            }
            if (snapGuideY) {
                context.method_25294(0, snapGY - 1, this.field_22789, snapGY + 1, 0xAA00FFFF);
            }
        }

        // ── Grid overlay (visible while SHIFT held) ───────────────────────────
        if (shiftHeld) {
            for (int gx = 0; gx < this.field_22789; gx += GRID_SIZE) {
                // 1 px lines with alpha 0x1A, faint enough to leave the overlays visible.
                context.method_25294(gx, 0, gx + 1, this.field_22790, 0x1AFFFFFF);
            }
            for (int gy = 0; gy < this.field_22790; gy += GRID_SIZE) {
                context.method_25294(0, gy, this.field_22789, gy + 1, 0x1AFFFFFF);
            }
        }

        // ── Overlay images ────────────────────────────────────────────────────
        for (ImageEntry e : cfg.entries) {
            if (!e.enabled || !tm.isLoaded(e.fileName)) continue;
            class_2960 tex = tm.getTexture(e.fileName);
            if (tex == null) continue;
            int[] dim = tm.getDimensions(e.fileName);
            // Clamped to at least 1 px so very small scales still draw something.
            int w = Math.max(1, (int)(dim[0] * e.scale));
            int h = Math.max(1, (int)(dim[1] * e.scale));
            int x = (int)e.x, y = (int)e.y;

            // Draw selection outline when hovered or actively dragging
            boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
            if (hovered || e == dragging) {
                // Filled 1 px larger on each side and drawn before the image, so only a border
                // shows around it.
                context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0x88FFFF00);
            }

            // Prefer pre-flipped texture; fall back to base
            class_2960 drawTex = (e.flipX || e.flipY)
                ? tm.getTexture(e.fileName, e.flipX, e.flipY) : tex;
            if (drawTex == null) drawTex = tex;

            // Passing w, h as the texture size stretches the whole texture to w×h.
            context.method_25290(class_10799.field_56883, drawTex, x, y, 0, 0, w, h, w, h);
        }

        // Called last so widgets such as the Done button draw over the overlays.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    // ── Interaction ──────────────────────────────────────────────────────────

    /**
     * Starts dragging the topmost overlay image under the cursor on left-click.
     *
     * @param click       the mouse click event
     * @param doubled     whether the click is a double-click
     * @return true if an image was picked up
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() == 0) { // left-click
            double mouseX = click.comp_4798();
            double mouseY = click.comp_4799();
            // Iterate in reverse order so the topmost layer takes priority
            for (int i = cfg.entries.size() - 1; i >= 0; i--) {
                ImageEntry e = cfg.entries.get(i);
                if (!e.enabled || !tm.isLoaded(e.fileName)) continue;
                int[] dim = tm.getDimensions(e.fileName);
                int w = (int)(dim[0] * e.scale), h = (int)(dim[1] * e.scale);
                if (mouseX >= e.x && mouseX <= e.x + w && mouseY >= e.y && mouseY <= e.y + h) {
                    dragging    = e;
                    dragOffsetX = mouseX - e.x;
                    dragOffsetY = mouseY - e.y;
                    // Returning true consumes the click, so a button under an image is not
                    // pressed.
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    /**
     * Moves the dragged image to follow the cursor.
     * When SHIFT is held, the position is snapped to a grid and nearby
     * screen guides (centre / edges).
     *
     * @param click    current mouse position
     * @param offsetX  X drag delta (unused — absolute position used)
     * @param offsetY  Y drag delta (unused — absolute position used)
     * @return true if the drag was handled
     */
    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (click.method_74245() == 0 && dragging != null) {
            // Subtracting the pickup offset keeps the grab point under the cursor.
            float rawX = (float)(click.comp_4798() - dragOffsetX);
            float rawY = (float)(click.comp_4799() - dragOffsetY);

            if (isShiftHeld()) {
                int[] dim = tm.getDimensions(dragging.fileName);
                // Same 1 px clamp as rendering, so snapping uses the size actually drawn.
                int w = Math.max(1, (int)(dim[0] * dragging.scale));
                int h = Math.max(1, (int)(dim[1] * dragging.scale));
                float[] snapped = snap(rawX, rawY, w, h);
                dragging.x = snapped[0];
                dragging.y = snapped[1];
            } else {
                // Clear guides immediately so they disappear as soon as SHIFT is released
                snapGuideX = false;
                snapGuideY = false;
                dragging.x = rawX;
                dragging.y = rawY;
            }
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    /**
     * Drops the currently dragged image and clears snap guides.
     *
     * @param click  the mouse release event
     * @return true if the release was handled
     */
    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0) {
            // Any left release ends the drag, even if none was started.
            dragging   = null;
            snapGuideX = false;
            snapGuideY = false;
        }
        return super.method_25406(click);
    }

    /**
     * Changes the scale of the topmost overlay image under the cursor when
     * scrolling with the mouse wheel. Scale step is 0.1 per scroll click.
     *
     * @param mouseX            cursor X
     * @param mouseY            cursor Y
     * @param horizontalAmount  horizontal scroll delta
     * @param verticalAmount    vertical scroll delta
     * @return true if the scroll was handled
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Find topmost image under cursor and scale it
        for (int i = cfg.entries.size() - 1; i >= 0; i--) {
            ImageEntry e = cfg.entries.get(i);
            if (!e.enabled || !tm.isLoaded(e.fileName)) continue;
            int[] dim = tm.getDimensions(e.fileName);
            int w = (int)(dim[0] * e.scale), h = (int)(dim[1] * e.scale);
            if (mouseX >= e.x && mouseX <= e.x + w && mouseY >= e.y && mouseY <= e.y + h) {
                // 0.1 per scroll unit, clamped to [0.1, 10]. Example: 1.0 scrolled up once gives
                // 1.1, and at 10 further up scrolls stay at 10.
                e.scale = Math.max(0.1f, Math.min(10f, e.scale + (float) verticalAmount * 0.1f));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** @return false — this screen should not pause the integrated server. */
    @Override
    public boolean method_25421() { return false; }
}
