/*
 * Runs a pump with two modes. In drain mode it turns connected fluid into dirt, 1000 units per
 * source block, and stores the fluid in its 256000-unit buffer. In fill mode it places source
 * blocks of its target fluid into an enclosed hole below itself, taking 1000 units each time.
 * serverTick sends each tick to tickDrain or tickFill. Each of these chooses a target (origin,
 * fluid, ceiling), builds a queue of positions through PumpTargeting, and works through a capped
 * number of them per tick. It also moves fluid to or from neighbouring fluid handlers. The tick
 * methods share the work queue, the target fields, the complete flag and status, and sync() pushes
 * each visible change to clients. Saving keeps mode, buffer and target but not the queue, which is
 * rebuilt on demand after loading.
 */
package com.lorrinex.fluidexpanse.block.entity;

import com.lorrinex.fluidexpanse.block.ExpansePumpBlock;
import com.lorrinex.fluidexpanse.config.FluidExpanseConfig;
import com.lorrinex.fluidexpanse.machine.PumpMode;
import com.lorrinex.fluidexpanse.machine.PumpStatus;
import com.lorrinex.fluidexpanse.machine.PumpTargeting;
import com.lorrinex.fluidexpanse.machine.SingleFluidStorage;
import com.lorrinex.fluidexpanse.menu.ExpansePumpMenu;
import com.lorrinex.fluidexpanse.registry.ModContent;

import java.util.ArrayDeque;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

