// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: the resources a reload
// hands to listeners (no lookups are needed here).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    /** The resource manager with no packs. */
    enum Empty implements ResourceManager {
        INSTANCE
    }
}
