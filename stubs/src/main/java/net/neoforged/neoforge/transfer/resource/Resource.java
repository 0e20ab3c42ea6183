// Stand-in for NeoForge's Resource: an immutable kind of thing a handler stores (an item or fluid with components).
package net.neoforged.neoforge.transfer.resource;

public interface Resource {
    boolean isEmpty();
}
