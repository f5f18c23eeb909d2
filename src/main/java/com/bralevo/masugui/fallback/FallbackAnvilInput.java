package com.bralevo.masugui.fallback;

import com.bralevo.masugui.session.GuiSession;
import com.bralevo.masugui.session.GuiSessionManager;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FallbackAnvilInput {
    /**
     * Opens the rename input for a session-bound player: suspends the
     * session for the duration (see {@link GuiSession#setSuspended}), and
     * afterwards returns the player to the session's container, whether
     * a value was submitted or the input was cancelled.
     */
    public static void openForSession(ServerPlayer player, GuiSession session, String title,
                                      String currentValue, BiConsumer<ServerPlayer, String> onSubmit) {
        // The session stays suspended while the input is open. Both callbacks lift the suspension
        // before anything else runs.
        session.setSuspended(true);
        open(player, title, currentValue,
                (p, value) -> {
                    // The suspension is lifted before onSubmit runs, so the handler sees an active
                    // session.
                    session.setSuspended(false);
                    onSubmit.accept(p, value);
                    returnToChest(p, session);
                },
                p -> {
                    session.setSuspended(false);
                    returnToChest(p, session);
                });
    }

    // Reopens the session's chest only while the session is current and the
    // player is still on this input or on the inventory menu.
    private static void returnToChest(ServerPlayer player, GuiSession session) {
        if (!GuiSessionManager.isCurrent(session)) {
            return;
        }
        // The player is already on a fallback chest, so there is nothing to reopen.
        if (player.f_36096_ instanceof FallbackMenu) {
            return;
        }
        // Any other menu opened in the meantime, for example by onSubmit, is left open.
        if (player.f_36096_ instanceof AnvilInputMenu
                || player.f_36096_ == player.f_36095_) {
            FallbackGuiMapper.openFallback(player, session);
        }
    }

    public static void open(ServerPlayer player, String title, String currentValue,
                            BiConsumer<ServerPlayer, String> onSubmit, Consumer<ServerPlayer> onCancel) {
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return new TextComponent(title).m_130940_(ChatFormatting.DARK_GRAY);
            }

            @Override
            public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player p) {
                return new AnvilInputMenu(windowId, playerInventory, player, currentValue, onSubmit, onCancel);
            }
        });
    }

    /**
     * An anvil used as a text input: taking the result submits the typed
     * name, closing it cancels; clicks on the anvil's own slots and
     * quick-moves are rejected.
     */
    static final class AnvilInputMenu extends AnvilMenu implements MasuGuiMenu {
        private final BiConsumer<ServerPlayer, String> onSubmit;
        private final Consumer<ServerPlayer> onCancel;

        private static final int RESULT_SLOT = 2;
        private static final String EMPTY_INPUT = " ";

        private String capturedText;
        private boolean submitted;

        AnvilInputMenu(int windowId, Inventory playerInventory, ServerPlayer player,
                       String currentValue,
                       BiConsumer<ServerPlayer, String> onSubmit, Consumer<ServerPlayer> onCancel) {
            super(windowId, playerInventory, ContainerLevelAccess.m_39289_(player.m_183503_(), player.m_142538_()));
            this.onSubmit = onSubmit;
            this.onCancel = onCancel;
            this.capturedText = currentValue;

            // Seed the rename input with an item named after the current
            // value, or a single space when there is none.
            ItemStack placeholder = new ItemStack(Items.f_42516_);
            // A single space keeps the seeded name non-empty, and trimming on submit turns it back
            // into "".
            placeholder.m_41714_(new TextComponent(currentValue.isEmpty() ? EMPTY_INPUT : currentValue));
            this.m_38853_(0).m_5852_(placeholder);
        }

        @Override
        public void m_39020_(String name) {
            // A null name is stored as "", so a later trim never sees null.
            capturedText = name != null ? name : "";
            super.m_39020_(name);
        }

        @Override
        public void m_6640_() {
            // Renaming here costs nothing.
            super.m_6640_();
            // The cost is zeroed after super has computed it; reversing the order would restore
            // the computed cost.
            this.setMaximumCost(0);
        }

        @Override
        public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
            // The submitted flag ensures that repeated result clicks and the later close submit
            // only once.
            if (slotId == RESULT_SLOT && player instanceof ServerPlayer serverPlayer) {
                if (submitted) {
                    return;
                }
                submitted = true;
                // Example: an untouched seed of " " submits as "".
                String value = capturedText != null ? capturedText.trim() : "";
                // The inputs are cleared before the menu closes, so the placeholder item is never
                // returned to the player.
                clearInputs();
                // Submit on the next server task, then close this menu if it
                // is still the open one.
                serverPlayer.m_20194_().execute(() -> {
                    onSubmit.accept(serverPlayer, value);
                    if (serverPlayer.f_36096_ == this) {
                        serverPlayer.m_6915_();
                    }
                });
                return;
            }
            // Other clicks on the anvil's own slots are ignored.
            if (slotId >= 0 && slotId <= RESULT_SLOT) {
                return;
            }
            super.m_150399_(slotId, button, clickType, player);
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            // Quick-moves are refused, so shift-clicks move nothing.
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_5882_(ItemStack stack, Slot slot) {
            // Only player-inventory slots, the ones past the result slot, take part in this check.
            return slot.f_40219_ > RESULT_SLOT && super.m_5882_(stack, slot);
        }

        @Override
        public boolean m_6875_(Player player) {
            // Always valid: the anvil exists only as a menu, so distance or block checks must not
            // close it.
            return true;
        }

        @Override
        public void m_6877_(Player player) {
            // The inputs are cleared before super runs, so closing never returns the placeholder
            // to the player.
            clearInputs();
            super.m_6877_(player);
            // Closing without a submission cancels the input.
            if (!submitted && player instanceof ServerPlayer serverPlayer) {
                // Marking the menu submitted ensures onCancel runs at most once and never after a
                // submission.
                submitted = true;
                serverPlayer.m_20194_().execute(() -> onCancel.accept(serverPlayer));
            }
        }

        private void clearInputs() {
            f_39769_.m_6836_(0, ItemStack.f_41583_);
            f_39769_.m_6836_(1, ItemStack.f_41583_);
            f_39768_.m_6836_(0, ItemStack.f_41583_);
        }
    }
}
