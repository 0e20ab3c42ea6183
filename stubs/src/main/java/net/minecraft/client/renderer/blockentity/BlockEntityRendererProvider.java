// Stand-in for Minecraft's BlockEntityRendererProvider: builds a renderer from the client's rendering context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What a renderer may take from the client when it is built. */
    class Context {
        private final Font font;
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public Context(Font font) {
            this.font = font;
        }

        public ItemModelResolver itemModelResolver() {
            return itemModelResolver;
        }

        public Font font() {
            return font;
        }
    }
}
