// Stand-in for Minecraft 1.18.2's Player: profile (UUID, name), inventory and open menu, position,
// health, food and experience; only the members this mod calls, plus plain setters for the host.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public abstract class Player {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    /** The player's own inventory menu, open whenever no other menu is. */
    public final InventoryMenu f_36095_;
    /** The menu open now. */
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    /** Progress to the next experience level, 0 to 1. */
    public float f_36080_;
    private final FoodData foodData = new FoodData();
    private float health = 20.0F;
    private BlockPos position = new BlockPos(0, 64, 0);

    protected Player(GameProfile profile) {
        this.profile = profile;
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    /** The UUID an offline-mode player with this name gets. */
    public static UUID m_36283_(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID m_142081_() {
        return profile.getId();
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Component m_7755_() {
        return new TextComponent(profile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public BlockPos m_142538_() {
        return position;
    }

    public void setPosition(BlockPos position) {
        this.position = position;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return 20.0F;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public void kill() {
        setHealth(0.0F);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public FoodData m_36324_() {
        return foodData;
    }
}
