package com.bralevo.masugui.editor;

import java.util.Optional;

/**
 * Files that sit inside a GUI folder but are never read as GUIs: backups and moved-aside
 * documents, recognised by a marker in the file name.
 */
public enum LeftoverFile {
    NEW_DEFAULT(".new-default", "new mod default next to an edited file"),
    BACKUP(".bak-", "backup of a replaced untracked file"),
    RETIRED(".retired-", "moved aside because the mod no longer ships it"),
    /**
     * REMOVED must match the ".removed-" suffix that JsonGuiWriter.removeDocument appends, or
     * editor removals go unreported.
     */
    REMOVED(".removed-", "removed in the editor");

    private final String marker;
    private final String meaning;

    LeftoverFile(String marker, String meaning) {
        this.marker = marker;
        this.meaning = meaning;
    }

    public String meaning() {
        return meaning;
    }

    /** The kind of leftover this file name indicates, if it is one at all. */
    public static Optional<LeftoverFile> of(String fileName) {
        // The first matching kind in declaration order wins, so a name carrying two markers
        // reports the earlier one.
        for (LeftoverFile kind : values()) {
            // `.new-default` is a suffix; the others mark a spot inside the name
            boolean matches = kind == NEW_DEFAULT
                    ? fileName.endsWith(kind.marker)
                    : fileName.contains(kind.marker);
            if (matches) {
                return Optional.of(kind);
            }
        }
        return Optional.empty();
    }
}
