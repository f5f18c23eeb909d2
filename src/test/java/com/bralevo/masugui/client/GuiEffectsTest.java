/*
 * Drives one small MasuGui on the in-process client and checks what its effect calls do. The first
 * test opens it as an enhanced screen, fires a cell animation, two sounds and a reward reveal,
 * then reads the drawn lines and the sound manager's played list at set times. The second opens it
 * again after /masugui fallback has switched the player to chests, and checks that the same calls
 * add no sound. close() runs after each test so the next one starts with no screen open.
 */
package com.bralevo.masugui.client;

import static com.bralevo.masugui.client.ModdedClient.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bralevo.masugui.api.MasuGui;
import com.bralevo.masugui.element.ItemGrid;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Effects called on an open MasuGui reach its enhanced screen; a chest or another GUI gets none. */
class GuiEffectsTest {
    private final ServerPlayer player = ModdedClient.player();
    private final SoundManager sounds = Minecraft.m_91087_().m_91106_();
    /**
     * One grid of two cells, both holding the same item, so cell 1 is a baseline that must draw
     * exactly as before while cell 0 is animated.
     */
    private final MasuGui gui = MasuGui.create("effectstest:effects").size(120, 60).add(new ItemGrid("grid", 10, 10, 2, 1)
            .items(List.of(new ItemStack(Items.f_42415_), new ItemStack(Items.f_42415_))));

    @AfterEach
    void close() {
        ModdedClient.closeAll();
    }

    @Test
    void cellAnimationSoundAndRewardRevealReachTheScreen() {
        gui.openFor(player);
        List<String> cells = icons();
        // Counted before the calls, so the later checks look only at sounds this test added,
        // whatever earlier tests left in the list.
        int played = sounds.played().size();
        // A 10 000 ms duration keeps the animation running when the screen is read 100 ms later.
        gui.triggerCellAnimation(player, "grid", 0, "SCALE_UP", 0xFFFFFFFF, 10_000);
        gui.playSound(player, "minecraft:ui.button.click", 1F, 1.5F);
        gui.playSound(player, "Not An Id!", 1F, 1F);
        // Start of the reveal. The later waits subtract the time already spent from this mark, so
        // each probe lands at a fixed offset (about 1100, 4650 and 5100 ms) however long the
        // asserts in between took.
        long shown = System.currentTimeMillis();
        gui.showRewardReveal(player, new ItemStack(Items.f_42415_), "Jackpot", 0xFF00FF00);
        HOST.waitMs(100);

        assertNotEquals(cells.get(0), icons().get(0), "cell 0 drawn at half size");
        assertEquals(cells.get(1), icons().get(1), "cell 1 untouched");
        assertEquals(played + 1, sounds.played().size(), "the unparsable id is skipped");
        SimpleSoundInstance sound = sounds.played().get(played);
        assertEquals("SoundEvent[minecraft:ui.button.click] 1.5", sound.sound() + " " + sound.pitch());
        // An "(alpha n)" suffix marks text drawn at partial opacity; the same text without it is
        // drawn fully.
        assertTrue(HOST.render().stream().anyMatch(line -> line.matches("\\d+,\\d+ Jackpot \\(alpha \\d+\\)")), "fading in");
        HOST.waitMs(1000);
        assertTrue(HOST.render().stream().anyMatch(line -> line.endsWith(" Jackpot")), "over the screen");
        HOST.waitMs(4650 - (System.currentTimeMillis() - shown));
        assertTrue(HOST.render().stream().anyMatch(line -> line.matches("\\d+,\\d+ Jackpot \\(alpha \\d+\\)")), "fading out");
        HOST.waitMs(5100 - (System.currentTimeMillis() - shown));
        assertFalse(HOST.render().stream().anyMatch(line -> line.contains("Jackpot")), "gone after 5 s");
    }

    @Test
    void anotherGuiOrAChestGetsNothing() {
        int played = sounds.played().size();
        gui.openFor(player);
        MasuGui.create("effectstest:other").playSound(player, "minecraft:ui.button.click", 1F, 1F);
        // The command toggles forced fallback on, and the finally block runs it again to toggle it
        // off, so later tests see enhanced screens again.
        ModdedClient.run("/masugui fallback");
        try {
            gui.openFor(player);
            assertNull(HOST.screen());
            assertFalse(HOST.describeMenu(player).isEmpty(), "shown as a chest");
            gui.playSound(player, "minecraft:ui.button.click", 1F, 1F);
            gui.showRewardReveal(player, new ItemStack(Items.f_42415_), "Jackpot", 0xFF00FF00);
            gui.triggerCellAnimation(player, "grid", 0, "PULSE", 0xFFFFFFFF, 400);
            HOST.tick();
            assertEquals(played, sounds.played().size());
        } finally {
            ModdedClient.run("/masugui fallback");
        }
    }

    private static List<String> icons() {
        return HOST.render().stream().filter(line -> line.endsWith(" [item.minecraft.diamond]")).toList();
    }
}
