// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in name, registered under minecraft: ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    /**
     * Vanilla keeps the log-to-stripped-log map in AxeItem, not in Blocks. Here log() fills this
     * map and strippedOf reads it.
     */
    private static final Map<Block, Block> STRIPPED = new IdentityHashMap<>();

    // ---- air and fluids ----
    public static final Block AIR = register("air", standIn(spec().shape(Shapes.empty())), Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block CAVE_AIR = register("cave_air", standIn(spec().shape(Shapes.empty())), Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block VOID_AIR = register("void_air", standIn(spec().shape(Shapes.empty())), Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().randomTicks().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid());
    public static final Block BUBBLE_COLUMN = register("bubble_column", standIn(spec().shape(Shapes.empty()).fluid(() -> Fluids.WATER.getSource(false)).with(BlockStateProperties.DRAG)), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().noLootTable().pushReaction(PushReaction.DESTROY).liquid());
    public static final Block FIRE = register("fire", FireBlock::new, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY));
    public static final Block SOUL_FIRE = register("soul_fire", SoulFireBlock::new, Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).replaceable().noCollision().instabreak().lightLevel(s -> 10).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY));

    // ---- stone and terrain ----
    public static final Block STONE = register("stone", stone(1.5F, 6.0F));
    public static final Block GRANITE = register("granite", stone(1.5F, 6.0F));
    public static final Block DIORITE = register("diorite", stone(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", stone(1.5F, 6.0F));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", stone(1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", stone(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", stone(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", stone(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", stone(1.5F, 6.0F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", stone(1.5F, 6.0F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", stone(1.5F, 6.0F));
    public static final Block BRICKS = register("bricks", stone(2.0F, 6.0F).mapColor(MapColor.COLOR_RED));
    public static final Block BEDROCK = register("bedrock", Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, deepslate(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block INFESTED_DEEPSLATE = register("infested_deepslate", RotatedPillarBlock::new, deepslate(1.5F, 0.75F).sound(SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", deepslate(3.5F, 6.0F).sound(SoundType.POLISHED_DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_TILES));
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_TILES));
    public static final Block CHISELED_DEEPSLATE = register("chiseled_deepslate", deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block TUFF = register("tuff", stone(1.5F, 6.0F).mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.TUFF));
    public static final Block TUFF_BRICKS = register("tuff_bricks", stone(1.5F, 6.0F).mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.TUFF_BRICKS));
    public static final Block CALCITE = register("calcite", stone(0.75F, 0.75F).mapColor(MapColor.TERRACOTTA_WHITE).sound(SoundType.CALCITE));
    public static final Block BLACKSTONE = register("blackstone", stone(1.5F, 6.0F).mapColor(MapColor.COLOR_BLACK));
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone", stone(1.5F, 6.0F).mapColor(MapColor.COLOR_BLACK).sound(SoundType.GILDED_BLACKSTONE));
    public static final Block POLISHED_BASALT = register("polished_basalt", RotatedPillarBlock::new, stone(1.25F, 4.2F).mapColor(MapColor.COLOR_BLACK));
    public static final Block OBSIDIAN = register("obsidian", stone(50.0F, 1200.0F).mapColor(MapColor.COLOR_BLACK));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", stone(50.0F, 1200.0F).mapColor(MapColor.COLOR_BLACK).lightLevel(s -> 10));
    public static final Block QUARTZ_BLOCK = register("quartz_block", stone(0.8F, 0.8F).mapColor(MapColor.QUARTZ));
    /**
     * A plain Block here, so unlike vanilla's MagmaBlock it does not hurt entities standing on it.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", stone(0.5F, 0.5F).mapColor(MapColor.NETHER).lightLevel(s -> 3));
    public static final Block NETHERRACK = register("netherrack", stone(0.4F, 0.4F).mapColor(MapColor.NETHER));
    public static final Block END_STONE = register("end_stone", stone(3.0F, 9.0F).mapColor(MapColor.SAND));
    public static final Block SANDSTONE = register("sandstone", stone(0.8F, 0.8F).mapColor(MapColor.SAND));
    /**
     * The ores here are plain Blocks, unlike vanilla's experience-dropping ore blocks, so breaking
     * them yields no experience.
     */
    public static final Block COAL_ORE = register("coal_ore", stone(3.0F, 3.0F));
    public static final Block IRON_ORE = register("iron_ore", stone(3.0F, 3.0F));
    public static final Block GOLD_ORE = register("gold_ore", stone(3.0F, 3.0F));
    public static final Block DIAMOND_ORE = register("diamond_ore", stone(3.0F, 3.0F));
    public static final Block GOLD_BLOCK = register("gold_block", Properties.of().mapColor(MapColor.GOLD).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL));
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().mapColor(MapColor.FIRE).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL));
    public static final Block IRON_BLOCK = register("iron_block", Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops());
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", Properties.of().mapColor(MapColor.COLOR_PURPLE).randomTicks().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops().pushReaction(PushReaction.DESTROY));
    /**
     * The shape is the upward one for every FACING value, whereas vanilla turns the cluster's
     * shape with its facing.
     */
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", standIn(spec().with(BlockStateProperties.FACING, BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.FACING, Direction.UP).setValue(BlockStateProperties.WATERLOGGED, false)).shape(Block.box(3, 0, 3, 13, 7, 13))), Properties.of().mapColor(MapColor.COLOR_PURPLE).forceSolidOn().noOcclusion().sound(SoundType.AMETHYST_CLUSTER).strength(1.5F).lightLevel(s -> 5).pushReaction(PushReaction.DESTROY));
    public static final Block LODESTONE = register("lodestone", Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(3.5F).sound(SoundType.METAL).pushReaction(PushReaction.BLOCK));
    public static final Block SCULK = register("sculk", Properties.of().mapColor(MapColor.COLOR_BLACK).strength(0.2F).sound(SoundType.SCULK));
    public static final Block SCULK_CATALYST = register("sculk_catalyst", standIn(spec().with(BlockStateProperties.BLOOM).defaults(s -> s.setValue(BlockStateProperties.BLOOM, false))), Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0F, 3.0F).sound(SoundType.SCULK_CATALYST).lightLevel(s -> 6));
    public static final Block SCULK_SENSOR = register("sculk_sensor", standIn(spec().with(BlockStateProperties.POWER, BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.POWER, 0).setValue(BlockStateProperties.WATERLOGGED, false)).shape(Block.box(0, 0, 0, 16, 8, 16))), Properties.of().mapColor(MapColor.COLOR_CYAN).strength(1.5F).sound(SoundType.SCULK_SENSOR).lightLevel(s -> 1));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", standIn(spec().with(BlockStateProperties.SHRIEKING, BlockStateProperties.WATERLOGGED, BlockStateProperties.CAN_SUMMON).defaults(s -> s.setValue(BlockStateProperties.SHRIEKING, false).setValue(BlockStateProperties.WATERLOGGED, false).setValue(BlockStateProperties.CAN_SUMMON, false)).shape(Block.box(0, 0, 0, 16, 8, 16))), Properties.of().mapColor(MapColor.COLOR_BLACK).strength(3.0F, 3.0F).sound(SoundType.SCULK_SHRIEKER));

    // ---- soil and plants ----
    public static final Block GRASS_BLOCK = register("grass_block", standIn(spec().with(BlockStateProperties.SNOWY).defaults(s -> s.setValue(BlockStateProperties.SNOWY, false))), Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT));
    public static final Block PODZOL = register("podzol", standIn(spec().with(BlockStateProperties.SNOWY).defaults(s -> s.setValue(BlockStateProperties.SNOWY, false))), Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", standIn(spec().with(BlockStateProperties.SNOWY).defaults(s -> s.setValue(BlockStateProperties.SNOWY, false))), Properties.of().mapColor(MapColor.COLOR_PURPLE).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block FARMLAND = register("farmland", FarmlandBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block DIRT_PATH = register("dirt_path", standIn(spec().shape(Block.box(0, 0, 0, 16, 15, 16))), Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    public static final Block PACKED_MUD = register("packed_mud", Properties.of().mapColor(MapColor.DIRT).strength(1.0F, 3.0F).sound(SoundType.PACKED_MUD));
    public static final Block MOSS_BLOCK = register("moss_block", Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.MOSS).pushReaction(PushReaction.DESTROY));
    /**
     * A plain Block here, so sand, red sand and gravel never fall, unlike vanilla's falling
     * blocks.
     */
    public static final Block SAND = register("sand", Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final Block RED_SAND = register("red_sand", Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.SAND));
    public static final Block GRAVEL = register("gravel", Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block CLAY = register("clay", Properties.of().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SOUL_SAND = register("soul_sand", standIn(spec().shape(Block.box(0, 0, 0, 16, 14, 16))), Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).speedFactor(0.4F).sound(SoundType.SAND));
    public static final Block SOUL_SOIL = register("soul_soil", Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SOUL_SOIL));
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().mapColor(MapColor.SNOW).requiresCorrectToolForDrops().strength(0.2F).sound(SoundType.WOOL));
    /**
     * Random ticks are on, but as a plain Block the ice never melts, unlike vanilla's IceBlock.
     */
    public static final Block ICE = register("ice", Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion());
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).sound(SoundType.GLASS));
    public static final Block SHORT_GRASS = register("short_grass", standIn(plant()), plantProps(MapColor.PLANT).replaceable());
    public static final Block FERN = register("fern", standIn(plant()), plantProps(MapColor.PLANT).replaceable());
    public static final Block DANDELION = register("dandelion", standIn(plant()), plantProps(MapColor.PLANT));
    public static final Block POPPY = register("poppy", standIn(plant()), plantProps(MapColor.PLANT));
    /**
     * Survives only on a solid block below, while vanilla's mushroom also depends on light level
     * and its growth tag.
     */
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", standIn(spec().shape(Block.box(5, 0, 5, 11, 6, 11)).survives((level, pos) -> level.getBlockState(pos.below()).isSolid())), plantProps(MapColor.COLOR_BROWN).lightLevel(s -> 1));
    /**
     * STAGE never advances and no tree grows, unlike vanilla's SaplingBlock.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", standIn(sapling()), plantProps(MapColor.PLANT).randomTicks());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", standIn(sapling()), plantProps(MapColor.PLANT).randomTicks());
    public static final Block BIRCH_SAPLING = register("birch_sapling", standIn(sapling()), plantProps(MapColor.PLANT).randomTicks());
    public static final Block AZALEA = register("azalea", standIn(spec().shape(Block.box(0, 8, 0, 16, 16, 16)).survives(Blocks::onSoil)), Properties.of().mapColor(MapColor.PLANT).forceSolidOff().instabreak().sound(SoundType.AZALEA).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", standIn(spec().shape(Block.box(0, 8, 0, 16, 16, 16)).survives(Blocks::onSoil)), Properties.of().mapColor(MapColor.PLANT).forceSolidOff().instabreak().sound(SoundType.FLOWERING_AZALEA).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final Block SUGAR_CANE = register("sugar_cane", SugarCaneBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY));
    public static final Block CACTUS = register("cactus", CactusBlock::new, Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.4F).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY));
    public static final Block BAMBOO = register("bamboo", BambooStalkBlock::new, Properties.of().mapColor(MapColor.PLANT).forceSolidOn().randomTicks().instabreak().strength(1.0F).sound(SoundType.WOOD).noOcclusion().dynamicShape().pushReaction(PushReaction.DESTROY));
    public static final Block MELON = register("melon", Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).strength(1.0F).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final Block PUMPKIN = register("pumpkin", Properties.of().mapColor(MapColor.COLOR_ORANGE).instrument(NoteBlockInstrument.DIDGERIDOO).strength(1.0F).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_YELLOW).instrument(NoteBlockInstrument.BANJO).strength(0.5F).sound(SoundType.GRASS));
    public static final Block BONE_BLOCK = register("bone_block", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.SAND).instrument(NoteBlockInstrument.XYLOPHONE).requiresCorrectToolForDrops().strength(2.0F).sound(SoundType.BONE_BLOCK));
    public static final Block COBWEB = register("cobweb", standIn(spec()), Properties.of().mapColor(MapColor.WOOL).sound(SoundType.COBWEB).forceSolidOn().noCollision().requiresCorrectToolForDrops().strength(4.0F).pushReaction(PushReaction.DESTROY));
    public static final Block MOSS_CARPET = register("moss_carpet", standIn(carpet()), Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.MOSS_CARPET).pushReaction(PushReaction.DESTROY));
    public static final Block RED_CARPET = register("red_carpet", standIn(carpet()), Properties.of().mapColor(MapColor.COLOR_RED).strength(0.1F).sound(SoundType.WOOL).ignitedByLava());

    // ---- wood ----
    public static final Block OAK_PLANKS = register("oak_planks", wood(MapColor.WOOD));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", wood(MapColor.PODZOL));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", wood(MapColor.COLOR_BROWN));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, wood(MapColor.WOOD));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", RotatedPillarBlock::new, wood(MapColor.PODZOL));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", RotatedPillarBlock::new, wood(MapColor.SAND));
    public static final Block STRIPPED_DARK_OAK_LOG = register("stripped_dark_oak_log", RotatedPillarBlock::new, wood(MapColor.COLOR_BROWN));
    public static final Block OAK_LOG = log("oak_log", STRIPPED_OAK_LOG, MapColor.WOOD);
    public static final Block SPRUCE_LOG = log("spruce_log", STRIPPED_SPRUCE_LOG, MapColor.PODZOL);
    public static final Block BIRCH_LOG = log("birch_log", STRIPPED_BIRCH_LOG, MapColor.SAND);
    public static final Block DARK_OAK_LOG = log("dark_oak_log", STRIPPED_DARK_OAK_LOG, MapColor.COLOR_BROWN);
    public static final Block OAK_LEAVES = register("oak_leaves", p -> new LeavesBlock(0.01F, p), leaves());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", p -> new LeavesBlock(0.01F, p), leaves());
    public static final Block BIRCH_LEAVES = register("birch_leaves", p -> new LeavesBlock(0.01F, p), leaves());
    public static final Block AZALEA_LEAVES = register("azalea_leaves", p -> new LeavesBlock(0.01F, p), leaves().sound(SoundType.AZALEA_LEAVES));
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", p -> new LeavesBlock(0.01F, p), leaves().sound(SoundType.AZALEA_LEAVES));
    public static final Block OAK_FENCE = register("oak_fence", standIn(fence()), wood(MapColor.WOOD).forceSolidOn());
    public static final Block SPRUCE_FENCE = register("spruce_fence", standIn(fence()), wood(MapColor.PODZOL).forceSolidOn());
    public static final Block DARK_OAK_FENCE = register("dark_oak_fence", standIn(fence()), wood(MapColor.COLOR_BROWN).forceSolidOn());
    public static final Block DARK_OAK_PRESSURE_PLATE = register("dark_oak_pressure_plate", standIn(spec().with(BlockStateProperties.POWERED).defaults(s -> s.setValue(BlockStateProperties.POWERED, false)).shape(Block.box(1, 0, 1, 15, 1, 15))), Properties.of().mapColor(MapColor.COLOR_BROWN).forceSolidOn().noCollision().strength(0.5F).sound(SoundType.WOOD).ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block SPRUCE_SLAB = register("spruce_slab", standIn(slab()), wood(MapColor.PODZOL));
    public static final Block DARK_OAK_SLAB = register("dark_oak_slab", standIn(slab()), wood(MapColor.COLOR_BROWN));
    public static final Block SPRUCE_STAIRS = stairs("spruce_stairs", SPRUCE_PLANKS);
    public static final Block DARK_OAK_STAIRS = stairs("dark_oak_stairs", DARK_OAK_PLANKS);

    // ---- stone shapes ----
    public static final Block COBBLESTONE_STAIRS = stairs("cobblestone_stairs", COBBLESTONE);
    public static final Block STONE_BRICK_STAIRS = stairs("stone_brick_stairs", STONE_BRICKS);
    public static final Block MOSSY_STONE_BRICK_STAIRS = stairs("mossy_stone_brick_stairs", MOSSY_STONE_BRICKS);
    public static final Block DEEPSLATE_BRICK_STAIRS = stairs("deepslate_brick_stairs", DEEPSLATE_BRICKS);
    public static final Block POLISHED_DEEPSLATE_STAIRS = stairs("polished_deepslate_stairs", POLISHED_DEEPSLATE);
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", standIn(slab()), stone(2.0F, 6.0F));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", standIn(slab()), stone(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICK_SLAB = register("mossy_stone_brick_slab", standIn(slab()), stone(1.5F, 6.0F));
    public static final Block POLISHED_ANDESITE_SLAB = register("polished_andesite_slab", standIn(slab()), stone(1.5F, 6.0F));
    public static final Block QUARTZ_SLAB = register("quartz_slab", standIn(slab()), stone(2.0F, 6.0F).mapColor(MapColor.QUARTZ));
    public static final Block COBBLED_DEEPSLATE_SLAB = register("cobbled_deepslate_slab", standIn(slab()), deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICK_SLAB = register("deepslate_brick_slab", standIn(slab()), deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE_BRICKS));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", standIn(wall()), stone(2.0F, 6.0F).forceSolidOn());
    public static final Block MOSSY_COBBLESTONE_WALL = register("mossy_cobblestone_wall", standIn(wall()), stone(2.0F, 6.0F).forceSolidOn());
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", standIn(wall()), stone(1.5F, 6.0F).forceSolidOn());
    public static final Block COBBLED_DEEPSLATE_WALL = register("cobbled_deepslate_wall", standIn(wall()), deepslate(3.5F, 6.0F).sound(SoundType.DEEPSLATE).forceSolidOn());

    // ---- copper ----
    public static final Block EXPOSED_CUT_COPPER = register("exposed_cut_copper", copper(MapColor.TERRACOTTA_WHITE));
    public static final Block WEATHERED_CUT_COPPER = register("weathered_cut_copper", copper(MapColor.WARPED_NYLIUM));
    public static final Block OXIDIZED_CUT_COPPER = register("oxidized_cut_copper", copper(MapColor.COLOR_CYAN));
    public static final Block EXPOSED_CUT_COPPER_STAIRS = stairs("exposed_cut_copper_stairs", EXPOSED_CUT_COPPER);
    public static final Block WEATHERED_CUT_COPPER_STAIRS = stairs("weathered_cut_copper_stairs", WEATHERED_CUT_COPPER);
    public static final Block OXIDIZED_CUT_COPPER_STAIRS = stairs("oxidized_cut_copper_stairs", OXIDIZED_CUT_COPPER);
    public static final Block COPPER_BULB = register("copper_bulb", standIn(spec().with(BlockStateProperties.LIT, BlockStateProperties.POWERED).defaults(s -> s.setValue(BlockStateProperties.LIT, false).setValue(BlockStateProperties.POWERED, false))), copper(MapColor.COLOR_ORANGE).sound(SoundType.COPPER_BULB).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0));

    // ---- glass and bars ----
    public static final Block GLASS = register("glass", glass(MapColor.NONE));
    public static final Block TINTED_GLASS = register("tinted_glass", glass(MapColor.COLOR_GRAY));
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", glass(MapColor.SNOW));
    public static final Block ORANGE_STAINED_GLASS = register("orange_stained_glass", glass(MapColor.COLOR_ORANGE));
    public static final Block YELLOW_STAINED_GLASS = register("yellow_stained_glass", glass(MapColor.COLOR_YELLOW));
    public static final Block GREEN_STAINED_GLASS = register("green_stained_glass", glass(MapColor.COLOR_GREEN));
    public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", glass(MapColor.COLOR_BLUE));
    public static final Block PURPLE_STAINED_GLASS = register("purple_stained_glass", glass(MapColor.COLOR_PURPLE));
    public static final Block BLUE_STAINED_GLASS_PANE = register("blue_stained_glass_pane", standIn(pane()), glass(MapColor.COLOR_BLUE));
    public static final Block BROWN_STAINED_GLASS_PANE = register("brown_stained_glass_pane", standIn(pane()), glass(MapColor.COLOR_BROWN));
    public static final Block LIGHT_BLUE_STAINED_GLASS_PANE = register("light_blue_stained_glass_pane", standIn(pane()), glass(MapColor.COLOR_LIGHT_BLUE));
    public static final Block PURPLE_STAINED_GLASS_PANE = register("purple_stained_glass_pane", standIn(pane()), glass(MapColor.COLOR_PURPLE));
    public static final Block IRON_BARS = register("iron_bars", standIn(pane()), Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block IRON_CHAIN = register("iron_chain", standIn(spec().with(BlockStateProperties.AXIS, BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.AXIS, Direction.Axis.Y).setValue(BlockStateProperties.WATERLOGGED, false)).shapeBy(Blocks::chainShape)), Properties.of().forceSolidOn().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.CHAIN).noOcclusion());

    // ---- workstations and furniture ----
    public static final Block CRAFTING_TABLE = register("crafting_table", wood(MapColor.WOOD).strength(2.5F));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", wood(MapColor.WOOD).strength(2.5F));
    public static final Block SMITHING_TABLE = register("smithing_table", wood(MapColor.WOOD).strength(2.5F));
    public static final Block BOOKSHELF = register("bookshelf", wood(MapColor.WOOD).strength(1.5F));
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", standIn(facing()), wood(MapColor.WOOD).strength(1.5F).sound(SoundType.CHISELED_BOOKSHELF));
    /**
     * Furnaces, smokers and blast furnaces here have no block entity and never smelt. LIT changes
     * only through explicit state changes.
     */
    public static final Block FURNACE = register("furnace", standIn(furnace()), stone(3.5F, 3.5F).lightLevel(Blocks::litLight));
    public static final Block SMOKER = register("smoker", standIn(furnace()), stone(3.5F, 3.5F).lightLevel(Blocks::litLight));
    public static final Block BLAST_FURNACE = register("blast_furnace", standIn(furnace()), stone(3.5F, 3.5F).lightLevel(Blocks::litLight));
    public static final Block BARREL = register("barrel", standIn(spec().with(BlockStateProperties.FACING, BlockStateProperties.OPEN).defaults(s -> s.setValue(BlockStateProperties.FACING, Direction.NORTH).setValue(BlockStateProperties.OPEN, false))), wood(MapColor.WOOD).strength(2.5F));
    public static final Block LECTERN = register("lectern", standIn(spec().with(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED, BlockStateProperties.HAS_BOOK).defaults(s -> s.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.POWERED, false).setValue(BlockStateProperties.HAS_BOOK, false)).shape(Shapes.or(Block.box(0, 0, 0, 16, 2, 16), Block.box(4, 2, 4, 12, 14, 12), Block.box(0, 12, 0, 16, 16, 16)))), wood(MapColor.WOOD).strength(2.5F));
    public static final Block STONECUTTER = register("stonecutter", standIn(facing().shape(Block.box(0, 0, 0, 16, 9, 16))), stone(3.5F, 3.5F));
    public static final Block GRINDSTONE = register("grindstone", GrindstoneBlock::new, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(2.0F, 6.0F).sound(SoundType.STONE).pushReaction(PushReaction.BLOCK));
    /**
     * The anvil keeps one fixed shape for every facing, whereas vanilla rotates it with
     * HORIZONTAL_FACING. The same holds for the wall banner.
     */
    public static final Block ANVIL = register("anvil", standIn(facing().shape(anvilShape())), anvil());
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", standIn(facing().shape(anvilShape())), anvil());
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", standIn(facing().shape(anvilShape())), anvil());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", standIn(spec().shape(Block.box(0, 0, 0, 16, 12, 16))), stone(5.0F, 1200.0F).mapColor(MapColor.COLOR_RED).lightLevel(s -> 7));
    public static final Block BREWING_STAND = register("brewing_stand", standIn(spec().shape(Shapes.or(Block.box(1, 0, 1, 15, 2, 15), Block.box(7, 0, 7, 9, 14, 9)))), Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(0.5F).lightLevel(s -> 1).noOcclusion());
    /**
     * The shape is solid from y 3 up, while vanilla's cauldron is hollow inside.
     */
    public static final Block CAULDRON = register("cauldron", standIn(spec().shape(Shapes.or(Block.box(0, 3, 0, 16, 16, 16)))), Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new, wood(MapColor.WOOD).strength(2.5F));
    public static final Block HOPPER = register("hopper", HopperBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion());
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F).sound(SoundType.SPAWNER).noOcclusion());
    public static final Block CAMPFIRE = register("campfire", standIn(spec().with(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT, BlockStateProperties.SIGNAL_FIRE, BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.LIT, true).setValue(BlockStateProperties.SIGNAL_FIRE, false).setValue(BlockStateProperties.WATERLOGGED, false)).shape(Block.box(0, 0, 0, 16, 7, 16))), wood(MapColor.PODZOL).strength(2.0F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0).noOcclusion());
    /**
     * The shape fits one candle whatever CANDLES is, whereas vanilla widens it as candles are
     * added.
     */
    public static final Block CANDLE = register("candle", standIn(spec().with(BlockStateProperties.CANDLES, BlockStateProperties.LIT, BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.CANDLES, 1).setValue(BlockStateProperties.LIT, false).setValue(BlockStateProperties.WATERLOGGED, false)).shape(Block.box(7, 0, 7, 9, 6, 9))), Properties.of().mapColor(MapColor.SAND).noOcclusion().strength(0.1F).sound(SoundType.CANDLE).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 3 * s.getValue(BlockStateProperties.CANDLES) : 0).pushReaction(PushReaction.DESTROY));
    public static final Block LANTERN = register("lantern", LanternBlock::new, lantern().lightLevel(s -> 15));
    public static final Block SOUL_LANTERN = register("soul_lantern", LanternBlock::new, lantern().lightLevel(s -> 10));
    public static final Block BELL = register("bell", BellBlock::new, Properties.of().mapColor(MapColor.GOLD).forceSolidOn().requiresCorrectToolForDrops().strength(5.0F).sound(SoundType.ANVIL).pushReaction(PushReaction.DESTROY));
    public static final Block LADDER = register("ladder", LadderBlock::new, Properties.of().forceSolidOff().strength(0.4F).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block RED_BED = register("red_bed", BedBlock::new, Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY));
    public static final Block RED_WALL_BANNER = register("red_wall_banner", standIn(facing().shape(Block.box(0, 0, 14, 16, 12.5, 16))), wood(MapColor.WOOD).forceSolidOn().noCollision().strength(1.0F));
    public static final Block SKELETON_SKULL = register("skeleton_skull", p -> new SkullBlock(SkullBlock.Types.SKELETON, p), Properties.of().instrument(NoteBlockInstrument.XYLOPHONE).strength(1.0F).pushReaction(PushReaction.DESTROY));
    public static final Block SKELETON_WALL_SKULL = register("skeleton_wall_skull", p -> new WallSkullBlock(SkullBlock.Types.SKELETON, p), Properties.of().strength(1.0F).pushReaction(PushReaction.DESTROY));

    /** The stripped form of a log, or null. */
    static Block strippedOf(Block log) {
        return STRIPPED.get(log);
    }

    // ---- registration ----

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    private static Block register(String name, Properties properties) {
        return register(name, Block::new, properties);
    }

    private static Block stairs(String name, Block base) {
        return register(name, p -> new StairBlock(base.defaultBlockState(), p), Properties.ofLegacyCopy(base));
    }

    private static Block log(String name, Block stripped, MapColor color) {
        Block log = register(name, RotatedPillarBlock::new, wood(color));
        STRIPPED.put(log, stripped);
        return log;
    }

    private static Properties stone(float hardness, float resistance) {
        return Properties.of().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(hardness, resistance);
    }

    private static Properties deepslate(float hardness, float resistance) {
        return stone(hardness, resistance).mapColor(MapColor.DEEPSLATE);
    }

    private static Properties wood(MapColor color) {
        return Properties.of().mapColor(color).instrument(NoteBlockInstrument.BASS).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava();
    }

    private static Properties copper(MapColor color) {
        return Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.COPPER);
    }

    private static Properties glass(MapColor color) {
        return Properties.of().mapColor(color).instrument(NoteBlockInstrument.HAT).strength(0.3F).sound(SoundType.GLASS).noOcclusion();
    }

    private static Properties leaves() {
        return Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY);
    }

    private static Properties plantProps(MapColor color) {
        return Properties.of().mapColor(color).noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY);
    }

    private static Properties lantern() {
        return Properties.of().mapColor(MapColor.METAL).forceSolidOn().strength(3.5F).sound(SoundType.LANTERN).noOcclusion().pushReaction(PushReaction.DESTROY);
    }

    private static Properties anvil() {
        return Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL).pushReaction(PushReaction.BLOCK);
    }

    private static int litLight(BlockState state) {
        return state.getValue(BlockStateProperties.LIT) ? 13 : 0;
    }

    private static boolean onSoil(LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(BlockTags.DIRT) || below.is(GRASS_BLOCK) || below.is(DIRT) || below.is(COARSE_DIRT)
                || below.is(PODZOL) || below.is(ROOTED_DIRT) || below.is(MYCELIUM) || below.is(FARMLAND) || below.is(MOSS_BLOCK);
    }

    private static VoxelShape chainShape(BlockState state) {
        return switch (state.getValue(BlockStateProperties.AXIS)) {
            case X -> Block.box(0, 6.5, 6.5, 16, 9.5, 9.5);
            case Y -> Block.box(6.5, 0, 6.5, 9.5, 16, 9.5);
            case Z -> Block.box(6.5, 6.5, 0, 9.5, 9.5, 16);
        };
    }

    private static VoxelShape anvilShape() {
        return Shapes.or(Block.box(2, 0, 2, 14, 4, 14), Block.box(4, 4, 3, 12, 10, 13), Block.box(0, 10, 3, 16, 16, 13));
    }

    // ---- stand-in blocks described by a spec ----

    private static Spec spec() {
        return new Spec();
    }

    private static Spec plant() {
        return spec().shape(Block.box(2, 0, 2, 14, 13, 14)).survives(Blocks::onSoil);
    }

    private static Spec sapling() {
        return spec().with(BlockStateProperties.STAGE).defaults(s -> s.setValue(BlockStateProperties.STAGE, 0))
                .shape(Block.box(2, 0, 2, 14, 12, 14)).survives(Blocks::onSoil);
    }

    private static Spec carpet() {
        return spec().shape(Block.box(0, 0, 0, 16, 1, 16)).survives((level, pos) -> !level.getBlockState(pos.below()).isAir());
    }

    private static Spec fence() {
        return spec().with(BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.WATERLOGGED, false))
                .shape(Block.box(6, 0, 6, 10, 16, 10));
    }

    private static Spec wall() {
        return spec().with(BlockStateProperties.UP, BlockStateProperties.WATERLOGGED)
                .defaults(s -> s.setValue(BlockStateProperties.UP, true).setValue(BlockStateProperties.WATERLOGGED, false))
                .shape(Block.box(4, 0, 4, 12, 16, 12));
    }

    private static Spec pane() {
        return spec().with(BlockStateProperties.WATERLOGGED).defaults(s -> s.setValue(BlockStateProperties.WATERLOGGED, false))
                .shape(Block.box(7, 0, 7, 9, 16, 9));
    }

    private static Spec slab() {
        return spec().with(BlockStateProperties.SLAB_TYPE, BlockStateProperties.WATERLOGGED)
                .defaults(s -> s.setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM).setValue(BlockStateProperties.WATERLOGGED, false))
                .shapeBy(state -> switch (state.getValue(BlockStateProperties.SLAB_TYPE)) {
                    case TOP -> Block.box(0, 8, 0, 16, 16, 16);
                    case BOTTOM -> Block.box(0, 0, 0, 16, 8, 16);
                    case DOUBLE -> Shapes.block();
                });
    }

    private static Spec facing() {
        return spec().with(BlockStateProperties.HORIZONTAL_FACING).defaults(s -> s.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH))
                .facesPlacer();
    }

    private static Spec furnace() {
        return spec().with(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT)
                .defaults(s -> s.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.LIT, false))
                .facesPlacer();
    }

    private static Function<Properties, Block> standIn(Spec spec) {
        return properties -> {
            StandInBlock.PENDING.set(spec);
            try {
                return new StandInBlock(properties);
            } finally {
                StandInBlock.PENDING.remove();
            }
        };
    }

    /** Which properties, shape, survival rule and fluid a plain vanilla block has. */
    private static final class Spec {
        final List<Property<?>> properties = new ArrayList<>();
        UnaryOperator<BlockState> defaults = UnaryOperator.identity();
        Function<BlockState, VoxelShape> shape = state -> Shapes.block();
        BiPredicate<LevelReader, BlockPos> survives;
        Supplier<FluidState> fluid;
        boolean facesPlacer;

        Spec with(Property<?>... added) {
            Collections.addAll(properties, added);
            return this;
        }

        Spec defaults(UnaryOperator<BlockState> defaults) {
            this.defaults = defaults;
            return this;
        }

        Spec shape(VoxelShape fixed) {
            this.shape = state -> fixed;
            return this;
        }

        Spec shapeBy(Function<BlockState, VoxelShape> shape) {
            this.shape = shape;
            return this;
        }

        Spec survives(BiPredicate<LevelReader, BlockPos> survives) {
            this.survives = survives;
            return this;
        }

        Spec fluid(Supplier<FluidState> fluid) {
            this.fluid = fluid;
            return this;
        }

        /**
         * Set by facing() and furnace() but never read. StandInBlock has no placement override, so
         * these blocks are always placed facing north, unlike vanilla, which turns them toward the
         * placer.
         */
        Spec facesPlacer() {
            this.facesPlacer = true;
            return this;
        }
    }

    /** A vanilla block without a class of its own here: its properties, shape and survival come from a Spec. */
    private static final class StandInBlock extends Block {
        static final ThreadLocal<Spec> PENDING = new ThreadLocal<>();
        private final Spec spec;

        StandInBlock(Properties properties) {
            super(properties);
            this.spec = PENDING.get();
            registerDefaultState(spec.defaults.apply(defaultBlockState()));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(PENDING.get().properties.toArray(new Property<?>[0]));
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return spec.shape.apply(state);
        }

        @Override
        protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
            return spec.survives == null || spec.survives.test(level, pos);
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            if (state.getValueOrElse(BlockStateProperties.WATERLOGGED, false)) return Fluids.WATER.getSource(false);
            return spec.fluid != null ? spec.fluid.get() : super.getFluidState(state);
        }
    }
}
