package com.lorrinex.fluidexpanse;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import standin.StandInHost;

/** With none of JEI, Curios and Distant Horizons reported loaded, the mod starts and runs without loading their classes. */
class OptionalModsAbsentTest {
    @Test
    void theModRunsWithoutTouchingTheOptionalModsClasses() {
        MinecraftServer server = StandIn.server();
        // Without a pearl in the inventory every player tick asks whether Curios is loaded.
        StandIn.player(server);
        StandInHost.tick(server, 20);
        StandInHost.stop(server);
        ClassLoader loader = OptionalModsAbsentTest.class.getClassLoader();
        for (String pkg : List.of("mezz.jei.api", "com.lorrinex.fluidexpanse.compat.jei", "top.theillusivec4.curios.api",
                "com.seibel.distanthorizons.api", "com.seibel.distanthorizons.api.methods.events")) {
            assertNull(loader.getDefinedPackage(pkg), pkg);
        }
    }
}