public final class ExpansePumpBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Each drained or filled block moves exactly 1000 units, so a full buffer holds 256 blocks'
     * worth.
     */
    public static final int CAPACITY = 256000;
    private static final String BUFFER_KEY = "Buffer";
    private static final String MODE_KEY = "Mode";
    private static final String GHOST_KEY = "Ghost";
    private static final String TARGET_POS_KEY = "TargetPos";
    private static final String TARGET_FLUID_KEY = "TargetFluid";
    private static final String TARGET_CEILING_KEY = "TargetCeiling";
    private static final String COMPLETE_KEY = "Complete";

    private final SingleFluidStorage storage;
    /**
     * Positions still to drain or fill, taken from the front. The queue is never saved. It is
     * cleared on load and whenever a new target is chosen, and refilled by prepareDrainWork,
     * prepareFillWork or a drain rescan.
     */
    private final ArrayDeque<BlockPos> work = new ArrayDeque<>();

    private PumpMode mode = PumpMode.DRAIN;
    private PumpStatus status = PumpStatus.IDLE;
    private boolean ghostEnabled;
    /**
     * Once set, both tick methods only report DONE. The flag is cleared only by resetTarget or by
     * loading a saved false.
     */
    private boolean complete;
    /**
     * Null means no target has been chosen. In drain mode this holds the nearest fluid found; in
     * fill mode, the nearest hole.
     */
    private @Nullable BlockPos targetOrigin;
    private FluidResource targetFluid = FluidResource.EMPTY;
    /**
     * In drain mode this is the origin's Y and is only exposed through targetCeiling(). In fill
     * mode it is one below the pump and bounds every hole search.
     */
    private int targetCeiling;
    /**
     * Fallback preview colour used while no target fluid is set; setTargetFluid, resetTarget and
     * loading all restore it in that case.
     */
    private int previewColor = 7055615;

    public ExpansePumpBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.EXPANSE_PUMP_BLOCK_ENTITY.get(), pos, state);
        // The buffer reports changes through storageChanged. Its acceptsFluid filter lets it take
        // any fluid while no target fluid is set, and only that fluid afterwards.
        this.storage = new SingleFluidStorage(
                CAPACITY,
                this::storageChanged,
                this::acceptsFluid);
    }

    public SingleFluidStorage storage() {
        return storage;
    }

    public PumpMode mode() {
        return mode;
    }

    public PumpStatus status() {
        return status;
    }

    public boolean ghostEnabled() {
        return ghostEnabled;
    }

    /**
     * Read from the block state, so it follows the block's POWERED property rather than any field
     * here.
     */
    public boolean powered() {
        return getBlockState().getValue(ExpansePumpBlock.POWERED);
    }

    public @Nullable BlockPos targetOrigin() {
        return targetOrigin;
    }

    public int targetCeiling() {
        return targetCeiling;
    }

    public FluidResource targetFluid() {
        return targetFluid;
    }

    public int previewColor() {
        return previewColor;
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            ExpansePumpBlockEntity pump) {
        // Powered is read from the state passed in by the ticker, not from the entity.
        if (pump.mode == PumpMode.DRAIN) {
            pump.tickDrain(state.getValue(ExpansePumpBlock.POWERED));
        } else {
            pump.tickFill(state.getValue(ExpansePumpBlock.POWERED));
        }
    }

    private void tickDrain(boolean powered) {
        if (powered) {
            // Pushing before the complete check means a finished pump keeps emptying its buffer
            // into neighbours while powered.
            pushToNeighbors();
        }

        if (this.complete) {
            setStatus(PumpStatus.DONE);
            return;
        }

        // Only look for a target while powered or while the ghost preview is shown
        if ((powered || this.ghostEnabled) && this.targetOrigin == null && !selectDrainTarget()) {
            return;
        }

        if (!powered) {
            // Unpowered pumps never drain. They report READY if a target is held (for example from
            // the ghost preview) and IDLE otherwise.
            setStatus(this.targetOrigin == null ? PumpStatus.IDLE : PumpStatus.READY);
            return;
        }

        // A buffer holding anything other than the target fluid blocks all draining until it is
        // pushed out or voided.
        if (!this.storage.isEmpty() && !this.storage.resource().equals(this.targetFluid)) {
            setStatus(PumpStatus.WRONG_FLUID);
            return;
        }

        // Building the queue can fail with TARGET_TOO_LARGE, which is then left as the status.
        if (this.work.isEmpty() && !prepareDrainWork()) {
            return;
        }

        int changed = 0;
        // Only blocks that drainBlock actually changed count toward the limit. Positions it skips,
        // such as ones that no longer hold the fluid, do not count, so one tick may pop more
        // positions than the limit.
        int blocksPerTick = FluidExpanseConfig.pumpBlocksPerTick();
        while (changed < blocksPerTick && !this.work.isEmpty()) {
            BlockPos next = this.work.removeFirst();
            if (drainBlock(next)) {
                changed++;
            }
            // drainBlock sets BUFFER_FULL when the buffer cannot take a full 1000. The position
            // goes back to the front so the same block is retried after the next push to
            // neighbours. A BUFFER_FULL left from an earlier tick counts only while the buffer
            // still lacks room for 1000.
            if (this.status == PumpStatus.BUFFER_FULL && this.storage.amount() > CAPACITY - 1000) {
                this.work.addFirst(next);
                break;
            }
        }

        // DRAINING is set only when something changed; otherwise the status from this tick's
        // checks stays.
        if (changed > 0) {
            setStatus(PumpStatus.DRAINING);
        }
        // This second push moves out the fluid drained in this tick.
        pushToNeighbors();

        if (this.work.isEmpty()) {
            // An empty queue does not mean the body is gone, because fluid may have flowed back
            // in. finishOrRescanDrain decides.
            finishOrRescanDrain();
        }
    }

    private void tickFill(boolean powered) {
        if (this.complete) {
            setStatus(PumpStatus.DONE);
            return;
        }

        // Fill mode needs a fluid before it can search for holes: first the buffer's fluid,
        // otherwise the first fluid a neighbour holds.
        if (this.targetFluid.isEmpty()) {
            if (!this.storage.isEmpty()) {
                setTargetFluid(this.storage.resource());
            } else {
                discoverAdjacentFluid();
            }
        }

        // Only look for a target while powered or while the ghost preview is shown
        if ((powered || this.ghostEnabled) && this.targetOrigin == null && !selectFillTarget()) {
            return;
        }

        if (!powered) {
            setStatus(this.targetOrigin == null ? PumpStatus.IDLE : PumpStatus.READY);
            return;
        }

        // Pulling comes before the buffer checks so that fluid arriving this tick can be placed at
        // once. pullFromNeighbors also sets the target fluid if none is set yet.
        pullFromNeighbors();

        if (this.storage.isEmpty()) {
            setStatus(PumpStatus.BUFFER_EMPTY);
            return;
        }
        if (!this.storage.resource().equals(this.targetFluid)) {
            setStatus(PumpStatus.WRONG_FLUID);
            return;
        }

        // prepareFillWork may itself set complete and DONE when no fillable hole remains.
        if (this.work.isEmpty() && !prepareFillWork()) {
            return;
        }

        int changed = 0;
        int blocksPerTick = FluidExpanseConfig.pumpBlocksPerTick();
        while (changed < blocksPerTick && !this.work.isEmpty()) {
            BlockPos next = this.work.removeFirst();
            if (fillBlock(next)) {
                changed++;
            }
            // fillBlock sets BUFFER_EMPTY when fewer than 1000 could be extracted. The position is
            // requeued at the front and retried once more fluid is pulled in. A BUFFER_EMPTY left
            // from an earlier tick counts only while the buffer still holds less than 1000.
            if (this.status == PumpStatus.BUFFER_EMPTY && this.storage.amount() < 1000) {
                this.work.addFirst(next);
                break;
            }
        }

        if (changed > 0) {
            setStatus(PumpStatus.FILLING);
        }
        // Unlike draining, filling ends as soon as the queue empties; there is no rescan. A fluid
        // with no block to place (NO_TARGET from fillBlock) fills nothing and is not marked done.
        if (this.work.isEmpty() && this.status != PumpStatus.NO_TARGET) {
            this.complete = true;
            setStatus(PumpStatus.DONE);
            sync();
        }
    }

    /**
     * With no level it fails without touching status. Otherwise NO_TARGET is set when
     * PumpTargeting finds no fluid.
     */
    private boolean selectDrainTarget() {
        if (this.level == null) {
            return false;
        }

        Optional<BlockPos> nearest = PumpTargeting.nearestFluid(this.level, this.worldPosition);
        if (nearest.isEmpty()) {
            setStatus(PumpStatus.NO_TARGET);
            return false;
        }

        this.targetOrigin = nearest.get();
        // The target fluid comes from the source found at the origin. Setting it also updates the
        // preview colour and syncs.
        setTargetFluid(FluidResource.of(PumpTargeting.sourceAt(this.level, this.targetOrigin)));
        this.targetCeiling = this.targetOrigin.getY();
        // Positions queued for an earlier target are dropped so they are not worked on under the
        // new one.
        this.work.clear();
        sync();
        return true;
    }

    private boolean selectFillTarget() {
        // An unknown target fluid is reported as BUFFER_EMPTY, because fill mode learns its fluid
        // from the buffer or from neighbours.
        if (this.level == null || this.targetFluid.isEmpty()) {
            setStatus(PumpStatus.BUFFER_EMPTY);
            return false;
        }

        // Example: a pump at Y 64 fills holes no higher than Y 63.
        this.targetCeiling = this.worldPosition.getY() - 1;
        Optional<BlockPos> nearest = PumpTargeting.nearestHole(
                this.level,
                this.worldPosition,
                this.targetCeiling,
                this.targetFluid.getFluid());
        if (nearest.isEmpty()) {
            setStatus(PumpStatus.NO_TARGET);
            return false;
        }

        this.targetOrigin = nearest.get();
        this.work.clear();
        sync();
        return true;
    }

    private boolean prepareDrainWork() {
        if (this.level == null || this.targetOrigin == null || this.targetFluid.isEmpty()) {
            return false;
        }

        // If the connected search does not finish, the body counts as too large and no queue is
        // built. Otherwise drainOrder arranges the blocks relative to the origin.
        PumpTargeting.Selection selection = PumpTargeting.connectedFluid(
                this.level,
                this.targetOrigin,
                this.targetFluid.getFluid());
        if (!selection.complete()) {
            setStatus(PumpStatus.TARGET_TOO_LARGE);
            return false;
        }
        this.work.addAll(PumpTargeting.drainOrder(selection.blocks(), this.targetOrigin));
        return true;
    }

    private boolean prepareFillWork() {
        if (this.level == null || this.targetOrigin == null || this.targetFluid.isEmpty()) {
            return false;
        }

        BlockPos seed = this.targetOrigin;
        // The original hole may already be filled. A new hole is then searched from the old origin
        // under the same ceiling; if none is found, filling is complete.
        if (!PumpTargeting.isFillable(this.level, seed)) {
            seed = PumpTargeting.nearestHole(
                    this.level,
                    this.targetOrigin,
                    this.targetCeiling,
                    this.targetFluid.getFluid()).orElse(null);
            if (seed == null) {
                this.complete = true;
                setStatus(PumpStatus.DONE);
                return false;
            }
        }

        PumpTargeting.Selection selection = PumpTargeting.enclosedHole(this.level, seed, this.targetCeiling);
        // An empty selection is treated the same as one that did not finish, so it also reports
        // TARGET_TOO_LARGE.
        if (!selection.complete() || selection.blocks().isEmpty()) {
            setStatus(PumpStatus.TARGET_TOO_LARGE);
            return false;
        }
        this.work.addAll(PumpTargeting.fillOrder(selection.blocks(), seed));
        return true;
    }

    private void finishOrRescanDrain() {
        if (this.level == null || this.targetOrigin == null || this.targetFluid.isEmpty()) {
            return;
        }
        // If the origin no longer holds the target fluid, the body is treated as fully drained.
        if (!PumpTargeting.isDirectFluidBlock(this.level, this.targetOrigin, this.targetFluid.getFluid())) {
            this.complete = true;
            setStatus(PumpStatus.DONE);
            sync();
            return;
        }

        // A rescan picks up fluid that spread back into drained spots. More than one block refills
        // the queue, and the next tick drains them.
        PumpTargeting.Selection selection = PumpTargeting.connectedFluid(
                this.level,
                this.targetOrigin,
                this.targetFluid.getFluid());
        if (!selection.complete()) {
            setStatus(PumpStatus.TARGET_TOO_LARGE);
        } else if (selection.blocks().size() > 1) {
            this.work.addAll(PumpTargeting.drainOrder(selection.blocks(), this.targetOrigin));
        } else {
            // With one block or fewer left, the origin itself is drained directly. If that fails,
            // for example because the buffer is full, the queue stays empty and this runs again
            // next tick.
            if (drainBlock(this.targetOrigin)) {
                this.complete = true;
                setStatus(PumpStatus.DONE);
                sync();
            }
        }
    }

    /**
     * Returns true only when the world changed. Skipped positions and a refused setBlock return
     * false.
     */
    private boolean drainBlock(BlockPos pos) {
        if (this.level == null || !PumpTargeting.isDirectFluidBlock(
                this.level,
                pos,
                this.targetFluid.getFluid())) {
            return false;
        }

        FluidState fluidState = this.level.getFluidState(pos);
        if (!fluidState.isSource()) {
            // Flowing (non-source) fluid is replaced with dirt without adding anything to the
            // buffer. These flags update clients and skip shape updates, and neighbours are not
            // notified.
            return this.level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }

        // The 1000-unit insert is committed only after setBlock succeeds. Closing the transaction
        // without a commit discards the insert, so a refused placement costs no fluid.
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = this.storage.insert(
                    0,
                    this.targetFluid,
                    1000,
                    transaction);
            // A partial insert counts as a failure; the block stays in place, and tickDrain
            // requeues it.
            if (inserted != 1000) {
                setStatus(PumpStatus.BUFFER_FULL);
                return false;
            }
            if (!this.level.setBlock(
                    pos,
                    Blocks.DIRT.defaultBlockState(),
                    Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) {
                return false;
            }
            transaction.commit();
            return true;
        }
    }

    private boolean fillBlock(BlockPos pos) {
        if (this.level == null || !PumpTargeting.isFillable(this.level, pos)
                || this.targetFluid.isEmpty()) {
            return false;
        }

        // A fluid with no placeable source block fails with NO_TARGET. tickFill uses that status
        // to avoid marking the work done.
        BlockState fluidBlock = PumpTargeting.sourceBlock(this.targetFluid.getFluid());
        if (fluidBlock.isAir() || fluidBlock.getFluidState().isEmpty()) {
            setStatus(PumpStatus.NO_TARGET);
            return false;
        }

        // The extract is committed only once the source block is placed, so a refused placement
        // keeps the fluid in the buffer.
        try (Transaction transaction = Transaction.openRoot()) {
            int extracted = this.storage.extract(
                    0,
                    this.targetFluid,
                    1000,
                    transaction);
            if (extracted != 1000) {
                setStatus(PumpStatus.BUFFER_EMPTY);
                return false;
            }
            // UPDATE_ALL also notifies neighbours, unlike the dirt placement when draining.
            if (!this.level.setBlock(pos, fluidBlock, Block.UPDATE_ALL)) {
                return false;
            }
            transaction.commit();
            return true;
        }
    }

    /**
     * Offers the buffer to each of the six neighbours, asking for the handler on the side that
     * faces this pump.
     */
    private void pushToNeighbors() {
        if (this.level == null || this.storage.isEmpty()) {
            return;
        }
        for (Direction direction : Direction.values()) {
            ResourceHandler<FluidResource> neighbor = this.level.getCapability(
                    Capabilities.Fluid.BLOCK,
                    this.worldPosition.relative(direction),
                    direction.getOpposite());
            // Skipping this pump's own storage avoids moving fluid from the buffer back into
            // itself.
            if (neighbor == null || neighbor == this.storage) {
                continue;
            }
            // The filter accepts only the fluid held at the call, up to the full capacity, and
            // runs outside any transaction.
            ResourceHandlerUtil.move(
                    this.storage,
                    neighbor,
                    this.storage.resource()::equals,
                    CAPACITY,
                    null);
            if (this.storage.isEmpty()) {
                return;
            }
        }
    }

    /**
     * Skipped when the buffer is already full; otherwise neighbours are drained in Direction order
     * until it fills.
     */
    private void pullFromNeighbors() {
        if (this.level == null || this.storage.amount() >= CAPACITY) {
            return;
        }
        for (Direction direction : Direction.values()) {
            ResourceHandler<FluidResource> neighbor = this.level.getCapability(
                    Capabilities.Fluid.BLOCK,
                    this.worldPosition.relative(direction),
                    direction.getOpposite());
            if (neighbor == null || neighbor == this.storage) {
                continue;
            }
            // The amount requested is the room left. Example: with 200000 stored, at most 56000 is
            // moved.
            int moved = ResourceHandlerUtil.move(
                    neighbor,
                    this.storage,
                    resource -> this.targetFluid.isEmpty() || this.targetFluid.equals(resource),
                    CAPACITY - this.storage.amount(),
                    null);
            // The first fluid pulled fixes the target fluid, so later neighbours can supply only
            // that fluid.
            if (moved > 0 && this.targetFluid.isEmpty()) {
                setTargetFluid(this.storage.resource());
            }
            if (this.storage.amount() >= CAPACITY) {
                return;
            }
        }
    }

    /**
     * Only inspects neighbours and moves no fluid. It stops at the first non-empty slot in the
     * order DOWN, UP, NORTH, SOUTH, WEST, EAST.
     */
    private void discoverAdjacentFluid() {
        if (this.level == null) {
            return;
        }
        for (Direction direction : Direction.values()) {
            ResourceHandler<FluidResource> neighbor = this.level.getCapability(
                    Capabilities.Fluid.BLOCK,
                    this.worldPosition.relative(direction),
                    direction.getOpposite());
            if (neighbor == null) {
                continue;
            }
            for (int index = 0; index < neighbor.size(); index++) {
                FluidResource resource = neighbor.getResource(index);
                if (!resource.isEmpty() && neighbor.getAmountAsLong(index) > 0) {
                    setTargetFluid(resource);
                    return;
                }
            }
        }
    }

    /**
     * Used as the buffer's insert filter, so the filter follows later changes to targetFluid.
     */
    private boolean acceptsFluid(FluidResource resource) {
        return this.targetFluid.isEmpty() || this.targetFluid.equals(resource);
    }

    private void setTargetFluid(FluidResource resource) {
        this.targetFluid = resource;
        // The preview colour always follows the target fluid, falling back to the default when the
        // target is empty.
        this.previewColor = resource.isEmpty()
                ? 7055615
                : PumpTargeting.primaryColor(resource.getFluid());
        sync();
    }

    public void toggleMode() {
        // Any mode change discards the target, the queue and the complete flag.
        this.mode = this.mode.next();
        resetTarget();
    }

    public void toggleGhost() {
        // While the ghost preview is on, both modes search for a target even without power.
        this.ghostEnabled = !this.ghostEnabled;
        sync();
    }

    public void voidContents() {
        if (!this.storage.isEmpty()) {
            this.storage.replaceWith(FluidStack.EMPTY);
        }
    }

    private void resetTarget() {
        this.work.clear();
        this.targetOrigin = null;
        // Fill mode keeps the fluid already in the buffer as its target; drain mode starts with no
        // fluid.
        this.targetFluid = this.mode == PumpMode.FILL && !this.storage.isEmpty()
                ? this.storage.resource()
                : FluidResource.EMPTY;
        this.previewColor = this.targetFluid.isEmpty()
                ? 7055615
                : PumpTargeting.primaryColor(this.targetFluid.getFluid());
        this.targetCeiling = 0;
        this.complete = false;
        // Assigned directly rather than through setStatus; the sync below sends it anyway.
        this.status = PumpStatus.IDLE;
        sync();
    }

    private void storageChanged() {
        setChanged();
        // In fill mode, the first fluid to reach an empty-target buffer becomes the target,
        // whichever path put it there.
        if (this.mode == PumpMode.FILL && this.targetFluid.isEmpty() && !this.storage.isEmpty()) {
            this.targetFluid = this.storage.resource();
            this.previewColor = PumpTargeting.primaryColor(this.targetFluid.getFluid());
        }
        // Skipped while the entity has no level yet, since sync sends nothing then.
        if (this.level != null) {
            sync();
        }
    }

    private void setStatus(PumpStatus status) {
        // Syncing only on a real change avoids sending a block update every tick.
        if (this.status != status) {
            this.status = status;
            sync();
        }
    }

    private void sync() {
        setChanged();
        if (this.level != null) {
            BlockState state = getBlockState();
            // sendBlockUpdated makes the level send this entity's update packet, built from
            // getUpdateTag, to clients.
            this.level.sendBlockUpdated(
                    this.worldPosition,
                    state,
                    state,
                    Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.storage.deserialize(input.childOrEmpty(BUFFER_KEY));
        this.mode = PumpMode.byOrdinal(input.getIntOr(MODE_KEY, 0));
        this.ghostEnabled = input.getBooleanOr(GHOST_KEY, false);
        // A missing position loads as null, so the pump searches again.
        this.targetOrigin = input.getLong(TARGET_POS_KEY).map(BlockPos::of).orElse(null);
        this.targetFluid = input.read(TARGET_FLUID_KEY, FluidResource.OPTIONAL_CODEC)
                .orElse(FluidResource.EMPTY);
        this.targetCeiling = input.getIntOr(TARGET_CEILING_KEY, 0);
        this.complete = input.getBooleanOr(COMPLETE_KEY, false);
        // The preview colour is not saved; it is rebuilt from the loaded fluid. Status is not
        // saved either and starts as IDLE.
        this.previewColor = this.targetFluid.isEmpty()
                ? 7055615
                : PumpTargeting.primaryColor(this.targetFluid.getFluid());
        // The queue is dropped and rebuilt on the next powered tick from the saved origin.
        this.work.clear();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        this.storage.serialize(output.child(BUFFER_KEY));
        output.putInt(MODE_KEY, this.mode.ordinal());
        output.putBoolean(GHOST_KEY, this.ghostEnabled);
        // Origin and fluid are written only when set, matching the defaults used when loading.
        if (this.targetOrigin != null) {
            output.putLong(TARGET_POS_KEY, this.targetOrigin.asLong());
        }
        if (!this.targetFluid.isEmpty()) {
            output.store(TARGET_FLUID_KEY, FluidResource.CODEC, this.targetFluid);
        }
        output.putInt(TARGET_CEILING_KEY, this.targetCeiling);
        output.putBoolean(COMPLETE_KEY, this.complete);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // When the block is placed from an item, the buffer takes a copy of the item's fluid
        // component, or empties if the item has none.
        this.storage.replaceWith(components.getOrDefault(
                ModContent.MACHINE_FLUID.get(),
                SimpleFluidContent.EMPTY).copy());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // When the block becomes an item, the buffer's contents go into the fluid component.
        components.set(
                ModContent.MACHINE_FLUID.get(),
                SimpleFluidContent.copyOf(this.storage.copyStack()));
    }

    @Override
    public void removeComponentsFromTag(ValueOutput output) {
        super.removeComponentsFromTag(output);
        // The buffer key is removed from the saved tag because the fluid component already carries
        // the contents.
        output.discard(BUFFER_KEY);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.fluidexpanse.expanse_pump");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ExpansePumpMenu(containerId, inventory, this);
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Writes only this pump's position for the client side of the menu.
        buffer.writeBlockPos(this.worldPosition);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive mode, ghost flag, buffer and target through the same fields
        // saveAdditional writes.
        return saveCustomOnly(registries);
    }
}
