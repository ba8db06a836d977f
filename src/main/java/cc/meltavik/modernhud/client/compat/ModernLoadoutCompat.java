package cc.meltavik.modernhud.client.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Soft compat for ModernLoadout's killstreak API ({@code dev.szo9k4.mwloadout.api.StreakApi}).
 * Resolved reflectively once — no compile-time dependency, so the mod still runs without
 * ModernLoadout installed.
 */
public final class ModernLoadoutCompat {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final boolean LOADED = ModList.get().isLoaded("mwloadout");
    private static final long HELD_POLL_MS = 250L;

    private ModernLoadoutCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /**
     * bindAttempted is set before the try, so binding runs once. When a later call failure clears
     * bound, compat stays off for the rest of the session.
     */
    private static boolean bindAttempted;
    private static boolean bound;
    private static Method mVersion;
    private static Method mActive;
    private static Method mSpecialist;
    private static Method mProgress;
    private static Method mKills;
    private static Method mIds;
    private static Method mEarned;
    private static Method mHeld;
    private static Method mIcon;
    private static Method mTexture;
    private static Method mLabel;
    private static Method mSetExternal;

    /**
     * Frame-cached mirrors of StreakApi's readers: {@link #refresh()} re-reads the full snapshot
     * only when the content version changes, and re-polls {@code held} at most every
     * {@link #HELD_POLL_MS} otherwise.
     */
    private static long lastVersion = Long.MIN_VALUE;
    private static long lastHeldPollMs;

    /**
     * Whether ModernLoadout's streak API is present and compatible (binds reflectively on first
     * query).
     */
    public static boolean available() {
        if (!LOADED) {
            return false;
        }
        if (!bindAttempted) {
            bindAttempted = true;
            try {
                Class<?> api = Class.forName("dev.szo9k4.mwloadout.api.StreakApi");
                mVersion = api.getMethod("version");
                mActive = api.getMethod("active");
                mSpecialist = api.getMethod("specialist");
                mProgress = api.getMethod("progress");
                mKills = api.getMethod("kills");
                mIds = api.getMethod("ids");
                mEarned = api.getMethod("earned");
                mHeld = api.getMethod("held");
                mIcon = api.getMethod("icon", int.class);
                mTexture = api.getMethod("texture", int.class);
                mLabel = api.getMethod("label", int.class);
                mSetExternal = api.getMethod("setExternalHud", boolean.class);
                bound = true;
            } catch (Throwable t) {
                LOGGER.warn("[{}] ModernLoadout is installed but has no streak API (needs a newer build) - "
                        + "killstreak HUD compat disabled: {}", "modernhud", t.toString());
                bound = false;
            }
        }
        return bound;
    }

    // Last value pushed to StreakApi.setExternalHud.
    private static boolean externalApplied;

    /**
     * Tell ModernLoadout whether an external HUD (us) currently draws the killstreak ladder.
     * Edge-detected so the cross-mod call fires only on change, never per frame.
     */
    public static void setExternalHud(boolean value) {
        // externalApplied changes only after a successful call. A failure disables compat instead
        // of retrying every frame.
        if (!available() || externalApplied == value) {
            return;
        }
        try {
            mSetExternal.invoke(null, value);
            externalApplied = value;
        } catch (Throwable t) {
            bound = false;
            LOGGER.warn("[{}] ModernLoadout streak API call failed, disabling compat: {}",
                    "modernhud", t.toString());
        }
    }

    /** One poll re-reads the api only when its content version changed; otherwise {@code held}
     * re-reads at a low cadence, since it changes without bumping the version. {@code false} when
     * compat is unavailable/idle. */
    public static boolean refresh() {
        if (!available()) {
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            long version = (long) mVersion.invoke(null);
            if (version != lastVersion) {
                lastVersion = version;
                readSnapshot(now);
            } else if (active && !specialist && now - lastHeldPollMs >= HELD_POLL_MS) {
                lastHeldPollMs = now;
                held = (boolean[]) mHeld.invoke(null);
            }
            // True only while the ladder is active and has at least one rung.
            return active && kills.length > 0;
        } catch (Throwable t) {
            // Hands the ladder back before compat goes off, as no later call can.
            setExternalHud(false);
            bound = false;
            LOGGER.warn("[{}] ModernLoadout streak API read failed, disabling compat: {}",
                    "modernhud", t.toString());
            return false;
        }
    }

