// Stand-in for NeoForge's ContainerOrHandler: what a hopper finds at a position, a vanilla Container or an item handler.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.neoforged.neoforge.transfer.ResourceHandler;
import org.jspecify.annotations.Nullable;

public record ContainerOrHandler(@Nullable Container container, @Nullable ResourceHandler<ItemResource> itemHandler) {
    public static final ContainerOrHandler EMPTY = new ContainerOrHandler(null, null);

    public boolean isEmpty() {
        return container == null && itemHandler == null;
    }
}
