package cc.meltavik.modernhud.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J11 universal and J12 TaCZ combat cues, from the server's events to the sound the client plays. */
class CombatCuesTest {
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

    static Monster mob(float absorption) {
        ServerLevel level = mc.m_91092_().m_129783_();
        Monster mob = EntityType.ZOMBIE.m_20615_(level);
        mob.m_7678_(0.5, 64.0, 4.5, 180.0F, 0.0F);
        level.m_7967_(mob);
        mob.m_7911_(absorption);
        return mob;
    }

    static List<String> played(Runnable action) {
        int seen = mc.m_91106_().played.size();
        action.run();
        mc.runTasks();
        return TestHost.playedSince(seen);
    }

    static boolean gunHit(Monster target, float damage, boolean headShot) {
        EntityKineticBullet bullet = EntityKineticBullet.TYPE.m_20615_(player.m_9236_());
        bullet.m_5602_(player);
        return bullet.hitEntity(target, damage, headShot);
    }

    @Test
    void swordAndArrowHitsThenKill() {
        Monster mob = mob(0.0F);
        assertEquals(List.of(HIT), played(() -> player.attack(mob, 2.0F, false)));
        assertEquals(List.of(HIT), played(() -> player.shoot(mob, 2.0F)));
        assertEquals(List.of(KILL), played(() -> player.shoot(mob, 30.0F))); // the lethal hit cues no HIT
    }

    @Test
    void hitCueAtMostOncePerCooldown() throws InterruptedException {
        CommonConfig.hitSoundCooldownMs = 300;
        try {
            Monster mob = mob(0.0F);
            assertEquals(List.of(HIT), played(() -> { player.attack(mob, 1.0F, false); player.shoot(mob, 1.0F); }));
            Thread.sleep(350);
            assertEquals(List.of(HIT), played(() -> player.attack(mob, 1.0F, false)));
        } finally {
            CommonConfig.hitSoundCooldownMs = 0;
        }
    }

    @Test
    void shieldPriorityMutesTheHitOfABreakingBlow() {
        assertEquals(List.of(BREAK), played(() -> player.attack(mob(4.0F), 6.0F, false)));
        CommonConfig.shieldSoundPriority = false;
        try {
            assertEquals(List.of(BREAK, HIT), played(() -> player.attack(mob(4.0F), 6.0F, false)));
        } finally {
            CommonConfig.shieldSoundPriority = true;
        }
    }

    @Test
    void ownArrowCuesNothing() {
        assertEquals(List.of(), played(() -> player.shoot(player, 1.0F)));
        player.m_21153_(20.0F);
    }

    @Test
    void taczGunHurtAndKillsThroughTheBridge() {
        assertTrue(TaczCombatBridge.isActive());
        Monster mob = mob(0.0F);
        assertEquals(List.of(HIT), played(() -> gunHit(mob, 2.0F, false)));
        List<String> kill = played(() -> gunHit(mob, 30.0F, false));
        assertEquals(KILL, kill.get(kill.size() - 1));
        List<String> headshot = played(() -> gunHit(mob(0.0F), 30.0F, true));
        assertEquals(HEADSHOT, headshot.get(headshot.size() - 1));
    }

    @Test
    void restrictToTaczLeavesTheSwordSilent() {
        CommonConfig.restrictCombatSoundsToTacz = true;
        try {
            Monster mob = mob(0.0F);
            assertEquals(List.of(), played(() -> player.attack(mob, 2.0F, false)));
            assertEquals(List.of(HIT), played(() -> gunHit(mob, 2.0F, false)));
        } finally {
            CommonConfig.restrictCombatSoundsToTacz = false;
        }
    }
}