    /** Re-reads every API array after a version bump, copying defensively so the mirrors never
     * alias api-internal storage. */
    private static void readSnapshot(long now) throws ReflectiveOperationException {
        // Previous values are captured before the overwrite for the change detection below.
        boolean wasSpecialist = specialist;
        boolean[] oldEarned = earned;
        float oldProgress = progress;
        active = (boolean) mActive.invoke(null);
        specialist = (boolean) mSpecialist.invoke(null);
        progress = (float) mProgress.invoke(null);
        kills = ((int[]) mKills.invoke(null)).clone();
        ids = ((String[]) mIds.invoke(null)).clone();
        earned = ((boolean[]) mEarned.invoke(null)).clone();
        held = specialist ? new boolean[kills.length] : (boolean[]) mHeld.invoke(null);
        lastHeldPollMs = now;
        // Every per-rung array is indexed up to the kills length. A shorter array from the API
        // throws, and refresh() turns that into disabling compat.
        int n = kills.length;
        icons = new ItemStack[n];
        textures = new ResourceLocation[n];
        labels = new String[n];
        long[] oldEarnedAt = earnedAtMs;
        earnedAtMs = new long[n];
        for (int i = 0; i < n; i++) {
            icons[i] = (ItemStack) mIcon.invoke(null, i);
            String tex = (String) mTexture.invoke(null, i);
            // A null or empty texture maps to null, which marks an item-icon rung.
            textures[i] = tex == null || tex.isEmpty() ? null : ResourceLocation.m_135820_(tex);
            labels[i] = (String) mLabel.invoke(null, i);
            // Earn stamp: a rung that flips to earned on an unchanged ladder is stamped with this
            // snapshot's clock; otherwise an unchanged ladder carries the previous stamp over.
            boolean sameLadder = wasSpecialist == specialist && oldEarned.length == n;
            // Example: on an unchanged 3-rung ladder, rung 2 going false→true is stamped now. On a
            // new ladder, stamps stay 0.
            if (earned[i] && sameLadder && !oldEarned[i]) {
                earnedAtMs[i] = now;
            } else if (sameLadder && i < oldEarnedAt.length) {
                earnedAtMs[i] = oldEarnedAt[i];
            }
        }
        // New ladder content restarts the selection clock.
        if (active && n > 0) {
            String key = specialist + "|" + Arrays.toString(kills) + "|"
                    + String.join(",", ids);
            if (!key.equals(ladderKey)) {
                ladderKey = key;
                selectionStartMs = now;
            }
        }
        // Progress moved, a rung flipped, or the ladder length changed.
        if (Math.abs(progress - oldProgress) > 0.01f || oldEarned.length != n) {
            lastChangeMs = now;
        }
        // Catches single rung flips on a ladder whose length is unchanged.
        for (int i = 0; i < Math.min(oldEarned.length, n); i++) {
            if (earned[i] != oldEarned[i]) {
                lastChangeMs = now;
            }
        }
    }

    // ==================== Selected perks ====================

    /**
     * Version-gated mirrors of ModernLoadout's selected perk slots. Read on the render thread only.
     */
    private static boolean perkBindAttempted;
    private static boolean perkBound;
    private static Method mPerkVersion;
    private static Method mPerkIds;
    private static Method mPerkLabels;
    private static Method mPerkTextures;

    /** Version-gated selected-perks mirror (see block above). */
    private static long lastPerkVersion = Long.MIN_VALUE;
    private static long lastPerkPollMs;
    /**
     * Empty arrays let the accessors work before the first successful refresh.
     */
    private static String[] perkIds = new String[0];
    private static String[] perkLabels = new String[0];
    private static ResourceLocation[] perkTextures = new ResourceLocation[0];

    /** Bind the selected-perks API (reflective, once). Bound independently of the killstreak API
     * so a missing method degrades only the perk toast, never the streak HUD. */
    public static boolean perksAvailable() {
        if (!LOADED) {
            return false;
        }
        if (!perkBindAttempted) {
            perkBindAttempted = true;
            try {
                // Separate flags, so a perk bind failure leaves the streak binding untouched and
                // the reverse.
                Class<?> api = Class.forName("dev.szo9k4.mwloadout.api.StreakApi");
                mPerkVersion = api.getMethod("selectedPerksVersion");
                mPerkIds = api.getMethod("selectedPerkIds");
                mPerkLabels = api.getMethod("selectedPerkLabels");
                mPerkTextures = api.getMethod("selectedPerkTextures");
                perkBound = true;
            } catch (Throwable t) {
                LOGGER.warn("[{}] ModernLoadout has no selected-perks API (needs a newer build) - "
                        + "perk toast disabled: {}", "modernhud", t.toString());
                perkBound = false;
            }
        }
        return perkBound;
    }

