/*
 * Checks that a fixed box in front of a player can be built on, writes a walled Mob Grinder into
 * it, then powers the core and links the spawners to it. place runs Builder.validate first, and
 * build writes only after every check has passed; build sends all blocks through the Builder's
 * BlockSink. Because of that, blueprint can record the same layout into a Blueprint with no level,
 * at origin zero facing south. Local x runs across from -HALF_WIDTH to HALF_WIDTH, z runs forward
 * from 0 to DEPTH and y runs up from 0 to HEIGHT, and StructureBuilder.transform turns these into
 * world positions.
 */
package com.lorrinex.fluidexpanse.structure;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.block.AbstractPoweredMachineBlock;
import com.lorrinex.fluidexpanse.block.entity.GrinderSpawnerBlockEntity;
import com.lorrinex.fluidexpanse.registry.ModContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Validates, builds and links a Mob Grinder structure. */
public final class GrinderPlacementService {
    /**
     * The box is 17 columns wide (x -8..8), 17 rows deep (z 0..16) and 9 layers high, from the
     * floor at y=0 to the roof at y=8.
     */
    public static final int HALF_WIDTH = 8;
    public static final int DEPTH = 16;
    public static final int HEIGHT = 8;

    private GrinderPlacementService() {
    }

    /**
     * Returns false as soon as validate does, before any block is written; otherwise it builds,
     * syncs the core, links the spawners and returns true.
     */
    public static boolean place(ServerPlayer player, BlockPos origin, Direction forward) {
        ServerLevel level = player.level();
        Builder builder = new Builder(new LevelSink(level, origin, forward, "Mob Grinder"), level, origin, forward);
        if (!builder.validate(player)) {
            return false;
        }

        builder.build();
        // Local (0,1,0) is the floor cell against the front wall, where build puts the core.
        BlockPos corePos = StructureBuilder.transform(origin, forward, 0, 1, 0);
        BlockState coreState = level.getBlockState(corePos);
        // Build places the core unpowered, so its POWERED value is synced here to any redstone
        // signal already present. UPDATE_ALL also notifies neighbours, unlike the sink's client-only
        // writes.
        if (coreState.is(ModContent.GRINDER_CORE.get())) {
            level.setBlock(corePos, coreState.setValue(AbstractPoweredMachineBlock.POWERED, level.hasNeighborSignal(corePos)), Block.UPDATE_ALL);
        }
        // These four spots, (-5,1,5), (-5,1,11), (5,1,5) and (5,1,11), match the spawners placed
        // in build. A spot without a GrinderSpawnerBlockEntity is skipped without a message.
        for (int x : new int[] {-5, 5}) {
            for (int z : new int[] {5, 11}) {
                BlockPos spawnerPos = StructureBuilder.transform(origin, forward, x, 1, z);
                if (level.getBlockEntity(spawnerPos) instanceof GrinderSpawnerBlockEntity spawner) {
                    spawner.setCore(corePos);
                }
            }
        }

        player.sendSystemMessage(Component.translatable("message.fluidexpanse.grinder_placed"));
        FluidExpanse.LOGGER.info("{} placed a mob grinder at {} facing {}",
                player.getGameProfile().name(), origin, forward);
        return true;
    }

    public static Blueprint blueprint() {
        Blueprint blueprint = new Blueprint();
        // The level is null here, so this builder may only build and never validate.
        new Builder(blueprint, null, BlockPos.ZERO, Direction.SOUTH).build();
        return blueprint;
    }

    /**
     * Keeps the level only for validate's checks; build goes through the sink alone.
     */
    private static final class Builder extends StructureBuilder {
        private final ServerLevel level;

        private Builder(BlockSink sink, ServerLevel level, BlockPos origin, Direction forward) {
            super(sink, origin, forward);
            this.level = level;
        }

        @Override
        protected BlockState wallStone(int x, int y, int z) {
            // Uses cracked bricks where (7x + 3y + 11z) mod 13 is 0, so the pattern depends only
            // on local coordinates; for example x=1, y=2, z=0 gives 13, which is cracked. floorMod
            // keeps negative x from giving a negative remainder.
            return Math.floorMod(x * 7 + y * 3 + z * 11, 13) == 0
                    ? Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState()
                    : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        }

        @Override
        protected BlockState undergroundStone(int x, int y, int z) {
            return Blocks.OBSIDIAN.defaultBlockState();
        }

