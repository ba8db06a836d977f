package cc.meltavik.modernhud.sound;

import cc.meltavik.modernhud.config.CommonConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Universal melee/projectile combat sounds, hooked via vanilla Forge entity events. Sounds are played only
 * for hits by a player attacker - including a player's projectile - never for hits a player takes or any
 * environmental damage.
 *
 * <p>The hit point is {@link LivingDamageEvent}: TACZ damage is left to the TACZ hooks, and a lethal hit is
 * skipped so only the kill cue plays for it. The kill point is {@link LivingDeathEvent}, fired only for an
 * actual death, which covers non-TACZ kills (melee, arrows, ...).
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UniversalCombatEvents {
    private UniversalCombatEvents() {}

    /**
     * At LOW priority this sees amounts already changed by normal-priority listeners. Events they
     * cancel are not delivered here.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingDamageEvent event) {
        if (CommonConfig.restrictCombatSoundsToTacz) {
            return; // TACZ-only mode: hits/kills come exclusively from the TACZ hooks, never these universal events
        }
        LivingEntity victim = event.getEntity();
        // Zero or negative damage cues nothing.
        if (victim.m_9236_().m_5776_() || event.getAmount() <= 0.0f) {
            return;
        }
        DamageSource source = event.getSource();
        // Example: 6 damage against an m_21223_ of 6 counts as lethal and is left to onDeath,
        // while 5.5 against 6 cues a hit.
        if (isTaczDamage(source) || event.getAmount() >= victim.m_21223_()) {
            return; // the TACZ hooks own it, or it is lethal and cues a kill instead, so no double cue here
        }
        ServerPlayer attacker = attacker(source);
        // Self-inflicted damage, including from one's own projectile, never cues.
        if (attacker != null && attacker != victim) {
            CombatSounds.onHit(attacker, victim);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        if (CommonConfig.restrictCombatSoundsToTacz) {
            return; // TACZ-only mode: hits/kills come exclusively from the TACZ hooks, never these universal events
        }
        // Fires only when the victim actually dies, so it carries the kill cue for vanilla attacks (melee,
        // arrows, ...). TACZ kills are skipped here so they cue exactly once, from the TACZ headshot-aware hook.
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) {
            return;
        }
        DamageSource source = event.getSource();
        if (isTaczDamage(source)) {
            return;
        }
        ServerPlayer attacker = attacker(source);
        if (attacker != null && attacker != victim) {
            // Vanilla deaths carry no headshot information, so this is always the plain kill cue.
            CombatSounds.onKill(attacker, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the cooldown maps need clearing. The shield map's keys are weak.
        CombatSounds.forgetPlayer(event.getEntity().m_20148_());
    }

    /** True for any TACZ gun/projectile damage, so those are left to the reflective TACZ hooks. */
    private static boolean isTaczDamage(DamageSource source) {
        // Either the direct or the causing entity being a TACZ class is enough, so both the bullet
        // and its source are covered.
        return isTacz(source.m_7640_()) || isTacz(source.m_7639_());
    }

    private static boolean isTacz(Entity e) {
        // Matching on the class-name prefix keeps TACZ off the compile classpath.
        return e != null && e.getClass().getName().startsWith("com.tacz.");
    }

    /** The player who dealt this damage directly or through a projectile they own, or null otherwise. */
    private static ServerPlayer attacker(DamageSource source) {
        // A ServerPlayer here wins. The projectile check only applies when this one is not a
        // player.
        if (source.m_7639_() instanceof ServerPlayer p) {
            return p;
        }
        if (source.m_7640_() instanceof Projectile proj && proj.m_19749_() instanceof ServerPlayer p) {
            return p;
        }
        return null;
    }
}
