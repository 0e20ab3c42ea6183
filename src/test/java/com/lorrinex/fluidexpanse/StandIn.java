package com.lorrinex.fluidexpanse;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

import standin.StandInHost;

/** Test access to the stand-in host: the mod loaded once (client dist, which includes the server), a fresh server per test. */
public final class StandIn {
    private StandIn() {
    }

    public static StandInHost.LoadedMod mod() {
        return StandInHost.loadMod(Dist.CLIENT);
    }

    public static MinecraftServer server() {
        mod();
        return StandInHost.startServer(0L);
    }

    public static ServerPlayer player(MinecraftServer server) {
        return StandInHost.login(server, "Tester");
    }

}
