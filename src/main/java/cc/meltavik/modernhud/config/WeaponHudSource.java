package cc.meltavik.modernhud.config;

/** Which weapon HUD is shown. WeaponConfig.cycleHudSource switches over every constant. */
public enum WeaponHudSource {
    /** This mod's weapon widget. */
    MODERNHUD,
    /** TACZ's own HUD. */
    TACZ_HUD,
    /** TaczPresence's HUD, falling back to TACZ_HUD when it is missing. */
    TACZ_P_HUD
}
