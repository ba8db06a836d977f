// Stand-in for Modern Ping's dev.szo9k4.modernping.common.core.GameContext: the client's current dimension and entity lookup by UUID.
package dev.szo9k4.modernping.common.core;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class GameContext {
    private GameContext() {}

    public static ResourceLocation getDimension() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? null : mc.f_91073_.m_46472_().m_135782_();
    }

    public static Entity getEntity(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || uuid == null) return null;
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (uuid.equals(entity.m_20148_())) return entity;
        }
        return null;
    }
}
