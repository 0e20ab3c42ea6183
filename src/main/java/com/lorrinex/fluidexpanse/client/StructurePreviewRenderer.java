/*
 * Collects outline previews while the level render state is extracted, and draws them as
 * translucent lines when custom geometry is submitted. extract builds a list of Preview records
 * (kind, origin block, facing) from a held stone aimed at a top face, the pinned tape outline and
 * the pinned geometer shape, and stores it under a context key on the render state. submit reads
 * that list back and queues one line-geometry node per preview. Each node's render dispatches on
 * the kind to wireframe boxes given in local layout coordinates, which point maps to world
 * positions through the abbey placement transform. The geometer block set is cached in the single
 * instance and rebuilt only when its settings change.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.geometry.GeometryGuide;
import com.lorrinex.fluidexpanse.geometry.GeometryShape;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.structure.AbbeyPlacementService;
import com.lorrinex.fluidexpanse.structure.CastlePlacementService;
import com.lorrinex.fluidexpanse.structure.GrinderPlacementService;
import com.lorrinex.fluidexpanse.structure.TowerPlacementService;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Draws the outline of what would be built: the structure of a held stone aimed at a top face, the
 * Measuring Tape's pinned outline, and the Geometer's Compass pinned shape.
 */
public final class StructurePreviewRenderer {
    /**
     * The constructor is private, so this is the only instance, and the geometer cache lives in
     * it; the event handlers are instance methods on it.
     */
    public static final StructurePreviewRenderer INSTANCE = new StructurePreviewRenderer();
    /**
     * Carries the preview list from extract to submit through the level render state.
     */
    private static final ContextKey<List<Preview>> PREVIEW = new ContextKey<>(Identifier.fromNamespaceAndPath("fluidexpanse", "structure_preview"));
    /**
     * Colours are packed ARGB ints; the high byte (0xCC, or 0xAA for crypts) is the alpha, so
     * outlines are partly see-through.
     */
    private static final int FOOTPRINT = 0xCC66CCFF;
    private static final int BUILDING = 0xCCFFD36A;
    private static final int GARDEN = 0xCC70FF99;
    private static final int TOWER = 0xCCCF8CFF;
    private static final int CRYPT = 0xAAAE4CFF;
    private static final int GEOMETER = 0xCC7FE0D0;

    /** The last geometer shape built, reused while its settings stay the same. */
    private GeometerGhost geometerGhost;

    private StructurePreviewRenderer() {
    }

    @SubscribeEvent
    public void extract(ExtractLevelRenderStateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Without a local player there is nothing held or aimed, so no data is stored for this
        // frame.
        if (player == null) {
            return;
        }
        List<Preview> previews = new ArrayList<>();
        // A held stone shows its structure while the crosshair is on the top face of a block. The
        // origin is the air block above the hit block. Layout axes follow the player's facing.
        Kind held = heldStone(player);
        // The pattern match also rejects a null hit result and entity or miss results, so only a
        // block face counts.
        if (held != null && minecraft.hitResult instanceof BlockHitResult hit && hit.getDirection() == Direction.UP) {
            previews.add(new Preview(held, hit.getBlockPos().above(), player.getDirection()));
        }
        if (PinnedPreview.isPinned()) {
            // Tape modes other than ABBEY, TOWER and CUSTOM all fall to the castle outline through
            // default.
            previews.add(new Preview(switch (TapeSelection.mode()) {
                case ABBEY -> Kind.ABBEY;
                case TOWER -> Kind.TOWER;
                case CUSTOM -> Kind.CUSTOM;
                default -> Kind.CASTLE;
            }, PinnedPreview.origin(), PinnedPreview.forward()));
        }
        // The geometer pin is looked up by the current dimension's id, so a shape pinned in
        // another dimension is not drawn here.
        if (player.level() != null && GeometerPinnedPreview.isPinned(player.level().dimension().identifier())) {
            previews.add(new Preview(Kind.GEOMETER, GeometerPinnedPreview.origin(), GeometerPinnedPreview.forward()));
        }
        // Nothing is stored when there is nothing to show, so submit finds no data.
        if (!previews.isEmpty()) {
            event.getRenderState().setRenderData(PREVIEW, previews);
        }
    }

