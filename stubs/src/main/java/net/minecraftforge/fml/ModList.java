// Stand-in for Forge 1.18.2's ModList: the mods of every META-INF/mods.toml on the classpath.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.forgespi.language.IModInfo;

/**
 * The list is built lazily from the classpath's mods.toml files, not from the mods FML actually
 * loaded.
 */
public class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods;

    private ModList(Map<String, ModContainer> mods) {
        this.mods = mods;
    }

    /** Reads the mods.toml files once, at the first call. */
    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList(readModsToml());
        }
        return instance;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    private record ModInfo(String getVersion) implements IModInfo {
    }

    private static Map<String, ModContainer> readModsToml() {
        Map<String, ModContainer> mods = new LinkedHashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModList.class.getClassLoader();
        }
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> entries = new TomlParser().parse(reader).getOrElse("mods", List.of());
                    for (Config entry : entries) {
                        String modId = entry.get("modId");
                        if (modId != null) {
                            // The version is kept as written, so a ${file.jarVersion} placeholder
                            // stays literal here, whereas Forge substitutes the jar's manifest
                            // version.
                            mods.put(modId, new ModContainer(new ModInfo(entry.getOrElse("version", "unknown"))));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read META-INF/mods.toml", e);
        }
        return mods;
    }
}
