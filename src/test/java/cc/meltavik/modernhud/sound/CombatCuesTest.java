/*
 * Checks which combat sounds the client plays for server-side hits: melee, arrow and TaCZ bullet
 * hits on zombies spawned near the player. Each hit is wrapped in TestHost.played, so only the
 * sounds from that action are compared. CommonConfig fields are static and shared by all tests, so
 * each test that changes one restores it in finally. The cooldown is kept at 0 so that
 * back-to-back hits each give a cue.
 */
package cc.meltavik.modernhud.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J11 universal and J12 TaCZ combat cues, from the server's events to the sound the client plays. */
class CombatCuesTest {
    /**
     * Sounds are logged as the id followed by two numbers; only the absorption break carries 2.0
     * as the first.
     */
    static final String HIT = "modernhud:hit 1.0 1.0";
    static final String KILL = "modernhud:kill 1.0 1.0";
    static final String HEADSHOT = "modernhud:headshot_kill 1.0 1.0";
    static final String BREAK = "modernhud:absorption_break 2.0 1.0";
    static Minecraft mc;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
        player = mc.serverPlayer();
        CommonConfig.hitSoundCooldownMs = 0; // back-to-back hits here; the cooldown test sets its own
    }



    static boolean gunHit(Monster target, float damage, boolean headShot) {
        EntityKineticBullet bullet = EntityKineticBullet.TYPE.m_20615_(player.m_9236_());
        bullet.m_5602_(player);
        return bullet.hitEntity(target, damage, headShot);
    }

    @Test
    void swordAndArrowHitsThenKill() {
        Monster mob = TestHost.mob(0.5, 4.5, 0.0F);
        assertEquals(List.of(HIT), TestHost.played(() -> player.attack(mob, 2.0F, false)));
        assertEquals(List.of(HIT), TestHost.played(() -> player.shoot(mob, 2.0F)));
        // The mob has already taken 2 + 2 = 4 damage; 30 more kills it, and that blow gives KILL
        // alone.
        assertEquals(List.of(KILL), TestHost.played(() -> player.shoot(mob, 30.0F))); // the lethal hit cues no HIT
    }

    @Test
    void hitCueAtMostOncePerCooldown() throws InterruptedException {
        CommonConfig.hitSoundCooldownMs = 300;
        try {
            Monster mob = TestHost.mob(0.5, 4.5, 0.0F);
            // With a 300 ms cooldown, two hits in a row give a single HIT; after 350 ms the next
            // hit gives a cue again.
            assertEquals(List.of(HIT), TestHost.played(() -> { player.attack(mob, 1.0F, false); player.shoot(mob, 1.0F); }));
            Thread.sleep(350);
            assertEquals(List.of(HIT), TestHost.played(() -> player.attack(mob, 1.0F, false)));
        } finally {
            CommonConfig.hitSoundCooldownMs = 0;
        }
    }

    @Test
    void shieldPriorityMutesTheHitOfABreakingBlow() {
        // A hit for 6 breaks a 4-point absorption shield: with shield priority on only BREAK
        // plays, and with it off BREAK then HIT.
        assertEquals(List.of(BREAK), TestHost.played(() -> player.attack(TestHost.mob(0.5, 4.5, 4.0F), 6.0F, false)));
        CommonConfig.shieldSoundPriority = false;
        try {
            assertEquals(List.of(BREAK, HIT), TestHost.played(() -> player.attack(TestHost.mob(0.5, 4.5, 4.0F), 6.0F, false)));
        } finally {
            CommonConfig.shieldSoundPriority = true;
        }
    }

    @Test
    void ownArrowCuesNothing() {
        assertEquals(List.of(), TestHost.played(() -> player.shoot(player, 1.0F)));
        player.m_21153_(20.0F);
    }

    @Test
    void taczGunHurtAndKillsThroughTheBridge() {
        assertTrue(TaczCombatBridge.isActive());
        Monster mob = TestHost.mob(0.5, 4.5, 0.0F);
        assertEquals(List.of(HIT), TestHost.played(() -> gunHit(mob, 2.0F, false)));
        List<String> kill = TestHost.played(() -> gunHit(mob, 30.0F, false));
        // A kill may play other sounds first, so only the last one is checked; a head shot must
        // end on HEADSHOT instead of KILL.
        assertEquals(KILL, kill.get(kill.size() - 1));
        List<String> headshot = TestHost.played(() -> gunHit(TestHost.mob(0.5, 4.5, 0.0F), 30.0F, true));
        assertEquals(HEADSHOT, headshot.get(headshot.size() - 1));
    }

    @Test
    void restrictToTaczLeavesTheSwordSilent() {
        // Restricting cues to TaCZ silences the sword hit but keeps the gun hit's HIT.
        CommonConfig.restrictCombatSoundsToTacz = true;
        try {
            Monster mob = TestHost.mob(0.5, 4.5, 0.0F);
            assertEquals(List.of(), TestHost.played(() -> player.attack(mob, 2.0F, false)));
            assertEquals(List.of(HIT), TestHost.played(() -> gunHit(mob, 2.0F, false)));
        } finally {
            CommonConfig.restrictCombatSoundsToTacz = false;
        }
    }
}
