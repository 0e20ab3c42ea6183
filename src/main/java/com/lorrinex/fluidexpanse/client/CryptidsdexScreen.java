/*
 * Shows a browsable bestiary one entry at a time, with the entry title and a live entity model on
 * the left, wrapped text lines on the right, and Previous, Next and Done buttons below. open
 * builds it from the archive stored on an item stack. openAll builds a live catalog of every
 * registered entity type that has default attributes, sorted by mod name and then by title, and
 * adds a search box. Filtering, selecting and init all refresh the buttons and rebuild the preview
 * entity. In live mode a successful preview also caches a fuller entry from
 * CryptidsdexLines.entryFor, which rendering then shows in place of the stub.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexArchive;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexEntry;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexLines;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class CryptidsdexScreen extends Screen {
    private static final int FRAME_COLOR = 0xEF102628;
    private static final int PANEL_COLOR = 0xE8173638;
    private static final int BORDER_COLOR = 0xFF4E8B87;
    private static final int TITLE_COLOR = 0xFF8DE1D5;
    private static final int TEXT_COLOR = 0xFFE5F3EF;
    private static final int MUTED_COLOR = 0xFFA3BCB6;
    /**
     * The full unfiltered list; entries is either this same list or a filtered subset of it.
     */
    private final List<CryptidsdexEntry> allEntries;
    /**
     * True only for openAll; it turns on the search box, the enrichment cache and the no-matches
     * message.
     */
    private final boolean liveCatalog;
    /**
     * Keyed by entity type id and filled lazily by createPreview; nothing here clears it, so
     * enrichment survives changes to the filter.
     */
    private final Map<Identifier, CryptidsdexEntry> enrichedEntries = new HashMap<>();
    /**
     * The list currently browsed; selected is always an index into this list, or 0 when it is
     * empty.
     */
    private List<CryptidsdexEntry> entries;
    /**
     * Kept so init, which runs again when the window is resized, can put the search text back.
     */
    private String query = "";
    private int selected;
    /**
     * Null when no model can be shown; for the player type it is the local player itself rather
     * than a new entity.
     */
    private LivingEntity preview;
    private Button previousButton;
    private Button nextButton;
    private EditBox searchBox;

    private CryptidsdexScreen(List<CryptidsdexEntry> entries, boolean liveCatalog) {
        super(Component.translatable("screen.fluidexpanse.cryptidsdex"));
        this.allEntries = entries;
        this.entries = entries;
        this.liveCatalog = liveCatalog;
    }

    public static void open(ItemStack stack) {
        CryptidsdexArchive archive = stack.getOrDefault(
            ModContent.CRYPTIDSDEX_ARCHIVE.get(),
            CryptidsdexArchive.EMPTY
        );
        // Uses the entries stored on the stack, or those of CryptidsdexArchive.EMPTY when the
        // stack has no archive component.
        Minecraft.getInstance().setScreen(new CryptidsdexScreen(archive.entries(), false));
    }

    public static void openAll() {
        List<CryptidsdexEntry> entries = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Skips entity types without a registered default attribute set, so only types with
            // attributes get an entry.
            if (!DefaultAttributes.hasSupplier(type)) {
                continue;
            }
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Each catalog entry starts as a stub holding one gray identity line with the mod's
            // display name and the full id; createPreview may later replace it with a fuller
            // entry.
            entries.add(new CryptidsdexEntry(id, type.getDescription().copy(), List.of(
                Component.translatable(
                        "cryptidsdex.identity",
                        CryptidsdexLines.modDisplayName(id.getNamespace()),
                        id.toString()
                )
                    .withStyle(ChatFormatting.GRAY)
            )));
        }
        // Sorts case-insensitively by mod display name and then by title, so all entries of one
        // mod stay together in alphabetical order.
        entries.sort(Comparator
            .comparing((CryptidsdexEntry entry) -> CryptidsdexLines.modDisplayName(entry.entityType().getNamespace()), String.CASE_INSENSITIVE_ORDER)
            .thenComparing(entry -> entry.title().getString(), String.CASE_INSENSITIVE_ORDER));
        Minecraft.getInstance().setScreen(new CryptidsdexScreen(entries, true));
    }

    @Override
    protected void init() {
        // The frame is at most 520 by 300 and shrinks on small windows to keep a 12-pixel side
        // margin, with its top never above y 12; extractRenderState repeats these formulas, so
        // both must change together.
        int frameWidth = Math.min(520, width - 24);
        int frameHeight = Math.min(300, height - 48);
        int frameLeft = (width - frameWidth) / 2;
        int frameTop = Math.max(12, (height - frameHeight) / 2 - 6);
        int buttonY = frameTop + frameHeight - 28;
        // Previous and Next just ask select for the neighbouring index; select ignores indexes
        // outside the list, so the ends do nothing.
        previousButton = addRenderableWidget(Button.builder(
            Component.translatable("screen.fluidexpanse.cryptidsdex.previous"),
            ignored -> select(selected - 1)
        ).bounds(frameLeft + 12, buttonY, 86, 20).build());
        nextButton = addRenderableWidget(Button.builder(
            Component.translatable("screen.fluidexpanse.cryptidsdex.next"),
            ignored -> select(selected + 1)
        ).bounds(frameLeft + frameWidth - 98, buttonY, 86, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), ignored -> onClose())
            .bounds(width / 2 - 45, buttonY, 90, 20)
            .build());
        // The search box exists only in the live catalog, so searchBox stays null for archive
        // screens.
        if (liveCatalog) {
            searchBox = addRenderableWidget(new EditBox(
                font,
                frameLeft + frameWidth - 152,
                frameTop + 6,
                140,
                16,
                Component.translatable("screen.fluidexpanse.cryptidsdex.search")
            ));
            searchBox.setHint(Component.translatable("screen.fluidexpanse.cryptidsdex.search"));
            // The text is restored before the responder is attached so that doing so does not run
            // applyFilter again and reset the selection to 0.
            searchBox.setValue(query);
            searchBox.setResponder(this::applyFilter);
        }
        // Must run after both buttons are created, since updateButtons writes to them.
        updateButtons();
        createPreview();
    }

    private void applyFilter(String value) {
        query = value;
        // The query is trimmed and lowercased, and a blank query shows every entry again.
        String needle = value.trim().toLowerCase(Locale.ROOT);
        entries = needle.isEmpty()
            ? allEntries
            : allEntries.stream().filter(entry -> matches(entry, needle)).toList();
        // Selection returns to the first match because the old index may lie beyond the new,
        // shorter list.
        selected = 0;
        updateButtons();
        createPreview();
    }

    /**
     * A needle matches on a substring of the title, of the full id such as "minecraft:zombie", or
     * of the mod display name.
     */
    private static boolean matches(CryptidsdexEntry entry, String needle) {
        return entry.title().getString().toLowerCase(Locale.ROOT).contains(needle)
            || entry.entityType().toString().toLowerCase(Locale.ROOT).contains(needle)
            || CryptidsdexLines.modDisplayName(entry.entityType().getNamespace()).toLowerCase(Locale.ROOT).contains(needle);
    }

    private void select(int index) {
        if (index < 0 || index >= entries.size()) {
            return;
        }
        selected = index;
        updateButtons();
        createPreview();
    }

    private void updateButtons() {
        // With an empty list both buttons are disabled, since 0 > 0 and 1 < 0 are both false.
        previousButton.active = selected > 0;
        nextButton.active = selected + 1 < entries.size();
    }

    private void createPreview() {
        // Cleared first so a failure, an unknown id or a non-living type never leaves the previous
        // entry's model on screen.
        preview = null;
        // No preview is made without a client level, because entity creation needs one.
        if (entries.isEmpty() || minecraft.level == null) {
            return;
        }
        try {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(entries.get(selected).entityType()).orElse(null);
            if (type == EntityType.PLAYER) {
                preview = minecraft.player;
            } else {
                // An unknown id leaves type null, and a created entity that is not a LivingEntity
                // is dropped, so preview stays null in both cases.
                Entity entity = type == null ? null : type.create(minecraft.level, EntitySpawnReason.COMMAND);
                if (entity instanceof LivingEntity living) {
                    preview = living;
                }
            }
            if (liveCatalog && preview != null) {
                // Enrichment is computed once per entity type and only when a preview exists,
                // because entryFor reads the preview entity.
                enrichedEntries.computeIfAbsent(entries.get(selected).entityType(), ignored -> CryptidsdexLines.entryFor(preview));
            }
        } catch (Throwable error) {
            FluidExpanse.LOGGER.debug("Could not create Cryptidsdex preview for {}", entries.get(selected).entityType(), error);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Same frame layout as init, so the panels line up with the buttons placed there.
        int frameWidth = Math.min(520, width - 24);
        int frameHeight = Math.min(300, height - 48);
        int left = (width - frameWidth) / 2;
        int top = Math.max(12, (height - frameHeight) / 2 - 6);
        int contentTop = top + 34;
        int contentBottom = top + frameHeight - 54;
        // The model panel takes two fifths of the frame but at least 116 pixels; a 520-wide frame
        // gives 208.
        int modelWidth = Math.max(116, frameWidth * 2 / 5);
        int divider = left + modelWidth;
        graphics.fill(left, top, left + frameWidth, top + frameHeight, FRAME_COLOR);
        graphics.outline(left, top, frameWidth, frameHeight, BORDER_COLOR);
        graphics.fill(left + 7, contentTop, divider - 5, contentBottom, PANEL_COLOR);
        graphics.outline(left + 7, contentTop, divider - left - 12, contentBottom - contentTop, BORDER_COLOR);
        graphics.fill(divider + 5, contentTop, left + frameWidth - 7, contentBottom, PANEL_COLOR);
        graphics.outline(divider + 5, contentTop, left + frameWidth - divider - 12, contentBottom - contentTop, BORDER_COLOR);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), width / 2, top + 11, TITLE_COLOR);
        if (entries.isEmpty()) {
            graphics.centeredText(
                font,
                Component.translatable(liveCatalog
                    ? "screen.fluidexpanse.cryptidsdex.no_matches"
                    : "screen.fluidexpanse.cryptidsdex.empty"),
                width / 2,
                top + frameHeight / 2 - 4,
                MUTED_COLOR
            );
        } else {
            CryptidsdexEntry stub = entries.get(selected);
            // Shows the enriched entry once it is cached and the archive or catalog stub until
            // then.
            CryptidsdexEntry entry = enrichedEntries.getOrDefault(stub.entityType(), stub);
            graphics.centeredText(
                font,
                font.split(entry.title().copy().withStyle(ChatFormatting.BOLD), modelWidth - 24).getFirst(),
                left + 7 + (modelWidth - 12) / 2,
                contentTop + 9,
                TEXT_COLOR
            );
            extractPreview(graphics, left + 12, contentTop + 24, divider - 10, contentBottom - 8, mouseX, mouseY);
            extractEntryText(graphics, entry, divider + 14, contentTop + 10, left + frameWidth - divider - 28, contentBottom);
            // The counter is 1-based over the filtered list, so "3 / 12" means index 2 of 12
            // matches.
            graphics.centeredText(font, Component.translatable(
                "screen.fluidexpanse.cryptidsdex.page",
                selected + 1,
                entries.size()
            ), width / 2, top + frameHeight - 43, MUTED_COLOR);
        }
        // Called last so the buttons and search box are drawn over the panels.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void extractPreview(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        if (preview == null) {
            graphics.centeredText(
                font,
                Component.translatable("screen.fluidexpanse.cryptidsdex.no_preview"),
                (x0 + x1) / 2,
                (y0 + y1) / 2,
                MUTED_COLOR
            );
            return;
        }
        // The scale fits the entity's larger bounding-box side into 72% of the smaller panel side,
        // clamped to 8 to 62; a panel of 180 gives 180*0.72/1.95 = 66 for a 1.95-high mob, clamped
        // to 62, and 129.6/16 = 8 for a 16-high one. The 0.3 floor stops tiny boxes from dividing
        // by almost zero.
        float largestDimension = Math.max(preview.getBbHeight(), preview.getBbWidth());
        int available = Math.min(x1 - x0, y1 - y0);
        int scale = Math.max(8, Math.min(62, (int) (available * 0.72F / Math.max(0.3F, largestDimension))));
        InventoryScreen.extractEntityInInventoryFollowsMouse(
            graphics,
            x0,
            y0,
            x1,
            y1,
            scale,
            0.0625F,
            mouseX,
            mouseY,
            preview
        );
    }

    private void extractEntryText(
        GuiGraphicsExtractor graphics,
        CryptidsdexEntry entry,
        int x,
        int y,
        int textWidth,
        int bottom
    ) {
        int lineY = y;
        // Scissoring clips the text to the right panel so a partly fitting line cannot spill past
        // its border.
        graphics.enableScissor(x, y, x + textWidth, bottom - 4);
        for (Component observation : entry.lines()) {
            for (var wrapped : font.split(observation, textWidth)) {
                // Stops at the first wrapped line that would cross bottom-4, disabling the scissor
                // before returning so every enable is matched by a disable.
                if (lineY + font.lineHeight > bottom - 4) {
                    graphics.disableScissor();
                    return;
                }
                graphics.text(font, wrapped, x, lineY, TEXT_COLOR);
                lineY += font.lineHeight + 1;
            }
            lineY += 5;
        }
        graphics.disableScissor();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
