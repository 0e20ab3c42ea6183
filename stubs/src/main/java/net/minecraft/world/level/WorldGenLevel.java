// Stand-in for Minecraft's WorldGenLevel: what features see while a chunk is decorated (the server level itself here).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();

    default boolean ensureCanWrite(net.minecraft.core.BlockPos pos) {
        return true;
    }
}
