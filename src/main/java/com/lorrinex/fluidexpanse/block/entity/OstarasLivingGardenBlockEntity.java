/*
 * Turns bone meal into copies of plant items already held in the machine's inventory. While
 * powered, it acts once every 20 game ticks, on a tick offset taken from its position. Each cycle
 * it collects one sample of every distinct growable item, then up to eight times stores one copy
 * of the next sample, spending one bone meal for each copy that fits. A saved cursor lets each
 * cycle continue through the samples where the last one stopped. Whether an item can grow is
 * decided by item tags, block tags and registry-name patterns.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class OstarasLivingGardenBlockEntity extends AbstractFarmBlockEntity {
    /**
     * Ticks between growth cycles for one machine.
     */
    public static final int GROWTH_INTERVAL = 20;
    /**
     * Upper bound on the copies stored in one cycle.
     */
    public static final int MAX_GROWTH_PER_CYCLE = 8;

    /**
     * Index into the specimen list, kept between cycles and saved. It is reduced modulo the list
     * size on use, so it stays valid when the list shrinks.
     */
    private int specimenCursor;

    public OstarasLivingGardenBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.OSTARAS_LIVING_GARDEN_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.fluidexpanse.ostaras_living_garden");
    }

    @Override
    protected void tickFarm(ServerLevel level) {
        if (!getBlockState().getValue(AbstractPoweredMachineBlock.POWERED)) {
            return;
        }
        long gameTime = level.getGameTime();
        // Staggers machines so they do not all act on the same tick. Example: a position whose
        // asLong is -7 gives floorMod 13, so this machine acts when gameTime is 13, 33, 53 and so
        // on.
        if (gameTime % GROWTH_INTERVAL != Math.floorMod(worldPosition.asLong(), GROWTH_INTERVAL)) {
            return;
        }
        List<ItemStack> specimens = specimens();
        if (specimens.isEmpty()) {
            return;
        }

        int produced = 0;
        // At least eight attempts, or one per specimen when there are more. Example: three
        // specimens give eight attempts cycling 0,1,2,0,1,2,0,1; twelve specimens give twelve
        // attempts but stop after eight successes.
        int attemptLimit = Math.max(MAX_GROWTH_PER_CYCLE, specimens.size());
        for (int attempt = 0; attempt < attemptLimit && produced < MAX_GROWTH_PER_CYCLE; attempt++) {
            // Searched again on each attempt, because the previous attempt may have used up the
            // last bone meal in that slot.
            int boneMealSlot = findBoneMeal();
            if (boneMealSlot < 0) {
                break;
            }
            ItemStack specimen = specimens.get(Math.floorMod(specimenCursor, specimens.size()));
            // The cursor advances even when storing fails, so a specimen that does not fit is
            // passed over rather than retried.
            specimenCursor = Math.floorMod(specimenCursor + 1, specimens.size());
            ItemStack remainder = store(specimen.copyWithCount(1));
            // Bone meal is consumed only when the whole one-item copy was stored.
            if (remainder.isEmpty()) {
                inventoryStack(boneMealSlot).shrink(1);
                produced++;
            }
        }
        // A cycle that produced nothing skips the dirty mark, the particles and the sound.
        if (produced == 0) {
            return;
        }
        setChanged();
        // Particle count grows with output, at three per copy.
        level.sendParticles(
                ParticleTypes.COMPOSTER,
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 1.1,
                worldPosition.getZ() + 0.5,
                produced * 3,
                0.45,
                0.25,
                0.45,
                0.08
        );
        level.playSound(null, worldPosition, SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 0.65F, 1.15F);
    }

    /**
     * Returns one count-1 copy of each distinct growable stack, in slot order. Stacks with the
     * same item and components count as one specimen.
     */
    private List<ItemStack> specimens() {
        List<ItemStack> specimens = new ArrayList<>();
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack candidate = inventoryStack(slot);
            if (!isGrowable(candidate)) {
                continue;
            }
            boolean known = specimens.stream().anyMatch(existing -> ItemStack.isSameItemSameComponents(existing, candidate));
            if (!known) {
                specimens.add(candidate.copyWithCount(1));
            }
        }
        return specimens;
    }

    private int findBoneMeal() {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (inventoryStack(slot).is(Items.BONE_MEAL)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean isGrowable(ItemStack stack) {
        // Bone meal is excluded, so the fuel itself is never copied.
        if (stack.isEmpty() || stack.is(Items.BONE_MEAL)) {
            return false;
        }
        if (stack.is(ItemTags.VILLAGER_PLANTABLE_SEEDS)) {
            return true;
        }
        // A placeable item counts when its block is bonemealable or its default state carries the
        // flowers, saplings, leaves or crops tag.
        if (stack.getItem() instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();
            BlockState state = block.defaultBlockState();
            if (block instanceof BonemealableBlock
                    || state.is(BlockTags.FLOWERS)
                    || state.is(BlockTags.SAPLINGS)
                    || state.is(BlockTags.LEAVES)
                    || state.is(BlockTags.CROPS)) {
                return true;
            }
        }

        // Fallback for items without a matching tag: the registry path, without its namespace, is
        // matched by suffix, by substring or by exact name. Items from other mods that follow
        // these naming patterns are therefore accepted too.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return path.endsWith("_seed")
                || path.endsWith("_seeds")
                || path.endsWith("_sapling")
                || path.endsWith("_flower")
                || path.endsWith("_mushroom")
                || path.endsWith("_fungus")
                || path.endsWith("_roots")
                || path.endsWith("_vine")
                || path.endsWith("_vines")
                || path.endsWith("_berries")
                || path.endsWith("_spore")
                || path.endsWith("_blossom")
                || path.endsWith("_bush")
                || path.endsWith("_fern")
                || path.endsWith("_petals")
                || path.contains("spore")
                || path.contains("moss")
                || path.contains("lichen")
                || path.contains("coral")
                || path.equals("kelp")
                || path.equals("seagrass")
                || path.equals("sea_pickle")
                || path.equals("lily_pad")
                || path.equals("bamboo")
                || path.equals("cactus")
                || path.equals("sugar_cane")
                || path.equals("glow_berries")
                || path.equals("sweet_berries")
                || path.equals("cocoa_beans")
                || path.equals("nether_wart")
                || path.equals("short_grass")
                || path.equals("tall_grass")
                || path.equals("fern")
                || path.equals("large_fern")
                || path.equals("wildflowers")
                || path.equals("pink_petals")
                || path.equals("leaf_litter");
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Defaults to 0 when the key is absent.
        specimenCursor = input.getIntOr("SpecimenCursor", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("SpecimenCursor", specimenCursor);
    }
}
