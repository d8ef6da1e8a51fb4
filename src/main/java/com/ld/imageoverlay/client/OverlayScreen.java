/*
 * A settings screen for the image overlay entries held in OverlayConfig. A scrollable list on the
 * left shows each entry with its layer number, markers, thumbnail and file name, and a panel on
 * the right edits the selected entry's scale, alpha, visibility, bound key and flips. Widgets are
 * never updated in place: rebuildWidgets clears and recreates them from selectedIndex,
 * scrollOffset and the entry list after every selection, scroll, reorder or reload, while
 * method_25394 redraws the list and panel each frame from the same layout constants. Key binding
 * is a two-step mode: the bind button sets waitingForKey, and the next key press or mouse click
 * ends it. The scale slider and text field both write ImageEntry.scale and push the value to each
 * other.
 */
package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class OverlayScreen extends class_437 {

    private static final int LIST_X = 5;
    private static final int LIST_W = 220;
    /**
     * The list column spans x 5 to 225, and the detail panel starts 10 pixels to its right.
     */
    private static final int LIST_RIGHT = LIST_X + LIST_W;

    private static final int PANEL_X = LIST_RIGHT + 10;
    /**
     * Layout, drawing and click hit-testing all multiply or divide by this row height, so changing
     * it keeps all three aligned.
     */
    private static final int ROW_H = 26;

    private static final int BTN_W = 16;
    /**
     * Range covered by the scale slider; the text field can store values outside it, and the
     * slider then sits at the nearest end.
     */
    private static final float SLIDER_SCALE_MIN = 0.1f;
    private static final float SLIDER_SCALE_MAX = 5.0f;

    private final OverlayConfig cfg = OverlayConfig.getInstance();
    private final OverlayTextureManager tm = OverlayTextureManager.getInstance();

    /**
     * -1 means nothing is selected; otherwise it is an index into cfg.entries, moved along when
     * rows are swapped so the same entry stays selected.
     */
    private int selectedIndex = -1;
    /**
     * Index of the entry drawn in the first row slot at y=25.
     */
    private int scrollOffset = 0;
    private boolean waitingForKey = false;
    /**
     * Recreated on each rebuild; kept so key and mouse handling can relabel it when binding ends.
     */
    private class_4185 bindButton;
    private class_342 scaleField;
    private ScaleSlider scaleSlider;

    public OverlayScreen() {
        super(class_2561.method_43470("Image Overlay Settings"));
    }

    @Override
    protected void method_25426() {
        rebuildWidgets();
    }

    /**
     * Clearing all widgets first makes every earlier widget reference stale, which is why
     * scaleField and scaleSlider are nulled and only reassigned when an entry is selected.
     * Resetting waitingForKey here also drops a pending bind whenever the layout changes.
     */
    private void rebuildWidgets() {
        method_37067();
        waitingForKey = false;
        scaleField = null;
        scaleSlider = null;

        // Reload reads the config from disk, reloads textures and saves before rebuilding, because
        // the entry list and selectedIndex may no longer match the old widgets.
        method_37063(class_4185.method_46430(class_2561.method_43470("Reload"), btn -> {
            cfg.syncWithDisk();
            tm.reloadAll();
            cfg.save();
            rebuildWidgets();
        }).method_46434(LIST_X, field_22790 - 28, 70, 20).method_46431());


        method_37063(class_4185.method_46430(class_2561.method_43470("Save & Close"), btn -> {
            cfg.save();
            method_25419();
        }).method_46434(field_22789 - 110, field_22790 - 28, 100, 20).method_46431());

        List<ImageEntry> entries = cfg.entries;
        // Rows start at y=25 shifted by scrollOffset. With scrollOffset 2, entry 1 lands at y=-1
        // and still gets buttons, while entry 0 at y=-27 is skipped, as is any row below
        // field_22790 - 40.
        int visibleStart = 25;
        int visibleEnd = field_22790 - 40;
        for (int i = 0; i < entries.size(); i++) {
            int drawY = visibleStart + (i - scrollOffset) * ROW_H;
            if (drawY < visibleStart - ROW_H || drawY > visibleEnd) continue;

            // The lambdas need a final copy of the loop index.
            final int idx = i;

            // Moving a row swaps it with its neighbour. selectedIndex follows whichever of the two
            // was selected, and the rebuild redraws the buttons for the new order.
            class_4185 upBtn = class_4185.method_46430(class_2561.method_43470("▲"), btn -> {
                if (idx > 0) {
                    Collections.swap(cfg.entries, idx, idx - 1);
                    if (selectedIndex == idx) selectedIndex = idx - 1;
                    else if (selectedIndex == idx - 1) selectedIndex = idx;
                    rebuildWidgets();
                }
            }).method_46434(LIST_X + LIST_W - BTN_W * 2 - 2, drawY + 2, BTN_W, ROW_H - 4).method_46431();
            // field_22763 is false for the first row's up button and the last row's down button;
            // the bounds checks inside the lambdas cover the same cases.
            upBtn.field_22763 = idx > 0;
            method_37063(upBtn);

            class_4185 downBtn = class_4185.method_46430(class_2561.method_43470("▼"), btn -> {
                if (idx < cfg.entries.size() - 1) {
                    Collections.swap(cfg.entries, idx, idx + 1);
                    if (selectedIndex == idx) selectedIndex = idx + 1;
                    else if (selectedIndex == idx + 1) selectedIndex = idx;
                    rebuildWidgets();
                }
            }).method_46434(LIST_X + LIST_W - BTN_W - 1, drawY + 2, BTN_W, ROW_H - 4).method_46431();
            downBtn.field_22763 = idx < entries.size() - 1;
            method_37063(downBtn);
        }

        // The detail widgets exist only for a valid selection, and each lambda captures the
        // ImageEntry itself rather than its index.
        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            ImageEntry e = entries.get(selectedIndex);
            int px = PANEL_X;

            int sliderY = 65;
            // The slider is given this screen so it can update scaleField as it moves.
            scaleSlider = new ScaleSlider(px, sliderY, 130, 20, e, this);
            method_37063(scaleSlider);

            scaleField = new class_342(field_22793, px + 134, sliderY, 55, 20, class_2561.method_43470("scale"));
            scaleField.method_1880(8);
            // Three decimals in Locale.ROOT match the text syncScaleFieldFromSlider writes, so a
            // scale of 1.25 shows as 1.250 from either source.
            scaleField.method_1852(String.format(Locale.ROOT, "%.3f", e.scale));
            // Every text change goes through applyScaleFromField, so typing updates the entry
            // immediately.
            scaleField.method_1863(text -> applyScaleFromField(e, text));
            method_37063(scaleField);

            method_37063(new AlphaSlider(px, 95, 190, 20, e));

            method_37063(class_4185.method_46430(
                    class_2561.method_43470(e.enabled ? "Visible: ON" : "Visible: OFF"),
                    btn -> {
                        e.enabled = !e.enabled;
                        btn.method_25355(class_2561.method_43470(e.enabled ? "Visible: ON" : "Visible: OFF"));
                    }).method_46434(px, 125, 120, 20).method_46431());

            // Clicking only enters bind mode; the key itself is stored by method_25404.
            bindButton = class_4185.method_46430(class_2561.method_43470(bindLabel(e)), btn -> {
                waitingForKey = true;
                btn.method_25355(class_2561.method_43470("Press a key..."));
            }).method_46434(px, 155, 160, 20).method_46431();
            method_37063(bindButton);

            method_37063(class_4185.method_46430(class_2561.method_43470("Unbind"), btn -> {
                // -1 is the no-key value that bindLabel and the list's key marker test for.
                e.boundKey = -1;
                if (bindButton != null) bindButton.method_25355(class_2561.method_43470(bindLabel(e)));
                waitingForKey = false;
            }).method_46434(px + 165, 155, 50, 20).method_46431());

            class_4185 flipXBtn = class_4185.method_46430(
                    class_2561.method_43470(e.flipX ? "Flip H: ON" : "Flip H: OFF"),
                    btn -> {
                        e.flipX = !e.flipX;
                        btn.method_25355(class_2561.method_43470(e.flipX ? "Flip H: ON" : "Flip H: OFF"));
                        // Unlike visibility and key changes, which reach disk only through Save &
                        // Close or Reload, flip changes are saved at once.
                        cfg.save();
                    }).method_46434(px, 185, 95, 20).method_46431();
            method_37063(flipXBtn);

            class_4185 flipYBtn = class_4185.method_46430(
                    class_2561.method_43470(e.flipY ? "Flip V: ON" : "Flip V: OFF"),
                    btn -> {
                        e.flipY = !e.flipY;
                        btn.method_25355(class_2561.method_43470(e.flipY ? "Flip V: ON" : "Flip V: OFF"));
                        cfg.save();
                    }).method_46434(px + 100, 185, 95, 20).method_46431();
            method_37063(flipYBtn);
        }
    }

    /**
     * Only positive finite numbers are accepted; unparsable text, zero, negatives, NaN and
     * infinity leave the scale unchanged. A typed value above 5.0, such as 8, is stored as typed
     * while the slider is pinned to its right end.
     */
    private void applyScaleFromField(ImageEntry e, String text) {
        try {
            float v = Float.parseFloat(text.trim());
            if (v > 0 && Float.isFinite(v)) {
                e.scale = v;
                if (scaleSlider != null) scaleSlider.syncFromEntry();
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Called as the slider moves; the text is only replaced when the formatted value differs from
     * what the field already shows.
     */
    void syncScaleFieldFromSlider(float scale) {
        if (scaleField != null) {
            String formatted = String.format(Locale.ROOT, "%.3f", scale);
            if (!scaleField.method_1882().equals(formatted)) {
                scaleField.method_1852(formatted);
            }
        }
    }

    /**
     * glfwGetKeyName returns null for keys without a printable name, so those fall back to key#
     * followed by the raw code.
     */
    private String bindLabel(ImageEntry e) {
        if (e.boundKey == -1) return "Bind Key: [none]";
        String name = GLFW.glfwGetKeyName(e.boundKey, 0);
        if (name == null) {
            name = "key#" + e.boundKey;
        }
        return "Bind Key: [" + name.toUpperCase() + "]";
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xAA000000);
        ctx.method_25294(LIST_X, 5, LIST_RIGHT, field_22790 - 35, 0x88000000);
        ctx.method_25303(field_22793, "", LIST_X + 5, 8, 0xFFFFFFFF);

        List<ImageEntry> entries = cfg.entries;
        int visibleStart = 25;
        int visibleEnd = field_22790 - 40;

        ctx.method_44379(LIST_X, visibleStart, LIST_RIGHT, visibleEnd);
        for (int i = 0; i < entries.size(); i++) {
            // Same visibility test as rebuildWidgets, so each drawn row lines up with its arrow
            // buttons.
            int drawY = visibleStart + (i - scrollOffset) * ROW_H;
            if (drawY < visibleStart - ROW_H || drawY > visibleEnd) continue;

            ImageEntry e = entries.get(i);
            boolean selected = (i == selectedIndex);
            // The hover and click area ends at x=189, two pixels short of the up button at x=191,
            // so the arrows are not part of the row.
            boolean hovered = mx >= LIST_X + 3 && mx <= LIST_X + LIST_W - BTN_W * 2 - 4
                    && my >= drawY && my < drawY + ROW_H - 2;

            int rowRight = LIST_X + LIST_W - BTN_W * 2 - 3;
            ctx.method_25294(LIST_X + 3, drawY, rowRight, drawY + ROW_H - 2,
                    selected ? 0xCC4466AA : (hovered ? 0xCC333333 : 0xCC1A1A1A));

            // Layers are numbered from the bottom of the list
            int layerNum = entries.size() - 1 - i;
            // With 3 entries, index 0 is shown as layer 2 and index 2 as layer 0.
            String layerStr = String.valueOf(layerNum);
            int layerW = field_22793.method_1727(layerStr);
            ctx.method_25303(field_22793, layerStr, LIST_X + 6, drawY + 7, 0xFFFFAA44);

            // The markers follow the layer number's measured width: the first is coloured by
            // enabled state, the second appears only when a key is bound.
            int dotX = LIST_X + 6 + layerW + 5;
            ctx.method_25294(dotX, drawY + 8, dotX + 6, drawY + 14, e.enabled ? 0xFF44FF44 : 0xFFFF4444);
            if (e.boundKey != -1)
                ctx.method_25294(dotX + 9, drawY + 8, dotX + 15, drawY + 14, 0xFF44AAFF);

            int thumbSize = 20;
            int thumbX = dotX + 20;
            int thumbY = drawY + 2;
            if (tm.isLoaded(e.fileName)) {
                class_2960 tex = tm.getTexture(e.fileName);
                if (tex != null) {
                    int[] dim = tm.getDimensions(e.fileName);
                    // The thumbnail keeps the image's aspect ratio inside a 20x20 box. A 100x50
                    // image gives ratio min(0.2, 0.4) = 0.2, a 20x10 thumbnail offset 5 pixels
                    // down to centre it; Math.max keeps tiny sides at least 1 pixel.
                    float ratio = Math.min((float) thumbSize / dim[0], (float) thumbSize / dim[1]);
                    int tw = Math.max(1, (int) (dim[0] * ratio));
                    int th = Math.max(1, (int) (dim[1] * ratio));
                    int tx = thumbX + (thumbSize - tw) / 2;
                    int ty = thumbY + (thumbSize - th) / 2;
                    ctx.method_25294(thumbX, thumbY, thumbX + thumbSize, thumbY + thumbSize, 0x55FFFFFF);
                    ctx.method_25290(class_10799.field_56883, tex, tx, ty, 0f, 0f, tw, th, tw, th);
                }
            } else {
                ctx.method_25294(thumbX, thumbY, thumbX + thumbSize, thumbY + thumbSize, 0x55FFFFFF);
            }

            int nameX = thumbX + thumbSize + 4;
            // Names must end before the arrow buttons; truncation leaves 10 pixels for the ".."
            // suffix, and rows with 10 or fewer pixels free show no name.
            int maxNameW = rowRight - nameX - 2;
            if (maxNameW > 10) {
                String name = e.fileName;
                if (field_22793.method_1727(name) > maxNameW) {
                    name = field_22793.method_27523(name, maxNameW - 10) + "..";
                }
                ctx.method_25303(field_22793, name, nameX, drawY + 7, 0xFFFFFFFF);
            }
        }
        ctx.method_44380();

        if (selectedIndex >= 0 && selectedIndex < entries.size()) {
            ImageEntry e = entries.get(selectedIndex);
            int px = PANEL_X;

            ctx.method_25294(px - 5, 5, field_22789 - 5, field_22790 - 35, 0x88000000);

            String fullName = e.fileName;
            // The header name may use the panel width minus 100, leaving room for the 80-pixel
            // preview drawn at field_22789 - 95.
            int maxW = field_22789 - PANEL_X - 100;
            if (field_22793.method_1727(fullName) > maxW)
                fullName = field_22793.method_27523(fullName, maxW - field_22793.method_1727("...")) + "...";
            ctx.method_25303(field_22793, fullName, px, 10, 0xFFFFAA00);

            int layerNum = entries.size() - 1 - selectedIndex;
            ctx.method_25303(field_22793,
                    "Layer: " + layerNum + "  |  X: " + (int) e.x + "  Y: " + (int) e.y,
                    px, 25, 0xFFAAAAAA);

            ctx.method_25303(field_22793, "Scale:", px, 55, 0xFFCCCCCC);
            ctx.method_25303(field_22793, "Alpha:", px, 85, 0xFFCCCCCC);

            if (waitingForKey) {
                ctx.method_25294(px - 3, 148, px + 220, 178, 0xAAFF8800);
                ctx.method_25303(field_22793, "Press any key to bind...", px + 4, 158, 0xFFFFFFFF);
            }

            if (tm.isLoaded(e.fileName)) {
                class_2960 tex = tm.getTexture(e.fileName);
                if (tex != null) {
                    int[] dim = tm.getDimensions(e.fileName);
                    // Fits the image into 80x80 the same way as the list thumbnail, but anchored
                    // at its top-left corner instead of centred.
                    float ratio = Math.min(80f / dim[0], 80f / dim[1]);
                    int pw = Math.max(1, (int) (dim[0] * ratio));
                    int ph = Math.max(1, (int) (dim[1] * ratio));
                    ctx.method_25290(class_10799.field_56883, tex, field_22789 - 95, 10, 0f, 0f, pw, ph, pw, ph);
                }
            }
            ctx.method_25303(field_22793, "Use 'O' to drag overlays", px, field_22790 - 55, 0xFF888888);
        } else {
            ctx.method_25303(field_22793, "Select an image from the list", PANEL_X, 20, 0xFF888888);
        }

        // Called after the custom drawing, so whatever the superclass draws lands on top of the
        // panels.
        super.method_25394(ctx, mx, my, delta);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        // While binding, every key press is consumed, and any key other than Escape becomes the
        // entry's boundKey, including keys with no GLFW name.
        if (waitingForKey && selectedIndex >= 0 && selectedIndex < cfg.entries.size()) {
            // Escape cancels binding without changing the key
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                waitingForKey = false;
                if (bindButton != null)
                    bindButton.method_25355(class_2561.method_43470(bindLabel(cfg.entries.get(selectedIndex))));
                return true;
            }
            cfg.entries.get(selectedIndex).boundKey = keyCode;
            waitingForKey = false;
            if (bindButton != null)
                bindButton.method_25355(class_2561.method_43470(bindLabel(cfg.entries.get(selectedIndex))));
            return true;
        }

        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Any mouse click cancels a pending bind and restores the label before the click is
        // handled normally.
        if (waitingForKey) {
            waitingForKey = false;
            if (selectedIndex >= 0 && bindButton != null)
                bindButton.method_25355(class_2561.method_43470(bindLabel(cfg.entries.get(selectedIndex))));
        }

        double mx = click.comp_4798();
        double my = click.comp_4799();
        int visibleStart = 25;
        if (mx >= LIST_X + 3 && mx <= LIST_X + LIST_W - BTN_W * 2 - 4
                && my >= visibleStart && my < field_22790 - 40) {
            // The row comes from the y offset plus scrollOffset: with scrollOffset 3, a click at
            // y=60 gives (60-25)/26 = 1, selecting entry 4.
            int i = (int) ((my - visibleStart) / ROW_H) + scrollOffset;
            if (i >= 0 && i < cfg.entries.size()) {
                selectedIndex = i;
                rebuildWidgets();
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        if (mx >= LIST_X && mx <= LIST_RIGHT) {
            // A positive v lowers scrollOffset, and the result is clamped to 0 through size-1, so
            // even the last entry can be scrolled to the top. The cast truncates v, so a step of
            // 0.5 does not scroll.
            scrollOffset = Math.max(0, Math.min(
                    scrollOffset - (int) v, Math.max(0, cfg.entries.size() - 1)));
            rebuildWidgets();
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Treats field_22753 as a 0 to 1 position mapped linearly onto 0.1 to 5.0, writes the scale
     * straight into the entry and mirrors it into scaleField. At position 0.5 the scale is 0.1 +
     * 0.5 * 4.9 = 2.55.
     */
    static class ScaleSlider extends class_357 {
        private final ImageEntry entry;
        private final OverlayScreen screen;

        ScaleSlider(int x, int y, int w, int h, ImageEntry entry, OverlayScreen screen) {
            super(x, y, w, h, class_2561.method_43470("x" + String.format("%.2f", entry.scale)), sliderPos(entry.scale));
            this.entry = entry;
            this.screen = screen;
        }

        // Maps a scale value onto the slider's 0..1 range
        private static double sliderPos(float scale) {
            // Out-of-range scales are clamped: 0.05 maps to position 0 and 8.0 maps to 1.
            return Math.max(0, Math.min(1, (scale - SLIDER_SCALE_MIN) / (SLIDER_SCALE_MAX - SLIDER_SCALE_MIN)));
        }

        /**
         * Used when the text field changes the scale; it sets the position and relabels without
         * going through method_25344, so the typed value is neither recomputed from the position
         * nor written back to the field.
         */
        void syncFromEntry() {
            this.field_22753 = sliderPos(entry.scale);
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470("x" + String.format("%.2f", entry.scale)));
        }

        @Override
        protected void method_25344() {
            entry.scale = SLIDER_SCALE_MIN + (float) field_22753 * (SLIDER_SCALE_MAX - SLIDER_SCALE_MIN);
            screen.syncScaleFieldFromSlider(entry.scale);
        }
    }

    /**
     * Uses the slider position directly as alpha, starting from the entry's current alpha; unlike
     * ScaleSlider it needs no link to the screen, since nothing else on it shows alpha.
     */
    private static class AlphaSlider extends class_357 {
        private final ImageEntry entry;

        AlphaSlider(int x, int y, int w, int h, ImageEntry entry) {
            super(x, y, w, h, class_2561.method_43470("Alpha: " + String.format("%.2f", entry.alpha)), entry.alpha);
            this.entry = entry;
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470("Alpha: " + String.format("%.2f", entry.alpha)));
        }

        @Override
        protected void method_25344() {
            entry.alpha = (float) field_22753;
        }
    }
}
