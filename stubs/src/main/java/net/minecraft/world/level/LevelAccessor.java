// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: the level type Forge's level events carry.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean m_5776_(); // isClientSide
}
