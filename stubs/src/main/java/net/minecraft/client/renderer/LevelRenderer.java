// Stand-in for Minecraft's LevelRenderer: extracts a frame (camera, block entities, mod data) and submits it to a collector.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collection;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final LevelRenderState levelRenderState = new LevelRenderState();

    public LevelRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher) {
        this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    /** Fills the render state from the camera entity and the given block entities, then posts ExtractLevelRenderStateEvent. */
    public LevelRenderState extractLevel(Level level, Entity cameraEntity, Collection<BlockEntity> blockEntities, float partialTick) {
        levelRenderState.reset();
        levelRenderState.gameTime = level.getGameTime();
        Vec3 eye = cameraEntity.getEyePosition(partialTick);
        levelRenderState.cameraRenderState.initialized = true;
        levelRenderState.cameraRenderState.pos = eye;
        levelRenderState.cameraRenderState.blockPos = BlockPos.containing(eye);
        levelRenderState.cameraRenderState.xRot = cameraEntity.getXRot();
        levelRenderState.cameraRenderState.yRot = cameraEntity.getYRot();
        // Only the block entities passed in are extracted here, with no entities, particles, sky
        // or terrain. Minecraft's renderer gathers all of these from the level itself.
        for (BlockEntity blockEntity : blockEntities) {
            BlockEntityRenderState state = blockEntityRenderDispatcher.tryExtractRenderState(blockEntity, partialTick, eye);
            if (state != null) {
                levelRenderState.blockEntityRenderStates.add(state);
            }
        }
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(level, levelRenderState, partialTick));
        return levelRenderState;
    }

    /** Submits the block entities of the extracted state, then posts SubmitCustomGeometryEvent. */
    public SubmitNodeCollector submitLevel() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        for (BlockEntityRenderState state : levelRenderState.blockEntityRenderStates) {
            blockEntityRenderDispatcher.submit(state, poseStack, collector, levelRenderState.cameraRenderState);
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(levelRenderState, collector, poseStack));
        return collector;
    }
}
