// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a plain ordered id <-> object map.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() { return name; }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byId.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byId.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public void register(String key, V value) {
        // A key without a namespace gets ResourceLocation's default namespace here, whereas Forge
        // prefixes it with the active mod's id.
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) { return byId.containsKey(key); }

    @Override
    public synchronized boolean containsValue(V value) { return byValue.containsKey(value); }

    @Override
    public synchronized V getValue(ResourceLocation key) { return byId.get(key); }

    @Override
    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public synchronized Set<ResourceLocation> getKeys() { return new LinkedHashSet<>(byId.keySet()); }

    @Override
    public synchronized Collection<V> getValues() { return new ArrayList<>(byId.values()); }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
