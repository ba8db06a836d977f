/*
 * Drives combat through the game booted by TestHost.boot and checks what reaches the client: the
 * sounds TestHost.played records, the break-icon clock in ClientFeedback, and the arcs and markers
 * that ClientHitTracker holds. Every test shares one booted game through the static mc. A test
 * that turns HudConfig.showFeedbackWhenVictim on, or changes the player, puts things back in a
 * finally block or at its end, so the next test starts from the defaults. Hit markers are switched
 * on once in boot because their setting starts off.
 */
package cc.meltavik.modernhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.client.ClientFeedback;
import cc.meltavik.modernhud.client.ClientHitTracker;
import cc.meltavik.modernhud.client.HitIndicatorEntry;
import cc.meltavik.modernhud.client.HitMarkerType;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10 shield feedback and J13 damage arcs and hit markers, through the integrated server and the channel. */
class CombatFeedbackTest {
    /**
     * Recorded sounds read "id volume pitch", so a shield hit and a break can be told apart by id
     * and by volume (1.0 against 2.0).
     */
    static final String SHIELD_HIT = "modernhud:armor_hit 1.0 1.0";
    static final String BREAK = "modernhud:absorption_break 2.0 1.0";
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        HitIndicationConfig.enableHitMarkers = true; // off by default
    }



    @Test
    void attackerHearsShieldHitThenBreakAndSeesBreakIcon() {
        // With the mob built with 4.0F, a 2.0F blow must give only the shield-hit sound and the
        // next 3.0F blow only the break; each played list holds exactly one entry.
        Monster mob = TestHost.mob(4.5, 0.5, 4.0F);
        ServerPlayer player = mc.serverPlayer();
        assertEquals(List.of(SHIELD_HIT), TestHost.played(() -> player.attack(mob, 2.0F, false)));
        assertEquals(List.of(BREAK), TestHost.played(() -> player.attack(mob, 3.0F, false)));
        // The break must also have started the icon's clock: under a second since the trigger, and
        // not negative.
        long sinceBreak = ClientFeedback.millisSinceBreakTrigger();
        assertTrue(sinceBreak >= 0 && sinceBreak < 1000, "break icon triggered: " + sinceBreak);
    }

    @Test
    void victimBreakFeedbackIsOffByDefaultAndSentOncePerBreak() {
        ServerPlayer player = mc.serverPlayer();
        Monster mob = TestHost.mob(4.5, 0.5, 0.0F);
        player.m_21153_(20.0F);
        player.m_7911_(4.0F);
        mc.tick();
        // attackNextTick only queues the blow, so the mc.tick() inside played is what lands it
        // while sounds are being recorded; with the default config the victim hears nothing.
        assertEquals(List.of(), TestHost.played(() -> { mob.attackNextTick(player, 5.0F); mc.tick(); }));

        // The try/finally puts the setting back to its default, so later tests in the shared game
        // are unaffected.
        HudConfig.showFeedbackWhenVictim = true;
        try {
            player.m_7911_(4.0F);
            mc.tick();
            // broken in the mob's tick; the player's tick watch of the same tick must not send a second break
            assertEquals(List.of(BREAK), TestHost.played(() -> { mob.attackNextTick(player, 5.0F); mc.tick(); mc.tick(); }));

            // Removing the effect added here must also give exactly one break, and m_6103_ must
            // read 0 afterwards.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600));
            mc.tick();
            assertEquals(List.of(BREAK), TestHost.played(() -> { player.m_21195_(MobEffects.f_19617_); mc.tick(); }));
            assertEquals(0.0F, player.m_6103_());

            // an effect that runs out clears all of the absorption, not only its own 4
            player.m_7911_(10.0F);
            // A 3-tick effect runs out within the five ticks recorded on the next line, so the
            // break is expected inside that window.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 3));
            assertEquals(List.of(BREAK), TestHost.played(() -> { for (int i = 0; i < 5; i++) mc.tick(); }));
            assertEquals(0.0F, player.m_6103_());
        } finally {
            HudConfig.showFeedbackWhenVictim = false;
            player.m_21153_(20.0F);
        }
    }

    @Test
    void anotherPlayersBlowBetweenTicksSendsOneBreak() {
        ServerPlayer player = mc.serverPlayer();
        // The second player joins the running server with a fresh Connection; two ticks run after
        // its blow, and the break must still be sent only once.
        ServerPlayer other = mc.m_91092_().addPlayer(new GameProfile(UUID.randomUUID(), "Other"), new Connection());
        HudConfig.showFeedbackWhenVictim = true;
        try {
            player.m_7911_(4.0F);
            mc.tick();
            assertEquals(List.of(BREAK), TestHost.played(() -> { other.attack(player, 6.0F, false); mc.tick(); mc.tick(); }));
        } finally {
            HudConfig.showFeedbackWhenVictim = false;
            player.m_21153_(20.0F);
            // The extra player is removed in finally, so later tests see one player even when an
            // assertion fails.
            mc.m_91092_().removePlayer(other);
        }
    }

    @Test
    void hurtPlayerGetsArcTowardAttackerBlueWhileAbsorptionLeft() {
        ServerPlayer player = mc.serverPlayer();
        Monster mob = TestHost.mob(4.5, 0.5, 0.0F);
        ClientHitTracker.clear();
        player.m_7911_(4.0F);
        // played is used here only to run the damage, and its sounds are ignored; the arc's x and
        // z must equal the mob's 4.5 and 0.5, so it points at the attacker.
        TestHost.played(() -> player.m_6469_(DamageSource.mobAttack(mob), 2.0F));
        assertEquals(1, ClientHitTracker.activeIndicators.size());
        HitIndicatorEntry arc = ClientHitTracker.activeIndicators.get(0);
        assertEquals(4.5, arc.getLocation().f_82479_);
        assertEquals(0.5, arc.getLocation().f_82481_);
        assertTrue(arc.isShielded());

        // A second, larger blow from the same place must not add an arc: the count stays 1 and the
        // one arc is no longer shielded.
        TestHost.played(() -> player.m_6469_(DamageSource.mobAttack(mob), 4.0F));
        assertEquals(1, ClientHitTracker.activeIndicators.size()); // same direction: the arc refreshes
        assertFalse(ClientHitTracker.activeIndicators.get(0).isShielded());
        player.m_21153_(20.0F);
        mc.tick();
    }

    @Test
    void attackerGetsCritThenKillMarker() {
        Monster mob = TestHost.mob(4.5, 0.5, 0.0F);
        ServerPlayer player = mc.serverPlayer();
        // The crit flag alone decides CRIT here; the 30.0F blow that follows replaces it with KILL
        // in the single activeMarker slot.
        TestHost.played(() -> player.attack(mob, 2.0F, true));
        assertEquals(HitMarkerType.CRIT, ClientHitTracker.activeMarker.getType());
        TestHost.played(() -> player.attack(mob, 30.0F, false));
        assertEquals(HitMarkerType.KILL, ClientHitTracker.activeMarker.getType());
    }

    @Test
    void playerWithoutTheChannelGetsNothing() {
        // A player added with a bare Connection: even a critical 30.0F blow must give no sound and
        // no marker, and clear() runs first so a marker left by another test can't pass for one.
        ServerPlayer vanilla = mc.m_91092_().addPlayer(new GameProfile(UUID.randomUUID(), "Vanilla"), new Connection());
        try {
            ClientHitTracker.clear();
            assertEquals(List.of(), TestHost.played(() -> vanilla.attack(TestHost.mob(4.5, 0.5, 4.0F), 30.0F, true)));
            assertEquals(null, ClientHitTracker.activeMarker);
        } finally {
            mc.m_91092_().removePlayer(vanilla);
        }
    }
}
