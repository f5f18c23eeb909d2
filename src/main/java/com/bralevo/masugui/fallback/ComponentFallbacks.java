package com.bralevo.masugui.fallback;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.ElementTypeTable;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Window;
import com.bralevo.masugui.element.data.Chip;
import com.bralevo.masugui.element.data.KeyHint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static front for the installed per-type ElementFallback mappings; each query looks up the
 * element's type and delegates to its mapping.
 */
public final class ComponentFallbacks {
    /** One chest cell: the preview item plus the action clicking it performs. */
    public record Entry(ItemStack stack, FallbackMenu.SlotAction action) {
    }

    // Fallback mapping per element type, filled through install().
    private static final ElementTypeTable<ElementFallback> FALLBACKS = new ElementTypeTable<>("fallback mapping");

    private ComponentFallbacks() {
    }

    /** Installs the mappings; see {@link ElementTypeTable#install}. */
    public static void install(Map<ElementType, ? extends ElementFallback> fallbacks) {
        FALLBACKS.install(fallbacks);
    }

    private static ElementFallback of(GuiElement element) {
        return FALLBACKS.get(element.getType());
    }

    /** The element's chest-cell sequence. */
    public static List<Entry> sequence(GuiElement element) {
        return of(element).sequence(element);
    }

    /** Whether the element is paginated. */
    public static boolean isPaginated(GuiElement element) {
        return of(element).paginated(element);
    }

    /** Whether the element's buttons form a row. */
    public static boolean isRow(GuiElement element) {
        return of(element).row(element);
    }

    /** Whether the element is display-only: no input widget at all. */
    public static boolean isVisualOnly(GuiElement element) {
        return of(element).visualOnly(element);
    }

    /** The element's chest-cell entry, or {@code null} if it claims none. */
    public static Entry single(GuiElement element, boolean explicitlyPlaced) {
        return of(element).single(element, explicitlyPlaced);
    }

    /** The entry identities of an element, or an empty list. */
    public static List<EntryKey> entryKeys(GuiElement element) {
        return of(element).entryKeys(element);
    }

    // --- Click action builders -----------------------------------------

    /** Builds a plain click action for the given index. */
    public static FallbackMenu.SlotAction click(String rawId, int index) {
        return new FallbackMenu.SlotAction(rawId, index, InteractionType.CLICK);
    }

    /** Builds a click action bound to its list entry's identity. */
    public static FallbackMenu.SlotAction click(String rawId, int index, EntryKey key) {
        return new FallbackMenu.SlotAction(rawId, index, InteractionType.CLICK, null, key);
    }

    // --- Element builders ----------------------------------------------