    private static Kind heldStone(LocalPlayer player) {
        // The main hand is checked before the offhand, so a castle stone in the main hand and a
        // tower stone in the offhand gives CASTLE.
        for (Item item : new Item[] {player.getMainHandItem().getItem(), player.getOffhandItem().getItem()}) {
            if (item == ModContent.ABBEY_STONE.get()) return Kind.ABBEY;
            if (item == ModContent.CASTLE_STONE.get()) return Kind.CASTLE;
            if (item == ModContent.TOWER_STONE.get()) return Kind.TOWER;
            if (item == ModContent.GRINDER_STONE.get()) return Kind.GRINDER;
        }
        return null;
    }

    @SubscribeEvent
    public void submit(SubmitCustomGeometryEvent event) {
        List<Preview> previews = event.getLevelRenderState().getRenderData(PREVIEW);
        // Null when extract stored nothing this frame.
        if (previews == null) {
            return;
        }
        Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
        PoseStack stack = event.getPoseStack();
        stack.pushPose();
        // Shifting by the negative camera position lets every vertex be given in absolute world
        // coordinates; the push and pop pair keeps the shift from affecting later users of the
        // stack.
        stack.translate(-camera.x(), -camera.y(), -camera.z());
        for (Preview preview : previews) {
            // Each preview gets its own node; the lambda captures the preview and draws it when
            // the collector calls it with a pose and a line buffer.
            event.getSubmitNodeCollector().submitCustomGeometry(stack, RenderTypes.linesTranslucent(), (pose, buffer) -> render(preview, pose, buffer));
        }
        stack.popPose();
    }

    private void render(Preview preview, PoseStack.Pose pose, VertexConsumer buffer) {
        switch (preview.kind) {
            case ABBEY -> renderAbbey(preview, pose, buffer);
            // Each outline is the structure's cleared volume: from HALF_WIDTH left to HALF_WIDTH
            // right, DEPTH forward, and from its underground part up to HEIGHT.
            case CASTLE -> {
                // x2 and z2 are exclusive edges, so x from -HALF_WIDTH to HALF_WIDTH + 1 spans 2 *
                // HALF_WIDTH + 1 blocks centred on the origin, and z spans DEPTH + 1 blocks; the
                // second box runs from -DUNGEON_DEPTH up to the origin's floor in the crypt
                // colour.
                prism(preview, pose, buffer, -CastlePlacementService.HALF_WIDTH, 0, CastlePlacementService.HALF_WIDTH + 1,
                        CastlePlacementService.DEPTH + 1, CastlePlacementService.HEIGHT, FOOTPRINT);
                prism(preview, pose, buffer, -CastlePlacementService.HALF_WIDTH, 0, CastlePlacementService.HALF_WIDTH + 1,
                        CastlePlacementService.DEPTH + 1, -CastlePlacementService.DUNGEON_DEPTH, 0, CRYPT);
            }
            case TOWER -> {
                prism(preview, pose, buffer, -TowerPlacementService.HALF_WIDTH, 0, TowerPlacementService.HALF_WIDTH + 1,
                        TowerPlacementService.DEPTH + 1, TowerPlacementService.HEIGHT, TOWER);
                prism(preview, pose, buffer, -TowerPlacementService.HALF_WIDTH, 0, TowerPlacementService.HALF_WIDTH + 1,
                        TowerPlacementService.DEPTH + 1, -TowerPlacementService.CELLAR_DEPTH, 0, CRYPT);
            }
            // The grinder has no underground box, and its top edge is drawn at HEIGHT + 1.
            case GRINDER -> prism(preview, pose, buffer, -GrinderPlacementService.HALF_WIDTH, 0, GrinderPlacementService.HALF_WIDTH + 1,
                    GrinderPlacementService.DEPTH + 1, GrinderPlacementService.HEIGHT + 1, BUILDING);
            // A custom tape outline is width wide, centred on the pin, and depth long in front of it.
            case CUSTOM -> {
                int width = TapeSelection.width();
                // For width 5 the box runs from -2 to 3, five blocks centred on the origin block;
                // for width 4 it runs from -2 to 2, so even widths have one more block on the
                // left.
                prism(preview, pose, buffer, -(width / 2), 0, width - width / 2, TapeSelection.depth(),
                        TapeSelection.height(), FOOTPRINT);
            }
            case GEOMETER -> {
                // One unit cube per block of the shape, at its local offset from the pin.
                for (BlockPos local : geometerBlocks()) {
                    ghostBlock(preview, pose, buffer, local.getX(), local.getY(), local.getZ(), GEOMETER);
                }
            }
        }
    }

