// Stand-in for Modern Ping's dev.szo9k4.modernping.common.core.TacticalMarkerManager: its teammate test (the local
// player's scoreboard alliance).
package dev.szo9k4.modernping.common.core;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class TacticalMarkerManager {
    private TacticalMarkerManager() {}

    public static boolean isTeammate(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && player != mc.f_91074_ && mc.f_91074_.m_7307_(player);
    }
}
