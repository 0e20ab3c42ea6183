// Stand-in for Minecraft's AdventureModePredicate: the blocks an item may be placed on in adventure mode.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class AdventureModePredicate {
    private final List<Block> blocks;

    public AdventureModePredicate(List<Block> blocks) {
        this.blocks = List.copyOf(blocks);
    }

    public boolean test(BlockState state) {
        return blocks.contains(state.getBlock());
    }
}
