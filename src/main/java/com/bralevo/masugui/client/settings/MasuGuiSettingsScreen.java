package com.bralevo.masugui.client.settings;

import com.bralevo.masugui.MasuGuiClientConfig;
import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.client.api.MasuGuiSettings;
import com.bralevo.masugui.client.api.MasuGuiTheme;
import com.bralevo.masugui.client.api.SettingsChoice;
import com.bralevo.masugui.client.api.ThemePainter;
import com.bralevo.masugui.client.api.ThemePart;
import com.bralevo.masugui.client.api.ThemeSetting;
import com.bralevo.masugui.client.api.WindowFrame;
import com.bralevo.masugui.client.hud.BossBarMode;
import com.bralevo.masugui.client.screen.ScreenBackdrop;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.packets.VanillaMenusPacket;
import com.bralevo.masugui.util.HandlerFailures;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;

/** The small MasuGUI settings screen. */
@OnlyIn(Dist.CLIENT)
public final class MasuGuiSettingsScreen extends Screen {

    private static final int BODY_WIDTH = 216;
    private static final int INSET = 6;
    private static final int DESCRIPTION_GAP = 3;
    /**
     * The layout offers two row heights. Full rows leave room for a
     * description under each button; when they would not fit the screen, the
     * rows compact and the descriptions are left out.
     */
    private static final int ROW_STEP = 36;
    private static final int COMPACT_ROW_STEP = 20;
    private static final int SCREEN_MARGIN = 4;
    private static final float TITLE_SCALE = 2.0F;

    private final List<SettingsChoice<?>> choices = new ArrayList<>();
    /**
     * Rebuilt on every init, one row per choice in the same order, so rows.get(i) matches
     * choices.get(i).
     */
    private final List<Row<?>> rows = new ArrayList<>();
    private WindowFrame frame;
    private boolean compact;

    /**
     * A built row and the pieces needed to re-describe it. The description is
     * rendered every frame from the button's own selected value, so pressing
     * changes it on the spot, and no second widget has to mirror the current
     * value by hand.
     */
    private record Row<T>(SettingsChoice<T> choice, SettingsCycleButton<T> button) {
        /**
         * Throws whenever the choice's description function throws. describe() catches that.
         */
        String description() {
            return choice.description().apply(button.selected());
        }
    }

    public MasuGuiSettingsScreen() {
        super(new TextComponent("MasuGUI settings"));
        // MasuGUI's own choices come first, so added choices always sit below them.
        choices.addAll(ownChoices());
        choices.addAll(MasuGuiSettings.addedChoices());
    }

    /** MasuGUI's own choices, built the same way as added ones. */
    private static List<SettingsChoice<?>> ownChoices() {
        return List.of(
                SettingsChoice.of("masugui:theme", "Theme",
                        List.of(ThemeSetting.values()), MasuGuiTheme::setting,
                        MasuGuiSettingsScreen::themeName, MasuGuiSettingsScreen::themeDescription,
                        MasuGuiTheme::setSetting),
                SettingsChoice.of("masugui:boss_bars", "Boss bars",
                        List.of(BossBarMode.values()), MasuGuiClientConfig.BOSS_BARS::get,
                        MasuGuiSettingsScreen::bossBarName, MasuGuiSettingsScreen::bossBarDescription,
                        MasuGuiSettingsScreen::chooseBossBars),
                SettingsChoice.of("masugui:menus", "Menus",
                        List.of(MenuMode.values()), MasuGuiClientConfig.MENUS::get,
                        MasuGuiSettingsScreen::menuName, MasuGuiSettingsScreen::menuDescription,
                        MasuGuiSettingsScreen::chooseMenus));
    }

    @Override
    protected void m_7856_() {
        // Compact mode is decided against the full row step. With the three own choices, the full
        // body is 6 + 3 * 36 + 16 + 6 = 136 and the compact body is 6 + 3 * 20 + 16 + 6 = 88.
        int extraHeight = WindowFrame.extraHeight(false);
        // Compact rows when the full layout would not fit the screen height
        // with a margin at top and bottom.
        compact = bodyHeight(ROW_STEP) + extraHeight > f_96544_ - SCREEN_MARGIN * 2;
        int bodyHeight = bodyHeight(rowStep());
        // The outer box is 20 wider than BODY_WIDTH, so 236, and is centred horizontally.
        int outerWidth = BODY_WIDTH + WindowFrame.EXTRA_WIDTH;
        int outerHeight = bodyHeight + extraHeight;
        frame = WindowFrame.ofOuterBox((f_96543_ - outerWidth) / 2,
                Math.max(0, (f_96544_ - outerHeight) / 2), outerWidth, outerHeight, false);

        int left = frame.bodyLeft() + INSET;
        int buttonWidth = frame.bodyWidth() - INSET * 2;
        // Cleared so that a re-init after a resize does not keep rows from the previous layout.
        rows.clear();
        for (int index = 0; index < choices.size(); index++) {
            Row<?> row = row(choices.get(index), left, rowTop(index), buttonWidth);
            rows.add(row);
            m_142416_(row.button());
        }
        // Done takes the slot after the last choice, which bodyHeight reserves with
        // SettingsButton.HEIGHT.
        int doneY = rowTop(choices.size());
        m_142416_(new SettingsButton(left, doneY, buttonWidth, new TextComponent("Done"),
                ThemePart.ButtonStyle.PRIMARY, button -> m_7379_()));
    }

