// Stand-in for Distant Horizons' IDhApiWorldGenerator: a generator DH asks for LOD chunk data.
package com.seibel.distanthorizons.api.interfaces.override.worldGenerator;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public interface IDhApiWorldGenerator extends AutoCloseable {
    CompletableFuture<Void> generateChunks(int chunkPosMinX, int chunkPosMinZ, int generationRequestChunkWidthCount,
            byte targetDataDetail, EDhApiDistantGeneratorMode generatorMode, ExecutorService worldGeneratorThreadPool,
            Consumer<Object[]> resultConsumer);

    /** True when DH should check the generator's output against its rules. */
    boolean runApiValidation();

    void preGeneratorTaskStart();

    @Override
    void close();
}
