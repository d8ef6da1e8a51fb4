/*
 * Drives the drag screen with mouse and key input, then checks the entries' positions and scale
 * and the lines of the drawn frame.
 */
package com.ld.imageoverlay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ld.imageoverlay.ImageEntry;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The drag screen (key O), 854x480; the test images are 4x2, at scale 10 40x20. */
class DragScreenTest {

    private static List<ImageEntry> open(String... images) throws Exception {
        List<ImageEntry> entries = Game.open(GLFW.GLFW_KEY_O, images);
        for (ImageEntry e : entries) {
            // Entry i sits at x 100 + 20i, so at width 40 a covers x 100 to 140 and b covers 120
            // to 160, overlapping on 120 to 140.
            e.x = 100 + 20 * entries.indexOf(e);
            e.y = 100;
            e.scale = 10;
        }
        return entries;
    }

    @Test
    void dragMovesTheTopmostImageKeepingTheGrabPoint() throws Exception {
        List<ImageEntry> entries = open("a.png", "b.png");
        // 130,110 lies inside both images. The highlight from 119,99 to 161,121 is b's box,
        // 120,100 to 160,120, widened by one pixel, so b, later in the list, is the one on top.
        Main.mouseMove(130, 110);
        List<String> frame = Main.frame();
        assertTrue(frame.contains("fill 119,99 161,121 #88FFFF00"));
        assertTrue(frame.contains("text \"Drag images | Hold SHIFT to snap | Scroll = scale\" 4,4 #AAFFFFFF"));
        Main.mouseButton(0, true);
        // The grab was 10,10 from b's corner, so releasing at 200,300 puts b at 190,290, and a
        // does not move.
        Main.mouseMove(200, 300);
        Main.mouseButton(0, false);
        assertEquals(List.of(100f, 100f, 190f, 290f), List.of(entries.get(0).x, entries.get(0).y, entries.get(1).x, entries.get(1).y));
    }

    @Test
    void withShiftHeldTheDragSnapsToGridCentreAndEdgesWithGuides() throws Exception {
        ImageEntry entry = open("a.png").get(0);
        Game.xdotool("keydown", "shift");
        try {
            Main.mouseMove(101, 101);
            Main.mouseButton(0, true);
            // With a grab offset of 1,1, the raw corner 113,59 lands on 112,56, both multiples of
            // 8, and a faint one-pixel line shows at x 8.
            Main.mouseMove(114, 60);
            assertEquals(List.of(112f, 56f), List.of(entry.x, entry.y));
            assertTrue(Main.frame().contains("fill 8,0 9,480 #1AFFFFFF"));
            // The raw corner 408,230 puts the centre at 428,240, one pixel off the screen centre
            // 427,240. It snaps to 407,230 and shows both centre guides.
            Main.mouseMove(409, 231);
            assertEquals(List.of(407f, 230f), List.of(entry.x, entry.y));
            List<String> frame = Main.frame();
            assertTrue(frame.contains("fill 426,0 428,480 #AA00FFFF") && frame.contains("fill 0,239 854,241 #AA00FFFF"));
            // The raw corner 5,465 would push the 20-pixel height past 480, so the image snaps to
            // the left edge and to y 460, flush with the bottom.
            Main.mouseMove(6, 466);
            assertEquals(List.of(0f, 460f), List.of(entry.x, entry.y));
            Main.mouseButton(0, false);
        } finally {
            // Released in finally, so a failed assertion doesn't leave shift held for later tests.
            Game.xdotool("keyup", "shift");
        }
    }

    @Test
    void theWheelScalesByATenthWithinATenthAndTen() throws Exception {
        ImageEntry entry = open("a.png").get(0);
        Main.mouseMove(100, 100);
        // One notch down takes 0.1 off; float rounding needs the tolerance.
        Main.scroll(0, -1);
        assertEquals(9.9f, entry.scale, 1e-4);
        entry.scale = 9.95f;
        // 9.95 + 0.1 is capped at 10.
        Main.scroll(0, 1);
        assertEquals(10f, entry.scale);
        entry.scale = 0.15f;
        // 0.15 - 0.1 is raised to the floor of 0.1.
        Main.scroll(0, -1);
        assertEquals(0.1f, entry.scale);
    }

    @Test
    void doneSavesAndCloses() throws Exception {
        open("a.png").get(0).x = 33;
        Game.click("Done");
        assertNull(class_310.method_1551().field_1755);
        // Gson writes the float 33 as 33.0.
        assertTrue(Files.readString(Game.CONFIG).contains("\"x\": 33.0"));
    }
}
