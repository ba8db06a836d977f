// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: indexed messages; send() encodes into a
// FriendlyByteBuf (index byte + payload), decodes on the receiving side and calls the handler with a NetworkEvent.Context.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return version.get();
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    /** True when the other end of the connection has this channel at a version the client acceptor takes. */
    public boolean isRemotePresent(Connection connection) {
        if (connection == null) return false;
        String remote = connection.remoteChannels.get(name);
        return remote != null && !NetworkRegistry.ABSENT.equals(remote) && clientAcceptedVersions.test(remote);
    }

    /**
     * Forge's send takes any distributor target, but this stub throws IllegalArgumentException for
     * anything other than a PLAYER target.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only server -> client (PLAYER) is modelled: the stand-in has one client, the recipient's.
        if (target.getDirection() != NetworkDirection.PLAY_TO_CLIENT || !(target.getTarget() instanceof ServerPlayer)) {
            throw new IllegalArgumentException("Only PacketDistributor.PLAYER targets are supported");
        }
        // The packet is not written to the target player's connection as in Forge; the bytes go
        // straight to this channel's own decoder and handler in the same process, with a null
        // sender.
        deliver(encode(message), NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index());
        m.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int index = buf.readByte() & 0xFF;
        Message<M> m = (Message<M>) byIndex.get(index);
        if (m == null) throw new IllegalStateException("Received invalid discriminator byte " + index + " on channel " + name);
        M decoded = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        m.handler().accept(decoded, () -> ctx);
    }
}
