// Stand-in for Minecraft's ClientInformation: the client settings a player joins with.
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static final int MAX_VIEW_DISTANCE = 32;

    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2);
    }
}
