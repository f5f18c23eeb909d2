package com.bralevo.masugui;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server-side config for the notices MasuGUI can send a player: one when their
 * client mod is OUTDATED against this server's, and (off by default) one when
 * they have NO client mod at all. Both text the player in chat, once per
 * login, and point at wherever THIS network's players download the mod.
 */
public final class MasuGuiConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue OUTDATED_CLIENT_NOTICE;
    public static final ForgeConfigSpec.ConfigValue<String> OUTDATED_CLIENT_MESSAGE;
    public static final ForgeConfigSpec.ConfigValue<String> OUTDATED_CLIENT_LINK_TEXT;
    public static final ForgeConfigSpec.ConfigValue<String> OUTDATED_CLIENT_URL;

    /** Off by default. */
    public static final ForgeConfigSpec.BooleanValue CLIENT_MOD_HINT;
    /** The hint waits this long after joining: client mods say hello before
     * then, so by then a missing hello means the player has none. */
    public static final ForgeConfigSpec.IntValue CLIENT_MOD_HINT_DELAY_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<String> CLIENT_MOD_HINT_MESSAGE;
    public static final ForgeConfigSpec.ConfigValue<String> CLIENT_MOD_HINT_LINK_TEXT;
    public static final ForgeConfigSpec.ConfigValue<String> CLIENT_MOD_HINT_URL;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Both sections reuse the key names enabled, message, linkText and url; push/pop keeps
        // them apart, e.g. outdatedClientNotice.url versus clientModHint.url.
        builder.push("outdatedClientNotice");
        OUTDATED_CLIENT_NOTICE = builder.comment(
                "Tell players whose MasuGUI client mod is older than this server's, once per login, that some menus",
                "or boss bars show in the vanilla style for them and where to update. Players without the client mod",
                "are never messaged.")
                .define("enabled", true);
        OUTDATED_CLIENT_MESSAGE = builder.comment("Chat text before the link. {version} is replaced by this server's MasuGUI version.")
                .define("message",
                        "Your MasuGUI client mod is out of date, so some menus or boss bars show in the simple vanilla style. "
                                + "Update to {version} or newer for the full look:",
                        MasuGuiConfig::isNonBlankString);
        OUTDATED_CLIENT_LINK_TEXT = builder.comment("Text of the clickable link.")
                .define("linkText", "MasuGUI on CurseForge", MasuGuiConfig::isNonBlankString);
        OUTDATED_CLIENT_URL = builder.comment("Page the link opens (http or https).")
                .define("url", "https://www.curseforge.com/minecraft/mc-mods/masugui", MasuGuiConfig::isWebUrl);
        builder.pop();

        builder.push("clientModHint");
        // Defaults to false, so a server must opt in before players without the mod are messaged.
        CLIENT_MOD_HINT = builder.comment("Tell players WITHOUT the MasuGUI client mod, once per login, that the menus look better with it.")
                .define("enabled", false);
        // Limited to 3..120 seconds, default 10; a shorter wait risks telling players whose client
        // hello has not arrived yet.
        CLIENT_MOD_HINT_DELAY_SECONDS = builder.comment("Seconds after joining; a client mod says hello well before that, so only players without it are told.")
                .defineInRange("delaySeconds", 10, 3, 120);
        CLIENT_MOD_HINT_MESSAGE = builder.comment("Chat text before the link.")
                .define("message", "This server's menus look and work better with the MasuGUI client mod:",
                        MasuGuiConfig::isNonBlankString);
        CLIENT_MOD_HINT_LINK_TEXT = builder.comment("Text of the clickable link.")
                .define("linkText", "MasuGUI on CurseForge", MasuGuiConfig::isNonBlankString);
        CLIENT_MOD_HINT_URL = builder.comment("Page the link opens (http or https).")
                .define("url", "https://www.curseforge.com/minecraft/mc-mods/masugui", MasuGuiConfig::isWebUrl);
        builder.pop();

        // Every value must be defined before build(), and both sections are closed with pop()
        // first.
        SPEC = builder.build();
    }

    /**
     * Holds only static config values; never instantiated.
     */
    private MasuGuiConfig() {
    }

    /**
     * Accepts only a String with at least one non-whitespace character; "", "   " or a non-String
     * value fails the check.
     */
    private static boolean isNonBlankString(Object value) {
        return value instanceof String text && !text.isBlank();
    }

    private static boolean isWebUrl(Object value) {
        return value instanceof String url && (url.startsWith("https://") || url.startsWith("http://"));
    }
}
