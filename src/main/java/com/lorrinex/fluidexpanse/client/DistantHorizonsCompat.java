/*
 * Keeps Distant Horizons from generating or drawing distant terrain in three of this mod's
 * dimensions. register subscribes to three Distant Horizons events: when a level loads, an
 * excluded level gets a world generator override that produces nothing; before both normal and
 * deferred rendering, the render is cancelled in excluded levels, with vanilla fog forced on there
 * and that fog override cleared in every other level. isExcluded is the single test used by all
 * three handlers. Registration failures are only logged and never stop the game.
 */
package com.lorrinex.fluidexpanse.client;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.methods.events.DhApiEventRegister;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeDeferredRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeRenderEvent;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;
import com.seibel.distanthorizons.api.objects.DhApiResult;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public final class DistantHorizonsCompat {
    /**
     * Full ids, matched both exactly against the dimension name and as substrings of the Distant
     * Horizons identifier.
     */
    private static final Set<String> EXCLUDED_DIMENSIONS = Set.of(
            "fluidexpanse:lorrinex",
            "fluidexpanse:overworld_echo",
            "fluidexpanse:lorrinex_echo");
    /**
     * Bare paths, for dimension names reported without a namespace and for the namespace-plus-path
     * check on the wrapped level.
     */
    private static final Set<String> EXCLUDED_PATHS = Set.of("lorrinex", "overworld_echo", "lorrinex_echo");

    private DistantHorizonsCompat() {
    }

    public static void register() {
        DhApiResult<Void> levelResult = DhApiEventRegister.on(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent() {
            @Override
            public void onLevelLoad(DhApiEventParam<EventParam> event) {
                IDhApiLevelWrapper level = event.value.levelWrapper;
                // Levels that are not excluded keep Distant Horizons' normal generator.
                if (!isExcluded(level)) {
                    return;
                }
                DhApiResult<Void> result = DhApi.worldGenOverrides.registerWorldGeneratorOverride(
                        level,
                        NoWorldGenerator.INSTANCE);
                if (result.success) {
                    FluidExpanse.LOGGER.info("Disabled Distant Horizons world generation for Lorrinex");
                } else {
                    FluidExpanse.LOGGER.warn(
                            "Could not disable Distant Horizons generation for Lorrinex: {}",
                            result.message);
                }
            }
        });

        DhApiResult<Void> renderResult = DhApiEventRegister.on(DhApiBeforeRenderEvent.class, new DhApiBeforeRenderEvent() {
            @Override
            public void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event) {
                applyRenderExclusion(event);
            }
        });

        DhApiResult<Void> deferredResult = DhApiEventRegister.on(
                DhApiBeforeDeferredRenderEvent.class,
                new DhApiBeforeDeferredRenderEvent() {
                    @Override
                    public void beforeRender(DhApiCancelableEventParam<DhApiRenderParam> event) {
                        applyRenderExclusion(event);
                    }
                });

        // The three registrations are independent, so one combined warning lists every result
        // message even if only one of them failed.
        if (!levelResult.success || !renderResult.success || !deferredResult.success) {
            FluidExpanse.LOGGER.warn(
                    "Distant Horizons Lorrinex exclusion was not fully registered: level={}, render={}, deferred={}",
                    levelResult.message,
                    renderResult.message,
                    deferredResult.message);
        }
    }

    private static void applyRenderExclusion(DhApiCancelableEventParam<DhApiRenderParam> event) {
        boolean excluded = isExcluded(event.value.clientLevelWrapper);
        // When configs is null the render is still cancelled and only the fog change is skipped.
        IDhApiConfig configs = DhApi.Delayed.configs;
        if (excluded) {
            event.cancelEvent();
            if (configs != null) {
                configs.graphics().fog().enableVanillaFog().setValue(true);
            }
        } else if (configs != null) {
            configs.graphics().fog().enableVanillaFog().clearValue();
        }
    }

    /**
     * Three checks in order: the dimension name, then the wrapped game level's dimension id, then
     * a substring test on the Distant Horizons identifier; a null level is never excluded.
     */
    private static boolean isExcluded(IDhApiLevelWrapper level) {
        if (level == null) {
            return false;
        }
        String name = level.getDimensionName();
        if (name != null && (EXCLUDED_DIMENSIONS.contains(name) || EXCLUDED_PATHS.contains(name))) {
            return true;
        }
        // Any error while reading the wrapped game level is swallowed so the identifier check
        // below still gets a chance to run.
        try {
            if (level.getWrappedMcObject() instanceof Level mcLevel) {
                Identifier id = mcLevel.dimension().identifier();
                // The id must be in the fluidexpanse namespace, so another mod's dimension with
                // the same path is not excluded.
                return "fluidexpanse".equals(id.getNamespace()) && EXCLUDED_PATHS.contains(id.getPath());
            }
        } catch (Throwable ignored) {
        }
        String dhId = level.getDhIdentifier();
        // Substring matching catches identifiers that carry extra text around the dimension id.
        return dhId != null && EXCLUDED_DIMENSIONS.stream().anyMatch(dhId::contains);
    }

    /**
     * A world generator that generates nothing, installed for excluded levels in place of the
     * normal one.
     */
    private enum NoWorldGenerator implements IDhApiWorldGenerator {
        INSTANCE;

        @Override
        public CompletableFuture<Void> generateChunks(
                int minChunkX,
                int minChunkZ,
                int generationSize,
                byte targetDataDetail,
                EDhApiDistantGeneratorMode mode,
                ExecutorService executor,
                Consumer<Object[]> resultConsumer) {
            // Completes at once without calling resultConsumer, so no chunk data is ever delivered
            // for excluded levels.
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public boolean runApiValidation() {
            return false;
        }

        @Override
        public void preGeneratorTaskStart() {
        }

        @Override
        public void close() {
        }
    }
}
