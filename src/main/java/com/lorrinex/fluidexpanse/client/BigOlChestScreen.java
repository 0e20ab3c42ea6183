/*
 * Draws a paged chest container screen on the vanilla six-row chest background and adds two small
 * page buttons in the top-right corner. Painting and clicking both test menu.page() against
 * BigOlChestBlockEntity.PAGES, so a button is drawn lit exactly when clicking it does something. A
 * click on a lit button only sends BUTTON_PREVIOUS or BUTTON_NEXT through
 * handleInventoryButtonClick; the screen never changes the page itself and just redraws from
 * whatever page the menu reports.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.block.entity.BigOlChestBlockEntity;
import com.lorrinex.fluidexpanse.menu.BigOlChestMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public final class BigOlChestScreen extends AbstractContainerScreen<BigOlChestMenu> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final int PREVIOUS_X = 140;
    private static final int NEXT_X = 158;
    private static final int BUTTON_Y = 5;
    private static final int BUTTON_SIZE = 13;

    public BigOlChestScreen(BigOlChestMenu menu, Inventory inventory, Component title) {
        // 176 by 222 is the full six-row chest image, and a label Y of 128 puts the player
        // inventory title above the lower slot block.
        super(menu, inventory, title, 176, 222);
        this.inventoryLabelY = 128;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        super.extractBackground(graphics, mouseX, mouseY, partial);
        // Copies the whole image from the texture's top-left corner; the last two arguments give
        // the 256 by 256 size of the texture sheet.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, 256, 256);
        // Previous is lit only past the first page, the same test mouseClicked uses before sending
        // the button id.
        drawButton(graphics, PREVIOUS_X, menu.page() > 0);
        // Next is only lit while another page exists.
        drawButton(graphics, NEXT_X, menu.page() + 1 < BigOlChestBlockEntity.PAGES);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, boolean active) {
        // Lit and unlit buttons differ only in colour; hit testing ignores this flag and rechecks
        // the page itself.
        int fill = active ? 0xFF74522E : 0xFF3F3F3F;
        int outline = active ? 0xFFD8B36A : 0xFF777777;
        graphics.fill(leftPos + x, topPos + BUTTON_Y, leftPos + x + BUTTON_SIZE, topPos + BUTTON_Y + BUTTON_SIZE, fill);
        graphics.outline(leftPos + x, topPos + BUTTON_Y, BUTTON_SIZE, BUTTON_SIZE, outline);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // The page label is 1-based, so page() 0 is shown as page 1 of PAGES.
        graphics.text(
            font,
            Component.translatable(
                "screen.fluidexpanse.big_ol_chest.page",
                menu.page() + 1,
                BigOlChestBlockEntity.PAGES
            ),
            91,
            6,
            0xFF404040,
            false
        );
        // The glyphs are offset 4 and 3 pixels so they sit inside the 13-pixel square drawn at the
        // same constants.
        graphics.text(font, Component.literal("<"), PREVIOUS_X + 4, BUTTON_Y + 3, 0xFFFFFFFF, false);
        graphics.text(font, Component.literal(">"), NEXT_X + 4, BUTTON_Y + 3, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) is handled here; every other click, and any left click that
        // misses a lit button, goes to the default container handling.
        if (event.button() == 0) {
            // Converts to coordinates relative to the GUI corner so they compare against the same
            // constants used for drawing; a click at leftPos+145, topPos+10 gives (145, 10), which
            // is inside Previous (x 140 to 152, y 5 to 17).
            int x = (int) event.x() - leftPos;
            int y = (int) event.y() - topPos;
            if (insideButton(x, y, PREVIOUS_X) && menu.page() > 0) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, BigOlChestMenu.BUTTON_PREVIOUS);
                return true;
            }
            if (insideButton(x, y, NEXT_X) && menu.page() + 1 < BigOlChestBlockEntity.PAGES) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, BigOlChestMenu.BUTTON_NEXT);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Ranges are half-open, so x runs from buttonX up to buttonX+12 and the pixel at buttonX+13 is
     * outside.
     */
    private static boolean insideButton(int x, int y, int buttonX) {
        return x >= buttonX && x < buttonX + BUTTON_SIZE && y >= BUTTON_Y && y < BUTTON_Y + BUTTON_SIZE;
    }
}
