// Stand-in for Minecraft's EditBox: a text field with cursor, max length, filter, responder, hint and editable flag.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;
    private Predicate<String> filter = text -> true;
    private @Nullable Consumer<String> responder;
    private @Nullable Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getValue() {
        return value;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    /** Replaces the whole text when the filter accepts it; the responder hears the change. */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    /** Inserts at the cursor, subject to max length and the filter. */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String inserted = text.length() > room ? text.substring(0, room) : text;
        String candidate = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        if (!filter.test(candidate)) {
            return;
        }
        value = candidate;
        cursorPos += inserted.length();
        onValueChange(value);
    }

    public void deleteChars(int count) {
        int start = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int end = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (start == end) {
            return;
        }
        String candidate = value.substring(0, start) + value.substring(end);
        if (!filter.test(candidate)) {
            return;
        }
        value = candidate;
        cursorPos = start;
        onValueChange(value);
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
        // The cursor always jumps to the end of the text here. Minecraft's EditBox places the
        // cursor at the clicked character.
        cursorPos = value.length();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || Character.isISOControl(event.codepoint())) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !isFocused()) {
            return false;
        }
        // Only Backspace, Delete, Left and Right are handled, and every other key returns false.
        // Minecraft's EditBox also handles Home, End, text selection, select-all and clipboard
        // shortcuts.
        switch (event.key()) {
            case KeyEvent.KEY_BACKSPACE -> {
                if (editable) {
                    deleteChars(-1);
                }
                return true;
            }
            case KeyEvent.KEY_DELETE -> {
                if (editable) {
                    deleteChars(1);
                }
                return true;
            }
            case KeyEvent.KEY_LEFT -> {
                cursorPos = Math.max(0, cursorPos - 1);
                return true;
            }
            case KeyEvent.KEY_RIGHT -> {
                cursorPos = Math.min(value.length(), cursorPos + 1);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        graphics.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, hint, getX() + 4, textY, 0xFF707070);
        } else {
            // Text is always drawn from its first character and cut at the box width, with no
            // cursor, selection or horizontal scrolling. Minecraft's EditBox scrolls to keep the
            // cursor visible and draws it.
            graphics.text(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, textY, editable ? 0xFFE0E0E0 : 0xFF707070);
        }
    }
}
