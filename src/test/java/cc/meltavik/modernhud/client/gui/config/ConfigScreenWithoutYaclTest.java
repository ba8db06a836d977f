/*
 * Boots the client with the YACL id passed to TestHost.boot and checks that /modernhud config
 * prints nothing and opens no screen, even after a tick. It also checks that Forge holds no config
 * screen factory for the modernhud mod.
 */
package cc.meltavik.modernhud.client.gui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.support.TestHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

/** J7 without YACL: no settings screen, no Config button factory, no failure. */
class ConfigScreenWithoutYaclTest {

    @Test
    void configCommandOpensNothingWithoutYacl() {
        Minecraft mc = TestHost.boot("yet_another_config_lib_v3");
        assertEquals(List.of(), TestHost.command("/modernhud config"));
        mc.tick();
        assertNull(mc.f_91080_);
        assertTrue(ConfigScreenHandler.getScreenFactoryFor(
                ModList.get().getModContainerById("modernhud").orElseThrow().getModInfo()).isEmpty());
    }
}
