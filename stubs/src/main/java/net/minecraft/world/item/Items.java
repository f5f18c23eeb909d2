// Stand-in for Minecraft 1.18.2's Items: the items this mod names, registered in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each id is read from how the mod uses the constant (the showcase names its catalogue items; the
 * fallback code names its roles in comments); the palette of the scroll demo is just "blocks".
 */
public class Items {
    public static final Item f_41852_ = register("air"); // the empty item; what the registry gives for an unknown id
    public static final Item f_42516_ = register("paper"); // plain paper (anvil input, page info, placeholders)
    public static final Item f_42517_ = register("book"); // "Book" in the showcase catalogue; window fallback icon
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42616_ = register("emerald");
    public static final Item f_42436_ = register("golden_apple");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42584_ = register("ender_pearl");
    public static final Item f_42612_ = register("experience_bottle");
    public static final Item f_42451_ = register("redstone");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42412_ = register("arrow"); // also Back / page arrows
    public static final Item f_42406_ = register("bread");
    public static final Item f_42413_ = register("coal");
    public static final Item f_42534_ = register("lapis_lazuli");
    public static final Item f_42585_ = register("blaze_rod");
    public static final Item f_42518_ = register("slime_ball");
    public static final Item f_42586_ = register("ghast_tear");
    public static final Item f_42686_ = register("nether_star");
    public static final Item f_42656_ = register("name_tag"); // also the search item and text field fallback
    public static final Item f_42680_ = register("player_head"); // carries a SkullOwner tag
    public static final Item f_42127_ = register("barrier"); // Close, and the BAD banner
    public static final Item f_42183_ = register("gray_stained_glass_pane"); // chest filler pane
    public static final Item f_42191_ = register("black_stained_glass_pane"); // chest chrome bar pane
    public static final Item f_42179_ = register("light_blue_stained_glass_pane"); // INFO banner
    public static final Item f_42181_ = register("lime_stained_glass_pane"); // GOOD banner
    public static final Item f_42180_ = register("yellow_stained_glass_pane"); // WARN banner
    public static final Item f_42184_ = register("white_stained_glass_pane"); // label fallback
    public static final Item f_42540_ = register("lime_dye"); // on / high
    public static final Item f_42490_ = register("gray_dye"); // off
    public static final Item f_42539_ = register("yellow_dye"); // middle progress band
    public static final Item f_42497_ = register("red_dye"); // low progress band
    public static final Item f_42350_ = register("comparator"); // stepper and slider fallback
    public static final Item f_42351_ = register("repeater"); // settings, segmented and sidebar fallback
    public static final Item f_42155_ = register("hopper"); // dropdown fallback
    public static final Item f_42304_ = register("lime_concrete"); // primary button
    public static final Item f_42307_ = register("gray_concrete"); // secondary / ghost button
    public static final Item f_42313_ = register("red_concrete"); // danger button, armed confirm
    public static final Item f_42247_ = register("orange_concrete"); // accent button
    public static final Item f_42306_ = register("light_gray_concrete"); // disabled button
    public static final Item f_42009_ = register("chest"); // scroll demo
    public static final Item f_41996_ = register("tnt"); // danger confirm demo
    public static final Item f_42525_ = register("glowstone_dust"); // brightness setting
    // The scroll demo's block palette.
    public static final Item f_41959_ = register("stone");
    public static final Item f_42110_ = register("granite");
    public static final Item f_41912_ = register("diorite");
    public static final Item f_41913_ = register("andesite");
    public static final Item f_42791_ = register("dirt");
    public static final Item f_41854_ = register("grass_block");
    public static final Item f_42153_ = register("cobblestone");
    public static final Item f_42200_ = register("oak_planks");
    public static final Item f_151000_ = register("spruce_planks");
    public static final Item f_41837_ = register("birch_planks");
    public static final Item f_41838_ = register("sand");
    public static final Item f_41839_ = register("gravel");
    public static final Item f_41905_ = register("oak_log");
    public static final Item f_41958_ = register("glass");
    public static final Item f_42064_ = register("sandstone");
    public static final Item f_42170_ = register("white_wool");
    public static final Item f_151034_ = register("bricks");
    public static final Item f_41830_ = register("bookshelf");
    public static final Item f_41832_ = register("obsidian");
    public static final Item f_41983_ = register("ice");
    public static final Item f_41999_ = register("snow_block");
    public static final Item f_42054_ = register("clay");
    public static final Item f_41904_ = register("pumpkin");
    public static final Item f_42201_ = register("netherrack");

    private static Item register(String path) {
        ResourceLocation id = new ResourceLocation(path);
        Item item = new Item(id);
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }
}
