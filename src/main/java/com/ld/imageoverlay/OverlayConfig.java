package com.ld.imageoverlay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The entries of the images in config/imageoverlay/, in list order, saved as
 * config/imageoverlay.json.
 */
public class OverlayConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final System.Logger LOG = System.getLogger("imageoverlay");
    private static OverlayConfig instance;

    public List<ImageEntry> entries = new ArrayList<>();

    public static OverlayConfig getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("imageoverlay.json");
    }

    /** The folder the images are read from. */
    public Path getImageDir() {
        return FabricLoader.getInstance().getConfigDir().resolve("imageoverlay");
    }

    /** Reads the saved entries; with no file, or one that can't be read, there are none. */
    static OverlayConfig load() {
        if (Files.exists(file())) {
            try (Reader in = Files.newBufferedReader(file())) {
                OverlayConfig read = GSON.fromJson(in, OverlayConfig.class);
                if (read != null) return read;
            } catch (Exception e) {
                LOG.log(System.Logger.Level.WARNING, "Could not read " + file(), e);
            }
        }
        return new OverlayConfig();
    }

    /**
     * Makes the image folder if it is missing, appends an entry for each new image file in name
     * order and drops the entries whose file is gone; the others keep their settings and order.
     */
    public void syncWithDisk() {
        Path dir = getImageDir();
        List<String> files;
        try {
            Files.createDirectories(dir);
            try (Stream<Path> list = Files.list(dir)) {
                files = list.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)")).sorted().toList();
            }
        } catch (IOException e) {
            LOG.log(System.Logger.Level.WARNING, "Could not list " + dir, e);
            return;
        }
        entries.removeIf(e -> !files.contains(e.fileName));
        for (String name : files) {
            if (entries.stream().noneMatch(e -> name.equals(e.fileName))) {
                ImageEntry entry = new ImageEntry();
                entry.fileName = name;
                entries.add(entry);
            }
        }
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (IOException e) {
            LOG.log(System.Logger.Level.WARNING, "Could not write " + file(), e);
        }
    }
}
