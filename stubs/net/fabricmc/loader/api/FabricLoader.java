// Stand-in for Fabric Loader's FabricLoader: the game folder is the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of("config").toAbsolutePath();
    }

    /** The game folder's config/. */
    Path getConfigDir();
}
