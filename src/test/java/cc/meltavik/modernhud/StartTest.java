/*
 * Boots the whole game with Main.start over a temporary game folder whose hud config already holds
 * player edits, then checks the config files written, the values read back, the registrations and
 * one rendered frame. The order matters: the toml file is written before start so boot reads it,
 * and the overlays are wrapped only after start, once GuiOverlayManager holds them. The frame
 * check wraps every overlay in a recorder that still draws, so only the call order is observed.
 */
package cc.meltavik.modernhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.WeaponConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the start, as the start example does it, over a game folder whose hud file a player edited. */
class StartTest {

    @Test
    void bootWritesConfigsRegistersEverythingAndDrawsEveryOverlay(@TempDir Path dir) throws Exception {
        // @TempDir gives each run an empty folder, so no config from an earlier run is read.
        Path config = Files.createDirectories(dir.resolve("config"));
        // An edited value and one outside its range (barWidth is 10..1000).
        Files.writeString(config.resolve("modernhud-hud.toml"),
                "[position]\n\toffsetX = 40\n[appearance]\n\tbarWidth = 5000\n");

        // Everything asserted below is what this single call left behind.
        Minecraft mc = Main.start(dir, Main.standInMods());

        // Each of the eight files must exist (readString throws otherwise) and keep its comments,
        // which a bare value dump would not.
        for (String file : List.of("modernhud-common.toml", "modernhud-hud.toml", "modernhud-weapon.toml",
                "modernhud-hitindication.toml", "modernhud-killstreak.toml", "modernhud-bossbar.toml",
                "modernhud-compass.toml", "modernhud-sounds.toml")) {
            String text = Files.readString(config.resolve(file));
            assertTrue(text.contains("#"), file + " has its comments");
        }
        // The weapon file must hold the default hudSource, written as a quoted string.
        assertTrue(Files.readString(config.resolve("modernhud-weapon.toml")).contains("hudSource = \"MODERNHUD\""));
        // refresh ran: the edited value is read back, the out-of-range one is back at its default.
        assertEquals(40, HudConfig.offsetX);
        // 5000 is outside 10..1000, so the default 70 comes back instead of the file's value.
        assertEquals(70, HudConfig.barWidth);
        assertEquals(WeaponConfig.preferredHudSource, cc.meltavik.modernhud.config.WeaponHudSource.MODERNHUD);

        // Counts the sound event keys whose m_135827_ is "modernhud"; exactly 12 are expected.
        assertEquals(12, ForgeRegistries.SOUND_EVENTS.getKeys().stream()
                .filter(id -> id.m_135827_().equals("modernhud")).count());
        assertEquals(3, ModLoader.keyMappings().size());
        assertFalse(ModLoader.reloadListeners().isEmpty());
        assertNotNull(ClientCommandHandler.getDispatcher().getRoot().getChild("modernhud"));

        // Every registered overlay is called once in a frame, in registration order.
        List<String> called = new ArrayList<>();
        List<NamedGuiOverlay> wrapped = new ArrayList<>();
        for (NamedGuiOverlay o : GuiOverlayManager.getOverlays()) {
            // Each wrapper records the overlay id's m_135815_ and then calls the wrapped overlay
            // with the same arguments, so the frame draws as before.
            wrapped.add(new NamedGuiOverlay(o.id(), (gui, g, pt, w, h) -> {
                called.add(o.id().m_135815_());
                o.overlay().render(gui, g, pt, w, h);
            }));
        }
        // The list is swapped before renderFrame, so that frame goes through the recorders.
        GuiOverlayManager.setOverlays(wrapped);
        mc.renderFrame();
        // The expected list fixes both the number of overlays, ten, and the order they draw in.
        assertEquals(List.of("player_hud", "team_hud", "feedback_icon", "hit_indicator", "weapon_hud", "ammo_alert",
                "killstreak_hud", "perk_toast", "boss_bar", "compass"), called);
    }
}
