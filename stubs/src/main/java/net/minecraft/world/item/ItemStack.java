// Stand-in for Minecraft 1.18.2's ItemStack: item, count and tag; name and lore live under display/Name and display/Lore.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY: no item. */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item != null ? item : Items.f_41852_;
        this.count = count;
    }

    /** of: reads what save wrote ({id, Count, tag}); an unknown id gives an empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        ItemStack stack = new ItemStack(id != null ? ForgeRegistries.ITEMS.getValue(id) : Items.f_41852_,
                saved.m_128451_("Count"));
        if (saved.m_128425_("tag", Tag.TAG_COMPOUND)) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** save: writes id, Count and (when present) tag into the given compound and returns it. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        out.m_128359_("id", String.valueOf(id != null ? id : item.id()));
        out.m_128405_("Count", count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** isEmpty: air or a count below one. */
    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** copy (the tag deep-copied); the empty stack stays the empty stack. */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag != null ? tag.m_6426_() : null;
        return copy;
    }

    /** getItem: air when empty. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is. */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount: 0 when empty. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** Host-facing (menu clicks): sets the count. */
    public void setCount(int newCount) {
        this.count = newCount;
    }

    /** Host-facing (menu clicks): takes up to amount off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        if (taken <= 0) {
            return f_41583_;
        }
        ItemStack part = m_41777_();
        part.count = taken;
        count -= taken;
        return part;
    }

    /** Host-facing (menu clicks): same item and equal tags, counts aside. */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    /** getTag; null when the stack has none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTagElement: the compound under the key of the tag, both created when missing. */
    public CompoundTag m_41698_(String key) {
        if (tag == null) {
            tag = new CompoundTag();
        }
        if (!tag.m_128425_(key, Tag.TAG_COMPOUND)) {
            tag.m_128365_(key, new CompoundTag());
        }
        return tag.m_128469_(key);
    }

    private CompoundTag display() {
        return tag != null && tag.m_128425_("display", Tag.TAG_COMPOUND) ? tag.m_128469_("display") : null;
    }

    /** hasCustomHoverName: a display/Name string. */
    public boolean m_41788_() {
        CompoundTag display = display();
        return display != null && display.m_128425_("Name", Tag.TAG_STRING);
    }

    /** getHoverName: the custom name, else the item's name (here its untranslated description id). */
    public Component m_41786_() {
        if (m_41788_()) {
            Component name = Component.Serializer.m_130701_(display().m_128461_("Name"));
            if (name != null) {
                return name;
            }
            display().m_128473_("Name");
        }
        return new TextComponent(m_41720_().m_5671_(this));
    }

    /** setHoverName: stored as JSON in display/Name; null removes the custom name. */
    public ItemStack m_41714_(Component name) {
        if (name == null) {
            CompoundTag display = display();
            if (display != null) {
                display.m_128473_("Name");
            }
        } else {
            m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }

    /** getTooltipLines: the hover name, then the display/Lore lines. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        CompoundTag display = display();
        if (display != null) {
            ListTag lore = display.m_128437_("Lore", Tag.TAG_STRING);
            for (int i = 0; i < lore.size(); i++) {
                Component line = Component.Serializer.m_130701_(lore.m_128778_(i));
                if (line != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
