// Stand-in for Minecraft 1.18.2's MerchantOffers: nothing in the compiled mod calls it (FallbackMerchant stays out of the build).
package net.minecraft.world.item.trading;

public class MerchantOffers {
}
