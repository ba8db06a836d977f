// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: teams by name and each member's team
// (members are scoreboard names: a player's name, another entity's UUID string).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    // getPlayerTeam: the team with that team name
    public PlayerTeam m_83489_(String teamName) {
        return teams.get(teamName);
    }

    // addPlayerTeam
    public PlayerTeam m_83492_(String teamName) {
        if (teams.containsKey(teamName)) {
            throw new IllegalArgumentException("A team with the name '" + teamName + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, teamName);
        teams.put(teamName, team);
        return team;
    }

    // removePlayerTeam
    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String member : team.m_6809_()) {
            teamsByPlayer.remove(member);
        }
        team.m_6809_().clear();
    }

    // addPlayerToTeam: leaves any old team first
    public boolean m_6546_(String member, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(member);
        if (old != null) {
            m_6519_(member, old);
        }
        teamsByPlayer.put(member, team);
        team.m_6809_().add(member);
        return true;
    }

    // removePlayerFromTeam
    public void m_6519_(String member, PlayerTeam team) {
        if (teamsByPlayer.get(member) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team.");
        }
        teamsByPlayer.remove(member);
        team.m_6809_().remove(member);
    }

    // getPlayersTeam: the team of a member name, or null
    public PlayerTeam m_83500_(String member) {
        return teamsByPlayer.get(member);
    }

    // getPlayerTeams
    public Collection<PlayerTeam> m_83491_() {
        return teams.values();
    }
}
