// Stand-in for Forge's net.minecraftforge.fml.LogicalSide: the logical side an event or packet belongs to.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() { return this == CLIENT; }

    public boolean isServer() { return this == SERVER; }
}
