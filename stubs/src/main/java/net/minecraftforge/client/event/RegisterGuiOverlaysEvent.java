// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: mod-bus event collecting HUD overlays in draw order.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<NamedGuiOverlay> ordered = new ArrayList<>();

    public RegisterGuiOverlaysEvent() {
    }

    /** Adds the overlay on top of all registered so far (drawn last). */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ordered.add(new NamedGuiOverlay(key(id), overlay));
    }

    /** Adds the overlay below all registered so far (drawn first). */
    public void registerBelowAll(String id, IGuiOverlay overlay) {
        ordered.add(0, new NamedGuiOverlay(key(id), overlay));
    }

    private ResourceLocation key(String id) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : ordered) {
            if (o.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        return key;
    }

    /** Host part: the overlays, bottom first. */
    public List<NamedGuiOverlay> getOrdered() {
        return ordered;
    }
}
