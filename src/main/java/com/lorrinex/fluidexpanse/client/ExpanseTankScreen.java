/*
 * Draws the tank's GUI from rectangles: a gauge whose bar height follows the stored amount, a
 * framed box beside a bucket label, an auto-output toggle and a void button. Labels show the fluid
 * name, or an empty text, and the whole-bucket count. Left clicks on the toggle or the void region
 * send that button's id with the container id, and all other clicks go to the superclass.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.machine.PumpTargeting;
import com.lorrinex.fluidexpanse.menu.ExpanseTankMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Tank screen with an auto-output toggle and a void button. */
@OnlyIn(Dist.CLIENT)
public final class ExpanseTankScreen extends AbstractContainerScreen<ExpanseTankMenu> {
    /**
     * Offsets are GUI-local: the toggle covers x 61..129 and the void button covers x 133..161,
     * both on y 58..72.
     */
    private static final int AUTO_X = 61;
    private static final int AUTO_Y = 58;
    private static final int AUTO_W = 68;
    private static final int AUTO_H = 14;
    private static final int VOID_X = 133;
    private static final int VOID_Y = 58;
    private static final int VOID_W = 28;
    private static final int VOID_H = 14;

    public ExpanseTankScreen(ExpanseTankMenu menu, Inventory inventory, Component title) {
        // No size is passed, so the superclass's default image dimensions apply.
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, 0xff20242b);
        graphics.outline(x, y, imageWidth, imageHeight, 0xff727c89);

        // The dark well spans x 26..52 and y 22..69, framed by a one-pixel outline that starts at
        // 25, 21.
        graphics.fill(x + 26, y + 22, x + 52, y + 69, 0xff090b0e);
        graphics.outline(x + 25, y + 21, 28, 49, 0xff98a4b3);
        // The fraction is capped at 1 and scaled to 45 pixels with rounding, e.g. a quarter-full
        // tank gives round(11.25) = 11.
        double fraction = Math.min(1.0D, menu.amount() / (double) ExpanseTankBlockEntity.CAPACITY);
        int height = (int) Math.round(45.0D * fraction);
        // Amounts below 1/90 of capacity round to 0 pixels and draw no bar. A bar is drawn upward
        // from y 68 inside the well.
        if (height > 0) {
            // An empty fluid with a nonzero amount falls back to a fixed color, while a fluid's
            // own color is forced fully opaque.
            int color = menu.fluid().isEmpty() ? 0xff6ba8ff : 0xff000000 | PumpTargeting.primaryColor(menu.fluid().getFluid());
            graphics.fill(x + 27, y + 68 - height, x + 51, y + 68, color);
        }

        // A 22 × 22 frame at 78, 38 sits beside the bucket label drawn at 106, 44.
        graphics.fill(x + 78, y + 38, x + 100, y + 60, 0xff0e1116);
        graphics.outline(x + 78, y + 38, 22, 22, 0xffaab2bd);
        graphics.fill(x + AUTO_X, y + AUTO_Y, x + AUTO_X + AUTO_W, y + AUTO_Y + AUTO_H,
                menu.autoOutput() ? 0xff4c7654 : 0xff343941);
        graphics.outline(x + AUTO_X, y + AUTO_Y, AUTO_W, AUTO_H, 0xff9da8b5);
        graphics.fill(x + VOID_X, y + VOID_Y, x + VOID_X + VOID_W, y + VOID_Y + VOID_H, 0xff7a3030);
        graphics.outline(x + VOID_X, y + VOID_Y, VOID_W, VOID_H, 0xffd49797);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The superclass labels are kept here, and the tank's own texts are added at GUI-local
        // positions.
        super.extractLabels(graphics, mouseX, mouseY);
        Component fluid = menu.fluid().isEmpty() ? Component.translatable("screen.fluidexpanse.machine.empty") : menu.fluid().getHoverName();
        graphics.text(font, fluid, 61, 18, 0xffe4e8ee, false);
        // Integer division by 1000 shows whole buckets only, e.g. 1999 shows 1.
        graphics.text(font, Component.translatable("screen.fluidexpanse.machine.buckets", menu.amount() / 1000), 61, 28, 0xffb8c0cc, false);
        graphics.text(font, Component.translatable("screen.fluidexpanse.machine.void_short"), 138, 61, 0xffffffff, false);
        graphics.text(font, Component.translatable("screen.fluidexpanse.tank.bucket_slot"), 106, 44, 0xffb8c0cc, false);
        graphics.text(font, Component.translatable(menu.autoOutput() ? "screen.fluidexpanse.tank.auto_output_on" : "screen.fluidexpanse.tank.auto_output_off"),
                AUTO_X + 6, AUTO_Y + 3, 0xffffffff, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int localX = (int) event.x() - leftPos;
            int localY = (int) event.y() - topPos;
            // The bounds are half-open, the same as for the void check below.
            if (localX >= AUTO_X && localX < AUTO_X + AUTO_W && localY >= AUTO_Y && localY < AUTO_Y + AUTO_H) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ExpanseTankMenu.BUTTON_AUTO_OUTPUT);
                return true;
            }
            if (localX >= VOID_X && localX < VOID_X + VOID_W && localY >= VOID_Y && localY < VOID_Y + VOID_H) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ExpanseTankMenu.BUTTON_VOID);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
