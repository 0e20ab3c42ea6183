// Stand-in for Minecraft's ClientPacketListener: the client's link to the server; here the in-process ServerPlayer it plays as.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server-side player this client controls; server-bound traffic is handled as coming from it. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Hands a server-bound payload to the payload handlers registered for its type. */
    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.handleServerbound(payload, serverPlayer);
    }
}
