// Stand-in for Forge's net.minecraftforge.client.gui.overlay.GuiOverlayManager: the ordered overlays (bottom first) from RegisterGuiOverlaysEvent.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class GuiOverlayManager {
    private static List<NamedGuiOverlay> overlays = List.of();

    private GuiOverlayManager() {}

    public static List<NamedGuiOverlay> getOverlays() {
        return overlays;
    }

    public static NamedGuiOverlay findOverlay(ResourceLocation id) {
        for (NamedGuiOverlay o : overlays) {
            if (o.id().equals(id)) return o;
        }
        return null;
    }

    /** Host part: the loader stores the result of RegisterGuiOverlaysEvent. */
    public static void setOverlays(List<NamedGuiOverlay> list) {
        overlays = List.copyOf(new ArrayList<>(list));
    }
}
