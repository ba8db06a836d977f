/*
 * Declares the server-side settings for shield hit and break feedback and for the attacker's hit,
 * kill and headshot-kill cues, then mirrors them into plain public static fields. A static
 * initializer defines every key under two sections on one builder, and the spec is built from it
 * afterwards. Whenever a config event for this mod arrives, onLoad copies each value into its
 * cached field through refresh. The cached fields change only when refresh succeeds, so readers of
 * those fields see an edited value only after the next config event.
 */
package cc.meltavik.modernhud.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Server-side config for shield hit/break feedback and the attacker's combat sound cues.
 */
@Mod.EventBusSubscriber(modid = "modernhud", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonConfig {

    /**
     * One builder is shared by the whole static block; each push must be matched by a pop before
     * SPEC is built, or later keys would land in the wrong section.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue ENABLE_HIT_FEEDBACK;
    private static final ForgeConfigSpec.BooleanValue ENABLE_BREAK_FEEDBACK;
    private static final ForgeConfigSpec.BooleanValue CLEAR_ABSORPTION_ON_EFFECT_END;
    private static final ForgeConfigSpec.BooleanValue COMBAT_SOUNDS;
    private static final ForgeConfigSpec.BooleanValue HIT_SOUND;
    private static final ForgeConfigSpec.BooleanValue KILL_SOUND;
    private static final ForgeConfigSpec.BooleanValue HEADSHOT_KILL_SOUND;
    private static final ForgeConfigSpec.BooleanValue SHIELD_PRIORITY;
    private static final ForgeConfigSpec.BooleanValue RESTRICT_TO_TACZ;
    private static final ForgeConfigSpec.IntValue HIT_COOLDOWN;
    private static final ForgeConfigSpec.IntValue KILL_COOLDOWN;

    static {
        // push opens the shieldFeedback section, so the three keys defined before the pop are
        // stored under paths such as shieldFeedback.enableHitFeedback, and these strings become
        // the section's comment in the config file.
        BUILDER.comment("Server-side detection of Absorption being hit or depleted. Only the attacker and the",
                        "victim are notified.")
                .push("shieldFeedback");

        ENABLE_HIT_FEEDBACK = BUILDER
                .comment("Notify the attacker and the victim (sound only) when a hit lands on Absorption without",
                        "depleting it.")
                .translation("modernhud.config.enable_hit_feedback")
                .define("enableHitFeedback", true);

        ENABLE_BREAK_FEEDBACK = BUILDER
                .comment("Notify the attacker (sound and icon) and the victim (sound only) when Absorption is",
                        "fully depleted.")
                .translation("modernhud.config.enable_break_feedback")
                .define("enableBreakFeedback", true);

        CLEAR_ABSORPTION_ON_EFFECT_END = BUILDER
                .comment("In vanilla, absorption hearts stay after the Absorption effect ends. With this on they",
                        "are cleared when the effect ends, so the HUD bar clears with it. Turn it off for",
                        "vanilla behavior.")
                .translation("modernhud.config.clear_absorption_on_effect_end")
                .define("clearAbsorptionOnEffectEnd", true);

        BUILDER.pop();

        // Because this section starts after the pop, its keys sit beside shieldFeedback rather
        // than inside it, for example combatSounds.enabled.
        BUILDER.comment("Hit, kill and headshot-kill cues for the attacker. The server decides when they play;",
                        "each player picks style, volume and pitch in their own Sounds settings. Shield cues",
                        "use the shieldFeedback options above.")
                .push("combatSounds");

        COMBAT_SOUNDS = BUILDER
                .comment("Master switch for the hit / kill / headshot-kill cues.")
                .translation("modernhud.config.combat_sounds")
                .define("enabled", true);

        HIT_SOUND = BUILDER
                .comment("Play a cue to the attacker on a non-fatal hit.")
                .translation("modernhud.config.combat_sound_hit")
                .define("hitSound", true);

        KILL_SOUND = BUILDER
                .comment("Play a cue to the attacker on a kill.")
                .translation("modernhud.config.combat_sound_kill")
                .define("killSound", true);

        HEADSHOT_KILL_SOUND = BUILDER
                .comment("Play a cue on a headshot kill. Only TACZ reports headshots. It replaces the kill cue.")
                .translation("modernhud.config.combat_sound_headshot")
                .define("headshotKillSound", true);

        SHIELD_PRIORITY = BUILDER
                .comment("While the victim still has Absorption, play the shield cue (shield hit or break)",
                        "instead of the hit cue. Once the shield is gone the hit cue plays. A killing blow",
                        "plays the kill cue and no shield cue.")
                .translation("modernhud.config.combat_sound_shield_priority")
                .define("shieldPriority", true);

        RESTRICT_TO_TACZ = BUILDER
                .comment("true: only TACZ damage triggers hit and kill cues. false: any damage a player deals",
                        "does (melee, bows, SuperbWarfare, other mods). Headshots always need TACZ.")
                .translation("modernhud.config.combat_sound_restrict_tacz")
                .define("restrictToTacz", false);

        // defineInRange makes the spec enforce 0 to 2000 inclusive, so refresh copies a value in
        // that range into hitSoundCooldownMs.
        HIT_COOLDOWN = BUILDER
                .comment("Minimum time between hit cues for one player in milliseconds. Prevents sound spam from",
                        "fast guns. 0 means none.")
                .translation("modernhud.config.combat_sound_hit_cooldown")
                .defineInRange("hitCooldownMs", 20, 0, 2000);

        KILL_COOLDOWN = BUILDER
                .comment("Minimum time (ms) between kill cues per player (softens multi-kills). 0 = none.")
                .translation("modernhud.config.combat_sound_kill_cooldown")
                .defineInRange("killCooldownMs", 0, 0, 2000);

        BUILDER.pop();
    }

    /**
     * This initializer runs after the static block because static initializers execute in textual
     * order; placed above it, build would see an empty builder and the spec would hold none of the
     * keys.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Cached copies filled by refresh. They have no initializers, so before the first successful
     * refresh every flag reads false and both cooldowns read 0.
     */
    public static boolean enableHitFeedback;
    public static boolean enableBreakFeedback;
    public static boolean clearAbsorptionOnEffectEnd;
    public static boolean combatSoundsEnabled;
    public static boolean hitSoundEnabled;
    public static boolean killSoundEnabled;
    public static boolean headshotKillSoundEnabled;
    public static boolean shieldSoundPriority;
    public static boolean restrictCombatSoundsToTacz;
    public static int hitSoundCooldownMs;
    public static int killSoundCooldownMs;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // The subscription is not filtered by spec, so it also runs for this mod's other configs.
        // Reading a spec value before that spec has loaded throws IllegalStateException, which is
        // swallowed here, and the cache keeps its previous values until a later event succeeds.
        try {
            refresh();
        } catch (IllegalStateException ignored) {
            // This spec's values may not be loaded yet; skip the refresh.
        }
    }

    /**
     * Copies every spec value into its cached field. Each get reads the currently loaded value, so
     * calling this before the spec is loaded throws; onLoad guards against that, and any other
     * caller must do the same.
     */
    public static void refresh() {
        enableHitFeedback = ENABLE_HIT_FEEDBACK.get();
        enableBreakFeedback = ENABLE_BREAK_FEEDBACK.get();
        clearAbsorptionOnEffectEnd = CLEAR_ABSORPTION_ON_EFFECT_END.get();
        combatSoundsEnabled = COMBAT_SOUNDS.get();
        hitSoundEnabled = HIT_SOUND.get();
        killSoundEnabled = KILL_SOUND.get();
        headshotKillSoundEnabled = HEADSHOT_KILL_SOUND.get();
        shieldSoundPriority = SHIELD_PRIORITY.get();
        restrictCombatSoundsToTacz = RESTRICT_TO_TACZ.get();
        hitSoundCooldownMs = HIT_COOLDOWN.get();
        killSoundCooldownMs = KILL_COOLDOWN.get();
    }
}
