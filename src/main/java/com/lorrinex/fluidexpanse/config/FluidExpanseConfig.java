/*
 * Declares the common config for fluid lakes, teleport, spawn protection, the Expanse Pump, ore
 * and vegetation generation, and surface structures. snapshot turns it into a Settings record: it
 * repairs inverted ranges, normalizes the id lists and empties any blacklist whose enable flag is
 * off, so consumers can use the record as it stands. Two pump getters read the live values
 * instead.
 */
package com.lorrinex.fluidexpanse.config;

import com.lorrinex.fluidexpanse.machine.PumpTargeting;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class FluidExpanseConfig {
    /**
     * Every define call must come before BUILDER.build() on SPEC. Static initializers run in
     * textual order, so a field added below SPEC would not be part of it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ENABLE_FLUID_BLACKLIST = BUILDER
            .comment("Enable filtering through fluidBlacklist.")
            .define("enableFluidBlacklist", true);
    /**
     * Each entry must pass validIdentifier, so entries that are not Strings or do not parse as an
     * Identifier fail config validation.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_BLACKLIST = BUILDER
            .comment("Fluid registry ids that may not generate.")
            .defineListAllowEmpty("fluidBlacklist",
                    List.of("justdynathings:instability"), () -> "", FluidExpanseConfig::validIdentifier);
    /**
     * Unlike the blacklist, the whitelist has no enable flag, and snapshot always normalizes and
     * returns it.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_WHITELIST = BUILDER
            .comment("When non-empty, only these fluids may generate.")
            .defineListAllowEmpty("fluidWhitelist", List.of(), () -> "", FluidExpanseConfig::validIdentifier);
    private static final ModConfigSpec.IntValue LAKE_MIN_RADIUS = BUILDER
            .defineInRange("lakeMinRadius", 20, 8, 96);
    /**
     * Both lake radii share the range 8..96 and may be set inverted. snapshot raises the max to at
     * least the min, so min 50 with max 30 yields 50..50.
     */
    private static final ModConfigSpec.IntValue LAKE_MAX_RADIUS = BUILDER
            .defineInRange("lakeMaxRadius", 80, 8, 96);
    private static final ModConfigSpec.IntValue LAKE_COVERAGE_PERCENT = BUILDER
            .comment("Approximate long-distance fluid surface coverage.")
            .defineInRange("lakeCoveragePercent", 35, 5, 70);
    private static final ModConfigSpec.IntValue TELEPORT_COOLDOWN_TICKS = BUILDER
            .defineInRange("teleportCooldownTicks", 100, 0, 12000);
    private static final ModConfigSpec.BooleanValue CREATE_SAFETY_PLATFORM = BUILDER
            .define("createSafetyPlatform", true);
    private static final ModConfigSpec.IntValue SPAWN_PROTECTION_RADIUS = BUILDER
            .defineInRange("spawnProtectionRadius", 128, 0, 1024);
    /**
     * The upper bound comes from PumpTargeting.MAX_TARGET_RADIUS, so the configured radius cannot
     * exceed that constant.
     */
    private static final ModConfigSpec.IntValue PUMP_TARGET_RADIUS = BUILDER
            .comment("Maximum horizontal radius of one lake or hole selected by the Expanse Pump.")
            .defineInRange("pumpTargetRadius", 112, 16, PumpTargeting.MAX_TARGET_RADIUS);
    private static final ModConfigSpec.IntValue PUMP_BLOCKS_PER_TICK = BUILDER
            .comment("Maximum source blocks moved by one powered Expanse Pump each tick.")
            .defineInRange("pumpBlocksPerTick", 128, 1, 1024);

    private static final ModConfigSpec.BooleanValue ENABLE_ORE_BLACKLIST = BUILDER
            .comment("Enable filtering through oreBlacklist.")
            .define("enableOreBlacklist", true);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_BLACKLIST = BUILDER
            .defineListAllowEmpty("oreBlacklist", List.of(), () -> "", FluidExpanseConfig::validIdentifier);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_WHITELIST = BUILDER
            .defineListAllowEmpty("oreWhitelist", List.of(), () -> "", FluidExpanseConfig::validIdentifier);
    private static final ModConfigSpec.DoubleValue ORE_MULTIPLIER = BUILDER
            .defineInRange("oreMultiplier", 3.0, 0.1, 20.0);
    private static final ModConfigSpec.IntValue ORE_ATTEMPTS_PER_CHUNK = BUILDER
            .defineInRange("oreAttemptsPerChunk", 12, 1, 128);
    /**
     * Each Y bound accepts -63..63 on its own. snapshot orders them, so oreMinY 40 with oreMaxY
     * -10 becomes the range -10..40.
     */
    private static final ModConfigSpec.IntValue ORE_MIN_Y = BUILDER
            .defineInRange("oreMinY", -48, -63, 63);
    private static final ModConfigSpec.IntValue ORE_MAX_Y = BUILDER
            .defineInRange("oreMaxY", 52, -63, 63);

    private static final ModConfigSpec.BooleanValue ENABLE_VEGETATION_BLACKLIST = BUILDER
            .comment("Enable filtering through vegetationBlacklist.")
            .define("enableVegetationBlacklist", true);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> VEGETATION_BLACKLIST = BUILDER
            .defineListAllowEmpty("vegetationBlacklist", List.of(), () -> "", FluidExpanseConfig::validIdentifier);
    private static final ModConfigSpec.ConfigValue<List<? extends String>> VEGETATION_WHITELIST = BUILDER
            .defineListAllowEmpty("vegetationWhitelist", List.of(), () -> "", FluidExpanseConfig::validIdentifier);
    private static final ModConfigSpec.IntValue VEGETATION_GROVE_COVERAGE_PERCENT = BUILDER
            .comment("Approximate dry-land area containing mixed vegetation groves.")
            .defineInRange("vegetationGroveCoveragePercent", 45, 1, 80);
    private static final ModConfigSpec.IntValue SURFACE_STRUCTURE_CHANCE_PERCENT = BUILDER
            .comment("Percentage of Lorrinex structure starts shifted to the local surface.")
            .defineInRange("surfaceStructureChancePercent", 35, 0, 100);

    public static final ModConfigSpec SPEC = BUILDER.build();
    private FluidExpanseConfig() {}

    /**
     * Reads every value into one Settings record, so a consumer works from a single set of values
     * instead of querying each config entry separately.
     */
    public static Settings snapshot() {
        int minRadius = LAKE_MIN_RADIUS.getAsInt();
        int maxRadius = Math.max(minRadius, LAKE_MAX_RADIUS.getAsInt());
        int minY = Math.min(ORE_MIN_Y.getAsInt(), ORE_MAX_Y.getAsInt());
        int maxY = Math.max(ORE_MIN_Y.getAsInt(), ORE_MAX_Y.getAsInt());
        return new Settings(
                ENABLE_FLUID_BLACKLIST.getAsBoolean(),
                ENABLE_FLUID_BLACKLIST.getAsBoolean() ? normalized(FLUID_BLACKLIST.get()) : Set.of(), normalized(FLUID_WHITELIST.get()),
                minRadius, maxRadius, LAKE_COVERAGE_PERCENT.getAsInt(), TELEPORT_COOLDOWN_TICKS.getAsInt(),
                CREATE_SAFETY_PLATFORM.getAsBoolean(), SPAWN_PROTECTION_RADIUS.getAsInt(),
                PUMP_TARGET_RADIUS.getAsInt(), PUMP_BLOCKS_PER_TICK.getAsInt(),
                ENABLE_ORE_BLACKLIST.getAsBoolean(), ENABLE_ORE_BLACKLIST.getAsBoolean() ? normalized(ORE_BLACKLIST.get()) : Set.of(), normalized(ORE_WHITELIST.get()),
                ORE_MULTIPLIER.getAsDouble(), ORE_ATTEMPTS_PER_CHUNK.getAsInt(), minY, maxY,
                ENABLE_VEGETATION_BLACKLIST.getAsBoolean(),
                ENABLE_VEGETATION_BLACKLIST.getAsBoolean() ? normalized(VEGETATION_BLACKLIST.get()) : Set.of(), normalized(VEGETATION_WHITELIST.get()), VEGETATION_GROVE_COVERAGE_PERCENT.getAsInt(),
                SURFACE_STRUCTURE_CHANCE_PERCENT.getAsInt());
    }

    /**
     * Pattern matching rejects non-String values before parsing, and tryParse returns null instead
     * of throwing for a malformed id.
     */
    private static boolean validIdentifier(final Object value) {
        return value instanceof String text && Identifier.tryParse(text) != null;
    }

    /**
     * Drops entries that fail to parse, lowercases the rest, collapses duplicates and returns an
     * unmodifiable set. For example, ["minecraft:lava", "minecraft:lava", "bad id"] gives
     * {"minecraft:lava"}.
     */
    private static Set<String> normalized(final List<? extends String> values) {
        TreeSet<String> result = new TreeSet<>();
        for (String value : values) {
            if (Identifier.tryParse(value) != null) result.add(value.toLowerCase(Locale.ROOT));
        }
        return Set.copyOf(result);
    }

    /**
     * Components follow the argument order used in snapshot. When built there, every Set field
     * comes from Set.copyOf or Set.of and cannot be modified.
     */
    public record Settings(
            boolean enableFluidBlacklist,
            Set<String> fluidBlacklist,
            Set<String> fluidWhitelist,
            int lakeMinRadius,
            int lakeMaxRadius,
            int lakeCoveragePercent,
            int teleportCooldownTicks,
            boolean createSafetyPlatform,
            int spawnProtectionRadius,
            int pumpTargetRadius,
            int pumpBlocksPerTick,
            boolean enableOreBlacklist,
            Set<String> oreBlacklist,
            Set<String> oreWhitelist,
            double oreMultiplier,
            int oreAttemptsPerChunk,
            int oreMinY,
            int oreMaxY,
            boolean enableVegetationBlacklist,
            Set<String> vegetationBlacklist,
            Set<String> vegetationWhitelist,
            int vegetationGroveCoveragePercent,
            int surfaceStructureChancePercent) {
    }

    /**
     * These bypass snapshot and read the current config value on each call.
     */
    public static int pumpTargetRadius() { return PUMP_TARGET_RADIUS.getAsInt(); }
    public static int pumpBlocksPerTick() { return PUMP_BLOCKS_PER_TICK.getAsInt(); }
}
