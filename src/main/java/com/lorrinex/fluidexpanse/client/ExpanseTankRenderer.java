/*
 * Extraction turns the tank's stored amount into a surface height between MIN and MAX in block
 * units, and the fluid into a semi-opaque, world-tinted color. submit then draws an untextured
 * column of five quads inset to 0.15..0.85 horizontally: one top face at the surface and four
 * sides reaching down to MIN, with no bottom face.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.machine.PumpTargeting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Renders the tank's stored fluid level. */
public final class ExpanseTankRenderer implements BlockEntityRenderer<ExpanseTankBlockEntity, ExpanseTankRenderState> {
    /**
     * These are the column's floor and its full height, at 9/64 = 0.140625 and 55/64 = 0.859375 of
     * a block.
     */
    private static final float MIN = 9.0F / 64.0F;
    private static final float MAX = 55.0F / 64.0F;

    public ExpanseTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public ExpanseTankRenderState createRenderState() { return new ExpanseTankRenderState(); }

    @Override
    public void extractRenderState(
            ExpanseTankBlockEntity tank,
            ExpanseTankRenderState state,
            float partialTicks,
            Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        BlockEntityRenderer.super.extractRenderState(tank, state, partialTicks, cameraPosition, breakProgress);
        // An empty tank draws nothing, and the remaining fields keep stale values that submit
        // never reads.
        state.visible = !tank.storage().isEmpty();
        if (!state.visible) return;

        double fraction = tank.storage().amount() / (double) ExpanseTankBlockEntity.CAPACITY;
        // The fill fraction is clamped to 1/16..1, so a trace of fluid still rises 1/16 of the
        // span and overfilling stops at MAX. For example, half full gives 9/64 + 46/64 × 0.5 =
        // 0.5.
        state.surfaceY = MIN + (MAX - MIN) * (float) Math.max(1.0D / 16.0D, Math.min(1.0D, fraction));
        Fluid fluid = tank.storage().resource().getFluid();
        // The fluid's primary color is the fallback, replaced by the in-world tint at the tank's
        // own position when one is available.
        int primaryColor = PumpTargeting.primaryColor(fluid);
        BlockState fluidBlock = fluid.defaultFluidState().createLegacyBlock();
        BlockTintSource tint = Minecraft.getInstance().getBlockColors().getTintSource(fluidBlock, 0);
        if (tint != null && tank.getLevel() instanceof BlockAndTintGetter tintedLevel) {
            primaryColor = tint.colorInWorld(fluidBlock, tintedLevel, tank.getBlockPos());
        }
        // The alpha is fixed at 0xbb (187 of 255, about 73% opaque), and the source alpha is
        // dropped.
        state.color = 0xbb000000 | (primaryColor & 0x00ffffff);
    }

    @Override
    public void submit(ExpanseTankRenderState state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (!state.visible) return;
        // Quads go through the debug quad type with position and color only, so no texture or
        // light is applied.
        nodes.submitCustomGeometry(poseStack, RenderTypes.debugQuads(), (pose, buffer) -> renderFluid(pose, buffer, state.surfaceY, state.color));
    }

    private static void renderFluid(PoseStack.Pose pose, VertexConsumer buffer, float top, int color) {
        float min = 0.15F;
        float max = 0.85F;
        // The top face lies at the surface height, and each of the following four side faces runs
        // from MIN up to that surface.
        quad(pose, buffer, color, min, top, min, max, top, min, max, top, max, min, top, max);
        quad(pose, buffer, color, min, MIN, min, min, top, min, max, top, min, max, MIN, min);
        quad(pose, buffer, color, max, MIN, max, max, top, max, min, top, max, min, MIN, max);
        quad(pose, buffer, color, min, MIN, max, min, top, max, min, top, min, min, MIN, min);
        quad(pose, buffer, color, max, MIN, min, max, top, min, max, top, max, max, MIN, max);
    }

    /**
     * Emits the four vertices in argument order, each with only a position and the shared color.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int color,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float x3, float y3, float z3, float x4, float y4, float z4) {
        buffer.addVertex(pose, x1, y1, z1).setColor(color);
        buffer.addVertex(pose, x2, y2, z2).setColor(color);
        buffer.addVertex(pose, x3, y3, z3).setColor(color);
        buffer.addVertex(pose, x4, y4, z4).setColor(color);
    }
}