    /** The local positions of the chosen geometer shape, built again only when its settings change. */
    private Set<BlockPos> geometerBlocks() {
        GeometryShape shape = GeometerSelection.shape();
        int radius = GeometerSelection.radius();
        int thickness = GeometerSelection.thickness();
        // Any change in shape, radius or thickness rebuilds the set; otherwise the same set is
        // returned without computing a new blueprint. Only the blueprint's positions are kept; the
        // stone state is not used for drawing.
        if (geometerGhost == null || geometerGhost.shape != shape || geometerGhost.radius != radius || geometerGhost.thickness != thickness) {
            geometerGhost = new GeometerGhost(shape, radius, thickness,
                    GeometryGuide.blueprint(shape, radius, thickness, Blocks.STONE.defaultBlockState()).blocks().keySet());
        }
        return geometerGhost.blocks;
    }

    private static void renderAbbey(Preview preview, PoseStack.Pose pose, VertexConsumer buffer) {
        // A dotted border of single-block markers every two blocks: the front and back rows at z 0
        // and 80 include the corners, and the side columns at x -32 and 32 fill z 2 to 78 between
        // them.
        for (int x = -32; x <= 32; x += 2) {
            ghostBlock(preview, pose, buffer, x, 0, 0, FOOTPRINT);
            ghostBlock(preview, pose, buffer, x, 0, 80, FOOTPRINT);
        }
        for (int z = 2; z < 80; z += 2) {
            ghostBlock(preview, pose, buffer, -32, 0, z, FOOTPRINT);
            ghostBlock(preview, pose, buffer, 32, 0, z, FOOTPRINT);
        }
        // An inner grid of markers every four blocks, with alpha 0x66 so it reads fainter than the
        // border.
        for (int x = -28; x <= 28; x += 4) {
            for (int z = 4; z <= 76; z += 4) {
                ghostBlock(preview, pose, buffer, x, 0, z, 0x6666CCFF);
            }
        }
        // The overall footprint box and the building, tower and garden boxes; arguments are x1,
        // z1, x2, z2, then height.
        prism(preview, pose, buffer, -32, 0, 33, 81, 5, FOOTPRINT);
        prism(preview, pose, buffer, -14, 0, 9, 10, 20, BUILDING);
        prism(preview, pose, buffer, 20, 0, 32, 14, 29, TOWER);
        prism(preview, pose, buffer, 6, 10, 29, 67, 26, BUILDING);
        prism(preview, pose, buffer, -1, 34, 33, 46, 22, BUILDING);
        prism(preview, pose, buffer, 9, 66, 26, 78, 14, BUILDING);
        prism(preview, pose, buffer, -31, 12, -18, 65, 14, BUILDING);
        prism(preview, pose, buffer, -19, 24, 7, 57, 7, GARDEN);
        prism(preview, pose, buffer, -18, 58, 5, 69, 14, BUILDING);
        prism(preview, pose, buffer, -18, 70, 5, 81, 3, GARDEN);
        // Three crypt volumes stepping deeper towards the back: y -8 to -2, -16 to -10, and -24 to
        // -18.
        prism(preview, pose, buffer, -10, 30, 23, 54, -8, -2, CRYPT);
        prism(preview, pose, buffer, -15, 42, 16, 66, -16, -10, CRYPT);
        prism(preview, pose, buffer, -8, 56, 23, 78, -24, -18, CRYPT);
    }

