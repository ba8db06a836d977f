// Stand-in for Forge's net.minecraftforge.forgespi.language.IModInfo: a mod's id, version and name from mods.toml (here the version is plain text).
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();
}
