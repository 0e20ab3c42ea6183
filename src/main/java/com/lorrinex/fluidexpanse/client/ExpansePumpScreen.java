/*
 * Draws the pump's GUI as flat filled rectangles instead of a texture: a mode button colored by
 * DRAIN or other, a ghost button colored by on or off, and a red void strip. It then writes labels
 * for mode, ghost, status, fluid and whole buckets, all read from the menu. Left clicks inside one
 * of the three regions send that region's button id with the container id through the game mode,
 * and the screen changes no state itself. Background and click handling add leftPos and topPos,
 * while label coordinates are GUI-local.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.menu.ExpansePumpMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Pump screen with mode, ghost preview and void buttons. */
@OnlyIn(Dist.CLIENT)
public final class ExpansePumpScreen extends AbstractContainerScreen<ExpansePumpMenu> {
    /**
     * Offsets are relative to the GUI's top-left corner. Both toggle buttons share BUTTON_W by
     * BUTTON_H, so mode spans x 12..85 and ghost spans x 91..164, both on y 30..50.
     */
    private static final int MODE_X = 12;
    private static final int MODE_Y = 30;
    private static final int GHOST_X = 91;
    private static final int GHOST_Y = 30;
    private static final int BUTTON_W = 73;
    private static final int BUTTON_H = 20;
    /**
     * The void strip has its own size and sits below the buttons, covering x 40..136 and y 54..70.
     */
    private static final int VOID_X = 40;
    private static final int VOID_Y = 54;
    private static final int VOID_W = 96;
    private static final int VOID_H = 16;

    public ExpansePumpScreen(ExpansePumpMenu menu, Inventory inventory, Component title) {
        // The GUI image is 176 pixels wide and 122 pixels high.
        super(menu, inventory, title, 176, 122);
        this.inventoryLabelY = 200;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        // The solid fill covers the whole image before the outline and buttons are drawn over it.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xff20242b);
        graphics.outline(x, y, imageWidth, imageHeight, 0xff727c89);

        // The first color is used for DRAIN and the second for any other mode, and the ghost
        // button likewise shows on or off by color.
        button(graphics, x + MODE_X, y + MODE_Y, menu.mode() == PumpMode.DRAIN ? 0xff345d78 : 0xff735a31);
        button(graphics, x + GHOST_X, y + GHOST_Y, menu.ghostEnabled() ? 0xff4c7654 : 0xff343941);
        graphics.fill(x + VOID_X, y + VOID_Y, x + VOID_X + VOID_W, y + VOID_Y + VOID_H, 0xff7a3030);
        graphics.outline(x + VOID_X, y + VOID_Y, VOID_W, VOID_H, 0xffd49797);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xffe4e8ee, false);
        // The translation key comes from the mode's enum name in lower case, e.g. DRAIN gives
        // screen.fluidexpanse.pump.mode.drain.
        graphics.text(font, Component.translatable("screen.fluidexpanse.pump.mode." + menu.mode().name().toLowerCase()), 20, MODE_Y + 6, 0xffffffff, false);
        graphics.text(font, Component.translatable(menu.ghostEnabled() ? "screen.fluidexpanse.pump.ghost_on" : "screen.fluidexpanse.pump.ghost_off"), GHOST_X + 8, GHOST_Y + 6, 0xffffffff, false);
        graphics.text(font, Component.translatable("screen.fluidexpanse.machine.void"), VOID_X + 10, VOID_Y + 4, 0xffffffff, false);
        // The status key is built the same way, and the text uses the first color when the menu
        // reports power and the second otherwise.
        graphics.text(font, Component.translatable("screen.fluidexpanse.pump.status." + menu.status().name().toLowerCase()), 12, 79, menu.powered() ? 0xff90e09a : 0xffe0b36d, false);
        Component fluid = menu.fluid().isEmpty() ? Component.translatable("screen.fluidexpanse.machine.empty") : menu.fluid().getHoverName();
        graphics.text(font, fluid, 12, 93, 0xffe4e8ee, false);
        // Integer division by 1000 keeps whole buckets only, so 2500 shows 2 and 999 shows 0.
        graphics.text(font, Component.translatable("screen.fluidexpanse.machine.buckets", menu.amount() / 1000), 12, 105, 0xffb8c0cc, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled here, and every other click, or a left click outside the
        // regions, goes to the superclass.
        if (event.button() == 0) {
            // The mouse position is truncated and made GUI-local, so it can be compared directly
            // with the offset constants.
            int localX = (int) event.x() - leftPos;
            int localY = (int) event.y() - topPos;
            if (inside(localX, localY, MODE_X, MODE_Y)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ExpansePumpMenu.BUTTON_MODE);
                return true;
            }
            if (inside(localX, localY, GHOST_X, GHOST_Y)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ExpansePumpMenu.BUTTON_GHOST);
                return true;
            }
            // The void strip does not use BUTTON_W and BUTTON_H, so its bounds are checked inline
            // instead of through inside.
            if (localX >= VOID_X && localX < VOID_X + VOID_W && localY >= VOID_Y && localY < VOID_Y + VOID_H) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ExpansePumpMenu.BUTTON_VOID);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private static void button(GuiGraphicsExtractor graphics, int x, int y, int color) {
        graphics.fill(x, y, x + BUTTON_W, y + BUTTON_H, color);
        graphics.outline(x, y, BUTTON_W, BUTTON_H, 0xff9da8b5);
    }

    /**
     * The bounds are half-open, so a click exactly at buttonX + BUTTON_W or buttonY + BUTTON_H
     * counts as outside.
     */
    private static boolean inside(int x, int y, int buttonX, int buttonY) {
        return x >= buttonX && x < buttonX + BUTTON_W && y >= buttonY && y < buttonY + BUTTON_H;
    }
}