    /** Builds the window's information item — icon, accent-colored title, chips, info lines. */
    public static ItemStack infoItem(Window window) {
        ItemStack stack = window.fallbackIcon().m_41777_();
        // The accent is masked to its low 24 bits, so an alpha byte is dropped: 0xFF3366CC becomes
        // 0x3366CC.
        stack.m_41714_(window.title().m_6881_()
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(window.accent() & 0xFFFFFF))
                        .m_131155_(false)));

        List<Component> lore = new ArrayList<>();
        // An empty subtitle adds no line, so the lore does not begin with a blank entry.
        if (!window.subtitle().getString().isEmpty()) {
            lore.add(window.subtitle().m_6881_().m_130940_(ChatFormatting.GRAY));
        }
        for (Chip chip : window.chips()) {
            // A chip with an empty label shows only its colored value; otherwise it shows "Label:
            // value".
            lore.add(chip.label().getString().isEmpty()
                    ? colored(chip.value(), chip.color())
                    : labelled(chip.label(), chip.value(), chip.color()));
        }
        for (Component line : window.fallbackInfo()) {
            // Blank info lines are skipped. Lines with no color of their own are turned gray, and
            // colored lines are kept exactly as given.
            if (line.getString().isBlank()) continue;
            lore.add(line.m_7383_().m_131135_() == null ? line.m_6881_().m_130940_(ChatFormatting.GRAY) : line);
        }
        addLore(stack, lore);

        return stack;
    }

    /** Lore lines listing an element's interactions as {@code Key action} hints. */
    public static List<Component> clickHints(List<KeyHint> hints) {
        List<Component> lines = new ArrayList<>();
        // The leading empty line separates the hints from the lore above them.
        lines.add(TextComponent.f_131282_);
        if (hints.isEmpty()) {
            // With no hints, a default "Click to select" line is still shown.
            lines.add(hint("Click", "to select"));
        } else {
            for (KeyHint h : hints) lines.add(hint(h.key(), h.action()));
        }
        return lines;
    }

    // --- Chest-specific element builders --------------------------------

    /** Builds a toggle item whose click action carries the inverted state. */
    public static Entry toggle(String rawId, Component name, boolean checked, List<Component> description) {
        ItemStack stack = new ItemStack(checked ? Items.f_42540_ : Items.f_42490_);
        stack.m_41714_(name.m_6881_()
                .m_130940_(checked ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                .m_7220_(new TextComponent(checked ? ": ON" : ": OFF")
                        .m_130940_(checked ? ChatFormatting.GREEN : ChatFormatting.GRAY)));
        List<Component> lore = new ArrayList<>(description);
        lore.add(hint("Click", checked ? "to turn off" : "to turn on"));
        addLore(stack, lore);
        CompoundTag data = new CompoundTag();
        // The stored flag is the state after the click, the inverse of what is shown now.
        data.m_128379_("Checked", !checked);
        return new Entry(stack, new FallbackMenu.SlotAction(rawId, -1, InteractionType.CLICK, data));
    }

    /** Builds a cycle button whose lore lists every option highlighted by index. */
    public static Entry cycle(String rawId, ItemStack icon, Component name, List<Component> options, int index) {
        // An index of -1 or past the end shows "Select..." and leaves every option line unmarked.
        Component current = (index >= 0 && index < options.size())
                ? options.get(index) : new TextComponent("Select...");
        // With an empty name, the title is just the current option in white.
        MutableComponent named = name.getString().isEmpty()
                ? current.m_6881_().m_130940_(ChatFormatting.WHITE)
                : name.m_6881_().m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(new TextComponent(": ").m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(current.m_6881_().m_130940_(ChatFormatting.WHITE));
        // The given icon is renamed and given lore in place, and the same stack goes into the
        // entry.
        icon.m_41714_(named);

        List<Component> lore = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            boolean selected = i == index;
            lore.add(new TextComponent((selected ? "> " : "  ") + options.get(i).getString())
                    .m_130940_(selected ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
        }
        lore.add(TextComponent.f_131282_);
        lore.add(hint("Click", "next"));
        lore.add(hint("Right-click", "previous"));
        addLore(icon, lore);

        // With no options there is nothing to cycle through, so the entry has no action but still
        // shows the icon.
        if (options.isEmpty()) return new Entry(icon, null);
        CompoundTag data = new CompoundTag();
        // Both the shown index and the option count are sent, so the receiver can step forward or
        // back without the option list.
        data.m_128405_("CycleCurrent", index);
        data.m_128405_("CycleCount", options.size());
        return new Entry(icon, new FallbackMenu.SlotAction(rawId, -1, InteractionType.CLICK, data));
    }

    // --- Shared formatting helpers --------------------------------------

    /** Builds a {@code "Key "} + gray action lore hint {@link Component}. */
    public static Component hint(String key, String action) {
        return new TextComponent(key + " ").m_130940_(ChatFormatting.YELLOW)
                .m_7220_(new TextComponent(action).m_130940_(ChatFormatting.GRAY));
    }

    /** Builds a single gray lore line. */
    public static Component gray(String text) {
        return new TextComponent(text).m_130940_(ChatFormatting.GRAY);
    }

    /** Builds a gray {@code "Label: "} prefix followed by the colored value. */
    public static Component labelled(Component label, Component value, int color) {
        return label.m_6881_().m_130940_(ChatFormatting.GRAY)
                .m_7220_(new TextComponent(": ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(colored(value, color));
    }

    /** Colors a lore component, treating color {@code 0} as white. */
    public static Component colored(Component value, int color) {
        // Color 0 would render as black, so it is mapped to white instead.
        return value.m_6881_().m_130948_(Style.f_131099_.m_131148_(
                color == 0 ? TextColor.m_131270_(ChatFormatting.WHITE) : TextColor.m_131266_(color)));
    }

    /** Appends lore lines to a stack, non-italic unless styled italic, keeping existing lore. */
    public static void addLore(ItemStack stack, List<Component> lines) {
        // An empty list returns before the display tag is created or touched.
        if (lines.isEmpty()) return;
        CompoundTag display = stack.m_41698_("display");
        // Existing lore is kept and the new lines are appended. Type 8 reads the list as string
        // tags.
        ListTag lore = display.m_128441_("Lore") ? display.m_128437_("Lore", 8) : new ListTag();
        for (Component line : lines) {
            // Lore renders italic by default. Lines already styled italic keep that style, and all
            // others have italic explicitly turned off.
            Component nonItalic = line.m_7383_().m_131161_()
                    ? line : line.m_6881_().m_130938_(style -> style.m_131155_(false));
            // Each line is stored as a string tag holding its JSON form.
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(nonItalic)));
        }
        display.m_128365_("Lore", lore);
    }
}
