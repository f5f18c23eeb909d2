// Stand-in for Minecraft 1.18.2's ContainerLevelAccess: where in the world a menu's block is.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new At(level, pos);
    }

    record At(Level level, BlockPos pos) implements ContainerLevelAccess {}
}
