/*
 * Lets a player step from their current dimension into its paired echo dimension as a spectator,
 * and later return to where they were. `use` acts as a toggle: inside an echo it calls `exit`,
 * elsewhere it calls `enter`, and the 40-tick item cooldown is set only after a successful entry.
 * `enter` saves the origin dimension, position, rotation, game mode and requested view distance in
 * the player's `TIME_LENS_DATA` attachment before teleporting, and `exit` reads that record back
 * to restore them. `keepNearOrigin` reads the same record and pulls an echo visitor back whenever
 * they drift more than 24 blocks horizontally from the saved position.
 */
package com.lorrinex.fluidexpanse.timelens;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.player.TimeLensData;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.teleport.TeleportService;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class TimeLensService {
    /**
     * View distance forced on the player while they are in the echo; the saved value replaces it
     * on exit.
     */
    private static final int ECHO_VIEW_DISTANCE = 2;
    /**
     * Kept squared so the boundary test needs no square root, e.g. dx=20, dz=15 gives 400+225=625
     * > 576, which triggers a pull-back.
     */
    private static final double MAX_VIEW_RADIUS_SQUARED = 24.0 * 24.0;

    private TimeLensService() {
    }

    public static InteractionResult use(ServerPlayer player, ItemStack stack) {
        if (TeleportService.isTimeEcho(player.level().dimension())) {
            return exit(player) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        // The cooldown only gates entering, because the echo case above has already returned
        // without checking it.
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.FAIL;
        }
        boolean entered = enter(player);
        if (entered) {
            player.getCooldowns().addCooldown(stack, 40);
        }
        return entered ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }

    public static boolean enter(ServerPlayer player) {
        Optional<ResourceKey<Level>> echoKey = TeleportService.echoFor(player.level().dimension());
        if (echoKey.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.time_lens_unsupported"));
            return false;
        }
        // `echoFor` can name an echo that the server has no loaded level for, so this null case is
        // checked separately from the empty Optional.
        ServerLevel echo = player.level().getServer().getLevel(echoKey.orElseThrow());
        if (echo == null) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.time_lens_missing"));
            return false;
        }

        TimeLensData session = TimeLensData.active(
                player.level().dimension().identifier(),
                player.position(),
                player.getYRot(),
                player.getXRot(),
                player.gameMode().getId(),
                player.requestedViewDistance()
        );
        // The session is stored before the teleport so that the failure branch below can read the
        // original view distance back from it.
        player.setData(ModContent.TIME_LENS_DATA, session);
        player.requestedViewDistance = ECHO_VIEW_DISTANCE;
        if (!teleport(player, echo, player.position(), player.getYRot(), player.getXRot())) {
            // Rolls back after a failed teleport and clears the attachment, so a later `exit` or
            // `keepNearOrigin` finds no stale session.
            player.requestedViewDistance = session.session().orElseThrow().viewDistance();
            player.setData(ModContent.TIME_LENS_DATA, TimeLensData.empty());
            return false;
        }
        // Spectator mode is applied only once the teleport has succeeded; the previous mode's id
        // is already held in the session.
        player.setGameMode(GameType.SPECTATOR);

        player.sendOverlayMessage(Component.translatable("message.fluidexpanse.time_lens_active"));
        FluidExpanse.LOGGER.info("{} opened the Timeglass view in {}",
                player.getScoreboardName(), echo.dimension().identifier());
        return true;
    }

    public static boolean exit(ServerPlayer player) {
        // Without a saved session there is nowhere to return to, so `use` reports FAIL even inside
        // an echo.
        Optional<TimeLensData.Session> session = player.getData(ModContent.TIME_LENS_DATA).session();
        if (session.isEmpty()) {
            return false;
        }
        TimeLensData.Session data = session.orElseThrow();
        ResourceKey<Level> sourceKey = ResourceKey.create(Registries.DIMENSION, data.dimension());
        ServerLevel source = player.level().getServer().getLevel(sourceKey);
        if (source == null) {
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.time_lens_return_failed"));
            return false;
        }

        // Resets the camera to the player's own body, in case spectating had attached it to
        // another entity.
        player.setCamera(player);
        player.requestedViewDistance = data.viewDistance();
        if (!teleport(player, source, data.position(), data.yaw(), data.pitch())) {
            // On a failed return the echo view distance comes back and the session is kept, so a
            // later `exit` can try again.
            player.requestedViewDistance = ECHO_VIEW_DISTANCE;
            return false;
        }
        player.setGameMode(GameType.byId(data.gameMode()));
        player.setData(ModContent.TIME_LENS_DATA, TimeLensData.empty());
        FluidExpanse.LOGGER.info("{} closed the Timeglass view and returned to {}",
                player.getScoreboardName(), source.dimension().identifier());
        return true;
    }

    public static void keepNearOrigin(ServerPlayer player) {
        Optional<TimeLensData.Session> session = player.getData(ModContent.TIME_LENS_DATA).session();
        if (session.isEmpty() || !TeleportService.isTimeEcho(player.level().dimension())) {
            return;
        }
        Vec3 origin = session.orElseThrow().position();
        double dx = player.getX() - origin.x;
        double dz = player.getZ() - origin.z;
        // Only horizontal distance is checked, and the pull-back keeps the player's current Y and
        // facing.
        if (dx * dx + dz * dz > MAX_VIEW_RADIUS_SQUARED) {
            player.connection.teleport(origin.x, player.getY(), origin.z, player.getYRot(), player.getXRot());
            player.sendOverlayMessage(Component.translatable("message.fluidexpanse.time_lens_boundary"));
        }
    }

    /**
     * Teleports with zero velocity and a no-op post-transition; success means `player.teleport`
     * returned a non-null entity.
     */
    private static boolean teleport(ServerPlayer player, ServerLevel destination, Vec3 position, float yaw, float pitch) {
        TeleportTransition transition = new TeleportTransition(
                destination,
                position,
                Vec3.ZERO,
                yaw,
                pitch,
                TeleportTransition.DO_NOTHING
        );
        return player.teleport(transition) != null;
    }
}
