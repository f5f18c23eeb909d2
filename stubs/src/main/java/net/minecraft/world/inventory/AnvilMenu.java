// Stand-in for Minecraft 1.18.2's AnvilMenu as a rename table: slots 0 and 1 the inputs, 2 the result
// (the first input renamed to the typed name), then the player's inventory; only the members this mod
// calls or overrides.
package net.minecraft.world.inventory;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends AbstractContainerMenu {
    /** The two input slots; any change recomputes the result. */
    protected final Container f_39769_ = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            m_6640_();
        }
    };
    protected final Container f_39768_ = new SimpleContainer(1);
    private String itemName;
    private int cost;

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39964_, containerId);
        m_38897_(new Slot(f_39769_, 0, 27, 47));
        m_38897_(new Slot(f_39769_, 1, 76, 47));
        m_38897_(new Slot(f_39768_, 0, 134, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public boolean m_8010_(Player player) {
                return cost > 0 && player.f_36078_ >= cost;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                player.f_36078_ -= cost;
                f_39769_.m_6836_(0, ItemStack.f_41583_);
                cost = 0;
                super.m_142406_(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    /** The name typed into the rename field; recomputes the result. */
    public void m_39020_(String name) {
        this.itemName = name;
        m_6640_();
    }

    /**
     * Computes the result: the first input renamed to the typed name, for 1 level; empty when there
     * is no input or the name is blank or unchanged.
     */
    public void m_6640_() {
        ItemStack input = f_39769_.m_8020_(0);
        cost = 0;
        if (input.m_41619_() || itemName == null || itemName.isBlank()
                || itemName.equals(input.m_41786_().getString())) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        ItemStack result = input.m_41777_();
        result.m_41714_(new TextComponent(itemName));
        cost = 1;
        f_39768_.m_6836_(0, result);
    }

    public void setMaximumCost(int cost) {
        this.cost = cost;
    }

    @Override
    public boolean m_5882_(ItemStack carried, Slot slot) {
        return slot.f_40218_ != f_39768_ && super.m_5882_(carried, slot);
    }

    /** There are no blocks here, so no anvil to walk away from. */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** Closing gives the inputs back to the player. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        for (int i = 0; i < 2; i++) {
            ItemStack stack = f_39769_.m_8016_(i);
            if (!stack.m_41619_()) {
                player.m_150109_().add(stack);
            }
        }
    }
}
