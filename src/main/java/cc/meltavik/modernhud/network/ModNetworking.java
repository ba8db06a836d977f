package cc.meltavik.modernhud.network;

import cc.meltavik.modernhud.sound.CombatSoundPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single source of truth for the network channel. The channel, the protocol version and the message
 * registration order all live here so every packet class stays focused on its own encode/decode/handle.
 * The registration order matters - the discriminator is assigned by registration order, so both sides must
 * register in the same order.
 */
public final class ModNetworking {

    /**
     * A peer reporting a different version is refused. A peer without the channel is still
     * accepted, which is why sendTo checks for it before sending.
     */
    private static final String PROTOCOL_VERSION = "3";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("modernhud", "main"),
            () -> PROTOCOL_VERSION,
            NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION),
            NetworkRegistry.acceptMissingOr(PROTOCOL_VERSION));

    /**
     * Discriminator counter advanced only by register(), so register() must run exactly once per
     * side.
     */
    private static int nextId = 0;

    /**
     * Sends {@code message} to one player, but only when the player has a connection and the remote side
     * has this channel; otherwise the message is dropped.
     */
    public static void sendTo(ServerPlayer player, Object message) {
        // Drops the message for a null player, a null f_8906_, or a remote side without this
        // channel, such as one let in by acceptMissingOr.
        if (player == null || player.f_8906_ == null || !CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    private ModNetworking() {}

    /**
     * This order fixes ids 0 to 3. Append new packets at the end so existing ids do not shift
     * between versions.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId++, ShieldFeedbackPacket.class,
                ShieldFeedbackPacket::encode, ShieldFeedbackPacket::decode, ShieldFeedbackPacket::handle);
        CHANNEL.registerMessage(nextId++, AddHitIndicatorPacket.class,
                AddHitIndicatorPacket::encode, AddHitIndicatorPacket::decode, AddHitIndicatorPacket::handle);
        CHANNEL.registerMessage(nextId++, SetHitMarkerPacket.class,
                SetHitMarkerPacket::encode, SetHitMarkerPacket::decode, SetHitMarkerPacket::handle);
        CHANNEL.registerMessage(nextId++, CombatSoundPacket.class,
                CombatSoundPacket::encode, CombatSoundPacket::decode, CombatSoundPacket::handle);
    }
}
