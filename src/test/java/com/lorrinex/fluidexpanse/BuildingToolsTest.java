/*
 * Tests four building tools by using them as a player would, on a server that start() creates
 * before each test and stop() shuts down after it. Server-side uses go through the server player,
 * and the tests check the chat lines it received and the blocks placed. Screen and preview tests
 * first call client(), which joins a local player to the same level. Screens are driven by label
 * with click() and retype(), and each rendered frame is read back through texts() or previewBox().
 * The pinned previews and the tape and geometer selections are reached through static calls, so
 * client() clears both pins before any client-side step.
 */
package com.lorrinex.fluidexpanse;

import static com.lorrinex.fluidexpanse.StructureStonesTest.ground;
import static com.lorrinex.fluidexpanse.StructureStonesTest.last;
import static com.lorrinex.fluidexpanse.StructureStonesTest.use;
import static com.lorrinex.fluidexpanse.geometry.GeometryShape.*;
import static com.lorrinex.fluidexpanse.registry.ModContent.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.InteractionResult.FAIL;
import static net.minecraft.world.InteractionResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrinex.fluidexpanse.client.*;
import com.lorrinex.fluidexpanse.geometry.GeometryGuide;
import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.roof.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;

/** J30-J34: the tape, road staff, roof seal and geometer's compass, their screens and previews. */
class BuildingToolsTest {
    /**
     * Dimension key that pins, anchors and geometer previews are compared against; spots under any
     * other key, such as the nether's, are expected to be refused or ignored.
     */
    private static final Identifier OVERWORLD = Level.OVERWORLD.identifier();
    /**
     * Replaced by start() for every test, so nothing one test places or stores on the player is
     * seen by the next.
     */
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerLevel level;
    /**
     * JUnit injects a new empty directory for each test; client() loads the mod's configs from it,
     * which lets the tape test read back the client config file its screen saved.
     */
    @TempDir
    Path config;

    @BeforeEach
    void start() {
        server = StandIn.server();
        player = StandIn.player(server);
        level = server.overworld();
    }

    /**
     * Runs after every test, failed ones included, so each test gets its own server.
     */
    @AfterEach
    void stop() {
        StandInHost.stop(server);
    }

    /** Configs read from (and saved to) a fresh directory; a client joined to the player's level. */
    private LocalPlayer client() {
        // Loading every config of the mod container from the per-test directory sends anything a
        // screen saves there, not to a file shared between tests.
        StandIn.mod().container().getConfigs().forEach(c -> c.load(config));
        // Both pins are static, so clearing them here keeps a pin left by an earlier test out of
        // this test's frames and assertions.
        PinnedPreview.clear();
        GeometerPinnedPreview.clear();
        // The client level is made from the server level the player is in, and the local player
        // shares the server player's game profile.
        ClientLevel clientLevel = new ClientLevel(level);
        LocalPlayer local = new LocalPlayer(clientLevel, player.getGameProfile());
        // Only the position is set; yaw stays 0, which in Minecraft faces south, and the preview
        // test relies on that until it turns the player to 180.
        local.setPos(0.5, 64.0, 0.5);
        // Later renderFrame calls, opened screens and client-side uses all run against the level,
        // local player and listener installed here.
        Minecraft.getInstance().setLevel(clientLevel, local, new ClientPacketListener(player));
        return local;
    }

