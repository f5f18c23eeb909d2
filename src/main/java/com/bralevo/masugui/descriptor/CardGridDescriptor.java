/*
 * Describes the card grid. resolve builds a CardGrid with a default size of 200 by 120, 3 columns,
 * a card height of 26 and a gap of 4, then fetches its cards from the request's data providers.
 * Indexed clicks come from a bound action through ActionWiring.indexedClick or from a handler set
 * on the grid. In the fallback screen the grid is paginated, and each card becomes one item whose
 * click carries the card's index and EntryKey.
 */
package com.bralevo.masugui.descriptor;

import com.google.gson.JsonObject;
import com.bralevo.masugui.element.CardGrid;
import com.bralevo.masugui.element.ElementType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.data.Card;
import com.bralevo.masugui.element.data.KeyHint;
import com.bralevo.masugui.fallback.ComponentFallbacks;
import com.bralevo.masugui.fallback.EntryKey;
import com.bralevo.masugui.json.ActionRegistry;
import com.bralevo.masugui.json.ElementResolveRequest;
import com.bralevo.masugui.json.ElementTemplate;
import com.bralevo.masugui.json.GuiContext;
import com.bralevo.masugui.json.JsonFieldCopy;
import com.bralevo.masugui.json.TemplateValues;
import com.bralevo.masugui.session.ElementHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Renders the paginated card grid. {@code resolve} resolves the {@code "cards"}
 * data reference through the request's data providers; {@code wireAction} dispatches
 * indexed clicks through the shared {@link ActionWiring} helpers, including
 * button-aware handlers. {@code fallbackPaginated} opts the card grid into the
 * fallback grid's paged scrolling.
 */
final class CardGridDescriptor extends ServerElementDescriptor<CardGrid> {

    CardGridDescriptor() {
        super(ElementType.CARD_GRID, CardGrid.class,
                List.of("cards", "columns", "cardHeight", "gap", "largeIcons", "fallbackHints", "fallbackSearch"));
    }

    @Override
    public CardGrid decode(String id, CompoundTag tag) {
        return CardGrid.fromNbt(id, tag);
    }

    @Override
    public void parseFields(JsonObject json, ElementTemplate template) {
        JsonFieldCopy.allTypeFields(json, template);
    }

    @Override
    public CardGrid resolve(ElementResolveRequest request) {
        ElementTemplate t = request.template();
        GuiContext ctx = request.context();
        // interactive depends only on whether an action name is bound, and it decides both whether
        // fallback entries are clickable and whether they show click hints. The cards field is a
        // reference, built from the element id and field name, that the data providers turn into
        // the card list.
        return new CardGrid(request.id(), request.x(), request.y(), request.widthOr(200), request.heightOr(120))
                .columns(TemplateValues.resolveInt(t.get("columns"), "columns", ctx, 3))
                .cardHeight(TemplateValues.resolveInt(t.get("cardHeight"), "cardHeight", ctx, 26))
                .gap(TemplateValues.resolveInt(t.get("gap"), "gap", ctx, 4))
                .largeIcons(TemplateValues.resolveBoolean(t.get("largeIcons"), ctx, false))
                .interactive(t.action() != null)
                .fallbackHints(TemplateValues.hints(t.get("fallbackHints"), ctx))
                .fallbackSearch(TemplateValues.resolveBoolean(t.get("fallbackSearch"), ctx, false))
                .cards(request.dataProviders().getCards(TemplateValues.reference(t.get("cards"), request.id(), "cards")));
    }

    @Override
    public void wireAction(String elementId, String action, ActionRegistry actions, ElementHandlers target) {
        ActionWiring.indexedClick(elementId, action, actions, target);
    }

    @Override
    protected void bindHandlers(CardGrid grid, ElementHandlers target) {
        if (grid.clickHandler() != null) {
            // A handler set on the grid is registered as button-aware, the same shape that
            // ActionWiring.indexedClick prefers.
            target.registerIndexedButtonClick(grid.id(), grid.clickHandler());
        }
    }

    @Override
    protected boolean fallbackPaginated(CardGrid grid) {
        // This is always true, so every card grid pages in the fallback grid regardless of how
        // many cards it has.
        return true;
    }

    @Override
    protected List<ComponentFallbacks.Entry> fallbackSequence(CardGrid grid) {
        List<ComponentFallbacks.Entry> entries = new ArrayList<>();
        // The keys are built from the same card list, so key i pairs with card i.
        List<EntryKey> keys = fallbackEntryKeys(grid);
        for (int i = 0; i < grid.cards().size(); i++) {
            entries.add(new ComponentFallbacks.Entry(
                    cardStack(grid.cards().get(i), grid.interactive(), grid.fallbackHints()),
                    grid.interactive() ? ComponentFallbacks.click(grid.id(), i, keys.get(i)) : null));
        }
        return entries;
    }

    @Override
    protected List<EntryKey> fallbackEntryKeys(CardGrid grid) {
        // Each key is derived only from the card's icon and title.
        return grid.cards().stream().map(card -> EntryKey.of(card.icon(), card.title())).toList();
    }

    private static ItemStack cardStack(Card card, boolean interactive, List<KeyHint> hints) {
        // A dim card replaces whatever icon was resolved. The title color checks dim first, then
        // selected, and otherwise uses white.
        ItemStack stack = card.icon().m_41619_() ? new ItemStack(Items.f_42516_) : GuiElement.resolveItemForClient(card.icon());
        if (card.dim()) {
            stack = new ItemStack(Items.f_42490_);
        }
        stack.m_41714_(card.title().m_6881_().m_130948_(Style.f_131099_
                .m_131140_(card.dim() ? ChatFormatting.DARK_GRAY : card.selected() ? ChatFormatting.GREEN : ChatFormatting.WHITE)
                .m_131155_(false)));
        List<Component> lore = new ArrayList<>();
        // Lore order is: the subtitle if non-empty, the badge, progress, tooltip lines, and
        // finally click hints.
        if (!card.subtitle().getString().isEmpty()) {
            lore.add(card.subtitle().m_6881_().m_130940_(ChatFormatting.GRAY));
        }
        // The badge value check shows a fixed green Selected line instead of the badge text; any
        // other non-empty badge is shown in its own color.
        if ("check".equals(card.badge())) {
            lore.add(new TextComponent("Selected").m_130940_(ChatFormatting.GREEN));
        } else if (!card.badge().isEmpty()) {
            lore.add(ComponentFallbacks.colored(new TextComponent(card.badge()), card.badgeColor()));
        }
        // A negative progress shows no line. Otherwise the value is a fraction, so 0.375 becomes
        // 37.5 and rounds to 38%.
        if (card.progress() >= 0.0f) {
            lore.add(ComponentFallbacks.gray(Math.round(card.progress() * 100) + "%"));
        }
        lore.addAll(card.tooltip());
        // Dim cards never show click hints, even in an interactive grid.
        if (interactive && !card.dim()) {
            lore.addAll(ComponentFallbacks.clickHints(hints));
        }
        ComponentFallbacks.addLore(stack, lore);
        return stack;
    }
}
