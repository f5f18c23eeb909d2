package com.bralevo.masugui.editor;

import com.bralevo.masugui.protocol.EditorProblem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Validates GUIs from the files on disk, without requiring anyone to open the editor: parse and
 * semantic problems (via the same {@link EditorPreview} pipeline the editor uses), plus leftover
 * files found in the GUI folders.
 */
public final class GuiValidation {

    /** A leftover backup or moved-aside file worth reviewing. */
    public record Leftover(String path, LeftoverFile kind) {
    }

    /** Validation results for a single GUI. */
    public record GuiReport(String modId, String guiName, List<EditorProblem> errors,
                            List<EditorProblem> warnings, List<Leftover> leftovers) {

        public boolean isClean() {
            return errors.isEmpty() && warnings.isEmpty() && leftovers.isEmpty();
        }
    }

    private GuiValidation() {
    }

    /**
     * Runs the checks on every GUI folder of the given mods.
     *
     * @param viewer the player the previews are built for, or {@code null}
     */
    public static List<GuiReport> validate(@Nullable ServerPlayer viewer, List<String> modIds) {
        List<GuiReport> reports = new ArrayList<>();
        for (String modId : modIds) {
            List<Leftover> rootLeftovers = new ArrayList<>();
            // GUI names come sorted, so reports follow the given mod order, then GUI name. A
            // folder whose name carries a leftover marker is listed but not validated.
            for (String guiName : JsonGuiWriter.listGuiNames(modId)) {
                Optional<LeftoverFile> leftoverKind = LeftoverFile.of(guiName);
                if (leftoverKind.isPresent()) {
                    // a stray folder directly under gui/, not a GUI
                    rootLeftovers.add(new Leftover(modId + "/gui/" + guiName, leftoverKind.get()));
                } else {
                    try {
                        JsonGuiWriter.guiDirectory(modId, guiName);
                    } catch (IllegalArgumentException exception) {
                        // a folder whose name is not a valid GUI name cannot be validated
                        continue;
                    }
                    reports.add(validateGui(viewer, modId, guiName));
                }
            }
            // All stray folders of one mod share a single report named "(gui folder)". It comes
            // after that mod's GUIs and only when there is at least one stray folder.
            if (!rootLeftovers.isEmpty()) {
                reports.add(new GuiReport(modId, "(gui folder)", List.of(), List.of(), rootLeftovers));
            }
        }
        return reports;
    }

    private static GuiReport validateGui(@Nullable ServerPlayer viewer, String modId, String guiName) {
        String enhancedJson = JsonGuiWriter.readDocument(modId, guiName, JsonGuiWriter.ENHANCED_FILE);
        String fallbackJson = JsonGuiWriter.readDocument(modId, guiName, JsonGuiWriter.FALLBACK_FILE);
        // Missing documents arrive as "", the same as in the editor. The viewer may be null.
        EditorPreview.Result result = EditorPreview.build(viewer, modId, guiName, enhancedJson, fallbackJson);

        // Only ERROR and WARNING problems reach the report; any other level is dropped.
        List<EditorProblem> errors = result.problems().stream()
                .filter(problem -> problem.level() == EditorProblem.Level.ERROR)
                .toList();
        List<EditorProblem> warnings = result.problems().stream()
                .filter(problem -> problem.level() == EditorProblem.Level.WARNING)
                .toList();
        return new GuiReport(modId, guiName, errors, warnings, leftoversIn(modId, guiName));
    }

    private static List<Leftover> leftoversIn(String modId, String guiName) {
        Path directory = JsonGuiWriter.guiDirectory(modId, guiName);
        List<Leftover> leftovers = new ArrayList<>();
        // Files.list is not recursive, so only the direct entries of the GUI folder are checked,
        // subfolders included.
        try (Stream<Path> files = Files.list(directory)) {
            files.forEach(file -> LeftoverFile.of(file.getFileName().toString()).ifPresent(kind ->
                    leftovers.add(new Leftover(
                            modId + "/gui/" + guiName + "/" + file.getFileName(), kind))));
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot list " + directory, exception);
        }
        // Sorted by path so the output does not depend on directory listing order.
        leftovers.sort((first, second) -> first.path().compareTo(second.path()));
        return leftovers;
    }
}
