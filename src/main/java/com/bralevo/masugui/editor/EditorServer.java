/*
 * Opens the GUI editor for a player and handles its preview and save requests, with no state kept
 * between calls. Opening reads both documents from disk, substitutes a blank enhanced document
 * when both are empty, merges declared and bound names into suggestion lists and sends them in one
 * open packet. A request first passes the permission and name checks, then builds a preview,
 * optionally saves, and always answers with a preview packet carrying the request id and whether
 * the save happened. Saving writes or moves aside each document and then reloads the mod's GUIs.
 */
package com.bralevo.masugui.editor;

import com.bralevo.masugui.MasuGuiMod;
import com.bralevo.masugui.element.GuiElement;
import com.bralevo.masugui.json.EditorMetadata;
import com.bralevo.masugui.json.JsonGui;
import com.bralevo.masugui.json.JsonGuiLoader;
import com.bralevo.masugui.network.MasuGuiNetwork;
import com.bralevo.masugui.network.PlayerTracker;
import com.bralevo.masugui.network.packets.EditorOpenPacket;
import com.bralevo.masugui.network.packets.EditorPreviewPacket;
import com.bralevo.masugui.network.packets.EditorPreviewRequestPacket;
import com.bralevo.masugui.protocol.EditorDocument;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side of the GUI editor: opens the editor for a player and processes its preview and
 * save requests.
 *
 * Opening does no permission check: when the GUI has no config files on disk yet, the editor
 * simply opens with a blank GUI, and the files are only written when the player presses Save.
 * Previewing and saving require operator level 2 and a client feature level of at least 2.
 */
public final class EditorServer {

    /** Minimum operator level required to preview or save a GUI. */
    private static final int EDITOR_PERMISSION = 2;

    private EditorServer() {
    }

