// Stand-in for Forge's net.minecraftforge.fml.ModContainer: one loaded mod, its info, its mod bus, configs and extension points.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;
    private final IEventBus eventBus = new EventBus();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public ModContainer(String modId, String version) {
        this.info = new IModInfo() {
            @Override public String getModId() { return modId; }
            // The display name is the mod id here; Forge takes it from the mod's metadata.
            @Override public String getDisplayName() { return modId; }
            @Override public String getVersion() { return version; }
            @Override public String toString() { return modId + " " + version; }
        };
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void addConfig(ModConfig config) {
        // Configs are only appended, so two of one type both stay; Forge keeps one per type.
        configs.add(config);
    }

    /** Host part: the configs this mod registered, in registration order. */
    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T extends Record> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getCustomExtension(Class<? extends IExtensionPoint<T>> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? Optional.empty() : Optional.ofNullable((T) s.get());
    }
}
