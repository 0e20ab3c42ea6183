// Stand-in for Minecraft's ChunkGeneratorStructureState: the seed, random state and structure sets a level's generator places structures from.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import org.jspecify.annotations.Nullable;

/**
 * Unlike Minecraft's class, this stub computes no structure placement data such as concentric ring
 * positions; it only holds the values it is given.
 */
public class ChunkGeneratorStructureState {
    private final RandomState randomState;
    private final @Nullable BiomeSource biomeSource;
    private final long levelSeed;
    private final List<Holder<StructureSet>> possibleStructureSets;

    public ChunkGeneratorStructureState(RandomState randomState, @Nullable BiomeSource biomeSource, long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.levelSeed = levelSeed;
        this.possibleStructureSets = List.copyOf(possibleStructureSets);
    }

    /** Every structure set in the lookup is a candidate (the stand-in does not filter by biome). */
    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed, @Nullable BiomeSource biomeSource, HolderLookup<StructureSet> structureSets) {
        List<Holder<StructureSet>> sets = structureSets.listElements().<Holder<StructureSet>>map(reference -> reference).toList();
        return new ChunkGeneratorStructureState(randomState, biomeSource, seed, sets);
    }

    public RandomState randomState() {
        return randomState;
    }

    public long getLevelSeed() {
        return levelSeed;
    }

    public List<Holder<StructureSet>> possibleStructureSets() {
        return possibleStructureSets;
    }
}
