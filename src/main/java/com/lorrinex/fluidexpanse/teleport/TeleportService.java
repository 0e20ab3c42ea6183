/*
 * Handles the teleport item. From the main Lorrinex dimension it returns the player to the
 * overworld; from anywhere else it sends them to a random surface spot in Lorrinex. The item
 * cooldown is applied only when the move succeeds. Entering from the overworld records the
 * player's position and facing, which the return trip tries first, before the player's respawn
 * point and then the world spawn. Each arrival goes through a safety search, and every failure is
 * logged and shown as an overlay message. The dimension keys and helpers classify the mod's worlds
 * and their echo counterparts.
 */
package com.lorrinex.fluidexpanse.teleport;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.player.ReturnData;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class TeleportService {
    /**
     * Random arrival X and Z each fall in [-4096, 4096], since nextInt(8193) returns 0..8192
     * before the radius is subtracted.
     */
    private static final int RANDOM_ARRIVAL_RADIUS = 4_096;
    private static final int RANDOM_ARRIVAL_DIAMETER = RANDOM_ARRIVAL_RADIUS * 2 + 1;

    public static final ResourceKey<Level> LORRINEX_LEVEL = ResourceKey.create(
        Registries.DIMENSION,
        Identifier.fromNamespaceAndPath("fluidexpanse", "lorrinex")
    );
    public static final ResourceKey<Level> OVERWORLD_ECHO_LEVEL = ResourceKey.create(
        Registries.DIMENSION,
        Identifier.fromNamespaceAndPath("fluidexpanse", "overworld_echo")
    );
    public static final ResourceKey<Level> LORRINEX_ECHO_LEVEL = ResourceKey.create(
        Registries.DIMENSION,
        Identifier.fromNamespaceAndPath("fluidexpanse", "lorrinex_echo")
    );

    private TeleportService() {
    }

    /**
     * True for the main Lorrinex dimension and for its echo.
     */
    public static boolean isLorrinexWorld(ResourceKey<Level> dimension) {
        return dimension.equals(LORRINEX_LEVEL) || dimension.equals(LORRINEX_ECHO_LEVEL);
    }

    public static boolean isTimeEcho(ResourceKey<Level> dimension) {
        return dimension.equals(OVERWORLD_ECHO_LEVEL) || dimension.equals(LORRINEX_ECHO_LEVEL);
    }

    /**
     * Only the overworld and main Lorrinex have an echo; any other source, including an echo
     * itself, gives empty.
     */
    public static Optional<ResourceKey<Level>> echoFor(ResourceKey<Level> source) {
        if (source.equals(Level.OVERWORLD)) {
            return Optional.of(OVERWORLD_ECHO_LEVEL);
        }
        if (source.equals(LORRINEX_LEVEL)) {
            return Optional.of(LORRINEX_ECHO_LEVEL);
        }
        return Optional.empty();
    }

    /**
     * The cooldown check comes first. The config snapshot is taken once, so the search and the
     * cooldown use the same settings.
     */
    public static InteractionResult use(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.cooldown"));
            return InteractionResult.FAIL;
        }

        FluidExpanseConfig.Settings settings = FluidExpanseConfig.snapshot();
        // Only the main Lorrinex level counts as inside. From the Lorrinex echo or any other
        // dimension, the item enters Lorrinex.
        boolean success = player.level().dimension().equals(LORRINEX_LEVEL)
            ? returnToOverworld(player, settings)
            : enterLorrinex(player, settings);
        if (success) {
            player.getCooldowns().addCooldown(stack, settings.teleportCooldownTicks());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    private static boolean enterLorrinex(ServerPlayer player, FluidExpanseConfig.Settings settings) {
        ServerLevel target = player.level().getServer().getLevel(LORRINEX_LEVEL);
        if (target == null) {
            return fail(player, "message.fluidexpanse.dimension_missing");
        }

        // The return point is written before an arrival is found, so a failed entry still replaces
        // it. Entering from other dimensions leaves the stored point untouched.
        if (player.level().dimension().equals(Level.OVERWORLD)) {
            player.setData(
                ModContent.RETURN_DATA,
                ReturnData.at(Level.OVERWORLD.identifier(), player.position(), player.getYRot(), player.getXRot())
            );
        }

        int x = target.getRandom().nextInt(RANDOM_ARRIVAL_DIAMETER) - RANDOM_ARRIVAL_RADIUS;
        int z = target.getRandom().nextInt(RANDOM_ARRIVAL_DIAMETER) - RANDOM_ARRIVAL_RADIUS;
        // The surface search ignores the Y passed here and uses only X and Z.
        Optional<BlockPos> safe = SurfaceArrivalService.find(
            target,
            new BlockPos(x, target.getMinY(), z),
            player,
            settings.createSafetyPlatform()
        );
        return safe.map(pos -> teleport(player, target, pos, player.getYRot(), player.getXRot()))
            .orElseGet(() -> fail(player, "message.fluidexpanse.no_safe_position"));
    }

    private static boolean returnToOverworld(ServerPlayer player, FluidExpanseConfig.Settings settings) {
        ServerLevel overworld = player.level().getServer().getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return fail(player, "message.fluidexpanse.overworld_missing");
        }

        ReturnData returnData = player.getData(ModContent.RETURN_DATA);
        // A stored point counts only if it names the overworld. Otherwise, or if no safe spot is
        // found near it, the respawn position is tried, then the world spawn.
        if (returnData.point().isPresent()) {
            ReturnData.Point point = returnData.point().orElseThrow();
            if (point.dimension().equals(Level.OVERWORLD.identifier())) {
                Optional<BlockPos> safe = SafePositionService.find(
                    overworld,
                    BlockPos.containing(point.position()),
                    player,
                    settings.createSafetyPlatform()
                );
                if (safe.isPresent()) {
                    return teleport(player, overworld, safe.orElseThrow(), point.yaw(), point.pitch());
                }
            }
        }

        // The respawn transition is used only when it lands in the overworld, and only for its
        // position and rotation.
        TeleportTransition respawn = player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.DO_NOTHING);
        if (respawn.newLevel().dimension().equals(Level.OVERWORLD)) {
            Optional<BlockPos> safe = SafePositionService.find(
                overworld,
                BlockPos.containing(respawn.position()),
                player,
                settings.createSafetyPlatform()
            );
            if (safe.isPresent()) {
                return teleport(player, overworld, safe.orElseThrow(), respawn.yRot(), respawn.xRot());
            }
        }

        BlockPos overworldSpawn = overworld.getRespawnData().pos();
        Optional<BlockPos> safe = SafePositionService.find(
            overworld,
            overworldSpawn,
            player,
            settings.createSafetyPlatform()
        );
        return safe.map(pos -> teleport(player, overworld, pos, overworld.getRespawnData().yaw(), overworld.getRespawnData().pitch()))
            .orElseGet(() -> fail(player, "message.fluidexpanse.no_safe_position"));
    }

    /**
     * Feet become the bottom centre of the block, with zero velocity; for example, (10, 64, -3)
     * becomes (10.5, 64, -2.5).
     */
    private static boolean teleport(ServerPlayer player, ServerLevel target, BlockPos feet, float yaw, float pitch) {
        TeleportTransition transition = new TeleportTransition(
            target,
            Vec3.atBottomCenterOf(feet),
            Vec3.ZERO,
            yaw,
            pitch,
            TeleportTransition.DO_NOTHING
        );
        // The source level is read before teleporting because player.level() changes once the move
        // succeeds.
        ServerLevel source = player.level();
        // A null result from the teleport is the failure signal.
        if (player.teleport(transition) == null) {
            return fail(player, "message.fluidexpanse.teleport_failed");
        }
        // Clears fall distance gathered before the move, so the arrival does not deal fall damage.
        player.resetFallDistance();
        FluidExpanse.LOGGER.info(
            "Teleported {} from {} to {} at {}",
            player.getScoreboardName(),
            source.dimension().identifier(),
            target.dimension().identifier(),
            feet
        );
        return true;
    }

    /**
     * Always returns false, so callers can return its result directly.
     */
    private static boolean fail(ServerPlayer player, String key) {
        FluidExpanse.LOGGER.warn("Teleport failed for {}: {}", player.getScoreboardName(), key);
        player.sendOverlayMessage(Component.translatable(key));
        return false;
    }
}
