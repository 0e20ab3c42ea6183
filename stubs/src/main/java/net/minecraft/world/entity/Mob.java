// Stand-in for Minecraft's Mob: target (LivingChangeTargetEvent), persistence, look control, spawn finalizing, experience reward.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Holds a look control, a target set through a cancellable NeoForge event, and the spawn reason;
 * unlike Minecraft's Mob, it creates no goal selectors, navigation or move control.
 */
public abstract class Mob extends LivingEntity {
    protected int xpReward;
    protected final LookControl lookControl;
    private LivingEntity target;
    private boolean persistenceRequired;
    private EntitySpawnReason spawnReason;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTargetUnchecked() {
        return target;
    }

    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(
                new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET));
        if (!event.isCanceled()) {
            this.target = event.getNewAboutToBeSetTarget();
        }
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    /** Called once when the mob is spawned: remembers the reason and hands the group data back. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData groupData) {
        this.spawnReason = reason;
        return groupData;
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        // Minecraft adds a random bonus for worn equipment when xpReward is above zero; this stub
        // returns xpReward alone.
        return xpReward;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        lookControl.tick();
        if (target != null && (target.isRemoved() || !target.isAlive())) {
            setTarget(null);
        }
    }
}
