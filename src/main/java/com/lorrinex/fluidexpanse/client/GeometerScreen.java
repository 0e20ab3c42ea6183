/*
 * Lets the player pick a geometry shape, radius and thickness, shows a live block-count estimate,
 * and saves the choice when the screen closes. The shape starts from the stored selection when the
 * screen is constructed. Each field edit and each shape click re-parses both fields through
 * GeometerSelection, clamping them, and asks GeometryGuide for the count drawn in the panel.
 * Closing parses the fields the same way and stores the result, and the release button clears the
 * pinned preview before closing.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.geometry.GeometryGuide;
import com.lorrinex.fluidexpanse.geometry.GeometryShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class GeometerScreen extends Screen {
    /**
     * Vertical step between rows; init and extractRenderState both compute top as height / 2 - 66
     * from it, and they must stay in agreement so the panel lines up with the widgets.
     */
    private static final int ROW = 26;
    private GeometryShape shape = GeometerSelection.shape();
    private EditBox radiusBox;
    private EditBox thicknessBox;
    private Button horizontalButton;
    private Button verticalButton;
    private Button domeButton;
    /**
     * Last count from updateEstimate, drawn each frame; it is 0 until init runs the first
     * estimate.
     */
    private int estimatedBlocks;

    public static void open() {
        Minecraft.getInstance().setScreen(new GeometerScreen());
    }

    private GeometerScreen() {
        super(Component.translatable("screen.fluidexpanse.geometer.title"));
    }

    @Override
    protected void init() {
        int centre = this.width / 2;
        int top = this.height / 2 - (ROW * 2 + 14);
        // Three 96-pixel buttons at centre - 150, - 48 and + 54 leave 6-pixel gaps and span 300
        // pixels inside the 320-pixel panel.
        this.horizontalButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.geometer.horizontal"),
                        button -> choose(GeometryShape.HORIZONTAL_CIRCLE))
                .bounds(centre - 150, top, 96, 20).build());
        this.verticalButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.geometer.vertical"),
                        button -> choose(GeometryShape.VERTICAL_CIRCLE))
                .bounds(centre - 48, top, 96, 20).build());
        this.domeButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.geometer.dome"),
                        button -> choose(GeometryShape.DOME))
                .bounds(centre + 54, top, 96, 20).build());

        // Radius allows two digits and thickness one; the filter only limits typing, so a typed 60
        // is still cut to 48 by parseRadius.
        this.radiusBox = numberField(centre - 100, top + ROW + 15, 80,
                GeometerSelection.radius(), "screen.fluidexpanse.geometer.radius", 2);
        this.thicknessBox = numberField(centre + 20, top + ROW + 15, 80,
                GeometerSelection.thickness(), "screen.fluidexpanse.geometer.thickness", 1);
        // Responders are attached after numberField has set the initial values, so filling them
        // triggers no estimate; the updateEstimate call at the end of init computes the first one.
        this.radiusBox.setResponder(value -> updateEstimate());
        this.thicknessBox.setResponder(value -> updateEstimate());

        addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.geometer.release"),
                        button -> {
                            // onClose still runs afterwards and stores the fields, so release
                            // drops the pinned preview but keeps the settings.
                            GeometerPinnedPreview.clear();
                            onClose();
                        })
                .bounds(centre - 150, top + 52 + ROW, 146, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(centre + 4, top + 52 + ROW, 146, 20).build());
        // refresh touches all three shape buttons, so it must run after they are assigned.
        refresh();
        updateEstimate();
    }

    private EditBox numberField(int x, int y, int fieldWidth, int value, String hint, int maxLength) {
        EditBox box = addRenderableWidget(new EditBox(this.font, x, y, fieldWidth, 18,
                Component.translatable(hint)));
        box.setHint(Component.translatable(hint));
        box.setValue(Integer.toString(value));
        // allMatch is true on an empty string, so a field may be cleared; an empty value then
        // fails to parse and falls back to the stored setting.
        box.setFilter(text -> text.chars().allMatch(Character::isDigit) && text.length() <= maxLength);
        return box;
    }

    private void choose(GeometryShape chosen) {
        this.shape = chosen;
        refresh();
        updateEstimate();
    }

    private void refresh() {
        // The current shape's button is greyed out, which marks the selection and makes choosing
        // it again impossible.
        this.horizontalButton.active = this.shape != GeometryShape.HORIZONTAL_CIRCLE;
        this.verticalButton.active = this.shape != GeometryShape.VERTICAL_CIRCLE;
        this.domeButton.active = this.shape != GeometryShape.DOME;
    }

    private void updateEstimate() {
        // Guards against calls that come before init has built both fields.
        if (this.radiusBox == null || this.thicknessBox == null) {
            return;
        }
        int radius = GeometerSelection.parseRadius(this.radiusBox.getValue(), GeometerSelection.radius());
        // Thickness is clamped against the radius just parsed, not the stored one: radius "2" with
        // thickness "4" gives thickness 2.
        int thickness = GeometerSelection.parseThickness(this.thicknessBox.getValue(), GeometerSelection.thickness(), radius);
        this.estimatedBlocks = GeometryGuide.count(this.shape, radius, thickness);
    }

    @Override
    public void onClose() {
        // Same parsing as updateEstimate, so the stored values match the estimate last shown.
        int radius = GeometerSelection.parseRadius(this.radiusBox.getValue(), GeometerSelection.radius());
        int thickness = GeometerSelection.parseThickness(this.thicknessBox.getValue(), GeometerSelection.thickness(), radius);
        GeometerSelection.store(this.shape, radius, thickness);
        super.onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int centre = this.width / 2;
        int top = this.height / 2 - (ROW * 2 + 14);
        // The panel runs from top - 35 to top + 108, 143 pixels, the height the outline repeats;
        // it is drawn before super so the widgets render over it.
        graphics.fill(centre - 160, top - 35, centre + 160, top + 52 + ROW + 30, 0xC0101014);
        graphics.outline(centre - 160, top - 35, 320, 143, 0xFF6A6A78);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, centre, top - 27, 0xFFFFFFFF);
        graphics.centeredText(this.font,
                Component.translatable("screen.fluidexpanse.geometer.explain"),
                centre, top - 15, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("screen.fluidexpanse.geometer.radius"),
                centre - 100, top + ROW + 3, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("screen.fluidexpanse.geometer.thickness"),
                centre + 20, top + ROW + 3, 0xFFA0A0A0);
        // top + 64 puts the count between the fields (top + 41 to top + 59) and the closing
        // buttons at top + 78.
        graphics.centeredText(this.font,
                Component.translatable("screen.fluidexpanse.geometer.blocks", this.estimatedBlocks),
                centre, top + 52 + 12, 0xFF66DDFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
