/*
 * Holds per-connection client state in three concurrent collections keyed by player UUID: the
 * feature level reported at hello, a manual forced-fallback set, and a vanilla-menus set. A player
 * counts as modded only while present in the first and absent from both sets, while hasClientMod
 * looks at the first alone. Recording a hello also runs the outdated-client check and resends boss
 * bar styles, and toggling fallback hides or resends those styles. remove clears all three
 * collections plus pending notices and boss bar state.
 */
package com.bralevo.masugui.network;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.bossbar.BossBarStyles;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * MOD入りクライアントのプレイヤーを管理する。
 *
 * ClientHelloパケットで名乗ったクライアントを機能レベルとともに記録する。
 * 手動強制fallbackのプレイヤーと「原版Menuを使う」を選んだプレイヤーは
 * 「MOD入り」として扱わない。
 */
public final class PlayerTracker {

    /** MOD入りクライアントの接続ごとの機能レベル */
    private static final Map<UUID, Integer> featureLevels = new ConcurrentHashMap<>();

    /** 手動強制fallbackのプレイヤーセット(永続化しない) */
    private static final Set<UUID> forceFallback = ConcurrentHashMap.newKeySet();

    /** クライアント側の設定「原版Menuを使う」のプレイヤーセット */
    private static final Set<UUID> vanillaMenus = ConcurrentHashMap.newKeySet();

    /**
     * MOD入りクライアントとして記録する。ボスバーのスタイルも再送する。
     */
    public static void markAsModded(UUID playerId, int featureLevel, boolean prefersVanillaMenus) {
        // A repeated hello overwrites the stored level. The hello sets the vanilla-menus flag
        // directly, without the feature level check that setVanillaMenus applies.
        featureLevels.put(playerId, featureLevel);
        setVanillaMenusFlag(playerId, prefersVanillaMenus);
        MasuGuiMod.LOGGER.debug("Player {} has the MasuGUI client mod (feature level {}, vanilla menus {})",
                playerId, featureLevel, prefersVanillaMenus);
        OutdatedClientNotice.onClientHello(playerId, featureLevel);
        BossBarStyles.registry().resend(playerId);
    }

    public static boolean isModded(ServerPlayer player) {
        return isModded(player.m_142081_());
    }

    public static boolean isModded(UUID playerId) {
        return featureLevels.containsKey(playerId) && !forceFallback.contains(playerId)
                && !vanillaMenus.contains(playerId);
    }

    /** このGUI定義を高機能描画できるか */
    public static boolean canRenderEnhanced(ServerPlayer player, GuiDefinition definition) {
        // For example, a modded player at level 2 can render a definition requiring 2 but not one
        // requiring 3. An unknown player reads as level 0 and already fails isModded.
        return isModded(player) && featureLevel(player.m_142081_()) >= definition.requiredFeatureLevel();
    }

    public static int featureLevel(UUID playerId) {
        return featureLevels.getOrDefault(playerId, 0);
    }

    /**
     * MOD入りクライアントとしてハンドシェイク済みか。「原版Menuを使う」や強制fallbackでも真。
     */
    public static boolean hasClientMod(UUID playerId) {
        return featureLevels.containsKey(playerId);
    }

    public static boolean isForcedFallback(UUID playerId) {
        return forceFallback.contains(playerId);
    }

    public static boolean prefersVanillaMenus(UUID playerId) {
        return vanillaMenus.contains(playerId);
    }

    /** 設定の通知を受けて記録する。設定に対応していない機能レベルのクライアントからは無視する */
    public static void setVanillaMenus(UUID playerId, boolean prefersVanillaMenus) {
        // Clients below level 4 are ignored, so a level 3 client keeps whatever its hello set. An
        // unknown player reads as 0 and is ignored as well.
        if (featureLevel(playerId) < MasuGuiNetwork.SETTINGS_FEATURE_LEVEL) {
            MasuGuiMod.LOGGER.debug("Ignored a vanilla menus choice from {} (feature level {})", playerId, featureLevel(playerId));
            return;
        }
        setVanillaMenusFlag(playerId, prefersVanillaMenus);
    }

    private static void setVanillaMenusFlag(UUID playerId, boolean prefersVanillaMenus) {
        if (prefersVanillaMenus) {
            vanillaMenus.add(playerId);
        } else {
            vanillaMenus.remove(playerId);
        }
    }

    /** 手動強制fallbackのON/OFF。trueなら有効になった */
    public static boolean toggleForceFallback(UUID playerId) {
        // Set.remove reports whether the player was present, which decides the direction of the
        // toggle in a single step.
        if (forceFallback.remove(playerId)) {
            // 解除したのでボスバーのスタイルを再送する
            BossBarStyles.registry().resend(playerId);
            return false;
        } else {
            forceFallback.add(playerId);
            // 強制fallback中はボスバーのスタイルを隠す
            BossBarStyles.registry().hideAll(playerId);
            return true;
        }
    }

    /** プレイヤー切断時の状態削除 */
    public static void remove(UUID playerId) {
        featureLevels.remove(playerId);
        forceFallback.remove(playerId);
        vanillaMenus.remove(playerId);
        OutdatedClientNotice.forget(playerId);
        ClientModHint.forget(playerId);
        BossBarStyles.registry().forget(playerId);
    }
}
