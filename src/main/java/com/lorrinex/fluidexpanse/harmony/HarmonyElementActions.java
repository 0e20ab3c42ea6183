/*
 * Runs a pearl blessing's action on the server. perform acts only for a non-sneaking player
 * holding a Pearl of Harmony in the main hand, then picks one action from the pearl's blessing.
 * The actions are: clear tagged blocks in a 7×7 plane, push the player along their look, teleport
 * to a nearby safe spot, place water, light a block or set fire, or place a light through
 * HarmonyLightBlock. Actions that target blocks share blockHit, which looks for a block within the
 * player's interaction range. Each of them checks mayInteract at the position it changes.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.block.HarmonyLightBlock;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.teleport.SafePositionSearch;
import com.lorrinex.fluidexpanse.teleport.SafePositionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;

/** Chooses the server-authoritative result for each elemental pearl blessing. */
public final class HarmonyElementActions {
    private HarmonyElementActions() {
    }

    public static void perform(ServerPlayer player) {
        ItemStack pearl = player.getMainHandItem();
        // Sneaking, or holding anything but the pearl in the main hand, cancels every action.
        if (player.isShiftKeyDown() || !pearl.is(ModContent.PEARL_OF_HARMONY.get())) {
            return;
        }
        switch (HarmonyBlessing.get(pearl)) {
            case EARTH -> voidExcavate(player);
            case AIR -> launch(player);
            case DARK -> shadowStep(player);
            case WATER -> placeWater(player);
            case FIRE -> ignite(player);
            case LIGHT -> HarmonyLightBlock.tryPlace(player);
        }
    }

