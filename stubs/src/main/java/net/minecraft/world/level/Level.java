// Stand-in for Minecraft's Level: keeps blocks (in chunks), block entities and entities, with setBlock callbacks, game time and entity queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor, net.minecraft.client.renderer.block.BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int MAX_LEVEL_SIZE = 30_000_000;
    public static final int TICKS_PER_DAY = 24000;

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final int minY;
    private final int height;
    private final int seaLevel;
    protected final RandomSource random = RandomSource.create();
    protected final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private @Nullable DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, int minY, int height, int seaLevel) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.minY = minY;
        this.height = height;
        this.seaLevel = seaLevel;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public @Nullable MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        // Always an empty set in this stub, while the game reports the world's enabled feature
        // flags, vanilla included.
        return FeatureFlagSet.of();
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getSeaLevel() {
        return seaLevel;
    }

    // --- time and difficulty ---

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Moon brightness cycles through eight phases a day apart: full moon 1.0 down to new moon 0.0.
        int phase = (int) (Math.floorMod(dayTime / TICKS_PER_DAY, 8L));
        float moon = Math.abs(4 - phase) / 4.0F;
        // Inhabited time is always 0 and the difficulty stays normal, since the private field has
        // no setter; the game reads the chunk's inhabited time and the world's difficulty.
        return new DifficultyInstance(difficulty, dayTime, 0L, moon);
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    // --- chunks ---

    /** Makes the chunk the first time it is touched; a server level generates it through its chunk generator. */
    protected LevelChunk loadChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.pack(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
        }
        return chunk;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return loadChunk(chunkX, chunkZ);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.pack(chunkX, chunkZ));
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return isInsideBuildHeight(pos.getY())
                && pos.getX() >= -MAX_LEVEL_SIZE && pos.getZ() >= -MAX_LEVEL_SIZE
                && pos.getX() < MAX_LEVEL_SIZE && pos.getZ() < MAX_LEVEL_SIZE;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the bounds this stub gives plain air, while the game gives void air for any
        // height outside the build range.
        if (!isInWorldBounds(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (!isInWorldBounds(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (isInWorldBounds(pos)) getChunkAt(pos).addAndRegisterBlockEntity(blockEntity);
    }

    public void blockEntityChanged(BlockPos pos) {
        if (hasChunkAt(pos)) getChunkAt(pos).markUnsaved();
    }

    /**
     * Writes the state through the chunk (block entity and place/removal callbacks), then, by flags,
     * notifies the six neighbours of the change.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        if (isClientSide && isDebug()) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) return false;
        BlockState now = getBlockState(pos);
        // Only the client send and the neighbour notification follow here; the game also runs
        // shape, lighting and comparator updates, and recursionLeft there limits only the shape
        // updates, not the notification.
        if (now == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0) {
                sendBlockUpdated(pos, old, state, flags);
            }
            if ((flags & Block.UPDATE_NEIGHBORS) != 0 && recursionLeft > 0) {
                updateNeighborsAt(pos, old.getBlock());
            }
        }
        return true;
    }

    public boolean isDebug() {
        // Always false here, so the debug-world check in setBlock never refuses a change; the game
        // answers true in a debug world.
        return false;
    }

    /**
     * Replaces the block with its fluid (or air); with dropBlock the block's loot drops at the
     * position (BlockDropsEvent on a server level).
     */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // Unlike the game, no break level event (particles and sound) is sent before the drops.
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, net.minecraft.world.item.ItemStack.EMPTY);
        }
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (changed) {
            gameEvent(entity, GameEvent.BLOCK_DESTROY, pos);
        }
        return changed;
    }

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        // Neighbours are told at once, in Direction.values() order; the game queues them through
        // its neighbour updater in west, east, down, up, north, south order.
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.relative(direction), sourceBlock, pos);
        }
    }

    /** Tells the block at pos that a neighbour at sourcePos changed. */
    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (isClientSide || !hasChunkAt(pos) || !isInWorldBounds(pos)) return;
        BlockState state = getBlockState(pos);
        // sourcePos is ignored and the orientation is always null here, while the game passes the
        // update's orientation.
        state.handleNeighborChanged(this, pos, sourceBlock, null, false);
    }

    /** Sends the block change to clients; the stand-in has no connected clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        if (x < -MAX_LEVEL_SIZE || z < -MAX_LEVEL_SIZE || x >= MAX_LEVEL_SIZE || z >= MAX_LEVEL_SIZE) {
            return getSeaLevel() + 1;
        }
        // Where the chunk is not loaded the game returns the minimum Y; this stub creates the
        // chunk and reads its heightmap.
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z) + 1;
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        // Decided by the motion-blocking heightmap here; the game compares the sky light at the
        // position with the maximum light level.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    // --- redstone ---

    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        // Solid-render blocks relay direct power here; the game asks whether the block conducts
        // redstone, which is not the same test for every block.
        return state.isSolidRender() ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15) return best;
        }
        return best;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (hasSignal(pos.relative(direction), direction)) return true;
        }
        return false;
    }

    // --- entities ---

    /** Adds a new entity; a cancelled EntityJoinLevelEvent keeps it out. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        EntityJoinLevelEvent event = NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        if (event.isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** Stand-in: puts an entity in the list without the join event (teleports, re-adds). */
    public void addEntityWithoutEvent(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Stand-in: takes an entity out of the list at once (it left the level, e.g. by teleport). */
    public void removeEntityImmediately(Entity entity) {
        entities.remove(entity);
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    /** True when no solid block overlaps the entity's box. */
    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    public boolean noCollision(@Nullable Entity entity, AABB box) {
        AABB shrunk = box.deflate(1.0E-7);
        int minX = (int) Math.floor(shrunk.minX);
        int minY = (int) Math.floor(shrunk.minY);
        int minZ = (int) Math.floor(shrunk.minZ);
        int maxX = (int) Math.floor(shrunk.maxX);
        int maxY = (int) Math.floor(shrunk.maxY);
        int maxZ = (int) Math.floor(shrunk.maxZ);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.set(x, y, z);
                    // Any block that blocks motion fills its whole cube and the entity is unused;
                    // the game tests collision shapes, the world border and hard-collision
                    // entities such as boats.
                    if (getBlockState(pos).blocksMotion()) return false;
                }
            }
        }
        return true;
    }

    /** True when no live entity that blocks building stands in the block's space. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        if (!state.blocksMotion()) return true;
        // Any live entity in the full cube obstructs and the context is unused; the game tests the
        // collision shape against entities that block building, so item entities do not count
        // there.
        return getEntities(null, new AABB(pos), Entity::isAlive).isEmpty();
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        // Only the world bounds are checked; the game's server level also refuses players inside
        // spawn protection or beyond the world border.
        return isInWorldBounds(pos);
    }

    // --- capabilities ---

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // --- effects (sound, vibration and client visual events have no listener in the stand-in) ---

    @Override
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
    }

    // --- ticking ---

    /** Runs each live block entity's ticker, as its block hands it out for the current state. */
    protected void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : chunks.values()) {
            all.addAll(chunk.getBlockEntities().values());
        }
        for (BlockEntity blockEntity : all) {
            if (blockEntity.isRemoved()) continue;
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            // The ticker is asked of the block on every pass, in every stored chunk; the game
            // keeps ticker wrappers made when block entities are added and skips chunks that are
            // not ticking.
            if (state.getBlock() instanceof EntityBlock entityBlock && blockEntity.getType().isValid(state)) {
                tickOne(entityBlock, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    /** Lets each block the entity's box overlaps act on it (hoppers absorb items, fire burns...). */
    protected void applyInsideBlocks(Entity entity) {
        AABB box = entity.getBoundingBox().deflate(1.0E-5);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        InsideBlockEffectApplier applier = InsideBlockEffectApplier.immediate(entity);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    pos.set(x, y, z);
                    if (!hasChunkAt(pos)) continue;
                    BlockState state = getBlockState(pos);
                    if (!state.isAir()) {
                        state.entityInside(this, pos.immutable(), entity, applier, true);
                        if (entity.isRemoved()) return;
                    }
                }
            }
        }
    }

    /** Ticks every live entity (players included), then drops the removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                // Passengers are ticked here like any entity; the game skips them and ticks them
                // through their vehicle.
                entity.tick();
                if (!entity.isRemoved()) applyInsideBlocks(entity);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }
}
