// Stand-in for Minecraft's ComponentContents: the own text of a component (plain or translated), without style or siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text this content shows, translated through the current Language. */
    String resolve();
}
