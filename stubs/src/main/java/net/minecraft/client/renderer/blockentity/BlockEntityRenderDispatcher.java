// Stand-in for Minecraft's BlockEntityRenderDispatcher: finds each block entity's renderer, extracts its state and submits it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final BlockEntityRendererProvider.Context context;
    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = Map.of();
    /** The renderer each extracted state came from, so submit can find it again. */
    private final Map<BlockEntityRenderState, BlockEntityRenderer<?, ?>> owners = new java.util.IdentityHashMap<>();

    public BlockEntityRenderDispatcher(BlockEntityRendererProvider.Context context) {
        this.context = context;
    }

    /** Rebuilds all renderers from the registered providers (the game does this on resource reload). */
    public void onResourceManagerReload() {
        renderers = BlockEntityRenderers.createEntityRenderers(context);
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable BlockEntityRenderer<E, S> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E, S>) renderers.get(blockEntity.getType());
    }

    /** Extracts the state of a block entity, or returns null when it has no renderer or is out of range. */
    public <E extends BlockEntity, S extends BlockEntityRenderState> @Nullable S tryExtractRenderState(
            E blockEntity, float partialTicks, Vec3 cameraPosition) {
        BlockEntityRenderer<E, S> renderer = getRenderer(blockEntity);
        if (renderer == null || !renderer.shouldRenderOffScreen() && !renderer.shouldRender(blockEntity, cameraPosition)) {
            return null;
        }
        S state = renderer.createRenderState();
        renderer.extractRenderState(blockEntity, state, partialTicks, cameraPosition, null);
        owners.put(state, renderer);
        return state;
    }

    @SuppressWarnings("unchecked")
    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer<?, S> renderer = (BlockEntityRenderer<?, S>) owners.remove(state);
        if (renderer == null) {
            return;
        }
        poseStack.pushPose();
        // Renderers draw in block-local space relative to the camera.
        poseStack.translate(state.blockPos.getX() - camera.pos.x(), state.blockPos.getY() - camera.pos.y(),
                state.blockPos.getZ() - camera.pos.z());
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
