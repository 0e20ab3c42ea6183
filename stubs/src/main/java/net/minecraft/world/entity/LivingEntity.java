// Stand-in for Minecraft's LivingEntity: health, effects, attributes, equipment; hurt and death post NeoForge's events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected Brain<?> brain = new Brain<>(List.of());
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    private float yHeadRot;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(type)
                ? DefaultAttributes.getSupplier(type) : createLivingAttributes().build();
        this.attributes = new AttributeMap(supplier);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.GRAVITY)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.OXYGEN_BONUS)
                .add(Attributes.BURNING_TIME)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY)
                .add(Attributes.MOVEMENT_EFFICIENCY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // No LivingHealEvent is posted, unlike NeoForge's heal, so listeners can neither change
        // nor cancel healing here.
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public boolean isBaby() {
        return false;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    // ---- effects ----

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        return true;
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No MobEffectEvent.Applicable or MobEffectEvent.Added is posted here, unlike NeoForge, so
        // listeners cannot veto or observe new effects.
        if (!canBeAffected(instance)) {
            return false;
        }
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance);
            return true;
        }
        if (current.update(instance)) {
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, current.getAmplifier());
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance instance) {
        instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
        instance.getEffect().value().onEffectAdded(this, instance.getAmplifier());
        instance.onEffectStarted(this);
    }

    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) {
            return false;
        }
        removed.getEffect().value().removeAttributeModifiers(attributes);
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.tick(this)) {
                removeEffect(instance.getEffect());
            }
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The arm swung last (client input swings it); null until the first swing. */
    public @org.jspecify.annotations.Nullable InteractionHand swingingArm;

    public void swing(InteractionHand hand) {
        this.swingingArm = hand;
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    // ---- combat ----

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player, int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    /** Applies damage: LivingIncomingDamageEvent, fire resistance, armor, resistance, then LivingDamageEvent.Post; dies at zero. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) {
            return false;
        }
        float original = incoming.getAmount();
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        float damage = original;
        // Only these two damage types skip armor and Resistance. Minecraft uses the
        // bypasses_armor, bypasses_resistance and bypasses_effects damage type tags, which cover
        // more types, and it also reduces damage by protection enchantments.
        boolean bypasses = source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.FELL_OUT_OF_WORLD);
        if (!bypasses) {
            damage = damageAfterArmor(damage);
            MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
            if (resistance != null) {
                damage = Math.max(0.0F, damage * (1.0F - (resistance.getAmplifier() + 1) * 0.2F));
            }
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player player) {
                setLastHurtByPlayer(player, 100);
            }
        }
        // There is no hurt cooldown or absorption here, so every call takes its full damage from
        // health. Minecraft ignores a hit during the invulnerability window unless it exceeds the
        // last damage, and it drains absorption before health.
        float before = getHealth();
        if (damage > 0.0F) {
            setHealth(before - damage);
            hurtTime = 10;
        }
        float healthDamage = before - getHealth();
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, damage, healthDamage));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected float damageAfterArmor(float damage) {
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float breakdown = 2.0F + toughness / 4.0F;
        float effective = Math.max(0.0F, Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / breakdown)));
        return damage * (1.0F - effective / 25.0F);
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Death: LivingDeathEvent (cancellable), then drops through LivingDropsEvent and experience through LivingExperienceDropEvent. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        LivingEntity credit = getKillCredit();
        if (credit instanceof Player player && player != this) {
            player.awardStat(Stats.MOB_KILLS);
        }
        if (level() instanceof ServerLevel serverLevel) {
            dropAllDeathLoot(serverLevel, source);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : collectDeathLoot(level, source)) {
            if (!stack.isEmpty()) {
                ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack);
                item.setDefaultPickUpDelay();
                drops.add(item);
            }
        }
        LivingDropsEvent dropsEvent = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit));
        if (!dropsEvent.isCanceled()) {
            dropsEvent.getDrops().forEach(level::addFreshEntity);
        }
        dropExperience(level, source.getEntity());
    }

    /**
     * The items this entity leaves: its type's plain loot list (1-2 each, plus 0..Looting more, the level asked of
     * EnchantedEntityLootEvent as the loot's count function does), then its equipment.
     */
    protected List<ItemStack> collectDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemStack> loot = new ArrayList<>();
        int looting = 0;
        if (source.getEntity() instanceof LivingEntity attacker) {
            var enchantment = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                    .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.LOOTING);
            looting = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.enchanting.EnchantedEntityLootEvent(enchantment,
                    attacker.getMainHandItem().getEnchantmentLevel(enchantment), this, source)).getEnchantmentLevel();
        }
        for (Identifier id : getType().getLootItems()) {
            int bonus = looting > 0 ? random.nextInt(looting + 1) : 0;
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> loot.add(new ItemStack(item, 1 + random.nextInt(2) + bonus)));
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                // Every equipped stack is dropped in full; Minecraft's mobs drop equipment only
                // through per-slot drop chances.
                loot.add(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        return loot;
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
        boolean byPlayer = lastHurtByPlayerMemoryTime > 0 && lastHurtByPlayer != null;
        // The doMobLoot game rule is not consulted here, unlike Minecraft, which drops no
        // experience when that rule is off.
        if (isAlwaysExperienceDropper() || byPlayer && shouldDropExperience()) {
            int reward = getExperienceReward(level, killer);
            LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, reward));
            if (!event.isCanceled() && event.getDroppedExperience() > 0) {
                ExperienceOrb.award(level, position(), event.getDroppedExperience());
            }
        }
    }

    protected boolean isAlwaysExperienceDropper() {
        return false;
    }

    protected boolean shouldDropExperience() {
        return !isBaby();
    }

    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (lastHurtByPlayerMemoryTime > 0) {
            lastHurtByPlayerMemoryTime--;
        } else {
            lastHurtByPlayer = null;
        }
        if (!isDeadOrDying()) {
            tickEffects();
            // Here aiStep runs inside baseTick. Minecraft's LivingEntity calls aiStep from tick
            // after baseTick, so a subclass that overrides tick or baseTick sees a different order
            // here.
            aiStep();
        } else {
            tickDeath();
        }
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSources().fellOutOfWorld(), 4.0F);
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    public void aiStep() {
    }
}