    private static void ghostBlock(Preview preview, PoseStack.Pose pose, VertexConsumer buffer, int x, int y, int z, int color) {
        // prism takes z1 before x2, so this is the unit cube from (x, y, z) to (x + 1, y + 1, z +
        // 1).
        prism(preview, pose, buffer, x, z, x + 1, z + 1, y, y + 1, color);
    }

    private static void prism(Preview preview, PoseStack.Pose pose, VertexConsumer buffer, int x1, int z1, int x2, int z2, int height, int color) {
        // Spans y from 0 to height; a negative height draws a box below the origin.
        prism(preview, pose, buffer, x1, z1, x2, z2, 0, height, color);
    }

    private static void prism(Preview preview, PoseStack.Pose pose, VertexConsumer buffer, int x1, int z1, int x2, int z2, int y1, int y2, int color) {
        // Corners a to d form the bottom face at y1 and e to h the top face at y2, each listed
        // around the rectangle so the twelve edges are four bottom, four top and four vertical.
        Vec3 a = point(preview, x1, y1, z1), b = point(preview, x2, y1, z1);
        Vec3 c = point(preview, x2, y1, z2), d = point(preview, x1, y1, z2);
        Vec3 e = point(preview, x1, y2, z1), f = point(preview, x2, y2, z1);
        Vec3 g = point(preview, x2, y2, z2), h = point(preview, x1, y2, z2);
        line(pose, buffer, a, b, color); line(pose, buffer, b, c, color);
        line(pose, buffer, c, d, color); line(pose, buffer, d, a, color);
        line(pose, buffer, e, f, color); line(pose, buffer, f, g, color);
        line(pose, buffer, g, h, color); line(pose, buffer, h, e, color);
        line(pose, buffer, a, e, color); line(pose, buffer, b, f, color);
        line(pose, buffer, c, g, color); line(pose, buffer, d, h, color);
    }

    private static Vec3 point(Preview preview, int x, int y, int z) {
        // Local coordinates are turned into a world block position relative to the preview's
        // origin and facing; the 0.03 lift keeps lines on the floor plane from sitting exactly on
        // the top face of the block below.
        BlockPos pos = AbbeyPlacementService.transform(preview.origin, preview.forward, x, y, z);
        return new Vec3(pos.getX(), pos.getY() + 0.03D, pos.getZ());
    }

    private static void line(PoseStack.Pose pose, VertexConsumer buffer, Vec3 from, Vec3 to, int color) {
        // The normal is the segment's unit direction, which the lines render type uses to orient
        // the line; a zero-length segment keeps a zero normal instead of dividing by zero.
        float nx = (float) (to.x() - from.x()), ny = (float) (to.y() - from.y()), nz = (float) (to.z() - from.z());
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (length > 0.0F) {
            nx /= length;
            ny /= length;
            nz /= length;
        }
        // Each segment is two vertices with the same colour, normal and a line width of 2.
        buffer.addVertex(pose, (float) from.x(), (float) from.y(), (float) from.z()).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(2.0F);
        buffer.addVertex(pose, (float) to.x(), (float) to.y(), (float) to.z()).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(2.0F);
    }

    private enum Kind { ABBEY, CASTLE, TOWER, GRINDER, CUSTOM, GEOMETER }

    /**
     * origin is the block at local (0, 0, 0) and forward sets the direction local +z points in.
     */
    private record Preview(Kind kind, BlockPos origin, Direction forward) {
    }

    /**
     * Holds the settings the block set was built from alongside the result, so geometerBlocks can
     * tell when the cache is stale.
     */
    private record GeometerGhost(GeometryShape shape, int radius, int thickness, Set<BlockPos> blocks) {
    }
}
