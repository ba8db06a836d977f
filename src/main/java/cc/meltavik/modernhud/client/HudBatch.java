package cc.meltavik.modernhud.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Re-entrancy guard for batched HUD rendering.
 *
 * <p>Only the outermost call wraps its body in a managed draw; nested calls run
 * their body directly inside the already open one.
 */
public final class HudBatch {
    /**
     * Only the outermost run call raises this counter; nested calls leave it unchanged.
     */
    private static int depth;

    private HudBatch() {}

    /** Whether a managed draw is already open. */
    public static boolean active() {
        return depth > 0;
    }

    public static void run(GuiGraphics g, Runnable body) {
        if (depth > 0) {
            body.run();
            return;
        }
        depth++;
        try {
            g.m_286007_(body);
        } finally {
            depth--;
        }
    }
}
