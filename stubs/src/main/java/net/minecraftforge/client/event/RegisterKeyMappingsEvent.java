// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent: mod-bus event collecting key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        mappings.add(key);
    }

    /** Host part: the registered mappings, in order. */
    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
