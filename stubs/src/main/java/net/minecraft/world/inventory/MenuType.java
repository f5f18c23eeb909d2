// Stand-in for Minecraft 1.18.2's MenuType: the vanilla menu kinds this mod names, each with its name.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> f_39957_ = new MenuType<>("generic_9x1");
    public static final MenuType<AbstractContainerMenu> f_39958_ = new MenuType<>("generic_9x2");
    public static final MenuType<AbstractContainerMenu> f_39959_ = new MenuType<>("generic_9x3");
    public static final MenuType<AbstractContainerMenu> f_39960_ = new MenuType<>("generic_9x4");
    public static final MenuType<AbstractContainerMenu> f_39961_ = new MenuType<>("generic_9x5");
    public static final MenuType<AbstractContainerMenu> f_39962_ = new MenuType<>("generic_9x6");
    /** Dispenser / dropper. */
    public static final MenuType<AbstractContainerMenu> f_39963_ = new MenuType<>("generic_3x3");
    public static final MenuType<AnvilMenu> f_39964_ = new MenuType<>("anvil");
    public static final MenuType<AbstractContainerMenu> f_39965_ = new MenuType<>("beacon");
    public static final MenuType<AbstractContainerMenu> f_39966_ = new MenuType<>("blast_furnace");
    public static final MenuType<AbstractContainerMenu> f_39967_ = new MenuType<>("brewing_stand");
    public static final MenuType<AbstractContainerMenu> f_39968_ = new MenuType<>("crafting");
    public static final MenuType<AbstractContainerMenu> f_39969_ = new MenuType<>("enchantment");
    public static final MenuType<AbstractContainerMenu> f_39970_ = new MenuType<>("furnace");
    public static final MenuType<AbstractContainerMenu> f_39971_ = new MenuType<>("grindstone");
    public static final MenuType<AbstractContainerMenu> f_39972_ = new MenuType<>("hopper");
    public static final MenuType<AbstractContainerMenu> f_39974_ = new MenuType<>("loom");
    public static final MenuType<AbstractContainerMenu> f_39975_ = new MenuType<>("merchant");
    public static final MenuType<AbstractContainerMenu> f_39977_ = new MenuType<>("smithing");
    public static final MenuType<AbstractContainerMenu> f_39978_ = new MenuType<>("smoker");
    public static final MenuType<AbstractContainerMenu> f_39979_ = new MenuType<>("cartography_table");
    public static final MenuType<AbstractContainerMenu> f_39980_ = new MenuType<>("stonecutter");

    private final String name;

    /**
     * In this stub a menu type holds only a name string, unlike Minecraft, whose MenuType is built
     * around a factory that creates its menu and gets its id from registration; these types cannot
     * create menus.
     */
    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
