/*
 * Each frame, extraction decides whether the pump has a ghost to show, then reuses or rebuilds a
 * cached mesh keyed by a signature of the pump's target settings. A rebuild runs the targeting
 * search: fluid connected to the seed when draining, or the enclosed hole when filling, after
 * moving the seed to a nearby hole if the origin cannot be filled. The mesh and a translucent,
 * fluid-tinted color are stored on the render state. submit later hands them to custom geometry
 * that emits one quad per twelve floats. Off-screen rendering, a wide view distance and an
 * inflated bounding box keep the ghost drawn when the pump block itself is out of view.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.block.entity.ExpansePumpBlockEntity;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.machine.PumpStatus;
import com.lorrinex.fluidexpanse.machine.PumpTargeting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Draws the pending pump layout as a translucent ghost. */
public final class ExpansePumpRenderer implements BlockEntityRenderer<ExpansePumpBlockEntity, ExpansePumpRenderState> {
    /**
     * One cached ghost mesh per pump. It is rebuilt only when that pump's signature changes, not
     * on every frame. The pump is held weakly, so a removed or unloaded pump's entry goes with it.
     */
    private final Map<ExpansePumpBlockEntity, CachedMesh> meshes = new WeakHashMap<>();

    public ExpansePumpRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public ExpansePumpRenderState createRenderState() { return new ExpansePumpRenderState(); }

    @Override
    public void extractRenderState(
            ExpansePumpBlockEntity pump,
            ExpansePumpRenderState state,
            float partialTicks,
            Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(pump, state, partialTicks, cameraPosition, breakProgress);
        // The mesh is cleared first, so a render state reused from an earlier frame draws nothing
        // whenever one of the early-return conditions below holds.
        state.mesh = null;
        // No ghost is shown while the preview is off, no origin or fluid is targeted, the pump
        // reports DONE, or it has no level.
        if (!pump.ghostEnabled() || pump.targetOrigin() == null || pump.targetFluid().isEmpty()
                || pump.status() == PumpStatus.DONE
                || pump.getLevel() == null) {
            return;
        }

        long signature = signature(pump);
        BlockPos pumpPos = pump.getBlockPos();
        CachedMesh cached = meshes.get(pump);
        // A missing entry, or any change to origin, mode, fluid, ceiling or level, forces a fresh
        // search. Otherwise the stored mesh is reused as is, and that mesh may be null.
        if (cached == null || cached.signature != signature) {
            BlockPos seed = pump.targetOrigin();
            // In FILL mode an origin that cannot be filled is replaced by the nearest hole found
            // for the ceiling and fluid. When no hole is found, the seed becomes null and no
            // selection is made.
            if (pump.mode() == PumpMode.FILL && !PumpTargeting.isFillable(pump.getLevel(), seed)) {
                seed = PumpTargeting.nearestHole(pump.getLevel(), seed, pump.targetCeiling(), pump.targetFluid().getFluid()).orElse(null);
            }
            // DRAIN selects the fluid connected to the seed, and any other mode selects the
            // enclosed hole bounded by the target ceiling.
            PumpTargeting.Selection selection = seed == null ? null : pump.mode() == PumpMode.DRAIN
                    ? PumpTargeting.connectedFluid(pump.getLevel(), seed, pump.targetFluid().getFluid())
                    : PumpTargeting.enclosedHole(pump.getLevel(), seed, pump.targetCeiling());
            // An incomplete or empty selection is cached as a null mesh, so the same settings do
            // not rerun the search on every frame.
            PumpGhostMesh mesh = selection == null || !selection.complete() || selection.blocks().isEmpty()
                    ? null
                    : PumpGhostMesh.of(selection.blocks(), pumpPos);
            cached = new CachedMesh(signature, mesh);
            meshes.put(pump, cached);
        }

        state.mesh = cached.mesh;
        // The pump's preview color is the fallback. It is replaced by the fluid block's in-world
        // tint at the target origin when that block has a tint source and the level supports tint
        // lookup.
        int primaryColor = pump.previewColor();
        FluidState fluidState = pump.targetFluid().getFluid().defaultFluidState();
        BlockState fluidBlock = fluidState.createLegacyBlock();
        BlockTintSource tint = Minecraft.getInstance().getBlockColors().getTintSource(fluidBlock, 0);
        if (tint != null && pump.getLevel() instanceof BlockAndTintGetter tintedLevel) {
            primaryColor = tint.colorInWorld(fluidBlock, tintedLevel, pump.targetOrigin());
        }
        // The alpha becomes 0x66 (102 of 255, about 40% opaque), and any alpha in the source color
        // is dropped, e.g. 0xff3f76e4 becomes 0x663f76e4.
        state.color = 0x66000000 | (primaryColor & 0x00ffffff);
    }

    @Override
    public void submit(ExpansePumpRenderState state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (state.mesh == null || state.mesh.isEmpty()) return;
        nodes.submitCustomGeometry(poseStack, GhostRenderTypes.GHOST, (pose, buffer) -> render(state.mesh, state.color, pose, buffer));
    }

    /**
     * Each quad call reads from the given offset, and the loop advances 12 floats per call, so a
     * 24-float array gives calls at offsets 0 and 12.
     */
    private static void render(PumpGhostMesh mesh, int color, PoseStack.Pose pose, VertexConsumer buffer) {
        float[] positions = mesh.positions();
        for (int offset = 0; offset < positions.length; offset += 12) GhostRenderTypes.quad(buffer, pose, color, positions, offset);
    }

    /**
     * Folds the packed origin, mode ordinal, fluid hash, ceiling and level identity together with
     * a multiply-by-31 step that wraps on overflow. Equal signatures are taken to mean the cached
     * mesh still applies.
     */
    private static long signature(ExpansePumpBlockEntity pump) {
        long signature = pump.targetOrigin().asLong();
        signature = signature * 31L + pump.mode().ordinal();
        signature = signature * 31L + pump.targetFluid().hashCode();
        signature = signature * 31L + pump.targetCeiling();
        signature = signature * 31L + System.identityHashCode(pump.getLevel());
        return signature;
    }

    /**
     * The ghost can stretch well past the pump, so it is drawn even when the pump block is outside
     * the view.
     */
    public boolean shouldRenderOffScreen() { return true; }
    /**
     * The view distance is the larger of 192 blocks and the render distance in chunks times 16,
     * e.g. 16 chunks gives 256.
     */
    public int getViewDistance() { return Math.max(192, Minecraft.getInstance().options.getEffectiveRenderDistance() * 16); }
    /**
     * The pump's block is grown by the configured target radius plus 2 on every side, so culling
     * keeps a ghost that reaches the edge of the range.
     */
    @Override public AABB getRenderBoundingBox(ExpansePumpBlockEntity pump) {
        return new AABB(pump.getBlockPos()).inflate(FluidExpanseConfig.pumpTargetRadius() + 2);
    }

    /**
     * Stores the signature a mesh was built from, together with that mesh, which is null when
     * nothing should be drawn.
     */
    private record CachedMesh(long signature, PumpGhostMesh mesh) {}
}
