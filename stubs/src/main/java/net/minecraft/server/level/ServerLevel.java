// Stand-in for Minecraft's ServerLevel: a server-side level that generates chunks through its ChunkGenerator when first touched (structure starts, noise fill, biome decoration, ChunkEvent.Load) and ticks block entities, entities and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel, LevelData {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final long seed;
    private final ChunkGeneratorStructureState structureState;
    private final StructureManager structureManager;
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    /** Structure starts by chunk position, computed ahead of the chunks (structures reach up to 8 chunks). */
    private final Long2ObjectOpenHashMap<Map<Structure, StructureStart>> structureStarts = new Long2ObjectOpenHashMap<>();
    private static final int STRUCTURE_REACH = 8;
    /** Above zero while biome decoration runs: chunks touched then are filled but not decorated. */
    private int decorationDepth;
    private LevelData.@Nullable RespawnData respawnData;
    private @Nullable EnderDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, RandomState randomState, long seed,
                       int minY, int height) {
        super(dimension, server.registryAccess(), false, minY, height, generator.getSeaLevel());
        this.server = server;
        this.generator = generator;
        this.randomState = randomState;
        this.seed = seed;
        this.random.setSeed(seed ^ dimension.identifier().hashCode());
        this.structureManager = new StructureManager(this);
        this.structureState = generator.createState(server.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET), randomState, seed);
        if (dimension.equals(Level.END)) {
            this.dragonFight = new EnderDragonFight(this);
        }
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, RandomState randomState, long seed) {
        this(server, dimension, generator, randomState, seed, -64, 384);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    // --- chunk generation ---

    /**
     * First touch of a chunk: noise fill through the generator. Outside decoration the chunk is
     * then decorated (biome features by step) and ChunkEvent.Load fires.
     */
    @Override
    protected LevelChunk loadChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.pack(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
            chunk.setAllStarts(structureStartsAt(chunkX, chunkZ));
            addStructureReferences(chunk);
            generator.fillFromNoise(Blender.empty(), randomState, structureManager, chunk).join();
        }
        if (!chunk.isDecorated() && decorationDepth == 0) {
            chunk.setDecorated(true);
            decorationDepth++;
            try {
                generator.applyBiomeDecoration(this, chunk, structureManager);
            } finally {
                decorationDepth--;
            }
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    /** The structure starts of a chunk position, worked out once on a proto chunk through the generator. */
    private Map<Structure, StructureStart> structureStartsAt(int chunkX, int chunkZ) {
        long key = ChunkPos.pack(chunkX, chunkZ);
        Map<Structure, StructureStart> starts = structureStarts.get(key);
        if (starts == null) {
            ProtoChunk proto = new ProtoChunk(new ChunkPos(chunkX, chunkZ), this);
            generator.createStructures(registryAccess(), structureState, structureManager, proto, structureTemplates, dimension());
            starts = Map.copyOf(proto.getAllStarts());
            structureStarts.put(key, starts);
        }
        return starts;
    }

    /** Records, on the chunk, every start within reach whose box crosses the chunk's column. */
    private void addStructureReferences(LevelChunk chunk) {
        ChunkPos pos = chunk.getPos();
        BoundingBox column = new BoundingBox(pos.getMinBlockX(), getMinY(), pos.getMinBlockZ(), pos.getMaxBlockX(), getMaxY(), pos.getMaxBlockZ());
        for (int dx = -STRUCTURE_REACH; dx <= STRUCTURE_REACH; dx++) {
            for (int dz = -STRUCTURE_REACH; dz <= STRUCTURE_REACH; dz++) {
                for (Map.Entry<Structure, StructureStart> entry : structureStartsAt(pos.x() + dx, pos.z() + dz).entrySet()) {
                    StructureStart start = entry.getValue();
                    if (start.isValid() && start.getBoundingBox().intersects(column)) {
                        chunk.addReferenceForStructure(entry.getKey(), ChunkPos.pack(pos.x() + dx, pos.z() + dz));
                    }
                }
            }
        }
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return generator.getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, randomState.sampler());
    }

    // --- spawn ---

    @Override
    public LevelData.RespawnData getRespawnData() {
        if (respawnData == null) {
            int y = getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
            respawnData = LevelData.RespawnData.of(dimension(), new BlockPos(0, y, 0), 0.0F, 0.0F);
        }
        return respawnData;
    }

    // --- players and entities ---

    /** A player logging in: joins this level with the join event. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /** An entity arriving by teleport: joins without a fresh-spawn check. */
    public void addDuringTeleport(Entity entity) {
        addEntityWithoutEvent(entity);
    }

    /** An entity leaves this level by teleport (it stays alive, in its new level). */
    public void removeEntityForTeleport(Entity entity) {
        removeEntityImmediately(entity);
    }

    /** The player leaves this level at once (e.g. changing dimension), marked removed for that reason. */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        removeEntityImmediately(player);
        player.setRemoved(reason);
    }

    @Override
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return isInWorldBounds(pos);
    }

    // --- drops ---

    /**
     * Rolls the block's drops, posts BlockDropsEvent with them as item entities at the block's
     * centre, and adds them unless the event was cancelled.
     */
    public void spawnBlockDrops(BlockState state, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity breaker, ItemStack tool) {
        List<ItemStack> stacks = Block.getDrops(state, this, pos, blockEntity, breaker, tool);
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) continue;
            ItemEntity item = new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            item.setDefaultPickUpDelay();
            drops.add(item);
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(this, pos, state, blockEntity, drops, breaker, tool));
        if (!event.isCanceled()) {
            for (ItemEntity drop : event.getDrops()) {
                addFreshEntity(drop);
            }
        }
    }

    // --- effects ---

    private final List<ParticleOptions> sentParticles = new ArrayList<>();

    /** Particles are client visuals: each kind asked for is kept in order (sentParticles). Returns how many were asked for. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(particle);
        return count;
    }

    public List<ParticleOptions> sentParticles() {
        return sentParticles;
    }

    // --- ticking ---

    public void tick(BooleanSupplier haveTime) {
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
        tickBlockEntities();
        tickEntities();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
