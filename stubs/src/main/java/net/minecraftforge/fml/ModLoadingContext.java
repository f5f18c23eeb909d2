// Stand-in for Forge 1.18.2's ModLoadingContext: the mod being constructed, and config registration.
package net.minecraftforge.fml;

import java.lang.reflect.InvocationTargetException;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Host: constructs a {@code @Mod} class as FML does, with its mod id active while the
     * constructor runs (registerConfig names the config files after it).
     */
    public static <T> T constructMod(Class<T> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
        }
        String previous = INSTANCE.activeModId;
        INSTANCE.activeModId = mod.value();
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        } finally {
            INSTANCE.activeModId = previous;
        }
    }

    /**
     * Binds the spec to {@code <config dir>/<modid>-<type>.toml}: the file's values are loaded
     * now when it exists (defaults otherwise), and save() writes it.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (activeModId == null) {
            throw new IllegalStateException("registerConfig outside mod construction"
                    + " (construct the @Mod class with ModLoadingContext.constructMod)");
        }
        spec.load(FMLPaths.CONFIGDIR.get().resolve(activeModId + "-" + type.extension() + ".toml"));
    }
}
