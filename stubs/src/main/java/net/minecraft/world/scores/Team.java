// Stand-in for Minecraft's net.minecraft.world.scores.Team: a scoreboard team as entities see it (name, colour, allies).
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.ChatFormatting;

public abstract class Team {
    public abstract String m_5758_(); // getName

    public abstract ChatFormatting m_7414_(); // getColor

    public abstract Collection<String> m_6809_(); // getPlayers

    // isAlliedTo
    public boolean m_83536_(Team other) {
        return other != null && this == other;
    }
}
