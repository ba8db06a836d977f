/*
 * Declares the HUD's Forge config schema and keeps a plain static copy of every value for the
 * rendering code to read. One shared builder is walked top to bottom by the static field
 * initializers and static blocks. Those blocks push and pop named sections, so each define lands
 * under whichever section is open at that point, and SPEC is built once every section is closed.
 * When Forge fires a config event for the mod, onLoad calls refresh, which copies each spec value
 * into the public fields, turns hex colour strings into ints, and runs a panel migration before
 * the panel values are read. setFeedbackPosition writes to both the cache and the spec, and
 * saveConfig writes the spec out.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Registered on the mod bus, where Forge posts config events. onLoad takes the base ModConfigEvent
 * type, so both the loading and the reloading subtypes reach it. It refreshes on each one without
 * checking which config fired.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class HudConfig {

    /**
     * Shared by every initializer below. Java runs static field initializers and static blocks
     * strictly in source order, so position alone decides the builder's current section path at
     * each define. Moving a field past one of the push/pop blocks moves its key into a different
     * section of the config file.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ---- General ----------------------------------------------------------

    static {
        // Opens the general section. Each push must be matched by a later pop, or every section
        // after it would nest inside this one.
        BUILDER.comment("Your own status widget: head, name, health and absorption bars, HP text.")
            .push("general");
    }

    /**
     * Each define returns a handle that yields a value only through get, once Forge has loaded the
     * file. Until a refresh succeeds, the cache field enabled stays at the Java default of false.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Show the player widget.")
            .translation("modernhud.config.enabled")
            .define("enabled", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_HEALTH_BAR = BUILDER
            .comment("Show your own health bar under the absorption bar.")
            .translation("modernhud.config.show_health_bar")
            .define("showHealthBar", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_NAME = BUILDER
            .comment("Show your own username next to the head icon.")
            .translation("modernhud.config.show_name")
            .define("showName", true);

    /**
     * The key useTeamColor also appears in the teamHud section. The two do not clash because a
     * key's full path includes its section, so this one is general.useTeamColor.
     */
    private static final ForgeConfigSpec.BooleanValue PERSONAL_USE_TEAM_COLOR = BUILDER
            .comment("Color your name with your scoreboard team color. White if you have no team.")
            .translation("modernhud.config.personal_use_team_color")
            .define("useTeamColor", false);

    private static final ForgeConfigSpec.BooleanValue SHOW_HEAD = BUILDER
            .comment("Show a small 2D render of your own head/skin.")
            .translation("modernhud.config.show_head")
            .define("showHead", true);

    static {
        // Closes general and opens hpText in a single block, so the defines that follow are keyed
        // under hpText.
        BUILDER.pop();

        BUILDER.comment("Numeric health readout.")
            .push("hpText");
    }

    /**
     * Resolves to hpText.enabled, separate from general.enabled and from the enabled keys under
     * armor, panel and teamHud.
     */
    private static final ForgeConfigSpec.BooleanValue SHOW_HP_TEXT = BUILDER
            .comment("Show your current HP as text somewhere on the widget.")
            .translation("modernhud.config.show_hp_text")
            .define("enabled", false);

    /**
     * defineEnum stores the constant's name in the file. The same HpTextFormat enum is reused for
     * the armor readout below with a different default.
     */
    private static final ForgeConfigSpec.EnumValue<HpTextFormat> HP_TEXT_FORMAT = BUILDER
            .comment("CLASSIC = '20/20' (current/max HP points). PERCENT = '100%'.")
            .translation("modernhud.config.hp_text_format")
            .defineEnum("format", HpTextFormat.PERCENT);

    private static final ForgeConfigSpec.EnumValue<BarTextPosition> HP_TEXT_POSITION = BUILDER
            .comment("Where the HP text goes: BELOW_BAR, BELOW_NAME_HEAD or END_OF_BAR.")
            .translation("modernhud.config.hp_text_position")
            .defineEnum("position", BarTextPosition.BELOW_NAME_HEAD);

    /**
     * The spec bounds this to 0.0 through 100.0 with a default of 30.0. refresh copies it
     * unchanged into lowHealthThresholdPercent.
     */
    private static final ForgeConfigSpec.DoubleValue LOW_HEALTH_THRESHOLD_PERCENT = BUILDER
            .comment("Health percentage below which the HP text uses the low-health color.")
            .translation("modernhud.config.low_health_threshold_percent")
            .defineInRange("lowHealthThresholdPercent", 30.0, 0.0, 100.0);

    private static final ForgeConfigSpec.BooleanValue SHOW_VITALS_GLOW = BUILDER
            .comment("Glow behind the health bar: a flash when you are hit and a slow pulse while health is",
                    "low.")
            .translation("modernhud.config.show_vitals_glow")
            .define("glowEnabled", true);

    /**
     * Colours are stored as strings so users can type hex. The default string comes from
     * ColorConfig.toHex on an int literal, and refresh parses it back with ColorConfig.fromHex,
     * passing that same literal as the second argument. For every colour setting, the two literals
     * must stay equal.
     */
    private static final ForgeConfigSpec.ConfigValue<String> VITALS_GLOW_COLOR = BUILDER
            .comment("Vitals glow color, as a hex code (e.g. \"FF3B30\" or \"#FF3B30\").")
            .translation("modernhud.config.vitals_glow_color")
            .define("vitalsGlowColor", ColorConfig.toHex(0xFF3B30));

    /**
     * The 0xFFFFFF literal here reappears as the fromHex argument for hpTextNormalColor in
     * refresh.
     */
    private static final ForgeConfigSpec.ConfigValue<String> HP_TEXT_NORMAL_COLOR = BUILDER
            .comment("HP text color above the low-health threshold, as a hex code (e.g. \"FFFFFF\").")
            .translation("modernhud.config.hp_text_normal_color")
            .define("normalColor", ColorConfig.toHex(0xFFFFFF));

    /**
     * Paired with the 0xFF5555 literal passed to fromHex for hpTextLowColor in refresh.
     */
    private static final ForgeConfigSpec.ConfigValue<String> HP_TEXT_LOW_COLOR = BUILDER
            .comment("HP text color at/below the low-health threshold, as a hex code.")
            .translation("modernhud.config.hp_text_low_color")
            .define("lowColor", ColorConfig.toHex(0xFF5555));

    static {
        // Closes hpText before opening armor. Builder.comment takes varargs strings, and each one
        // becomes its own comment line in the file.
        BUILDER.pop();

        BUILDER.comment("Armor readout, shown as text (for example 14/20). Visible even at 0.")
            .push("armor");
    }

    private static final ForgeConfigSpec.BooleanValue SHOW_ARMOR = BUILDER
            .comment("Show your current armor points as text.")
            .translation("modernhud.config.show_armor")
            .define("enabled", false);

    /**
     * Uses the same enum as the HP format but defaults to CLASSIC, so out of the box HP reads as a
     * percentage and armor as current/max.
     */
    private static final ForgeConfigSpec.EnumValue<HpTextFormat> ARMOR_TEXT_FORMAT = BUILDER
            .comment("CLASSIC = '12/20' (current/max armor points). PERCENT = '60%'.")
            .translation("modernhud.config.armor_text_format")
            .defineEnum("textFormat", HpTextFormat.CLASSIC);

    /**
     * Shares BarTextPosition with the HP text. The default is END_OF_BAR here versus
     * BELOW_NAME_HEAD for HP.
     */
    private static final ForgeConfigSpec.EnumValue<BarTextPosition> ARMOR_TEXT_POSITION = BUILDER
            .comment("BELOW_NAME_HEAD puts armor on the info line after the HP text. END_OF_BAR and",
                    "BELOW_BAR put it on its own row under the health bar.")
            .translation("modernhud.config.armor_text_position")
            .defineEnum("textPosition", BarTextPosition.END_OF_BAR);

    /**
     * refresh passes 0xC0C0C0 to fromHex as the matching literal.
     */
    private static final ForgeConfigSpec.ConfigValue<String> ARMOR_TEXT_COLOR = BUILDER
            .comment("Armor text color, as a hex code (e.g. \"C0C0C0\" or \"#C0C0C0\").")
            .translation("modernhud.config.armor_text_color")
            .define("textColor", ColorConfig.toHex(0xC0C0C0));

    static {
        // Closes armor and opens position. Only the anchor and the two offsets live in this
        // section.
        BUILDER.pop();

        BUILDER.comment("Where the widget is anchored on screen")
            .push("position");
    }

    /**
     * HudPosition is shared with the feedback icon section. Both keys are named anchor, but they
     * sit under position and feedbackIcon respectively.
     */
    private static final ForgeConfigSpec.EnumValue<HudPosition> POSITION = BUILDER
            .comment("Screen corner the widget is attached to. CUSTOM uses the offsets as absolute",
                    "coordinates.")
            .translation("modernhud.config.position")
            .defineEnum("anchor", HudPosition.BOTTOM_LEFT);

    /**
     * The bounds of -10000 to 10000 accept negative offsets. What a negative value means relative
     * to the anchor is up to the code that reads offsetX.
     */
    private static final ForgeConfigSpec.IntValue OFFSET_X = BUILDER
            .comment("Horizontal distance from the anchor in pixels (absolute X when anchor is CUSTOM).")
            .translation("modernhud.config.offset_x")
            .defineInRange("offsetX", 12, -10000, 10000);

    private static final ForgeConfigSpec.IntValue OFFSET_Y = BUILDER
            .comment("Vertical distance from the anchor in pixels (absolute Y when anchor is CUSTOM).")
            .translation("modernhud.config.offset_y")
            .defineInRange("offsetY", 12, -10000, 10000);

    static {
        // Closes position and opens appearance, which holds the bar geometry and absorption
        // settings.
        BUILDER.pop();

        BUILDER.comment("Bar size and how Absorption points map onto it")
            .push("appearance");
    }

    /**
     * The key barWidth repeats under teamHud with a narrower range: 16 to 400 there, 10 to 1000
     * here.
     */
    private static final ForgeConfigSpec.IntValue BAR_WIDTH = BUILDER
            .comment("Bar width in pixels, before scaling.")
            .translation("modernhud.config.bar_width")
            .defineInRange("barWidth", 70, 10, 1000);

    /**
     * Range 2 to 200 with a default of 5, applied before barScale.
     */
    private static final ForgeConfigSpec.IntValue BAR_HEIGHT = BUILDER
            .comment("Bar height in pixels, before scaling.")
            .translation("modernhud.config.bar_height")
            .defineInRange("barHeight", 5, 2, 200);

    /**
     * A double limited to 0.1 through 5.0. Its default of 0.9 draws the widget slightly below its
     * configured pixel size.
     */
    private static final ForgeConfigSpec.DoubleValue BAR_SCALE = BUILDER
            .comment("Overall scale multiplier applied to the whole widget.")
            .translation("modernhud.config.bar_scale")
            .defineInRange("barScale", 0.9, 0.1, 5.0);

    /**
     * Range 1 to 20 with a default of 3. It works with pointsPerSegment below, which is a double,
     * so fractional values such as 0.5 points per segment are allowed.
     */
    private static final ForgeConfigSpec.IntValue SEGMENT_COUNT = BUILDER
            .comment("Number of segments in the absorption bar. 4 matches the four color tiers and the four",
                    "vanilla Absorption levels.")
            .translation("modernhud.config.segment_count")
            .defineInRange("segmentCount", 3, 1, 20);

    /**
     * Range 0.5 to 100.0 with a default of 4.0. Because it is a double, refresh copies it without
     * rounding.
     */
    private static final ForgeConfigSpec.DoubleValue POINTS_PER_SEGMENT = BUILDER
            .comment("Absorption points per segment. Vanilla gives 4 per level, so 4.0 means one segment per",
                    "level.")
            .translation("modernhud.config.points_per_segment")
            .defineInRange("pointsPerSegment", 4.0, 0.5, 100.0);

    private static final ForgeConfigSpec.BooleanValue SHOW_OVERFLOW_TEXT = BUILDER
            .comment("Show a +N label when absorption is higher than the bar can display.")
            .translation("modernhud.config.show_overflow_text")
            .define("showOverflowText", false);

    /**
     * Defaults to true, so the absorption row is taken out of the layout whenever there is no
     * absorption, unless the user turns this off.
     */
    private static final ForgeConfigSpec.BooleanValue COLLAPSE_ABSORPTION_ROW = BUILDER
            .comment("Take the absorption bar's row out of the layout while you have no absorption, so the widget is",
                    "shorter and the name moves down into its place. The row slides back in when absorption returns.")
            .translation("modernhud.config.collapse_absorption_row")
            .define("collapseAbsorptionRow", true);

    /**
     * Defaults to ABOVE. The enum constant's name is what the file stores.
     */
    private static final ForgeConfigSpec.EnumValue<NamePosition> NAME_POSITION = BUILDER
            .comment("Where your name shows relative to the bars: ABOVE (MW default) or BELOW.")
            .translation("modernhud.config.name_position")
            .defineEnum("namePosition", NamePosition.ABOVE);

    private static final ForgeConfigSpec.IntValue ABSORPTION_HEIGHT = BUILDER
            .comment("Height of the thin absorption strip above the health bar, in pixels.")
            .translation("modernhud.config.absorption_height")
            .defineInRange("absorptionHeight", 3, 1, 100);

    /**
     * Defaults to CUSTOM, so absorptionCustomColor is what shows until the user switches to
     * TIERED.
     */
    private static final ForgeConfigSpec.EnumValue<AbsorptionColorMode> ABSORPTION_COLOR_MODE = BUILDER
            .comment("TIERED colors the plates gray, blue, purple, red as more fill up. CUSTOM always uses",
                    "absorptionCustomColor.")
            .translation("modernhud.config.absorption_color_mode")
            .defineEnum("absorptionColorMode", AbsorptionColorMode.CUSTOM);

    /**
     * The 0x1C7ED6 literal is repeated as the fromHex argument in refresh.
     */
    private static final ForgeConfigSpec.ConfigValue<String> ABSORPTION_CUSTOM_COLOR = BUILDER
            .comment("Plate color when absorptionColorMode is CUSTOM, as a hex code.")
            .translation("modernhud.config.absorption_custom_color")
            .define("absorptionCustomColor", ColorConfig.toHex(0x1C7ED6));

    static {
        // Closes appearance and opens panel. The two comment strings become two lines of the
        // section comment.
        BUILDER.pop();

        BUILDER.comment("Background panel behind the widget: a flat fill with an optional corner or line",
                "border.")
            .push("panel");
    }

    /**
     * The key is panel.enabled, separate from the other enabled keys.
     */
    private static final ForgeConfigSpec.BooleanValue SHOW_PANEL = BUILDER
            .comment("Draw the background panel behind the whole widget.")
            .translation("modernhud.config.show_panel")
            .define("enabled", false);

    /**
     * The 0xD9DEE3 literal here is also the fromHex argument in refresh and one of the two
     * literals handed to migrateDarkPanel there.
     */
    private static final ForgeConfigSpec.ConfigValue<String> PANEL_COLOR = BUILDER
            .comment("Panel background color, as a hex code (e.g. \"0A0D11\" or \"#0A0D11\").")
            .translation("modernhud.config.panel_color")
            .define("panelColor", ColorConfig.toHex(0xD9DEE3));

    /**
     * Stored as an integer percent, but refresh widens it into the double field panelOpacity, so
     * the default 14 becomes 14.0.
     */
    private static final ForgeConfigSpec.IntValue PANEL_OPACITY = BUILDER
            .comment("Panel opacity, 0 to 100.")
            .translation("modernhud.config.panel_opacity")
            .defineInRange("panelOpacity", 14, 0, 100);

    /**
     * Defaults to CORNERS. The other styles are chosen by name in the file.
     */
    private static final ForgeConfigSpec.EnumValue<PanelBorderStyle> BORDER_STYLE = BUILDER
            .comment("Border drawn over the panel. NONE, CORNERS (short L-shaped brackets), FULL (thin",
                    "outline), DOTS, BOTTOM_DOTS or FRAME (outline with corner dots).")
            .translation("modernhud.config.border_style")
            .defineEnum("borderStyle", PanelBorderStyle.CORNERS);

    /**
     * refresh passes the matching 0xE8ECF0 literal to fromHex.
     */
    private static final ForgeConfigSpec.ConfigValue<String> BORDER_COLOR = BUILDER
            .comment("Border/corner-bracket color, as a hex code (e.g. \"E8ECF0\" or \"#E8ECF0\").")
            .translation("modernhud.config.border_color")
            .define("borderColor", ColorConfig.toHex(0xE8ECF0));

    /**
     * An int percent from 0 to 100, widened into the double borderOpacity by refresh, so the
     * default 90 becomes 90.0.
     */
    private static final ForgeConfigSpec.IntValue BORDER_OPACITY = BUILDER
            .comment("Border opacity, 0 to 100.")
            .translation("modernhud.config.border_opacity")
            .defineInRange("borderOpacity", 90, 0, 100);

    /**
     * Range 1 to 20 with a default of 1, so each bracket arm is at least one pixel long.
     */
    private static final ForgeConfigSpec.IntValue BORDER_LENGTH = BUILDER
            .comment("Length of each bracket arm in pixels. Capped to a fraction of the panel size.")
            .translation("modernhud.config.border_length")
            .defineInRange("borderLength", 1, 1, 20);

    /**
     * Zero is in range here. Its description puts brackets and dots on the panel edge at 0.
     */
    private static final ForgeConfigSpec.IntValue BORDER_OUTSET = BUILDER
            .comment("How far brackets and dots sit outside the panel edge, in pixels. 0 puts them on the",
                    "edge.")
            .translation("modernhud.config.border_outset")
            .defineInRange("borderOutset", 1, 0, 20);

    static {
        // Closes panel and opens sounds, which holds a single key.
        BUILDER.pop();

        BUILDER.comment("Shield feedback. The sounds themselves (style, volume, pitch) are in the Sounds tab.",
                "They only play for you.")
            .push("sounds");
    }

    /**
     * Defaults to false, so victim-side feedback is off until the user enables it.
     */
    private static final ForgeConfigSpec.BooleanValue SHOW_FEEDBACK_WHEN_VICTIM = BUILDER
            .comment("Also play the hit and break cue and icon when you are the one being hit.")
            .translation("modernhud.config.show_feedback_when_victim")
            .define("showFeedbackWhenVictim", false);

    static {
        // Closes sounds and opens feedbackIcon for the icon's placement and size.
        BUILDER.pop();

        BUILDER.comment("Position and size of the shield hit / break icon.")
            .push("feedbackIcon");
    }

    /** Custom icon anchor position for shield hit/break feedback. */
    private static final ForgeConfigSpec.EnumValue<HudPosition> FEEDBACK_POSITION = BUILDER
            .comment("Screen corner the icon is attached to. CUSTOM uses the offsets as absolute",
                    "coordinates.")
            .translation("modernhud.config.feedback_position")
            .defineEnum("anchor", HudPosition.CUSTOM);

    /**
     * This section's anchor defaults to CUSTOM, so the defaults 377 and 132 act as absolute
     * coordinates out of the box. setFeedbackPosition overwrites both offsets along with the
     * anchor.
     */
    private static final ForgeConfigSpec.IntValue FEEDBACK_OFFSET_X = BUILDER
            .comment("Horizontal distance from the anchor in pixels (absolute X when anchor is CUSTOM).")
            .translation("modernhud.config.feedback_offset_x")
            .defineInRange("offsetX", 377, -10000, 10000);

    /**
     * Same ±10000 bounds as the widget offsets. The default is 132.
     */
    private static final ForgeConfigSpec.IntValue FEEDBACK_OFFSET_Y = BUILDER
            .comment("Vertical distance from the anchor in pixels (absolute Y when anchor is CUSTOM).")
            .translation("modernhud.config.feedback_offset_y")
            .defineInRange("offsetY", 132, -10000, 10000);

    /** Custom icon size for shield hit/break feedback. */
    private static final ForgeConfigSpec.IntValue FEEDBACK_ICON_WIDTH = BUILDER
            .comment("Icon width in pixels, before scaling.")
            .translation("modernhud.config.feedback_icon_width")
            .defineInRange("width", 28, 4, 500);

    /**
     * Width and height are separate keys, so the icon need not be square. Both default to 28 and
     * accept 4 to 500.
     */
    private static final ForgeConfigSpec.IntValue FEEDBACK_ICON_HEIGHT = BUILDER
            .comment("Icon height in pixels, before scaling.")
            .translation("modernhud.config.feedback_icon_height")
            .defineInRange("height", 28, 4, 500);

    /**
     * Range 0.1 to 10.0 with a default of 1.0, applied on top of the configured width and height.
     */
    private static final ForgeConfigSpec.DoubleValue FEEDBACK_ICON_SCALE = BUILDER
            .comment("Extra scale multiplier for the icon.")
            .translation("modernhud.config.feedback_icon_scale")
            .defineInRange("scale", 1.0, 0.1, 10.0);

    static {
        // Closes feedbackIcon and opens feedbackIconTiming, whose durations are all in
        // milliseconds.
        BUILDER.pop();

        BUILDER.comment("Which icons appear and how long they stay, in milliseconds.")
            .push("feedbackIconTiming");
    }

    private static final ForgeConfigSpec.BooleanValue SHOW_HIT_ICON = BUILDER
            .comment("Show an icon when a hit lands on a shield without breaking it.")
            .translation("modernhud.config.show_hit_icon")
            .define("showHitIcon", true);

    /**
     * Range 50 to 10000 ms with a default of 300.
     */
    private static final ForgeConfigSpec.IntValue HIT_ICON_DURATION_MS = BUILDER
            .comment("How long the hit icon stays on screen, in milliseconds.")
            .translation("modernhud.config.hit_icon_duration_ms")
            .defineInRange("hitIconDurationMs", 300, 50, 10000);

    private static final ForgeConfigSpec.BooleanValue SHOW_BREAK_ICON = BUILDER
            .comment("Show an icon when you (the attacker) fully break someone's Absorption.")
            .translation("modernhud.config.show_break_icon")
            .define("showBreakIcon", true);

    /**
     * Defaults to 700 ms, more than twice the 300 ms hit icon duration, with the same 50 to 10000
     * bounds.
     */
    private static final ForgeConfigSpec.IntValue BREAK_ICON_DURATION_MS = BUILDER
            .comment("How long the break icon stays on screen, in milliseconds.")
            .translation("modernhud.config.break_icon_duration_ms")
            .defineInRange("breakIconDurationMs", 700, 50, 10000);

    static {
        // Closes feedbackIconTiming and opens teamHud.
        BUILDER.pop();

        BUILDER.comment("Teammate list for your scoreboard team: one compact row per teammate above your own",
                "widget.")
            .push("teamHud");
    }

    /**
     * The key is teamHud.enabled and defaults to true.
     */
    private static final ForgeConfigSpec.BooleanValue SHOW_TEAM_HUD = BUILDER
            .comment("Show the teammate list. Nothing is drawn if you have no team or no other tracked",
                    "members.")
            .translation("modernhud.config.show_team_hud")
            .define("enabled", true);

    /**
     * Range 1 to 16 with a default of 6.
     */
    private static final ForgeConfigSpec.IntValue TEAM_HUD_MAX_PLAYERS = BUILDER
            .comment("Most teammates shown at once. Extra ones are hidden, sorted by name.")
            .translation("modernhud.config.team_hud_max_players")
            .defineInRange("maxPlayers", 6, 1, 16);

    /**
     * Range 0.1 to 1.5, so teammate rows can also be drawn larger than your own widget, up to one
     * and a half times.
     */
    private static final ForgeConfigSpec.DoubleValue TEAM_HUD_SCALE_FACTOR = BUILDER
            .comment("Size of teammate rows relative to your own widget. 0.9 makes them 10% smaller.")
            .translation("modernhud.config.team_hud_scale_factor")
            .defineInRange("scaleFactor", 0.95, 0.1, 1.5);

    /**
     * Narrower bounds than the main barWidth: 16 to 400, with a default of 70.
     */
    private static final ForgeConfigSpec.IntValue TEAM_HUD_BAR_WIDTH = BUILDER
            .comment("Width of each teammate health bar in pixels, before scaling. Long names can run past",
                    "it.")
            .translation("modernhud.config.team_hud_bar_width")
            .defineInRange("barWidth", 70, 16, 400);

    /**
     * Zero is allowed, which puts rows directly against each other.
     */
    private static final ForgeConfigSpec.IntValue TEAM_HUD_ROW_GAP = BUILDER
            .comment("Vertical gap in px between teammate rows.")
            .translation("modernhud.config.team_hud_row_gap")
            .defineInRange("rowGap", 2, 0, 40);

    private static final ForgeConfigSpec.IntValue TEAM_HUD_GROUP_GAP = BUILDER
            .comment("Vertical gap in pixels between the team list and your widget.")
            .translation("modernhud.config.team_hud_group_gap")
            .defineInRange("groupGap", 4, 0, 100);

    private static final ForgeConfigSpec.BooleanValue TEAM_HUD_SHOW_HEAD = BUILDER
            .comment("Show each teammate's head next to their row.")
            .translation("modernhud.config.team_hud_show_head")
            .define("showHead", true);

    private static final ForgeConfigSpec.BooleanValue SHOW_TEAM_ABSORPTION = BUILDER
            .comment("Show each teammate's absorption bar above their health bar, using the same style as",
                    "your own.")
            .translation("modernhud.config.team_hud_show_absorption")
            .define("showAbsorption", true);

    /**
     * Same key name as general.useTeamColor but a separate setting, read into teamHudUseTeamColor.
     */
    private static final ForgeConfigSpec.BooleanValue TEAM_HUD_USE_TEAM_COLOR = BUILDER
            .comment("Color teammate names with their scoreboard team color. Falls back to nameColor if the",
                    "team has none.")
            .translation("modernhud.config.team_hud_use_team_color")
            .define("useTeamColor", false);

    /**
     * refresh passes the matching 0xE6EEF5 literal to fromHex.
     */
    private static final ForgeConfigSpec.ConfigValue<String> TEAM_HUD_NAME_COLOR = BUILDER
            .comment("Teammate name color when useTeamColor is off or the team has no color, as a hex code.")
            .translation("modernhud.config.team_hud_name_color")
            .define("nameColor", ColorConfig.toHex(0xE6EEF5));

    /**
     * Paired with 0xE85138 in refresh.
     */
    private static final ForgeConfigSpec.ConfigValue<String> TEAM_HUD_DOWN_GLOW_COLOR = BUILDER
            .comment("Color of the pulsing glow over a row while that teammate is dead or spectating.")
            .translation("modernhud.config.team_hud_down_glow_color")
            .define("downGlowColor", ColorConfig.toHex(0xE85138));

    static {
        // Closes teamHud and opens animation, which holds scaling, glow and timing settings
        // together.
        BUILDER.pop();

        BUILDER.comment("Scaling, animation and glow settings shared by every HUD element. Fade times for each",
                "element are in that element's own section.")
            .push("animation");
    }

    /**
     * Defaults to MINECRAFT. hudGuiScale, guiScaleReferenceHeight and guiScaleSnap matter only in
     * the modes their descriptions name.
     */
    private static final ForgeConfigSpec.EnumValue<HudGuiScaleMode> GUI_SCALE_MODE = BUILDER
            .comment("Where the HUD's GUI scale comes from. MINECRAFT follows the game setting. FIXED uses",
                    "hudGuiScale. RESOLUTION scales hudGuiScale with window height.")
            .translation("modernhud.config.gui_scale_mode")
            .defineEnum("guiScaleMode", HudGuiScaleMode.MINECRAFT);

    /**
     * Range 0.5 to 8.0 with a default of 2.0. It is mirrored by the initializer on the hudGuiScale
     * field.
     */
    private static final ForgeConfigSpec.DoubleValue HUD_GUI_SCALE = BUILDER
            .comment("GUI scale for FIXED mode, or the scale at the reference height for RESOLUTION mode.",
                    "2.0 equals Minecraft's GUI Scale 2.")
            .translation("modernhud.config.hud_gui_scale")
            .defineInRange("hudGuiScale", 2.0, 0.5, 8.0);

    /**
     * Range 360 to 4320 with a default of 1080, which is also the guiScaleReferenceHeight field's
     * initializer.
     */
    private static final ForgeConfigSpec.IntValue GUI_SCALE_REFERENCE_HEIGHT = BUILDER
            .comment("RESOLUTION mode only: the window height in pixels where hudGuiScale applies unchanged.")
            .translation("modernhud.config.gui_scale_reference_height")
            .defineInRange("guiScaleReferenceHeight", 1080, 360, 4320);

    private static final ForgeConfigSpec.BooleanValue PIXEL_PERFECT_TEXT = BUILDER
            .comment("Snap text so each font pixel covers a whole number of screen pixels. Removes uneven",
                    "text at fractional scales.")
            .translation("modernhud.config.pixel_perfect_text")
            .define("pixelPerfectText", true);

    private static final ForgeConfigSpec.BooleanValue PIXEL_PERFECT_ELEMENTS = BUILDER
            .comment("Also snap whole widgets to whole screen pixels. Sharper, but scale options change in",
                    "coarse steps.")
            .translation("modernhud.config.pixel_perfect_elements")
            .define("pixelPerfectElements", false);

    private static final ForgeConfigSpec.BooleanValue GUI_SCALE_SNAP = BUILDER
            .comment("RESOLUTION mode only: round the resulting GUI scale to a whole number.")
            .translation("modernhud.config.gui_scale_snap")
            .define("guiScaleSnap", true);

    /**
     * Defaults to LOW, matching the glowQuality field's initializer.
     */
    private static final ForgeConfigSpec.EnumValue<GlowQuality> GLOW_QUALITY = BUILDER
            .comment("Smoothness of glows: LOW, MEDIUM or HIGH.")
            .translation("modernhud.config.glow_quality")
            .defineEnum("glowQuality", GlowQuality.LOW);

    private static final ForgeConfigSpec.BooleanValue ANIMATIONS = BUILDER
            .comment("Turn all HUD animations (gliding bars, sliding slots, fades) on or off. Off makes",
                    "values change instantly.")
            .translation("modernhud.config.animations")
            .define("animations", true);

    /**
     * Range 0.25 to 4.0, so animations run at most four times faster or slower than normal.
     */
    private static final ForgeConfigSpec.DoubleValue ANIMATION_SPEED = BUILDER
            .comment("Speed of all animations. 2.0 is twice as fast, 0.5 is half speed.")
            .translation("modernhud.config.animation_speed")
            .defineInRange("animationSpeed", 1.0, 0.25, 4.0);

    /**
     * Range 0 to 200, so glows can also be pushed to twice their default strength.
     */
    private static final ForgeConfigSpec.IntValue GLOW_INTENSITY = BUILDER
            .comment("Strength of every glow in percent. 0 turns all glows off, 100 is the default.")
            .translation("modernhud.config.glow_intensity")
            .defineInRange("glowIntensity", 100, 0, 200);

    /**
     * Zero is within range. Range 0 to 3000 ms with a default of 280.
     */
    private static final ForgeConfigSpec.IntValue HEALTH_ANIM_MS = BUILDER
            .comment("Time in milliseconds for health bars to move to a new value.")
            .translation("modernhud.config.health_anim_ms")
            .defineInRange("healthAnimMs", 280, 0, 3000);

    /**
     * Same 0 to 3000 ms bounds as healthAnimMs, with a default of 220.
     */
    private static final ForgeConfigSpec.IntValue ABSORPTION_ANIM_MS = BUILDER
            .comment("Time in milliseconds for absorption bars to move to a new value.")
            .translation("modernhud.config.absorption_anim_ms")
            .defineInRange("absorptionAnimMs", 220, 0, 3000);

    /**
     * Range 0 to 100 with a default of 100, a fully opaque icon.
     */
    private static final ForgeConfigSpec.IntValue FEEDBACK_OPACITY = BUILDER
            .comment("Opacity of the hit / Absorption-break feedback icon, 0-100.")
            .translation("modernhud.config.feedback_opacity")
            .defineInRange("feedbackOpacity", 100, 0, 100);

    /**
     * Range 0 to 10000 ms with a default of 250.
     */
    private static final ForgeConfigSpec.IntValue FEEDBACK_FADE_MS = BUILDER
            .comment("Fade-out time in milliseconds at the end of the icon's display time.")
            .translation("modernhud.config.feedback_fade_ms")
            .defineInRange("feedbackFadeMs", 250, 0, 10000);

    static {
        // Closes animation, the last section, which returns the builder to the root before build
        // runs.
        BUILDER.pop();
    }

    /**
     * Built once, after every static block above has run, because its initializer comes textually
     * after them. A define placed below this line would not be part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    // ---- Cached values ----------------------------------------------------

    public static boolean enabled;
    /**
     * Written by refresh and setFeedbackPosition and read directly as plain statics. Fields
     * without initializers keep the Java defaults (false, 0, 0.0 or null) until the first refresh
     * that succeeds.
     */
    public static boolean showHealthBar;
    public static boolean showName;
    public static boolean personalUseTeamColor;
    public static boolean showHead;
    public static boolean showTeamHud;
    public static int teamHudMaxPlayers;
    public static int teamHudBarWidth;
    public static double teamHudScaleFactor;
    public static int teamHudRowGap;
    public static int teamHudGroupGap;
    public static boolean teamHudShowHead;
    public static boolean showTeamAbsorption;
    public static boolean teamHudUseTeamColor;
    public static int teamHudNameColor;
    public static int teamHudDownGlowColor;
    public static boolean showHpText;
    /**
     * Enum cache fields like this one are null until refresh runs, unlike the enum fields near the
     * end of the list, which start with a default.
     */
    public static HpTextFormat hpTextFormat;
    public static BarTextPosition hpTextPosition;
    public static double lowHealthThresholdPercent;
    public static boolean showVitalsGlow;
    /**
     * Holds the parsed int colour, not the hex string the spec stores.
     */
    public static int vitalsGlowColor;
    public static int hpTextNormalColor;
    public static int hpTextLowColor;
    public static boolean showArmor;
    public static HpTextFormat armorTextFormat;
    public static BarTextPosition armorTextPosition;
    public static int armorTextColor;
    public static HudPosition position;
    public static int offsetX;
    public static int offsetY;
    public static int barWidth;
    public static int barHeight;
    public static double barScale;
    public static int segmentCount;
    public static double pointsPerSegment;
    public static boolean showOverflowText;
    public static boolean collapseAbsorptionRow;
    public static NamePosition namePosition;
    public static int absorptionHeight;
    public static AbsorptionColorMode absorptionColorMode;
    public static int absorptionCustomColor;
    public static boolean showPanel;
    public static int panelColor;
    /**
     * A double even though PANEL_OPACITY is an int percent, because refresh widens it on
     * assignment.
     */
    public static double panelOpacity;
    public static PanelBorderStyle borderStyle;
    public static int borderColor;
    public static double borderOpacity;
    public static int borderLength;
    public static int borderOutset;
    /** When true, hit/break feedback also plays and shows while the local player is the victim. */
    public static boolean showFeedbackWhenVictim;
    /** Screen anchor for the shield hit / break icon (default: {@link HudPosition#CUSTOM}). */
    public static HudPosition feedbackPosition;
    /**
     * Interpreted together with feedbackPosition. Both refresh and setFeedbackPosition assign it.
     */
    public static int feedbackOffsetX;
    public static int feedbackOffsetY;
    public static int feedbackIconWidth;
    public static int feedbackIconHeight;
    public static double feedbackIconScale;
    public static boolean showHitIcon;
    public static int hitIconDurationMs;
    public static boolean showBreakIcon;
    public static int breakIconDurationMs;
    /**
     * From here on, fields start with initializers that copy their define defaults, so they hold
     * usable values even before any refresh succeeds. Keep each initializer equal to its define's
     * default.
     */
    public static HudGuiScaleMode guiScaleMode = HudGuiScaleMode.MINECRAFT;
    public static double hudGuiScale = 2.0;
    public static int guiScaleReferenceHeight = 1080;
    public static GlowQuality glowQuality = GlowQuality.LOW;
    /** Snap each text string to the screen pixel grid after scaling for sharper glyphs. */
    public static boolean pixelPerfectText = true;
    /** Snap HUD widget draw origins after scaling for crisper edges. */
    public static boolean pixelPerfectElements = false;
    /** Round the resolution-based GUI scale to a whole number. */
    public static boolean guiScaleSnap = true;
    /** Master switch for HUD animations (gliding fills, slide/fade transitions). */
    public static boolean animations = true;
    /** Global multiplier on animation speed; 1.0 is unchanged, 2.0 is twice as fast, 0.5 half speed. */
    public static double animationSpeed = 1.0;
    /** Strength multiplier applied to every glow; 0 turns all glows off, 100 leaves them unchanged. */
    public static int glowIntensity = 100;
    /**
     * 280 and 220 mirror the healthAnimMs and absorptionAnimMs defaults.
     */
    public static int healthAnimMs = 280;
    public static int absorptionAnimMs = 220;
    /**
     * 100 and 250 mirror the feedbackOpacity and feedbackFadeMs defaults.
     */
    public static int feedbackOpacity = 100;
    public static int feedbackFadeMs = 250;

    // ---- Events -----------------------------------------------------------

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // refresh assigns field by field, so an exception partway through would leave earlier
        // fields updated and later ones as they were. When the config is not loaded, the very
        // first get throws, so the whole cache is left untouched.
        try {
            refresh();
        } catch (IllegalStateException ex) {
            // Config not formally loaded yet; defaults apply.
        }
    }

    /** Re-reads all values from the backing {@link ForgeConfigSpec}. */
    public static void refresh() {
        // Reads go section by section in the same order as the defines. Every new define needs a
        // matching line here, or its cache field keeps its Java default or initializer.
        enabled = ENABLED.get();
        showHealthBar = SHOW_HEALTH_BAR.get();
        showName = SHOW_NAME.get();
        personalUseTeamColor = PERSONAL_USE_TEAM_COLOR.get();
        showHead = SHOW_HEAD.get();
        showHpText = SHOW_HP_TEXT.get();
        hpTextFormat = HP_TEXT_FORMAT.get();
        hpTextPosition = HP_TEXT_POSITION.get();
        // A double copied directly, already limited to 0 through 100 by the spec.
        lowHealthThresholdPercent = LOW_HEALTH_THRESHOLD_PERCENT.get();
        showVitalsGlow = SHOW_VITALS_GLOW.get();
        // The second argument repeats the int that the define's default string was built from.
        vitalsGlowColor = ColorConfig.fromHex(VITALS_GLOW_COLOR.get(), 0xFF3B30);
        hpTextNormalColor = ColorConfig.fromHex(HP_TEXT_NORMAL_COLOR.get(), 0xFFFFFF);
        hpTextLowColor = ColorConfig.fromHex(HP_TEXT_LOW_COLOR.get(), 0xFF5555);
        showArmor = SHOW_ARMOR.get();
        armorTextFormat = ARMOR_TEXT_FORMAT.get();
        armorTextPosition = ARMOR_TEXT_POSITION.get();
        // Same pattern, with 0xC0C0C0 matching the armor colour define.
        armorTextColor = ColorConfig.fromHex(ARMOR_TEXT_COLOR.get(), 0xC0C0C0);
        // The anchor is copied as an enum constant. offsetX and offsetY, read next, are measured
        // from it.
        position = POSITION.get();
        offsetX = OFFSET_X.get();
        offsetY = OFFSET_Y.get();
        barWidth = BAR_WIDTH.get();
        barHeight = BAR_HEIGHT.get();
        barScale = BAR_SCALE.get();
        segmentCount = SEGMENT_COUNT.get();
        pointsPerSegment = POINTS_PER_SEGMENT.get();
        showOverflowText = SHOW_OVERFLOW_TEXT.get();
        collapseAbsorptionRow = COLLAPSE_ABSORPTION_ROW.get();
        namePosition = NAME_POSITION.get();
        absorptionHeight = ABSORPTION_HEIGHT.get();
        absorptionColorMode = ABSORPTION_COLOR_MODE.get();
        // Matches the 0x1C7ED6 default of absorptionCustomColor.
        absorptionCustomColor = ColorConfig.fromHex(ABSORPTION_CUSTOM_COLOR.get(), 0x1C7ED6);
        showPanel = SHOW_PANEL.get();
        // Runs before the panel reads so they see the migrated values. The two literals are the
        // panelColor default (0xD9DEE3) and the panelOpacity default (14) from the panel section.
        // Keep them in step with those defines.
        ColorConfig.migrateDarkPanel(PANEL_COLOR, PANEL_OPACITY, 0xD9DEE3, 14);
        panelColor = ColorConfig.fromHex(PANEL_COLOR.get(), 0xD9DEE3);
        // The int percent is widened to double, so the default 14 becomes 14.0.
        panelOpacity = PANEL_OPACITY.get();
        borderStyle = BORDER_STYLE.get();
        borderColor = ColorConfig.fromHex(BORDER_COLOR.get(), 0xE8ECF0);
        // The same widening applies to the border, so the default 90 becomes 90.0.
        borderOpacity = BORDER_OPACITY.get();
        borderLength = BORDER_LENGTH.get();
        borderOutset = BORDER_OUTSET.get();
        showFeedbackWhenVictim = SHOW_FEEDBACK_WHEN_VICTIM.get();
        // Read from the spec here, and changed at runtime only through setFeedbackPosition, which
        // updates the spec too. A later refresh therefore reads the same value back.
        feedbackPosition = FEEDBACK_POSITION.get();
        feedbackOffsetX = FEEDBACK_OFFSET_X.get();
        feedbackOffsetY = FEEDBACK_OFFSET_Y.get();
        feedbackIconWidth = FEEDBACK_ICON_WIDTH.get();
        feedbackIconHeight = FEEDBACK_ICON_HEIGHT.get();
        feedbackIconScale = FEEDBACK_ICON_SCALE.get();
        showHitIcon = SHOW_HIT_ICON.get();
        hitIconDurationMs = HIT_ICON_DURATION_MS.get();
        showBreakIcon = SHOW_BREAK_ICON.get();
        breakIconDurationMs = BREAK_ICON_DURATION_MS.get();
        // Teammate list settings follow, in the same order as their defines in the teamHud
        // section.
        showTeamHud = SHOW_TEAM_HUD.get();
        teamHudMaxPlayers = TEAM_HUD_MAX_PLAYERS.get();
        teamHudBarWidth = TEAM_HUD_BAR_WIDTH.get();
        teamHudScaleFactor = TEAM_HUD_SCALE_FACTOR.get();
        teamHudRowGap = TEAM_HUD_ROW_GAP.get();
        teamHudGroupGap = TEAM_HUD_GROUP_GAP.get();
        teamHudShowHead = TEAM_HUD_SHOW_HEAD.get();
        showTeamAbsorption = SHOW_TEAM_ABSORPTION.get();
        teamHudUseTeamColor = TEAM_HUD_USE_TEAM_COLOR.get();
        teamHudNameColor = ColorConfig.fromHex(TEAM_HUD_NAME_COLOR.get(), 0xE6EEF5);
        teamHudDownGlowColor = ColorConfig.fromHex(TEAM_HUD_DOWN_GLOW_COLOR.get(), 0xE85138);
        // These overwrite the values the field declarations started with.
        guiScaleMode = GUI_SCALE_MODE.get();
        hudGuiScale = HUD_GUI_SCALE.get();
        guiScaleReferenceHeight = GUI_SCALE_REFERENCE_HEIGHT.get();
        glowQuality = GLOW_QUALITY.get();
        pixelPerfectText = PIXEL_PERFECT_TEXT.get();
        pixelPerfectElements = PIXEL_PERFECT_ELEMENTS.get();
        guiScaleSnap = GUI_SCALE_SNAP.get();
        animations = ANIMATIONS.get();
        animationSpeed = ANIMATION_SPEED.get();
        // An int percent from 0 to 200, copied without conversion.
        glowIntensity = GLOW_INTENSITY.get();
        healthAnimMs = HEALTH_ANIM_MS.get();
        absorptionAnimMs = ABSORPTION_ANIM_MS.get();
        feedbackOpacity = FEEDBACK_OPACITY.get();
        feedbackFadeMs = FEEDBACK_FADE_MS.get();
    }

    /** Sets {@link #feedbackPosition} to {@link HudPosition#CUSTOM} and the offsets to (x,y), in the cache and the spec. */
    public static void setFeedbackPosition(int x, int y) {
        // The cache is written first so rendering sees the new position at once, without waiting
        // for a config event and refresh. For example, setFeedbackPosition(200, 90) leaves
        // feedbackPosition at CUSTOM with offsets 200 and 90, which the anchor's description
        // treats as absolute coordinates.
        feedbackPosition = HudPosition.CUSTOM;
        feedbackOffsetX = x;
        feedbackOffsetY = y;
        // The spec handles are updated too, so a later refresh reads these values back instead of
        // reverting to the old ones. Writing them out is left to saveConfig.
        FEEDBACK_POSITION.set(HudPosition.CUSTOM);
        FEEDBACK_OFFSET_X.set(x);
        FEEDBACK_OFFSET_Y.set(y);
    }

    /** Persists pending config edits. */
    public static void saveConfig() {
        // Writes the spec's current values, including any set through setFeedbackPosition, to its
        // backing config file.
        SPEC.save();
    }
}