    private BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    /**
     * UPDATE_ALL notifies neighbours and clients; the road tests use this to raise the terrain the
     * road must climb or step down from.
     */
    private void stone(int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Only FACING is set, so the assertions compare against full states whose other stair
     * properties keep their defaults; a placed stair with another half or shape would not be
     * equal.
     */
    private static BlockState stairs(Block block, Direction facing) {
        return block.defaultBlockState().setValue(StairBlock.FACING, facing);
    }

    /**
     * Calls Item.use directly with no block targeted, the path for releasing pins, cycling
     * palettes and styles and opening screens. The stack goes into the main hand first because use
     * is told to read that hand.
     */
    private static InteractionResult useInAir(Player player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    /**
     * Picks the first child whose message text equals the label, failing the test through
     * orElseThrow when none does, and left-clicks (button 0) one pixel inside its top-left corner,
     * which also focuses a text field for typing.
     */
    private static void click(Screen screen, String label) {
        AbstractWidget widget = screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }

    /**
     * Three backspaces clear a value of up to three characters before the new text is typed, so
     * this relies on the field holding no more than that; a longer value would keep its leading
     * characters in front of the new text.
     */
    private static void retype(Screen screen, String label, String text) {
        click(screen, label);
        for (int i = 0; i < 3; i++) screen.keyPressed(new KeyEvent(KeyEvent.KEY_BACKSPACE, 0, 0));
        text.chars().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
    }

    /** The text one frame draws; a colour without alpha would hide it. */
    private static List<String> texts() {
        // Renders one frame at partial tick 0 with the mouse at 0, 0 and keeps only the text
        // draws, in draw order.
        return Minecraft.getInstance().renderFrame(List.of(), 0.0F, 0, 0).gui().draws().stream()
                .filter(d -> d.kind() == GuiGraphicsExtractor.Kind.TEXT).map(GuiGraphicsExtractor.Draw::text).toList();
    }

    @Test
    void measuringTapePinsReportsAndClearsAndItsScreenStoresTheOutline() throws Exception {
        // The tape is used on the top face of the ground block, so the pin sits one block higher,
        // at y.
        BlockPos ground = ground(level, 100, 100);
        int y = ground.getY() + 1;
        ItemStack tape = new ItemStack(MEASURING_TAPE.get());
        assertEquals(SUCCESS, use(player, tape, ground, UP));
        // The anchor records the overworld key, the block above the clicked one and south as its
        // facing.
        assertEquals(PlacementAnchor.at(OVERWORLD, ground.above(), SOUTH), player.getData(PLACEMENT_ANCHOR));
        List<ServerPlayer.ReceivedMessage> messages = player.getReceivedMessages();
        // The pin message is the second to last one received; the site report follows it as the
        // last.
        assertEquals("Pin set at 100, " + y + ", 100, facing South.", messages.get(messages.size() - 2).message().getString());
        // With the pin at (100, y, 100) the site runs 54 either way in x (46 to 154), from 24 less
        // to 88 more in z (76 to 188), and from 24 below to 64 above in y.
        assertEquals("Site: X 46 to 154, Z 76 to 188, Y " + (y - 24) + " to " + (y + 64) + ".", last(player));
        assertEquals(FAIL, use(player, tape, ground, WEST));
        assertEquals("Use the tape on the top face of a block.", last(player));
        // Sneak-using the tape in the air releases the pin, leaving the anchor with an empty spot.
        player.setShiftKeyDown(true);
        useInAir(player, tape);
        assertEquals("Tape pin released.", last(player));
        assertTrue(player.getData(PLACEMENT_ANCHOR).spot().isEmpty());
        // The client pins its preview and opens the screen.
        LocalPlayer local = client();
        // The client-side use pins the preview at the block above the clicked one, the same
        // position the server anchor stores.
        use(local, tape, ground, UP);
        assertEquals(ground.above(), PinnedPreview.origin());
        // Used in the air without sneaking, the tape opens its screen on the client.
        useInAir(local, tape);
        Screen screen = assertInstanceOf(MeasuringTapeScreen.class, Minecraft.getInstance().screen);
        assertTrue(texts().containsAll(List.of("Measuring Tape", "Pick the outline the tape shows.", "Width")));
        retype(screen, "Width", "48");
        click(screen, "Custom");
        retype(screen, "Depth", "300");
        click(screen, "Done");
        assertNull(Minecraft.getInstance().screen);
        // Width was not editable before Custom; depth is bounded.
        assertEquals(TapeSelection.Mode.CUSTOM, TapeSelection.mode());
        // Width stays 32 although 48 was typed, depth 300 is stored as 256, and height keeps 24.
        assertEquals(List.of(32, 256, 24), List.of(TapeSelection.width(), TapeSelection.depth(), TapeSelection.height()));
        // The saved client config in the test's own directory records the custom mode as text.
        assertTrue(Files.readString(config.resolve("fluidexpanse-client.toml")).contains("tapeMode = \"CUSTOM\""));
    }

    @Test
    void roadwrightStaffSetsTheStartBuildsAClimbingRoadClearsAndCyclesPalettes() {
        // g is the ground height at the start column; the raised terrain below is built relative
        // to it.
        int g = ground(level, 300, 300).getY();
        // The ground rises by one from x 310 and by two from x 315.
        for (int x = 310; x <= 325; x++) {
            for (int z = 296; z <= 304; z++) {
                stone(x, g + 1, z);
                if (x >= 315) stone(x, g + 2, z);
            }
        }
        ItemStack staff = new ItemStack(ROADWRIGHT_STAFF.get());
        // The start is clicked on the ground block itself, so the road begins at height g.
        BlockPos start = new BlockPos(300, g, 300);
        use(player, staff, start, UP);
        assertEquals("Road start set at 300, " + g + ", 300.", last(player));
        // While a start is stored the staff renders with the enchantment glint, as isFoil reports.
        assertTrue(staff.getItem().isFoil(staff));
        // Using the start block again as the end gives a zero-length road, refused as too short.
        assertEquals(FAIL, use(player, staff, start, UP));
        assertEquals("The road is too short.", last(player));
        // An end at x 900 lies 600 blocks from the start, over the 512 limit, and is refused; the
        // start stays stored, as the next use shows.
        assertEquals(FAIL, use(player, staff, ground(level, 900, 300), UP));
        assertEquals("The road can be at most 512 blocks long.", last(player));
        // The end at x 320 on top of the second step gives 21 blocks, x 300 to 320 inclusive.
        assertEquals(SUCCESS, use(player, staff, new BlockPos(320, g + 2, 300), UP));
        assertTrue(last(player).startsWith("Built a 21-block Medieval road, "), last(player));
        // Building the road consumes the stored start.
        assertFalse(staff.has(ROAD_ANCHOR.get()));
        // The Medieval palette paves with cobblestone, stone bricks or mossy cobblestone, so the
        // test accepts any of them.
        assertTrue(at(305, g, 300).is(Blocks.COBBLESTONE) || at(305, g, 300).is(Blocks.STONE_BRICKS) || at(305, g, 300).is(Blocks.MOSSY_COBBLESTONE));
        // Stairs on the middle lanes where it climbs; a lamp every twelfth row.
        assertEquals(stairs(Blocks.STONE_BRICK_STAIRS, EAST), at(310, g + 1, 301));
        assertEquals(stairs(Blocks.STONE_BRICK_STAIRS, EAST), at(315, g + 2, 299));
        assertFalse(at(310, g + 1, 302).is(Blocks.STONE_BRICK_STAIRS));
        // The lamp at x 312 is twelve rows from the start at x 300; its fence stands on the road
        // surface at g + 1 and the lantern sits on the fence.
        assertTrue(at(312, g + 2, 297).is(Blocks.OAK_FENCE) && at(312, g + 3, 297).is(Blocks.LANTERN));
        // Sneak-use clears; use in the air cycles the palette (sneaking: back).
        use(player, staff, start, UP);
        player.setShiftKeyDown(true);
        use(player, staff, start, UP);
        assertEquals("Road start cleared.", last(player));
        assertFalse(staff.has(ROAD_ANCHOR.get()));
        player.setShiftKeyDown(false);
        // Without sneaking the palette moves forward from Medieval to Dirt Path; the two sneaking
        // uses step back through Medieval to Deepslate.
        useInAir(player, staff);
        assertEquals("Road palette: Dirt Path", last(player));
        player.setShiftKeyDown(true);
        useInAir(player, staff);
        useInAir(player, staff);
        assertEquals("Road palette: Deepslate", last(player));
    }

    @Test
    void roadFollowsADiagonalLineAndStepsDownWithStairsFacingBack() {
        int g = ground(level, 300, 400).getY();
        // A stone layer at g + 1 over x 295 to 305 and z 395 to 410 makes a plateau; the road
        // starts on it at (300, 400) and ends on the ground at (310, 405), ten columns east and
        // five south.
        for (int x = 295; x <= 305; x++) {
            for (int z = 395; z <= 410; z++) stone(x, g + 1, z);
        }
        ItemStack staff = new ItemStack(ROADWRIGHT_STAFF.get());
        use(player, staff, new BlockPos(300, g + 1, 400), UP);
        use(player, staff, new BlockPos(310, g, 405), UP);
        // 11 blocks is x 300 to 310 inclusive, the longer of the two spans.
        assertTrue(last(player).startsWith("Built a 11-block Medieval road"), last(player));
        // Centreline (303, 401), (306, 403), (309, 404); the step down faces back.
        assertFalse(at(303, g + 1, 401).is(Blocks.STONE));
        // x 306 is the first column past the plateau, so the step down is there; its stairs face
        // west, back towards the higher start, and cover both z 403 and 404.
        assertEquals(stairs(Blocks.STONE_BRICK_STAIRS, WEST), at(306, g, 403));
        assertEquals(stairs(Blocks.STONE_BRICK_STAIRS, WEST), at(306, g, 404));
        assertFalse(at(309, g, 404).is(Blocks.STONE));
    }

    @Test
    void roofwrightsSealBuildsAGableRoofOfTheOffhandStairsAndRefuses() {
        int g = ground(level, 400, 400).getY();
        ItemStack seal = new ItemStack(ROOFWRIGHTS_SEAL.get());
        // Corners at x 400 to 404 and z 400 to 403 give a 5 by 4 roof with one stair per column,
        // hence 20 stairs.
        BlockPos first = new BlockPos(400, g, 400);
        BlockPos second = new BlockPos(404, g, 403);
        // A side face is refused before any corner is stored.
        assertEquals(FAIL, use(player, seal, first, EAST));
        assertEquals("Use the seal on the top face of a block.", last(player));
        use(player, seal, first, UP);
        assertEquals("First corner set at 400, " + g + ", 400.", last(player));
        // Without stairs in the offhand the second use fails, yet the first corner stays stored,
        // as the successful use after equipping stairs shows.
        assertEquals(FAIL, use(player, seal, second, UP));
        assertEquals("Hold stairs in your offhand.", last(player));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Blocks.SPRUCE_STAIRS));
        assertEquals(SUCCESS, use(player, seal, second, UP));
        assertEquals("Built a Gable roof, 5 by 4, with 20 stairs.", last(player));
        // Building consumes the stored first corner.
        assertFalse(seal.has(ROOF_ANCHOR.get()));
        // The ridge runs along the longer (x) side; each half climbs towards it.
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, SOUTH), at(400, g + 1, 400));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, SOUTH), at(402, g + 2, 401));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, NORTH), at(402, g + 2, 402));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, NORTH), at(404, g + 1, 403));
        // Sneak-use clears a corner, else cycles the style (on a block or in the air).
        use(player, seal, first, UP);
        player.setShiftKeyDown(true);
        use(player, seal, first, UP);
        assertEquals("First corner cleared.", last(player));
        use(player, seal, first, UP);
        assertEquals("Roof style: Hip", last(player));
        useInAir(player, seal);
        assertEquals("Roof style: Shed", last(player));
        // The style is kept as a component on the seal stack itself.
        assertEquals(RoofStyle.SHED, seal.get(ROOF_STYLE.get()));
        // A corner kept from another dimension is refused, not replaced.
        player.setShiftKeyDown(false);
        // A corner under the nether key is written straight onto the stack, without using the seal
        // in that dimension.
        seal.set(ROOF_ANCHOR.get(), new RoofAnchor(Level.NETHER.identifier(), first));
        assertEquals(FAIL, use(player, seal, second, UP));
        assertEquals("The first corner is in another dimension; sneak-use to clear it.", last(player));
    }

    /**
     * Calls the roof service directly with spruce stairs and a new seal stack, skipping item use,
     * so each call returns a Result with the placed count and message key; both corners sit at
     * height g.
     */
    private RoofwrightService.Result roof(int g, int x1, int z1, int x2, int z2, RoofStyle style) {
        return RoofwrightService.build(player, new ItemStack(ROOFWRIGHTS_SEAL.get()), new BlockPos(x1, g, z1), new BlockPos(x2, g, z2),
                (StairBlock) Blocks.SPRUCE_STAIRS, style);
    }

    @Test
    void roofShapesAndTheChecksBeforeAnyBlockIsPlaced() {
        int g = ground(level, 500, 500).getY();
        // A 5 by 5 hip fills every column, so 25 stairs.
        assertEquals(25, roof(g, 500, 500, 504, 504, RoofStyle.HIP).placed());
        // A hip climbs from every edge towards the middle.
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, SOUTH), at(502, g + 3, 502));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, EAST), at(501, g + 2, 502));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, NORTH), at(502, g + 1, 504));
        // A shed climbs across the narrow side, away from the first (east) corner.
        roof(g, 512, 514, 510, 510, RoofStyle.SHED);
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, WEST), at(512, g + 1, 510));
        assertEquals(stairs(Blocks.SPRUCE_STAIRS, WEST), at(510, g + 3, 512));
        // The hip built above occupies this area, so a gable there is refused as blocked.
        assertEquals("message.fluidexpanse.roofwright.blocked", roof(g, 500, 500, 504, 504, RoofStyle.GABLE).messageKey());
        // A 1 by 11 footprint is too small.
        assertEquals("message.fluidexpanse.roofwright.too_small", roof(g, 520, 520, 520, 530, RoofStyle.GABLE).messageKey());
        // A 49 by 11 footprint (x 520 to 568) is too large.
        assertEquals("message.fluidexpanse.roofwright.too_large", roof(g, 520, 520, 568, 530, RoofStyle.GABLE).messageKey());
        player.setGameMode(GameType.ADVENTURE);
        // In adventure mode the result is protected, and the air at (520, g + 1, 520) shows that
        // no stair went down.
        assertEquals("message.fluidexpanse.roofwright.protected", roof(g, 520, 520, 523, 523, RoofStyle.GABLE).messageKey());
        assertTrue(at(520, g + 1, 520).isAir());
    }

    @Test
    void geometersCompassScreenCountsBlocksLiveAndThePinIsSetAndReleased() {
        BlockPos ground = ground(level, 0, 0);
        ItemStack compass = new ItemStack(GEOMETERS_COMPASS.get());
        LocalPlayer local = client();
        // Using the compass in the air opens its screen; with the starting selection the count
        // reads 48.
        useInAir(local, compass);
        Screen screen = assertInstanceOf(GeometerScreen.class, Minecraft.getInstance().screen);
        assertTrue(texts().containsAll(List.of("Geometer's Compass", "Radius", "Thickness", "Blocks: 48")));
        // Choosing Dome and retyping the radius as 5 updates the count to 189 while the screen
        // stays open.
        click(screen, "Dome");
        retype(screen, "Radius", "5");
        assertTrue(texts().contains("Blocks: 189"));
        click(screen, "Done");
        // Thickness keeps its starting value of 1, since only shape and radius were changed.
        assertEquals(List.of(DOME, 5, 1), List.of(GeometerSelection.shape(), GeometerSelection.radius(), GeometerSelection.thickness()));
        // The client-side use pins the guide only under the dimension key it was made in.
        use(local, compass, ground, UP);
        assertTrue(GeometerPinnedPreview.isPinned(OVERWORLD));
        assertFalse(GeometerPinnedPreview.isPinned(Level.NETHER.identifier()));
        // On the server a side face is refused.
        assertEquals(FAIL, use(player, compass, ground, SOUTH));
        assertEquals("Use the compass on the top face of a block.", last(player));
        // Both players sneak: the server use releases the guide with a message, and the client use
        // removes the client pin.
        player.setShiftKeyDown(true);
        local.setShiftKeyDown(true);
        useInAir(player, compass);
        assertEquals("Geometer guide released.", last(player));
        useInAir(local, compass);
        assertFalse(GeometerPinnedPreview.isPinned(OVERWORLD));
    }

    /** The world box of one frame's previews (camera added back), then their vertex count. */
    private static List<Long> previewBox(LocalPlayer local) {
        Vec3 eye = local.getEyePosition();
        // Slots 0 to 2 hold the minimum x, y and z, slots 3 to 5 the maximum, and slot 6 the
        // vertex count; the first vertex replaces the 99999 starting values, which remain when
        // nothing is drawn.
        long[] box = {99999, 99999, 99999, -99999, -99999, -99999, 0};
        Minecraft.getInstance().renderFrame(List.of(), 0.0F, 0, 0).submits().customGeometry().forEach(submit -> submit.vertices().forEach(v -> {
            // Vertices are relative to the camera, so the eye position is added back before each
            // coordinate is rounded to the nearest whole number.
            double[] p = {v.x + eye.x, v.y + eye.y - 0.03, v.z + eye.z};
            for (int i = 0; i < 3; i++) {
                box[i] = Math.min(box[i], Math.round(p[i]));
                box[i + 3] = Math.max(box[i + 3], Math.round(p[i]));
            }
            box[6]++;
        }));
        return Arrays.stream(box).boxed().toList();
    }

    @Test
    void previewsDrawTheHeldStoneAndThePinnedOutlines() {
        LocalPlayer local = client();
        BlockPos aimed = new BlockPos(10, 63, 20);
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CASTLE_STONE.get()));
        // The client aims at the top face of (10, 63, 20), so placement previews start at y 64.
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(aimed), UP, aimed, false);
        // Facing south, local x runs west: x 10-31..10+30, z 20..20+65, y 64-24..64+64.
        assertEquals(List.of(-21L, 40L, 20L, 40L, 128L, 85L), previewBox(local).subList(0, 6));
        // Turned north with the grinder stone held, the box spans x 2 to 19, y 64 to 73 and z 3 to
        // 20, ending at the aimed block's z.
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GRINDER_STONE.get()));
        local.setYRot(180.0F);
        assertEquals(List.of(2L, 64L, 3L, 19L, 73L, 20L), previewBox(local).subList(0, 6));
        // Aiming at a side face draws no preview at all.
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(aimed), NORTH, aimed, false);
        assertEquals(0L, previewBox(local).get(6));
        // A custom tape pin and a geometer pin show with nothing held.
        local.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A custom 10 by 6 by 4 tape pinned at (0, 70, 0) facing east spans z -5 to 5 across, x 0
        // to 6 ahead and y 70 to 74, corner to corner.
        TapeSelection.store(TapeSelection.Mode.CUSTOM, 10, 6, 4);
        PinnedPreview.pin(new BlockPos(0, 70, 0), EAST);
        assertEquals(List.of(0L, 70L, -5L, 6L, 74L, 5L), previewBox(local).subList(0, 6));
        PinnedPreview.clear();
        // A radius 3 circle of thickness 1 has 16 blocks, the guide count checked in the last
        // test; its box runs x -4 to 3 and z -3 to 4 and one block high.
        GeometerSelection.store(HORIZONTAL_CIRCLE, 3, 1);
        GeometerPinnedPreview.pin(OVERWORLD, new BlockPos(0, 70, 0), SOUTH);
        // One 24-vertex cube per block of the guide.
        assertEquals(List.of(-4L, 70L, -3L, 3L, 71L, 4L, 16L * 24), previewBox(local));
    }

    @Test
    void anchorsApplyNearbyInTheirDimensionAndGuideCountsFollowTheShell() {
        // The spot reaches 128 blocks away in x but not 129, and only under its own dimension key.
        PlacementAnchor.Spot spot = new PlacementAnchor.Spot(OVERWORLD, new BlockPos(0, 64, 0), NORTH);
        assertTrue(spot.appliesTo(OVERWORLD, new BlockPos(128, 64, 0)));
        assertFalse(spot.appliesTo(OVERWORLD, new BlockPos(129, 64, 0)));
        assertFalse(spot.appliesTo(Identifier.fromNamespaceAndPath("fluidexpanse", "lorrinex"), new BlockPos(0, 64, 0)));
        // Radius 2 gives 12 blocks for both circles and 37 for a dome; a radius 3 dome two thick
        // gives 94.
        assertEquals(List.of(12, 12, 37, 94, 16), List.of(GeometryGuide.count(HORIZONTAL_CIRCLE, 2, 1), GeometryGuide.count(VERTICAL_CIRCLE, 2, 1),
                GeometryGuide.count(DOME, 2, 1), GeometryGuide.count(DOME, 3, 2), GeometryGuide.count(HORIZONTAL_CIRCLE, 3, 1)));
        // Thickness is clamped to the radius, the radius floored at 2.
        assertEquals(GeometryGuide.count(HORIZONTAL_CIRCLE, 2, 2), GeometryGuide.count(HORIZONTAL_CIRCLE, 2, 4));
        // Radius 0 is raised to 2, so it counts the same 12 blocks as radius 2.
        assertEquals(12, GeometryGuide.count(HORIZONTAL_CIRCLE, 0, 1));
    }
}
