// Stand-in for Minecraft's Options: the key bindings and the render distance the client reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100);
    public final KeyMapping keyUse = new KeyMapping("key.use", -99);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", -98);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
    private int renderDistance = 12;
    private int serverRenderDistance;

    public int renderDistance() {
        return renderDistance;
    }

    public void setRenderDistance(int chunks) {
        this.renderDistance = Math.clamp(chunks, 2, 32);
    }

    public void setServerRenderDistance(int chunks) {
        this.serverRenderDistance = chunks;
    }

    /** The server's view distance caps the client's when one is set. */
    public int getEffectiveRenderDistance() {
        return serverRenderDistance > 0 ? Math.min(renderDistance, serverRenderDistance) : renderDistance;
    }
}
