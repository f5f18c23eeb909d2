// Stand-in for Forge 1.18.2's ForgeRegistries: the item registry, filled by Items.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    /** Items by id; an unknown id gives air, as the game's defaulted item registry does. */
    public static final IForgeRegistry<Item> ITEMS = new DefaultedRegistry<>(() -> Items.f_41852_);

    private static final class DefaultedRegistry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> byKey = new HashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();
        /** Reading it also loads the class whose constants register the values. */
        private final Supplier<V> defaultValue;

        DefaultedRegistry(Supplier<V> defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public synchronized void register(ResourceLocation key, V value) {
            if (byKey.containsKey(key)) {
                throw new IllegalStateException("Duplicate registration of " + key);
            }
            byKey.put(key, value);
            keys.put(value, key);
        }

        @Override
        public V getValue(ResourceLocation key) {
            V fallback = defaultValue.get();
            synchronized (this) {
                return byKey.getOrDefault(key, fallback);
            }
        }

        @Override
        public ResourceLocation getKey(V value) {
            defaultValue.get();
            synchronized (this) {
                return keys.get(value);
            }
        }
    }
}
