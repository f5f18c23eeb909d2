package com.bralevo.masugui;

import com.bralevo.masugui.client.hud.BossBarMode;
import com.bralevo.masugui.client.settings.MenuMode;
import com.bralevo.masugui.client.theme.ThemeChoice;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-side preferences that belong to the player, not the server: the theme,
 * boss-bar styling and menu look choices.
 */
public final class MasuGuiClientConfig {
    /**
     * Built last in the static block, after every value below is defined; a value defined after
     * build() would not be part of this spec.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.EnumValue<ThemeChoice> THEME;
    public static final ForgeConfigSpec.EnumValue<BossBarMode> BOSS_BARS;
    /** Whether server menus open in the MasuGUI look or as vanilla chest menus. */
    public static final ForgeConfigSpec.EnumValue<MenuMode> MENUS;

    /** Author tool: outline every text box in red when it overlaps another one
     * or leaves its element. */
    public static final ForgeConfigSpec.BooleanValue DEBUG_LAYOUT;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // All four keys sit under the "appearance" section, so the file holds them as
        // appearance.theme, appearance.menus and so on.
        b.push("appearance");
        THEME = b.comment(
                "Theme of MasuGUI screens and themed boss bars. AUTO uses each screen's or bar's own default",
                "(Ledger Night unless it names Vault Ledger). LEDGER or LEDGER_NIGHT always uses that theme.",
                "The /masugui settings screen and the sun/moon button in a screen's header change it here.")
                .defineEnum("theme", ThemeChoice.AUTO);
        BOSS_BARS = b.comment(
                "ENHANCED draws boss bars a server styles for MasuGUI in the theme; VANILLA always shows the",
                "vanilla bar. Changed in game in the /masugui settings screen.")
                .defineEnum("bossBars", BossBarMode.ENHANCED);
        MENUS = b.comment(
                "ENHANCED opens server menus in the MasuGUI look; VANILLA always opens them as vanilla chest menus.",
                "Changed in game in the /masugui settings screen; servers read it when you join.")
                .defineEnum("menus", MenuMode.ENHANCED);
        DEBUG_LAYOUT = b.comment(
                "Outline every text box in red when it overlaps another one or leaves its element (for GUI authors).")
                .define("debugLayout", false);
        b.pop();

        // build() comes after pop() so the section is closed before the spec is fixed.
        SPEC = b.build();
    }

    /**
     * Holds only static config values; never instantiated.
     */
    private MasuGuiClientConfig() {
    }
}
