/*
 * Reacts to game events and a per-player tick to grant Harmony blessing effects, Lorrinex
 * dimension bonuses and the first Ender Dragon reward. Each post-tick runs applyBlessing and then
 * applyLorrinexBenefits, so where both grant the same effect the dimension pass runs second and
 * forces its own amplifier. Attribute modifiers are transient and keyed by fixed identifiers, so
 * adding skips an id already present and removal works by id alone. Target changes, incoming
 * damage and the every-fourth-tick look-at pass all share shouldBlockAggression, which feeds four
 * flags into HarmonyProtection.shouldBlock. Dark blessing handlers adjust pickups, looting, smite
 * damage and melee healing.
 */
package com.lorrinex.fluidexpanse.harmony;

import com.lorrinex.fluidexpanse.FluidExpanse;
import com.lorrinex.fluidexpanse.registry.ModContent;
import com.lorrinex.fluidexpanse.registry.ModTags;
import com.lorrinex.fluidexpanse.teleport.TeleportService;
import com.lorrinex.fluidexpanse.timelens.TimeLensService;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.TriState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.enchanting.EnchantedEntityLootEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Event handlers for the Harmony blessings, the Lorrinex dimension and the first dragon reward.
 * The handlers are instance methods, so the bus must be given INSTANCE rather than the class.
 */
public final class HarmonyEvents
{
    /**
     * The private constructor keeps this the only instance.
     */
    public static final HarmonyEvents INSTANCE = new HarmonyEvents();

    /**
     * Blessing effects last 400 ticks but effect() re-adds them only when missing or when the tick
     * count is a multiple of 100, so a kept effect has roughly 300 or more ticks left after each
     * refresh.
     */
    static final int EFFECT_REFRESH_TICKS = 100;
    static final int EFFECT_DURATION_TICKS = 400;
    /**
     * Default amplifier for the two-argument dimensionEffect overload, which only Resistance uses.
     */
    static final int LORRINEX_AMPLIFIER = 255;
    /**
     * Amplifiers are zero-based, so 3 is Speed IV, 2 is Jump Boost III and 1 is Haste II.
     */
    static final int LORRINEX_SPEED_AMPLIFIER = 3;
    static final int LORRINEX_JUMP_AMPLIFIER = 2;
    static final int LORRINEX_HASTE_AMPLIFIER = 1;
    /**
     * Dimension effects last only 40 ticks and are topped up below 20. They run out within two
     * seconds of leaving Lorrinex without any explicit removal.
     */
    static final int LORRINEX_EFFECT_DURATION_TICKS = 40;
    /**
     * Earth growth makes one bone meal attempt on every 20th tick, see shouldSpreadEarthGrowth.
     */
    static final int EARTH_GROWTH_INTERVAL_TICKS = 20;

    /**
     * Fixed ids let addModifier skip a modifier already present and let removeModifier take it off
     * without holding the instance.
     */
    private static final Identifier EARTH_KNOCKBACK = id("earth_knockback");

    /**
     * Shared with the Lorrinex pass, which removes it before adding its own submerged mining bonus
     * so the two 0.8 bonuses do not stack.
     */
    private static final Identifier WATER_MINING = id("water_mining");
    private static final Identifier LORRINEX_MINING_EFFICIENCY = id("lorrinex_mining_efficiency");
    private static final Identifier LORRINEX_BLOCK_BREAK_SPEED = id("lorrinex_block_break_speed");
    private static final Identifier LORRINEX_SUBMERGED_MINING = id("lorrinex_submerged_mining");
    private static final Identifier LORRINEX_WATER_MOVEMENT = id("lorrinex_water_movement");
    private static final Identifier LORRINEX_SNEAKING_SPEED = id("lorrinex_sneaking_speed");
    private static final Identifier LORRINEX_STEP_HEIGHT = id("lorrinex_step_height");
    private static final Identifier LORRINEX_BLOCK_RANGE = id("lorrinex_block_range");
    private static final Identifier LORRINEX_FLIGHT = id("lorrinex_flight");

    private static final Identifier LORRINEX_PATH_SPEED = id("lorrinex_path_speed");

    private HarmonyEvents()
    {
    }

