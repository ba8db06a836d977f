// Stand-in for Minecraft's net.minecraft.client.Options: the client options the mod reads (hide GUI / F1)
// and the key mappings the game knows.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** Host: every registered key mapping (the game keeps these in its key mapping array). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public Options() {}
}
