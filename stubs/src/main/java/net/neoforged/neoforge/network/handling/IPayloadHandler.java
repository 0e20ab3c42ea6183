// Stand-in for NeoForge's IPayloadHandler: handles one decoded payload with its context.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