    /**
     * Both insets plus one step per choice plus the Done button. Each step already includes the
     * gap below its button.
     */
    private int bodyHeight(int rowStep) {
        return INSET + choices.size() * rowStep + SettingsButton.HEIGHT + INSET;
    }

    private int rowStep() {
        return compact ? COMPACT_ROW_STEP : ROW_STEP;
    }

    private static <T> Row<T> row(SettingsChoice<T> choice, int x, int y, int width) {
        SettingsCycleButton<T> button = new SettingsCycleButton<>(x, y, width, choice.label(),
                choice.values(), guardedCurrent(choice), choice.valueName(),
                guardedApply(choice));
        return new Row<>(choice, button);
    }

    /**
     * A current() that throws would take the whole screen down while it opens.
     * A row that cannot read its own value shows the first choice instead; the
     * row is broken, the screen is not.
     */
    private static <T> Supplier<T> guardedCurrent(SettingsChoice<T> choice) {
        return () -> {
            try {
                return choice.current().get();
            } catch (RuntimeException failure) {
                // Failures that rethrowIfFatal passes on keep propagating. Only the rest are
                // logged and replaced.
                HandlerFailures.rethrowIfFatal(failure);
                MasuGuiMod.LOGGER.error("Settings row {} could not read its value", choice.id(), failure);
                // values is never empty here, because the button constructor rejects an empty list
                // before its first read.
                return choice.values().get(0);
            }
        };
    }

    /**
     * apply() belongs to the choice's owner. A throw from it is logged and the
     * selection simply does not stick.
     */
    private static <T> Consumer<T> guardedApply(SettingsChoice<T> choice) {
        return value -> {
            try {
                choice.apply().accept(value);
            } catch (RuntimeException failure) {
                HandlerFailures.rethrowIfFatal(failure);
                MasuGuiMod.LOGGER.error("Settings row {} could not save {}", choice.id(), value, failure);
            }
        };
    }

    private int rowTop(int row) {
        return frame.bodyTop() + INSET + row * rowStep();
    }

    private static void chooseBossBars(BossBarMode mode) {
        MasuGuiClientConfig.BOSS_BARS.set(mode);
        MasuGuiClientConfig.BOSS_BARS.save();
    }

    private static void chooseMenus(MenuMode mode) {
        MasuGuiClientConfig.MENUS.set(mode);
        // The choice is saved locally first. The packet then carries only whether VANILLA was
        // chosen.
        MasuGuiClientConfig.MENUS.save();
        // The server is told whether vanilla menus are wanted.
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                new VanillaMenusPacket(mode == MenuMode.VANILLA));
    }

    private static String themeName(ThemeSetting setting) {
        return switch (setting) {
            case AUTO -> "Auto";
            case LEDGER -> "Vault Ledger";
            case LEDGER_NIGHT -> "Ledger Night";
        };
    }

    /** What the choice actually does, rather than the word for it. */
    private static String themeDescription(ThemeSetting setting) {
        return switch (setting) {
            case AUTO -> "Each menu picks its own theme";
            case LEDGER -> "Every menu on light parchment";
            case LEDGER_NIGHT -> "Every menu on dark walnut";
        };
    }

    private static String bossBarName(BossBarMode mode) {
        return switch (mode) {
            case ENHANCED -> "MasuGUI";
            case VANILLA -> "Vanilla";
        };
    }

    private static String bossBarDescription(BossBarMode mode) {
        return switch (mode) {
            case ENHANCED -> "Styled bars in the MasuGUI look";
            case VANILLA -> "Always the plain vanilla bar";
        };
    }

    private static String menuName(MenuMode mode) {
        return switch (mode) {
            case ENHANCED -> "MasuGUI";
            case VANILLA -> "Vanilla";
        };
    }

    private static String menuDescription(MenuMode mode) {
        return switch (mode) {
            case ENHANCED -> "Server menus in the MasuGUI look";
            case VANILLA -> "Server menus open as vanilla chests";
        };
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        ScreenBackdrop.render(poseStack, this);
        ThemePainter painter = MasuGuiTheme.painter(poseStack);
        painter.window(frame);
        // The title is drawn at a larger scale than the rows.
        painter.scaledWoodText(f_96547_, m_96636_(), frame.frameLeft() + 15, frame.titleY(),
                painter.colors().onWood(), TITLE_SCALE);
        // Compact rows have no room for descriptions.
        if (!compact) {
            for (int index = 0; index < rows.size(); index++) {
                // Runs every frame. Unlike a failing current or apply, a failing description is
                // not logged.
                drawDescription(painter, index, describe(rows.get(index)));
            }
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    private static String describe(Row<?> row) {
        try {
            return row.description();
        } catch (RuntimeException failure) {
            // A described choice may belong to a third party; a description
            // that throws leaves its row blank instead of breaking the screen.
            HandlerFailures.rethrowIfFatal(failure);
            return "";
        }
    }

    private void drawDescription(ThemePainter painter, int row, String description) {
        // Descriptions start 2 pixels further in than the buttons and are fitted between that
        // point and the right inset.
        int left = frame.bodyLeft() + INSET + 2;
        int maxWidth = frame.bodyRight() - INSET - left;
        // Sits in the gap under its own button: 16 + 3 = 19 below the row top, inside the 36 row
        // step.
        int top = rowTop(row) + SettingsButton.HEIGHT + DESCRIPTION_GAP;
        painter.bodyText(f_96547_, new TextComponent(SettingsButton.fitted(f_96547_, description, maxWidth)),
                left, top, painter.colors().muted());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
