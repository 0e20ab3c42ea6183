// Stand-in for Minecraft's FormattedText: a piece of text that can give its plain string (Component is one).
package net.minecraft.network.chat;

public interface FormattedText {
    FormattedText EMPTY = () -> "";

    String getString();
}
