/*
 * Builds the settings screen by turning the entries of eight Forge config specs into YACL options
 * and placing them into tabs and groups. create reads each spec's entries once, then walks the
 * tab/group/pattern layout in order; per-spec sets of claimed paths make sure each entry lands in
 * exactly one group, the first one whose pattern matches it. Entries no pattern claims are
 * gathered into a trailing "Other" tab. Every created option is recorded with its entry as a pair
 * and handed to PreviewScreen. The save callback persists each spec and rebuilds the HUD.
 */
package cc.meltavik.modernhud.client.gui.config;

import cc.meltavik.modernhud.config.BossBarConfig;
import cc.meltavik.modernhud.config.CommonConfig;
import cc.meltavik.modernhud.config.CompassConfig;
import cc.meltavik.modernhud.config.ConfigRefresh;
import cc.meltavik.modernhud.config.HitIndicationConfig;
import cc.meltavik.modernhud.config.HudConfig;
import cc.meltavik.modernhud.config.KillstreakConfig;
import cc.meltavik.modernhud.config.SoundsConfig;
import cc.meltavik.modernhud.config.WeaponConfig;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The settings screen: previews the HUD behind the menu and applies changes instantly
 * (see {@link PreviewScreen}). Options are placed into tabs and groups by the path patterns
 * of {@link #layout()}; anything left over goes into an "Other" tab.
 */
@SuppressWarnings("unchecked")
public final class ModernHudConfigScreen {

    private ModernHudConfigScreen() {}

    // --- layout description (path patterns: exact path or "prefix.*") ---------------------

    private static final class Group {
        final String name;
        final String tip;
        /**
         * Passed straight to the YACL group's collapsed flag; only gc sets it to true.
         */
        final boolean collapsed;

        /**
         * A group may draw from several specs, one Source per spec; g and gc each add exactly one.
         */
        final List<Source> sources = new ArrayList<>();

        Group(String name, String tip, boolean collapsed) {
            this.name = name;
            this.tip = tip;
            this.collapsed = collapsed;
        }
    }

    /**
     * Each pattern is either an exact entry path or a prefix ending in ".*", as tested by matches.
     * Patterns are resolved only against this source's spec.
     */
    private record Source(ForgeConfigSpec spec, String[] patterns) {}

    /**
     * Groups are shown in list order, and that order also decides which group claims a path first.
     */
    private record Tab(String name, String tip, List<Group> groups) {}

    /**
     * Expanded-by-default counterpart of gc.
     */
    private static Group g(String name, String tip, ForgeConfigSpec spec, String... patterns) {
        Group grp = new Group(name, tip, false);
        grp.sources.add(new Source(spec, patterns));
        return grp;
    }

    /** Collapsed-by-default group: detail panels that stay out of the way. */
    private static Group gc(String name, String tip, ForgeConfigSpec spec, String... patterns) {
        Group grp = new Group(name, tip, true);
        grp.sources.add(new Source(spec, patterns));
        return grp;
    }

    /**
     * List.of keeps the argument order, which is the display order of the groups.
     */
    private static Tab tab(String name, String tip, Group... groups) {
        return new Tab(name, tip, List.of(groups));
    }

    /**
     * A fresh tab list is built on every call. Order is significant: an entry goes to the first
     * group, in tab-then-group-then-pattern order, whose pattern matches and that produced an
     * option for it. A broad "prefix.*" placed after narrower exact paths therefore only receives
     * the entries those paths left unclaimed.
     */
    private static List<Tab> layout() {
        ForgeConfigSpec hud = HudConfig.SPEC;
        ForgeConfigSpec wpn = WeaponConfig.SPEC;
        ForgeConfigSpec ks = KillstreakConfig.SPEC;
        ForgeConfigSpec boss = BossBarConfig.SPEC;
        ForgeConfigSpec hit = HitIndicationConfig.SPEC;
        ForgeConfigSpec common = CommonConfig.SPEC;
        ForgeConfigSpec cmp = CompassConfig.SPEC;
        ForgeConfigSpec snd = SoundsConfig.SPEC;
        // Example of claim order: in the Compass tab, "Ping markers: what shows" claims
        // pings.enabled, pings.maxDistance and the other listed paths first. The later "pings.*"
        // in "Ping markers: look" then only collects the remaining pings entries. Likewise, the
        // Weapon "General" group takes general.hudSource before "Heat" takes the general.heat
        // paths.
        return List.of(
                tab("General", "Scaling, animation and glow settings shared by every HUD element.",
                        g("Scaling", "How the HUD scales with the GUI scale and resolution.", hud,
                                "animation.guiScaleMode", "animation.hudGuiScale", "animation.guiScaleReferenceHeight",
                                "animation.guiScaleSnap", "animation.pixelPerfectText", "animation.pixelPerfectElements"),
                        g("Glow & animation", "Global glow quality / strength and animation speed.", hud,
                                "animation.glowQuality", "animation.glowIntensity",
                                "animation.animations", "animation.animationSpeed",
                                "animation.healthAnimMs", "animation.absorptionAnimMs")),
                tab("Player", "Your own status widget: head, name, health / absorption bars and armor.",
                        g("Widget", "Master switches and what the widget shows.", hud, "general.*"),
                        g("Position", "Where the widget is anchored.", hud, "position.*"),
                        g("Bars", "Bar size and how absorption points map onto it.", hud, "appearance.*"),
                        g("HP text", "The numeric health readout.", hud, "hpText.*"),
                        g("Armor text", "The numeric armor readout.", hud, "armor.*"),
                        gc("Panel & border", "Background panel and border of the widget.", hud, "panel.*")),
                tab("Team", "The teammate list.",
                        g("Team HUD", "A compact row per scoreboard teammate.", hud, "teamHud.*")),
                tab("Weapon", "The TACZ weapon widget: ammo, icons, fire mode, secondary weapon, gear column.",
                        g("General", "Source, visibility and the basics.", wpn,
                                "general.hudSource", "general.ignoreHideGui", "general.showName",
                                "general.showFireMode", "general.showReserveAmmo", "appearance.zeroPadAmmo"),
                        g("Position & size", "Anchor, offset and the size of the icon / ammo block.", wpn,
                                "position.*", "appearance.iconScale", "appearance.ammoTextScale",
                                "appearance.frameWidth", "appearance.frameHeight"),
                        g("Info box: size & spacing",
                                "The box around the ammo numbers, gun name and fire mode: its height and the gaps between its rows.", wpn,
                                "appearance.infoBoxRise", "infoBox.nameGap", "infoBox.rowGap",
                                "infoBox.gapToWeapon", "infoBox.contentRaise", "infoBox.contentScale"),
                        g("Info box: panel & border",
                                "Background panel and border of the ammo / name / fire-mode box (its own, separate from the weapon icon boxes).", wpn,
                                "infoBox.style.*"),
                        g("Ammo colours", "Digit colours, low-ammo threshold and the reserve readout.", wpn,
                                "colors.*"),
                        g("Glow colour",
                                "ONE colour for the weapon-switch flash, the selected weapon's corner glow and the ammo glow.", wpn,
                                "panel.weaponGlowColor", "panel.glowEnabled"),
                        g("Ammo glow",
                                "Light glow inside the ammo box border (mag and reserve together) plus a halo on the magazine digits.", wpn,
                                "ammoGlow.*"),
                        g("Selected weapon box", "Attachment dots and the switch animation of the main icon box.", wpn,
                                "panel.showAttachmentDots", "panel.attachmentDotColor", "panel.showSwitchSlide",
                                "panel.switchSlideDistance", "panel.showSwitchBorderFlash",
                                "panel.switchBorderFlashColor", "panel.switchBorderFlashMs"),
                        g("Selected weapon corner glow",
                                "Glow in the corners inside the selected weapon box (shared glow colour); every corner has its own strength.", wpn,
                                "gear.selectedGlow", "gear.selectedGlowStrength", "gear.selectedGlowReach",
                                "gear.selectedGlowTopLeft", "gear.selectedGlowTopRight",
                                "gear.selectedGlowBottomRight", "gear.selectedGlowBottomLeft",
                                "gear.selectedGlowPulse", "gear.selectedGlowPulseMs",
                                "gear.selectedGlowPulseDepth", "gear.selectedGlowSwitchBoost"),
                        g("Heat", "Overheat bar for guns that have one.", wpn,
                                "general.heatDisplayMode", "general.heatBarColor",
                                "general.heatBarLockedColor", "general.heatFlashColor"),
                        g("Ammo-type icon", "The bullet icon next to the reserve count.", wpn,
                                "panel.showAmmoTypeIcon", "panel.ammoTypeIconScale"),
                        g("Secondary weapon", "The small dim icon of your other gun.", wpn,
                                "secondary.*", "panel.secondaryDotSize"),
                        g("Fire-type flash", "The centre-screen flash when you change fire mode.", wpn,
                                "fireTypeFlash.*"),
                        g("Ammo alerts", "Reload / low-ammo / no-ammo messages.", wpn,
                                "ammoAlerts.enabled", "ammoAlerts.reloadAlertColor", "ammoAlerts.noAmmoAlertColor",
                                "ammoAlerts.lowAmmoAlertColor", "ammoAlerts.ammoAlertScale",
                                "ammoAlerts.ammoAlertYOffset", "ammoAlerts.ammoAlertPulse", "ammoAlerts.ammoAlertGlow"),
                        gc("Ammo alerts: look", "Opacity, fades, panel and border of the alerts.", wpn,
                                "ammoAlerts.style.*"),
                        g("Gear slots", "Melee / throwable / consumable column. Auto layout collapses empty slots.", wpn,
                                "gear.showGear", "gear.countWholeInventory", "gear.glow", "gear.topDotsOuter", "gear.autoLayout"),
                        gc("Gear slots: look", "Opacity, fades, panel and border of the gear column.", wpn,
                                "gear.style.*"),
                        gc("Weapon boxes: panel & border",
                                "Panel and border of the weapon icon boxes (main + secondary).", wpn,
                                "panel.enabled", "panel.panelColor", "panel.panelOpacity",
                                "panel.borderStyle", "panel.borderColor", "panel.borderOpacity",
                                "panel.borderLength", "panel.borderOutset")),
                tab("Killstreak", "Killstreak slots and the perk toast.",
                        g("Killstreak bar", "Placement, slots and behaviour.", ks, "killstreak.*"),
                        g("Perk toast", "The popup when a perk unlocks.", ks, "perkToast.*")),
                tab("Boss bar", "Replacement boss bars.",
                        g("Boss bar", "Everything about the boss bars.", boss, "bossBar.*")),
                tab("Compass", "The heading compass (one reference-style tape).",
                        g("General", "Master switch.", cmp, "general.*"),
                        g("Tape", "Size, position, colour and fading of the tape.", cmp, "tape.*"),
                        g("Readout", "The bracketed direction / degrees box and place name.", cmp, "readout.*"),
                        g("Markers", "Master switch for gunfire and ping markers on the tape.", cmp, "markers.*"),
                        g("Ping markers: what shows",
                                "Which pings (Modern Ping) appear: enemy players, hostile mobs, vehicles, locations...", cmp,
                                "pings.enabled", "pings.enemyPlayers", "pings.hostileMobs", "pings.vehicles",
                                "pings.emptyVehicles", "pings.vehicleClassPrefixes", "pings.vehicleNamespaces",
                                "pings.debugLog", "pings.locations", "pings.otherEntities", "pings.maxDistance"),
                        g("Ping markers: look", "Size, distance scaling, edge arrows and colours of each marker type.", cmp,
                                "pings.*"),
                        gc("TACZ gunfire markers", "How the heard-gunshot markers look and fade.", cmp, "gunfire.*")),
                tab("Sounds", "Hit / kill / headshot / shield cues: style 1-3, volume, pitch, and priority over TACZ / SuperbWarfare sounds.",
                        g("Style", "Pick the sound set (1 = classic, 2, 3) for everything, or per cue.", snd,
                                "style.*"),
                        g("Hit", "Ordinary hit (no shield involved).", snd, "hit.*"),
                        g("Kill", "Kill cue.", snd, "kill.*"),
                        g("Headshot kill", "Headshot-kill cue (TACZ only).", snd, "headshotKill.*"),
                        g("Shield hit", "A hit on an active shield; plays INSTEAD of the ordinary hit cue.", snd, "shieldHit.*"),
                        g("Shield break", "The shield was fully broken.", snd, "shieldBreak.*"),
                        g("Override TACZ / SuperbWarfare", "Silence the hit / kill sounds of those mods so yours always win.", snd,
                                "override.*"),
                        gc("Server rules", "WHEN a cue fires (server decides): toggles, shield-first priority, cooldowns.",
                                common, "combatSounds.*")),
                tab("Feedback", "Hit indicators, hit / break feedback and sounds.",
                        g("Hit indicators", "The ring that shows where damage comes from.", hit, "hitIndication.*"),
                        g("Shield feedback", "Hit / break feedback for shields and absorption.", common,
                                "shieldFeedback.*"),
                        g("Shield feedback: your side", "Whether you also get the cue + icon when YOU are the one hit.", hud,
                                "sounds.*"),
                        g("Feedback icon", "The hit / break icon: position and size.", hud,
                                "feedbackIcon.*"),
                        g("Feedback icon timing", "How long each icon stays.", hud,
                                "feedbackIconTiming.*", "animation.feedbackOpacity", "animation.feedbackFadeMs")));
    }

    // --- construction ---------------------------------------------------------------------

    public static Screen create(Screen parent) {
        // A LinkedHashMap keeps the spec order of the array below. That order drives both the
        // "Other" tab and the save loop.
        Map<ForgeConfigSpec, List<SpecOptions.Entry>> all = new LinkedHashMap<>();
        // Every spec referenced by layout must be listed here, because the group loop looks up its
        // entries with all.get. A spec listed here but absent from layout ends up entirely in
        // "Other".
        for (ForgeConfigSpec s : new ForgeConfigSpec[]{
                HudConfig.SPEC, WeaponConfig.SPEC, KillstreakConfig.SPEC, BossBarConfig.SPEC,
                HitIndicationConfig.SPEC, CommonConfig.SPEC, CompassConfig.SPEC, SoundsConfig.SPEC}) {
            all.put(s, SpecOptions.entries(s));
        }
        // Claimed paths are tracked per spec because the same path text exists in several specs.
        // For example, "general.*" is used for both the HUD and compass specs, and the weapon spec
        // also has general paths.
        Map<ForgeConfigSpec, Set<String>> used = new LinkedHashMap<>();
        all.keySet().forEach(spec -> used.put(spec, new LinkedHashSet<>()));

        // Collects every option created in both passes, so the "Other" options are previewed and
        // rolled back like the rest.
        List<PreviewScreen.Pair> pairs = new ArrayList<>();

        YetAnotherConfigLib.Builder root = YetAnotherConfigLib.createBuilder()
                .title(Component.m_237113_("Modern HUD"));

        for (Tab t : layout()) {
            ConfigCategory.Builder cat = ConfigCategory.createBuilder()
                    .name(Component.m_237113_(t.name()))
                    .tooltip(Component.m_237113_(t.tip()));
            for (Group grp : t.groups()) {
                List<Option<?>> options = new ArrayList<>();
                // Patterns form the outer loop and entries the inner one. Options therefore appear
                // in the order the patterns are written, and within one prefix pattern in the
                // spec's entry order. An entry matched by two patterns of the same group is added
                // only once, since the first match claims it.
                for (Source src : grp.sources) {
                    List<SpecOptions.Entry> entries = all.get(src.spec());
                    for (String pat : src.patterns()) {
                        for (SpecOptions.Entry en : entries) {
                            // An entry already claimed by an earlier group, or by an earlier
                            // pattern of this one, is skipped even if it matches.
                            if (used.get(src.spec()).contains(en.path()) || !matches(pat, en.path())) continue;
                            Option<?> option = SpecOptions.create(en);
                            // A null result leaves the path unclaimed. Later patterns and the
                            // "Other" pass call create again for it.
                            if (option == null) continue;
                            pairs.add(new PreviewScreen.Pair(en, option));
                            options.add(option);
                            // The path is claimed only after an option was actually made, so used
                            // always equals the set of paths placed in a group.
                            used.get(src.spec()).add(en.path());
                        }
                    }
                }
                // A group whose patterns matched no unclaimed entry is left out rather than shown
                // empty.
                if (options.isEmpty()) continue;
                cat.group(OptionGroup.createBuilder()
                        .name(Component.m_237113_(grp.name))
                        .description(OptionDescription.of(Component.m_237113_(grp.tip)))
                        .options(options)
                        .collapsed(grp.collapsed)
                        .build());
            }
            // Categories are added in layout order, which becomes the tab order of the screen.
            root.category(cat.build());
        }

        // Anything not named in the layout lands in an "Other" tab so every option stays reachable.
        List<Option<?>> other = new ArrayList<>();
        // Walks every spec in map order and picks up each entry no group claimed. These entries
        // are not added to used, since nothing reads it after this pass.
        for (Map.Entry<ForgeConfigSpec, List<SpecOptions.Entry>> e : all.entrySet()) {
            for (SpecOptions.Entry en : e.getValue()) {
                if (used.get(e.getKey()).contains(en.path())) continue;
                Option<?> option = SpecOptions.create(en);
                if (option == null) continue;
                pairs.add(new PreviewScreen.Pair(en, option));
                other.add(option);
            }
        }
        // When the layout already covers every entry that yields an option, no "Other" tab is
        // created.
        if (!other.isEmpty()) {
            root.category(ConfigCategory.createBuilder()
                    .name(Component.m_237113_("Other"))
                    .tooltip(Component.m_237113_("Options that are not in any tab above."))
                    .group(OptionGroup.createBuilder()
                            .name(Component.m_237113_("Other"))
                            .options(other)
                            .build())
                    .build());
        }

        root.save(() -> {
            // Real values already hold the result (the preview pushed them); saving the first
            // value of each spec persists that spec, then the HUD is rebuilt.
            for (ForgeConfigSpec spec : all.keySet()) {
                // findFirst on an empty entry list does nothing, so a spec without entries is not
                // saved. A RuntimeException from one spec's save is swallowed so the remaining
                // specs are still saved and refreshAll still runs.
                try { all.get(spec).stream().findFirst().ifPresent(en -> en.value().save()); }
                catch (RuntimeException ignored) { }
            }
            // Runs once, after all specs have been saved.
            ConfigRefresh.refreshAll();
        });

        // The same pairs list built above is passed on. PreviewScreen uses it to push pending
        // option values into the spec values each tick and to restore stored values when the
        // screen closes.
        return new PreviewScreen(root.build(), parent, pairs);
    }

    /**
     * A pattern ending in ".*" loses only its "*" and keeps the dot, so it matches any path below
     * that prefix at any depth. For example, "infoBox.style.*" becomes the prefix
     * "infoBox.style.", which matches "infoBox.style.x.y" but not "infoBox.styles" or
     * "infoBox.style" itself. Any other pattern must equal the path exactly.
     */
    private static boolean matches(String pattern, String path) {
        if (pattern.endsWith(".*")) {
            return path.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        return pattern.equals(path);
    }
}
