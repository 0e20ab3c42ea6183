// Stand-in for Minecraft's Entity: id, UUID, type, level, position/rotation/motion, removal, tags, persistent data and attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    private EntityDimensions dimensions;
    private AABB bb;
    public int tickCount;
    public boolean hurtMarked;
    public double fallDistance;
    public boolean noPhysics;
    private boolean onGround;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private Component customName;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return type.is(tag);
    }

    public boolean is(Entity other) {
        return this == other;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- level ----

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- position and rotation ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 0.2, position.z);
    }

    public BlockState getBlockStateOn() {
        return level.getBlockState(getOnPos());
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        this.bb = dimensions.makeBoundingBox(position);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            this.position = new Vec3(x, y, z);
            this.blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    /** Moves the entity as the transition says, to another level when needed; returns the entity or null. */
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        if (isRemoved() || target == null) {
            return null;
        }
        if (target != level) {
            if (level instanceof ServerLevel current) {
                current.removeEntityForTeleport(this);
            }
            // This same object moves into the target level. For a non-player entity, Minecraft's
            // cross-level teleport creates a new entity there and removes this one with
            // CHANGED_DIMENSION, so callers there must use the returned entity.
            this.level = target;
            target.addDuringTeleport(this);
        }
        snapTo(transition.position(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored and the current rotation is used; Minecraft interpolates from
        // xRotO and yRotO toward the current rotation for any partialTick other than 1.
        return calculateViewVector(xRot, yRot);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0;
    }

    // ---- size ----

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getEyePosition(float partialTick) {
        // partialTick is ignored and the current eye position is returned; Minecraft interpolates
        // between the old position (xo, yo, zo) and the current one.
        return getEyePosition();
    }

    // ---- distances ----

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    // ---- fluids, fire, input ----

    public boolean isInLava() {
        return fluidAt(Fluids.LAVA);
    }

    private boolean fluidAt(net.minecraft.world.level.material.Fluid fluid) {
        if (level == null) {
            return false;
        }
        // This tests only the fluid in the block at the entity's own block position; Minecraft
        // instead reads the lava height that its fluid update measures over the whole bounding
        // box.
        FluidState state = level.getFluidState(blockPosition);
        return !state.isEmpty() && state.getType().isSame(fluid);
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Math.round(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
                && !source.isCreativePlayer();
    }

    // ---- ray trace ----

    /** Walks the look ray in small steps and returns the first block hit (fluid-only blocks only when asked). */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 look = getViewVector(partialTick);
        // The ray is sampled every 0.05 blocks, and any cell that is not air counts as a hit, with
        // the sample point as the location. Minecraft's pick runs a level clip against block
        // shapes, so it finds exact faces, passes through blocks whose shapes are empty, and does
        // not step past thin corners.
        double step = 0.05;
        BlockPos previous = BlockPos.containing(from.x, from.y, from.z);
        for (double travelled = 0.0; travelled <= distance; travelled += step) {
            Vec3 point = from.add(look.x * travelled, look.y * travelled, look.z * travelled);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (travelled > 0.0 && pos.equals(previous)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            FluidState fluid = state.getFluidState();
            boolean fluidOnly = !fluid.isEmpty() && state.getBlock() == fluid.createLegacyBlock().getBlock();
            if (!state.isAir() && (!fluidOnly || hitFluids)) {
                return new BlockHitResult(point, faceBetween(previous, pos, look), pos, false);
            }
            previous = pos;
        }
        Vec3 end = from.add(look.x * distance, look.y * distance, look.z * distance);
        return BlockHitResult.miss(end, Direction.getApproximateNearest(look.x, look.y, look.z), BlockPos.containing(end.x, end.y, end.z));
    }

    private static Direction faceBetween(BlockPos from, BlockPos to, Vec3 look) {
        int dx = from.getX() - to.getX();
        int dy = from.getY() - to.getY();
        int dz = from.getZ() - to.getZ();
        if (dy > 0 && dx == 0 && dz == 0) return Direction.UP;
        if (dy < 0 && dx == 0 && dz == 0) return Direction.DOWN;
        if (dx > 0 && dy == 0 && dz == 0) return Direction.EAST;
        if (dx < 0 && dy == 0 && dz == 0) return Direction.WEST;
        if (dz > 0 && dx == 0 && dy == 0) return Direction.SOUTH;
        if (dz < 0 && dx == 0 && dy == 0) return Direction.NORTH;
        return Direction.getApproximateNearest(-look.x, -look.y, -look.z);
    }

    // ---- damage ----

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    // ---- removal ----

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        // This only records the reason. Minecraft's setRemoved also notifies the level's entity
        // callback so the entity leaves the level, whereas here it stays wherever it is held.
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void unsetRemoved() {
        removalReason = null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    // ---- tags, persistent data, attachments ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this));
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    // ---- ticking ----

    /** One game tick: EntityTickEvent.Pre (may skip), the entity's own work, then EntityTickEvent.Post. */
    public void tick() {
        // The entity tick events are posted here by tick itself. NeoForge posts them from the
        // level around its call to tick, so here a subclass that overrides tick without calling
        // super skips them.
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this)).isCanceled()) {
            return;
        }
        baseTick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
    }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                // Burning only counts down here. In Minecraft a non-immune burning entity also
                // takes on-fire damage every 20 ticks.
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinY() - 64) {
            onBelowWorld();
        }
    }

    protected void onBelowWorld() {
        discard();
    }

    public void playerTouch(net.minecraft.world.entity.player.Player player) {
    }

    @Override
    public String toString() {
        String name = BuiltInRegistries.ENTITY_TYPE.getKey(type) == null ? "?" : BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
        return getClass().getSimpleName() + "[" + name + " #" + id + " at " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }
    }
}
