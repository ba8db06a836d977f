package cc.meltavik.modernhud.sound;

import cc.meltavik.modernhud.client.ClientCombatSounds;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: play one combat cue. The client resolves it to the configured sound; the server never
 * names a sound, so a pack's sound ids cannot be sent over the wire.
 */
public class CombatSoundPacket {
    private final CombatSoundType type;

    public CombatSoundPacket(CombatSoundType type) {
        this.type = type;
    }

    public static void encode(CombatSoundPacket msg, FriendlyByteBuf buf) {
        // decode reads this back by CombatSoundType.class, so both sides need the same enum
        // constants.
        buf.m_130068_(msg.type);
    }

    public static CombatSoundPacket decode(FriendlyByteBuf buf) {
        return new CombatSoundPacket(buf.m_130066_(CombatSoundType.class));
    }

    public static void handle(CombatSoundPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Playback is queued to the main thread and reached only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCombatSounds.play(msg.type)));
        ctx.setPacketHandled(true);
    }
}
