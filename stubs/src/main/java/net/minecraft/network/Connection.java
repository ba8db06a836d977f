// Stand-in for Minecraft's net.minecraft.network.Connection: a player's connection; here it only keeps the other
// side's network channels (name -> version), which Forge's isRemotePresent reads.
package net.minecraft.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    public final Map<ResourceLocation, String> remoteChannels = new LinkedHashMap<>();

    // isConnected
    public boolean m_129536_() {
        return true;
    }
}
