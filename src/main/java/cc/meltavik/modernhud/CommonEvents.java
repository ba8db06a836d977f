package cc.meltavik.modernhud;

import cc.meltavik.modernhud.client.HitIndicatorType;
import cc.meltavik.modernhud.client.HitMarkerType;
import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.network.AddHitIndicatorPacket;
import cc.meltavik.modernhud.network.ModNetworking;
import cc.meltavik.modernhud.network.SetHitMarkerPacket;
import cc.meltavik.modernhud.network.ShieldFeedbackPacket;
import cc.meltavik.modernhud.sound.CombatSounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side events that detect absorption-shield hits and breaks and send
 * shield feedback to the players involved.
 */
@Mod.EventBusSubscriber(modid = ModernHud.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommonEvents {

    // Per-entity absorption snapshot taken at LivingHurtEvent time (before the
    // hit is applied). Compared against the post-damage absorption at
    // LivingDamageEvent time to detect that the shield actually absorbed the hit.
    private static final Map<LivingEntity, Float> pendingHurtAbsorption = new WeakHashMap<>();

    // Previous tick's absorption per entity. We watch for a transition from > 0
    // to = 0 on the server so that a shield break triggers feedback even when
    // the LivingDamageEvent path did not report it.
    private static final Map<LivingEntity, Float> lastTickAbsorption = new WeakHashMap<>();

    // Tick of the most recent break-feedback trigger per entity, used to dedupe
    // when both a damage/effect handler and LivingTickEvent (transition) fire
    // for the same break moment.
    private static final Map<LivingEntity, Long> lastBreakHandledTick = new WeakHashMap<>();

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity hurt = event.getEntity();
        // Entities for which this m_9236_().m_5776_() check is true never get a snapshot, and
        // onLivingDamage returns on the same check.
        if (hurt.m_9236_().m_5776_()) return;
        // Each snapshot is read once and removed by onLivingDamage. A hurt with no following
        // damage event leaves its entry until the next hurt overwrites it or the entity is
        // collected.
        pendingHurtAbsorption.put(hurt, hurt.m_6103_());
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity hurt = event.getEntity();
        if (hurt.m_9236_().m_5776_()) return;

        // This uses remove rather than get so a stale snapshot is never reused by a later damage
        // event that had no matching hurt event.
        Float pre = pendingHurtAbsorption.remove(hurt);
        if (pre == null || pre <= 0.0F) return; // no shield involved

        float post = hurt.m_6103_();
        // An equal or higher value after damage counts as no absorption. For example, pre 4.0 and
        // post 4.0 returns here.
        if (post >= pre) return; // shield did not absorb anything

        // For example, pre 4.0 and post 0.0 is a break, while pre 4.0 and post 1.5 is a hit.
        boolean broken = post <= 0.0F;
        if (broken && !CommonConfig.enableBreakFeedback) return;
        if (!broken && !CommonConfig.enableHitFeedback) return;

        Entity sourceEntity = event.getSource().m_7639_();
        // Non-player or missing attackers give null, so only the hurt player can be notified.
        ServerPlayer source = sourceEntity instanceof ServerPlayer sp ? sp : null;
        ServerPlayer hurtPlayer = hurt instanceof ServerPlayer hp ? hp : null;

        // Silent = this hit is lethal for the wearer.
        boolean silent = event.getAmount() >= hurt.m_21223_();
        if (source != null) {
            // On a silent hit the sound is skipped, but the packet is still sent with silent set.
            if (!silent) CombatSounds.noteShield(hurt, broken);
            send(source, broken, true, silent);
        }
        // A player who hurts themselves gets one packet, with recipientIsAttacker true, not two.
        if (hurtPlayer != null && hurtPlayer != source) {
            send(hurtPlayer, broken, false, silent);
        }
        // Recording 0 and marking this tick keeps onLivingTick from seeing a positive-to-zero drop
        // on a later tick and sending a second break.
        if (broken) {
            lastTickAbsorption.put(hurt, 0.0F);
            lastBreakHandledTick.put(hurt, hurt.m_9236_().m_46467_());
        }
    }

    /**
     * When enabled, clears any remaining absorption as soon as the Absorption
     * effect is removed or runs out, and sends break feedback to the affected player.
     */
    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        clearAbsorptionOnEffectEnd(event);
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        clearAbsorptionOnEffectEnd(event);
    }

    private static void clearAbsorptionOnEffectEnd(MobEffectEvent event) {
        if (!CommonConfig.clearAbsorptionOnEffectEnd) return;
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null) return;
        // Only the registered absorption effect object passes this reference check.
        if (effect.m_19544_() != MobEffects.f_19617_) return;

        // With nothing left to clear, no break is sent and no tick is recorded.
        if (entity.m_6103_() <= 0.0F) return;

        entity.m_7911_(0.0F);
        // Recording 0 keeps onLivingTick from seeing a positive-to-zero drop and sending a second
        // break.
        lastTickAbsorption.put(entity, 0.0F);
        long gameTime = entity.m_9236_().m_46467_();
        lastBreakHandledTick.put(entity, gameTime);

        // There is no attacker here, so only the entity itself is notified, with recipientIsAttacker false.
        if (CommonConfig.enableBreakFeedback && entity instanceof ServerPlayer sp) {
            send(sp, true, false, false);
        }
    }

    /**
     * Watches player tick-by-tick absorption. Any transition from positive to
     * zero server-side is treated as a shield break and triggers break feedback,
     * unless another handler already notified this tick (dedup via
     * lastBreakHandledTick).
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!CommonConfig.enableBreakFeedback) return;
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        // Only ServerPlayer instances are watched here (the damage and effect handlers record others),
        // so other entities never get transition feedback.
        if (!(entity instanceof ServerPlayer sp)) return;

        float current = entity.m_6103_();
        // put returns the old value, so the map is updated before any early return. A player's
        // first tick gives null and only records the baseline.
        Float previous = lastTickAbsorption.put(entity, current);
        if (previous == null || previous <= 0.0F) return;
        if (current > 0.0F) return;

        Long lastHandled = lastBreakHandledTick.get(entity);
        long tick = entity.m_9236_().m_46467_();
        // Suppression applies only when the recorded tick equals the current tick exactly.
        if (lastHandled != null && lastHandled == tick) return;

        send(sp, true, false, false);
    }

    /**
     * Damage arc for a hurt player: the attacker's position, the damage as a percent of max
     * health, and whether absorption is left after the hit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHitIndicator(LivingDamageEvent event) {
        LivingEntity hurt = event.getEntity();
        Entity attacker = event.getSource().m_7639_();
        // Self-inflicted damage has no direction to point at.
        if (hurt.m_9236_().m_5776_() || !(hurt instanceof ServerPlayer hp) || attacker == null || attacker == hp) return;
        String kind = event.getSource().m_19385_();
        boolean fromNegativePotion = kind.equals("magic") || kind.equals("indirectMagic") || kind.equals("wither");
        int damagePercent = Math.round(event.getAmount() / Math.max(1f, hurt.m_21233_()) * 100f);
        Vec3 at = attacker.m_20318_(1.0F);
        ModNetworking.sendTo(hp, new AddHitIndicatorPacket(at.f_82479_, at.f_82480_, at.f_82481_,
                HitIndicatorType.HIT, damagePercent, fromNegativePotion, hurt.m_6103_() > 0.0F));
    }

    /** Kill marker for the player who landed the killing blow. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onKillMarker(LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().m_5776_() && event.getSource().m_7639_() instanceof ServerPlayer sp
                && sp != event.getEntity()) {
            ModNetworking.sendTo(sp, new SetHitMarkerPacket(HitMarkerType.KILL));
        }
    }

    /** Crit marker when a player's melee attack lands as a critical hit. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCriticalHit(CriticalHitEvent event) {
        boolean crit = event.getResult() == Event.Result.ALLOW
                || (event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical());
        if (crit && event.getEntity() instanceof ServerPlayer sp) {
            ModNetworking.sendTo(sp, new SetHitMarkerPacket(HitMarkerType.CRIT));
        }
    }

    /**
     * recipientIsAttacker is true only for the attacking player.
     */
    private static void send(ServerPlayer target, boolean broken, boolean recipientIsAttacker,
                              boolean silent) {
        ModNetworking.sendTo(target, new ShieldFeedbackPacket(broken, recipientIsAttacker, silent));
    }
}
