package com.ld.imageoverlay.client;

import com.ld.imageoverlay.ImageEntry;
import com.ld.imageoverlay.OverlayConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;

/** The stand-in game with the mod, started once for all tests; its game folder is the working directory. */
public final class Game {
    public static final Path DIR = Path.of("config", "imageoverlay");
    public static final Path CONFIG = Path.of("config", "imageoverlay.json");
    private static class_310 client;

    /** The game started, no screen open, no saved settings, and these images, 4x2, in the folder. */
    public static class_310 fresh(String... images) throws Exception {
        if (client == null) client = Main.start();
        client.method_1507(null);
        Files.deleteIfExists(CONFIG);
        for (File f : DIR.toFile().listFiles()) Files.delete(f.toPath());
        OverlayConfig.getInstance().entries.clear();
        for (String name : images) write(name);
        return client;
    }

    /** The game started with these images, then key (I or O) pressed and a tick run; gives the entries. */
    public static List<ImageEntry> open(int key, String... images) throws Exception {
        fresh(images);
        started();
        press(key);
        Main.tick();
        return OverlayConfig.getInstance().entries;
    }

    /** The client-started event, as the game fires it. */
    public static void started() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
    }

    public static int pixel(int x, int y) {
        return 0xFF000000 | x * 60 << 16 | y * 60 << 8;
    }

    public static void write(String name) throws IOException {
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        BufferedImage image = new BufferedImage(4, 2, format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 2; y++) image.setRGB(x, y, pixel(x, y));
        ImageIO.write(image, format, DIR.resolve(name).toFile());
    }

    /** The pixels of a registered texture. */
    public static class_1011 pixels(class_2960 texture) {
        return ((class_1043) client.method_1531().method_4619(texture)).method_4525();
    }

    public static void press(int key) {
        Main.key(key, 0, GLFW.GLFW_PRESS, 0);
    }

    public static void click(double x, double y) {
        Main.mouseMove(x, y);
        Main.mouseButton(0, true);
        Main.mouseButton(0, false);
    }

    /** Clicks the text of the frame that reads label, as a user clicks a button by its label. */
    public static void click(String label) {
        String prefix = "text \"" + label + "\" ";
        String line = Main.frame().stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError("no " + label));
        String[] xy = line.substring(prefix.length()).split(" ")[0].split(",");
        click(Integer.parseInt(xy[0]) + 1, Integer.parseInt(xy[1]) + 1);
    }

    /** Runs xdotool on the game window, then lets GLFW read the X events it caused (some come a poll later). */
    public static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("xdotool failed");
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            GLFW.glfwPollEvents();
        }
    }
}
