/*
 * Exercises travel between the overworld, Lorrinex and the two echo dimensions on a server and
 * player obtained from StandIn: which mobs may spawn where, the Fluid Compass round trip and its
 * cooldown, the Time Lens spectator view and its return key, and the safe-position searches. Each
 * test calls start() first, which fills the shared server and player fields that every helper
 * reads; stop() runs after each test and disconnects the client before stopping that server.
 * Helpers put an item in the main hand and call its use directly, advance ticks through
 * StandInHost and read the newest chat message, so each assertion depends on the steps taken
 * before it.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.teleport.TeleportService.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrinex.fluidexpanse.grinder.GrinderMobData;
import com.lorrinex.fluidexpanse.player.ReturnData;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.teleport.*;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.levelgen.*;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** J7, J35, J36, J40's Lorrinex benefits, J50's fog and echo HUD. */
class TravelTest {
    /**
     * Shared by all helpers; start() reassigns it in each test and stop() stops it afterwards.
     */
    private MinecraftServer server;
    private ServerPlayer player;

    private void start() {
        server = StandIn.server();
        player = StandIn.player(server);
    }

    private ServerLevel level(net.minecraft.resources.ResourceKey<Level> key) {
        return server.getLevel(key);
    }

    /**
     * Places the player at the block centre of column 0,0 at Y 300 in the given level, with no
     * velocity, no rotation and no follow-up action.
     */
    private void go(ServerLevel level) {
        player.teleport(new TeleportTransition(level, new Vec3(0.5, 300, 0.5), Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.DO_NOTHING));
    }

