/*
 * Hooks TACZ gun kill and hurt events into CombatSounds without linking against TACZ classes. init
 * must run first: it looks up both event classes and their getters by name, stores the Method
 * handles in static fields, and registers two listeners that invoke those handles on each event. A
 * kill goes to CombatSounds.onKill with its headshot flag and a hurt goes to CombatSounds.onHit.
 * Both listeners drop events whose attacker is not a ServerPlayer or whose victim is the shooter.
 */
package cc.meltavik.modernhud.sound;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reaches the TACZ gun events (kill / headshot / hit) reflectively, so ModernHud carries no compile-time
 * dependency on TACZ: the hooks simply attach when TACZ is installed and are a no-op otherwise.
 */
public final class TaczCombatBridge {
    private static final Logger LOGGER = LogManager.getLogger("ModernHud/CombatSounds");

    private static final String KILL_EVENT = "com.tacz.guns.api.event.common.EntityKillByGunEvent";
    private static final String HURT_POST_EVENT = "com.tacz.guns.api.event.common.EntityHurtByGunEvent$Post";

    /**
     * These are filled only by init, and the listeners that read them are registered after all
     * five are set, so they are not null when invoked.
     */
    private static Method killGetKilled, killGetAttacker, killIsHeadShot;
    private static Method hurtGetHurt, hurtGetAttacker;
    private static boolean active;

    private TaczCombatBridge() {}

    /** Cheap to call unconditionally: does nothing unless TACZ is loaded. */
    public static void init() {
        if (!ModList.get().isLoaded("tacz")) {
            return;
        }
        // A lookup that fails before the listeners are added registers nothing and leaves active
        // false.
        try {
            Class<?> killClass = Class.forName(KILL_EVENT);
            Class<?> hurtClass = Class.forName(HURT_POST_EVENT);
            killGetKilled = killClass.getMethod("getKilledEntity");
            killGetAttacker = killClass.getMethod("getAttacker");
            killIsHeadShot = killClass.getMethod("isHeadShot");
            hurtGetHurt = hurtClass.getMethod("getHurtEntity");
            hurtGetAttacker = hurtClass.getMethod("getAttacker");

            @SuppressWarnings("unchecked")
            Class<? extends Event> killType = (Class<? extends Event>) killClass;
            @SuppressWarnings("unchecked")
            Class<? extends Event> hurtType = (Class<? extends Event>) hurtClass;
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, killType, TaczCombatBridge::onGunKill);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, hurtType, TaczCombatBridge::onGunHurt);
            active = true;
            LOGGER.info("TACZ detected - combat sounds hooked into its gun hit/kill events.");
        } catch (Throwable t) {
            LOGGER.warn("TACZ is installed but its event API did not match; TACZ hit/kill/headshot sounds are "
                    + "disabled. Cause: {}", t.toString());
        }
    }

    public static boolean isActive() {
        return active;
    }

    private static void onGunKill(Event event) {
        try {
            Object killed = killGetKilled.invoke(event);
            Object attacker = killGetAttacker.invoke(event);
            // Boolean.TRUE.equals treats a null or non-Boolean result as false instead of failing
            // on unboxing.
            boolean headshot = Boolean.TRUE.equals(killIsHeadShot.invoke(event));
            if (!(killed instanceof LivingEntity victim) || !(attacker instanceof ServerPlayer shooter)) {
                return;
            }
            // This skips self-kills and returns when f_46443_ is set on the victim's level.
            if (victim.m_9236_().f_46443_ || victim == shooter) {
                return;
            }
            CombatSounds.onKill(shooter, headshot);
        } catch (Exception e) {
            LOGGER.debug("Failed to read TACZ kill event", e);
        }
    }

    private static void onGunHurt(Event event) {
        try {
            Object hurt = hurtGetHurt.invoke(event);
            Object attacker = hurtGetAttacker.invoke(event);
            // Unlike the kill path, the hurt victim only needs to be an Entity, since onHit
            // accepts any Entity.
            if (!(hurt instanceof Entity victim) || !(attacker instanceof ServerPlayer shooter)) {
                return;
            }
            if (victim.m_9236_().f_46443_ || victim == shooter) {
                return;
            }
            CombatSounds.onHit(shooter, victim);
        } catch (Exception e) {
            LOGGER.debug("Failed to read TACZ hurt event", e);
        }
    }
}
