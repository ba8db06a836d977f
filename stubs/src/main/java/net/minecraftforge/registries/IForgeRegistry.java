// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: an id <-> object registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    void register(String key, V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    V getValue(ResourceLocation key);

    /** The id of a registered object, or null. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
