// Stand-in for NeoForge's NetworkRegistry: the registered payloads; routes a sent payload through its codec to its handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps registered payload types by id and, instead of sending them over a connection as NeoForge
 * does, round-trips each payload through its codec in memory and calls the handler at once on the
 * calling thread.
 */
public final class NetworkRegistry {
    private static final Map<Identifier, Entry<?>> PAYLOADS = new ConcurrentHashMap<>();

    public enum Direction {
        TO_SERVER,
        TO_CLIENT,
        BOTH;

        boolean allows(boolean toServer) {
            return this == BOTH || (this == TO_SERVER) == toServer;
        }
    }

    /**
     * The version and optional flags are stored, but this class never reads them, so no version
     * negotiation takes place here.
     */
    record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction,
            String version, boolean optional) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Direction direction,
            String version, boolean optional) {
        Entry<T> entry = new Entry<>(type, codec, handler, direction, version, optional);
        if (PAYLOADS.putIfAbsent(type.id(), entry) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    public static boolean isRegistered(Identifier id) {
        return PAYLOADS.containsKey(id);
    }

    /** Server receive path: encode with the type's codec, decode, and run the handler with the sender in the context. */
    public static void handleServerbound(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(payload, true, sender, sender.level().registryAccess());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player player,
            RegistryAccess registryAccess) {
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        if (!entry.direction().allows(toServer)) {
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toServer ? "to the server" : "to the client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        try {
            entry.codec().encode(buf, (T) payload);
            T decoded = entry.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " unread bytes");
            }
            entry.handler().handle(decoded, new Context(player));
        } finally {
            buf.release();
        }
    }

    private record Context(Player player) implements IPayloadContext {
    }
}
