// Stand-in for Minecraft's MultiPlayerGameMode: applies menu button clicks, slot clicks and closes to the server-side menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.jspecify.annotations.Nullable;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The player whose menu the server would change: the connected server player, else the local player. */
    private @Nullable Player serverSide() {
        ClientPacketListener connection = minecraft.getConnection();
        return connection != null ? connection.serverPlayer() : minecraft.player;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player player = serverSide();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, Player localPlayer) {
        Player player = serverSide();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId) {
            // Here the click is always a PICKUP applied directly to serverSide()'s menu, and
            // localPlayer is unused. Minecraft takes the click type as an argument, applies the
            // click to the local menu and sends the changed slots to the server.
            menu.clicked(slotId, button, ClickType.PICKUP, player);
            menu.broadcastChanges();
        }
    }

    public void handleContainerClose(int containerId) {
        Player player = serverSide();
        if (player != null && player.containerMenu.containerId == containerId) {
            player.closeContainer();
        }
    }
}