    /**
     * A mob switching its target to a server player has the new target cleared when
     * shouldBlockAggression holds; other targets are left alone.
     */
    @SubscribeEvent
    public void onTargetChange(LivingChangeTargetEvent event)
    {
        if (!(event.getNewAboutToBeSetTarget() instanceof ServerPlayer player)) {
            return;
        }

        LivingEntity attacker = event.getEntity();

        if (shouldBlockAggression(attacker, player)) {
            event.setNewAboutToBeSetTarget(null);
        }
    }

    /**
     * The Dark smite bonus is applied first for every victim; only after that are server player
     * victims checked for cancellation.
     */
    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent event)
    {
        applyDarkSmite(event);

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        EnumSet<HarmonyBlessing> blessings = HarmonyAura.activeBlessings(player);

        // && binds tighter than ||, so Air cancels only fall damage and Fire cancels only fire
        // damage.
        if (blessings.contains(HarmonyBlessing.AIR) && event.getSource().is(DamageTypeTags.IS_FALL)
                || blessings.contains(HarmonyBlessing.FIRE) && event.getSource().is(DamageTypeTags.IS_FIRE)) {
            event.setCanceled(true);
            return;
        }

        // getEntity is the responsible entity, so damage from a blocked mob's projectile is
        // cancelled as well as its direct hits.
        if (event.getSource().getEntity() instanceof LivingEntity attacker && shouldBlockAggression(attacker, player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs after each player tick on whichever side fires the event; the time lens and look-at
     * pass are limited to server players.
     */
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event)
    {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            TimeLensService.keepNearOrigin(serverPlayer);
        }

        Player player = event.getEntity();
        // Blessings run before the dimension pass so dimensionEffect can replace a stronger
        // blessing effect with the Lorrinex level on the same tick.
        applyBlessing(player);
        applyLorrinexBenefits(player);
        HarmonyAura.showFullHarmony(player);

        // The 32-block mob scan runs only when tickCount is a multiple of 4.
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.tickCount % 4 == 0) {
            acknowledgePlayer(serverPlayer);
        }
    }

    private static void applyLorrinexBenefits(Player player)
    {
        // Path speed works in any dimension: ADD_MULTIPLIED_TOTAL with 0.5 multiplies final
        // movement speed by 1.5, e.g. 0.1 becomes 0.15.
        if (player.getBlockStateOn().is(Blocks.DIRT_PATH)) {
            addModifier(player, Attributes.MOVEMENT_SPEED, new AttributeModifier(LORRINEX_PATH_SPEED, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else {
            removeModifier(player, Attributes.MOVEMENT_SPEED, LORRINEX_PATH_SPEED);
        }

        // Outside Lorrinex every dimension modifier is removed each tick. The short dimension
        // effects are left to expire.
        if (!TeleportService.LORRINEX_LEVEL.equals(player.level().dimension())) {
            removeModifier(player, Attributes.MINING_EFFICIENCY, LORRINEX_MINING_EFFICIENCY);
            removeModifier(player, Attributes.BLOCK_BREAK_SPEED, LORRINEX_BLOCK_BREAK_SPEED);
            removeModifier(player, Attributes.SUBMERGED_MINING_SPEED, LORRINEX_SUBMERGED_MINING);
            removeModifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, LORRINEX_WATER_MOVEMENT);
            removeModifier(player, Attributes.SNEAKING_SPEED, LORRINEX_SNEAKING_SPEED);
            removeModifier(player, Attributes.STEP_HEIGHT, LORRINEX_STEP_HEIGHT);
            removeModifier(player, Attributes.BLOCK_INTERACTION_RANGE, LORRINEX_BLOCK_RANGE);
            removeModifier(player, NeoForgeMod.CREATIVE_FLIGHT, LORRINEX_FLIGHT);
            // Passing false still keeps flight for creative or spectator players, because
            // shouldGrantLorrinexFlight ORs in native flight.
            updateFlightPermission(player, false);

            return;
        }

        removeModifier(player, Attributes.MINING_EFFICIENCY, LORRINEX_MINING_EFFICIENCY);
        removeModifier(player, Attributes.BLOCK_BREAK_SPEED, LORRINEX_BLOCK_BREAK_SPEED);
        removeModifier(player, Attributes.BLOCK_INTERACTION_RANGE, LORRINEX_BLOCK_RANGE);
        dimensionEffect(player, MobEffects.SPEED, LORRINEX_SPEED_AMPLIFIER);
        dimensionEffect(player, MobEffects.JUMP_BOOST, LORRINEX_JUMP_AMPLIFIER);
        dimensionEffect(player, MobEffects.HASTE, LORRINEX_HASTE_AMPLIFIER);
        dimensionEffect(player, MobEffects.WATER_BREATHING, 0);
        dimensionEffect(player, MobEffects.DOLPHINS_GRACE, 0);
        dimensionEffect(player, MobEffects.CONDUIT_POWER, 0);
        dimensionEffect(player, MobEffects.NIGHT_VISION, 0);
        dimensionEffect(player, MobEffects.SLOW_FALLING, 0);
        dimensionEffect(player, MobEffects.FIRE_RESISTANCE, 0);
        // Resistance goes through the overload and gets LORRINEX_AMPLIFIER.
        dimensionEffect(player, MobEffects.RESISTANCE);
        // applyBlessing re-adds the Water modifier each tick while the blessing is active, and
        // this line takes it off again while in Lorrinex.
        removeModifier(player, Attributes.SUBMERGED_MINING_SPEED, WATER_MINING);
        addModifier(player, Attributes.SUBMERGED_MINING_SPEED, new AttributeModifier(LORRINEX_SUBMERGED_MINING, 0.8, AttributeModifier.Operation.ADD_VALUE));
        addModifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, new AttributeModifier(LORRINEX_WATER_MOVEMENT, 1.0, AttributeModifier.Operation.ADD_VALUE));
        addModifier(player, Attributes.SNEAKING_SPEED, new AttributeModifier(LORRINEX_SNEAKING_SPEED, 0.7, AttributeModifier.Operation.ADD_VALUE));
        // Step height 9.4 is added on top of the attribute's base value.
        addModifier(player, Attributes.STEP_HEIGHT, new AttributeModifier(LORRINEX_STEP_HEIGHT, 9.4, AttributeModifier.Operation.ADD_VALUE));
        // Flight is granted both through NeoForge's creative flight attribute and through the
        // abilities flag set next.
        addModifier(player, NeoForgeMod.CREATIVE_FLIGHT, new AttributeModifier(LORRINEX_FLIGHT, 1.0, AttributeModifier.Operation.ADD_VALUE));
        updateFlightPermission(player, true);
    }

    /**
     * Native flight is ORed in so leaving Lorrinex does not take flight from creative or spectator
     * players.
     */
    static boolean shouldGrantLorrinexFlight(boolean inLorrinex, boolean nativeFlight)
    {
        return inLorrinex || nativeFlight;
    }

    /**
     * Acts only when mayfly changes, so steady ticks resend nothing; revoking flight also clears
     * flying so an airborne player starts to fall, and a server player is sent updated abilities.
     */
    private static void updateFlightPermission(Player player, boolean inLorrinex)
    {
        boolean nativeFlight = player.isCreative() || player.isSpectator();
        boolean mayFly = shouldGrantLorrinexFlight(inLorrinex, nativeFlight);

        if (player.getAbilities().mayfly == mayFly) {
            return;
        }

        player.getAbilities().mayfly = mayFly;
        if (!mayFly) {
            player.getAbilities().flying = false;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.onUpdateAbilities();
        }
    }

    private static void dimensionEffect(Player player, Holder<MobEffect> effect)
    {
        dimensionEffect(player, effect, LORRINEX_AMPLIFIER);
    }

    /**
     * This forces the effect to exactly this amplifier. A stronger instance is removed first, for
     * example Earth's Haste 2 against Lorrinex's Haste 1. A weaker or missing instance is
     * replaced, and one nearly ended is topped up.
     */
    private static void dimensionEffect(Player player, Holder<MobEffect> effect, int amplifier)
    {
        MobEffectInstance current = player.getEffect(effect);

        if (current != null && current.getAmplifier() > amplifier) {
            player.removeEffect(effect);
            current = null;
        }

        // With a 40-tick duration and a top-up below 20 ticks, the effect is re-added about every
        // 20 ticks, e.g. added at 40 and re-added once it reaches 19; an infinite instance of
        // equal amplifier is kept.
        if (current == null
                || current.getAmplifier() < amplifier
                || !current.isInfiniteDuration() && current.getDuration() < 20) {
            // The flags make the effect ambient, with no particles and no icon.
            player.addEffect(new MobEffectInstance(effect, LORRINEX_EFFECT_DURATION_TICKS, amplifier, true, false, false));
        }
    }

    private static void applyBlessing(Player player)
    {
        EnumSet<HarmonyBlessing> blessings = HarmonyAura.activeBlessings(player);
        // Only Earth and Water add attribute modifiers, so only those are removed when their
        // blessing is inactive; effects are left to run out.
        if (!blessings.contains(HarmonyBlessing.EARTH)) {
            removeModifier(player, Attributes.KNOCKBACK_RESISTANCE, EARTH_KNOCKBACK);
        }
        if (!blessings.contains(HarmonyBlessing.WATER)) {
            removeModifier(player, Attributes.SUBMERGED_MINING_SPEED, WATER_MINING);
        }

        for (HarmonyBlessing blessing : blessings) {
            switch (blessing) {
                case AIR -> {
                    effect(player, MobEffects.SPEED, 1);
                    effect(player, MobEffects.JUMP_BOOST, 2);
                    effect(player, MobEffects.SLOW_FALLING, 0);
                }
                case WATER -> {
                    effect(player, MobEffects.WATER_BREATHING, 0);
                    effect(player, MobEffects.DOLPHINS_GRACE, 0);
                    effect(player, MobEffects.CONDUIT_POWER, 0);
                    addModifier(player, Attributes.SUBMERGED_MINING_SPEED,
                            new AttributeModifier(WATER_MINING, 0.8, AttributeModifier.Operation.ADD_VALUE));
                }
                case EARTH -> {
                    effect(player, MobEffects.HASTE, 2);
                    effect(player, MobEffects.RESISTANCE, 1);
                    spreadEarthGrowth(player);
                    addModifier(player, Attributes.KNOCKBACK_RESISTANCE,
                            new AttributeModifier(EARTH_KNOCKBACK, 1.0, AttributeModifier.Operation.ADD_VALUE));
                }
                case FIRE -> {
                    effect(player, MobEffects.FIRE_RESISTANCE, 0);
                    player.clearFire();
                    // In lava, horizontal velocity is multiplied by 1.6 each tick, e.g. 0.1
                    // becomes 0.16, and vertical velocity is left as it is.
                    if (player.isInLava()) {
                        var movement = player.getDeltaMovement();
                        player.setDeltaMovement(movement.x * 1.6, movement.y, movement.z * 1.6);
                    }
                }
                case LIGHT -> {
                    effect(player, MobEffects.NIGHT_VISION, 0);
                    effect(player, MobEffects.REGENERATION, 2);
                    effect(player, MobEffects.SATURATION, 0);
                    // Harmful effects are removed only on the server; toList collects them first
                    // so removeEffect does not change the active-effect collection while it is
                    // being streamed.
                    if (!player.level().isClientSide()) {
                        player.getActiveEffects().stream()
                                .filter(effect -> effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                                .map(MobEffectInstance::getEffect)
                                .toList()
                                .forEach(player::removeEffect);
                    }
                }
                // Amplifier 2 is Strength III.
                case DARK -> effect(player, MobEffects.STRENGTH, 2);
            }
        }
    }

    /**
     * With the Dark blessing, items that DarkVoid accepts are refused and their item entity
     * discarded, so they vanish instead of entering the inventory.
     */
    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Pre event)
    {
        if (HarmonyAura.hasBlessing(event.getPlayer(), HarmonyBlessing.DARK)
                && DarkVoid.accepts(event.getItemEntity().getItem())) {
            event.setCanPickup(TriState.FALSE);
            event.getItemEntity().discard();
        }
    }

    /**
     * For kills credited to a Dark-blessed server player, Looting is raised to at least 3 and a
     * higher level is kept, e.g. 1 becomes 3 while 5 stays 5.
     */
    @SubscribeEvent
    public void onDarkLooting(EnchantedEntityLootEvent event)
    {
        DamageSource source = event.getDamageSource();
        if (source == null || !(source.getEntity() instanceof ServerPlayer player)) return;
        if (!HarmonyAura.hasBlessing(player, HarmonyBlessing.DARK) || !event.getEnchantment().is(Enchantments.LOOTING)) return;
        event.setEnchantmentLevel(Math.max(3, event.getEnchantmentLevel()));
    }

    /**
     * The direct-entity check limits healing to hits the player dealt in person; a quarter of the
     * health damage is healed with a cap of 8, e.g. 12 damage heals 3 and 40 heals 8.
     */
    @SubscribeEvent
    public void onDarkMeleeDamage(LivingDamageEvent.Post event)
    {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (event.getSource().getDirectEntity() != player
                || !HarmonyAura.hasBlessing(player, HarmonyBlessing.DARK)
                || event.getHealthDamage() <= 0.0F) return;
        player.heal(Math.min(8.0F, event.getHealthDamage() * 0.25F));
    }

    /**
     * Adds 2.5 damage for each Smite level the main-hand item lacks below 5, on direct hits
     * against smite-sensitive mobs, e.g. Smite II adds 3 × 2.5 = 7.5 and Smite V or more adds
     * nothing.
     */
    private static void applyDarkSmite(LivingIncomingDamageEvent event)
    {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        if (event.getSource().getDirectEntity() != player
                || !event.getEntity().is(EntityTypeTags.SENSITIVE_TO_SMITE)
                || !HarmonyAura.hasBlessing(player, HarmonyBlessing.DARK)) return;
        var registry = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        var smite = registry.getOrThrow(Enchantments.SMITE);
        int missingLevels = Math.max(0, 5 - player.getMainHandItem().getEnchantmentLevel(smite));
        event.setAmount(event.getAmount() + missingLevels * 2.5F);
    }

    /**
     * Mobs within 32 blocks whose aggression toward the player is blocked turn to look at them,
     * with at most 30 degrees of yaw and pitch change per call.
     */
    private static void acknowledgePlayer(ServerPlayer player)
    {
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(32.0), entity -> shouldBlockAggression(entity, player))) {
            mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
        }
    }

    @SubscribeEvent
    public void onBlockDrops(BlockDropsEvent event)
    {
        // && binds tighter, so the handler continues only for a server player holding a tool who
        // is in Lorrinex or has the Light blessing.
        if (!(event.getBreaker() instanceof ServerPlayer player) || event.getTool().isEmpty()
                || !TeleportService.LORRINEX_LEVEL.equals(player.level().dimension())
                && !HarmonyAura.hasBlessing(player, HarmonyBlessing.LIGHT)) {
            return;
        }
        // A tool already at Fortune 3 or more keeps its normal drops; otherwise drops are
        // recomputed with an enchanted copy, so the player's own item is left unchanged.
        var registry = event.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        var fortune = registry.getOrThrow(Enchantments.FORTUNE);
        if (event.getTool().getEnchantmentLevel(fortune) >= 3) return;
        ItemStack fortunateTool = event.getTool().copy();
        fortunateTool.enchant(fortune, 3);
        var state = event.getState();
        var pos = event.getPos();
        List<ItemStack> drops = Block.getDrops(state, event.getLevel(), pos, event.getBlockEntity(), player, fortunateTool);
        // The original drops are replaced, and the new item entities spawn at the block centre.
        event.getDrops().clear();
        for (ItemStack drop : drops) {
            event.getDrops().add(new ItemEntity(
                    event.getLevel(), pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
    }

    /**
     * Adds the effect when it is missing or on a refresh tick, so a changed amplifier takes effect
     * only on those ticks.
     */
    private static void effect(Player player, Holder<MobEffect> effect, int amplifier)
    {
        if (!player.hasEffect(effect) || shouldRefreshEffect(player.tickCount)) {
            player.addEffect(new MobEffectInstance(effect, EFFECT_DURATION_TICKS, amplifier, true, false, false));
        }
    }

    /**
     * True every 100 ticks, e.g. at tick 300 but not at 301.
     */
    static boolean shouldRefreshEffect(int tickCount)
    {
        return tickCount % EFFECT_REFRESH_TICKS == 0;
    }

    /**
     * On every 20th server tick, picks a column with x and z offsets from -4 to 4, starting one
     * block above the player's block. It tries bone meal there and on up to three blocks below,
     * stopping at the first success and emitting level event 1505 with data 15. A fresh bone meal
     * stack is used, so nothing is taken from the player.
     */
    private static void spreadEarthGrowth(Player player)
    {
        if (!(player.level() instanceof ServerLevel level) || !shouldSpreadEarthGrowth(player.tickCount)) {
            return;
        }

        BlockPos start = player.blockPosition().offset(
                level.getRandom().nextInt(9) - 4,
                1,
                level.getRandom().nextInt(9) - 4
        );

        for (int down = 0; down < 4; down++) {
            BlockPos pos = start.below(down);
            if (BoneMealItem.applyBonemeal(new ItemStack(Items.BONE_MEAL), level, pos, player)) {
                level.levelEvent(1505, pos, 15);
                return;
            }
        }
    }

    static boolean shouldSpreadEarthGrowth(int tickCount)
    {
        return tickCount % EARTH_GROWTH_INTERVAL_TICKS == 0;
    }

    /**
     * Skips an attribute the player lacks and an id already present, so per-tick calls add the
     * modifier once; a new amount under the same id would not replace the old one.
     */
    private static void addModifier(Player player, Holder<Attribute> attribute, AttributeModifier modifier)
    {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null && instance.getModifier(modifier.id()) == null) {
            instance.addTransientModifier(modifier);
        }
    }

    /**
     * Called every tick, including when the modifier is not present; a missing attribute is
     * skipped.
     */
    private static void removeModifier(Player player, Holder<Attribute> attribute, Identifier id)
    {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }

    /**
     * Every modifier id lives in the fluidexpanse namespace.
     */
    private static Identifier id(String path)
    {
        return Identifier.fromNamespaceAndPath("fluidexpanse", path);
    }

    /**
     * Runs only on the server, for the Ender Dragon; the decision is logged whether or not a
     * reward is given.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event)
    {
        if (!(event.getEntity() instanceof EnderDragon dragon) || dragon.level().isClientSide()) {
            return;
        }

        EnderDragonFight fight = dragon.getDragonFight();
        ServerPlayer player = dragon.getKillCredit() instanceof ServerPlayer serverPlayer
                ? serverPlayer
                : null;
        // A dragon with no fight object never counts as a first kill.
        boolean first = fight != null && !fight.hasPreviouslyKilledDragon();
        boolean duplicate = player != null && HarmonyInventory.hasPearl(player);
        boolean award = HarmonyProtection.firstDragonReward(first,
                player != null,
                duplicate);
        FluidExpanse.LOGGER.info(
                "Harmony reward decision: first={}, creditedPlayer={}, duplicate={}, award={}",
                first,
                player != null,
                duplicate,
                award
        );
        if (!award) {
            return;
        }

        ItemStack reward = new ItemStack(ModContent.PEARL_OF_HARMONY.get());
        // A true award implies a credited player, so player is non-null here; if the inventory
        // cannot take the pearl it is dropped at the player.
        if (!player.addItem(reward)) {
            player.drop(reward, false);
        }
        player.sendSystemMessage(Component.translatable("message.fluidexpanse.harmony_reward"));
    }

    /**
     * Blocks only when the player's aura protects, SkyTrumpets.shouldDiscard marks the attacker,
     * the attacker lacks HARMONY_IMMUNE and its last attacker is not this player, so a mob the
     * player hits may fight back.
     */
    private static boolean shouldBlockAggression(LivingEntity attacker, ServerPlayer player)
    {
        return HarmonyProtection.shouldBlock(
                HarmonyAura.protects(player),
                SkyTrumpets.shouldDiscard(attacker),
                attacker.is(ModTags.HARMONY_IMMUNE),
                attacker.getLastHurtByMob() == player
        );
    }
}
