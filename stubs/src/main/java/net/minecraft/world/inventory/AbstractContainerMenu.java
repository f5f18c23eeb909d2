// Stand-in for Minecraft 1.18.2's AbstractContainerMenu: the slots of an open menu, the item on the
// cursor and the slot click rules (left / right pickup, shift move, double-click gather); only the
// members this mod calls or overrides.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    /** The menu's type; null for the player's own inventory menu. */
    public MenuType<?> m_6772_() {
        return menuType;
    }

    /** Appends the slot and gives it its index in the menu. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /**
     * Sends changed slots to the client. Here the client looks at this same menu object, so there is
     * nothing to send.
     */
    public void m_38946_() {
    }

    /** Whether the player may keep this menu open. */
    public abstract boolean m_6875_(Player player);

    /** Shift click on a slot: moves its stack elsewhere; returns a copy of what moved, or empty. */
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /** Whether a double click may gather items out of this slot. */
    public boolean m_5882_(ItemStack carried, Slot slot) {
        return true;
    }

    /** Called when the menu closes: the cursor stack goes back into the inventory. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().add(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * A click on slot slotId (negative: outside the slots). PICKUP button 0 takes / places the whole
     * stack, button 1 half / one; QUICK_MOVE repeats m_7648_ while it moves items; PICKUP_ALL gathers
     * equal items onto the cursor. Other click types do nothing here.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        switch (clickType) {
            case PICKUP -> pickup(slot, button == 0, player);
            case QUICK_MOVE -> {
                if (!slot.m_8010_(player)) {
                    return;
                }
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && slot.m_6657_() && slot.m_7993_().m_41720_() == moved.m_41720_()) {
                    moved = m_7648_(player, slotId);
                }
            }
            case PICKUP_ALL -> gather(slot, button == 0, player);
            default -> {
            }
        }
    }

    private void pickup(Slot slot, boolean whole, Player player) {
        ItemStack present = slot.m_7993_();
        int limit = slot.getMaxStackSize();
        if (present.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int count = Math.min(whole ? carried.m_41613_() : 1, limit);
                slot.m_5852_(carried.split(count));
                if (carried.m_41619_()) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (!slot.m_8010_(player)) {
            return;
        }
        if (carried.m_41619_()) {
            int count = whole ? present.m_41613_() : (present.m_41613_() + 1) / 2;
            ItemStack taken = slot.remove(count);
            carried = taken;
            slot.m_142406_(player, taken);
        } else if (slot.m_5857_(carried)) {
            if (ItemStack.isSameItemSameTags(present, carried)) {
                int count = Math.min(whole ? carried.m_41613_() : 1, limit - present.m_41613_());
                if (count > 0) {
                    present.setCount(present.m_41613_() + count);
                    carried.setCount(carried.m_41613_() - count);
                    if (carried.m_41619_()) {
                        carried = ItemStack.f_41583_;
                    }
                    slot.m_6654_();
                }
            } else if (carried.m_41613_() <= limit) {
                ItemStack held = carried;
                carried = present;
                slot.m_5852_(held);
            }
        } else if (ItemStack.isSameItemSameTags(present, carried)
                && carried.m_41613_() + present.m_41613_() <= limit) {
            ItemStack taken = slot.remove(present.m_41613_());
            carried.setCount(carried.m_41613_() + taken.m_41613_());
            slot.m_142406_(player, taken);
        }
    }

    private void gather(Slot clicked, boolean forward, Player player) {
        if (carried.m_41619_() || clicked.m_6657_() && clicked.m_8010_(player)) {
            return;
        }
        // Part stacks first, full stacks only if still needed.
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < f_38839_.size() && carried.m_41613_() < 64; k++) {
                Slot slot = f_38839_.get(forward ? k : f_38839_.size() - 1 - k);
                ItemStack stack = slot.m_7993_();
                if (stack.m_41619_() || !ItemStack.isSameItemSameTags(stack, carried)
                        || !slot.m_8010_(player) || !m_5882_(carried, slot)
                        || pass == 0 && stack.m_41613_() >= slot.getMaxStackSize()) {
                    continue;
                }
                ItemStack taken = slot.remove(Math.min(stack.m_41613_(), 64 - carried.m_41613_()));
                carried.setCount(carried.m_41613_() + taken.m_41613_());
                slot.m_142406_(player, taken);
            }
        }
    }

    /**
     * Moves the stack into slots start (incl.) to end (excl.), onto equal stacks first, then into
     * empty slots that take it; backwards when reverse. The stack shrinks by what moved; true if any did.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack present = slot.m_7993_();
                int limit = slot.getMaxStackSize();
                if (pass == 0 && !present.m_41619_() && ItemStack.isSameItemSameTags(present, stack)) {
                    int count = Math.min(stack.m_41613_(), limit - present.m_41613_());
                    if (count > 0) {
                        present.setCount(present.m_41613_() + count);
                        stack.setCount(stack.m_41613_() - count);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && present.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.split(Math.min(stack.m_41613_(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
