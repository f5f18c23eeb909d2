// Stand-in for Minecraft 1.18.2's FoodData: only the food level, which this mod reads.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    /** 0 (starving) to 20 (full). */
    public int m_38702_() {
        return foodLevel;
    }
}
