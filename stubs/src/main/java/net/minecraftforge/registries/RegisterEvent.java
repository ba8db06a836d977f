// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent: posted on each mod bus once per registry; mods add their entries.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryKey() {
        return registry.getRegistryName();
    }

    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() {
        return (IForgeRegistry<T>) registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(IForgeRegistry<T> target, ResourceLocation name, Supplier<T> value) {
        // Forge's register takes a registry key, but this stub takes the registry itself and skips
        // any registry that is not this exact instance.
        if (target == registry) ((IForgeRegistry<T>) registry).register(name, value.get());
    }
}
