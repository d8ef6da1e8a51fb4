/*
 * Checks, through the client-started event, that the entry list follows the image folder and that
 * saving and loading keep every setting and the order.
 */
package com.ld.imageoverlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.ld.imageoverlay.client.Game;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class OverlayConfigTest {

    private static List<String> names() {
        return OverlayConfig.getInstance().entries.stream().map(e -> e.fileName).toList();
    }

    @Test
    void startAddsNewImagesDropsGoneOnesKeepsTheRestAndSaves() throws Exception {
        Game.fresh("a.png", "c.png");
        Game.started();
        OverlayConfig.getInstance().entries.get(1).x = 5;
        Files.delete(Game.DIR.resolve("a.png"));
        Game.write("b.jpg");
        Game.write("D.GIF");
        Files.writeString(Game.DIR.resolve("notes.txt"), "not an image");
        // The second start drops a.png and keeps c.png first with its x of 5. New images are
        // appended in String order, where "D.GIF", with its capital D, comes before "b.jpg".
        // notes.txt fails the extension test, which ignores case.
        Game.started();
        assertEquals(List.of("c.png", "D.GIF", "b.jpg"), names());
        assertEquals(5, OverlayConfig.getInstance().entries.get(0).x);
        assertTrue(Files.readString(Game.CONFIG).contains("\"D.GIF\""));
    }

    @Test
    void savedEntriesLoadBackWithTheirSettingsAndOrder() throws Exception {
        Game.fresh("a.png", "b.png");
        Game.started();
        OverlayConfig cfg = OverlayConfig.getInstance();
        Collections.swap(cfg.entries, 0, 1);
        ImageEntry e = cfg.entries.get(0);
        e.x = 12.5f;
        e.y = 3;
        e.scale = 2;
        e.alpha = 0.5f;
        e.enabled = false;
        e.flipX = true;
        e.flipY = true;
        e.boundKey = 75;
        // Set only to show that a transient field is neither written nor compared.
        e._keyWasDown = true;
        cfg.save();
        assertFalse(Files.readString(Game.CONFIG).contains("_keyWasDown"));
        Gson gson = new Gson();
        // load() reads the file again without going through the cached instance; the transient
        // flag is left out of the JSON on both sides.
        assertEquals(gson.toJson(cfg.entries), gson.toJson(OverlayConfig.load().entries));

        // Text that is not JSON is logged and gives an empty config.
        Files.writeString(Game.CONFIG, "{ not json");
        assertTrue(OverlayConfig.load().entries.isEmpty());
    }
}
