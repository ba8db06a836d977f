// Stand-in for Forge's net.minecraftforge.client.event.RegisterClientReloadListenersEvent: mod-bus event collecting client resource reload listeners.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {
    }

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }

    /** Host part: the registered listeners, in order. */
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
