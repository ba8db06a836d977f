// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener: something that
// reacts to a resource reload; here the reload is one synchronous call.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Host: run this listener's reload with the given resources. */
    default void reload(ResourceManager resourceManager) {
    }
}