        private boolean validate(ServerPlayer player) {
            // The roof layer sits at origin y + 8, and that must stay below the level's max Y.
            if (origin.getY() + HEIGHT >= level.getMaxY()) {
                return fail(player, "message.fluidexpanse.grinder_height");
            }
            ItemStack held = player.getMainHandItem();
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    BlockPos floor = world(x, 0, z);
                    // Every one of the 17x17 floor columns needs a block beneath it with a sturdy
                    // top face.
                    if (!level.getBlockState(floor.below()).isFaceSturdy(level, floor.below(), Direction.UP)) {
                        return fail(player, "message.fluidexpanse.grinder_ground");
                    }
                    for (int y = 0; y <= HEIGHT; y++) {
                        BlockPos pos = world(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        // Each cell of the box must be air or replaceable, hold no block entity,
                        // and allow the player to use the held item there.
                        if (!(state.isAir() || state.canBeReplaced()) || level.getBlockEntity(pos) != null
                                || !player.mayUseItemAt(pos, Direction.UP, held)) {
                            return fail(player, "message.fluidexpanse.grinder_blocked");
                        }
                    }
                }
            }
            // The box spans the two opposite corners, and inflating it by one block also rejects
            // players standing right beside it.
            AABB bounds = new AABB(world(-HALF_WIDTH, 0, 0)).minmax(new AABB(world(HALF_WIDTH, HEIGHT, DEPTH)));
            if (level.players().stream().anyMatch(other -> other != player && bounds.inflate(1.0).contains(other.position()))) {
                return fail(player, "message.fluidexpanse.grinder_occupied");
            }
            return true;
        }

        private void build() {
            // Clearing first makes later set calls overwrite nothing left from the site.
            clear(-HALF_WIDTH, 0, 0, HALF_WIDTH, HEIGHT, DEPTH);
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z <= DEPTH; z++) {
                    // The outer ring of floor and roof is obsidian. Inside, the floor turns
                    // obsidian where (x+z) mod 5 is 0, for example x=1, z=4. The roof does the
                    // same where (x−z) mod 7 is 0.
                    boolean edge = x == -HALF_WIDTH || x == HALF_WIDTH || z == 0 || z == DEPTH;
                    set(x, 0, z, !edge && Math.floorMod(x + z, 5) != 0
                            ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                            : Blocks.OBSIDIAN.defaultBlockState());
                    set(x, HEIGHT, z, !edge && Math.floorMod(x - z, 7) != 0
                            ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                            : Blocks.OBSIDIAN.defaultBlockState());
                }
            }
            // The walls fill y 1 to 7 between floor and roof, along z=0 and z=DEPTH and along
            // x=±HALF_WIDTH.
            wallX(0, -HALF_WIDTH, HALF_WIDTH, 1, HEIGHT - 1);
            wallX(DEPTH, -HALF_WIDTH, HALF_WIDTH, 1, HEIGHT - 1);
            wallZ(-HALF_WIDTH, 0, DEPTH, 1, HEIGHT - 1);
            wallZ(HALF_WIDTH, 0, DEPTH, 1, HEIGHT - 1);

            BlockState window = Blocks.TINTED_GLASS.defaultBlockState();
            // Tinted glass goes into the front wall at y 3 and 4 for x -5..5, skipping the x=0
            // column.
            for (int x = -5; x <= 5; x++) {
                if (x != 0) {
                    set(x, 3, 0, window);
                    set(x, 4, 0, window);
                }
            }

            set(0, 1, 0, ModContent.GRINDER_CORE.get().defaultBlockState()
                    .setValue(AbstractPoweredMachineBlock.FACING, forward.getOpposite())
                    .setValue(AbstractPoweredMachineBlock.POWERED, false));
            // The core is set just above as unpowered and faces opposite to forward. Each spawner
            // gets air placed directly above it.
            for (int x : new int[] {-5, 5}) {
                for (int z : new int[] {5, 11}) {
                    set(x, 1, z, ModContent.GRINDER_SPAWNER.get().defaultBlockState());
                    set(x, 2, z, Blocks.AIR.defaultBlockState());
                }
            }
            // Lanterns sit at x=±7, one cell inside the side walls, at y=3 and z 2, 8 and 14.
            for (int x : new int[] {-7, 7}) {
                for (int z : new int[] {2, 8, 14}) {
                    set(x, 3, z, Blocks.SOUL_LANTERN.defaultBlockState());
                }
            }
        }
    }
}
