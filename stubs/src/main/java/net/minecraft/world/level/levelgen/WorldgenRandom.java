// Stand-in for Minecraft's WorldgenRandom: a random wrapper with the seeding schemes worldgen uses (large feature, decoration, feature).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource;
    }

    @Override
    public int next(int bits) {
        return randomSource instanceof LegacyRandomSource legacy ? legacy.next(bits) : randomSource.nextInt() >>> 32 - bits;
    }

    @Override
    public void setSeed(long seed) {
        if (randomSource != null) {
            randomSource.setSeed(seed);
        }
    }

    /** Seeds per chunk for structures: the same level seed and chunk always give the same sequence. */
    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        setSeed(levelSeed);
        long xScale = nextLong();
        long zScale = nextLong();
        setSeed((long) chunkX * xScale ^ (long) chunkZ * zScale ^ levelSeed);
    }

    public void setLargeFeatureWithSalt(long levelSeed, int regionX, int regionZ, int salt) {
        setSeed((long) regionX * 341873128712L + (long) regionZ * 132897987541L + levelSeed + salt);
    }

    /** Seeds for a chunk's decoration from its minimum block corner; returns the seed for setFeatureSeed. */
    public long setDecorationSeed(long levelSeed, int minBlockX, int minBlockZ) {
        setSeed(levelSeed);
        long xScale = nextLong() | 1L;
        long zScale = nextLong() | 1L;
        long seed = (long) minBlockX * xScale + (long) minBlockZ * zScale ^ levelSeed;
        setSeed(seed);
        return seed;
    }

    /** Seeds for one feature: its index within the decoration step and the step itself. */
    public void setFeatureSeed(long decorationSeed, int index, int step) {
        setSeed(decorationSeed + index + 10000L * step);
    }
}
