/*
 * Checks that starting the game loads the images in the folder and that a frame draws each visible
 * one with its position, size, opacity and flip. It also checks that a GIF's texture steps through
 * its frames by their own delays, keeping what earlier frames drew.
 */
package com.ld.imageoverlay.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HudTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    private final OverlayTextureManager tm = OverlayTextureManager.getInstance();

    @Test
    void startLoadsEachImageAndTheHudDrawsTheEnabledOnesAsSet() throws Exception {
        // The entries sort as My Pic.png, b.jpg, bad.png, c.gif, with the capital M first.
        Game.fresh("My Pic.png", "b.jpg", "c.gif");
        // bad.png passes the name test, so it gets an entry, but its text content has no image
        // reader, so it stays unloaded.
        Files.writeString(Game.DIR.resolve("bad.png"), "not an image");
        Game.started();
        List<ImageEntry> entries = OverlayConfig.getInstance().entries;
        assertTrue(tm.isLoaded("b.jpg"));
        assertFalse(tm.isLoaded("bad.png"));
        ImageEntry pic = entries.get(0);
        pic.x = 10;
        pic.y = 20;
        pic.scale = 2;
        pic.alpha = 0.5f;
        pic.flipX = true;
        entries.get(1).enabled = false;

        // Asking for the flip-X texture makes it now; the frame draws the same identifier.
        class_2960 flipped = tm.getTexture("My Pic.png", true, false);
        // Only two lines are drawn. My Pic.png at scale 2 is 8x4 with alpha 0.5 as tint 7F, and
        // c.gif is drawn as saved. b.jpg is disabled and bad.png never loaded.
        assertEquals(List.of("texture " + flipped + " 10,20 8x4 #7FFFFFFF",
            "texture " + tm.getTexture("c.gif") + " 0,0 4x2 #FFFFFFFF"), Main.frame());
        // Flipped on X at width 4, target pixel 0,1 holds source pixel 3,1.
        assertEquals(Game.pixel(3, 1), Game.pixels(flipped).method_61940(0, 1));
    }

    @Test
    void gifShowsEachFrameAtItsOffsetForItsOwnDelay() throws Exception {
        Game.fresh();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(Game.DIR.resolve("anim.gif").toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Frame one is red across x 0 and 1, and frame two is blue at x 1 only.
            writeFrame(writer, RED, 2, 0);
            writeFrame(writer, BLUE, 1, 1);
            writer.endWriteSequence();
        }
        Main.frame();
        Game.started();
        // The buffer is kept and read again later, because tickGifs rewrites this same buffer in
        // place.
        class_1011 shown = Game.pixels(tm.getTexture("anim.gif"));
        Main.frame();
        // Right after the start, the first frame is still shown.
        assertEquals(RED, shown.method_61940(1, 0));
        // 1.1 s passes the 1000 ms delay, so the next frame moves on to frame two.
        Thread.sleep(1100);
        Main.frame();
        // Red at x 0 stays under frame two, which covers only x 1.
        assertEquals(RED, shown.method_61940(0, 0));
        assertEquals(BLUE, shown.method_61940(1, 0));
    }

    /** A frame of width x 1 pixels in one colour at x offset left, shown for 1 s. */
    private static void writeFrame(ImageWriter writer, int color, int width, int left) throws IOException {
        BufferedImage image = new BufferedImage(width, 1, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) image.setRGB(x, 0, color);
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
        ((IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0)).setAttribute("imageLeftPosition", "" + left);
        ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "100");
        // The edited tree, with the offset and a delay of 100 hundredths of a second, goes back
        // into the metadata written with the frame.
        meta.setFromTree("javax_imageio_gif_image_1.0", root);
        writer.writeToSequence(new IIOImage(image, null, meta), null);
    }
}
