/*
 * Drives the settings screen with clicks, the wheel and typed keys, then checks the entries, the
 * saved file and the lines of the drawn frame. open() leaves row 0 selected, so the panel on the
 * right edits the first entry.
 */
package com.ld.imageoverlay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The settings screen (key I). Row i is at y 25 + 26 i; its ▲ at x 191, ▼ at x 208. */
class SettingsScreenTest {
    private final OverlayTextureManager tm = OverlayTextureManager.getInstance();

    private static List<ImageEntry> open(String... images) throws Exception {
        List<ImageEntry> entries = Game.open(GLFW.GLFW_KEY_I, images);
        // Row 0 starts at y 25, so a click at 50,35 selects the first entry.
        Game.click(50, 35);
        return entries;
    }

    private static List<String> names() {
        return OverlayConfig.getInstance().entries.stream().map(e -> e.fileName).toList();
    }

    private static void assertShows(String line) {
        assertTrue(Main.frame().contains(line), line);
    }

    private static void type(String text) {
        // Eight backspaces are enough to empty the field for the texts used here before the new
        // text is typed.
        for (int i = 0; i < 8; i++) Game.press(GLFW.GLFW_KEY_BACKSPACE);
        for (char c : text.toCharArray()) Main.typed(c);
    }

    @Test
    void aClickedRowShowsItsPanelAndTheWheelScrollsTheList() throws Exception {
        List<ImageEntry> entries = open("a.png", "b.png", "c.png");
        entries.get(1).x = 7;
        // y 60 falls in row 1, which starts at 51.
        Game.click(50, 60);
        assertShows("text \"b.png\" 235,10 #FFFFAA00");
        // The layer reads 1 for index 1 of three entries, which is 3 - 1 - 1, the same count from
        // the end that the swap test shows.
        assertShows("text \"Layer: 1  |  X: 7  Y: 0\" 235,25 #FFAAAAAA");
        Main.mouseMove(50, 100);
        // One notch down scrolls the list by a row, so b.png's name moves up to the first row's
        // text spot at y 32.
        Main.scroll(0, -1);
        assertShows("text \"b.png\" 66,32 #FFFFFFFF");
    }

    @Test
    void arrowsSwapWithTheNeighbourAndStayBesideTheirRowsAfterAScroll() throws Exception {
        open("0.png", "1.png", "2.png", "3.png", "4.png", "5.png");
        Game.click(50, 60);
        // x 216 hits row 1's ▼, which swaps 1.png with the entry below it. The selection follows
        // 1.png to index 2, shown as layer 6 - 1 - 2 = 3.
        Game.click(216, 60);
        assertEquals(List.of("0.png", "2.png", "1.png", "3.png", "4.png", "5.png"), names());
        assertShows("text \"Layer: 3  |  X: 0  Y: 0\" 235,25 #FFAAAAAA");
        // Row 0's ▲ is drawn at 195,34, and row 5's ▼ at 212,164, which is 25 + 26 * 5 + 9.
        assertShows("text \"▲\" 195,34 #FFA0A0A0");
        assertShows("text \"▼\" 212,164 #FFA0A0A0");

        Main.mouseMove(50, 100);
        // After two notches the first visible row holds index 2, which is 1.png. Its ▲ at 199,35
        // swaps it back up and restores the order.
        Main.scroll(0, -2);
        Game.click(199, 35);
        assertEquals(List.of("0.png", "1.png", "2.png", "3.png", "4.png", "5.png"), names());
    }

    @Test
    void reloadPicksUpAddedAndRemovedFilesAndSaves() throws Exception {
        open("a.png", "b.png");
        Files.delete(Game.DIR.resolve("a.png"));
        Game.write("c.png");
        // Reload syncs the list with the folder, loads the new image and writes the config.
        Game.click("Reload");
        assertEquals(List.of("b.png", "c.png"), names());
        assertTrue(tm.isLoaded("c.png"));
        assertTrue(Files.readString(Game.CONFIG).contains("\"c.png\""));
    }

