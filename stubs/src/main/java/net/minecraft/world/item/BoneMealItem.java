// Stand-in for Minecraft's BoneMealItem: grows a BonemealableBlock and uses up the bone meal.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    /**
     * True when the block at pos accepts bone meal. On the server the growth roll runs and one item
     * of the stack is used.
     */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, @Nullable Player player) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock growable) || !growable.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (growable.isBonemealSuccess(level, level.getRandom(), pos, state)) {
                growable.performBonemeal(serverLevel, level.getRandom(), pos, state);
            }
            stack.shrink(1);
        }
        return true;
    }
}
