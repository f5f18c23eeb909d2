/*
 * Round-trips GUI elements through toNbt and ElementSerializer.fromNbt, then checks that set
 * fields survive, unset fields keep their defaults, and layout values are recomputed from the
 * restored fields. It also covers failure paths. An unknown type name or a decoder that throws
 * gives null from fromNbt instead of an exception. Name parsers fall back to a default value. An
 * ElementTypeTable throws if it is used before install or installed with a type missing. Because
 * one test swaps in throwing decoders, the real descriptors are installed again before every test
 * and restored in a finally block.
 */
package com.bralevo.masugui.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.descriptor.ServerElementDescriptors;
import com.bralevo.masugui.element.data.Card;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElementSerializerTest {

    @BeforeEach
    void install() {
        // Runs before each test because unreadableTagsGiveNull replaces every decoder;
        // reinstalling keeps the other tests on the real ones.
        ServerElementDescriptors.install();
    }

    @SuppressWarnings("unchecked")
    private static <T extends GuiElement> T roundTrip(T element) {
        // The class check comes before the cast, so the unchecked cast in the return only runs
        // when the decoded element has the same class as the original.
        GuiElement read = ElementSerializer.fromNbt(element.toNbt());
        assertEquals(element.getClass(), read.getClass());
        assertEquals(element.id(), read.id());
        return (T) read;
    }

    @Test
    void buttonCheckboxAndDropdownKeepTheirState() {
        // Every setting is moved off its default, so each field has to be both written and read
        // back for the assertions to pass.
        Button button = roundTrip(new Button("buy", 10, 20, 60, 16).label(new TextComponent("Buy"))
                .style(ButtonStyle.DANGER).confirm("Sure?").enabled(false).gradient(0xFF112233)
                .visible(false));
        assertEquals("Buy", button.label().getString());
        assertEquals(ButtonStyle.DANGER, button.style());
        assertEquals("Sure?", button.confirmMessage());
        assertFalse(button.enabled());
        assertTrue(button.hasGradient());
        assertEquals(0xFF112233, button.gradientEndColor());
        // base fields come back through readBaseFields
        assertEquals(List.of(10, 20, 60, 16), List.of(button.x(), button.y(), button.width(), button.height()));
        assertFalse(button.isVisible());
        // defaults stay defaults: LEGACY, no confirm, enabled, no gradient
        Button plain = roundTrip(new Button("plain", 0, 0, 60, 16));
        assertEquals(ButtonStyle.LEGACY, plain.style());
        assertEquals("", plain.confirmMessage());
        assertTrue(plain.enabled());
        assertFalse(plain.hasGradient());
        assertTrue(plain.isVisible());

        Checkbox checkbox = roundTrip(new Checkbox("opt", 5, 6).size(120, 12).checked(true).framed(true)
                .label(new TextComponent("Sound")).tooltip(List.of(new TextComponent("tip"))));
        assertTrue(checkbox.checked());
        assertTrue(checkbox.framed());
        assertEquals("Sound", checkbox.label().getString());
        assertEquals("tip", checkbox.tooltip().get(0).getString());
        assertEquals(List.of(5, 6, 120, 12), List.of(checkbox.x(), checkbox.y(), checkbox.width(), checkbox.height()));
        // A checkbox given no tooltip reads back null, not an empty list.
        assertNull(roundTrip(new Checkbox("bare", 0, 0)).tooltip());

        Dropdown dropdown = roundTrip(new Dropdown("mode", 1, 2, 80, 14).modern(true).selectedIndex(1)
                .options(List.of(new TextComponent("Easy"), new TextComponent("Hard"))));
        assertEquals(List.of("Easy", "Hard"), dropdown.options().stream().map(c -> c.getString()).toList());
        assertEquals(1, dropdown.selectedIndex());
        assertTrue(dropdown.modern());
    }

    @Test
    void dividerBannerAndCardGridKeepTheirShape() {
        // A vertical divider of length 40 and thickness 2 is 2 wide and 40 tall.
        Divider divider = roundTrip(new Divider("rule", 3, 4, 40).vertical().thickness(2));
        assertEquals(2, divider.width());
        assertEquals(40, divider.height());
        // the restored orientation and thickness: laying it flat swaps back to 40 x 2
        divider.horizontal();
        assertEquals(40, divider.width());
        assertEquals(2, divider.height());
        // The colour was never set, so the default 0xFF555555 comes back.
        assertEquals(0xFF555555, divider.color());

        Banner banner = roundTrip(new Banner("note", 0, 0, 150).text(new TextComponent("Saved")).kind(Banner.Kind.BAD));
        assertEquals(Banner.Kind.BAD, banner.kind());
        assertEquals("Saved", banner.text().getString());

        // Five cards: the first has a badge and a stack of 3, the second has progress 0.5, and the
        // rest are plain.
        List<Card> cards = List.of(
                Card.of(new ItemStack(Items.f_42415_, 3), "Diamond", "x3").withBadge("new", 0xFF00FF00),
                Card.of(ItemStack.f_41583_, "B", "").withProgress(0.5f),
                Card.of(ItemStack.f_41583_, "C", ""), Card.of(ItemStack.f_41583_, "D", ""),
                Card.of(ItemStack.f_41583_, "E", ""));
        CardGrid grid = roundTrip(new CardGrid("shop", 0, 0, 284, 64).cards(cards).columns(2)
                .cardHeight(30).gap(4).largeIcons(true).onClick((player, index, click) -> { }));
        // The click handler does not survive the round trip (clickHandler is null), but the grid
        // still reports itself interactive.
        assertEquals(5, grid.cards().size());
        Card first = grid.cards().get(0);
        assertEquals("Diamond", first.title().getString());
        assertEquals("new", first.badge());
        assertEquals(3, first.icon().m_41613_());
        assertEquals(Items.f_42415_, first.icon().m_41720_());
        assertEquals(0.5f, grid.cards().get(1).progress());
        // A card built without progress reports -1.
        assertEquals(-1f, grid.cards().get(2).progress());
        assertTrue(grid.interactive());
        assertTrue(grid.largeIcons());
        assertNull(grid.clickHandler());
        // (284 - 4) / 2 = 140 wide; (64 + 4) / 34 = 2 rows fit; 3 rows needed
        assertEquals(140, grid.cardWidth());
        assertEquals(2, grid.visibleRows());
        // Scroll range is rows needed minus rows visible: 3 - 2 = 1.
        assertEquals(1, grid.maxScroll());
    }

    @Test
    void unreadableTagsGiveNull() {
        // The tag's Type names no element type, so fromNbt gives null instead of throwing.
        CompoundTag unknown = new Button("b", 0, 0, 1, 1).toNbt();
        unknown.m_128359_("Type", "NO_SUCH_TYPE");
        assertNull(ElementSerializer.fromNbt(unknown));

        // Every type gets a decoder that throws; fromNbt still returns null, and the finally block
        // puts the real decoders back for later tests.
        Map<ElementType, ElementDecoder> failing = new EnumMap<>(ElementType.class);
        for (ElementType type : ElementType.values()) {
            failing.put(type, (id, tag) -> {
                throw new IllegalArgumentException("broken");
            });
        }
        try {
            ElementSerializer.installDecoders(failing);
            assertNull(ElementSerializer.fromNbt(new Banner("b", 0, 0, 10).toNbt()));
        } finally {
            ServerElementDescriptors.install();
        }
    }

    @Test
    void namesFallBackAndTablesFailFast() {
        // Matching ignores case ("ghost", "Warn"); an unknown name or null gives LEGACY, and an
        // empty kind gives INFO.
        assertEquals(ButtonStyle.GHOST, ButtonStyle.parse("ghost"));
        assertEquals(ButtonStyle.LEGACY, ButtonStyle.parse("neon"));
        assertEquals(ButtonStyle.LEGACY, ButtonStyle.parse(null));
        assertEquals(Banner.Kind.WARN, Banner.parseKind("Warn"));
        assertEquals(Banner.Kind.INFO, Banner.parseKind(""));

        ElementTypeTable<String> table = new ElementTypeTable<>("test entry");
        // A table that has never been installed throws on get instead of returning null.
        assertThrows(IllegalStateException.class, () -> table.get(ElementType.BUTTON));
        Map<ElementType, String> partial = new EnumMap<>(ElementType.class);
        for (ElementType type : ElementType.values()) {
            if (type != ElementType.BANNER) partial.put(type, type.name());
        }
        // Installing a map with even one type missing throws, and the message names the missing
        // type.
        IllegalStateException missing = assertThrows(IllegalStateException.class, () -> table.install(partial));
        assertTrue(missing.getMessage().contains("BANNER"));
    }
}
