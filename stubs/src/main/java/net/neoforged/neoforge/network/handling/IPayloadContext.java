// Stand-in for NeoForge's IPayloadContext: who a payload came from and how to run work for it.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player on the server, the receiving local player on the client. */
    Player player();
}
