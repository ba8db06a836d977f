/*
 * Builds one Forge config spec for the gun HUD widget and mirrors every value into plain public
 * static fields that drawing code can read without touching the spec. The static initializer
 * defines each entry on a single shared builder, one named section at a time, and finishes by
 * building SPEC. On a config event, refresh copies the values across, turning hex strings into
 * packed colors and updating the three ElementStyle groups. It then calls syncHudSource, which
 * decides whether this widget or a TACZ HUD is shown. cycleHudSource rotates that choice and
 * writes it back into the spec.
 */
package cc.meltavik.modernhud.config;

import cc.meltavik.modernhud.client.compat.TaczCompat;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Forge registers this class on the mod event bus for modid modernhud, so the static onLoad
 * receives config events without any instance of WeaponConfig being created.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class WeaponConfig {
    /**
     * Must stay above the static block: static initializers run top to bottom, so this builder
     * already exists when the block starts defining entries. Every entry, and every ElementStyle
     * handed this builder, shares its current section path, so the push and pop calls below decide
     * where each key lands in the file.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Spec handles, one per stored option, each assigned once in the static block. Only refresh
     * reads them, and cycleHudSource also writes PREFERRED_HUD_SOURCE. Calling get() on any of
     * them before Forge has loaded the file throws IllegalStateException.
     */
    private static final ForgeConfigSpec.EnumValue<WeaponHudSource> PREFERRED_HUD_SOURCE;
    private static final ForgeConfigSpec.BooleanValue IGNORE_HIDE_GUI;
    private static final ForgeConfigSpec.BooleanValue SHOW_NAME;
    private static final ForgeConfigSpec.BooleanValue SHOW_FIRE_MODE;
    private static final ForgeConfigSpec.EnumValue<HeatDisplayMode> HEAT_DISPLAY_MODE;
    /**
     * Colors are kept in the file as hex strings. refresh turns each one into a packed RGB int for
     * the matching public field, so nothing has to parse text while drawing.
     */
    private static final ForgeConfigSpec.ConfigValue<String> HEAT_BAR_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> HEAT_BAR_LOCKED_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> HEAT_FLASH_COLOR;
    private static final ForgeConfigSpec.BooleanValue SHOW_RESERVE_AMMO;
    private static final ForgeConfigSpec.EnumValue<HudPosition> POSITION;
    private static final ForgeConfigSpec.IntValue OFFSET_X;
    private static final ForgeConfigSpec.IntValue OFFSET_Y;
    private static final ForgeConfigSpec.DoubleValue SCALE;
    private static final ForgeConfigSpec.DoubleValue ICON_SCALE;
    private static final ForgeConfigSpec.DoubleValue AMMO_TEXT_SCALE;
    private static final ForgeConfigSpec.IntValue FRAME_WIDTH;
    private static final ForgeConfigSpec.IntValue FRAME_HEIGHT;
    private static final ForgeConfigSpec.BooleanValue ZERO_PAD_AMMO;
    private static final ForgeConfigSpec.BooleanValue SHOW_SECONDARY;
    private static final ForgeConfigSpec.DoubleValue SECONDARY_ICON_SCALE;
    private static final ForgeConfigSpec.DoubleValue SECONDARY_ALPHA;
    private static final ForgeConfigSpec.BooleanValue SHOW_PANEL;
    private static final ForgeConfigSpec.ConfigValue<String> PANEL_COLOR;
    /**
     * Opacities are stored as whole percents from 0 to 100. refresh widens this one,
     * BORDER_OPACITY and RESERVE_OPACITY into double fields, while glow opacities such as
     * SEL_GLOW_OPACITY keep int mirrors, so arithmetic on the two groups differs in type.
     */
    private static final ForgeConfigSpec.IntValue PANEL_OPACITY;
    private static final ForgeConfigSpec.EnumValue<PanelBorderStyle> BORDER_STYLE;
    private static final ForgeConfigSpec.ConfigValue<String> BORDER_COLOR;
    private static final ForgeConfigSpec.IntValue BORDER_OPACITY;
    private static final ForgeConfigSpec.IntValue BORDER_LENGTH;
    private static final ForgeConfigSpec.IntValue BORDER_OUTSET;
    private static final ForgeConfigSpec.BooleanValue SHOW_WEAPON_GLOW;
    private static final ForgeConfigSpec.ConfigValue<String> WEAPON_GLOW_COLOR;
    private static final ForgeConfigSpec.BooleanValue SHOW_AMMO_TYPE_ICON;
    private static final ForgeConfigSpec.DoubleValue AMMO_TYPE_ICON_SCALE;
    private static final ForgeConfigSpec.BooleanValue SHOW_ATTACHMENT_DOTS;
    private static final ForgeConfigSpec.ConfigValue<String> ATTACHMENT_DOT_COLOR;
    private static final ForgeConfigSpec.IntValue SECONDARY_DOT_SIZE;
    private static final ForgeConfigSpec.BooleanValue SHOW_SWITCH_SLIDE;
    private static final ForgeConfigSpec.IntValue SWITCH_SLIDE_DISTANCE;
    private static final ForgeConfigSpec.BooleanValue SHOW_SWITCH_BORDER_FLASH;
    private static final ForgeConfigSpec.ConfigValue<String> SWITCH_BORDER_FLASH_COLOR;
    private static final ForgeConfigSpec.IntValue SWITCH_BORDER_FLASH_MS;
    private static final ForgeConfigSpec.ConfigValue<String> AMMO_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> AMMO_LOW_COLOR;
    private static final ForgeConfigSpec.DoubleValue LOW_AMMO_THRESHOLD_PERCENT;
    private static final ForgeConfigSpec.ConfigValue<String> RESERVE_COLOR;
    private static final ForgeConfigSpec.DoubleValue RESERVE_SCALE_OFFSET;
    private static final ForgeConfigSpec.IntValue RESERVE_OPACITY;
    private static final ForgeConfigSpec.ConfigValue<String> NAME_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> FIRE_MODE_COLOR;
    private static final ForgeConfigSpec.BooleanValue SHOW_FIRE_TYPE_FLASH;
    private static final ForgeConfigSpec.ConfigValue<String> FIRE_TYPE_FLASH_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> FIRE_TYPE_HOLD_COLOR;
    private static final ForgeConfigSpec.IntValue FIRE_TYPE_FLASH_MS;
    private static final ForgeConfigSpec.IntValue FIRE_TYPE_HOLD_MS;
    private static final ForgeConfigSpec.IntValue FIRE_TYPE_FADE_MS;
    private static final ForgeConfigSpec.DoubleValue FIRE_TYPE_SCALE;
    private static final ForgeConfigSpec.IntValue FIRE_TYPE_X_OFFSET;
    private static final ForgeConfigSpec.IntValue FIRE_TYPE_Y_OFFSET;
    private static final ForgeConfigSpec.BooleanValue FIRE_TYPE_SHOW_LABEL;
    private static final ForgeConfigSpec.BooleanValue SHOW_AMMO_ALERTS;
    private static final ForgeConfigSpec.ConfigValue<String> RELOAD_ALERT_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> NO_AMMO_ALERT_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> LOW_AMMO_ALERT_COLOR;
    private static final ForgeConfigSpec.DoubleValue AMMO_ALERT_SCALE;
    private static final ForgeConfigSpec.IntValue AMMO_ALERT_Y_OFFSET;
    private static final ForgeConfigSpec.BooleanValue AMMO_ALERT_PULSE;
    private static final ForgeConfigSpec.BooleanValue AMMO_ALERT_GLOW;
    private static final ForgeConfigSpec.BooleanValue SHOW_GEAR;
    private static final ForgeConfigSpec.BooleanValue GEAR_COUNT_WHOLE_INVENTORY;
    private static final ForgeConfigSpec.BooleanValue GEAR_GLOW;
    private static final ForgeConfigSpec.BooleanValue GEAR_TOP_DOTS_OUTER;
    private static final ForgeConfigSpec.BooleanValue GEAR_AUTO_LAYOUT;
    private static final ForgeConfigSpec.BooleanValue SEL_GLOW_ENABLED;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_OPACITY;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_RADIUS;
    /**
     * Four corner strengths stored under the keys selectedGlowTopLeft, selectedGlowTopRight,
     * selectedGlowBottomRight and selectedGlowBottomLeft, declared clockwise from the top left.
     * Each ranges from 0 to 100 and is copied unchanged by refresh.
     */
    private static final ForgeConfigSpec.IntValue SEL_GLOW_TL;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_TR;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_BR;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_BL;
    private static final ForgeConfigSpec.BooleanValue AMMO_GLOW;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_OPACITY;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_SPREAD;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_BOX;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_HALO;
    private static final ForgeConfigSpec.BooleanValue AMMO_GLOW_FOLLOW_LOW;
    private static final ForgeConfigSpec.BooleanValue AMMO_GLOW_PULSE;
    private static final ForgeConfigSpec.BooleanValue AMMO_GLOW_LOW_PULSE;
    private static final ForgeConfigSpec.IntValue INFO_BOX_RISE;
    private static final ForgeConfigSpec.BooleanValue AMMO_GLOW_RESERVE_PANEL;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_RESERVE_PANEL_OPACITY;
    private static final ForgeConfigSpec.IntValue AMMO_GLOW_RESERVE_PANEL_HEIGHT;
    private static final ForgeConfigSpec.BooleanValue SEL_GLOW_PULSE;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_PULSE_MS;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_PULSE_DEPTH;
    private static final ForgeConfigSpec.IntValue SEL_GLOW_SWITCH_BOOST;

    /**
     * Grouped style settings for the gear slots. The object is built in the gear section of the
     * static block and kept current by gearStyle.refresh() near the end of refresh, so callers
     * read it directly rather than through separate mirror fields.
     */
    public static final ElementStyle gearStyle;
    public static final ElementStyle infoBoxStyle;
    /**
     * Row spacing and content options of the infoBox section. Their public mirrors sit just below
     * instead of in the main field list, but refresh fills them in the same pass as everything
     * else.
     */
    private static final ForgeConfigSpec.IntValue INFO_NAME_GAP;
    private static final ForgeConfigSpec.IntValue INFO_ROW_GAP;
    private static final ForgeConfigSpec.IntValue INFO_BOX_GAP;
    private static final ForgeConfigSpec.IntValue INFO_CONTENT_RAISE;
    private static final ForgeConfigSpec.IntValue INFO_CONTENT_SCALE;
    /**
     * All of these are pixel gaps except infoContentScale, which is a percent between 50 and 130.
     * infoBoxGap and infoContentRaise may also be negative, down to -6 and -10.
     */
    public static int infoNameGap;
    public static int infoRowGap;
    public static int infoBoxGap;
    public static int infoContentRaise;
    public static int infoContentScale;
    /**
     * Style group for the center-screen ammo alerts, built inside the ammoAlerts section and
     * refreshed by alertStyle.refresh() right after the gear style.
     */
    public static final ElementStyle alertStyle;

    static {
        // Each push here is closed by a pop before the next section opens, which gives eleven
        // sibling sections at the top level of the file. A missing pop would nest every later
        // section inside the open one and change all their key paths, so stored values would no
        // longer be found under their old paths.
        BUILDER.comment("Weapon widget for TACZ guns. Only active when TACZ is installed.").push("general");
        // MODERNHUD is the default, so on a fresh install syncHudSource sets enabled and switches
        // TACZ's own gun HUD off. The enum spec accepts only the constant names of
        // WeaponHudSource. This is the one entry the class also writes back, from cycleHudSource.
        PREFERRED_HUD_SOURCE = BUILDER
            .comment("Which weapon HUD is shown: TACZ_HUD (TACZ's own), TACZ_P_HUD (TaczPresence, falls back", "to TACZ_HUD if missing) or MODERNHUD (this mod). Only the chosen one is drawn.")
            .translation("modernhud.config.weapon_hud_source")
            .defineEnum("hudSource", WeaponHudSource.MODERNHUD);
        IGNORE_HIDE_GUI = BUILDER
            .comment("Keep the weapon widget and ammo alerts visible when F1 (hide GUI) is on. Everything", "else stays hidden.")
            .translation("modernhud.config.weapon_ignore_hide_gui")
            .define("ignoreHideGui", false);
        SHOW_NAME = BUILDER
            .comment("Show the held gun's name under the ammo numbers.")
            .translation("modernhud.config.weapon_show_name")
            .define("showName", true);
        SHOW_FIRE_MODE = BUILDER
            .comment("Show the current fire mode (SEMI, AUTO or BURST).")
            .translation("modernhud.config.weapon_show_fire_mode")
            .define("showFireMode", true);
        // FLASH is the default, so heat-capable guns get a glowing icon box and no bar until BAR
        // is chosen. The three color entries that follow serve those two modes.
        HEAT_DISPLAY_MODE = BUILDER
            .comment("How overheat is shown for guns with TACZ's heat mechanic (such as the minigun). NONE", "shows nothing, BAR adds a thin bar under the fire-mode row, FLASH makes the icon box", "glow and pulse faster as it heats up. TACZ's own heat display is only available by", "switching hudSource.")
            .translation("modernhud.config.weapon_heat_display_mode")
            .defineEnum("heatDisplayMode", HeatDisplayMode.FLASH);
        // ColorConfig.toHex turns the packed default into the string written to the file, so the
        // file always holds a readable hex code even before the user edits it.
        HEAT_BAR_COLOR = BUILDER
            .comment("BAR mode: bar color while below the overheat-locked threshold, as a hex code.")
            .translation("modernhud.config.weapon_heat_bar_color")
            .define("heatBarColor", ColorConfig.toHex(0x5FC8E8));
        HEAT_BAR_LOCKED_COLOR = BUILDER
            .comment("Color once the gun is overheated and locked. FLASH mode also uses it as the hot end of", "the glow.")
            .translation("modernhud.config.weapon_heat_bar_locked_color")
            .define("heatBarLockedColor", ColorConfig.toHex(0xE85138));
        // With the defaults, the FLASH glow runs from this yellow 0xFFD866 toward the locked red
        // 0xE85138 as heat rises.
        HEAT_FLASH_COLOR = BUILDER
            .comment("FLASH mode: glow color when the gun is cold. It fades to heatBarLockedColor as heat", "rises.")
            .translation("modernhud.config.weapon_heat_flash_color")
            .define("heatFlashColor", ColorConfig.toHex(0xFFD866));
        SHOW_RESERVE_AMMO = BUILDER
            .comment("Show reserve ammo next to the magazine count. Hidden for guns that use inventory ammo", "directly.")
            .translation("modernhud.config.weapon_show_reserve")
            .define("showReserveAmmo", true);
        BUILDER.pop();

        BUILDER.comment("Where the weapon widget is anchored on screen").push("position");
        // With the default BOTTOM_RIGHT anchor and offsets of 8 and 16, the widget sits 8 pixels
        // from the right edge and 16 from the bottom, as the offset entries describe. Switching to
        // CUSTOM turns those same two numbers into absolute coordinates.
        POSITION = BUILDER
            .comment("Screen corner the widget is attached to. CUSTOM uses the offsets as absolute", "coordinates.")
            .translation("modernhud.config.weapon_position")
            .defineEnum("anchor", HudPosition.BOTTOM_RIGHT);
        // Both offsets accept any value from -10000 to 10000, negatives included. Their defaults
        // differ: 8 here and 16 for offsetY.
        OFFSET_X = BUILDER
            .comment("Horizontal distance from the anchor in pixels (absolute X when anchor is CUSTOM).")
            .translation("modernhud.config.weapon_offset_x")
            .defineInRange("offsetX", 8, -10000, 10000);
        OFFSET_Y = BUILDER
            .comment("Vertical distance from the anchor in pixels (absolute Y when anchor is CUSTOM).")
            .translation("modernhud.config.weapon_offset_y")
            .defineInRange("offsetY", 16, -10000, 10000);
        // Multiplies the widget's pre-scale sizes. At the default 0.90, the 129 by 40 frame covers
        // about 116 by 36 scaled pixels (129 × 0.90 = 116.1 and 40 × 0.90 = 36). The floor of 0.1
        // keeps the widget from shrinking to nothing.
        SCALE = BUILDER
            .comment("Overall scale multiplier applied to the whole weapon widget.")
            .translation("modernhud.config.weapon_scale")
            .defineInRange("scale", 0.90, 0.1, 5.0);
        BUILDER.pop();

        BUILDER.comment("Icon scale and the fixed size of the widget. The size does not change from gun to gun.").push("appearance");
        // At the default 1.10, the 39 by 13 canvas becomes about 42.9 by 14.3 pixels before the
        // overall scale. The default overall scale of 0.90 then brings it to roughly 38.6 by 12.9.
        ICON_SCALE = BUILDER
            .comment("Scale of TACZ's fixed 39x13 icon canvas. 1.5 draws it at about 58x19.")
            .translation("modernhud.config.weapon_icon_scale")
            .defineInRange("iconScale", 1.10, 0.25, 6.0);
        // Accepts 0.5 to 4.0. At the default 1.5, the magazine digits are drawn half again as
        // large as at 1.0.
        AMMO_TEXT_SCALE = BUILDER
            .comment("Scale of the big mag-ammo number specifically (independent of the overall widget scale).")
            .translation("modernhud.config.weapon_ammo_text_scale")
            .defineInRange("ammoTextScale", 1.5, 0.5, 4.0);
        // Floor of 32, default 129. The infoBox gapToWeapon value is taken out of this width, so a
        // larger gap needs the same increase here to keep the info box as wide.
        FRAME_WIDTH = BUILDER
            .comment("Width of the whole widget in pixels, before scaling. Used for screen-edge anchoring.")
            .translation("modernhud.config.weapon_panel_width")
            .defineInRange("frameWidth", 129, 32, 1000);
        // Floor of 16, default 40. At the default icon scales, the main icon is about 14.3 pixels
        // tall and the secondary about 11.1 (13 × 0.85 = 11.05). Together that is about 25.4,
        // which fits within 40.
        FRAME_HEIGHT = BUILDER
            .comment("Height of the whole widget in pixels, before scaling. Must fit the icon plus the", "secondary weapon slot under it.")
            .translation("modernhud.config.weapon_panel_height")
            .defineInRange("frameHeight", 40, 16, 1000);
        // With the default 5, the info box top stands 5 pixels above the main weapon box. The
        // range runs from -10 to 40, so the setting can ask for a box up to 10 pixels shorter than
        // the weapon box.
        INFO_BOX_RISE = BUILDER
            .comment("Height of the info box (ammo, name, fire mode): how many pixels it rises above the top of the main",
                "weapon box. Its bottom edge always lines up with the bottom of the secondary weapon box.",
                "0 makes the tops flush, negative values make the box shorter than the weapon box.",
                "The three rows stay tightly packed and centred; extra height only adds margin. Never smaller than the rows need.")
            .translation("modernhud.config.weapon_info_box_rise")
            .defineInRange("infoBoxRise", 5, -10, 40);
        // On by default, so 30 rounds reads 030 and 7 reads 007. A count of 100 or more already
        // has three digits and is unaffected.
        ZERO_PAD_AMMO = BUILDER
            .comment("Pad ammo numbers to three digits (030 instead of 30).")
            .translation("modernhud.config.weapon_zero_pad_ammo")
            .define("zeroPadAmmo", true);
        BUILDER.pop();

        BUILDER.comment("Secondary weapon slot: a small, dim icon of the last different gun you held, if it is", "still in your hotbar.").push("secondary");
        SHOW_SECONDARY = BUILDER
            .comment("Show the secondary weapon thumbnail.")
            .translation("modernhud.config.weapon_show_secondary")
            .define("showSecondary", true);
        // At the defaults, the secondary icon is 39 × 0.85 ≈ 33.2 pixels wide, against 39 × 1.10 ≈
        // 42.9 for the main icon. Nothing in the spec compares the two scales, so a secondary
        // scale above iconScale is accepted.
        SECONDARY_ICON_SCALE = BUILDER
            .comment("Scale of the secondary weapon icon. Keep it below iconScale.")
            .translation("modernhud.config.weapon_secondary_icon_scale")
            .defineInRange("secondaryIconScale", 0.85, 0.15, 4.0);
        // Also dims the secondary box fill. With panelOpacity at 10 and this default of 0.8, that
        // box ends up near 8 percent opacity (10 × 0.8).
        SECONDARY_ALPHA = BUILDER
            .comment("Opacity of the secondary weapon icon, 0 to 1.")
            .translation("modernhud.config.weapon_secondary_alpha")
            .defineInRange("secondaryAlpha", 0.8, 0.1, 1.0);
        BUILDER.pop();

        BUILDER.comment("Boxes behind the icons and ammo readout: fills, borders and the weapon-switch", "animation.").push("panel");
        // The key enabled also appears in fireTypeFlash, ammoAlerts and ammoGlow. Keys only need
        // to be unique within a section, so the file holds panel.enabled, fireTypeFlash.enabled
        // and the others as separate entries.
        SHOW_PANEL = BUILDER
            .comment("Draw a background box behind the icon boxes and the fire-mode row.")
            .translation("modernhud.config.weapon_show_panel")
            .define("enabled", true);
        // The default is a light gray at 10 percent opacity. refresh runs
        // ColorConfig.migrateDarkPanel on this entry and on PANEL_OPACITY before reading either
        // one.
        PANEL_COLOR = BUILDER
            .comment("Panel background color, as a hex code (e.g. \"0A0D11\" or \"#0A0D11\").")
            .translation("modernhud.config.weapon_panel_color")
            .define("panelColor", ColorConfig.toHex(0xD9DEE3));
        // Whole percent from 0 to 100. refresh widens it into the double panelOpacity, so the
        // default 10 arrives as 10.0, not as a 0 to 1 fraction.
        PANEL_OPACITY = BUILDER
            .comment("Box opacity, 0 to 100. The secondary weapon box is also scaled by secondaryAlpha.")
            .translation("modernhud.config.weapon_panel_opacity")
            .defineInRange("panelOpacity", 10, 0, 100);
        // defineEnum stores the constant name. The default CORNERS draws short brackets whose arms
        // use borderLength and borderOutset below.
        BORDER_STYLE = BUILDER
            .comment("Border style: NONE, CORNERS (short L-shaped brackets), FULL (thin outline), DOTS,", "BOTTOM_DOTS or FRAME.")
            .translation("modernhud.config.weapon_border_style")
            .defineEnum("borderStyle", PanelBorderStyle.CORNERS);
        BORDER_COLOR = BUILDER
            .comment("Border/corner-bracket color, as a hex code (e.g. \"E8ECF0\" or \"#E8ECF0\").")
            .translation("modernhud.config.weapon_border_color")
            .define("borderColor", ColorConfig.toHex(0xE8ECF0));
        BORDER_OPACITY = BUILDER
            .comment("Border opacity, 0 to 100.")
            .translation("modernhud.config.weapon_border_opacity")
            .defineInRange("borderOpacity", 90, 0, 100);
        // Default 2 pixels, range 1 to 20. The description says each arm is also capped to a
        // fraction of the box size, so a large value may not show in full on the small secondary
        // box.
        BORDER_LENGTH = BUILDER
            .comment("Length of each bracket arm in pixels. Capped to a fraction of each box's size.")
            .translation("modernhud.config.weapon_border_length")
            .defineInRange("borderLength", 2, 1, 20);
        BORDER_OUTSET = BUILDER
            .comment("How far brackets and dots sit outside the box edge, in pixels. 0 puts them on the", "edge.")
            .translation("modernhud.config.weapon_border_outset")
            .defineInRange("borderOutset", 1, 0, 20);
        // On by default. This one switch covers both the switch flash and the low-ammo glow, so
        // turning it off removes both.
        SHOW_WEAPON_GLOW = BUILDER
            .comment("Flash behind the main icon when you switch weapons, and a red glow around the ammo row", "while the magazine is low.")
            .translation("modernhud.config.weapon_show_glow")
            .define("glowEnabled", true);
        WEAPON_GLOW_COLOR = BUILDER
            .comment("The one glow color of the weapon widget, as a hex code. Used by the switch flash, the", "corner glow of the selected weapon box and the ammo glow. The low-ammo glow uses", "ammoLowColor.")
            .translation("modernhud.config.weapon_glow_color")
            .define("weaponGlowColor", ColorConfig.toHex(0xF2D98D));
        SHOW_AMMO_TYPE_ICON = BUILDER
            .comment("Small bullet icon next to the reserve count, tinted like the reserve number.")
            .translation("modernhud.config.weapon_show_ammo_type_icon")
            .define("showAmmoTypeIcon", true);
        AMMO_TYPE_ICON_SCALE = BUILDER
            .comment("Size of that icon relative to the reserve number's height.")
            .translation("modernhud.config.weapon_ammo_type_icon_scale")
            .defineInRange("ammoTypeIconScale", 0.7, 0.1, 1.5);
        // On by default. The number of dots follows the attachment slots of the held gun, so the
        // dot row changes from gun to gun even though the frame size does not.
        SHOW_ATTACHMENT_DOTS = BUILDER
            .comment("Row of small squares above the main icon, one per attachment slot the gun has. Filled", "gold when equipped, dim when empty.")
            .translation("modernhud.config.weapon_show_attachment_dots")
            .define("showAttachmentDots", true);
        ATTACHMENT_DOT_COLOR = BUILDER
            .comment("Color of filled attachment dots, as a hex code. Empty slots draw nothing.")
            .translation("modernhud.config.weapon_attachment_dot_color")
            .define("attachmentDotColor", ColorConfig.toHex(0xFFC94A));
        // Default 2 pixels, range 1 to 12. It controls only the two corner squares of the
        // secondary box, not the attachment dots above the main icon.
        SECONDARY_DOT_SIZE = BUILDER
            .comment("Size in pixels of the two corner squares on the secondary weapon box.")
            .translation("modernhud.config.weapon_secondary_dot_size")
            .defineInRange("secondaryDotSize", 2, 1, 12);
        SHOW_SWITCH_SLIDE = BUILDER
            .comment("Icon box slides up into place when you switch weapons.")
            .translation("modernhud.config.weapon_show_switch_slide")
            .define("showSwitchSlide", true);
        // Default 8 pixels before scaling, so at the default overall scale of 0.90 the slide
        // starts about 7.2 pixels low. A value of 0 leaves the slide switched on but gives it no
        // travel.
        SWITCH_SLIDE_DISTANCE = BUILDER
            .comment("How far below its final position the icon starts on a switch, in pixels, before", "scaling.")
            .translation("modernhud.config.weapon_switch_slide_distance")
            .defineInRange("switchSlideDistance", 8, 0, 100);
        SHOW_SWITCH_BORDER_FLASH = BUILDER
            .comment("Brief gold border flash around the main icon box on a weapon switch.")
            .translation("modernhud.config.weapon_show_switch_border_flash")
            .define("showSwitchBorderFlash", true);
        // The default 0xFFC94A is the same value attachmentDotColor uses, so at defaults the
        // switch flash and the filled attachment dots match.
        SWITCH_BORDER_FLASH_COLOR = BUILDER
            .comment("Switch border-flash color, as a hex code. Defaults to a warm gold.")
            .translation("modernhud.config.weapon_switch_border_flash_color")
            .define("switchBorderFlashColor", ColorConfig.toHex(0xFFC94A));
        // Default 450 ms with a floor of 50, so the fade always takes some time. Values up to 5000
        // are allowed.
        SWITCH_BORDER_FLASH_MS = BUILDER
            .comment("Time in milliseconds for the flash to fade back to the normal border color.")
            .translation("modernhud.config.weapon_switch_border_flash_ms")
            .defineInRange("switchBorderFlashMs", 450, 50, 5000);
        BUILDER.pop();

        BUILDER.comment("Text colors, as hex codes with or without a leading #.").push("colors");
        AMMO_COLOR = BUILDER
            .comment("Mag ammo number color above the low-ammo threshold.")
            .translation("modernhud.config.weapon_ammo_color")
            .define("ammoColor", ColorConfig.toHex(0xFFFFFF));
        AMMO_LOW_COLOR = BUILDER
            .comment("Mag ammo number color at/below the low-ammo threshold.")
            .translation("modernhud.config.weapon_ammo_low_color")
            .define("ammoLowColor", ColorConfig.toHex(0xE85138));
        // Stored as a percent, not a fraction. With the default 20.0 and a 30-round magazine, the
        // cut-off is 30 × 0.20 = 6 rounds. Both 0 and 100 are accepted.
        LOW_AMMO_THRESHOLD_PERCENT = BUILDER
            .comment("Below this percentage of magazine size the number uses the low-ammo color and the LOW", "AMMO alert appears.")
            .translation("modernhud.config.weapon_low_ammo_threshold")
            .defineInRange("lowAmmoThresholdPercent", 20.0, 0.0, 100.0);
        RESERVE_COLOR = BUILDER
            .comment("Reserve number color, before reserveOpacity.")
            .translation("modernhud.config.weapon_reserve_color")
            .define("reserveColor", ColorConfig.toHex(0xF2F6FA));
        // The file key is reserveSizeDrop, not the field's name. Forge matches entries by key, so
        // renaming it would leave existing user values unread and bring back the default 0.05.
        RESERVE_SCALE_OFFSET = BUILDER
            .comment("How much smaller the reserve number is than the magazine number. 0 makes them the same size,",
                "as in the reference. With pixel-perfect text any value above 0 drops the reserve by one whole",
                "screen pixel per font pixel, which is a big step at small sizes.")
            .translation("modernhud.config.weapon_reserve_scale_offset")
            .defineInRange("reserveSizeDrop", 0.05, 0.0, 1.0);
        // Default 70 percent. refresh widens it into the double reserveOpacity, and reserveColor
        // is drawn at this opacity.
        RESERVE_OPACITY = BUILDER
            .comment("Reserve number opacity, 0 to 100.")
            .translation("modernhud.config.weapon_reserve_opacity")
            .defineInRange("reserveOpacity", 70, 0, 100);
        NAME_COLOR = BUILDER
            .comment("Weapon name text color.")
            .translation("modernhud.config.weapon_name_color")
            .define("nameColor", ColorConfig.toHex(0xE6EEF5));
        FIRE_MODE_COLOR = BUILDER
            .comment("Fire mode text color.")
            .translation("modernhud.config.weapon_fire_mode_color")
            .define("fireModeColor", ColorConfig.toHex(0x9FD3F0));
        BUILDER.pop();

        // The three phase lengths below run one after another. At the defaults the announcement
        // lasts 150 + 900 + 400 = 1450 ms from the switch until it has fully faded.
        BUILDER.comment("Fire mode announcement shown above the crosshair when you pull a gun: a flash color,",
                        "then a held color, then it fades out.")
               .push("fireTypeFlash");
        SHOW_FIRE_TYPE_FLASH = BUILDER
            .comment("Show the \"FIRE TYPE: ...\" flash announcement on weapon switch.")
            .translation("modernhud.config.weapon_show_fire_type_flash")
            .define("enabled", true);
        FIRE_TYPE_FLASH_COLOR = BUILDER
            .comment("Color during the initial flash phase, hex code.")
            .translation("modernhud.config.weapon_fire_type_flash_color")
            .define("flashColor", ColorConfig.toHex(0xFFD866));
        FIRE_TYPE_HOLD_COLOR = BUILDER
            .comment("Color while the text is held, as a hex code.")
            .translation("modernhud.config.weapon_fire_type_hold_color")
            .define("holdColor", ColorConfig.toHex(0xFFFFFF));
        // Each phase length accepts 0, which leaves that phase with no time at all. With flashMs
        // at 0, the text starts directly in the held color.
        FIRE_TYPE_FLASH_MS = BUILDER
            .comment("How long the flash color lasts in milliseconds.")
            .translation("modernhud.config.weapon_fire_type_flash_ms")
            .defineInRange("flashMs", 150, 0, 5000);
        FIRE_TYPE_HOLD_MS = BUILDER
            .comment("How long the held color stays fully visible before fading, in milliseconds.")
            .translation("modernhud.config.weapon_fire_type_hold_ms")
            .defineInRange("holdMs", 900, 0, 20000);
        FIRE_TYPE_FADE_MS = BUILDER
            .comment("How long (ms) the fade-out takes once the hold period ends.")
            .translation("modernhud.config.weapon_fire_type_fade_ms")
            .defineInRange("fadeMs", 400, 0, 20000);
        // Shares the key scale with the position section. The two live at fireTypeFlash.scale and
        // position.scale and do not affect each other.
        FIRE_TYPE_SCALE = BUILDER
            .comment("Text scale of the announcement.")
            .translation("modernhud.config.weapon_fire_type_scale")
            .defineInRange("scale", 1.0, 0.25, 4.0);
        FIRE_TYPE_X_OFFSET = BUILDER
            .comment("Horizontal offset in px from screen center (positive = further right).")
            .translation("modernhud.config.weapon_fire_type_x_offset")
            .defineInRange("xOffset", 0, -2000, 2000);
        // Defaults to 70 below center. The ammo alert defaults to 55, so with both at defaults the
        // alert text sits 15 pixels above the fire-type announcement.
        FIRE_TYPE_Y_OFFSET = BUILDER
            .comment("Vertical offset from screen center in pixels. Positive moves it down, negative moves", "it up.")
            .translation("modernhud.config.weapon_fire_type_y_offset")
            .defineInRange("yOffset", 70, -2000, 2000);
        FIRE_TYPE_SHOW_LABEL = BUILDER
            .comment("true shows FIRE TYPE: FULL AUTO, false shows just FULL AUTO.")
            .translation("modernhud.config.weapon_fire_type_show_label")
            .define("showLabel", true);
        BUILDER.pop();

        BUILDER.comment("Center-screen alerts for RELOAD, NO AMMO and LOW AMMO. Not shown for guns that use",
                        "inventory ammo or while overheated.")
               .push("ammoAlerts");
        // The three alert colors follow. RELOAD and LOW AMMO both default to 0xFFD866, and NO AMMO
        // defaults to 0xE85138, the same red as ammoLowColor.
        SHOW_AMMO_ALERTS = BUILDER
            .comment("Show the RELOAD / NO AMMO / LOW AMMO pulsing alert text.")
            .translation("modernhud.config.weapon_show_ammo_alerts")
            .define("enabled", true);
        RELOAD_ALERT_COLOR = BUILDER
            .comment("\"RELOAD\" alert color (mag empty, reserve available), hex code.")
            .translation("modernhud.config.weapon_reload_alert_color")
            .define("reloadAlertColor", ColorConfig.toHex(0xFFD866));
        NO_AMMO_ALERT_COLOR = BUILDER
            .comment("\"NO AMMO\" alert color (mag AND reserve both empty), hex code.")
            .translation("modernhud.config.weapon_no_ammo_alert_color")
            .define("noAmmoAlertColor", ColorConfig.toHex(0xE85138));
        LOW_AMMO_ALERT_COLOR = BUILDER
            .comment("\"LOW AMMO\" alert color (mag below the low-ammo threshold above), hex code.")
            .translation("modernhud.config.weapon_low_ammo_alert_color")
            .define("lowAmmoAlertColor", ColorConfig.toHex(0xFFD866));
        AMMO_ALERT_SCALE = BUILDER
            .comment("Scale of the alert text.")
            .translation("modernhud.config.weapon_ammo_alert_scale")
            .defineInRange("ammoAlertScale", 1.0, 0.25, 4.0);
        AMMO_ALERT_Y_OFFSET = BUILDER
            .comment("Vertical offset in px from screen center (positive = further down).")
            .translation("modernhud.config.weapon_ammo_alert_y_offset")
            .defineInRange("ammoAlertYOffset", 55, -2000, 2000);
        // Pulse and glow for the alerts are both off by default, so the alert shows as steady text
        // with nothing behind it.
        AMMO_ALERT_PULSE = BUILDER
            .comment("The alert text pulses (breathes) while shown. Off = steady.")
            .translation("modernhud.config.weapon_ammo_alert_pulse")
            .define("ammoAlertPulse", false);
        AMMO_ALERT_GLOW = BUILDER
            .comment("Soft glow in the alert's color behind the text.")
            .translation("modernhud.config.weapon_ammo_alert_glow")
            .define("ammoAlertGlow", false);
        // Built after the ammoAlerts values and before that section's pop, so anything it defines
        // on BUILDER is placed inside ammoAlerts.
        alertStyle = new ElementStyle(BUILDER, "style", "alert", new ElementStyle.Defaults(
            false, 0xD9DEE3, 16, PanelBorderStyle.NONE, 3, 1, 160, 260
        ));
        BUILDER.pop();

        BUILDER.comment("Slots next to the weapon box (needs lrtactical): your melee item on top and up to two",
                        "throwables or consumables below with their counts. A used-up item shows a red X and 0.")
               .push("gear");
        SHOW_GEAR = BUILDER
            .comment("Show the gear slots (melee on top, throwable / consumable below).")
            .translation("modernhud.config.weapon_show_gear")
            .define("showGear", true);
        // False by default, which limits counts to the hotbar. True widens only the count: the
        // items must still be present in the hotbar to be found.
        GEAR_COUNT_WHOLE_INVENTORY = BUILDER
            .comment("false counts hotbar items only. true counts the whole inventory (items are still found", "in the hotbar).")
            .translation("modernhud.config.weapon_gear_whole_inventory")
            .define("countWholeInventory", false);
        GEAR_GLOW = BUILDER
            .comment("Soft round glow behind the gear icons.")
            .translation("modernhud.config.weapon_gear_glow")
            .define("glow", false);
        // The stored key is "topDotsOuter" and true means outer corners. refresh() stores the
        // negation in gearTopDotInner, so that field is true when the dots go on the inner corners.
        GEAR_TOP_DOTS_OUTER = BUILDER
            .comment("Corner dots on the throwable slots. true puts the top dots on the outer corners, false", "on the inner corners facing each other.")
            .translation("modernhud.config.weapon_gear_top_dot_inner")
            .define("topDotsOuter", false);
        // On by default, so with no gear at all the weapon box moves into the corner instead of
        // leaving an empty column.
        GEAR_AUTO_LAYOUT = BUILDER
            .comment("Only reserve room for slots that are in use. With no gear the weapon box moves into", "the corner, with only throwables the column shrinks to fit them.")
            .translation("modernhud.config.weapon_gear_auto_layout")
            .define("autoLayout", true);
        // The selected-glow entries live in the gear section even though they describe the weapon
        // box, so their full paths begin with gear.
        SEL_GLOW_ENABLED = BUILDER
            .comment("Glow in the inner corners of the selected weapon box, drawn behind the gun icon.")
            .translation("modernhud.config.weapon_sel_glow")
            .define("selectedGlow", true);
        SEL_GLOW_OPACITY = BUILDER
            .comment("Strength of the corner glow, 0-100 (also scaled by the global glow intensity).")
            .translation("modernhud.config.weapon_sel_glow_opacity")
            .defineInRange("selectedGlowStrength", 80, 0, 100);
        // Default 30 pixels before scaling, range 4 to 64. At the overall default scale of 0.90,
        // the glow reaches about 27 pixels.
        SEL_GLOW_RADIUS = BUILDER
            .comment("How far each corner glow reaches into the box, in pixels before scaling.")
            .translation("modernhud.config.weapon_sel_glow_radius")
            .defineInRange("selectedGlowReach", 30, 4, 64);
        // The four corner defaults are 100, 0, 100 and 0, which light only the top-left and
        // bottom-right corners, a diagonal pair. Setting all four to 0 leaves no corner lit even
        // with selectedGlow on.
        SEL_GLOW_TL = BUILDER
            .comment("Glow strength in the top-left corner, 0 to 100. 0 turns that corner off.")
            .translation("modernhud.config.weapon_sel_glow_tl")
            .defineInRange("selectedGlowTopLeft", 100, 0, 100);
        SEL_GLOW_TR = BUILDER
            .comment("Glow strength in the top-right inner corner, 0 to 100.")
            .translation("modernhud.config.weapon_sel_glow_tr")
            .defineInRange("selectedGlowTopRight", 0, 0, 100);
        SEL_GLOW_BR = BUILDER
            .comment("Glow strength in the bottom-right corner, 0 to 100.")
            .translation("modernhud.config.weapon_sel_glow_br")
            .defineInRange("selectedGlowBottomRight", 100, 0, 100);
        SEL_GLOW_BL = BUILDER
            .comment("Glow strength in the bottom-left inner corner, 0 to 100.")
            .translation("modernhud.config.weapon_sel_glow_bl")
            .defineInRange("selectedGlowBottomLeft", 0, 0, 100);
        SEL_GLOW_PULSE = BUILDER
            .comment("Slowly breathe the glow in and out instead of keeping it steady.")
            .translation("modernhud.config.weapon_sel_glow_pulse")
            .define("selectedGlowPulse", false);
        // Default 1800 ms per breath, limited to 300 through 6000. It is ignored unless
        // selectedGlowPulse is true, and that option is false by default.
        SEL_GLOW_PULSE_MS = BUILDER
            .comment("Length of one pulse in milliseconds. Only used when selectedGlowPulse is on.")
            .translation("modernhud.config.weapon_sel_glow_pulse_ms")
            .defineInRange("selectedGlowPulseMs", 1800, 300, 6000);
        // The default 50 is half of the 100 that fades the glow fully out at the low point.
        SEL_GLOW_PULSE_DEPTH = BUILDER
            .comment("How far the pulse dips, 0 to 100. 100 fades the glow out completely at the low point.")
            .translation("modernhud.config.weapon_sel_glow_pulse_depth")
            .defineInRange("selectedGlowPulseDepth", 50, 0, 100);
        // Default 40, range 0 to 100. A value of 0 removes the extra brightness on a switch.
        SEL_GLOW_SWITCH_BOOST = BUILDER
            .comment("Extra brightness, 0 to 100, that flashes in when you switch weapons and fades out.")
            .translation("modernhud.config.weapon_sel_glow_switch_boost")
            .defineInRange("selectedGlowSwitchBoost", 40, 0, 100);
        // Built inside the gear section after all of its own entries, so anything it defines lands
        // under gear. refresh updates it through gearStyle.refresh().
        gearStyle = new ElementStyle(BUILDER, "style", "gear", new ElementStyle.Defaults(
            true, 0xD9DEE3, 10, PanelBorderStyle.DOTS, 2, 0, 200, 200
        ));
        BUILDER.pop();

        BUILDER.comment("The box around the ammo numbers, gun name and fire mode: spacing between its rows,",
                        "and its own panel and border (separate from the weapon icon boxes). Its height is",
                        "appearance.infoBoxRise.")
               .push("infoBox");
        INFO_NAME_GAP = BUILDER
            .comment("Gap in pixels between the ammo numbers and the gun name (0 = touching).")
            .translation("modernhud.config.weapon_info_name_gap")
            .defineInRange("nameGap", 1, 0, 16);
        INFO_ROW_GAP = BUILDER
            .comment("Gap in pixels between the gun name and the fire mode row.")
            .translation("modernhud.config.weapon_info_row_gap")
            .defineInRange("rowGap", 2, 0, 16);
        // Default 6, range -6 to 40. Because the box narrows by the gap, raising the gap from 6 to
        // 10 takes 4 pixels from the box unless frameWidth also grows from 129 to 133.
        INFO_BOX_GAP = BUILDER
            .comment("Gap in pixels between the info box and the weapon boxes. The box gets narrower by the same amount,", "so raise appearance.frameWidth by that much to keep its width. Negative values pull it closer.")
            .translation("modernhud.config.weapon_info_box_gap")
            .defineInRange("gapToWeapon", 6, -6, 40);
        INFO_CONTENT_RAISE = BUILDER
            .comment("Moves everything inside the info box (ammo, name, fire mode) up by this many pixels. The box stays put.",
                     "Capped so the rows never leave the box. Negative values move them down.")
            .translation("modernhud.config.weapon_info_content_raise")
            .defineInRange("contentRaise", 4, -10, 30);
        // The default is 92 percent, so a digit 10 pixels tall draws at 9.2. Pixel-perfect text
        // moves such sizes in whole-pixel steps.
        INFO_CONTENT_SCALE = BUILDER
            .comment("Size of the ammo digits, the reserve icon and the fire mode control inside the info box, in percent.",
                     "With pixel-perfect text the digits change in whole-pixel steps, so small changes may not show.")
            .translation("modernhud.config.weapon_info_content_scale")
            .defineInRange("contentScale", 92, 50, 130);
        // The info box's own panel and border, created within the infoBox section and refreshed by
        // infoBoxStyle.refresh() partway through refresh.
        infoBoxStyle = new ElementStyle(BUILDER, "style", "infobox", new ElementStyle.Defaults(
            false, 0xD9DEE3, 10, PanelBorderStyle.CORNERS, 2, 1, 0, 0
        ));
        BUILDER.pop();

        BUILDER.comment("Soft glow behind the ammo readout (mag | reserve)").push("ammoGlow");
        // Master switch for this section. The haze strength, halo radius and reserve box below
        // each also have their own off value, either 0 or false.
        AMMO_GLOW = BUILDER
            .comment("Glow for the ammo box: a light fill inside the border plus a halo on the magazine", "digits.")
            .translation("modernhud.config.weapon_ammo_glow")
            .define("enabled", true);
        AMMO_GLOW_OPACITY = BUILDER
            .comment("Strength of the halo around the magazine digits, 0 to 100.")
            .translation("modernhud.config.weapon_ammo_glow_opacity")
            .defineInRange("opacity", 35, 0, 100);
        // Default 2 font pixels, range 0 to 4. A value of 0 turns the halo off while the haze and
        // the reserve box can stay on.
        AMMO_GLOW_HALO = BUILDER
            .comment("Reach of the digit halo in font pixels. 0 turns the halo off.")
            .translation("modernhud.config.weapon_ammo_glow_halo")
            .defineInRange("haloRadius", 2, 0, 4);
        // Key strength, default 45. It is separate from opacity above: that one sets the halo,
        // this one sets the haze.
        AMMO_GLOW_BOX = BUILDER
            .comment("Strength of the soft haze behind the ammo digits, 0 to 100. 0 turns it off.")
            .translation("modernhud.config.weapon_ammo_glow_box")
            .defineInRange("strength", 45, 0, 100);
        AMMO_GLOW_SPREAD = BUILDER
            .comment("How far the fill fades out past the border, in pixels before scaling.")
            .translation("modernhud.config.weapon_ammo_glow_spread")
            .defineInRange("spread", 5, 0, 30);
        AMMO_GLOW_FOLLOW_LOW = BUILDER
            .comment("Color the digit halo with the low-ammo color while the magazine is low.")
            .translation("modernhud.config.weapon_ammo_glow_follow_low")
            .define("followLowAmmo", true);
        AMMO_GLOW_RESERVE_PANEL = BUILDER
            .comment("Small box in the glow color behind the reserve count. It replaces the divider line.")
            .translation("modernhud.config.weapon_ammo_glow_reserve_panel")
            .define("reservePanel", true);
        AMMO_GLOW_RESERVE_PANEL_OPACITY = BUILDER
            .comment("Opacity of the reserve box, 0 to 100.")
            .translation("modernhud.config.weapon_ammo_glow_reserve_panel_opacity")
            .defineInRange("reservePanelOpacity", 25, 0, 100);
        // Default 90 percent, so for digits 10 pixels tall the reserve box is 9 pixels tall. The
        // range of 40 to 160 allows boxes shorter or taller than the digits.
        AMMO_GLOW_RESERVE_PANEL_HEIGHT = BUILDER
            .comment("Height of the reserve box as a percentage of the digit height. 100 matches the digits, 90 is slightly shorter.")
            .translation("modernhud.config.weapon_ammo_glow_reserve_panel_height")
            .defineInRange("reservePanelHeight", 90, 40, 160);
        AMMO_GLOW_LOW_PULSE = BUILDER
            .comment("While the magazine is low, the red glow around the ammo row pulses (true) or stays", "steady (false).")
            .translation("modernhud.config.weapon_ammo_glow_low_pulse")
            .define("lowAmmoPulse", false);
        AMMO_GLOW_PULSE = BUILDER
            .comment("Slowly breathe the haze and the digit halo in and out.")
            .translation("modernhud.config.weapon_ammo_glow_pulse")
            .define("pulse", false);
        BUILDER.pop();

        // Must come after every define and every ElementStyle constructor, because the spec covers
        // only entries added to the builder before build().
        SPEC = BUILDER.build();
    }

    /**
     * Assigned once, by the last line of the static block. Java allows that assignment above this
     * declaration because it assigns by simple name. The field must have no initializer here, or
     * it would be assigned twice.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Not backed by any entry. Only syncHudSource sets it, to true exactly when preferredHudSource
     * is MODERNHUD, so it stays false until the first successful refresh.
     */
    public static boolean enabled;
    /**
     * Null until refresh first succeeds. After that, both refresh and cycleHudSource keep it equal
     * to the stored hudSource.
     */
    public static WeaponHudSource preferredHudSource;
    public static boolean ignoreHideGui;
    public static boolean showName;
    public static boolean showFireMode;
    public static HeatDisplayMode heatDisplayMode;
    public static int heatBarColor;
    public static int heatBarLockedColor;
    public static int heatFlashColor;
    public static boolean showReserveAmmo;
    public static HudPosition position;
    public static int offsetX;
    public static int offsetY;
    public static double scale;
    public static double iconScale;
    public static double ammoTextScale;
    public static int frameWidth;
    public static int frameHeight;
    public static boolean zeroPadAmmo;
    public static boolean showSecondary;
    public static double secondaryIconScale;
    public static double secondaryAlpha;
    public static boolean showPanel;
    public static int panelColor;
    /**
     * A double mirror of an int percent, so the default 10 becomes 10.0. borderOpacity and
     * reserveOpacity work the same way.
     */
    public static double panelOpacity;
    public static PanelBorderStyle borderStyle;
    public static int borderColor;
    public static double borderOpacity;
    public static int borderLength;
    public static int borderOutset;
    public static boolean showWeaponGlow;
    public static int weaponGlowColor;
    public static boolean showAmmoTypeIcon;
    public static double ammoTypeIconScale;
    public static boolean showAttachmentDots;
    public static int attachmentDotColor;
    public static int secondaryDotSize;
    public static boolean showSwitchSlide;
    public static int switchSlideDistance;
    public static boolean showSwitchBorderFlash;
    public static int switchBorderFlashColor;
    public static int switchBorderFlashMs;
    public static int ammoColor;
    public static int ammoLowColor;
    public static double lowAmmoThresholdPercent;
    public static int reserveColor;
    public static double reserveScaleOffset;
    public static double reserveOpacity;
    public static int nameColor;
    public static int fireModeColor;
    public static boolean showFireTypeFlash;
    public static int fireTypeFlashColor;
    public static int fireTypeHoldColor;
    public static int fireTypeFlashMs;
    public static int fireTypeHoldMs;
    public static int fireTypeFadeMs;
    public static double fireTypeScale;
    public static int fireTypeXOffset;
    public static int fireTypeYOffset;
    public static boolean fireTypeShowLabel;
    public static boolean showAmmoAlerts;
    public static int reloadAlertColor;
    public static int noAmmoAlertColor;
    public static int lowAmmoAlertColor;
    public static double ammoAlertScale;
    public static int ammoAlertYOffset;
    public static boolean ammoAlertPulse;
    public static boolean ammoAlertGlow;
    public static boolean showGear;
    public static boolean gearCountWholeInventory;
    public static boolean gearGlow;
    public static boolean gearTopDotInner;
    public static boolean gearAutoLayout;
    public static boolean selGlowEnabled;
    public static int selGlowOpacity;
    public static int selGlowRadius;
    public static int selGlowTopLeft;
    public static int selGlowTopRight;
    public static int selGlowBottomRight;
    public static int selGlowBottomLeft;
    public static boolean ammoGlow;
    public static int ammoGlowBox;
    public static int ammoGlowHalo;
    public static int ammoGlowOpacity;
    public static int ammoGlowSpread;
    public static boolean ammoGlowFollowLow;
    public static boolean ammoGlowPulse;
    public static boolean ammoGlowLowPulse;
    public static int infoBoxRise;
    public static boolean ammoGlowReservePanel;
    public static int ammoGlowReservePanelOpacity;
    public static int ammoGlowReservePanelHeight;
    public static boolean selGlowPulse;
    public static int selGlowPulseMs;
    public static int selGlowPulseDepth;
    public static int selGlowSwitchBoost;

    /**
     * Subscribes to the base ModConfigEvent, so both loading and reloading trigger refresh. It
     * fires for any config of this mod, not only SPEC, because there is no check of which config
     * the event is about.
     */
    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // If SPEC's file is not loaded yet, the first get in refresh throws IllegalStateException
        // before any field is written. The exception is swallowed, so the fields keep their
        // previous values, or Java defaults (false, 0, null) before the first successful load.
        try {
            refresh();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Copies every spec value into its public static mirror in one pass, then re-applies the HUD
     * choice. It is public, and a direct caller receives the IllegalStateException that onLoad
     * swallows if SPEC is not loaded.
     */
    public static void refresh() {
        preferredHudSource = PREFERRED_HUD_SOURCE.get();
        ignoreHideGui = IGNORE_HIDE_GUI.get();
        showName = SHOW_NAME.get();
        showFireMode = SHOW_FIRE_MODE.get();
        heatDisplayMode = HEAT_DISPLAY_MODE.get();
        // Each fromHex call receives the same packed color that the entry uses as its toHex
        // default, 0x5FC8E8 here. Keep the two in step whenever a default changes.
        heatBarColor = ColorConfig.fromHex(HEAT_BAR_COLOR.get(), 0x5FC8E8);
        heatBarLockedColor = ColorConfig.fromHex(HEAT_BAR_LOCKED_COLOR.get(), 0xE85138);
        heatFlashColor = ColorConfig.fromHex(HEAT_FLASH_COLOR.get(), 0xFFD866);
        showReserveAmmo = SHOW_RESERVE_AMMO.get();
        position = POSITION.get();
        offsetX = OFFSET_X.get();
        offsetY = OFFSET_Y.get();
        scale = SCALE.get();
        iconScale = ICON_SCALE.get();
        ammoTextScale = AMMO_TEXT_SCALE.get();
        frameWidth = FRAME_WIDTH.get();
        frameHeight = FRAME_HEIGHT.get();
        zeroPadAmmo = ZERO_PAD_AMMO.get();
        showSecondary = SHOW_SECONDARY.get();
        secondaryIconScale = SECONDARY_ICON_SCALE.get();
        secondaryAlpha = SECONDARY_ALPHA.get();
        showPanel = SHOW_PANEL.get();
        // Runs before the panel reads so they see the migrated color and opacity.
        ColorConfig.migrateDarkPanel(PANEL_COLOR, PANEL_OPACITY, 0xD9DEE3, 14);
        panelColor = ColorConfig.fromHex(PANEL_COLOR.get(), 0xD9DEE3);
        panelOpacity = PANEL_OPACITY.get();
        borderStyle = BORDER_STYLE.get();
        borderColor = ColorConfig.fromHex(BORDER_COLOR.get(), 0xE8ECF0);
        borderOpacity = BORDER_OPACITY.get();
        borderLength = BORDER_LENGTH.get();
        borderOutset = BORDER_OUTSET.get();
        showWeaponGlow = SHOW_WEAPON_GLOW.get();
        weaponGlowColor = ColorConfig.fromHex(WEAPON_GLOW_COLOR.get(), 0xF2D98D);
        showAmmoTypeIcon = SHOW_AMMO_TYPE_ICON.get();
        ammoTypeIconScale = AMMO_TYPE_ICON_SCALE.get();
        showAttachmentDots = SHOW_ATTACHMENT_DOTS.get();
        attachmentDotColor = ColorConfig.fromHex(ATTACHMENT_DOT_COLOR.get(), 0xFFC94A);
        secondaryDotSize = SECONDARY_DOT_SIZE.get();
        showSwitchSlide = SHOW_SWITCH_SLIDE.get();
        switchSlideDistance = SWITCH_SLIDE_DISTANCE.get();
        showSwitchBorderFlash = SHOW_SWITCH_BORDER_FLASH.get();
        switchBorderFlashColor = ColorConfig.fromHex(SWITCH_BORDER_FLASH_COLOR.get(), 0xFFC94A);
        switchBorderFlashMs = SWITCH_BORDER_FLASH_MS.get();
        ammoColor = ColorConfig.fromHex(AMMO_COLOR.get(), 0xFFFFFF);
        ammoLowColor = ColorConfig.fromHex(AMMO_LOW_COLOR.get(), 0xE85138);
        lowAmmoThresholdPercent = LOW_AMMO_THRESHOLD_PERCENT.get();
        reserveColor = ColorConfig.fromHex(RESERVE_COLOR.get(), 0xF2F6FA);
        reserveScaleOffset = RESERVE_SCALE_OFFSET.get();
        reserveOpacity = RESERVE_OPACITY.get();
        nameColor = ColorConfig.fromHex(NAME_COLOR.get(), 0xE6EEF5);
        fireModeColor = ColorConfig.fromHex(FIRE_MODE_COLOR.get(), 0x9FD3F0);
        showFireTypeFlash = SHOW_FIRE_TYPE_FLASH.get();
        fireTypeFlashColor = ColorConfig.fromHex(FIRE_TYPE_FLASH_COLOR.get(), 0xFFD866);
        fireTypeHoldColor = ColorConfig.fromHex(FIRE_TYPE_HOLD_COLOR.get(), 0xFFFFFF);
        fireTypeFlashMs = FIRE_TYPE_FLASH_MS.get();
        fireTypeHoldMs = FIRE_TYPE_HOLD_MS.get();
        fireTypeFadeMs = FIRE_TYPE_FADE_MS.get();
        fireTypeScale = FIRE_TYPE_SCALE.get();
        fireTypeXOffset = FIRE_TYPE_X_OFFSET.get();
        fireTypeYOffset = FIRE_TYPE_Y_OFFSET.get();
        fireTypeShowLabel = FIRE_TYPE_SHOW_LABEL.get();
        showAmmoAlerts = SHOW_AMMO_ALERTS.get();
        reloadAlertColor = ColorConfig.fromHex(RELOAD_ALERT_COLOR.get(), 0xFFD866);
        noAmmoAlertColor = ColorConfig.fromHex(NO_AMMO_ALERT_COLOR.get(), 0xE85138);
        lowAmmoAlertColor = ColorConfig.fromHex(LOW_AMMO_ALERT_COLOR.get(), 0xFFD866);
        ammoAlertScale = AMMO_ALERT_SCALE.get();
        ammoAlertYOffset = AMMO_ALERT_Y_OFFSET.get();
        ammoAlertPulse = AMMO_ALERT_PULSE.get();
        ammoAlertGlow = AMMO_ALERT_GLOW.get();
        showGear = SHOW_GEAR.get();
        gearCountWholeInventory = GEAR_COUNT_WHOLE_INVENTORY.get();
        gearGlow = GEAR_GLOW.get();
        gearTopDotInner = !GEAR_TOP_DOTS_OUTER.get();
        gearAutoLayout = GEAR_AUTO_LAYOUT.get();
        selGlowEnabled = SEL_GLOW_ENABLED.get();
        selGlowOpacity = SEL_GLOW_OPACITY.get();
        selGlowRadius = SEL_GLOW_RADIUS.get();
        selGlowTopLeft = SEL_GLOW_TL.get();
        selGlowTopRight = SEL_GLOW_TR.get();
        selGlowBottomRight = SEL_GLOW_BR.get();
        selGlowBottomLeft = SEL_GLOW_BL.get();
        ammoGlow = AMMO_GLOW.get();
        ammoGlowBox = AMMO_GLOW_BOX.get();
        ammoGlowHalo = AMMO_GLOW_HALO.get();
        ammoGlowOpacity = AMMO_GLOW_OPACITY.get();
        ammoGlowSpread = AMMO_GLOW_SPREAD.get();
        ammoGlowFollowLow = AMMO_GLOW_FOLLOW_LOW.get();
        ammoGlowPulse = AMMO_GLOW_PULSE.get();
        ammoGlowLowPulse = AMMO_GLOW_LOW_PULSE.get();
        infoBoxRise = INFO_BOX_RISE.get();
        infoNameGap = INFO_NAME_GAP.get();
        infoRowGap = INFO_ROW_GAP.get();
        infoBoxGap = INFO_BOX_GAP.get();
        infoContentRaise = INFO_CONTENT_RAISE.get();
        infoContentScale = INFO_CONTENT_SCALE.get();
        // The three style groups update in this same pass, so a config reload restyles the info
        // box, gear slots and alerts together with the plain fields.
        infoBoxStyle.refresh();
        ammoGlowReservePanel = AMMO_GLOW_RESERVE_PANEL.get();
        ammoGlowReservePanelOpacity = AMMO_GLOW_RESERVE_PANEL_OPACITY.get();
        ammoGlowReservePanelHeight = AMMO_GLOW_RESERVE_PANEL_HEIGHT.get();
        selGlowPulse = SEL_GLOW_PULSE.get();
        selGlowPulseMs = SEL_GLOW_PULSE_MS.get();
        selGlowPulseDepth = SEL_GLOW_PULSE_DEPTH.get();
        selGlowSwitchBoost = SEL_GLOW_SWITCH_BOOST.get();
        gearStyle.refresh();
        alertStyle.refresh();
        // Must stay last, because it reads preferredHudSource, assigned at the top of this method,
        // and pushes the result to TaczCompat. That way a reload that changes hudSource takes
        // effect at once.
        syncHudSource();
    }

    /// Applies the chosen source: ModernHUD only draws when it is picked; otherwise TACZ's own HUD
    /// is turned back on and the TaczPresence HUD is toggled by whether TACZ_P_HUD is picked.
    public static void syncHudSource() {
        // Trace: MODERNHUD gives enabled true and TACZ's gun HUD off. TACZ_HUD gives enabled
        // false, the gun HUD on and presence type false. TACZ_P_HUD gives the same but with
        // presence type true.
        enabled = preferredHudSource == WeaponHudSource.MODERNHUD;
        TaczCompat.setVanillaGunHudEnabled(!enabled);
        // Skipped when MODERNHUD is picked, so the presence HUD type keeps whatever value it was
        // last given.
        if (preferredHudSource != WeaponHudSource.MODERNHUD) {
            TaczCompat.setPresenceHudType(preferredHudSource == WeaponHudSource.TACZ_P_HUD);
        }
    }

    /// Quick-cycle shortcut: ModernHUD -> TACZ -> TACZ_P (when installed) -> ModernHUD.
    public static void cycleHudSource() {
        // Java requires a switch expression over an enum to cover every constant, so
        // WeaponHudSource has exactly these three, and adding a constant needs a case here.
        // preferredHudSource must also be non-null, which holds only after refresh has succeeded,
        // since a switch on null throws NullPointerException.
        var next = switch (preferredHudSource) {
            case MODERNHUD -> WeaponHudSource.TACZ_HUD;
            // Without TaczPresence the cycle just alternates between MODERNHUD and TACZ_HUD. A
            // TACZ_P_HUD value that is already stored still moves on to MODERNHUD.
            case TACZ_HUD -> TaczCompat.presenceLoaded() ? WeaponHudSource.TACZ_P_HUD : WeaponHudSource.MODERNHUD;
            case TACZ_P_HUD -> WeaponHudSource.MODERNHUD;
        };
        // Updates the mirror and the spec entry together, so the new choice does not wait for a
        // config event, and a later refresh reads the same value back.
        preferredHudSource = next;
        PREFERRED_HUD_SOURCE.set(next);
        syncHudSource();
    }
}
