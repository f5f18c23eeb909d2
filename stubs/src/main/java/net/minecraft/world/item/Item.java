// Stand-in for Minecraft 1.18.2's Item: an item type, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;

    /** Host-facing: the game builds items from properties and registers them; here the id comes along. */
    public Item(ResourceLocation id) {
        this.id = id;
    }

    /** getDescriptionId for a stack: "item.namespace.path", the translation key of its name. */
    public String m_5671_(ItemStack stack) {
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return id.getPath();
    }
}
