// Stand-in for Forge's net.minecraftforge.network.PacketDistributor: who a packet goes to (PLAYER: one server player's client).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only PLAYER is defined in this stub, while Forge also offers ALL, SERVER, DIMENSION,
     * TRACKING_ENTITY and other distributors.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, direction, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, direction, null);
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final NetworkDirection direction;
        private final Object target;

        PacketTarget(PacketDistributor<?> distributor, NetworkDirection direction, Object target) {
            this.distributor = distributor;
            this.direction = direction;
            this.target = target;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The chosen recipient (a ServerPlayer for PLAYER), or null. */
        public Object getTarget() {
            return target;
        }
    }
}
