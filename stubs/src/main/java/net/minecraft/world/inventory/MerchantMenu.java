// Stand-in for Minecraft 1.18.2's MerchantMenu: no compiled code calls it (only FallbackMerchant, left out of the build).
package net.minecraft.world.inventory;

public class MerchantMenu {
}
