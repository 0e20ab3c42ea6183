// Stand-in for Minecraft's SoulFireBlock: fire that burns only on soul soil or soul sand.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class SoulFireBlock extends BaseFireBlock {
    public static final MapCodec<SoulFireBlock> CODEC = simpleCodec(SoulFireBlock::new);

    public SoulFireBlock(Properties properties) {
        super(properties, 2.0F);
    }

    public static boolean canSurviveOnBlock(BlockState state) {
        // Minecraft tests a soul-fire base block tag here; this stub names the two blocks.
        return state.is(Blocks.SOUL_SOIL) || state.is(Blocks.SOUL_SAND);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return canSurviveOnBlock(level.getBlockState(pos.below()));
    }
}
