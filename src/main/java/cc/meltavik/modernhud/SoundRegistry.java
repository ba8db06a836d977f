package cc.meltavik.modernhud;

import cc.meltavik.modernhud.sound.CombatSoundType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Centralised registry for every custom SoundEvent used by Modern HUD.
 *
 * <p>Combat cues come in {@link SoundRegistry#STYLE_COUNT} style variants
 * (hit / kill / headshot_kill), resolved through {@link #combat}.
 */
public final class SoundRegistry {
    /**
     * This must be declared before the reg calls below, since static initialisers run in textual
     * order and reg uses SOUNDS.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ModernHud.MOD_ID);

    /** Number of selectable sound styles per cue. */
    public static final int STYLE_COUNT = 3;

    /**
     * Each name is also the ResourceLocation path under MOD_ID, so names must be unique in this
     * registry.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
                new ResourceLocation(ModernHud.MOD_ID, name)));
    }

    public static final RegistryObject<SoundEvent> ABSORPTION_BREAK = reg("absorption_break");
    public static final RegistryObject<SoundEvent> ABSORPTION_BREAK_3 = reg("absorption_break_3");
    public static final RegistryObject<SoundEvent> ARMOR_HIT = reg("armor_hit");

    // Positional by style: style 1 = base name, style N>=2 = name + "_" + N.
    private static final RegistryObject<SoundEvent>[] HIT = set("hit");
    private static final RegistryObject<SoundEvent>[] KILL = set("kill");
    private static final RegistryObject<SoundEvent>[] HEADSHOT_KILL = set("headshot_kill");

    @SuppressWarnings("unchecked")
    private static RegistryObject<SoundEvent>[] set(String base) {
        // Generic arrays cannot be created directly, hence the raw array and the unchecked
        // suppression.
        RegistryObject<SoundEvent>[] out = new RegistryObject[STYLE_COUNT];
        for (int s = 1; s <= STYLE_COUNT; s++) {
            // For example, set("hit") registers hit, hit_2 and hit_3.
            out[s - 1] = reg(s == 1 ? base : base + "_" + s);
        }
        return out;
    }

    private static int idx(int style) {
        // For example, style 0 gives index 0, style 2 gives index 1, and style 5 gives index 2.
        return Math.max(1, Math.min(STYLE_COUNT, style)) - 1;
    }

    /** Sound for a combat cue at a given style (clamped to 1..STYLE_COUNT). */
    public static SoundEvent combat(CombatSoundType type, int style) {
        return switch (type) {
            // RegistryObject.get only works once sound registration has completed, so this must
            // not be called earlier.
            case HIT -> HIT[idx(style)].get();
            case KILL -> KILL[idx(style)].get();
            case HEADSHOT_KILL -> HEADSHOT_KILL[idx(style)].get();
        };
    }

    /** Break-shield cue: styles below 3 use the default sound, style 3 and up the alternate one. */
    public static SoundEvent shieldBreak(int style) {
        // There is no clamping here: zero or negative styles get the default sound.
        return style >= 3 ? ABSORPTION_BREAK_3.get() : ABSORPTION_BREAK.get();
    }

    private SoundRegistry() {}
}