    /** Opens the editor for the given GUI to the player. */
    public static void open(ServerPlayer player, String modId, String guiName) {
        // An unsafe name throws IllegalArgumentException here before any file is touched; it is
        // not caught, so it propagates out of open, and the returned path is unused.
        JsonGuiWriter.guiDirectory(modId, guiName); // validates the name

        String enhancedJson = JsonGuiWriter.readDocument(modId, guiName, JsonGuiWriter.ENHANCED_FILE);
        String fallbackJson = JsonGuiWriter.readDocument(modId, guiName, JsonGuiWriter.FALLBACK_FILE);
        // readDocument returns an empty string for a missing file, so this is true only when both
        // files are missing or empty.
        boolean blankProject = enhancedJson.isEmpty() && fallbackJson.isEmpty();
        if (blankProject) {
            // Only the enhanced document is filled in: a 220 by 140 blank GUI titled with the GUI
            // name, while the fallback stays empty.
            enhancedJson = JsonGuiWriter.createBlankGui(guiName, 220, 140);
            player.m_5661_(new TextComponent("New GUI ")
                    .m_7220_(new TextComponent(modId + "/" + guiName).m_130940_(ChatFormatting.YELLOW))
                    .m_130946_(" (saved on first Save)"), false);
        }

        EditorMetadata metadata = JsonGui.getEditorMetadata(modId, guiName);
        Optional<JsonGui.PreviewInputs> inputs = JsonGui.lastInputs(modId, guiName);

        // merge code-declared docs with names the code actually binds, so suggestions cover
        // every variable/provider/action the GUI uses
        Map<String, String> variables = new LinkedHashMap<>();
        // Insertion order is kept, so each binding list holds the metadata entries first, in their
        // declared order, followed by any extra names from the last inputs.
        Map<String, String> providers = new LinkedHashMap<>();
        Map<String, String> actions = new LinkedHashMap<>();
        // Metadata is read first and inputs are merged with putIfAbsent, so declared descriptions
        // win. For example, if metadata declares provider "shop" as "Opens shop" and the inputs
        // bind "shop" and "buy", the result is shop with "Opens shop" and buy with "". Variables
        // come from metadata only.
        if (metadata != null) {
            metadata.variables().forEach(v -> variables.put(v.name(), v.description()));
            metadata.providers().forEach(p -> providers.put(p.name(), p.description()));
            metadata.actions().forEach(a -> actions.put(a.name(), a.description()));
        }
        inputs.ifPresent(in -> {
            in.dataProviders().names().forEach(name -> providers.putIfAbsent(name, ""));
            in.actions().names().forEach(name -> actions.putIfAbsent(name, ""));
        });

        MasuGuiNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new EditorOpenPacket(modId, guiName, enhancedJson, fallbackJson,
                        bindings(variables), bindings(providers), bindings(actions)));
    }

    /**
     * Turns each name and description pair into a Binding, following the map's iteration order.
     */
    private static List<EditorOpenPacket.Binding> bindings(Map<String, String> descriptionsByName) {
        List<EditorOpenPacket.Binding> bindings = new ArrayList<>();
        descriptionsByName.forEach((name, description) ->
                bindings.add(new EditorOpenPacket.Binding(name, description)));
        return bindings;
    }

    /** Handles a preview (and optionally save) request coming from the editor screen. */
    public static void handleRequest(ServerPlayer player, EditorPreviewRequestPacket request) {
        // Both the operator level check and a feature level of at least 2 are required; if either
        // fails, the request gets no preview packet in reply.
        if (!player.m_20310_(EDITOR_PERMISSION)
                || PlayerTracker.featureLevel(player.m_142081_()) < 2) {
            player.m_5661_(new TextComponent("No permission to edit GUIs.")
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }
        // Unlike open, a bad name is caught here and its message is shown to the player in red.
        try {
            JsonGuiWriter.guiDirectory(request.modId(), request.guiName());
        } catch (IllegalArgumentException badName) {
            player.m_5661_(new TextComponent(badName.getMessage()).m_130940_(ChatFormatting.RED), false);
            return;
        }

        EditorPreview.Result result = EditorPreview.build(player,
                request.modId(), request.guiName(), request.enhancedJson(), request.fallbackJson());

        // The && short-circuits, so save runs only when the request asks for it, and saved is
        // false otherwise.
        boolean saved = request.save() && save(player, request, result);

        MasuGuiNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                previewPacket(request.requestId(), saved, result));
    }

    private static EditorPreviewPacket previewPacket(int requestId, boolean saved, EditorPreview.Result result) {
        // When the GUI does not load, compiled stays null and the packet carries only the
        // problems.
        CompoundTag compiled = null;
        if (result.definition() != null) {
            compiled = result.definition().toNbt();
            // record each element's provenance for the outline, matched by list index
            ListTag elementTags = compiled.m_128437_("Elements", 10);
            List<GuiElement> elements = result.definition().elements();
            // Tags and elements are paired by position, so this relies on toNbt writing elements
            // in the same order as elements(). Any element without a recorded source is tagged
            // ENHANCED.
            for (int i = 0; i < elementTags.size(); i++) {
                EditorDocument source = result.sources().getOrDefault(elements.get(i), EditorDocument.ENHANCED);
                elementTags.m_128728_(i).m_128359_("EditorDocument", source.name());
            }
        }
        return new EditorPreviewPacket(requestId, saved, result.dataSource(), compiled,
                result.problems(), result.chest());
    }

    private static boolean save(ServerPlayer player, EditorPreviewRequestPacket request,
                                EditorPreview.Result result) {
        if (result.definition() == null) {
            player.m_5661_(new TextComponent("Not saved: the GUI does not load. See Problems.")
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }
        // Force bypasses errors only; a GUI that does not load is refused above, whatever the
        // flag.
        if (result.hasErrors() && !request.force()) {
            player.m_5661_(new TextComponent(
                    "Not saved: fix the errors in Problems, or Shift+click Save to save anyway.")
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }

        // The enhanced file is handled before the fallback, so if the second call throws, the
        // first file has already been written or moved.
        try {
            writeOrRemove(request, JsonGuiWriter.ENHANCED_FILE, request.enhancedJson());
            writeOrRemove(request, JsonGuiWriter.FALLBACK_FILE, request.fallbackJson());
        } catch (UncheckedIOException failure) {
            MasuGuiMod.LOGGER.error("Editor save of {}/{} failed",
                    request.modId(), request.guiName(), failure);
            player.m_5661_(new TextComponent("Not saved: " + failure.getMessage())
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }

        // Reload runs only after both files were handled without an exception.
        JsonGuiLoader.reload(request.modId());
        player.m_5661_(new TextComponent("GUI saved: ").m_130940_(ChatFormatting.GREEN)
                .m_7220_(new TextComponent(request.modId() + "/" + request.guiName())
                        .m_130940_(ChatFormatting.YELLOW)), false);
        MasuGuiMod.LOGGER.info("Player {} saved GUI {}/{}",
                player.m_36316_().getName(), request.modId(), request.guiName());
        return true;
    }

    /** A blank document in the editor means: the file is no longer used, remove it. */
    private static void writeOrRemove(EditorPreviewRequestPacket request, String fileName, String json) {
        // A document holding only whitespace also counts as blank; it is then moved aside, and
        // nothing happens when no file exists.
        if (json.isBlank()) {
            JsonGuiWriter.removeDocument(request.modId(), request.guiName(), fileName);
        } else {
            JsonGuiWriter.writeDocument(request.modId(), request.guiName(), fileName, json);
        }
    }
}
