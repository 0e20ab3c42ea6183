// Stand-in for Minecraft's SubmitNodeCollector: records each submitted geometry (pose, render type, vertices) and item.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    /** A custom-geometry submit with the vertices its renderer wrote. */
    public record CustomGeometrySubmit(PoseStack.Pose pose, RenderType renderType, List<BufferBuilder.Vertex> vertices) {
        public int primitiveCount() {
            return vertices.size() / renderType.mode().primitiveLength;
        }
    }

    /** An item submit: which item state was drawn where, with light and overlay. */
    public record ItemSubmit(PoseStack.Pose pose, ItemStackRenderState item, int lightCoords, int overlayCoords, int outlineColor) {
    }

    private final List<CustomGeometrySubmit> customGeometry = new ArrayList<>();
    private final List<ItemSubmit> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = poseStack.last().copy();
        BufferBuilder buffer = new BufferBuilder();
        // Here the renderer runs at once into a recording buffer. Minecraft queues custom geometry
        // and runs its renderer later, when the frame is drawn.
        renderer.render(pose, buffer);
        customGeometry.add(new CustomGeometrySubmit(pose, renderType, buffer.vertices()));
    }

    public void submitItem(PoseStack poseStack, ItemStackRenderState item, int lightCoords, int overlayCoords, int outlineColor) {
        items.add(new ItemSubmit(poseStack.last().copy(), item, lightCoords, overlayCoords, outlineColor));
    }

    public List<CustomGeometrySubmit> customGeometry() {
        return Collections.unmodifiableList(customGeometry);
    }

    public List<ItemSubmit> items() {
        return Collections.unmodifiableList(items);
    }

    public int vertexCount() {
        return customGeometry.stream().mapToInt(submit -> submit.vertices().size()).sum();
    }

    public void clear() {
        customGeometry.clear();
        items.clear();
    }
}
