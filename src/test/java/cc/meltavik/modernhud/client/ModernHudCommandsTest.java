/*
 * Drives the client-side /modernhud command through the host and checks its chat replies, the spec
 * values and the saved TOML files. The reload subcommand re-reads spec values into the config
 * statics, and toggle flips one enabled key and writes its file. The preset subcommand applies a
 * named set of values and reports how many changed, and sound plays a cue at its configured volume
 * and pitch. ConfigPaths finds, sets and resets spec values by dotted path. Tests that change
 * values put them back, so later tests start from defaults. Ping Wheel is booted as absent.
 */
package cc.meltavik.modernhud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigPresets;
import cc.meltavik.modernhud.config.GlowQuality;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;

import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModernHudCommandsTest {
    /**
     * Each row holds the word that toggle accepts, the suffix of the file it saves to
     * (modernhud-<suffix>.toml) and the dotted path of its enabled key. The rows follow the order
     * of the command's suggestion and error lists.
     */
    private static final String[][] TOGGLES = {
        {"player", "hud", "general.enabled"}, {"team", "hud", "teamHud.enabled"},
        {"compass", "compass", "general.enabled"}, {"killstreak", "killstreak", "killstreak.enabled"},
        {"perktoast", "killstreak", "perkToast.enabled"}, {"bossbar", "bossbar", "bossBar.enabled"},
        {"hitindicator", "hitindication", "hitIndication.enableHitIndication"},
        {"ammoglow", "weapon", "ammoGlow.enabled"},
    };

    @BeforeAll
    static void boot() {
        TestHost.boot("pingwheel");
    }

    /**
     * Parses the saved file from disk rather than reading the spec, so a check fails if a command
     * changes a value without writing it.
     */
    private static Object inFile(String file, String path) throws IOException {
        try (Reader r = Files.newBufferedReader(TestHost.configFile("modernhud-" + file + ".toml"))) {
            Config c = new TomlParser().parse(r);
            return c.get(path);
        }
    }

    @Test
    void reloadReReadsSpecValues() {
        // This sets the spec only; SoundsConfig.killVolume takes the value once reload runs, and
        // the finally block restores 1.0 and reloads again.
        ConfigPaths.set(SoundsConfig.SPEC, "kill.volume", 0.25);
        try {
            assertEquals(List.of("Config values re-read."), TestHost.command("/modernhud reload"));
            assertEquals(0.25f, SoundsConfig.killVolume);
        } finally {
            ConfigPaths.set(SoundsConfig.SPEC, "kill.volume", 1.0);
            TestHost.command("/modernhud reload");
        }
    }

    @Test
    void infoListsVersionsAndAbsentMods() {
        List<String> chat = TestHost.command("/modernhud info");
        assertEquals("Modern HUD 1.0.0, weapon HUD source: MODERNHUD", chat.get(0));
        assertTrue(chat.contains("  TACZ: 1.1.4"), chat::toString);
        assertTrue(chat.contains("  Ping Wheel: not installed"), chat::toString);
        // Eight lines in all: the version header first, then indented lines naming each mod with
        // its version or "not installed".
        assertEquals(8, chat.size());
    }

    @Test
    void toggleFlipsEachElementAndSavesItsFile() throws IOException {
        // Each row starts from whatever the file holds now, so the loop does not depend on
        // defaults. The second toggle returns the file to that value before the next row.
        for (String[] t : TOGGLES) {
            boolean before = (Boolean) inFile(t[1], t[2]);
            String state = before ? "off" : "on";
            assertEquals(List.of(t[0] + " is now " + state + "."), TestHost.command("/modernhud toggle " + t[0]));
            assertEquals(!before, inFile(t[1], t[2]), t[0]);
            TestHost.command("/modernhud toggle " + t[0]);
            assertEquals(before, inFile(t[1], t[2]), t[0]);
        }
        assertEquals(List.of("Unknown element 'nosuch'. Use one of: player, team, compass, killstreak, perktoast,"
                + " bossbar, hitindicator, ammoglow"), TestHost.command("/modernhud toggle nosuch"));
    }

    @Test
    void suggestionsListTheAcceptedWords() {
        var d = ClientCommandHandler.getDispatcher();
        assertEquals(List.of("player", "team", "compass", "killstreak", "perktoast", "bossbar", "hitindicator",
                "ammoglow"), d.suggest("modernhud toggle ", null));
        assertEquals(List.of("performance"), d.suggest("modernhud preset p", null));
        assertEquals(List.of("shieldhit", "shieldbreak"), d.suggest("modernhud sound sh", null));
    }

    @Test
    void presetsChangeValuesAndFiles() throws IOException {
        // Starting from default makes the counts fixed. Performance changes 6 values, and applying
        // it again changes 0 because set only counts real changes. Minimal then changes 6 more,
        // and default undoes 12.
        TestHost.command("/modernhud preset default");
        assertEquals(List.of("Preset 'performance' applied (6 values changed)."),
                TestHost.command("/modernhud preset performance"));
        assertEquals(false, inFile("bossbar", "bossBar.barGlow"));
        assertFalse(BossBarConfig.barGlow);
        assertEquals(List.of("Preset 'performance' applied (0 values changed)."),
                TestHost.command("/modernhud preset performance"));
        assertEquals(List.of("Preset 'minimal' applied (6 values changed)."),
                TestHost.command("/modernhud preset minimal"));
        assertEquals(false, inFile("hud", "teamHud.enabled"));
        assertEquals(List.of("Preset 'default' applied (12 values changed)."),
                TestHost.command("/modernhud preset default"));
        assertEquals(true, inFile("bossbar", "bossBar.barGlow"));
        assertEquals(true, inFile("hud", "teamHud.enabled"));
        assertEquals(List.of("Unknown preset 'nosuch'. Use one of: default, performance, minimal"),
                TestHost.command("/modernhud preset nosuch"));
    }

    @Test
    void configPathsMatchEnumsByNameAndCountResets() {
        ForgeConfigSpec spec = HudConfig.SPEC;
        assertTrue(ConfigPaths.set(spec, "animation.glowQuality", "HIGH"));
        // A string is matched against the enum constants by name, and find returns the stored
        // value as the enum, not the string.
        assertEquals(GlowQuality.HIGH, ConfigPaths.find(spec, "animation.glowQuality").get());
        // Setting the value the key already holds returns false, so set reports whether something
        // changed, not whether the key exists.
        assertFalse(ConfigPaths.set(spec, "animation.glowQuality", "HIGH"));
        assertFalse(ConfigPaths.set(spec, "animation.nosuch", true));
        // A section path finds nothing, because only leaf values are returned.
        assertNull(ConfigPaths.find(spec, "animation"));
        assertTrue(ConfigPaths.set(spec, "teamHud.enabled", false));
        // resetAll counts only the keys it actually changed: the two set above, then none on a
        // second call.
        assertEquals(2, ConfigPaths.resetAll(spec));
        assertEquals(0, ConfigPaths.resetAll(spec));
        // Preset names are matched as written: 'Default' is unknown, and apply returns -1 for an
        // unknown name.
        assertEquals(-1, ConfigPresets.apply("Default"));
    }

    @Test
    void soundPlaysEachCueAtItsConfiguredVolumeAndPitch() {
        ConfigPaths.set(SoundsConfig.SPEC, "style.style", 2);
        ConfigPaths.set(SoundsConfig.SPEC, "hit.volume", 0.5);
        ConfigPaths.set(SoundsConfig.SPEC, "hit.pitch", 1.5);
        TestHost.command("/modernhud reload");
        try {
            // Counts the sounds already played, so that only the cues triggered below are
            // compared.
            int seen = TestHost.playedSince(0).size();
            for (String cue : new String[] {"hit", "kill", "headshot", "shieldhit", "shieldbreak"}) {
                assertEquals(List.of(), TestHost.command("/modernhud sound " + cue));
            }
            // Style 2 selects the numbered variants for hit, kill and headshot, while the shield
            // cues keep their unnumbered names. Only hit uses the 0.5 volume and 1.5 pitch set
            // above; absorption_break plays at volume 2.0.
            assertEquals(List.of("modernhud:hit_2 0.5 1.5", "modernhud:kill_2 1.0 1.0",
                    "modernhud:headshot_kill_2 1.0 1.0", "modernhud:armor_hit 1.0 1.0",
                    "modernhud:absorption_break 2.0 1.0"), TestHost.playedSince(seen));
        } finally {
            ConfigPresets.apply("default");
        }
        assertEquals(List.of("Unknown cue 'nosuch'. Use one of: hit, kill, headshot, shieldhit, shieldbreak"),
                TestHost.command("/modernhud sound nosuch"));
    }

    @Test
    void bareCommandIsIncomplete() {
        // A bare /modernhud has no subcommand, so the dispatcher reports it as incomplete and
        // marks the cursor right after the name.
        assertEquals(List.of("Unknown or incomplete command, see below for error", "modernhud<--[HERE]"),
                TestHost.command("/modernhud"));
    }
}
