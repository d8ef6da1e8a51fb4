/*
 * Decodes the image file of each configured entry into ARGB frames held in memory, keyed by file
 * name, and registers textures built from them under the imageoverlay namespace. reloadAll must
 * run before any lookup, because isLoaded, getTexture and getDimensions only see what it decoded.
 * A file that fails is logged and stays absent, so lookups on it give false or null. Each flip
 * state gets its own texture, made on first request from the current frame, and tickGifs advances
 * the shared frame index of animated images and rewrites every texture already made for them.
 */
package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads each entry's image from config/imageoverlay/ (PNG, JPEG, GIF) as a texture, makes flipped
 * copies when first asked for, and steps animated GIFs through their frames.
 */
public class OverlayTextureManager {

    private static final OverlayTextureManager INSTANCE = new OverlayTextureManager();
    private static final System.Logger LOG = System.getLogger("imageoverlay");

    /** A loaded image: its frames as ARGB pixels, and a texture per flip (bit 0 = X, bit 1 = Y). */
    private static final class LoadedImage {
        /**
         * Size of the single picture or of the GIF's logical screen; every frame array holds width
         * * height pixels, row by row.
         */
        int width, height;
        final List<int[]> frames = new ArrayList<>();
        /**
         * Same index as frames; stays empty for a non-GIF, which has one frame and is never
         * stepped.
         */
        final List<Integer> delaysMs = new ArrayList<>();
        /**
         * Index of the frame now shown, shared by all four flip textures so they stay in step.
         */
        int frame;
        /**
         * Time already spent on the current frame; tickGifs leaves it below that frame's delay.
         */
        long elapsedMs;
        /**
         * Indexed by flip 0 to 3; an element stays null until texture() first makes that flip.
         */
        final class_2960[] ids = new class_2960[4];
        final class_1043[] textures = new class_1043[4];
    }

    /**
     * Keyed by the entry's fileName; a file that failed to decode has no key.
     */
    private final Map<String, LoadedImage> images = new HashMap<>();
    /** Numbers the textures, so each file and flip gets its own identifier. */
    private int textureCount;

    public static OverlayTextureManager getInstance() {
        return INSTANCE;
    }

    /** Destroys the textures made before, then loads the image of every entry. */
    public void reloadAll() {
        // The old identifiers are released before the map is cleared, since after clear() nothing
        // here could reach them.
        class_1060 textureManager = class_310.method_1551().method_1531();
        for (LoadedImage image : images.values())
            for (class_2960 id : image.ids) if (id != null) textureManager.method_4615(id);
        images.clear();

        OverlayConfig cfg = OverlayConfig.getInstance();
        for (ImageEntry entry : cfg.entries) {
            try {
                // An exception from decoding or from making the first texture skips the put, so
                // the file counts as not loaded, and the loop goes on with the next entry.
                LoadedImage image = decode(cfg.getImageDir().resolve(entry.fileName));
                // Only the unflipped texture, flip 0, is made up front; flipped ones wait for
                // getTexture.
                texture(entry.fileName, image, 0);
                images.put(entry.fileName, image);
            } catch (Exception e) {
                LOG.log(System.Logger.Level.WARNING, "Could not load image " + entry.fileName, e);
            }
        }
    }

    public boolean isLoaded(String fileName) {
        return images.containsKey(fileName);
    }

    /** The texture as the image shows now, or null when it is not loaded. */
    public class_2960 getTexture(String fileName) {
        return getTexture(fileName, false, false);
    }

    /** A texture holding the image flipped as asked, made on the first call; null when not loaded. */
    public class_2960 getTexture(String fileName, boolean flipX, boolean flipY) {
        LoadedImage image = images.get(fileName);
        // flipX sets bit 0 and flipY bit 1, so flipX alone gives 1 and both give 3.
        return image == null ? null : texture(fileName, image, (flipX ? 1 : 0) | (flipY ? 2 : 0));
    }

    /** {width, height} of the image. */
    public int[] getDimensions(String fileName) {
        LoadedImage image = images.get(fileName);
        return image == null ? null : new int[]{image.width, image.height};
    }

    /** Moves each animated image on by the elapsed time, to the frame due now. */
    public void tickGifs(long deltaMs) {
        for (LoadedImage image : images.values()) {
            // Single-frame images are skipped, which also keeps a non-GIF's empty delay list from
            // being read.
            if (image.frames.size() < 2) continue;
            int shown = image.frame;
            image.elapsedMs += deltaMs;
            // Each pass uses up one frame's delay, so a long delta can move on several frames and
            // wrap round. With delays 1000 and 1000, elapsed 900 and delta 300, the total of 1200
            // passes 1000 and leaves 200 on frame 1. The loop ends because every delay is at least
            // 10 ms.
            while (image.elapsedMs >= image.delaysMs.get(image.frame)) {
                image.elapsedMs -= image.delaysMs.get(image.frame);
                image.frame = (image.frame + 1) % image.frames.size();
            }
            // Textures are rewritten only when the index changed.
            if (image.frame == shown) continue;
            for (int flip = 0; flip < 4; flip++) {
                // A flip never requested has no texture yet; when it is made, it copies whatever
                // frame is current then.
                if (image.textures[flip] == null) continue;
                // The new frame goes into the pixel buffer the texture already holds, so its
                // identifier stays the same.
                copyFrame(image, flip, image.textures[flip].method_4525());
                image.textures[flip].method_4524();
            }
        }
    }

