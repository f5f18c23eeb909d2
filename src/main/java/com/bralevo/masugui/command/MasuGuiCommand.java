/*
 * Builds the /masugui command tree and holds the handlers behind its branches. Each handler gets
 * the calling player from the command source, checks what the player's client can do through
 * PlayerTracker, and then either sends a packet over MasuGuiNetwork.CHANNEL or calls into
 * ShowcaseScreens, BossBarSamples, JsonGui, GuiValidation or EditorServer. Handlers return 1 when
 * they act and 0 after reporting a problem to the source. Client settings are flipped or set on
 * the client by packet, so the server keeps no copy of their values. Sample state for test screens
 * and boss bars is kept per player id and must be dropped through forget when the player leaves.
 */
package com.bralevo.masugui.command;

import com.bralevo.masugui.editor.EditorServer;
import com.bralevo.masugui.editor.GuiValidation;
import com.bralevo.masugui.editor.JsonGuiWriter;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.packets.ClientSettingPacket;
import com.bralevo.masugui.network.packets.OpenSettingsPacket;
import com.bralevo.masugui.protocol.ClientSetting;
import com.bralevo.masugui.protocol.EditorProblem;
import com.bralevo.masugui.session.GuiPresenter;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The /masugui command: settings, theme, boss bars, fallback, the showcase
 * sample screens (/masugui test), GUI template reloading, status, the GUI editor
 * (/masugui editor) and design-time validation (/masugui validate).
 *
 * <p>Client settings are sent to the calling client as a {@link ClientSettingPacket};
 * the client holds their values.
 */
public final class MasuGuiCommand {
    /**
     * Doubles as a test name and as the switch between boss bar samples and showcase screens;
     * openTest checks it before any showcase lookup, so this name always means the boss bar
     * samples.
     */
    private static final String BOSS_BAR_SAMPLES = "bossbar";

    /** Drops the sample state of a logged-out player. */
    public static void forget(UUID playerId) {
        // Both helpers remove by player id, so calling this for a player with no samples shown is
        // harmless; the two calls don't depend on each other's order.
        ShowcaseScreens.forget(playerId);
        BossBarSamples.forget(playerId);
    }

    /**
     * Applies a client-scoped setting for the player by sending it to their client. Needs
     * the client mod (version 1.2.0+ handles the packet).
     */
    private static int sendClientSetting(CommandSourceStack source, ClientSettingPacket packet)
            throws CommandSyntaxException {
        // The client mod check runs first so a player without the mod gets that message and not
        // the version message.
        ServerPlayer player = source.m_81375_();
        if (!PlayerTracker.hasClientMod(player.m_142081_())) {
            source.m_81352_(new TextComponent("This setting needs the MasuGUI client mod."));
            return 0;
        }
        // Feature level 3 is the level this message ties to client version 1.2.0; anything lower
        // can't apply the setting and 0 is returned without sending.
        if (PlayerTracker.featureLevel(player.m_142081_()) < 3) {
            source.m_81352_(new TextComponent(
                    "This setting needs MasuGUI 1.2.0 or newer on your client."));
            return 0;
        }
        // Sends only to the calling player, since client settings live on that player's client.
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        return 1;
    }

