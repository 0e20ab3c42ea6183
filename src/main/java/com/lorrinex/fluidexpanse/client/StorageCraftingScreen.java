/*
 * Draws the storage crafting menu by drawing the vanilla crafting table texture under it. Slot
 * layout, input and labels come from the base container screen and StorageCraftingMenu.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** Screen for the storage crafting table, on the vanilla crafting table layout. */
public final class StorageCraftingScreen extends AbstractContainerScreen<StorageCraftingMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");

    public StorageCraftingScreen(StorageCraftingMenu menu, Inventory inventory, Component title) {
        // No image size is passed, so the base screen's default size is used.
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractBackground(graphics, mouseX, mouseY, partial);
        // The texture is drawn at the screen's top-left corner, copying imageWidth by imageHeight
        // pixels from the top-left of a 256 by 256 sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
    }
}
