/*
 * Lets the player pick a measuring-tape mode (abbey, castle, tower or custom) and a width, depth
 * and height, then saves them when the screen closes. The mode starts from the stored selection at
 * construction, and init builds four mode buttons, three size fields filled from the stored sizes
 * and two closing buttons. refresh greys out the chosen mode's button and makes the size fields
 * editable only in custom mode. onClose parses each field through TapeSelection.parseSize with the
 * stored size as fallback and stores all four values; the release button clears the pinned preview
 * first.
 */
package com.lorrinex.fluidexpanse.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MeasuringTapeScreen extends Screen {
    private static final int FIELD_WIDTH = 54;
    /**
     * Rows step by 24 pixels: mode buttons at top, labels at top + 26, fields at top + 38 and
     * closing buttons at top + 72; init and extractRenderState must agree on these offsets.
     */
    private static final int ROW = 24;
    private TapeSelection.Mode mode = TapeSelection.mode();
    private EditBox widthBox;
    private EditBox depthBox;
    private EditBox heightBox;
    private Button abbeyButton;
    private Button castleButton;
    private Button towerButton;
    private Button customButton;

    public static void open() {
        Minecraft.getInstance().setScreen(new MeasuringTapeScreen());
    }

    public MeasuringTapeScreen() {
        super(Component.translatable("screen.fluidexpanse.tape.title"));
    }

    @Override
    protected void init() {
        int centre = this.width / 2;
        int top = this.height / 2 - 58;
        // Four 72-pixel buttons start at centre - 150, - 74, + 2 and + 78, leaving 4-pixel gaps
        // across 300 pixels.
        this.abbeyButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.tape.abbey"),
                        button -> choose(TapeSelection.Mode.ABBEY))
                .bounds(centre - 150, top, 72, 20).build());
        this.castleButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.tape.castle"),
                        button -> choose(TapeSelection.Mode.CASTLE))
                .bounds(centre - 74, top, 72, 20).build());
        this.towerButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.tape.tower"),
                        button -> choose(TapeSelection.Mode.TOWER))
                .bounds(centre + 2, top, 72, 20).build());
        this.customButton = addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.tape.custom"),
                        button -> choose(TapeSelection.Mode.CUSTOM))
                .bounds(centre + 78, top, 72, 20).build());

        // The fields show the stored sizes even in a preset mode, where refresh locks them.
        this.widthBox = sizeField(centre - 150, top + ROW + 14, TapeSelection.width(), "screen.fluidexpanse.tape.width");
        this.depthBox = sizeField(centre - 48, top + ROW + 14, TapeSelection.depth(), "screen.fluidexpanse.tape.depth");
        this.heightBox = sizeField(centre + 54, top + ROW + 14, TapeSelection.height(), "screen.fluidexpanse.tape.height");
        addRenderableWidget(Button.builder(Component.translatable("screen.fluidexpanse.tape.release"), button -> {
                    // onClose still runs after clearing, so release keeps the chosen mode and
                    // sizes.
                    PinnedPreview.clear();
                    onClose();
                })
                .bounds(centre - 150, top + ROW * 3, 146, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(centre + 4, top + ROW * 3, 146, 20).build());
        // Sets button states and field editability for the starting mode; it needs every button
        // and field assigned first.
        refresh();
    }

    private EditBox sizeField(int x, int y, int value, String hint) {
        EditBox box = addRenderableWidget(new EditBox(this.font, x, y, FIELD_WIDTH, 18, Component.translatable(hint)));
        box.setHint(Component.translatable(hint));
        box.setValue(Integer.toString(value));
        // At most three digits; an empty field passes the filter and reaches parseSize, which is
        // given the stored size as fallback.
        box.setFilter(text -> text.chars().allMatch(Character::isDigit) && text.length() <= 3);
        return box;
    }

    private void choose(TapeSelection.Mode chosen) {
        this.mode = chosen;
        refresh();
    }

    private void refresh() {
        this.abbeyButton.active = this.mode != TapeSelection.Mode.ABBEY;
        this.castleButton.active = this.mode != TapeSelection.Mode.CASTLE;
        this.towerButton.active = this.mode != TapeSelection.Mode.TOWER;
        this.customButton.active = this.mode != TapeSelection.Mode.CUSTOM;
        boolean custom = this.mode == TapeSelection.Mode.CUSTOM;
        // In preset modes the fields are read-only, but onClose still parses and stores their
        // values.
        this.widthBox.setEditable(custom);
        this.depthBox.setEditable(custom);
        this.heightBox.setEditable(custom);
    }

    @Override
    public void onClose() {
        // The stored sizes serve as fallbacks, so a field that does not parse falls back to the
        // value it was filled with.
        TapeSelection.store(this.mode,
                TapeSelection.parseSize(this.widthBox.getValue(), TapeSelection.width()),
                TapeSelection.parseSize(this.depthBox.getValue(), TapeSelection.depth()),
                TapeSelection.parseSize(this.heightBox.getValue(), TapeSelection.height()));
        super.onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int centre = this.width / 2;
        int top = this.height / 2 - 58;
        // The panel runs from top - 34 to top + 102, 136 pixels, the height the outline repeats;
        // it is drawn before super so the widgets render over it.
        graphics.fill(centre - 160, top - 34, centre + 160, top + ROW * 3 + 30, 0xC0101014);
        graphics.outline(centre - 160, top - 34, 320, 136, 0xFF6A6A78);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, centre, top - 26, 0xFFFFFFFF);
        graphics.centeredText(this.font,
                Component.translatable("screen.fluidexpanse.tape.explain"),
                centre, top - 14, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("screen.fluidexpanse.tape.width"),
                centre - 150, top + ROW + 2, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("screen.fluidexpanse.tape.depth"),
                centre - 48, top + ROW + 2, 0xFFA0A0A0);
        // Each label sits 12 pixels above its field at the same x position.
        graphics.text(this.font, Component.translatable("screen.fluidexpanse.tape.height"),
                centre + 54, top + ROW + 2, 0xFFA0A0A0);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
