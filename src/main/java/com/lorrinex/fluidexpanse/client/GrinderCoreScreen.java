/*
 * Shows the grinder core menu on the six-row chest texture, with a line for the stored experience
 * and a claim button drawn by hand. The background pass fills the button green when the menu
 * reports experience above zero and grey otherwise. A left click inside the button, only while
 * experience is above zero, sends BUTTON_CLAIM to the server through the game mode. Every other
 * click goes to the normal slot handling.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.menu.GrinderCoreMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for the grinder core: its 54 slots on the six-row chest layout, the stored experience,
 * and a claim button that pays it out.
 */
public final class GrinderCoreScreen extends AbstractContainerScreen<GrinderCoreMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int CLAIM_X = 122;
    private static final int CLAIM_Y = 4;
    private static final int CLAIM_W = 46;
    private static final int CLAIM_H = 12;

    public GrinderCoreScreen(GrinderCoreMenu menu, Inventory inventory, Component title) {
        // 176 by 222 is the size of the six-row chest texture, so the whole image is drawn.
        super(menu, inventory, title, 176, 222);
        // Moves the player inventory label below the six container rows. The experience text sits
        // 10 pixels above it, at y 118.
        this.inventoryLabelY = 128;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractBackground(graphics, mouseX, mouseY, partial);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        // The button looks active only when there is experience to claim, the same condition
        // mouseClicked checks before it reacts.
        boolean active = menu.storedExperience() > 0;
        graphics.fill(leftPos + CLAIM_X, topPos + CLAIM_Y, leftPos + CLAIM_X + CLAIM_W, topPos + CLAIM_Y + CLAIM_H,
                active ? 0xFF4C7654 : 0xFF3F3F3F);
        graphics.outline(leftPos + CLAIM_X, topPos + CLAIM_Y, CLAIM_W, CLAIM_H, active ? 0xFF9DD8A8 : 0xFF777777);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        graphics.text(font, Component.translatable("screen.fluidexpanse.grinder_core.experience", menu.storedExperience()),
                8, 128 - 10, 0xFF404040, false);
        graphics.text(font, Component.translatable("screen.fluidexpanse.grinder_core.claim"),
                CLAIM_X + 4, CLAIM_Y + 2, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0 && menu.storedExperience() > 0) {
            // Turns mouse coordinates into offsets from the screen's top-left corner, the frame
            // CLAIM_X and CLAIM_Y use. For example, a click at x 250 with leftPos 130 gives 120,
            // just left of the button, which starts at 122.
            int localX = (int) event.x() - leftPos;
            int localY = (int) event.y() - topPos;
            // The bounds are half-open, so x 122 to 167 and y 4 to 15 count as hits.
            if (localX >= CLAIM_X && localX < CLAIM_X + CLAIM_W && localY >= CLAIM_Y && localY < CLAIM_Y + CLAIM_H) {
                // The game mode sends the button id to the server for the menu to handle.
                // Returning true stops the click from reaching any slot underneath.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, GrinderCoreMenu.BUTTON_CLAIM);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