    private class_2960 texture(String fileName, LoadedImage image, int flip) {
        if (image.ids[flip] == null) {
            // The counter is never reset, so paths stay distinct even when two names clean to the
            // same text, or when a file is loaded again. With counter 0, "My Pic.png" gives
            // image_0/my_pic.png.
            String path = "image_" + textureCount++ + "/"
                + fileName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
            class_1011 pixels = new class_1011(image.width, image.height, false);
            copyFrame(image, flip, pixels);
            image.textures[flip] = new class_1043(() -> path, pixels);
            image.ids[flip] = class_2960.method_60655("imageoverlay", path);
            // Registering the texture under this id is what lets the caller draw it, and lets
            // reloadAll release it later.
            class_310.method_1551().method_1531().method_4616(image.ids[flip], image.textures[flip]);
        }
        return image.ids[flip];
    }

    private static void copyFrame(LoadedImage image, int flip, class_1011 target) {
        int[] argb = image.frames.get(image.frame);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                // A flip mirrors the source index: with width 4 and flipX, target x 0 reads source
                // x 3; with height 2 and flipY, target y 0 reads source y 1.
                int sx = (flip & 1) != 0 ? image.width - 1 - x : x;
                int sy = (flip & 2) != 0 ? image.height - 1 - y : y;
                target.method_61941(x, y, argb[sy * image.width + sx]);
            }
        }
    }

    private static LoadedImage decode(Path file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file.toFile())) {
            // The reader is chosen by the file's content, not its extension, so a text file named
            // .png throws here.
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw new IOException("not a PNG, JPEG or GIF image");
            ImageReader reader = readers.next();
            reader.setInput(in);
            LoadedImage image = new LoadedImage();
            // Any format but GIF keeps only its first image, as one frame with no delay.
            if (!reader.getFormatName().equalsIgnoreCase("gif")) {
                BufferedImage picture = reader.read(0);
                image.width = picture.getWidth();
                image.height = picture.getHeight();
                image.frames.add(picture.getRGB(0, 0, image.width, image.height, null, 0, image.width));
                return image;
            }
            // Each GIF frame is drawn at its offset on the GIF's logical screen, then disposed of
            // as it says, before the next one is drawn.
            IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
                "LogicalScreenDescriptor");
            // The size comes from the logical screen, because a GIF frame can be smaller than the
            // animation and placed at an offset.
            image.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            image.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            // A new TYPE_INT_ARGB canvas starts fully transparent, so any area no frame has
            // covered stays clear.
            BufferedImage canvas = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = canvas.createGraphics();
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                Object meta = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                int fx = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int fy = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                // A frame without a graphic control extension counts as having no disposal and a
                // delay of 0.
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                int delayCs = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime"));

                // Only restoreToPrevious needs the canvas as it was before this frame, so only
                // then is a copy taken.
                int[] before = disposal.equals("restoreToPrevious")
                    ? canvas.getRGB(0, 0, image.width, image.height, null, 0, image.width) : null;
                // The default SrcOver composite lets the frame's transparent pixels show the
                // canvas beneath.
                g.drawImage(frame, fx, fy, null);
                // The stored frame is the whole composed canvas, so later frames show earlier ones
                // under them.
                image.frames.add(canvas.getRGB(0, 0, image.width, image.height, null, 0, image.width));
                // A delay of 0 would never move on; it is taken as the shortest, 1/100 s.
                image.delaysMs.add(Math.max(1, delayCs) * 10);

                // Disposal runs after the snapshot and only changes what the next frame is drawn
                // on. restoreToBackgroundColor clears this frame's rectangle to transparent,
                // restoreToPrevious puts back the saved canvas, and any other value leaves the
                // canvas as drawn.
                if (disposal.equals("restoreToBackgroundColor")) {
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(fx, fy, frame.getWidth(), frame.getHeight());
                    // SrcOver must be set back, or the next drawImage would clear instead of draw.
                    g.setComposite(AlphaComposite.SrcOver);
                } else if (before != null) {
                    canvas.setRGB(0, 0, image.width, image.height, before, 0, image.width);
                }
            }
            g.dispose();
            return image;
        }
    }

    private static IIOMetadataNode child(Object tree, String name) {
        // Finds the first element with that tag name anywhere under the tree, or null when there
        // is none, as for a frame without a graphic control extension.
        return (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
    }
}
