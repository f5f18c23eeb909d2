/*
 * Describes one GUI layout: id, title, size and an element list fixed at construction, plus an
 * optional background, theme, player-inventory position and animations. The core fields are final,
 * but withAnimations, withPlayerInventory and withTheme change this instance in place and return
 * it. withElements instead makes a copy that carries over every optional setting. toNbt and
 * fromNbt turn a layout into a CompoundTag and back, writing optional keys only when they are set
 * and restoring the same defaults when they are absent.
 */
package com.bralevo.masugui.api;

import com.bralevo.masugui.element.ElementSerializer;
import com.bralevo.masugui.element.GuiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public final class GuiDefinition {
    private final String guiId;
    private final Component title;
    private final int width;
    private final int height;
    private final List<GuiElement> elements;
    private final String backgroundTexture;
    private List<AnimationData> animations;
    /**
     * -1 is the "none" marker. toNbt writes PlayerInvY only for values of 0 or above, so a tag
     * without that key reads back as -1.
     */
    private int playerInventoryY = -1; // -1 = no player inventory in this layout
    /**
     * Never null, because withTheme turns null into empty. Empty means the default theme, and
     * toNbt then omits the Theme key.
     */
    private String theme = "";

    public GuiDefinition(String guiId, Component title, int width, int height, List<GuiElement> elements) {
        this(guiId, title, width, height, elements, null);
    }

    public GuiDefinition(String guiId, Component title, int width, int height, List<GuiElement> elements, String backgroundTexture) {
        this.guiId = guiId;
        this.title = title;
        this.width = width;
        this.height = height;
        // The caller's list is copied before it is wrapped, so later additions to it (as MasuGui
        // makes to its own list) do not change this definition. The element objects themselves are
        // shared, not copied.
        this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
        this.backgroundTexture = backgroundTexture;
    }

    /**
     * Complete animation data, as stored in NBT.
     */
    public record AnimationData(
        String elementId,
        String property,
        float from,
        float to,
        long durationMs,
        String easing,
        String playMode    // defaults to PLAY_ONCE when absent
    ) {}

    /**
     * Mutates and returns this instance, keeping the list by reference. Null is allowed, since
     * animations() and toNbt both treat null like an empty list.
     */
    public GuiDefinition withAnimations(List<AnimationData> animations) {
        this.animations = animations;
        return this;
    }

    public List<AnimationData> animations() {
        return animations != null ? animations : Collections.emptyList();
    }

    public String guiId() {
        return guiId;
    }

    public Component title() {
        return title;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<GuiElement> elements() {
        return elements;
    }

    public String backgroundTexture() {
        return backgroundTexture;
    }

    /**
     * Return a copy of this definition with a new elements list and otherwise
     * identical layout/title/size/background/theme/animations.
     */
    public GuiDefinition withElements(List<GuiElement> newElements) {
        // Only the element list is new. The animations list is shared by reference with this
        // definition, and the inventory position, animations and theme are copied field by field
        // because the constructor does not take them.
        GuiDefinition copy = new GuiDefinition(guiId, title, width, height, newElements, backgroundTexture);
        copy.playerInventoryY = this.playerInventoryY;
        copy.animations = this.animations;
        copy.theme = this.theme;
        return copy;
    }

    /**
     * The minimum client mod feature level this layout requires: the highest
     * level any of its elements needs, at least 1.
     */
    public int requiredFeatureLevel() {
        // Starting at 1 gives an empty layout level 1; elements needing 1, 3 and 2 give 3.
        int level = 1;
        for (GuiElement element : elements) {
            level = Math.max(level, element.requiredFeatureLevel());
        }
        return level;
    }

    /**
     * Mark this GUI to render the player inventory starting at the given
     * y-coordinate.
     */
    public GuiDefinition withPlayerInventory(int y) {
        // Mutates this instance. Any value below 0 is treated like -1 when written, so it does not
        // survive a trip through NBT.
        this.playerInventoryY = y;
        return this;
    }

    public int playerInventoryY() {
        return playerInventoryY;
    }

    /**
     * Declare this GUI's theme id. The player can still override it in their
     * settings. Empty uses the default.
     */
    public GuiDefinition withTheme(String theme) {
        this.theme = theme != null ? theme : "";
        return this;
    }

    public String theme() {
        return theme;
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // GuiId, Title, Width and Height are always written. The optional keys below appear only
        // when they differ from the defaults that fromNbt restores.
        tag.m_128359_("GuiId", guiId);
        tag.m_128359_("Title", Component.Serializer.m_130703_(title));
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        if (backgroundTexture != null) {
            tag.m_128359_("BgTexture", backgroundTexture);
        }
        if (playerInventoryY >= 0) {
            tag.m_128405_("PlayerInvY", playerInventoryY);
        }
        if (!theme.isEmpty()) {
            tag.m_128359_("Theme", theme);
        }
        ListTag elementList = new ListTag();
        // Each element writes its own tag, and fromNbt reads them back through ElementSerializer
        // in the same order.
        for (GuiElement element : elements) {
            elementList.add(element.toNbt());
        }
        tag.m_128365_("Elements", elementList);
        // A null or empty animation list writes no Animations key. fromNbt then leaves animations
        // null, which animations() still reports as an empty list.
        if (animations != null && !animations.isEmpty()) {
            ListTag animList = new ListTag();
            for (AnimationData anim : animations) {
                CompoundTag animTag = new CompoundTag();
                animTag.m_128359_("ElementId", anim.elementId());
                animTag.m_128359_("Property", anim.property());
                animTag.m_128350_("From", anim.from());
                animTag.m_128350_("To", anim.to());
                animTag.m_128356_("Duration", anim.durationMs());
                animTag.m_128359_("Easing", anim.easing());
                animTag.m_128359_("PlayMode", anim.playMode());
                animList.add(animTag);
            }
            tag.m_128365_("Animations", animList);
        }
        return tag;
    }

    public static GuiDefinition fromNbt(CompoundTag tag) {
        String guiId = tag.m_128461_("GuiId");
        Component title = Component.Serializer.m_130701_(tag.m_128461_("Title"));
        int width = tag.m_128451_("Width");
        int height = tag.m_128451_("Height");
        List<GuiElement> elements = new ArrayList<>();
        ListTag elementList = tag.m_128437_("Elements", 10);
        for (int i = 0; i < elementList.size(); i++) {
            // If the serializer returns null for an element, that element is dropped instead of
            // failing the whole layout, so the list read back can be shorter than the one written.
            GuiElement element = ElementSerializer.fromNbt(elementList.m_128728_(i));
            if (element != null) {
                elements.add(element);
            }
        }
        // The background stays null when its key is absent, which matches toNbt writing it only
        // when set.
        String bgTexture = tag.m_128441_("BgTexture") ? tag.m_128461_("BgTexture") : null;
        // If the title does not come back from Component.Serializer, the empty default component
        // that MasuGui also starts with is used.
        GuiDefinition definition = new GuiDefinition(guiId, title != null ? title : TextComponent.f_131282_, width, height, elements, bgTexture);
        if (tag.m_128441_("PlayerInvY")) {
            definition.withPlayerInventory(tag.m_128451_("PlayerInvY"));
        }
        // Applied even when the key is missing; withTheme maps a null read to empty, so theme
        // stays non-null.
        definition.withTheme(tag.m_128461_("Theme"));
        if (tag.m_128441_("Animations")) {
            ListTag animList = tag.m_128437_("Animations", 10);
            List<AnimationData> animations = new ArrayList<>();
            for (int i = 0; i < animList.size(); i++) {
                CompoundTag animTag = animList.m_128728_(i);
                // Easing falls back to LINEAR and PlayMode to PLAY_ONCE when the stored tag lacks
                // them.
                animations.add(new AnimationData(
                    animTag.m_128461_("ElementId"),
                    animTag.m_128461_("Property"),
                    animTag.m_128457_("From"),
                    animTag.m_128457_("To"),
                    animTag.m_128454_("Duration"),
                    animTag.m_128441_("Easing") ? animTag.m_128461_("Easing") : "LINEAR",
                    animTag.m_128441_("PlayMode") ? animTag.m_128461_("PlayMode") : "PLAY_ONCE"
                ));
            }
            definition.withAnimations(animations);
        }
        return definition;
    }
}
