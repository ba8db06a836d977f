/*
 * Defines the compass settings: a static block walks one builder through the general, tape,
 * readout, markers, pings and gunfire sections, assigning every key and building SPEC as its last
 * step. Most keys are public spec values that readers query directly with get, while the master
 * switch is also cached in the volatile enabled field. onLoad reacts only to events for this spec.
 * It calls refresh to recache the switch and advance a revision counter that readers can compare
 * to notice reloads. toggleEnabled flips the switch at runtime, and argb turns a colour string
 * plus an opacity into a packed ARGB int.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Compass config: the heading tape, the bracketed readout, the place name and marker overlays.
 * The master switch is cached into a static field and reloaded on config change.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CompassConfig {

    /**
     * Shared by the static block; every push there is matched by a pop before build, so the
     * sections come out as siblings rather than nested.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Left unassigned here so the static block can set it only after every key is defined; onLoad
     * compares events against this instance by identity.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // === general ===
        BUILDER.comment("Master switch").push("general");
        // Keys such as ENABLED are declared below the static block. Assigning them here is legal
        // because a plain assignment is not a forward-reference use, though reading one here
        // before its declaration would not compile.
        ENABLED = BUILDER
                .comment("Show the compass. Also toggleable in-game with the keybind (unbound by default).")
                .translation("modernhud.config.compass_enabled").define("enabled", true);
        BUILDER.pop();

        // === the heading tape ===
        BUILDER.comment("The heading tape").push("tape");
        // Double range 120 to 1200 with default 400; the other tape doubles follow the same
        // pattern with their own bounds, and get returns a boxed Double.
        TAPE_LENGTH = BUILDER.comment("Length of the tape in GUI units. It always covers 90 degrees. 420 matches the",
                        "reference proportions.")
                .translation("modernhud.config.compass_modern_width").defineInRange("length", 400.0d, 120.0d, 1200.0d);

        SCALE = BUILDER.comment("Overall scale (text, ticks and readout together).")
                .translation("modernhud.config.compass_modern_scale").defineInRange("scale", 0.60d, 0.5d, 3.0d);

        OFFSET_Y = BUILDER.comment("Distance from the top of the screen, in GUI units.")
                .translation("modernhud.config.compass_modern_offset_y").defineInRange("offsetY", 8.0d, -200.0d, 600.0d);

        // Integer range 1 to 600, so unlike the doubles around it, get returns an Integer and the
        // fade length can never be zero.
        FADE_LENGTH = BUILDER.comment("How far (GUI units) the tape fades out at both ends.")
                .translation("modernhud.config.compass_modern_fade_length").defineInRange("fadeLength", 80, 1, 600);

        // Any string is accepted here. argb, below, parses such strings as hex with an optional
        // leading #, and turns a string it cannot parse into white.
        COLOR = BUILDER.comment("Color of ticks, numbers and the readout.")
                .translation("modernhud.config.compass_modern_color").define("color", "#E8ECF0");

        // Range 0 to 1; if passed to argb, the default 0.51 gives alpha (int)(0.51 * 255) = 130.
        DIM_OPACITY = BUILDER
                .comment("Opacity of the small ticks, numbers and place name. Cardinal letters and the readout",
                        "stay fully opaque.")
                .translation("modernhud.config.compass_modern_dim_opacity").defineInRange("dimOpacity", 0.51d, 0.0d, 1.0d);

        TEXT_SHADOW = BUILDER.comment("Drop shadow under the compass text (the reference has none).")
                .translation("modernhud.config.compass_modern_text_shadow").define("textShadow", false);
        BUILDER.pop();

        // === the bracketed readout under the tape ===
        BUILDER.comment("The bracketed readout under the tape").push("readout");
        SHOW_READOUT = BUILDER.comment("Show the readout box (direction + degrees).")
                .translation("modernhud.config.compass_modern_show_readout").define("show", true);

        // defineEnum stores the constant's name, so the file must hold one of the PanelBorderStyle
        // names, with CORNERS as the default.
        READOUT_BORDER = BUILDER
                .comment("Border of the readout box. CORNERS is a faint outline with bright corner brackets, any",
                        "other value is that plain border style.")
                .translation("modernhud.config.compass_modern_readout_border")
                .defineEnum("border", PanelBorderStyle.CORNERS);

        LOCATION = BUILDER.comment("The place name next to the readout: BIOME, COORDINATES or OFF.")
                .translation("modernhud.config.compass_modern_location")
                .defineEnum("location", LocationDisplayMode.BIOME);

        SHOW_SIDE_INFO = BUILDER.comment("Small dim coordinate / altitude text at the two ends of the tape.")
                .translation("modernhud.config.compass_modern_show_side_info").define("sideInfo", true);
        BUILDER.pop();

        // === markers drawn on the tape ===
        BUILDER.comment("Markers drawn on the tape").push("markers");
        // The key name show is also used in the readout section, and enabled appears in the
        // general, pings and gunfire sections; each pair stays distinct only because it lives
        // under a different pushed path, such as markers.show.
        SHOW_MARKERS = BUILDER
                .comment("Draw gunfire and ping markers on the tape. Each type is set up in its own section.")
                .translation("modernhud.config.compass_modern_show_markers").define("show", true);
        BUILDER.pop();

        // === ping markers ===
        BUILDER.comment("Ping markers on the tape (Modern Ping, or the original Ping Wheel). Modern Ping sends",
                        "each ping to your whole team, so a ping on an enemy shows on every teammate's compass.")
                .push("pings");
        PINGS_ENABLED = BUILDER.comment("Show pings on the compass.")
                .translation("modernhud.config.ping_enabled").define("enabled", true);

        PING_ENEMY_PLAYERS = BUILDER.comment("Pings that land on a player who is not on your team.")
                .translation("modernhud.config.ping_enemy_players").define("enemyPlayers", true);

        PING_HOSTILE_MOBS = BUILDER
                .comment("Pings that land on a hostile mob (anything the game counts as an Enemy, such as",
                        "zombies or creepers).")
                .translation("modernhud.config.ping_hostile_mobs").define("hostileMobs", true);

        PING_VEHICLES = BUILDER
                .comment("Pings that land on a vehicle that is not yours. A vehicle is yours if it is on your",
                        "team or a teammate is riding it.")
                .translation("modernhud.config.ping_vehicles").define("vehicles", true);

        PING_NEUTRAL_VEHICLES = BUILDER.comment("Also show pinged vehicles with no team and no rider.")
                .translation("modernhud.config.ping_neutral_vehicles").define("emptyVehicles", true);

        // Kept as one comma-separated string rather than a list value, so any splitting and
        // trimming is up to the code that reads it.
        PING_VEHICLE_PREFIXES = BUILDER
                .comment("Class name prefixes, separated by commas, that identify a vehicle. The default covers",
                        "SuperbWarfare. Add another vehicle mod's package to include it.")
                .translation("modernhud.config.ping_vehicle_prefixes")
                .define("vehicleClassPrefixes", "com.atsuishio.superbwarfare.entity.vehicle");

        PING_VEHICLE_NAMESPACES = BUILDER
                .comment("Mod ids, separated by commas, whose entities (except projectiles and items) count as",
                        "vehicles, matched on the entity type id such as superbwarfare:bmp_2.")
                .translation("modernhud.config.ping_vehicle_namespaces")
                .define("vehicleNamespaces", "superbwarfare");

        PING_DEBUG = BUILDER
                .comment("Write one line per new ping to logs/latest.log (entity class, entity type and why it",
                        "was shown or hidden). Lines start with ModernHud ping:.")
                .translation("modernhud.config.ping_debug").define("debugLog", false);

        PING_LOCATIONS = BUILDER.comment("Plain location pings (the ping did not land on any entity).")
                .translation("modernhud.config.ping_locations").define("locations", false);

        PING_OTHER_ENTITIES = BUILDER.comment("Pings on any other entity (animals, items, villagers...).")
                .translation("modernhud.config.ping_other_entities").define("otherEntities", false);

        // Integer 0 to 4096 blocks; 0 is the no-limit value named in the comment, so readers must
        // treat it specially rather than as a zero radius.
        PING_MAX_DISTANCE = BUILDER.comment("Hide pings farther away than this many blocks. 0 means no limit.")
                .translation("modernhud.config.ping_max_distance").defineInRange("maxDistance", 0, 0, 4096);

        PING_MARKER_SCALE = BUILDER.comment("Size of the ping markers on the tape.")
                .translation("modernhud.config.ping_marker_scale").defineInRange("markerScale", 1.0d, 0.5d, 3.0d);

        PING_DISTANCE_SCALING = BUILDER.comment("Shrink far markers so near threats stand out.")
                .translation("modernhud.config.ping_distance_scaling").define("distanceScaling", true);

        // This key and the percentage below form a pair: with the defaults 80 and 60, a marker at
        // 80 blocks is drawn at 60 percent of its full size.
        PING_FAR_DISTANCE = BUILDER.comment("Distance in blocks at which a marker has shrunk to its smallest size.")
                .translation("modernhud.config.ping_far_distance").defineInRange("farDistance", 80, 8, 1024);

        PING_FAR_SCALE_PERCENT = BUILDER
                .comment("Marker size at that distance, as a percentage of the full size.")
                .translation("modernhud.config.ping_far_scale").defineInRange("farScalePercent", 60, 20, 100);

        PING_EDGE_HINTS = BUILDER
                .comment("Show an arrow at the end of the tape for pings outside the 90 degree view.")
                .translation("modernhud.config.ping_edge_hints").define("edgeHints", true);

        PING_ENEMY_COLOR = BUILDER.comment("Enemy player marker (a filled diamond).")
                .translation("modernhud.config.ping_enemy_color").define("enemyColor", "#FF3B30");

        PING_HOSTILE_COLOR = BUILDER.comment("Hostile mob marker (a filled square).")
                .translation("modernhud.config.ping_hostile_color").define("hostileColor", "#FF9F0A");

        PING_VEHICLE_COLOR = BUILDER.comment("Vehicle marker (a filled triangle).")
                .translation("modernhud.config.ping_vehicle_color").define("vehicleColor", "#FFD60A");

        PING_LOCATION_COLOR = BUILDER
                .comment("Color of location pings (hollow diamond) when the pinger's team color is not used.")
                .translation("modernhud.config.ping_location_color").define("locationColor", "#FFFFFF");

        PING_LOCATION_TEAM_COLOR = BUILDER
                .comment("Color location pings with the pinger's team color when they have one.")
                .translation("modernhud.config.ping_location_team_color").define("locationTeamColor", true);

        PING_OTHER_COLOR = BUILDER.comment("Marker for other entities (a hollow square).")
                .translation("modernhud.config.ping_other_color").define("otherColor", "#B8C4CC");
        BUILDER.pop();

        // === tacz gunfire markers ===
        BUILDER.comment("TACZ gunfire compatibility").push("gunfire");
        // The four scale keys in this section describe a size that goes from maxScalePercent at
        // maxScaleDistance to minScalePercent at minScaleDistance, linear in between per the
        // comment text.
        TACZ_GUNFIRE_ENABLED = BUILDER
                .comment("Show enemy TACZ shooters heard by this client. Detection uses TACZ's own shot packets,",
                        "so attachments, silencers and sound distance are respected.")
                .translation("modernhud.config.tacz_gunfire_enabled").define("enabled", true);

        TACZ_GUNFIRE_COLOR = BUILDER.comment("Marker color.")
                .translation("modernhud.config.tacz_gunfire_color").define("color", "#FF3B30");

        TACZ_GUNFIRE_MAX_SCALE_PERCENT = BUILDER.comment("Marker size at close range, as a percentage of the icon scale.")
                .translation("modernhud.config.tacz_gunfire_max_scale_percent")
                .defineInRange("maxScalePercent", 100.0d, 1.0d, 1000.0d);

        TACZ_GUNFIRE_MIN_SCALE_PERCENT = BUILDER
                .comment("Marker size at long range as a percentage of the icon scale. Raise it if far markers",
                        "are too small.")
                .translation("modernhud.config.tacz_gunfire_min_scale_percent")
                .defineInRange("minScalePercent", 50.0d, 1.0d, 1000.0d);

        TACZ_GUNFIRE_MAX_SCALE_DISTANCE = BUILDER
                .comment("Distance in blocks that still uses the maximum marker scale.")
                .translation("modernhud.config.tacz_gunfire_max_scale_distance")
                .defineInRange("maxScaleDistance", 10.0d, 0.0d, 10_000.0d);

        // The spec checks each distance only against its own bounds, so nothing here keeps
        // minScaleDistance above maxScaleDistance; its lower bound of 0.01 keeps it positive,
        // whereas maxScaleDistance may be 0.
        TACZ_GUNFIRE_MIN_SCALE_DISTANCE = BUILDER
                .comment("Distance in blocks that reaches the minimum marker scale (linear in between).")
                .translation("modernhud.config.tacz_gunfire_min_scale_distance")
                .defineInRange("minScaleDistance", 50.0d, 0.01d, 10_000.0d);

        // Pop and fade durations have a lower bound of 0.01 seconds and cannot be zero, while
        // visibleDuration may be 0.
        TACZ_GUNFIRE_POP_DURATION = BUILDER
                .comment("Icon pop duration after every shot, in seconds.")
                .translation("modernhud.config.tacz_gunfire_pop_duration")
                .defineInRange("popDuration", 0.15d, 0.01d, 5.0d);

        TACZ_GUNFIRE_VISIBLE_DURATION = BUILDER
                .comment("Fully visible time after the most recent shot, in seconds.")
                .translation("modernhud.config.tacz_gunfire_visible_duration")
                .defineInRange("visibleDuration", 1.0d, 0.0d, 60.0d);

        TACZ_GUNFIRE_FADE_DURATION = BUILDER
                .comment("Fade-out duration after the most recent shot, in seconds.")
                .translation("modernhud.config.tacz_gunfire_fade_duration")
                .defineInRange("fadeDuration", 1.0d, 0.01d, 10.0d);
        BUILDER.pop();

        // Built last so it contains every key defined above; a define placed after this line would
        // not be part of SPEC.
        SPEC = BUILDER.build();
    }

    // === keys ===
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    /**
     * Spec handles assigned in the static block above. Each get returns the value currently loaded
     * for this spec, so readers see edits after a reload without any caching here.
     */
    public static final ForgeConfigSpec.DoubleValue TAPE_LENGTH;
    public static final ForgeConfigSpec.DoubleValue SCALE;
    public static final ForgeConfigSpec.DoubleValue OFFSET_Y;
    public static final ForgeConfigSpec.IntValue FADE_LENGTH;
    public static final ForgeConfigSpec.ConfigValue<String> COLOR;
    public static final ForgeConfigSpec.DoubleValue DIM_OPACITY;
    public static final ForgeConfigSpec.BooleanValue TEXT_SHADOW;
    public static final ForgeConfigSpec.BooleanValue SHOW_READOUT;
    public static final ForgeConfigSpec.EnumValue<PanelBorderStyle> READOUT_BORDER;
    public static final ForgeConfigSpec.EnumValue<LocationDisplayMode> LOCATION;
    public static final ForgeConfigSpec.BooleanValue SHOW_SIDE_INFO;
    public static final ForgeConfigSpec.BooleanValue SHOW_MARKERS;
    public static final ForgeConfigSpec.BooleanValue PINGS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PING_ENEMY_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue PING_HOSTILE_MOBS;
    public static final ForgeConfigSpec.BooleanValue PING_VEHICLES;
    public static final ForgeConfigSpec.BooleanValue PING_NEUTRAL_VEHICLES;
    public static final ForgeConfigSpec.ConfigValue<String> PING_VEHICLE_PREFIXES;
    public static final ForgeConfigSpec.ConfigValue<String> PING_VEHICLE_NAMESPACES;
    public static final ForgeConfigSpec.BooleanValue PING_DEBUG;
    public static final ForgeConfigSpec.BooleanValue PING_LOCATIONS;
    public static final ForgeConfigSpec.BooleanValue PING_OTHER_ENTITIES;
    public static final ForgeConfigSpec.IntValue PING_MAX_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue PING_MARKER_SCALE;
    public static final ForgeConfigSpec.BooleanValue PING_DISTANCE_SCALING;
    public static final ForgeConfigSpec.IntValue PING_FAR_DISTANCE;
    public static final ForgeConfigSpec.IntValue PING_FAR_SCALE_PERCENT;
    public static final ForgeConfigSpec.BooleanValue PING_EDGE_HINTS;
    public static final ForgeConfigSpec.ConfigValue<String> PING_ENEMY_COLOR;
    public static final ForgeConfigSpec.ConfigValue<String> PING_HOSTILE_COLOR;
    public static final ForgeConfigSpec.ConfigValue<String> PING_VEHICLE_COLOR;
    public static final ForgeConfigSpec.ConfigValue<String> PING_LOCATION_COLOR;
    public static final ForgeConfigSpec.BooleanValue PING_LOCATION_TEAM_COLOR;
    public static final ForgeConfigSpec.ConfigValue<String> PING_OTHER_COLOR;
    public static final ForgeConfigSpec.BooleanValue TACZ_GUNFIRE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> TACZ_GUNFIRE_COLOR;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_MAX_SCALE_PERCENT;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_MIN_SCALE_PERCENT;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_MAX_SCALE_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_MIN_SCALE_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_POP_DURATION;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_VISIBLE_DURATION;
    public static final ForgeConfigSpec.DoubleValue TACZ_GUNFIRE_FADE_DURATION;

    // === cached ===
    public static volatile boolean enabled = true;

    /**
     * Starts at 0 and goes up by one on each refresh of this spec; toggleEnabled changes the
     * switch without advancing it.
     */
    private static volatile long revision;
    /**
     * A reader that keeps the last value it saw can compare against this to tell whether the
     * config has reloaded since.
     */
    public static long revision() { return revision; }

    /**
     * Flip the master switch, persist it and cache the new value.
     */
    public static void toggleEnabled() {
        // Reads the switch from the spec rather than from the cached field, so the flip is based
        // on the stored value even if the cache has not been refreshed.
        boolean next = !ENABLED.get();
        ENABLED.set(next);
        // The cache is updated directly, so readers of enabled see the new value without waiting
        // for a config event.
        enabled = next;
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // Events for any other config of this mod also reach this handler. The identity check
        // limits refresh to this spec, whose values may not be loaded when another config's event
        // fires.
        if (event.getConfig().getSpec() == SPEC) refresh();
    }

    public static void refresh() {
        // Only the master switch is cached; every other key is read through its spec value on
        // demand.
        enabled = ENABLED.get();
        revision++;
    }

    /** Parse a {@code #RRGGBB} string plus an opacity into an ARGB int (invalid strings give white). */
    public static int argb(String hex, double opacity) {
        // The cast truncates toward zero, so opacity 0.51 gives alpha 130 and 1.0 gives 255.
        int alpha = (int) (opacity * 255.0d);
        int rgb;
        try {
            // A leading # is optional; both #102030 and 102030 are parsed from the digits only.
            int start = hex.startsWith("#") ? 1 : 0;
            // Parses the index range in base 16 without making a substring. An empty range, a
            // non-hex digit, or a value too large for an int, such as eight F digits, throws
            // NumberFormatException.
            rgb = Integer.parseInt(hex, start, hex.length(), 16);
        } catch (NumberFormatException e) {
            // The fallback colour is white in the low 24 bits, and the alpha from opacity still
            // applies, so an unparseable string at opacity 0.5 gives 0x7FFFFFFF.
            rgb = 0xFFFFFF;
        }
        // Alpha goes in the top byte and the mask keeps only 24 colour bits, so a seven-digit
        // string like 1102030 loses its top digit; #102030 at opacity 1.0 gives 0xFF102030.
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }
}
