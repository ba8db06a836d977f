/*
 * Registers a client-only "modernhud" command tree whose subcommands open the settings screen,
 * re-read config, print installed versions, flip a master visibility toggle, apply a named preset
 * or play a combat sound cue. Handlers lower-case their one word argument and look it up in a
 * static table, list or switch. A miss is reported with the valid choices through fail, which
 * returns 0, and successes reply through say, which returns 1. Toggle writes go through
 * ConfigPaths and then ConfigRefresh.refreshAll, and presets go through ConfigPresets.
 */
package cc.meltavik.modernhud.client;

import cc.meltavik.modernhud.client.gui.config.ClientConfigHook;
import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.ConfigPaths;
import cc.meltavik.modernhud.config.ConfigPresets;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.config.WeaponConfig;
import cc.meltavik.modernhud.sound.CombatSoundType;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side "modernhud" command tree, wired to the same config values the in-game settings
 * screen and the built-in presets use.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ModernHudCommands {

    // Master visibility toggles only. Each entry maps a command argument to the spec and
    // config path that hold its toggle.
    private static final Map<String, Object[]> TOGGLES = new LinkedHashMap<>();
    static {
        // Each value is a two-element array with the spec at index 0 and the dotted path at index
        // 1, because toggle casts them in that order. The map keeps insertion order, so this order
        // is also the order of tab suggestions and of the list printed for an unknown element.
        TOGGLES.put("player", new Object[]{HudConfig.SPEC, "general.enabled"});
        TOGGLES.put("team", new Object[]{HudConfig.SPEC, "teamHud.enabled"});
        TOGGLES.put("compass", new Object[]{CompassConfig.SPEC, "general.enabled"});
        TOGGLES.put("killstreak", new Object[]{KillstreakConfig.SPEC, "killstreak.enabled"});
        TOGGLES.put("perktoast", new Object[]{KillstreakConfig.SPEC, "perkToast.enabled"});
        TOGGLES.put("bossbar", new Object[]{BossBarConfig.SPEC, "bossBar.enabled"});
        TOGGLES.put("hitindicator",
                new Object[]{HitIndicationConfig.SPEC, "hitIndication.enableHitIndication"});
        TOGGLES.put("ammoglow", new Object[]{WeaponConfig.SPEC, "ammoGlow.enabled"});
    }

    /**
     * Feeds the suggestions and the error text of the sound subcommand, but the switch in sound
     * holds its own copy of these names, so a new cue must be added in both places.
     */
    private static final String[] CUES = {"hit", "kill", "headshot", "shieldhit", "shieldbreak"};

    private ModernHudCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // Only the leaf argument nodes carry executes, so "toggle", "preset" or "sound" without an
        // argument does not run. Suggestions only offer names, and the word argument still accepts
        // any text, which is why each handler checks the value itself.
        var root = Commands.m_82127_("modernhud")
                .then(Commands.m_82127_("config").executes(c -> openConfig()))
                .then(Commands.m_82127_("reload").executes(c -> {
                    ConfigRefresh.refreshAll();
                    return say(c, "Config values re-read.");
                }))
                .then(Commands.m_82127_("info").executes(ModernHudCommands::info))
                .then(Commands.m_82127_("toggle")
                        .then(Commands.m_82129_("element", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                        TOGGLES.keySet(), b))
                                .executes(ModernHudCommands::toggle)))
                .then(Commands.m_82127_("preset")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        ConfigPresets.NAMES, b))
                                .executes(ModernHudCommands::preset)))
                .then(Commands.m_82127_("sound")
                        .then(Commands.m_82129_("cue", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        CUES, b))
                                .executes(ModernHudCommands::sound)));
        event.getDispatcher().register(root);
    }

    /**
     * Returns 1, the success count, so a handler can end with return say(...).
     */
    private static int say(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_81352_(Component.m_237113_(text));
        return 0;
    }

    private static int openConfig() {
        Minecraft mc = Minecraft.m_91087_();
        // The screen switch is handed to the client as a task instead of being done directly in
        // the command callback, and ClientConfigHook.create receives the client's f_91080_ value.
        mc.m_6937_(() -> mc.m_91152_(ClientConfigHook.create(mc.f_91080_)));
        return 1;
    }

    private static int toggle(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "element").toLowerCase();
        Object[] t = TOGGLES.get(name);
        if (t == null) {
            return fail(c, "Unknown element '" + name + "'. Use one of: "
                    + String.join(", ", TOGGLES.keySet()));
        }
        ForgeConfigSpec spec = (ForgeConfigSpec) t[0];
        ForgeConfigSpec.ConfigValue<?> cv = ConfigPaths.find(spec, (String) t[1]);
        // Fails when the path is missing from the spec or its value is not a Boolean. For example,
        // "ammoglow" with ammoGlow.enabled true writes false, saves WeaponConfig.SPEC, refreshes
        // and replies "ammoglow is now off."
        if (!(cv != null && cv.get() instanceof Boolean current)) {
            return fail(c, "That option is not available in this version.");
        }
        // The order is write, then persist, then re-read, so the flipped value is picked up in the
        // same way as the reload subcommand would pick it up.
        ConfigPaths.set(spec, (String) t[1], !current);
        ConfigPaths.save(spec);
        ConfigRefresh.refreshAll();
        return say(c, name + " is now " + (!current ? "on" : "off") + ".");
    }

    private static int preset(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "name").toLowerCase();
        // A negative result means an unknown name, and any other value is the count reported as
        // changed, so zero still counts as success.
        int n = ConfigPresets.apply(name);
        if (n < 0) {
            return fail(c, "Unknown preset '" + name + "'. Use one of: "
                    + String.join(", ", ConfigPresets.NAMES));
        }
        return say(c, "Preset '" + name + "' applied (" + n + " values changed).");
    }

    private static int sound(CommandContext<CommandSourceStack> c) {
        String cue = StringArgumentType.getString(c, "cue").toLowerCase();
        switch (cue) {
            case "hit" -> ClientCombatSounds.play(CombatSoundType.HIT);
            case "kill" -> ClientCombatSounds.play(CombatSoundType.KILL);
            case "headshot" -> ClientCombatSounds.play(CombatSoundType.HEADSHOT_KILL);
            // Both shield cues share one call whose flag is true only for "shieldbreak". Valid
            // cues send no chat reply, and the method returns 1 for them.
            case "shieldhit", "shieldbreak" ->
                    ClientCombatSounds.playShield("shieldbreak".equals(cue));
            default -> {
                return fail(c, "Unknown cue '" + cue + "'. Use one of: "
                        + String.join(", ", CUES));
            }
        }
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> c) {
        // The results of say are ignored, and the method always returns 1, so a missing mod shows
        // up as text and not as a failure.
        say(c, "Modern HUD " + version("modernhud")
                + ", weapon HUD source: " + WeaponConfig.preferredHudSource);
        String[][] mods = {
                {"TACZ", "tacz"},
                {"ModernLoadout", "mwloadout"},
                {"lrtactical", "lrtactical"},
                {"Modern Ping", "modernping"},
                {"Ping Wheel", "pingwheel"},
                {"SuperbWarfare", "superbwarfare"},
                {"YACL", "yet_another_config_lib_v3"},
        };
        for (String[] m : mods) {
            say(c, "  " + m[0] + ": " + version(m[1]));
        }
        return 1;
    }

    /**
     * Looks up the mod container by id and returns its version string, or "not installed" when no
     * container has that id.
     */
    private static String version(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(mc -> mc.getModInfo().getVersion().toString()).orElse("not installed");
    }
}