    private static void ignite(ServerPlayer player) {
        BlockHitResult hit = blockHit(player);
        if (hit == null) {
            return;
        }
        ServerLevel level = player.level();
        BlockPos target = hit.getBlockPos();
        BlockState state = level.getBlockState(target);
        // A fresh flint and steel stack is passed as the context item so the firestarter tool rule
        // can produce a lit state. Nothing from the player's inventory is used or damaged.
        UseOnContext context = new UseOnContext(
                level, player, InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL), hit);
        // With simulate false this returns the real modified state, or null when the block has no
        // lit form.
        BlockState modified = state.getToolModifiedState(context, ItemAbilities.FIRESTARTER_LIGHT, false);
        if (modified != null && level.mayInteract(player, target)) {
            level.setBlock(target, modified, Block.UPDATE_ALL_IMMEDIATE);
            level.gameEvent(player, GameEvent.BLOCK_CHANGE, target);
            level.playSound(null, target, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
            return;
        }
        // Fire is tried only when the block itself cannot be lit. It goes in the cell beside the
        // hit face, so hitting the top of (0,64,0) targets (0,65,0).
        BlockPos firePos = target.relative(hit.getDirection());
        if (level.mayInteract(player, firePos) && BaseFireBlock.canBePlacedAt(level, firePos, player.getDirection())) {
            level.setBlock(firePos, BaseFireBlock.getState(level, firePos), Block.UPDATE_ALL_IMMEDIATE);
            level.gameEvent(player, GameEvent.BLOCK_PLACE, firePos);
            level.playSound(null, firePos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    private static void voidExcavate(ServerPlayer player) {
        BlockHitResult hit = blockHit(player);
        if (hit == null) {
            return;
        }
        ServerLevel level = player.level();
        int removed = 0;
        // earthPlane gives 49 positions centred on the hit block, lying across the face's axis.
        // Hitting a north or south face therefore clears a vertical 7×7 square in x and y.
        for (BlockPos pos : earthPlane(hit.getBlockPos(), hit.getDirection().getAxis())) {
            BlockState state = level.getBlockState(pos);
            if (DarkVoid.accepts(state)
                    && state.getDestroySpeed(level, pos) >= 0.0F
                    && level.mayInteract(player, pos)
                    && level.destroyBlock(pos, false, player)) {
                removed++;
            }
        }
        if (removed > 0) {
            level.sendParticles(
                    ParticleTypes.PORTAL,
                    hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                    Math.min(removed, 24), 1.2D, 1.2D, 1.2D, 0.05D);
            level.playSound(null, hit.getBlockPos(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.8F, 0.7F);
        }
    }

    private static void placeWater(ServerPlayer player) {
        BlockHitResult hit = blockHit(player);
        if (hit == null) {
            return;
        }
        ServerLevel level = player.level();
        // Water goes into the cell beside the hit face, not into the hit block.
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        BlockState state = level.getBlockState(target);
        // Skips a spot that already holds water, and any block that is neither air nor
        // replaceable.
        if (!level.mayInteract(player, target) || state.is(Blocks.WATER) || (!state.isAir() && !state.canBeReplaced())) {
            return;
        }
        level.setBlock(target, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.playSound(null, target, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    private static void launch(ServerPlayer player) {
        // Velocity is replaced with a unit vector along the look, one block per tick. hurtMarked
        // makes the server send that motion to the client, and clearing fall distance stops an
        // earlier fall from carrying into the launch.
        player.setDeltaMovement(player.getLookAngle().normalize());
        player.hurtMarked = true;
        player.fallDistance = 0.0D;
        player.level().playSound(
                null, player.blockPosition(), SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.PLAYERS, 1.0F, 1.1F);
    }

    private static void shadowStep(ServerPlayer player) {
        ServerLevel level = player.level();
        // Picks up to 24 blocks ahead, ignoring fluids. On a block hit the point steps back one
        // unit along the look so the target sits in front of the surface; a miss uses the far end
        // of the ray.
        HitResult hit = player.pick(24.0D, 1.0F, false);
        Vec3 target = hit.getLocation();
        if (hit.getType() == HitResult.Type.BLOCK) {
            target = target.subtract(player.getLookAngle());
        }
        // Subtracting eye height turns the eye-level point into the block where the feet would
        // stand.
        BlockPos requested = BlockPos.containing(target.x, target.y - player.getEyeHeight(), target.z);
        // A candidate is accepted only when SafePositionService.isSafe approves it for this
        // player. With no result the player gets a message and stays put.
        Optional<BlockPos> destination = SafePositionSearch.find(
                requested, 2, 4, pos -> SafePositionService.isSafe(level, pos, player));
        if (destination.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.dark_teleport_failed"));
            return;
        }
        BlockPos pos = destination.orElseThrow();
        // The particles mark the departure point and the sound plays at the arrival, because the
        // teleport happens between them.
        level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 24, 0.35D, 0.75D, 0.35D, 0.1D);
        // Adding 0.5 centres the player on the block while keeping their facing.
        player.connection.teleport(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), player.getXRot());
        player.resetFallDistance();
        level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 0.65F);
    }

    private static BlockHitResult blockHit(ServerPlayer player) {
        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, false);
        // pick can return a BlockHitResult of type MISS, so the type is checked as well as the
        // class.
        return hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK ? blockHit : null;
    }

    /**
     * Radius 3 gives a 7×7 square of 49 positions.
     */
    static List<BlockPos> earthPlane(BlockPos center, Direction.Axis normal) {
        return plane(center, normal, 3);
    }

    private static List<BlockPos> plane(BlockPos center, Direction.Axis normal, int radius) {
        int width = radius * 2 + 1;
        List<BlockPos> positions = new ArrayList<>(width * width);
        for (int a = -radius; a <= radius; a++) {
            for (int b = -radius; b <= radius; b++) {
                // The coordinate on the normal axis stays fixed while a and b vary the other two,
                // with a in the outer loop.
                BlockPos pos = switch (normal) {
                    case X -> center.offset(0, a, b);
                    case Y -> center.offset(a, 0, b);
                    case Z -> center.offset(a, b, 0);
                };
                positions.add(pos);
            }
        }
        return positions;
    }
}
