// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text, kept as its plain string.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