    @Test
    void scaleSliderAndFieldSetTheScaleAndFollowEachOther() throws Exception {
        ImageEntry entry = open("a.png").get(0);
        Locale locale = Locale.getDefault();
        // A German default locale checks that the scale is still shown and parsed with a point,
        // not a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            // This slider click sets 2.55, and the field beside it follows with 2.550.
            Game.click(300, 75);
            assertEquals(2.55f, entry.scale, 1e-4);
            assertShows("text \"2.550\" 373,71 #FFE0E0E0");
            Game.click(400, 75);
            // Two backspaces leave 2.5 in the field, and typing 7 makes 2.57, which sets the scale
            // at once.
            Game.press(GLFW.GLFW_KEY_BACKSPACE);
            Game.press(GLFW.GLFW_KEY_BACKSPACE);
            Main.typed('7');
            assertEquals(2.57f, entry.scale, 1e-4);
        } finally {
            Locale.setDefault(locale);
        }
        type("3");
        // Empty, non-numeric, zero and negative text all leave the last valid scale of 3.
        for (String rejected : List.of("", "abc", "0", "-1")) {
            type(rejected);
            assertEquals(3f, entry.scale, rejected);
        }
        type("7.5");
        assertEquals(7.5f, entry.scale);
        // The panel label shows the scale with two decimals.
        assertShows("text \"x7.50\" 239,71 #FFFFFFFF");
    }

    @Test
    void alphaSliderSetsTheOpacity() throws Exception {
        ImageEntry entry = open("a.png").get(0);
        // This slider click gives 0.5, which the HUD draws as tint alpha 7F.
        Game.click(330, 105);
        assertEquals(0.5f, entry.alpha);
        assertShows("texture " + tm.getTexture("a.png") + " 0,0 4x2 #7FFFFFFF");
    }

    @Test
    void visibleButtonFlipsVisibilityAndLabel() throws Exception {
        ImageEntry entry = open("a.png").get(0);
        Game.click("Visible: ON");
        assertEquals(false, entry.enabled);
        assertShows("text \"Visible: OFF\" 239,131 #FFFFFFFF");
    }

    @Test
    void bindTakesTheNextKeyEscapeOrAClickCancelsAndUnbindClears() throws Exception {
        class_310 client = class_310.method_1551();
        ImageEntry entry = open("a.png").get(0);
        Game.click("Bind Key: [none]");
        // While a bind is waiting, the next key press becomes the bound key, shown as [K].
        Game.press(GLFW.GLFW_KEY_K);
        assertEquals(GLFW.GLFW_KEY_K, entry.boundKey);
        Game.click("Bind Key: [K]");
        // Escape ends this bind without closing the screen or changing the key.
        Game.press(GLFW.GLFW_KEY_ESCAPE);
        Game.click("Bind Key: [K]");
        // A click away from the button ends the next bind the same way: the key is still K and the
        // settings screen stays open.
        Game.click(600, 300);
        assertEquals(GLFW.GLFW_KEY_K, entry.boundKey);
        assertTrue(client.field_1755 instanceof OverlayScreen);
        // Unbind sets -1, shown as [none].
        Game.click("Unbind");
        assertEquals(-1, entry.boundKey);
        assertShows("text \"Bind Key: [none]\" 239,161 #FFFFFFFF");
    }

    @Test
    void flipButtonsSaveAtOnceAndTheHudDrawsTheFlippedImage() throws Exception {
        open("a.png");
        Game.click("Flip H: OFF");
        Game.click("Flip V: OFF");
        // The file already holds both flips, without Save & Close being clicked.
        String saved = Files.readString(Game.CONFIG);
        assertTrue(saved.contains("\"flipX\": true") && saved.contains("\"flipY\": true"), saved);
        // The HUD draws the texture for flip 3, with both bits set.
        assertShows("texture " + tm.getTexture("a.png", true, true) + " 0,0 4x2 #FFFFFFFF");
    }

    @Test
    void saveAndCloseWritesTheFileAndCloses() throws Exception {
        open("a.png");
        Game.click("Visible: ON");
        Game.click("Save & Close");
        assertNull(class_310.method_1551().field_1755);
        assertTrue(Files.readString(Game.CONFIG).contains("\"enabled\": false"));
    }
}
