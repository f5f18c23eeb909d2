/*
 * Turns the elements of a session's GUI definition into merchant trade offers and shows them in a
 * MerchantMenu backed by an in-memory Merchant stub. open builds the offers once and gives that
 * same list to FakeMerchant. It then passes an anonymous MenuProvider whose factory binds the
 * trading player before creating the MerchantMenu. After that call, if the player's current
 * container is a MerchantMenu, the offers are set again and sent with m_7662_. buildOffers maps
 * ItemGrid items, ItemDisplay and Button elements to offers and skips any other element type,
 * while FakeMerchant holds only the player and the offer list.
 */
package com.bralevo.masugui.fallback;

import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.element.Button;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.element.ItemDisplay;
import com.bralevo.masugui.element.ItemGrid;
import com.bralevo.masugui.session.GuiSession;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Fallback: MASYU GUIを通常のMerchantMenu（村人GUI）として開く。
 * 新システムのElementをMerchantOfferに変換するか、
 * 変換できない場合はシンプルなメッセージ付きのダミーGUIを表示する。
 *
 * ItemGrid / ItemDisplay → 売り物のオファー、
 * Button → ラベル名付きのオファーとして近似変換する。
 */
public final class FallbackMerchant {

    /**
     * 指定プレイヤーにフォールバックGUIを開く。
     * GuiDefinitionの内容をMerchantOffersに変換し、
     * MerchantMenuとして開く。
     */
    public static void open(ServerPlayer player, GuiSession session) {
        GuiDefinition def = session.definition();
        // Building the offers first means the same MerchantOffers instance is both the merchant's
        // initial list and the list sent to the client below.
        MerchantOffers offers = buildOffers(def.elements());

        FakeMerchant merchant = new FakeMerchant(offers);
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return def.title();
            }

            @Override
            public AbstractContainerMenu m_7208_(int windowId,
                                                 Inventory playerInventory,
                                                 Player menuPlayer) {
                // Binding menuPlayer here makes m_7962_ return that player for as long as the menu
                // uses this merchant.
                merchant.m_7189_(menuPlayer);
                return new MerchantMenu(windowId, playerInventory, merchant);
            }
        });

        // Offers are sent only when the container current after the provider call is a
        // MerchantMenu, so with any other container type nothing is sent.
        if (player.f_36096_ instanceof MerchantMenu merchantMenu) {
            merchant.m_6255_(offers);
            // オファー一覧をクライアントへ送信
            player.m_7662_(player.f_36096_.f_38840_, offers, 1, 0, false, false);
        }
    }

    // ── 変換ロジック ──

    private static MerchantOffers buildOffers(List<GuiElement> elements) {
        // Offers follow element order: one per ItemGrid item, one per ItemDisplay and one per
        // Button. For example, a three-item grid followed by one Button gives four offers.
        MerchantOffers offers = new MerchantOffers();

        for (GuiElement element : elements) {
            if (element instanceof ItemGrid grid) {
                // ItemGrid の各アイテムを売り物とするオファーに変換
                for (int i = 0; i < grid.items().size(); i++) {
                    // ItemStack.copy gives the offer a result stack separate from the stack the
                    // grid holds.
                    ItemStack result = grid.items().get(i).copy();
                    // 代替入力: 既定は空（後で紙に置き換える）
                    ItemStack cost = new ItemStack(net.minecraft.world.item.Items.f_41852_);
                    // Tooltips match items by index, so with three items and two tooltip lists,
                    // the item at index 2 keeps the f_41852_ cost, which is swapped out when the
                    // offer is added.
                    if (!grid.customTooltips().isEmpty() && i < grid.customTooltips().size()) {
                        var tooltip = grid.customTooltips().get(i);
                        if (tooltip != null && !tooltip.isEmpty()) {
                            // Only the first line of the matching tooltip is used, as the custom
                            // name of the f_42516_ cost stack.
                            cost = new ItemStack(
                                    net.minecraft.world.item.Items.f_42516_);
                            cost.m_41714_(tooltip.get(0));
                        }
                    }
                    // コストが空なら紙に置き換える（無限在庫、経験値0）
                    offers.add(new MerchantOffer(
                            cost.m_41619_() ? new ItemStack(
                                    net.minecraft.world.item.Items.f_42516_) : cost,
                            result,
                            Integer.MAX_VALUE, 0, 0f));
                }
            } else if (element instanceof ItemDisplay display) {
                // This uses the same offer shape as grid items: an f_42516_ cost, a copied result,
                // Integer.MAX_VALUE uses, zero experience and a zero price multiplier.
                offers.add(new MerchantOffer(
                        new ItemStack(net.minecraft.world.item.Items.f_42516_),
                        display.item().copy(),
                        Integer.MAX_VALUE, 0, 0f));
            } else if (element instanceof Button button) {
                // Buttonはラベル名付きのアイテムとして表示
                ItemStack costStack = new ItemStack(
                        net.minecraft.world.item.Items.f_42516_);
                // The result is also an f_42516_ stack, and the button label becomes its custom
                // name. Only the label is carried over from the Button.
                ItemStack result = new ItemStack(
                        net.minecraft.world.item.Items.f_42516_);
                result.m_41714_(button.label());
                offers.add(new MerchantOffer(costStack, result,
                        Integer.MAX_VALUE, 0, 0f));
            }
        }

        // 空のオファーリストは防ぐ
        if (offers.isEmpty()) {
            // The placeholder keeps the list non-empty when no element produced an offer, and its
            // use limit is 0, unlike the other offers.
            ItemStack placeholder = new ItemStack(
                    net.minecraft.world.item.Items.f_42127_);
            placeholder.m_41714_(new net.minecraft.network.chat.TextComponent("No items"));
            offers.add(new MerchantOffer(
                    new ItemStack(net.minecraft.world.item.Items.f_42516_),
                    placeholder,
                    0, 0, 0f));
        }

        return offers;
    }

    // ── 偽のMerchant実装 ──

    private static class FakeMerchant implements Merchant {
        /**
         * Stays null until m_7189_ runs inside the menu factory.
         */
        private Player tradingPlayer;
        /**
         * Not final, so m_6255_ can replace the list after construction.
         */
        private MerchantOffers offers;

        FakeMerchant(MerchantOffers offers) {
            this.offers = offers;
        }

        @Override
        public void m_7189_(@Nullable Player player) {
            this.tradingPlayer = player;
        }

        @Nullable
        @Override
        public Player m_7962_() {
            return tradingPlayer;
        }

        @Override
        public MerchantOffers m_6616_() {
            return offers;
        }

        @Override
        public void m_6255_(MerchantOffers offers) {
            this.offers = offers;
        }

        /**
         * This override and the next three leave no state behind: m_6996_, m_7713_ and m_6621_ do
         * nothing, and m_7809_ always returns 0.
         */
        @Override
        public void m_6996_(MerchantOffer offer) { /* no-op */ }

        @Override
        public void m_7713_(ItemStack val) { /* no-op */ }

        @Override
        public int m_7809_() { return 0; }

        @Override
        public void m_6621_(int xp) { /* no-op */ }

        @Override
        public boolean m_7826_() { return false; }

        @Override
        public net.minecraft.sounds.SoundEvent m_7596_() {
            return net.minecraft.sounds.SoundEvents.f_12509_;
        }

        @Override
        public boolean m_183595_() { return false; }
    }
}
