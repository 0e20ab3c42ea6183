// Stand-in for Minecraft's ClientLevel: the client's own, client-side level of the dimension a server level shows it (its biomes; no chunks are sent).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    private final ServerLevel shown;

    public ClientLevel(ServerLevel shown) {
        super(shown.dimension(), shown.registryAccess(), true, shown.getMinY(), shown.getHeight(), shown.getSeaLevel());
        this.shown = shown;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return shown.getBiome(pos);
    }
}
