/*
 * Opens the YACL settings screen both through /modernhud config and through Forge's Mods-list
 * factory, and checks its tabs, its options and the path an edit takes. An edit made with
 * requestSet stays pending until the next client tick, which writes it into the spec value and the
 * static HudConfig or WeaponConfig field. finishOrSave writes each spec's TOML file, while closing
 * without saving restores both field and spec and leaves the file text unchanged. Options are
 * looked up by the translation key of their name, so each name must be a MutableComponent with its
 * own key.
 */
package cc.meltavik.modernhud.client.gui.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.HudPosition;
import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.support.TestHost;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

import java.awt.Color;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J7: the settings screen from /modernhud config and from the Mods list, live preview, Save and rollback. */
class ModernHudConfigScreenTest {
    private static Minecraft mc;

    @BeforeAll
    static void boot() {
        mc = TestHost.boot();
    }

    @AfterEach
    void closeScreens() {
        mc.m_91152_(null);
    }

    /**
     * The command must produce no chat lines; the screen it opens is then cast, so any other
     * screen type fails the cast.
     */
    private static YACLScreen openByCommand() {
        assertEquals(List.of(), TestHost.command("/modernhud config"));
        return (YACLScreen) mc.f_91080_;
    }

    /** The screen's options by their translation key. */
    private static Map<String, Option<?>> byKey(YACLScreen screen) {
        // A duplicate key would overwrite an earlier option here, which is why a later check
        // compares this map's size with the option count.
        Map<String, Option<?>> out = new HashMap<>();
        for (Option<?> o : screen.allOptions()) {
            out.put(((MutableComponent) o.name()).getKey(), o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> Option<T> option(YACLScreen screen, String key) {
        // The cast is unchecked: the caller's T must match the option's value type, and a key with
        // no option yields null.
        return (Option<T>) byKey(screen).get(key);
    }

    private static Config file(String name) throws Exception {
        return new TomlParser().parse(Files.readString(TestHost.configFile(name)));
    }

    @Test
    void configCommandOpensNineTabsWithOneLabelledOptionPerSpecValue() {
        // A screen opened by command has no parent screen to return to.
        YACLScreen screen = openByCommand();
        assertInstanceOf(PreviewScreen.class, screen);
        assertNull(screen.parent());
        // Tab titles are checked in this exact order, and each tab must hold at least one group.
        assertEquals(List.of("General", "Player", "Team", "Weapon", "Killstreak", "Boss bar", "Compass", "Sounds",
                "Feedback"), screen.config.categories().stream().map(c -> c.name().getString()).toList());
        for (ConfigCategory tab : screen.config.categories()) {
            assertTrue(!tab.groups().isEmpty(), tab.name().getString());
        }

        // Summing SpecOptions.entries over the eight specs gives the number of options the screen
        // must hold, one per spec value.
        int values = 0;
        for (ForgeConfigSpec spec : new ForgeConfigSpec[]{HudConfig.SPEC, WeaponConfig.SPEC, KillstreakConfig.SPEC,
                BossBarConfig.SPEC, HitIndicationConfig.SPEC, CommonConfig.SPEC, CompassConfig.SPEC, SoundsConfig.SPEC}) {
            values += SpecOptions.entries(spec).size();
        }
        assertEquals(values, screen.allOptions().size());
        assertEquals(values, byKey(screen).size(), "each option has its own translation key");

        // An option's label must differ from its key, which shows a lang entry exists. Its
        // controller kind must start with a prefix chosen by the default's type: Boolean gives
        // tickbox, Enum gives enum, Color gives color, String gives string, Integer gives
        // integer_, and anything else gives double_. An Integer default with kind integer_slider
        // passes.
        for (Option<?> o : screen.allOptions()) {
            String key = ((MutableComponent) o.name()).getKey();
            assertNotEquals(key, o.name().getString(), "lang file labels " + key);
            Object def = o.binding().defaultValue();
            String kind = o.controller().kind();
            String expected = def instanceof Boolean ? "tickbox" : def instanceof Enum ? "enum"
                    : def instanceof Color ? "color" : def instanceof String ? "string"
                    : def instanceof Integer ? "integer_" : "double_";
            assertTrue(kind.startsWith(expected), key + " has " + kind);
        }
        // The icon width uses a slider bounded from 4 to 500, the X offset a free integer field,
        // and the position an enum controller over HudPosition.
        Controller<?> width = option(screen, "modernhud.config.feedback_icon_width").controller();
        assertEquals(List.of("integer_slider", 4, 500), List.of(width.kind(), width.min(), width.max()));
        assertEquals("integer_field", option(screen, "modernhud.config.feedback_offset_x").controller().kind());
        assertEquals(HudPosition.class, option(screen, "modernhud.config.feedback_position").controller().enumClass());
    }

    @Test
    void changePreviewsOnTheNextTickAndSaveWritesEachFile() throws Exception {
        YACLScreen screen = openByCommand();
        Option<Integer> width = option(screen, "modernhud.config.feedback_icon_width");
        Option<Color> ammo = option(screen, "modernhud.config.weapon_ammo_color");
        ForgeConfigSpec.ConfigValue<?> widthValue = ConfigPaths.find(HudConfig.SPEC, "feedbackIcon.width");
        int before = HudConfig.feedbackIconWidth;

        // Both requests stay pending: the spec still holds the old width until the tick below
        // applies them.
        width.requestSet(before + 12);
        ammo.requestSet(new Color(0x123456));
        assertEquals(before, widthValue.get());
        // One tick writes the width into the spec and the static field, and the Color arrives in
        // WeaponConfig as the int 0x123456.
        mc.tick();
        assertEquals(before + 12, widthValue.get());
        assertEquals(before + 12, HudConfig.feedbackIconWidth);
        assertEquals(0x123456, WeaponConfig.ammoColor);

        // Values saved with finishOrSave survive closing the screen, and the weapon file stores
        // the colour as the string #123456.
        screen.finishOrSave();
        mc.m_91152_(null);
        assertEquals(before + 12, HudConfig.feedbackIconWidth, "saved values stay after closing");
        assertEquals(before + 12, file("modernhud-hud.toml").<Integer>get("feedbackIcon.width"));
        assertEquals("#123456", file("modernhud-weapon.toml").<String>get("colors.ammoColor"));
    }

    @Test
    void modsListConfigButtonOpensTheScreenAndClosingWithoutSaveRollsBack() throws Exception {
        // This anonymous screen titled Mods is passed to the factory as parent, and is later
        // checked by identity after closing.
        Screen modsList = new Screen(Component.m_237113_("Mods")) {};
        mc.m_91152_(modsList);
        // orElseThrow fails the test if no config screen factory is registered for the mod.
        var factory = ConfigScreenHandler.getScreenFactoryFor(
                ModList.get().getModContainerById("modernhud").orElseThrow().getModInfo()).orElseThrow();
        mc.m_91152_(factory.apply(mc, modsList));
        YACLScreen screen = assertInstanceOf(PreviewScreen.class, mc.f_91080_);
        assertSame(modsList, screen.parent());
        assertEquals(9, screen.config.categories().size());

        // The field value and the raw file text are captured before the toggle, so the rollback
        // can be compared exactly.
        boolean was = HudConfig.showTeamHud;
        String stored = Files.readString(TestHost.configFile("modernhud-hud.toml"));
        option(screen, "modernhud.config.show_team_hud").requestSet(!was);
        mc.tick();
        assertEquals(!was, HudConfig.showTeamHud);

        // Key code 256 closes without saving: the client returns to the Mods screen, the field and
        // spec go back to their old value, and the file text is unchanged.
        screen.m_7933_(256, 0, 0);
        assertSame(modsList, mc.f_91080_);
        assertEquals(was, HudConfig.showTeamHud);
        assertEquals(was, ConfigPaths.find(HudConfig.SPEC, "teamHud.enabled").get());
        assertEquals(stored, Files.readString(TestHost.configFile("modernhud-hud.toml")));
    }
}
