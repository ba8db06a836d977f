// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: a named team of the scoreboard holding member names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public Scoreboard scoreboard() {
        return scoreboard;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public ChatFormatting m_7414_() {
        return color;
    }

    // setColor
    public void m_83351_(ChatFormatting color) {
        // Only stores the colour, unlike Minecraft's PlayerTeam, which also reports the change to
        // its scoreboard.
        this.color = color;
    }

    @Override
    public Collection<String> m_6809_() {
        return players;
    }

    @Override
    public String toString() {
        return "PlayerTeam[" + name + "]";
    }
}
