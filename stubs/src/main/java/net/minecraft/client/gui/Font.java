// Stand-in for Minecraft's Font: fixed-width glyph metrics (6 px, space 4 px), width and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every non-space character is 6 wide in this stub, whereas the game reads each glyph's
     * advance from the loaded font.
     */
    public int width(char character) {
        return character == ' ' ? 4 : 6;
    }

    /**
     * This stub counts a section sign and its code letter as two ordinary characters, whereas the
     * game skips formatting codes when measuring text width.
     */
    public int width(String text) {
        int width = 0;
        for (int index = 0; index < text.length(); index++) {
            width += width(text.charAt(index));
        }
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Word-wraps to lines no wider than maxWidth; an over-long word is broken by characters. Never empty. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                for (char character : word.toCharArray()) {
                    if (!line.isEmpty() && width(line.toString() + character) > maxWidth) {
                        lines.add(FormattedCharSequence.forward(line.toString()));
                        line.setLength(0);
                    }
                    line.append(character);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        StringBuilder out = new StringBuilder();
        for (char character : text.toCharArray()) {
            if (width(out.toString() + character) > maxWidth) {
                break;
            }
            out.append(character);
        }
        return out.toString();
    }
}
