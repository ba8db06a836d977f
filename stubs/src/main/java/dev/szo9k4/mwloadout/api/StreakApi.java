// Stand-in for ModernLoadout's dev.szo9k4.mwloadout.api.StreakApi: the killstreak ladder and selected perks as
// static readers, with version counters that move when the content changes. A run sets the state with the
// set* methods; setExternalHud records what the HUD told it.
package dev.szo9k4.mwloadout.api;

import net.minecraft.world.item.ItemStack;

public final class StreakApi {
    private static long version;
    private static boolean active;
    private static boolean specialist;
    private static float progress;
    private static int[] kills = new int[0];
    private static String[] ids = new String[0];
    private static boolean[] earned = new boolean[0];
    private static boolean[] held = new boolean[0];
    private static ItemStack[] icons = new ItemStack[0];
    private static String[] textures = new String[0];
    private static String[] labels = new String[0];
    private static boolean externalHud;

    private static long selectedPerksVersion;
    private static String[] perkIds = new String[0];
    private static String[] perkLabels = new String[0];
    private static String[] perkTextures = new String[0];

    private StreakApi() {}

    // --- killstreak ladder ---
    public static long version() { return version; }
    public static boolean active() { return active; }
    public static boolean specialist() { return specialist; }
    public static float progress() { return progress; }
    public static int[] kills() { return kills; }
    public static String[] ids() { return ids; }
    public static boolean[] earned() { return earned; }
    public static boolean[] held() { return held; }
    public static ItemStack icon(int i) { return icons[i]; }
    /** A streak texture id ("namespace:path"), or "" for an item-icon rung. */
    public static String texture(int i) { return textures[i]; }
    public static String label(int i) { return labels[i]; }

    public static void setExternalHud(boolean value) { externalHud = value; }
    public static boolean externalHud() { return externalHud; }

    /** Host helper: a new ladder (one entry per rung in every array); bumps the version. */
    public static void setLadder(boolean active, boolean specialist, float progress, int[] kills, String[] ids,
                                 boolean[] earned, boolean[] held, ItemStack[] icons, String[] textures,
                                 String[] labels) {
        StreakApi.active = active;
        StreakApi.specialist = specialist;
        StreakApi.progress = progress;
        StreakApi.kills = kills;
        StreakApi.ids = ids;
        StreakApi.earned = earned;
        StreakApi.held = held;
        StreakApi.icons = icons;
        StreakApi.textures = textures;
        StreakApi.labels = labels;
        version++;
    }

    /** Host helper: progress and earned rungs moved; bumps the version. */
    public static void setProgress(float progress, boolean[] earned) {
        StreakApi.progress = progress;
        StreakApi.earned = earned;
        version++;
    }

    /** Host helper: held streaks change without a version bump, as in the mod. */
    public static void setHeld(boolean[] held) {
        StreakApi.held = held;
    }

    // --- selected perks ---
    public static long selectedPerksVersion() { return selectedPerksVersion; }
    public static String[] selectedPerkIds() { return perkIds; }
    public static String[] selectedPerkLabels() { return perkLabels; }
    public static String[] selectedPerkTextures() { return perkTextures; }

    /** Host helper: a new perk selection; bumps the perks version. */
    public static void setSelectedPerks(String[] ids, String[] labels, String[] textures) {
        perkIds = ids;
        perkLabels = labels;
        perkTextures = textures;
        selectedPerksVersion++;
    }
}
