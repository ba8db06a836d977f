// Stand-in for Forge's net.minecraftforge.fml.ModList: the installed mods (modernhud from mods.toml plus the boot's optional mods).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static ModList instance = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return instance;
    }

    /** Host part: the boot starts a fresh list. */
    public static ModList reset() {
        instance = new ModList();
        return instance;
    }

    /** Host part: adds an installed mod. */
    public ModContainer add(String modId, String version) {
        ModContainer c = new ModContainer(modId, version);
        mods.put(modId, c);
        return c;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public int size() {
        return mods.size();
    }

    public List<ModContainer> containers() {
        return new ArrayList<>(mods.values());
    }
}