    /**
     * The stack is put in the main hand before use is called, so the item reads this stack from
     * that hand; the item's result is returned so tests can check SUCCESS or FAIL.
     */
    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(MAIN_HAND, stack);
        return stack.getItem().use(player.level(), player, MAIN_HAND);
    }

    private void tick(int ticks) {
        StandInHost.tick(server, ticks);
    }

    private String lastMessage() {
        // Reads only the newest message; List.getLast throws when the player has received nothing
        // yet.
        return player.getReceivedMessages().getLast().message().getString();
    }

    private Minecraft client() {
        Minecraft minecraft = Minecraft.getInstance();
        // Builds a client-side player that shares the server player's level and profile and stands
        // at its position; it is then set as the client's level and player, so a rendered frame or
        // a client tick reflects the server-side state.
        LocalPlayer local = new LocalPlayer(player.level(), player.getGameProfile());
        local.snapTo(player.position());
        minecraft.setLevel(player.level(), local, new ClientPacketListener(player));
        return minecraft;
    }

    @AfterEach
    void stop() {
        // The client is disconnected before the server stops, so a client set up by client() does
        // not outlive the server it points at.
        Minecraft.getInstance().disconnect();
        StandInHost.stop(server);
    }

    @Test
    void peacefulDimensionsKeepHostilesOutAndEchoesEveryMob() {
        start();
        ServerLevel lorrinex = level(LORRINEX_LEVEL);
        BlockPos pos = new BlockPos(0, 200, 0);
        // Natural spawning, in order: a zombie in Lorrinex is refused and a cow there is allowed;
        // a cow in the Lorrinex echo and a pig in the overworld echo are both refused; a zombie in
        // the overworld is allowed.
        assertEquals(List.of(false, true, false, false, true), List.of(
                StandInHost.spawnNaturally(lorrinex, EntityType.ZOMBIE, pos) != null, StandInHost.spawnNaturally(lorrinex, EntityType.COW, pos) != null,
                StandInHost.spawnNaturally(level(LORRINEX_ECHO_LEVEL), EntityType.COW, pos) != null,
                StandInHost.spawnNaturally(level(OVERWORLD_ECHO_LEVEL), EntityType.PIG, pos) != null,
                StandInHost.spawnNaturally(server.overworld(), EntityType.ZOMBIE, pos) != null));
        // Joining without the spawn checks: refused, unless the grinder marked the mob.
        Mob plain = EntityType.SKELETON.create(lorrinex, EntitySpawnReason.SPAWNER);
        // Both skeletons are created the same way; the only difference is the grinder mark, given
        // BlockPos.ZERO and 0L.
        Mob grinder = EntityType.SKELETON.create(lorrinex, EntitySpawnReason.SPAWNER);
        GrinderMobData.mark(grinder, BlockPos.ZERO, 0L);
        assertFalse(lorrinex.addFreshEntity(plain));
        assertTrue(lorrinex.addFreshEntity(grinder));
    }

    @Test
    void compassTravelsToLorrinexAndBackWithACooldown() {
        start();
        ItemStack compass = new ItemStack(ModContent.FLUID_COMPASS.get());
        Vec3 before = player.position();
        // The first use succeeds and puts the player on a safe block in Lorrinex with open sky
        // above.
        assertEquals(InteractionResult.SUCCESS, use(compass));
        ServerLevel lorrinex = player.level();
        BlockPos feet = player.blockPosition();
        assertTrue(lorrinex.dimension() == LORRINEX_LEVEL && SafePositionService.isSafe(lorrinex, feet, player) && lorrinex.canSeeSky(feet));
        // A second use straight afterwards is refused because of the recharge, and the refusal is
        // reported in chat.
        assertEquals(InteractionResult.FAIL, use(compass));
        assertEquals("The Fluid Compass is still recharging.", lastMessage());
        // Lorrinex benefits and fog.
        tick(1);
        assertTrue(player.getAbilities().mayfly && player.getEffect(MobEffects.RESISTANCE).getAmplifier() == 255);
        assertEquals(1.0, player.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY));
        // Renders one client frame at partial tick 1.0 and checks only the first fog colour
        // component, within 1e-6.
        assertEquals(0x78 / 255f, client().renderFrame(List.of(), 1.0F, 0, 0).fogColor()[0], 1e-6);
        // Back where the player left.
        tick(100);
        use(compass);
        // A squared distance under 4.0 means the player lands within 2 blocks of where it first
        // used the compass.
        assertTrue(player.level().dimension() == Level.OVERWORLD && player.position().distanceToSqr(before) < 4.0);
        tick(1);
        // Leaving Lorrinex takes away the ability to fly on the next tick.
        assertFalse(player.getAbilities().mayfly);
        // Else the respawn point, on a safety platform.
        tick(100);
        use(compass);
        // The player is back in Lorrinex here; the stored return point is then cleared, so the
        // next use must fall back to the respawn point.
        player.setData(ModContent.RETURN_DATA, ReturnData.empty());
        BlockPos respawn = new BlockPos(40, 250, 40);
        // Overworld respawn point at 40, 250, 40, with angle 0 and not forced.
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(Level.OVERWORLD, respawn, 0.0F, false), false);
        tick(100);
        use(compass);
        assertEquals(respawn, player.blockPosition());
        assertTrue(server.overworld().getBlockState(respawn.below()).is(Blocks.OBSIDIAN));
    }

    @Test
    void timeLensShowsTheEchoAsSpectatorAndTheUseKeyReturns() {
        start();
        // Survival mode and a view distance of 10 are set beforehand, so the return can be checked
        // to restore both.
        player.setGameMode(GameType.SURVIVAL);
        player.requestedViewDistance = 10;
        ItemStack lens = new ItemStack(ModContent.TIME_LENS.get());
        Vec3 origin = player.position();
        use(lens);
        assertEquals(OVERWORLD_ECHO_LEVEL, player.level().dimension());
        // Inside the echo the player is a spectator and its requested view distance drops to 2.
        assertTrue(player.isSpectator() && player.requestedViewDistance() == 2);
        assertEquals("Viewing the time echo. Press Use to return.", lastMessage());
        // Straying 30 blocks pulls the player back.
        player.snapTo(origin.x + 30, origin.y + 5, origin.z);
        tick(1);
        // One tick puts the player back on the exact X where it entered.
        assertEquals(origin.x, player.getX(), 1e-9);
        assertEquals("You can't stray more than 24 blocks from where you entered.", lastMessage());
        // The echo HUD's frame and text; the use key brings the player back.
        Minecraft minecraft = client();
        GuiGraphicsExtractor gui = minecraft.renderFrame(List.of(), 1.0F, 0, 0).gui();
        // Only fill draws are counted; the frame must produce exactly four of them.
        assertEquals(4, gui.draws().stream().filter(draw -> draw.kind() == GuiGraphicsExtractor.Kind.FILL).count());
        assertTrue(gui.texts().contains("Time echo: press Use to return"), gui.texts().toString());
        // Use is held for a single client tick and then released, and that one tick triggers the
        // return.
        minecraft.options.keyUse.setDown(true);
        minecraft.tick();
        minecraft.options.keyUse.setDown(false);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertTrue(player.gameMode() == GameType.SURVIVAL && player.requestedViewDistance() == 10);
        // Lorrinex has its echo too; a dimension without one gets a message.
        go(level(LORRINEX_LEVEL));
        // Forty ticks pass after each move before the lens is used again.
        tick(40);
        use(lens);
        assertEquals(LORRINEX_ECHO_LEVEL, player.level().dimension());
        var settings = NoiseGeneratorSettings.preset(NoiseGeneratorSettings.OVERWORLD.identifier()).getOrThrow();
        // Builds a nether level from overworld noise settings and the biome at the origin, then
        // adds it to the server, so the lens can be tried under a dimension key that has no echo.
        ServerLevel nether = new ServerLevel(server, Level.NETHER, new NoiseBasedChunkGenerator(
                new FixedBiomeSource(server.overworld().getBiome(BlockPos.ZERO)), settings), RandomState.create(settings.value(), 0L), 0L);
        server.addLevel(nether);
        go(nether);
        tick(40);
        assertEquals(InteractionResult.FAIL, use(lens));
        assertEquals("The Time Lens doesn't work in this dimension.", lastMessage());
    }

    @Test
    void safePositionRules() {
        start();
        ServerLevel level = server.overworld();
        BlockPos floor = new BlockPos(100, 200, 100);
        level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(floor.above(3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Stone at Y 200 and Y 203 leaves air at 201 and 202: feet at 201 stand on the stone floor
        // and are safe, while feet at 202 have no floor below and stone at 203 above.
        assertTrue(SafePositionService.isSafe(level, floor.above(), player) && !SafePositionService.isSafe(level, floor.above(2), player));
        // The search takes the origin first, then rises before it sinks, ring by ring.
        assertEquals(Optional.of(new BlockPos(0, 1, 0)), SafePositionSearch.find(BlockPos.ZERO, 2, 2, pos -> pos.getY() != 0));
        // A test that never passes gives an empty result.
        assertEquals(Optional.empty(), SafePositionSearch.find(BlockPos.ZERO, 1, 1, pos -> false));
        // At Y 319, the overworld's top buildable layer, createPlatform returns false.
        assertFalse(SafePositionService.createPlatform(level, new BlockPos(0, 319, 0)));
        // Surface arrival skips columns without a surface or too low; the first safe one wins.
        var probe = new SurfaceArrivalSearch.ColumnProbe() {
            public OptionalInt surfaceY(int x, int z) {
                // Column 0,0 has no surface, columns at x 1 have their surface at Y 5, and every
                // other column has it at Y 70.
                return x == 0 && z == 0 ? OptionalInt.empty() : OptionalInt.of(x == 1 ? 5 : 70);
            }
            public boolean safeAndOpen(BlockPos feet) {
                // Only feet at z 1 count as safe and open.
                return feet.getZ() == 1;
            }
        };
        // With the arguments 3 and 10, column 0,0 is skipped because it has no surface and column
        // 1,1 because its surface of 5 is too low, so the search settles on -1, 70, 1, whose feet
        // Y is the surface Y.
        assertEquals(Optional.of(new BlockPos(-1, 70, 1)), SurfaceArrivalSearch.find(0, 0, 3, 10, probe));
        // With 0 in place of 3 nothing is found, since the origin column has no surface.
        assertEquals(Optional.empty(), SurfaceArrivalSearch.find(0, 0, 0, 10, probe));
    }
}
