// Stand-in for Minecraft's GuiGraphicsExtractor: records the fills, outlines, text, blits, items and entities a GUI asks to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    public enum Kind { FILL, OUTLINE, TEXT, BLIT, ITEM, ENTITY }

    /** One recorded draw in screen coordinates (the current translation applied). */
    public record Draw(Kind kind, int x1, int y1, int x2, int y2, int color, @Nullable String text, @Nullable Object subject) {
    }

    private record Rect(int x1, int y1, int x2, int y2) {
        boolean overlaps(int ax1, int ay1, int ax2, int ay2) {
            return ax1 < x2 && ax2 > x1 && ay1 < y2 && ay2 > y1;
        }

        Rect intersect(Rect other) {
            return new Rect(Math.max(x1, other.x1), Math.max(y1, other.y1), Math.min(x2, other.x2), Math.min(y2, other.y2));
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final List<Draw> draws = new ArrayList<>();
    private final Deque<Rect> scissors = new ArrayDeque<>();
    private final Deque<int[]> translations = new ArrayDeque<>();
    private int offsetX;
    private int offsetY;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Saves the current translation (the stand-in's pose stack is a 2D offset). */
    public void pushPose() {
        translations.push(new int[] {offsetX, offsetY});
    }

    public void popPose() {
        int[] saved = translations.pop();
        offsetX = saved[0];
        offsetY = saved[1];
    }

    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rect rect = new Rect(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
        scissors.push(scissors.isEmpty() ? rect : scissors.peek().intersect(rect));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    private void record(Kind kind, int x1, int y1, int x2, int y2, int color, @Nullable String text, @Nullable Object subject) {
        int ax1 = Math.min(x1, x2) + offsetX;
        int ay1 = Math.min(y1, y2) + offsetY;
        int ax2 = Math.max(x1, x2) + offsetX;
        int ay2 = Math.max(y1, y2) + offsetY;
        // Anything wholly outside the active scissor is clipped away.
        if (!scissors.isEmpty() && !scissors.peek().overlaps(ax1, ay1, ax2, ay2)) {
            return;
        }
        // A draw that only partly overlaps the scissor is kept with its full rectangle in this
        // stub, whereas the game clips it to the scissor edges.
        draws.add(new Draw(kind, ax1, ay1, ax2, ay2, color, text, subject));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, x1, y1, x2, y2, color, null, null);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record(Kind.OUTLINE, x, y, x + width, y + height, color, null, null);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // As in the game, text whose colour has a zero alpha byte is not drawn.
        if (color >>> 24 == 0) {
            return;
        }
        record(Kind.TEXT, x, y, x + font.width(text), y + font.lineHeight, color, text, shadow);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        centeredText(font, text.text(), x, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // The u, v and texture size arguments are ignored here, so only the target rectangle, the
        // texture id and the pipeline are recorded.
        record(Kind.BLIT, x, y, x + width, y + height, 0xFFFFFFFF, texture.toString(), pipeline);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(Kind.ITEM, x, y, x + 16, y + 16, 0xFFFFFFFF, null, stack);
        }
    }

    public void entity(LivingEntity entity, int x1, int y1, int x2, int y2, int scale) {
        record(Kind.ENTITY, x1, y1, x2, y2, scale, null, entity);
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }

    /** The text of every recorded text draw, in order. */
    public List<String> texts() {
        return draws.stream().filter(draw -> draw.kind() == Kind.TEXT).map(Draw::text).toList();
    }
}
