// Stand-in for Minecraft's net.minecraft.world.level.Level: one side's world (client or server) with its entities,
// game time, scoreboard, dimension key and a single biome.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD

    public final boolean f_46443_; // isClientSide
    private final ResourceKey<Level> dimension;
    private final Scoreboard scoreboard;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private Holder<Biome> biome;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, Scoreboard scoreboard) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.scoreboard = scoreboard;
        setBiome(new ResourceLocation("plains"));
    }

    // Host: the biome everywhere in this level.
    public final void setBiome(ResourceLocation biomeId) {
        this.biome = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, biomeId), new Biome(biomeId.toString()));
    }

    @Override
    public boolean m_5776_() { return f_46443_; }            // isClientSide
    public long m_46467_() { return gameTime; }              // getGameTime
    public Scoreboard m_6188_() { return scoreboard; }       // getScoreboard
    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    // getBiome
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Ignores pos and always gives the biome last set by setBiome; Minecraft looks the biome
        // up at that position.
        return biome;
    }

    // getEntity by network id
    public Entity m_6815_(int id) {
        for (Entity e : entities) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    // getPlayerByUUID
    public Player m_46003_(UUID id) {
        for (Entity e : entities) {
            if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    // players
    public List<Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    // addFreshEntity
    public boolean m_7967_(Entity entity) {
        // Adds an entity even when another with the same UUID is listed, and always returns true;
        // Minecraft's server level refuses such a duplicate and returns false.
        if (!entities.contains(entity)) {
            entity.setLevel(this);
            entities.add(entity);
        }
        return true;
    }

    // Host: the entities of this level (live list).
    public List<Entity> entities() {
        return entities;
    }

    // Host: drops removed entities.
    protected void pruneRemoved() {
        entities.removeIf(Entity::m_213877_);
    }
}
