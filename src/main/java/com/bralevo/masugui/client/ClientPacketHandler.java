/*
 * Turns clientbound packets into client-side effects: opening, updating and closing data-driven
 * GUIs, driving editor screens, playing GUI effects, and forwarding boss-bar styles and settings.
 * Close and open cooperate through the saved cursor fields: a close records position and time, and
 * an open within one second puts the cursor back there, using the record at most once. Every
 * change of GUI passes through resetEffects and then ClientGuiState.enter, which restores the
 * incoming GUI's remembered scroll. Updates and effects apply only while a DataDrivenScreen with
 * the matching GUI id is held.
 */
package com.bralevo.masugui.client;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.api.GuiDefinition;
import com.bralevo.masugui.client.animation.AnimatedProperty;
import com.bralevo.masugui.client.animation.AnimationManager;
import com.bralevo.masugui.client.animation.Easing;
import com.bralevo.masugui.client.animation.ElementAnimation;
import com.bralevo.masugui.client.editor.EditorScreen;
import com.bralevo.masugui.client.effect.CellAnimationManager;
import com.bralevo.masugui.client.effect.RewardRevealRenderer;
import com.bralevo.masugui.client.hud.ClientBossBarStyles;
import com.bralevo.masugui.client.screen.DataDrivenScreen;
import com.bralevo.masugui.client.settings.MasuGuiSettingsScreen;
import com.bralevo.masugui.network.ClientboundPacketHandler;
import com.bralevo.masugui.network.packets.BossBarStylePacket;
import com.bralevo.masugui.network.packets.ClientSettingPacket;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.network.packets.GuiEffectPacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side inbound packet handling, installed via {@code ClientPacketWork}.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPacketHandler implements ClientboundPacketHandler {

    /**
     * The cursor position (raw GLFW) captured when the server closed a GUI, restored
     * when the next GUI opens within a second.
     */
    private double savedCursorX = Double.NaN;
    private double savedCursorY = Double.NaN;
    /** {@link System#currentTimeMillis()} of the capture; a stale position is dropped. */
    private long savedCursorTime;

    /**
     * Decodes the definition first, then either rebinds a DataDrivenScreen already held in
     * f_91080_ or builds a new one; scroll state and running animations carry over only when the
     * incoming guiId equals the held screen's id.
     */
    @Override
    public void handleOpenGui(CompoundTag definitionNbt) {
        GuiDefinition definition = GuiDefinition.fromNbt(definitionNbt);
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91080_ instanceof DataDrivenScreen existingScreen) {
            boolean sameGui = existingScreen.getGuiId().equals(definition.guiId());
            if (sameGui) {
                // Same GUI arriving again: drop state the new definition no longer
                // backs, keep the rest and the running animations.
                ClientGuiState.retainFor(definition);
            } else {
                // A different GUI: clear everything left over from the previous one.
                resetEffects();
                // Runs after resetEffects on purpose: reset stashes the departing GUI's scroll and
                // clears the live offsets, so entering first would have the restored offsets wiped
                // straight away.
                ClientGuiState.enter(definition.guiId());
            }
            existingScreen.replaceDefinition(definition, sameGui);
            // Animations are installed only for a different GUI; on the same GUI the running ones
            // keep playing even if the new definition declares some.
            if (!sameGui) {
                applyAnimations(definition);
            }
            return;
        }

        // Open a fresh data-driven screen. If another screen was open, keep the
        // cursor where it is.
        boolean restoreCursor = mc.f_91080_ != null;
        long window = mc.m_91268_().m_85439_();
        double[] cursorX = new double[1], cursorY = new double[1];
        // The current position is read every time so that, when another screen was open, the same
        // coordinates can be written back once the new screen is set.
        GLFW.glfwGetCursorPos(window, cursorX, cursorY);
        // Shortly after a server-side close, put the cursor back where it was then.
        if (!restoreCursor && !Double.isNaN(savedCursorX)
                && System.currentTimeMillis() - savedCursorTime < 1000) {
            // Example: a close recorded at 10,000 ms and an open at 10,600 ms gives 600 < 1000, so
            // the saved position wins; an open at 11,200 ms gives 1200, and with no screen open
            // the cursor is not set at all.
            cursorX[0] = savedCursorX;
            cursorY[0] = savedCursorY;
            restoreCursor = true;
        }
        // Cleared on every fresh open, used or not, so a later open never reuses it; when another
        // screen was open the saved position is discarded unused.
        savedCursorX = Double.NaN;
        savedCursorY = Double.NaN;
        resetEffects();
        ClientGuiState.enter(definition.guiId());
        mc.m_91152_(new DataDrivenScreen(definition));
        if (restoreCursor) {
            GLFW.glfwSetCursorPos(window, cursorX[0], cursorY[0]);
        }
        applyAnimations(definition);
    }

    /**
     * Drops every cue that belongs to the GUI that was just left: input state, element
     * animations, cell effects, and the reward reveal.
     */
    private static void resetEffects() {
        // Besides clearing, reset stashes the departing GUI's scroll offsets under its id before
        // dropping them, so they can be restored on a later enter.
        ClientGuiState.reset();
        AnimationManager.clear();
        CellAnimationManager.clear();
        RewardRevealRenderer.clear();
    }

    /**
     * Installs the GUI's declared animations, replacing the previous ones. A definition
     * without animations leaves the running ones untouched.
     */
    private static void applyAnimations(GuiDefinition definition) {
        if (definition.animations().isEmpty()) {
            return;
        }
        // Clearing before adding makes the new list replace the previous one instead of stacking
        // on it.
        AnimationManager.clear();
        for (var anim : definition.animations()) {
            var property = AnimatedProperty.fromName(anim.property());
            // An unrecognised property name skips only that entry, with a warning; the remaining
            // animations are still added.
            if (property == null) {
                MasuGuiMod.LOGGER.warn("Unknown animation property '{}' for element '{}'",
                        anim.property(), anim.elementId());
                continue;
            }
            Easing easing = Easing.fromName(anim.easing());
            ElementAnimation.PlayMode playMode;
            // The name is upper-cased with Locale.ROOT to match enum constants whatever its case
            // or the system locale; a name with no matching constant falls back to PLAY_ONCE.
            try {
                playMode = ElementAnimation.PlayMode.valueOf(
                        anim.playMode().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                playMode = ElementAnimation.PlayMode.PLAY_ONCE;
            }
            AnimationManager.addAnimation(
                    new ElementAnimation(
                            anim.elementId(), property, anim.from(), anim.to(), anim.durationMs(),
                            easing, playMode));
        }
    }

    @Override
    public void handleUpdateGui(String guiId, ListTag updatedElements) {
        Minecraft mc = Minecraft.m_91087_();
        // Updates for a GUI other than the held one, or arriving with no DataDrivenScreen held,
        // are dropped without effect.
        if (mc.f_91080_ instanceof DataDrivenScreen screen
                && screen.getGuiId().equals(guiId)) {
            screen.updateElements(updatedElements);
        }
    }

    @Override
    public void handleEditorOpen(EditorOpenPacket packet) {
        Minecraft.m_91087_().m_91152_(new EditorScreen(packet));
    }

    @Override
    public void handleEditorPreview(EditorPreviewPacket packet) {
        if (Minecraft.m_91087_().f_91080_ instanceof EditorScreen editor) {
            editor.applyPreview(packet);
        }
    }

    @Override
    public void handleGuiEffect(String guiId, GuiEffectPacket.EffectType effectType, CompoundTag data) {
        Minecraft mc = Minecraft.m_91087_();
        // Effects are scoped to one GUI: unless the held screen is a DataDrivenScreen with this
        // guiId, the effect is dropped.
        if (!(mc.f_91080_ instanceof DataDrivenScreen screen)
                || !screen.getGuiId().equals(guiId)) {
            return;
        }
        switch (effectType) {
            case CELL_ANIMATION -> {
                String elementId = data.m_128461_("ElementId");
                int cellIndex = data.m_128451_("CellIndex");
                String animName = data.m_128461_("Animation");
                // Optional tags fall back to defaults: 0xFFFFFFFF when Color is absent and 400 ms
                // when DurationMs is absent.
                int color = data.m_128441_("Color") ? data.m_128451_("Color") : 0xFFFFFFFF;
                long durationMs = data.m_128441_("DurationMs") ? data.m_128454_("DurationMs") : 400L;
                
                // Map string animation names to enum
                CellAnimationManager.CellAnimationType animType;
                // An animation name with no matching constant falls back to PULSE instead of
                // failing the whole packet.
                try {
                    animType = CellAnimationManager.CellAnimationType
                        .valueOf(animName.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    animType = CellAnimationManager.CellAnimationType.PULSE;
                }
                
                CellAnimationManager.triggerCellAnimation(
                    elementId, cellIndex, animType, color, durationMs);
            }
            case SOUND -> {
                String soundId = data.m_128461_("Sound");
                float volume = data.m_128441_("Volume") ? data.m_128457_("Volume") : 1.0f;
                float pitch = data.m_128441_("Pitch") ? data.m_128457_("Pitch") : 1.0f;
                
                ResourceLocation soundLoc = ResourceLocation.m_135820_(soundId);
                // When m_135820_ yields null for the Sound string, no sound is played.
                if (soundLoc != null) {
                    SoundEvent soundEvent = new SoundEvent(soundLoc);
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                        soundEvent, pitch, volume));
                }
            }
            case REWARD_REVEAL -> {
                // Show a temporary reward reveal overlay
                ItemStack item = data.m_128441_("Item") 
                    ? ItemStack.m_41712_(data.m_128469_("Item"))
                    : ItemStack.f_41583_;
                    
                // Without Title or Color the reveal shows "You Won!" in 0xFFFFAA00, the same value
                // as ClientGuiState.DEFAULT_ACCENT.
                String titleStr = data.m_128441_("Title") ? data.m_128461_("Title") : "You Won!";
                int color = data.m_128441_("Color") ? data.m_128451_("Color") : 0xFFFFAA00;
                
                Component title = new TextComponent(titleStr);
                
                RewardRevealRenderer.showReward(item, title, color);
            }
        }
    }

    @Override
    public void handleBossBarStyle(BossBarStylePacket packet) {
        ClientBossBarStyles.apply(packet);
    }

    @Override
    public void handleClientSetting(ClientSettingPacket packet) {
        ClientSettings.apply(packet);
    }

    @Override
    public void handleOpenSettings() {
        Minecraft.m_91087_().m_91152_(new MasuGuiSettingsScreen());
    }

    @Override
    public void handleCursorItem(ItemStack cursorItem) {
        // Only a data-driven GUI owns a cursor stack.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DataDrivenScreen screen) {
            screen.setCursorItem(cursorItem);
        }
    }

    @Override
    public void handleCloseGui(String guiId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof DataDrivenScreen screen) {
            // An empty guiId closes whichever DataDrivenScreen is held; a non-empty one closes it
            // only on a match, and other kinds of screen are never closed here.
            if (guiId.isEmpty() || screen.getGuiId().equals(guiId)) {
                // Capture the cursor before the screen is cleared; it is restored if
                // another GUI opens shortly after (see savedCursorX).
                long window = mc.m_91268_().m_85439_();
                double[] x = new double[1], y = new double[1];
                GLFW.glfwGetCursorPos(window, x, y);
                savedCursorX = x[0];
                savedCursorY = y[0];
                // This time starts the one-second window that handleOpenGui checks before reusing
                // the position.
                savedCursorTime = System.currentTimeMillis();
                // Wipe the departing GUI's runtime state so the next one opens clean.
                resetEffects();
                mc.m_91152_(null);
            }
        }
    }
}
