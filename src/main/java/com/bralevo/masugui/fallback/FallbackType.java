/*
 * Lists the vanilla menu types a fallback GUI can be shown as, each with a slot count and a column
 * and row grid. totalSlots is counted apart from the grid, so it can exceed columns times rows, as
 * with CRAFTING's 10 slots in a 3 by 3 grid.
 */
package com.bralevo.masugui.fallback;

import net.minecraft.world.inventory.MenuType;

/**
 * Vanilla menu types a fallback GUI can be shown as, with their slot geometry.
 */
public enum FallbackType {

    CHEST_1(MenuType.f_39957_, 9, 9, 1),
    CHEST_2(MenuType.f_39958_, 18, 9, 2),
    CHEST_3(MenuType.f_39959_, 27, 9, 3),
    CHEST_4(MenuType.f_39960_, 36, 9, 4),
    CHEST_5(MenuType.f_39961_, 45, 9, 5),
    CHEST_6(MenuType.f_39962_, 54, 9, 6),
    /** No fixed menu type or geometry; counts as a chest. */
    AUTO(null, 0, 0, 0),
    HOPPER(MenuType.f_39972_, 5, 5, 1),
    DISPENSER(MenuType.f_39963_, 9, 3, 3),
    CRAFTING(MenuType.f_39968_, 10, 3, 3),
    FURNACE(MenuType.f_39970_, 3, 1, 3),
    BLAST_FURNACE(MenuType.f_39966_, 3, 1, 3),
    SMOKER(MenuType.f_39978_, 3, 1, 3),
    BREWING_STAND(MenuType.f_39967_, 5, 3, 1),
    ANVIL(MenuType.f_39964_, 3, 3, 1),
    SMITHING(MenuType.f_39977_, 3, 3, 1),
    GRINDSTONE(MenuType.f_39971_, 3, 2, 1),
    CARTOGRAPHY(MenuType.f_39979_, 3, 2, 1),
    STONECUTTER(MenuType.f_39980_, 2, 1, 1),
    LOOM(MenuType.f_39974_, 4, 1, 1),
    ENCHANTMENT(MenuType.f_39969_, 2, 1, 1),
    BEACON(MenuType.f_39965_, 1, 1, 1),
    MERCHANT(MenuType.f_39975_, 3, 3, 1);

    private final MenuType<?> menuType;
    private final int totalSlots;
    private final int columns;
    private final int rows;

    FallbackType(MenuType<?> menuType, int totalSlots, int columns, int rows) {
        this.menuType = menuType;
        this.totalSlots = totalSlots;
        this.columns = columns;
        this.rows = rows;
    }

    public MenuType<?> menuType() {
        return menuType;
    }

    public int totalSlots() {
        return totalSlots;
    }

    public int columns() {
        return columns;
    }

    public int rows() {
        return rows;
    }

    public boolean isChest() {
        // Chest detection goes by the constant's name prefix, so CHEST_1 to CHEST_6 and AUTO
        // qualify, and renaming a constant changes the result.
        return this == AUTO || name().startsWith("CHEST_");
    }
}
