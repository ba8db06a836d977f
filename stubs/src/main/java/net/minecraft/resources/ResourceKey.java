// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a registry name plus an id inside it.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys are interned in a static map keyed by the registry's location and the id, so each pair
 * gives one shared instance; registry keys themselves sit under minecraft:root.
 */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create: one shared key per (registry, id) */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registry, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + "/" + location,
                k -> new ResourceKey<>(registry.location, location));
    }

    /** createRegistryKey */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(ROOT + "/" + registryName,
                k -> new ResourceKey<>(ROOT, registryName));
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    /** registry */
    public ResourceLocation m_211136_() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
