package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.config.*;
import cc.meltavik.modernhud.support.TestHost;
import net.minecraft.client.Minecraft;
import net.minecraft.world.damagesource.DamageSource;
import org.junit.jupiter.api.Test;

class I6ProbeTest {
    static void set(net.minecraftforge.common.ForgeConfigSpec spec, String path, Object v) {
        if (!ConfigPaths.set(spec, path, v)) throw new AssertionError(path);
        ConfigRefresh.refreshAll();
    }
    @Test
    void dump() {
        Minecraft mc = TestHost.boot();
        set(HudConfig.SPEC, "animation.animations", false);
        set(CompassConfig.SPEC, "general.enabled", false);
        var mob = mc.hostileMob();
        mob.m_6034_(8.5, 64, 0.5);
        mc.serverPlayer().m_7911_(4f);
        mc.serverPlayer().m_6469_(DamageSource.mobAttack(mob), 2f);
        mc.tick();
        System.out.println("abs " + mc.f_91074_.m_6103_() + " hp " + mc.f_91074_.m_21223_() + " ind " + ClientHitTracker.activeIndicators.size());
        TestHost.frame().forEach(System.out::println);
    }
}
