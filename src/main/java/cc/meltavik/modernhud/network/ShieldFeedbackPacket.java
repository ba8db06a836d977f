/*
 * Sends three shield-hit flags to one client. encode writes fullyBroken, recipientIsAttacker and
 * silent as booleans in that order, decode reads them back in the same order, and handle passes
 * them to ClientFeedback.handle on the client. All three fields share a type, so a swapped read
 * would still decode without error but feed the flags to the wrong parameters.
 */
package cc.meltavik.modernhud.network;

import cc.meltavik.modernhud.client.ClientFeedback;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: shield-hit feedback for the recipient.
 */
public class ShieldFeedbackPacket {
    private final boolean fullyBroken;
    private final boolean recipientIsAttacker;
    private final boolean silent;

    public ShieldFeedbackPacket(boolean fullyBroken, boolean recipientIsAttacker, boolean silent) {
        this.fullyBroken = fullyBroken;
        this.recipientIsAttacker = recipientIsAttacker;
        this.silent = silent;
    }

    public static void encode(ShieldFeedbackPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.fullyBroken);
        buf.writeBoolean(packet.recipientIsAttacker);
        buf.writeBoolean(packet.silent);
    }

    public static ShieldFeedbackPacket decode(FriendlyByteBuf buf) {
        boolean fullyBroken = buf.readBoolean();
        boolean recipientIsAttacker = buf.readBoolean();
        boolean silent = buf.readBoolean();
        return new ShieldFeedbackPacket(fullyBroken, recipientIsAttacker, silent);
    }

    public static void handle(ShieldFeedbackPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The call is queued to the main thread and gated to the client dist, and the packet is
        // marked handled on either dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientFeedback.handle(packet.fullyBroken, packet.recipientIsAttacker, packet.silent)));
        ctx.setPacketHandled(true);
    }
}
