// Stand-in for the Fabric loader's API (the real loader cannot be had here): the config folder is config/
// under the working directory. standin.Loader does the loader's part of starting the mod.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
