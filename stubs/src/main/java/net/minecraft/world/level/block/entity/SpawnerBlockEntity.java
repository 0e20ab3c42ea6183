// Stand-in for Minecraft's SpawnerBlockEntity: remembers an entity type and spawns a few of them near a close player every 10-40 s.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public class SpawnerBlockEntity extends BlockEntity {
    private static final int REQUIRED_PLAYER_RANGE = 16;
    private static final int SPAWN_COUNT = 4;
    private static final int SPAWN_RANGE = 4;
    private static final int MIN_DELAY = 200;
    private static final int MAX_DELAY = 800;

    private @Nullable EntityType<?> entityType;
    private int spawnDelay = 20;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.MOB_SPAWNER, pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityType = type;
        this.spawnDelay = MIN_DELAY + random.nextInt(MAX_DELAY - MIN_DELAY);
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Reads and writes the mob as a plain EntityId string in this stub, unlike Minecraft's
        // spawner, which keeps it inside SpawnData.
        this.entityType = input.getString("EntityId")
                .map(Identifier::tryParse)
                .filter(id -> id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id))
                .<EntityType<?>>map(BuiltInRegistries.ENTITY_TYPE::getValue)
                .orElse(null);
        this.spawnDelay = input.getIntOr("Delay", 20);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (entityType != null) {
            output.putString("EntityId", BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString());
        }
        output.putInt("Delay", spawnDelay);
    }

    /**
     * Does nothing in this stub, unlike Minecraft's spawner, whose client tick spins the displayed
     * mob and shows particles.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity spawner) {
        if (!(level instanceof ServerLevel serverLevel) || spawner.entityType == null || !spawner.isNearPlayer(serverLevel, pos)) {
            return;
        }
        if (spawner.spawnDelay > 0) {
            spawner.spawnDelay--;
            return;
        }
        // Unlike Minecraft's spawner, this stub has no cap on mobs of the same type already nearby
        // and checks no spawn rules or light, so it only needs a free collision box.
        RandomSource random = serverLevel.getRandom();
        for (int i = 0; i < SPAWN_COUNT; i++) {
            double x = pos.getX() + 0.5 + (random.nextDouble() - random.nextDouble()) * SPAWN_RANGE;
            double y = pos.getY() + random.nextInt(3) - 1;
            double z = pos.getZ() + 0.5 + (random.nextDouble() - random.nextDouble()) * SPAWN_RANGE;
            Entity entity = spawner.entityType.create(serverLevel, EntitySpawnReason.SPAWNER);
            if (entity == null) break;
            entity.snapTo(x, y, z, random.nextFloat() * 360.0F, 0.0F);
            if (serverLevel.noCollision(entity)) {
                serverLevel.addFreshEntity(entity);
            }
        }
        spawner.spawnDelay = MIN_DELAY + random.nextInt(MAX_DELAY - MIN_DELAY);
        spawner.setChanged();
    }

    private boolean isNearPlayer(ServerLevel level, BlockPos pos) {
        for (Player player : level.players()) {
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < REQUIRED_PLAYER_RANGE * REQUIRED_PLAYER_RANGE) {
                return true;
            }
        }
        return false;
    }
}
