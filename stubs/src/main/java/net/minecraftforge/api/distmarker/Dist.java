// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: the physical side (the stand-in host always runs as CLIENT).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isDedicatedServer() { return this == DEDICATED_SERVER; }
}