    /** One throttled version poll keeps the mirrors in step with the loadout. {@code false} when
     * the API is unavailable or no perks are selected. */
    public static boolean refreshPerks() {
        if (!perksAvailable()) {
            return false;
        }
        try {
            // Throttle the reflective version poll to at most once per PERK_POLL_MS.
            long now = System.currentTimeMillis();
            // lastPerkPollMs starts at 0, so the first call polls immediately.
            if (now - lastPerkPollMs >= PERK_POLL_MS) {
                lastPerkPollMs = now;
                long version = (long) mPerkVersion.invoke(null);
                if (version != lastPerkVersion) {
                    lastPerkVersion = version;
                    // Defensive clones so the renderer never aliases mutable storage.
                    perkIds = ((String[]) mPerkIds.invoke(null)).clone();
                    perkLabels = ((String[]) mPerkLabels.invoke(null)).clone();
                    String[] tex = (String[]) mPerkTextures.invoke(null);
                    perkTextures = new ResourceLocation[tex.length];
                    for (int i = 0; i < tex.length; i++) {
                        perkTextures[i] = tex[i] == null || tex[i].isEmpty()
                                ? null : ResourceLocation.m_135820_(tex[i]);
                    }
                    // A new non-empty selection restarts the selection clock.
                    if (perkIds.length > 0) {
                        perkSelectionStartMs = now;
                    }
                }
            }
            return perkIds.length > 0;
        } catch (Throwable t) {
            perkBound = false;
            LOGGER.warn("[{}] ModernLoadout perk API read failed, disabling perk toast: {}",
                    "modernhud", t.toString());
            return false;
        }
    }

    private static long perkSelectionStartMs;
    /** Minimum interval between selected-perks version polls. */
    private static final long PERK_POLL_MS = 250L;

    public static int perkCount() {
        return perkIds.length;
    }

    public static String perkLabel(int i) {
        return perkLabels[i] == null ? "" : perkLabels[i];
    }

    public static ResourceLocation perkTexture(int i) {
        return perkTextures[i];
    }

    /** Local clock time when the current non-empty perk selection was first observed. */
    public static long perkSelectionStartMs() {
        return perkSelectionStartMs;
    }

    // ==================== Killstreak HUD ====================

    private static boolean active;
    private static boolean specialist;
    private static float progress;
    private static int[] kills = new int[0];
    private static String[] ids = new String[0];
    private static boolean[] earned = new boolean[0];
    private static boolean[] held = new boolean[0];
    private static ItemStack[] icons = new ItemStack[0];
    private static ResourceLocation[] textures = new ResourceLocation[0];
    private static String[] labels = new String[0];

    /**
     * Per-rung timestamp of the earn transition as observed by the snapshots: carried over from the
     * previous snapshot on an unchanged ladder, else this snapshot's clock when the rung flipped.
     */
    private static long[] earnedAtMs = new long[0];
    private static long lastChangeMs;
    /** The ladder's content signature (specialist|kills|ids) and when it last changed. */
    private static String ladderKey = "";
    private static long selectionStartMs;

    /** Whether the current ladder is a specialist ladder. */
    public static boolean isSpecialist() {
        return specialist;
    }

    /** Progress toward the next rung. */
    public static float progress() {
        return progress;
    }

    /** Number of ladder rungs. */
    public static int rungCount() {
        return kills.length;
    }

    public static int kills(int i) {
        return kills[i];
    }

    public static boolean earned(int i) {
        return earned[i];
    }

    public static boolean held(int i) {
        // Bounds-checked because held comes from a separate call than kills.
        return i < held.length && held[i];
    }

    public static ItemStack icon(int i) {
        // A null icon reads as the empty stack.
        return icons[i] == null ? ItemStack.f_41583_ : icons[i];
    }

    /** The rung's streak-texture id ({@code namespace:path}), or {@code null} for an item-icon rung. */
    public static ResourceLocation texture(int i) {
        return textures[i];
    }

    public static String label(int i) {
        return labels[i] == null ? "" : labels[i];
    }

    /** See {@link #earnedAtMs}. */
    public static long earnedAtMs(int i) {
        return earnedAtMs[i];
    }

    /** See {@link #lastChangeMs}. */
    public static long lastChangeMs() {
        return lastChangeMs;
    }

    /** See {@link #ladderKey}. */
    public static String ladderKey() {
        return ladderKey;
    }

    /** See {@link #selectionStartMs}. */
    public static long selectionStartMs() {
        return selectionStartMs;
    }

    /** Any rung that is both earned and held. Specialist ladders never count. */
    public static boolean anyReady() {
        // Specialist ladders are never reported ready, whatever their held flags say.
        if (specialist) {
            return false;
        }
        for (int i = 0; i < kills.length; i++) {
            if (earned[i] && held(i)) {
                return true;
            }
        }
        return false;
    }
}
