package cc.meltavik.modernhud.sound;

import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.network.ModNetworking;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Server-side combat-sound engine: shared cooldown bookkeeping and shield-hit suppression, used by both the
 * universal Forge events and the TACZ bridge. A combat sound is fired at most once per player per cooldown
 * (so a shotgun's simultaneous pellets, or an AoE that hits several mobs in one tick, still cue a single
 * sound), and a normal hit is suppressed when a shield hit on the same victim was noted in the same tick.
 */
public final class CombatSounds {
    /**
     * onHit compares only tick, and only for equality. broken is stored alongside it.
     */
    private record ShieldNote(long tick, boolean broken) {}

    /** victim -> tick + broken of the most recent shield hit; weak keys so despawned victims are collected. */
    private static final Map<LivingEntity, ShieldNote> SHIELD = new WeakHashMap<>();
    /**
     * Player UUID to the wall-clock millis of the last cue actually sent. Hits and kills keep
     * separate stamps, so a kill right after a hit still sounds.
     */
    private static final Map<UUID, Long> LAST_HIT_MS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_KILL_MS = new ConcurrentHashMap<>();

    private CombatSounds() {}

    /** Records a shield hit on {@code victim} this tick, so the paired hit cue can be silenced. */
    public static void noteShield(LivingEntity victim, boolean broken) {
        // WeakHashMap is not thread-safe, so every access goes through this lock. The cooldown
        // maps are concurrent instead.
        synchronized (SHIELD) {
            SHIELD.put(victim, new ShieldNote(victim.m_9236_().m_46467_(), broken));
        }
    }

    public static void onHit(ServerPlayer attacker, Entity victim) {
        if (!CommonConfig.combatSoundsEnabled || !CommonConfig.hitSoundEnabled) {
            return;
        }
        // A shield cue this tick means this very hit was blocked: the matching hit cue is suppressed when
        // shield sounds take priority.
        if (CommonConfig.shieldSoundPriority && victim instanceof LivingEntity living) {
            ShieldNote note;
            synchronized (SHIELD) {
                note = SHIELD.get(living);
            }
            // A note from an earlier tick does not suppress anything. It stays until the next
            // shield hit on that victim overwrites it.
            if (note != null && note.tick() == living.m_9236_().m_46467_()) {
                return;
            }
        }
        // Checked after the shield test, so a suppressed hit does not start the cooldown.
        if (onCooldown(LAST_HIT_MS, attacker.m_20148_(), CommonConfig.hitSoundCooldownMs)) {
            return;
        }
        send(attacker, CombatSoundType.HIT);
    }

    public static void onKill(ServerPlayer attacker, boolean headshot) {
        if (!CommonConfig.combatSoundsEnabled) {
            return;
        }
        // Each kind of kill has its own toggle. A headshot kill still sounds with the normal kill
        // sound off.
        if (headshot ? !CommonConfig.headshotKillSoundEnabled : !CommonConfig.killSoundEnabled) {
            return;
        }
        if (onCooldown(LAST_KILL_MS, attacker.m_20148_(), CommonConfig.killSoundCooldownMs)) {
            return;
        }
        send(attacker, headshot ? CombatSoundType.HEADSHOT_KILL : CombatSoundType.KILL);
    }

    /** Returns true when {@code id} already fired within the cooldown; otherwise records now and returns false. */
    private static boolean onCooldown(Map<UUID, Long> last, UUID id, int cooldownMs) {
        if (cooldownMs <= 0) {
            return false; // cooldown disabled - never suppress
        }
        long now = System.currentTimeMillis();
        Long prev = last.get(id);
        // Example with a 100 ms cooldown and the last cue at 1000: a pellet at 1040 is suppressed
        // (40 < 100), while one at 1100 fires.
        if (prev != null && now - prev < cooldownMs) {
            return true;
        }
        // Only a cue that fires refreshes the stamp, so a steady stream of hits still sounds once
        // per cooldown instead of being suppressed forever.
        last.put(id, now);
        return false;
    }

    private static void send(ServerPlayer player, CombatSoundType type) {
        ModNetworking.sendTo(player, new CombatSoundPacket(type));
    }

    /** Cooldown bookkeeping for a player who just left, so the maps do not grow without bound. */
    public static void forgetPlayer(UUID id) {
        LAST_HIT_MS.remove(id);
        LAST_KILL_MS.remove(id);
    }
}
