// Stand-in for Minecraft's net.minecraft.core.Registry: only the type, used to type registry keys
// (ResourceKey<Registry<Level>>); lookups go through Forge's registries here.
package net.minecraft.core;

public interface Registry<T> {
}
