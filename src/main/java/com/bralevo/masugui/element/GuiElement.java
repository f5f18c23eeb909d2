package com.bralevo.masugui.element;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/**
 * The common base for every GUI element.
 *
 * <p>An element has an id, a position and size, visibility, z-order, opacity, an optional group,
 * an optional fallback slot override and fallback/enhanced mode restrictions, and serialises
 * itself to a {@link CompoundTag} ({@link #toNbt()}) for syncing to the client.</p>
 *
 * <p>Concrete subtypes add their own state and fluent setters.</p>
 */
public abstract class GuiElement {
    protected final String id;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible = true;

    /** Z-order of the element. */
    protected int zOrder = 0;

    /** Opacity from 0.0 (invisible) to 1.0 (fully opaque). */
    protected float opacity = 1.0F;

    /** Optional group name. */
    protected String group;

    /**
     * Optional fallback <em>slot</em> index override. -2 means "no override" (the default).
     */
    protected int fallbackSlot = -2;

    /**
     * When {@code true}, this element is only shown in fallback mode. Mutually exclusive with
     * {@link #enhancedOnly}.
     */
    protected boolean fallbackOnly = false;

    /**
     * When {@code true}, this element is only shown when not in fallback mode. Mutually exclusive
     * with {@link #fallbackOnly}.
     */
    protected boolean enhancedOnly = false;

