/*
 * Declares the Forge config for two HUD elements, the killstreak tracker and the perk toast, and
 * copies its values into public static fields that drawing code can read directly. The static
 * block defines every entry on one builder inside two sections, attaches one ElementStyle to each
 * section, and builds SPEC last. Forge calls onLoad on the mod event bus when a config of this mod
 * loads or reloads, and refresh then reads each entry and both styles into the fields. Until the
 * first successful refresh, those fields hold Java defaults (false, 0, 0.0 or null), not the
 * configured defaults.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Registers the static onLoad on the mod event bus, so Forge calls it without any instance of this
 * class being created.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class KillstreakConfig {

    /**
     * Static initializers run in textual order, so this is assigned before the static block that
     * uses it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, after every define call, so that all entries
     * and both styles belong to the built spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Handles into the spec, read only in refresh. Their grouping here does not decide their
     * section: an entry goes into whichever section was pushed when it was defined. So
     * ANIMATION_MS and both specialist flags live under killstreak, while PERK_STAGGER_MS and
     * PERK_GLOW live under perkToast.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLED;
    private static final ForgeConfigSpec.BooleanValue ATTACH_TO_WEAPON_HUD;
    private static final ForgeConfigSpec.EnumValue<HudPosition> POSITION;
    private static final ForgeConfigSpec.IntValue OFFSET_X;
    private static final ForgeConfigSpec.IntValue OFFSET_Y;
    private static final ForgeConfigSpec.DoubleValue SCALE_FACTOR;
    private static final ForgeConfigSpec.IntValue SLOT_SIZE;
    private static final ForgeConfigSpec.IntValue SLOT_GAP;
    private static final ForgeConfigSpec.IntValue GROUP_GAP;
    private static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS_BAR;
    private static final ForgeConfigSpec.BooleanValue SHOW_SELECTION;
    private static final ForgeConfigSpec.IntValue SELECTION_SECONDS;
    private static final ForgeConfigSpec.BooleanValue AUTO_HIDE;
    private static final ForgeConfigSpec.IntValue AUTO_HIDE_SECONDS;
    /**
     * Colors are stored as hex strings in the file; refresh turns them into ints.
     */
    private static final ForgeConfigSpec.ConfigValue<String> READY_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> BAR_COLOR;
    private static final ForgeConfigSpec.ConfigValue<String> ACTIVE_COLOR;

    private static final ForgeConfigSpec.BooleanValue PERK_TOAST;
    private static final ForgeConfigSpec.EnumValue<HudPosition> PERK_POSITION;
    private static final ForgeConfigSpec.IntValue PERK_OFFSET_X;
    private static final ForgeConfigSpec.IntValue PERK_OFFSET_Y;
    private static final ForgeConfigSpec.DoubleValue PERK_SCALE;
    private static final ForgeConfigSpec.IntValue PERK_HOLD_SECONDS;
    private static final ForgeConfigSpec.IntValue PERK_ICON_SIZE;
    private static final ForgeConfigSpec.BooleanValue PERK_FRAME;
    private static final ForgeConfigSpec.BooleanValue PERK_HIGHLIGHT;

    private static final ForgeConfigSpec.IntValue ANIMATION_MS;
    private static final ForgeConfigSpec.BooleanValue SPECIALIST_HIDE_FINAL;
    private static final ForgeConfigSpec.BooleanValue SPECIALIST_STOP_WHEN_FULL;
    private static final ForgeConfigSpec.IntValue PERK_STAGGER_MS;
    private static final ForgeConfigSpec.BooleanValue PERK_GLOW;

    /**
     * One style per section; both are refreshed at the end of refresh.
     */
    public static final ElementStyle slotStyle;
    public static final ElementStyle perkStyle;

    /**
     * Cached copies of the entries above, all rewritten by refresh. There is no locking, so a
     * reader on another thread during a refresh can see a mix of old and new values.
     */
    public static boolean enabled;
    public static boolean attachToWeaponHud;
    public static HudPosition position;
    public static int offsetX;
    public static int offsetY;
    public static double scaleFactor;
    public static int slotSize;
    public static int slotGap;
    public static int groupGap;
    public static boolean showProgressBar;
    public static boolean showSelection;
    public static int selectionSeconds;
    public static boolean autoHide;
    public static int autoHideSeconds;
    /**
     * Ints produced by ColorConfig.fromHex from the hex strings, not the raw config text.
     */
    public static int readyColor;
    public static int barColor;
    public static int activeColor;

    public static boolean perkToast;
    public static HudPosition perkPosition;
    public static int perkOffsetX;
    public static int perkOffsetY;
    public static double perkScale;
    public static int perkHoldSeconds;
    public static int perkIconSize;
    public static boolean perkFrame;
    public static boolean perkHighlight;

    public static int animationMs;
    public static boolean specialistHideFinalStage;
    public static boolean specialistStopWhenFull;
    public static int perkStaggerMs;
    public static boolean perkGlow;

    static {
        // push opens the killstreak section, and every define up to the matching pop is stored
        // under it, so the key enabled below becomes killstreak.enabled.
        BUILDER.comment("Killstreak and Specialist tracker: square slots and a segmented kill bar. Needs",
                "ModernLoadout, which does the tracking; this only draws it.").push("killstreak");

        ENABLED = BUILDER.comment(
                        "Draw the tracker with ModernHUD. ModernLoadout's own vertical bar is hidden while this",
                        "is on.")
                .translation("modernhud.config.ks_enabled")
                .define("enabled", true);
        ATTACH_TO_WEAPON_HUD = BUILDER.comment(
                        "Stack the tracker above the weapon widget, on the same edge and at the same scale. Off",
                        "uses position and the offsets below.")
                .translation("modernhud.config.ks_attach")
                .define("attachToWeaponHud", false);
        POSITION = BUILDER.comment("Screen corner the tracker is anchored to when attachToWeaponHud is off.")
                .translation("modernhud.config.ks_position")
                .defineEnum("position", HudPosition.BOTTOM_RIGHT);
        // The range allows negative offsets down to -2000 and goes up to 4000. With the defaults,
        // the tracker sits 8 px and 120 px from its BOTTOM_RIGHT anchor.
        OFFSET_X = BUILDER.comment(
                        "Horizontal distance from the anchor in pixels. Only used when attachToWeaponHud is",
                        "off.")
                .translation("modernhud.config.ks_offset_x")
                .defineInRange("offsetX", 8, -2000, 4000);
        OFFSET_Y = BUILDER.comment("Vertical distance from the anchor in pixels. Only used when attachToWeaponHud is off.")
                .translation("modernhud.config.ks_offset_y")
                .defineInRange("offsetY", 120, -2000, 4000);
        SCALE_FACTOR = BUILDER.comment(
                        "Scale relative to the weapon widget (1.0 is the same size). Absolute scale when",
                        "attachToWeaponHud is off.")
                .translation("modernhud.config.ks_scale")
                .defineInRange("scaleFactor", 1.0D, 0.25D, 3.0D);
        SLOT_SIZE = BUILDER.comment("Side of one square slot in px.").translation("modernhud.config.ks_slot_size")
                .defineInRange("slotSize", 25, 16, 48);
        SLOT_GAP = BUILDER.comment("Gap between slots in px.").translation("modernhud.config.ks_slot_gap")
                .defineInRange("slotGap", 2, 0, 24);
        GROUP_GAP = BUILDER.comment(
                        "Gap in pixels between the tracker and the weapon widget. Only used when",
                        "attachToWeaponHud is on.")
                .translation("modernhud.config.ks_group_gap")
                .defineInRange("groupGap", 10, 0, 48);
        SHOW_PROGRESS_BAR = BUILDER.comment(
                        "Segmented bar next to the slots with one segment per kill still needed for the next",
                        "reward. It fills as kills come in and resets for the next slot.")
                .translation("modernhud.config.ks_show_bar")
                .define("showProgressBar", true);
        SHOW_SELECTION = BUILDER.comment(
                        "Flash the selected streaks or Specialist perks once when you join and whenever the",
                        "loadout changes.")
                .translation("modernhud.config.ks_show_selection")
                .define("showSelection", false);
        SELECTION_SECONDS = BUILDER.comment("How long the selection stays visible before fading, in seconds.")
                .translation("modernhud.config.ks_selection_seconds")
                .defineInRange("selectionSeconds", 4, 1, 30);
        AUTO_HIDE = BUILDER.comment(
                        "Slide the tracker away after autoHideSeconds without progress and bring it back on a",
                        "kill, a reward or a loadout change. Ready rewards keep it visible. Specialist always",
                        "works this way.")
                .translation("modernhud.config.ks_auto_hide_enabled")
                .define("autoHide", false);
        AUTO_HIDE_SECONDS = BUILDER.comment("Seconds without a change before the tracker slides out.")
                .translation("modernhud.config.ks_auto_hide")
                .defineInRange("autoHideSeconds", 5, 1, 120);
        // toHex builds the stored default from an int, and refresh passes that same int to
        // fromHex, so the default color is written only once for each entry.
        READY_COLOR = BUILDER.comment("Glow and border color of a reward that is ready to use, as a hex code.")
                .translation("modernhud.config.ks_ready_color")
                .define("readyGlowColor", ColorConfig.toHex(0xA6F58C));
        BAR_COLOR = BUILDER.comment("Color of the kill bar segments and the next slot's accent, as a hex code.")
                .translation("modernhud.config.ks_bar_color")
                .define("killBarColor", ColorConfig.toHex(0xFFFFFF));
        ACTIVE_COLOR = BUILDER.comment("Color of Specialist perks that are already active, as a hex code.")
                .translation("modernhud.config.ks_active_color")
                .define("activeGlowColor", ColorConfig.toHex(0xA6F58C));
        // Specialist options are defined inside the killstreak section even though their fields
        // are declared apart from the others.
        SPECIALIST_HIDE_FINAL = BUILDER.comment("Specialist: hide the fourth (8 kill) slot. Only the three perk slots are shown.")
                .translation("modernhud.config.ks_specialist_hide_final")
                .define("specialistHideFinalStage", true);
        SPECIALIST_STOP_WHEN_FULL = BUILDER.comment(
                        "Specialist: once every shown perk is earned, play the completion once, slide away and",
                        "stop updating.")
                .translation("modernhud.config.ks_specialist_stop_when_full")
                .define("specialistStopWhenFull", true);
        ANIMATION_MS = BUILDER.comment(
                        "Time in milliseconds for slots to slide between the queue and the ready row, and to",
                        "fade.")
                .translation("modernhud.config.ks_animation_ms")
                .defineInRange("animationMs", 420, 0, 3000);
        // Built with BUILDER while killstreak is still pushed, so whatever entries ElementStyle
        // defines land under this section. The trailing 90 is passed only to this style.
        slotStyle = new ElementStyle(BUILDER, "style", "ks", new ElementStyle.Defaults(
                true, 0xD9DEE3, 16, PanelBorderStyle.BOTTOM_DOTS, 3, 1, 460, 460), 90);

        // Closes killstreak; without it, the perkToast section would nest inside the killstreak
        // section.
        BUILDER.pop();

        // Second top-level section. Keys such as enabled, position, offsetX and offsetY repeat
        // those in killstreak without clashing, because each one sits under its own section path.
        BUILDER.comment("Popup listing the perks you selected when you join or when the loadout changes. It",
                "slides in, holds, then slides out. Needs ModernLoadout.").push("perkToast");
        PERK_TOAST = BUILDER.comment(
                        "Show the perk popup. In Specialist mode it replaces the small blink of the selected",
                        "perk icons above the tracker.")
                .translation("modernhud.config.perk_toast")
                .define("enabled", true);
        PERK_POSITION = BUILDER.comment("Screen corner the toast slides in from / sits in.")
                .translation("modernhud.config.perk_position")
                .defineEnum("position", HudPosition.TOP_RIGHT);
        PERK_OFFSET_X = BUILDER.comment("Horizontal offset in px from that corner's edge.")
                .translation("modernhud.config.perk_offset_x")
                .defineInRange("offsetX", 4, -2000, 4000);
        PERK_OFFSET_Y = BUILDER.comment("Vertical offset in px from that corner's edge.")
                .translation("modernhud.config.perk_offset_y")
                .defineInRange("offsetY", 40, -2000, 4000);
        PERK_SCALE = BUILDER.comment("Overall scale of the toast.")
                .translation("modernhud.config.perk_scale")
                .defineInRange("scale", 1.0D, 0.5D, 3.0D);
        PERK_HOLD_SECONDS = BUILDER.comment("How long the popup stays on screen before sliding out, in seconds.")
                .translation("modernhud.config.perk_hold")
                .defineInRange("holdSeconds", 4, 1, 20);
        PERK_ICON_SIZE = BUILDER.comment("Size of each perk icon in px.").translation("modernhud.config.perk_icon_size")
                .defineInRange("iconSize", 18, 10, 40);
        PERK_FRAME = BUILDER.comment("Draw a thin outline around the popup with a dot on each corner.")
                .translation("modernhud.config.perk_frame")
                .define("frame", true);
        PERK_HIGHLIGHT = BUILDER.comment("A very light, thin highlight strip behind each perk's name.")
                .translation("modernhud.config.perk_highlight")
                .define("nameHighlight", true);
        // Defined here, so its path is perkToast.glow even though the field is declared with the
        // killstreak timing fields.
        PERK_GLOW = BUILDER.comment("Soft glow behind each perk icon and around each perk's box.")
                .translation("modernhud.config.perk_glow")
                .define("glow", true);
        PERK_STAGGER_MS = BUILDER.comment("Delay in milliseconds between one perk row sliding in or out and the next.")
                .translation("modernhud.config.perk_stagger_ms")
                .defineInRange("rowStaggerMs", 110, 0, 1000);
        // Same pattern as slotStyle, but under perkToast and with no trailing argument.
        perkStyle = new ElementStyle(BUILDER, "style", "perk", new ElementStyle.Defaults(
                false, 0xD9DEE3, 14, PanelBorderStyle.CORNERS, 1, 0, 480, 420));

        // Returns the builder to the root before build.
        BUILDER.pop();

        // Built last; entries defined after this call would not be part of SPEC.
        SPEC = BUILDER.build();
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        // get() throws IllegalStateException while SPEC has no loaded file, for example when the
        // event is for another config of this mod. The first get() fails before any field is
        // written, so the fields keep their previous values until an event arrives for this spec.
        try {
            refresh();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Copies every entry into its static field and then refreshes both styles. Calling it before
     * SPEC is loaded throws from the first get(), since all entries come from the same spec. It is
     * public, so callers outside this class can resync too.
     */
    public static void refresh() {
        enabled = ENABLED.get();
        attachToWeaponHud = ATTACH_TO_WEAPON_HUD.get();
        position = POSITION.get();
        offsetX = OFFSET_X.get();
        offsetY = OFFSET_Y.get();
        scaleFactor = SCALE_FACTOR.get();
        slotSize = SLOT_SIZE.get();
        slotGap = SLOT_GAP.get();
        groupGap = GROUP_GAP.get();
        showProgressBar = SHOW_PROGRESS_BAR.get();
        showSelection = SHOW_SELECTION.get();
        selectionSeconds = SELECTION_SECONDS.get();
        autoHide = AUTO_HIDE.get();
        autoHideSeconds = AUTO_HIDE_SECONDS.get();
        // The second argument to fromHex repeats the int the entry's default string was built
        // from.
        readyColor = ColorConfig.fromHex(READY_COLOR.get(), 0xA6F58C);
        barColor = ColorConfig.fromHex(BAR_COLOR.get(), 0xFFFFFF);
        activeColor = ColorConfig.fromHex(ACTIVE_COLOR.get(), 0xA6F58C);
        perkToast = PERK_TOAST.get();
        perkPosition = PERK_POSITION.get();
        perkOffsetX = PERK_OFFSET_X.get();
        perkOffsetY = PERK_OFFSET_Y.get();
        perkScale = PERK_SCALE.get();
        perkHoldSeconds = PERK_HOLD_SECONDS.get();
        perkIconSize = PERK_ICON_SIZE.get();
        perkFrame = PERK_FRAME.get();
        perkHighlight = PERK_HIGHLIGHT.get();
        animationMs = ANIMATION_MS.get();
        specialistHideFinalStage = SPECIALIST_HIDE_FINAL.get();
        specialistStopWhenFull = SPECIALIST_STOP_WHEN_FULL.get();
        perkStaggerMs = PERK_STAGGER_MS.get();
        perkGlow = PERK_GLOW.get();
        // The styles are refreshed last, in the same call, so one event updates every value this
        // class exposes.
        slotStyle.refresh();
        perkStyle.refresh();
    }
}
