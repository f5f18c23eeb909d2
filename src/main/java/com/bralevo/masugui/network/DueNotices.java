/*
 * Keeps one due time per player in a concurrent map. Scheduling the same player again replaces the
 * earlier time, and takeDue removes each entry it hands out, so one schedule yields at most one
 * delivery.
 */
package com.bralevo.masugui.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 「一定時間後に一度だけ送る」メッセージのスケジューリング
 * (OutdatedClientNoticeとClientModHint共通の骨格)。
 *
 * プレイヤーごとに送信期限を覚えておき、期限を迎えたものを取り出す。
 */
final class DueNotices {

    private final Map<UUID, Long> dueTimes = new ConcurrentHashMap<>();

    /** nowMillisからdelayMillis後に送る予定を立てる */
    void schedule(UUID playerId, long nowMillis, long delayMillis) {
        dueTimes.put(playerId, nowMillis + delayMillis);
    }

    /** 送られずに終わった予定を忘れる */
    void forget(UUID playerId) {
        dueTimes.remove(playerId);
    }

    /** 期限を迎えた予定を取り出し、送ってよいプレイヤーのリストを返す */
    List<UUID> takeDue(long nowMillis) {
        List<UUID> due = new ArrayList<>();
        Iterator<Map.Entry<UUID, Long>> iterator = dueTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            // An entry is due when its time is at or before now. For example, one scheduled at
            // 1000 with a delay of 4000 is skipped at 4999 and taken at 5000.
            if (entry.getValue() > nowMillis) {
                continue;
            }
            iterator.remove();
            due.add(entry.getKey());
        }
        return due;
    }
}
