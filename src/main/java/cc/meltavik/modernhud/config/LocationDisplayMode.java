/*
 * Three location display choices: OFF, COORDINATES or BIOME.
 */
package cc.meltavik.modernhud.config;

public enum LocationDisplayMode {
    OFF,
    COORDINATES,
    BIOME
}