    protected GuiElement(String id, int x, int y, int width, int height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String id() {
        return id;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so assigning the result to the
     * wrong subtype fails with a ClassCastException at the call site, not here. The other fluent
     * setters follow the same rule.
     */
    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T visible(boolean visible) {
        this.visible = visible;
        return (T) this;
    }

    public int zOrder() {
        return zOrder;
    }

    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T zOrder(int zOrder) {
        this.zOrder = zOrder;
        return (T) this;
    }

    public float opacity() {
        return opacity;
    }

    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T opacity(float opacity) {
        // Out-of-range values are clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0, so toNbt
        // never writes an opacity above 1.
        this.opacity = Math.max(0F, Math.min(1F, opacity));
        return (T) this;
    }

    public String group() {
        return group;
    }

    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T group(String group) {
        this.group = group;
        return (T) this;
    }

    // ------------------------------------------------------------------ fallback slot

    public int fallbackSlot() {
        return fallbackSlot;
    }

    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T fallbackSlot(int slot) {
        // Any value other than -2, including -1, counts as an override and is written as FbSlot.
        this.fallbackSlot = slot;
        return (T) this;
    }

    // ------------------------------------------------------------------ fallback visibility overrides

    /** {@code true} when this element is only shown in fallback mode. */
    public boolean isFallbackOnly() {
        return fallbackOnly;
    }

    /**
     * Restricts this element to fallback mode only. Clears {@link #enhancedOnly}.
     */
    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T fallbackOnly() {
        this.fallbackOnly = true;
        this.enhancedOnly = false;
        return (T) this;
    }

    /** {@code true} when this element is only shown in enhanced mode (not fallback). */
    public boolean isEnhancedOnly() {
        return enhancedOnly;
    }

    /**
     * Restricts this element to enhanced mode only. Clears {@link #fallbackOnly}.
     */
    @SuppressWarnings("unchecked")
    public <T extends GuiElement> T enhancedOnly() {
        this.enhancedOnly = true;
        this.fallbackOnly = false;
        return (T) this;
    }

    // ------------------------------------------------------------------ type + serialization

    /** The wire type of this element; its name is written as {@code Type} in the NBT. */
    public abstract ElementType getType();

    /**
     * Minimum feature level a client must support to receive this element. Core elements
     * return 1; subtypes may override this with a higher level.
     */
    public int requiredFeatureLevel() {
        return 1;
    }

    /**
     * Writes this element to a {@link CompoundTag} suitable for syncing to the client.
     */
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", getType().name());
        tag.m_128359_("Id", id);
        // The enum constant's name is the wire value, so renaming an ElementType constant changes
        // what is sent.
        tag.m_128405_("X", x);
        tag.m_128405_("Y", y);
        tag.m_128405_("W", width);
        tag.m_128405_("H", height);
        // Optional keys are written only when they differ from their defaults, so readBaseFields
        // must restore those same defaults when a key is absent.
        if (!visible) {
            tag.m_128379_("Visible", false);
        }
        if (zOrder != 0) {
            tag.m_128405_("ZOrder", zOrder);
        }
        if (opacity < 1F) {
            tag.m_128350_("Opacity", opacity);
        }
        if (group != null) {
            tag.m_128359_("Group", group);
        }
        // -2 is the "no override" sentinel and is never sent; a missing FbSlot reads back as -2.
        if (fallbackSlot != -2) {
            tag.m_128405_("FbSlot", fallbackSlot);
        }
        if (fallbackOnly) {
            tag.m_128379_("FbOnly", true);
        }
        if (enhancedOnly) {
            tag.m_128379_("EnhOnly", true);
        }
        // Subtype data is written last, so a subtype key with the same name as a base key would
        // replace it.
        writeElementData(tag);
        return tag;
    }

    /** Writes subtype-specific fields. The base fields (`Id`, `X`, ...) are already set. */
    protected abstract void writeElementData(CompoundTag tag);

    /**
     * Decodes the base fields shared by all subtypes (position, size, visibility, zOrder, opacity,
     * group, fallback settings).
     */
    protected void readBaseFields(CompoundTag tag) {
        this.x = tag.m_128451_("X");
        this.y = tag.m_128451_("Y");
        this.width = tag.m_128451_("W");
        this.height = tag.m_128451_("H");
        // Visible is only ever written as false, so its absence means visible.
        this.visible = !tag.m_128441_("Visible") || tag.m_128471_("Visible");
        // A missing ZOrder reads as 0, the value for which it is left out.
        this.zOrder = tag.m_128451_("ZOrder");
        this.opacity = tag.m_128441_("Opacity") ? tag.m_128457_("Opacity") : 1F;
        this.group = tag.m_128441_("Group") ? tag.m_128461_("Group") : null;
        this.fallbackSlot = tag.m_128441_("FbSlot") ? tag.m_128451_("FbSlot") : -2;
        this.fallbackOnly = tag.m_128471_("FbOnly");
        this.enhancedOnly = tag.m_128471_("EnhOnly");
    }

    /**
     * Returns a copy of the stack whose display name is resolved on the server: if the stack has
     * no custom name and its hover name differs from the description id, the resolved text is set
     * as a non-italic custom name. Empty stacks are returned unchanged.
     *
     * @see #prettifyItemName
     */
    public static ItemStack resolveItemForClient(ItemStack item) {
        if (item.m_41619_()) {
            return item;
        }
        // The name is set on a copy so the caller's stack never gains a custom name.
        ItemStack copy = item.m_41777_();
        if (!item.m_41788_()) {
            String resolved = item.m_41786_().getString();
            String descriptionId = item.m_41720_().m_5671_(item);
            // Equal strings mean the server had no translation for the key; no name is set so the
            // client translates it in its own language.
            if (!resolved.equals(descriptionId)) {
                // Custom names render italic by default; turning italic off makes the resolved
                // name look like a normal item name.
                copy.m_41714_(new TextComponent(resolved)
                        .m_130938_(style -> style.m_131155_(false)));
            }
        }
        return copy;
    }

    /**
     * Returns a readable name for a stack: the hover name if it is a custom name or was
     * translated, otherwise a prettified form of the untranslated description id.
     */
    public static String prettifyItemName(ItemStack item) {
        String resolved = item.m_41786_().getString();
        if (item.m_41788_()) {
            return resolved;
        }
        String descriptionId = item.m_41720_().m_5671_(item);
        if (!resolved.equals(descriptionId)) {
            return resolved;
        }
        return prettifyTranslationKey(descriptionId);
    }

    /**
     * Derives a readable English name from a translation key's last segment by splitting on
     * underscores and capitalizing each word, with its dotted/path prefix stripped first. E.g.
     * {@code item.minecraft.diamond_sword} -> {@code "Diamond Sword"}.
     */
    public static String prettifyTranslationKey(String key) {
        String name = key;
        // A slash segment takes precedence over dots: "minecraft:textures/oak_log" and
        // "block.minecraft.oak_log" both give "Oak Log".
        int lastSlash = name.lastIndexOf('/');
        if (lastSlash >= 0) {
            name = name.substring(lastSlash + 1);
        } else {
            int lastDot = name.lastIndexOf('.');
            if (lastDot >= 0) {
                name = name.substring(lastDot + 1);
            }
        }
        String[] words = name.split("_");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            // Empty words from leading, trailing or doubled underscores are skipped, so "a__b"
            // gives "A B". Only the first letter of each word is changed; the rest is kept as is.
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                out.append(word.substring(1));
            }
        }
        return out.toString();
    }

    /** Whether a screen-space point falls inside this element, given the GUI's guiLeft/guiTop. */
    public boolean containsPoint(double mouseX, double mouseY, int guiLeft, int guiTop) {
        double localX = mouseX - guiLeft;
        double localY = mouseY - guiTop;
        // Bounds are half-open: with guiLeft 100, x 10 and width 18, mouseX from 110 up to but not
        // including 128 is inside.
        return localX >= x && localX < x + width && localY >= y && localY < y + height;
    }
}
