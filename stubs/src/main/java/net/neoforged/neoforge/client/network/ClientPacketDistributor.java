// Stand-in for NeoForge's ClientPacketDistributor: sends client payloads to the server through the client's connection.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send " + payload.type() + " to the server: the client is not connected");
        }
        connection.send(payload);
        for (CustomPacketPayload extra : payloads) {
            connection.send(extra);
        }
    }
}
