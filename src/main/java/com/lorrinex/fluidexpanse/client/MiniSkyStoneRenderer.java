/*
 * Renders a block entity in two steps. extractRenderState copies the stone's beam section colours
 * and its pearl item into a render state, and submit later draws from that state alone. Each beam
 * section becomes a flat-coloured column with four sides, queued as custom quad geometry. A pearl
 * that is not empty is drawn as a half-size item above the block. The renderer stays active off
 * screen and out to 256 blocks, so the tall beam is not culled along with the block.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.block.entity.MiniSkyStoneBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BeaconRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.entity.BeaconBeamOwner;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Draws the stone's beam in its blessing colour and the pearl floating above it. */
public final class MiniSkyStoneRenderer implements BlockEntityRenderer<MiniSkyStoneBlockEntity, MiniSkyStoneRenderState> {
    /** How far the beam rises above the stone, in blocks. */
    private static final int BEAM_HEIGHT = 256;
    /** Half the beam's width: it runs from 0.4 to 0.6 across the block. */
    private static final float BEAM_RADIUS = 0.1F;

    /**
     * Taken from the renderer context and used on each extraction to turn the pearl stack into an
     * item render state.
     */
    private final ItemModelResolver itemModelResolver;

    public MiniSkyStoneRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    @Override
    public MiniSkyStoneRenderState createRenderState() { return new MiniSkyStoneRenderState(); }

    @Override
    public void extractRenderState(
            MiniSkyStoneBlockEntity stone,
            MiniSkyStoneRenderState state,
            float partialTicks,
            Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(stone, state, partialTicks, cameraPosition, breakProgress);
        // Cleared first so sections from an earlier extraction into the same state do not build
        // up.
        state.sections.clear();
        // Each section is drawn from the top of the stone to the full beam height.
        for (BeaconBeamOwner.Section section : stone.getBeamSections()) {
            // Every section gets the same height, and renderBeam always starts at the stone's top.
            // With more than one section, the columns therefore share one base and one top.
            state.sections.add(new BeaconRenderState.BeamSection(section.getColor(), BEAM_HEIGHT));
        }
        // Resolves the pearl stack's model into state.pearl in the fixed display context; submit
        // skips drawing when the result is empty.
        itemModelResolver.updateForTopItem(state.pearl, stone.getPearl(), ItemDisplayContext.FIXED, stone.getLevel(), null, 0);
    }

    @Override
    public void submit(MiniSkyStoneRenderState state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        for (BeaconRenderState.BeamSection section : state.sections) {
            // Opaque colour: the section colour is RGB.
            int color = 0xFF000000 | section.color();
            // The geometry callback runs later, so the lambda captures each section's own height
            // and opaque colour.
            nodes.submitCustomGeometry(poseStack, RenderTypes.debugQuads(),
                    (pose, buffer) -> renderBeam(pose, buffer, section.height(), color));
        }
        if (!state.pearl.isEmpty()) {
            poseStack.pushPose();
            // The pearl hovers half a block above the stone's top face.
            poseStack.translate(0.5F, 1.5F, 0.5F);
            // Scaling after the translate keeps the pearl centred at 0.5, 1.5, 0.5 while halving
            // its size.
            poseStack.scale(0.5F, 0.5F, 0.5F);
            state.pearl.submit(poseStack, nodes, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }

    /** The four sides of a thin column from the top of the stone up to height blocks above it. */
    private static void renderBeam(PoseStack.Pose pose, VertexConsumer buffer, int height, int color) {
        // With radius 0.1, the column spans 0.4 to 0.6 in x and z and runs from y 1 to y 257 for a
        // height of 256.
        float min = 0.5F - BEAM_RADIUS;
        float max = 0.5F + BEAM_RADIUS;
        float bottom = 1.0F;
        float top = 1.0F + height;
        // Each call gives one side's four corners in order: the north side at the low z, the south
        // side at the high z, the west side at the low x, and the east side at the high x.
        quad(pose, buffer, color, min, bottom, min, min, top, min, max, top, min, max, bottom, min);
        quad(pose, buffer, color, max, bottom, max, max, top, max, min, top, max, min, bottom, max);
        quad(pose, buffer, color, min, bottom, max, min, top, max, min, top, min, min, bottom, min);
        quad(pose, buffer, color, max, bottom, min, max, top, min, max, top, max, max, bottom, max);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int color,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4) {
        buffer.addVertex(pose, x1, y1, z1).setColor(color);
        buffer.addVertex(pose, x2, y2, z2).setColor(color);
        buffer.addVertex(pose, x3, y3, z3).setColor(color);
        buffer.addVertex(pose, x4, y4, z4).setColor(color);
    }

    /**
     * Keeps drawing when the block itself is off screen, so the beam does not vanish with it.
     */
    public boolean shouldRenderOffScreen() { return true; }

    /**
     * Matches the beam height, so the renderer is used up to 256 blocks away.
     */
    public int getViewDistance() { return BEAM_HEIGHT; }
}
