/*
 * Server-side container menu that shows a masugui GUI as a grid of locked display slots above the
 * player's 36 inventory slots. Callers fill it through setDisplayItem and map slots to SlotAction
 * entries. Clicks on mapped slots pass through InteractionGate and then either open an anvil text
 * prompt or build a CompoundTag and hand it to the captured GuiSession. redirectSlot swaps chosen
 * GUI slots for real slots of another container, which turns on vanilla click handling for them
 * and lets stacks move between those slots and the player inventory. Closing the menu is resolved
 * one server task later, to tell a player close from a switch to another menu.
 */
package com.bralevo.masugui.fallback;

import com.bralevo.masugui.api.InteractionType;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.Slider;
import com.bralevo.masugui.element.TextField;
import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;
import com.bralevo.masugui.session.InteractionGate;
import com.bralevo.masugui.session.SliderValues;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class FallbackMenu extends AbstractContainerMenu implements MasuGuiMenu {
    private final DisplayContainer container;
    private GuiSession session;
    private Component title = TextComponent.f_131282_;
    /** Number of GUI slots above the player inventory. */
    private final int containerSlots;
    /** First player-inventory slot index in the slots list. */
    private final int playerInvStart;
    /**
     * Keyed by GUI slot index; a slot without an entry does nothing when clicked.
     */
    private final Map<Integer, SlotAction> slotActions = new HashMap<>();
    /** GUI slots backed by another container instead of the display container. */
    private final Set<Integer> redirectSlots = new LinkedHashSet<>();
    /**
     * Containers behind redirected slots; m_6875_ requires each of them to still accept the
     * player.
     */
    private final Set<Container> redirectContainers = new HashSet<>();

    public FallbackMenu(MenuType<?> menuType, int windowId, Inventory playerInventory, int containerSlots, GuiSession session) {
        super(menuType, windowId);
        this.session = session;
        this.containerSlots = containerSlots;
        this.container = new DisplayContainer(containerSlots);
        for (int i = 0; i < containerSlots; i++) {
            // Display slots are laid out nine per row, 18 pixels apart: slot 10 sits at x 8 + 1*18
            // = 26, y 18 + 1*18 = 36.
            m_38897_(new LockedSlot(container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        // Taken after the display slots are added, so it equals containerSlots and the 36 player
        // slots fill indices playerInvStart to playerInvStart + 35.
        this.playerInvStart = f_38839_.size();
        // Rounds up to whole rows, with at least one: 27 slots give 3 rows and a yOffset of -18,
        // and 54 slots give 6 rows and +36, keeping the inventory just below the grid.
        int rows = Math.max(1, (containerSlots + 8) / 9);
        int yOffset = (rows - 4) * 18;
        // Main inventory indices 9 to 35 come first, then the hotbar indices 0 to 8 in the last
        // row.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + yOffset));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 161 + yOffset));
        }
    }

    public GuiSession session() {
        return session;
    }

    public void setDisplayItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < containerSlots) {
            // Slots outside the display grid are ignored without error.
            container.showItem(slot, withUprightName(stack));
        }
    }

    /**
     * Custom names that are not explicitly italic get italic switched off on a copy, leaving the
     * caller's stack untouched.
     */
    private static ItemStack withUprightName(ItemStack stack) {
        if (!stack.m_41788_() || stack.m_41786_().m_7383_().m_131161_()) {
            return stack;
        }
        ItemStack upright = stack.m_41777_();
        upright.m_41714_(stack.m_41786_().m_6881_()
                .m_130938_(style -> style.m_131155_(false)));
        return upright;
    }

    public void setSlotAction(int slot, SlotAction action) {
        // A later call for the same slot replaces the earlier action; clearActions drops them all.
        slotActions.put(slot, action);
    }

    public void redirectSlot(int guiSlot, Container target, int targetSlot) {
        if (guiSlot < 0 || guiSlot >= containerSlots) {
            return;
        }
        // The new slot reuses the display slot's screen position and gets guiSlot in f_40219_ to
        // match its list position; the display container keeps its own item but no longer backs
        // that position.
        Slot redirected = new Slot(target, targetSlot, 8 + (guiSlot % 9) * 18, 18 + (guiSlot / 9) * 18);
        redirected.f_40219_ = guiSlot;
        f_38839_.set(guiSlot, redirected);
        redirectSlots.add(guiSlot);
        // Set semantics register a container only once, however many slots redirect to it.
        redirectContainers.add(target);
    }

    public boolean isRedirectSlot(int slot) {
        return redirectSlots.contains(slot);
    }

    public int containerSlots() {
        return containerSlots;
    }

    public void setSession(GuiSession session) {
        this.session = session;
    }

    public Component title() {
        return title;
    }

    public void setTitle(Component title) {
        this.title = title;
    }

    public String elementIdAt(int slot) {
        SlotAction action = slotActions.get(slot);
        // Unmapped slots yield an empty id rather than null.
        return action != null ? action.elementId() : "";
    }

    public ItemStack displayItem(int slot) {
        return container.m_8020_(slot);
    }

    public void clearActions() {
        slotActions.clear();
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // && binds tighter than ||, so vanilla handling covers redirect slots always, and
        // player-inventory slots only while at least one redirect exists; otherwise those clicks
        // reach the range check below and are dropped.
        if (isRedirectSlot(slotId) || slotId >= playerInvStart && !redirectSlots.isEmpty()) {
            super.m_150399_(slotId, button, clickType, player);
            return;
        }
        // Negative ids and player-inventory slots end here, so nothing moves in a menu without
        // redirects.
        if (slotId < 0 || slotId >= containerSlots) {
            return;
        }
        // Only PICKUP and QUICK_MOVE clicks trigger actions; other click types such as SWAP or
        // THROW are dropped.
        if (clickType != ClickType.PICKUP && clickType != ClickType.QUICK_MOVE) {
            return;
        }
        SlotAction action = slotActions.get(slotId);
        if (action == null || !(player instanceof ServerPlayer sp)) {
            return;
        }
        // Captured now because setSession may replace the field before the deferred action runs.
        GuiSession clickedSession = session;
        // The first supplier checks that the player still has this very menu open and that the
        // slot still maps to an equal action; the second does the work, sending text input to an
        // anvil prompt and rechecking the entry for every other type.
        InteractionGate.click(sp, clickedSession, action.elementId(), true,
                () -> sp.f_36096_ == this && action.equals(slotActions.get(slotId)),
                () -> {
            if (action.type() == InteractionType.TEXT_INPUT) {
                openTextInput(sp, action.elementId(), clickedSession);
            } else if (action.targetStillShown(sp, clickedSession)) {
                action.execute(sp, clickedSession, button, clickType);
            }
        });
    }

    private void openTextInput(ServerPlayer player, String elementId, GuiSession session) {
        GuiElement element = session.elementFor(elementId, true);
        if (element instanceof Slider slider) {
            // value() is used as a fraction of the range: with min 0, max 10 and value 0.25,
            // actual is 2.5 and shows as "2.5", while value 0.5 gives 5.0, shown as "5".
            float actual = slider.minValue() + slider.value() * (slider.maxValue() - slider.minValue());
            String initial = actual == (int) actual
                    ? String.valueOf((int) actual) : String.format(Locale.ROOT, "%.1f", actual);
            FallbackAnvilInput.openForSession(player, session, slider.label().getString(), initial, (p, text) -> {
                OptionalDouble parsed = parseSliderValue(text, slider);
                // Non-numeric input only gets a red chat message; nothing is dispatched and the
                // slider keeps its value.
                if (parsed.isEmpty()) {
                    p.m_5661_(new TextComponent("Not a number: " + text)
                            .m_130940_(ChatFormatting.RED), false);
                    return;
                }
                CompoundTag data = new CompoundTag();
                // The parsed value, already sanitized to the slider's range, goes out as a CLICK
                // with a SliderValue tag, not as text input.
                data.m_128350_("SliderValue", (float) parsed.getAsDouble());
                GuiSessionManager.dispatchSafely(p, session, InteractionType.CLICK, elementId,
                        () -> session.handleFallbackInteraction(p, InteractionType.CLICK, elementId, data));
            });
            return;
        }
        String initial = element instanceof TextField tf ? tf.currentValue() : "";
        String title = element instanceof TextField tf && !tf.placeholder().isEmpty()
                ? tf.placeholder() : "Enter text";
        // Elements that are not TextFields fall back to a 256-character limit.
        int maxLength = element instanceof TextField tf ? tf.maxLength() : 256;
        FallbackAnvilInput.openForSession(player, session, title, initial, (p, text) -> {
            CompoundTag data = new CompoundTag();
            // Overlong text is cut to maxLength: with maxLength 5, "abcdefg" becomes "abcde"; a
            // negative maxLength is clamped to 0 and yields an empty value.
            data.m_128359_("Value", text.length() <= maxLength
                    ? text : text.substring(0, Math.max(0, maxLength)));
            // The anvil has no separate Enter signal, so every entry counts as a submit.
            data.m_128379_("Submit", true);
            GuiSessionManager.dispatchSafely(p, session, InteractionType.TEXT_INPUT, elementId,
                    () -> session.handleFallbackInteraction(
                            p, InteractionType.TEXT_INPUT, elementId, data));
        });
    }

    /** Parses typed slider input and sanitizes it to the slider's range; non-numbers yield empty. */
    private static OptionalDouble parseSliderValue(String text, Slider slider) {
        try {
            // Whitespace is trimmed first, so " 3.5 " parses as 3.5 before sanitizing.
            return SliderValues.sanitize(Float.parseFloat(text.trim()),
                    slider.minValue(), slider.maxValue());
        } catch (NumberFormatException e) {
            return OptionalDouble.empty();
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Without redirects every GUI slot is a locked display slot, so an empty stack is returned
        // and nothing moves.
        if (redirectSlots.isEmpty()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Indices from containerSlots up are player-inventory slots; their stack is offered to
        // each redirect slot in the order the slots were redirected, stopping once the stack is
        // used up.
        if (index >= containerSlots) {
            boolean moved = false;
            for (int redirect : redirectSlots) {
                // Each call targets the single-slot range from redirect to redirect + 1.
                moved |= m_38903_(stack, redirect, redirect + 1, false);
                if (stack.m_41619_()) {
                    break;
                }
            }
            if (!moved) {
                return ItemStack.f_41583_;
            }
        } else if (!isRedirectSlot(index) || !m_38903_(stack, playerInvStart, playerInvStart + 36, true)) {
            return ItemStack.f_41583_;
        }
        // The source slot is emptied outright when its stack is fully moved, otherwise told that
        // its stack changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An unchanged count means nothing moved, so empty is returned; otherwise the take
        // callback runs and the pre-move copy is returned, so moving 40 of 64 returns the 64-item
        // copy and leaves 24 in the slot.
        if (stack.m_41613_() == copy.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // A menu with no redirect containers stays valid.
        for (Container redirected : redirectContainers) {
            if (!redirected.m_6542_(player)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Non-server players, a missing session and suspended sessions leave the session
        // untouched.
        if (!(player instanceof ServerPlayer sp) || session == null || session.isSuspended()) {
            return;
        }
        GuiSession closedSession = session;
        // Runs as a later server task so the check sees whichever menu the player has once this
        // close is done, such as a replacement menu opened right after.
        sp.m_20194_().execute(() -> {
            if (!GuiSessionManager.isCurrent(closedSession)) {
                // The session was replaced or ended in the meantime.
                return;
            }
            AbstractContainerMenu active = sp.f_36096_;
            if (active instanceof MasuGuiMenu) {
                return; // a masugui menu is open again
            }
            // Only a return to f_36095_ is reported as the player closing the GUI; any other menu
            // that is not a MasuGuiMenu ends the session without that report.
            if (active == sp.f_36095_) {
                GuiSessionManager.closedByPlayer(sp, closedSession);
            } else {
                GuiSessionManager.endSilently(sp.m_142081_(), closedSession);
            }
        });
    }

    /**
     * Describes what a click on one GUI slot does: the element it targets, an entry index
     * (negative for none), the interaction type, optional extra tag data and an optional entry
     * key.
     */
    public record SlotAction(String elementId, int index, InteractionType type,
                             @Nullable CompoundTag extra,
                             // When set, re-checked at click time so the click cannot act on an
                             // entry that is no longer shown.
                             @Nullable EntryKey entryKey) {
        public SlotAction(String elementId, int index, InteractionType type) {
            this(elementId, index, type, null, null);
        }

        public SlotAction(String elementId, int index, InteractionType type,
                          @Nullable CompoundTag extra) {
            this(elementId, index, type, extra, null);
        }

        boolean targetStillShown(ServerPlayer player, GuiSession session) {
            // Actions without an entry key always count as shown.
            return entryKey == null
                    || session.fallbackEntryStillShown(player, elementId, index, entryKey);
        }

        public void execute(ServerPlayer player, GuiSession session, int button, ClickType clickType) {
            // CLOSE reports the close to the session manager before closing the container and
            // sends no interaction data.
            if (type == InteractionType.CLOSE) {
                GuiSessionManager.closedByPlayer(player, session);
                player.m_6915_();
                return;
            }
            // The extra tag is copied so the keys removed and added below don't change the stored
            // action for the next click.
            CompoundTag data = extra != null ? extra.m_6426_() : new CompoundTag();
            // Step actions become a direction: button 0 gives Index 1, any other button -1.
            if (data.m_128471_("Step")) {
                data.m_128473_("Step");
                data.m_128405_("Index", button == 0 ? 1 : -1);
            } else if (data.m_128441_("CycleCount")) {
                int count = data.m_128451_("CycleCount");
                int current = data.m_128451_("CycleCurrent");
                data.m_128473_("CycleCount");
                data.m_128473_("CycleCurrent");
                data.m_128405_("Index", button == 1
                        ? Math.floorMod(current - 1, count) : Math.floorMod(current + 1, count));
            } else if (index >= 0 && !data.m_128441_("Index")) {
                data.m_128405_("Index", index);
            }
            // Button and ClickType are added on every path, the click type as its ordinal.
            data.m_128405_("Button", button);
            data.m_128405_("ClickType", clickType.ordinal());
            session.handleFallbackInteraction(player, type, elementId, data);
        }
    }

    /**
     * Display slots answer false to both overridden checks, so items can neither be put into them
     * nor taken from them.
     */
    private static class LockedSlot extends Slot {
        LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public boolean m_8010_(Player player) {
            return false;
        }
    }
}
