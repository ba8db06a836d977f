// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: creates channels and knows each channel's protocol version.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a side reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    /** The version a vanilla peer reports. */
    public static final String ACCEPTVANILLA = "ALLOWVANILLA \uD83D\uDC93\uD83D\uDC93\uD83D\uDC93";

    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel ch = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        synchronized (CHANNELS) {
            if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
            CHANNELS.put(name, ch);
        }
        return ch;
    }

    /** Accepts the given version, or a peer that lacks the channel or is vanilla. */
    public static Predicate<String> acceptMissingOr(String protocolVersion) {
        return acceptMissingOr(protocolVersion::equals);
    }

    public static Predicate<String> acceptMissingOr(Predicate<String> versionCheck) {
        return versionCheck.or(ABSENT::equals).or(ACCEPTVANILLA::equals);
    }

    /** Host part: name -> protocol version of every registered channel (what a modded peer reports). */
    public static Map<ResourceLocation, String> channelVersions() {
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        synchronized (CHANNELS) {
            CHANNELS.forEach((n, c) -> out.put(n, c.getProtocolVersion()));
        }
        return out;
    }
}