    /** Opens the MasuGUI settings screen on the player's client (MasuGUI 1.4.0+). */
    private static int openSettings(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerTracker.hasClientMod(player.m_142081_())) {
            source.m_81352_(new TextComponent("MasuGUI settings need the MasuGUI client mod."));
            return 0;
        }
        // Feature level 4 is the level tied here to client version 1.4.0, one above what
        // sendClientSetting needs.
        if (PlayerTracker.featureLevel(player.m_142081_()) < 4) {
            source.m_81352_(new TextComponent(
                    "MasuGUI settings need MasuGUI 1.4.0 or newer on your client."));
            return 0;
        }
        // Close any open GUI before the settings screen opens.
        GuiPresenter.close(player);
        // Sent only after the close call, so the settings screen opens with no server GUI left
        // open.
        MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenSettingsPacket());
        return 1;
    }

    /**
     * One literal shared by two shapes: {@code literal} (flip) and {@code literal <value>} (set).
     */
    private static LiteralArgumentBuilder<CommandSourceStack> clientSettingCommand(String literal,
            ClientSetting setting) {
        // Gives every client setting the same two shapes: the bare literal sends a flip packet,
        // and a value argument is checked and then sent as a set packet. Example: /masugui theme
        // flips the theme, while /masugui theme X sends X only if the setting accepts it.
        return Commands.m_82127_(literal)
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> sendClientSetting(ctx.getSource(), ClientSettingPacket.flip(setting)))
                .then(Commands.m_82129_("value", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(setting.choices(), builder))
                        .executes(ctx -> {
                            // The raw word is kept for the error message; the canonical form is
                            // what is sent.
                            String typed = StringArgumentType.getString(ctx, "value");
                            // An empty result is treated as an unknown value; the error then lists
                            // every choice so the player can retype.
                            Optional<String> value = setting.canonical(typed);
                            if (value.isEmpty()) {
                                ctx.getSource().m_81352_(new TextComponent(
                                        "Unknown value '" + typed + "', one of " + String.join(", ", setting.choices())));
                                return 0;
                            }
                            // Sends the canonical value, not the typed one, so the client always
                            // gets a value from the setting's own set.
                            return sendClientSetting(ctx.getSource(), ClientSettingPacket.set(setting, value.get()));
                        }));
    }

    /** /masugui test tab completion: the showcase screens plus the boss bar samples. */
    private static final List<String> TEST_NAMES =
            Stream.concat(ShowcaseScreens.SCREEN_NAMES.stream(), Stream.of(BOSS_BAR_SAMPLES)).toList();

    /** Opens a showcase sample screen, or shows/hides the themed boss bar samples. */
    private static int openTest(CommandSourceStack source, String name) throws CommandSyntaxException {
        // Shared by both branches below; the boss bar branch needs the player for the per-player
        // sample state.
        ServerPlayer player = source.m_81375_();
        if (BOSS_BAR_SAMPLES.equals(name)) {
            // True means the bars are now shown, false that a second run removed them, so the same
            // command shows and hides.
            boolean shown = BossBarSamples.toggle(player);
            source.m_81354_(new TextComponent(shown
                    ? "Boss bar samples shown (run again to remove; 'clear' / 'restyle' switch their styles)."
                    : "Boss bar samples removed."), false);
            return 1;
        }
        // A false return means no showcase screen has that name; the error lists TEST_NAMES, which
        // includes the boss bar entry too.
        if (!ShowcaseScreens.open(player, name)) {
            source.m_81352_(new TextComponent("Unknown showcase screen '" + name
                    + "', one of " + String.join(", ", TEST_NAMES)));
            return 0;
        }
        return 1;
    }

    /** Applies clear or restyle switches to the currently shown boss bar samples. */
    private static int changeSampleStyles(CommandSourceStack source, String name, String change)
            throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // The tree accepts a change argument after any screen name, so this guard rejects it for
        // everything except the boss bar samples.
        if (!BOSS_BAR_SAMPLES.equals(name)) {
            source.m_81352_(new TextComponent("Only /masugui test bossbar takes clear or restyle."));
            return 0;
        }
        // The BossBarSamples call runs as an argument before sampleStyleChange, so the style
        // change is tried first and its result picks the message.
        return switch (change) {
            // clearStyles returns false when no samples are shown, which turns into the hint to
            // run the test first.
            case "clear" -> sampleStyleChange(source, BossBarSamples.clearStyles(player), "Sample styles cleared (vanilla bars).");
            case "restyle" -> sampleStyleChange(source, BossBarSamples.restyle(player), "Sample styles set again.");
            default -> {
                // Any word other than clear or restyle lands here, even though only those two are
                // suggested.
                source.m_81352_(new TextComponent("Unknown change '" + change + "', clear or restyle"));
                yield 0;
            }
        };
    }

    /**
     * Turns the shown-or-not result into either the hint to show the samples first (0) or the
     * given success text (1).
     */
    private static int sampleStyleChange(CommandSourceStack source, boolean samplesShown, String done) {
        if (!samplesShown) {
            source.m_81352_(new TextComponent(
                    "No boss bar samples shown; run /masugui test bossbar first."));
            return 0;
        }
        source.m_81354_(new TextComponent(done), false);
        return 1;
    }

    /**
     * Design-time diagnostic: validates the GUIs of the given mods (all of them with
     * no arguments) and lists their errors, warnings and leftover files.
     */
    private static int validate(CommandSourceStack source, List<String> modIds) {
        // The viewer is null when the command source isn't a player, and GuiValidation.validate is
        // called with that null.
        ServerPlayer viewer = source.m_81373_() instanceof ServerPlayer player ? player : null;
        List<GuiValidation.GuiReport> reports = GuiValidation.validate(viewer, modIds);
        // Errors, warnings and leftovers are each summed over all reports for the single summary
        // line.
        long errors = reports.stream().mapToLong(report -> report.errors().size()).sum();
        long warnings = reports.stream().mapToLong(report -> report.warnings().size()).sum();
        long leftovers = reports.stream().mapToLong(report -> report.leftovers().size()).sum();
        // The mod count is the size of the requested list, so with no arguments it is every mod
        // from JsonGuiWriter.listModIds, and with one argument it is 1 even if that mod has no
        // GUIs.
        source.m_81354_(new TextComponent("MasuGUI validate: " + reports.size() + " GUIs in " + modIds.size()
                + " mods, ")
                .m_7220_(new TextComponent(errors + " errors").m_130940_(errors > 0 ? ChatFormatting.RED : ChatFormatting.GREEN))
                .m_7220_(new TextComponent(", " + warnings + " warnings, " + leftovers + " leftover files")), false);
        // Reports that say they are clean are skipped; each other one gets a yellow mod/gui
        // header, then its errors, warnings and leftover files.
        for (GuiValidation.GuiReport report : reports) {
            if (report.isClean()) {
                continue;
            }
            source.m_81354_(new TextComponent(report.modId() + "/" + report.guiName()).m_130940_(ChatFormatting.YELLOW), false);
            report.errors().forEach(problem -> source.m_81354_(problemLine("ERROR", ChatFormatting.RED, problem), false));
            report.warnings().forEach(problem -> source.m_81354_(problemLine("WARN", ChatFormatting.GOLD, problem), false));
            report.leftovers().forEach(leftover -> source.m_81354_(new TextComponent("  file ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(new TextComponent(leftover.path() + " (" + leftover.kind().meaning() + ")")), false));
        }
        // Only errors make the command fail: a run with 0 errors and 3 warnings still returns 1.
        return errors > 0 ? 0 : 1;
    }

    /** One list line for a problem: level tag plus the affected element. */
    private static TextComponent problemLine(String label, ChatFormatting color, EditorProblem problem) {
        // The label is padded so problem lines sit indented under their report header.
        TextComponent line = new TextComponent("  " + label + " ");
        line.m_130940_(color);
        // The element id is added only when non-empty. Example: document 'main' with element 'btn'
        // gives "main 'btn': message", and an empty id gives "main: message".
        String where = problem.elementId().isEmpty() ? problem.document().name()
                : problem.document().name() + " '" + problem.elementId() + "'";
        // The detail is appended as a white child, so only the label keeps the level color.
        line.m_7220_(new TextComponent(where + ": " + problem.message()).m_130940_(ChatFormatting.WHITE));
        return line;
    }

    /**
     * The bare /masugui has no requires check and opens the settings screen; every subcommand
     * below carries the same requires check with 2.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("masugui")
                // Opens the settings screen on the client.
                .executes(ctx -> openSettings(ctx.getSource()))
                // Showcase screens / boss bar samples.
                .then(Commands.m_82127_("test")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            // Without a screen name the test command opens the showcase hub.
                            ShowcaseScreens.openHub(ctx.getSource().m_81375_());
                            return 1;
                        })
                        .then(Commands.m_82129_("screen", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(TEST_NAMES, builder))
                                .executes(ctx -> openTest(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "screen")))
                                        .then(Commands.m_82129_("change", StringArgumentType.word())
                                            .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(List.of("clear", "restyle"), builder))
                                            .executes(ctx -> changeSampleStyles(ctx.getSource(),
                                                    StringArgumentType.getString(ctx, "screen"),
                                                    StringArgumentType.getString(ctx, "change"))))))
                // Switches the fallback mode for the calling player (toggle).
                .then(Commands.m_82127_("fallback")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Returns the new state after the toggle, which picks which of the two
                            // messages follows.
                            boolean forced = PlayerTracker.toggleForceFallback(player.m_142081_());
                            if (forced) {
                                ctx.getSource().m_81354_(new TextComponent("Fallback mode ")
                                                .m_7220_(new TextComponent("ENABLED").m_130940_(ChatFormatting.YELLOW))
                                                .m_7220_(new TextComponent(" - GUIs will use the vanilla fallback and boss bars the vanilla look until you log out. To keep vanilla menus, choose them in /masugui.")),
                                        false);
                            } else {
                                // When fallback is turned off, the message also depends on the
                                // saved Menus choice: with vanilla menus preferred, the player is
                                // told chests stay vanilla.
                                ctx.getSource().m_81354_(new TextComponent("Fallback mode ")
                                                .m_7220_(new TextComponent("DISABLED").m_130940_(ChatFormatting.GREEN))
                                                .m_7220_(new TextComponent(PlayerTracker.prefersVanillaMenus(player.m_142081_())
                                                        ? " - themed boss bars are back; your saved Menus choice (Vanilla) still opens chests, see /masugui."
                                                        : " - GUIs and themed boss bars use enhanced rendering.")),
                                        false);
                            }
                            return 1;
                        }))
                // The active theme, set on the client.
                .then(clientSettingCommand("theme", ClientSetting.THEME))
                // The theme's boss bars, set on the client.
                .then(clientSettingCommand("bossbar", ClientSetting.BOSS_BARS))
                // Reloads all GUI templates without a server restart.
                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            // The returned count is shown as the number of templates cleared from
                            // the cache.
                            int count = JsonGui.reloadTemplates();
                            ctx.getSource().m_81354_(new TextComponent("Reloaded all GUI templates (")
                                    .m_7220_(new TextComponent(String.valueOf(count)).m_130940_(ChatFormatting.YELLOW))
                                    .m_7220_(new TextComponent(" cleared from cache).")), true);
                            return 1;
                        })
                        .then(Commands.m_82129_("modId", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions come from JsonGuiWriter.listModIds, the same
                                    // list the validate and editor branches use.
                                    for (String modId : JsonGuiWriter.listModIds()) {
                                        builder.suggest(modId);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    String modId = StringArgumentType.getString(ctx, "modId");
                                    // Reloads only the named mod's templates; the count reported
                                    // is for that mod alone.
                                    int count = JsonGui.reloadTemplates(modId);
                                    ctx.getSource().m_81354_(new TextComponent("Reloaded GUI templates for ")
                                            .m_7220_(new TextComponent(modId).m_130940_(ChatFormatting.YELLOW))
                                            .m_7220_(new TextComponent(" (" + count + " cleared from cache).")), true);
                                    return 1;
                                })))
                // Design-time diagnostic over all (or specific) GUIs: structural
                // errors, warnings and leftover resource pack files.
                .then(Commands.m_82127_("validate")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> validate(ctx.getSource(), JsonGuiWriter.listModIds()))
                        .then(Commands.m_82129_("modId", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(JsonGuiWriter.listModIds(), builder))
                                .executes(ctx -> validate(ctx.getSource(),
                                        List.of(StringArgumentType.getString(ctx, "modId"))))))
                // The GUI editor: opens a session to edit one of a mod's GUIs.
                .then(Commands.m_82127_("editor")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("modId", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Same mod suggestions as reload, offered before the GUI name.
                                    for (String modId : JsonGuiWriter.listModIds()) {
                                        builder.suggest(modId);
                                    }
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("guiName", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // GUI name suggestions read the modId argument already
                                            // typed, so they list only that mod's GUIs.
                                            String modId = StringArgumentType.getString(ctx, "modId");
                                            for (String guiName : JsonGuiWriter.listGuiNames(modId)) {
                                                builder.suggest(guiName);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().m_81375_();
                                            // Feature level 2 is the level tied here to client
                                            // version 1.1.0, the lowest of the checks in this
                                            // class.
                                            if (PlayerTracker.featureLevel(player.m_142081_()) < 2) {
                                                ctx.getSource().m_81352_(new TextComponent("The editor needs MasuGUI 1.1.0 or newer on your client."));
                                                return 0;
                                            }
                                            // EditorServer.open reports a bad mod or GUI by
                                            // throwing IllegalArgumentException, and its message
                                            // is passed on to the player as the error.
                                            try {
                                                EditorServer.open(player,
                                                        StringArgumentType.getString(ctx, "modId"),
                                                        StringArgumentType.getString(ctx, "guiName"));
                                                return 1;
                                            } catch (IllegalArgumentException invalid) {
                                                ctx.getSource().m_81352_(new TextComponent(invalid.getMessage()));
                                                return 0;
                                            }
                                        }))))
                // Operator diagnostics.
                .then(Commands.m_82127_("status")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            // Status always reports whether the client mod is installed; the lines
                            // after it appear only when they apply.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            boolean hasMod = PlayerTracker.hasClientMod(player.m_142081_());
                            boolean forced = PlayerTracker.isForcedFallback(player.m_142081_());
                            ctx.getSource().m_81354_(new TextComponent("Client mod: ")
                                            .m_7220_(new TextComponent(hasMod ? "INSTALLED" : "NOT INSTALLED")
                                                    .m_130940_(hasMod ? ChatFormatting.GREEN : ChatFormatting.YELLOW)),
                                    false);
                            // The fallback line is shown only while fallback is forced, so no line
                            // means it is off.
                            if (forced) {
                                ctx.getSource().m_81354_(new TextComponent("Force fallback: ")
                                                .m_7220_(new TextComponent("ON").m_130940_(ChatFormatting.YELLOW))
                                                .m_7220_(new TextComponent(" (use /masugui fallback to toggle)")),
                                        false);
                            }
                            // Menus are shown only when vanilla menus are preferred; the text
                            // notes the choice is saved on the client.
                            if (PlayerTracker.prefersVanillaMenus(player.m_142081_())) {
                                ctx.getSource().m_81354_(new TextComponent("Menus: ")
                                                .m_7220_(new TextComponent("VANILLA").m_130940_(ChatFormatting.YELLOW))
                                                .m_7220_(new TextComponent(" (saved on the client, changed in /masugui)")),
                                        false);
                            }
                            // Theme and boss bar settings are held by the client; ask it to show them.
                            if (hasMod && PlayerTracker.featureLevel(player.m_142081_()) >= 3) {
                                // Theme and boss bar values are held on the client, so the server
                                // asks it to show them instead of printing them here.
                                MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                        ClientSettingPacket.show(ClientSetting.THEME));
                                MasuGuiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                        ClientSettingPacket.show(ClientSetting.BOSS_BARS));
                            } else if (hasMod) {
                                // Reached only with the mod installed but at a feature level below
                                // 3; without the mod no setting line is shown at all.
                                ctx.getSource().m_81354_(new TextComponent(
                                        "Themed boss bars and /masugui theme need MasuGUI 1.2.0 or newer on your client.")
                                        .m_130940_(ChatFormatting.GRAY), false);
                            }
                            return 1;
                        })));
    }
}
