// Stand-in for Minecraft's ClientPacketListener: the client's link to the server; here the in-process ServerPlayer it plays as.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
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

    /**
     * The server opened a menu for its player: the client builds its own menu of that type from the extra data sent,
     * opens the screen registered for it, and from then on receives the server menu's slot and data changes.
     */
    public boolean handleOpenScreen() {
        AbstractContainerMenu server = serverPlayer.containerMenu;
        Minecraft minecraft = Minecraft.getInstance();
        if (server == null || minecraft.player == null) {
            return false;
        }
        AbstractContainerMenu client = server.getType().create(server.containerId, minecraft.player.getInventory(), serverPlayer.lastMenuData());
        if (!MenuScreens.openScreen(client, serverPlayer.lastMenuTitle())) {
            return false;
        }
        server.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
                for (int i = 0; i < items.size(); i++) {
                    sendSlotChange(menu, i, items.get(i));
                }
                for (int i = 0; i < data.length; i++) {
                    client.setData(i, data[i]);
                }
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                // In one process both menus may look at the same container (a block entity both sides share): already in step.
                Slot target = client.slots.get(slot);
                if (target.container != menu.slots.get(slot).container) {
                    target.set(stack);
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                client.setData(id, value);
            }
        });
        return true;
    }
}
