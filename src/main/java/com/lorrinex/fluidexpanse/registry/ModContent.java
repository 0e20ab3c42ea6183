/*
 * Declares the mod's blocks, items, block entity types, mob effects, item data components, data
 * attachments, worldgen features, biome source and chunk generator codecs, and menu types under
 * the fluidexpanse namespace, all through NeoForge deferred registers. The static holders are
 * created when the class loads, but the suppliers inside them run only after register has attached
 * each deferred register to the mod event bus and that register's registry event fires. Many
 * suppliers read other holders. For example, block items and block entity types call get on block
 * holders, so they rely on the block registry being filled before theirs. Other code reaches this
 * content only through these holders.
 */
package com.lorrinex.fluidexpanse.registry;

import com.lorrinex.fluidexpanse.block.AutomaticFisherBlock;
import com.lorrinex.fluidexpanse.block.AutomaticRancherBlock;
import com.lorrinex.fluidexpanse.block.BigOlChestBlock;
import com.lorrinex.fluidexpanse.block.CropFarmBlock;
import com.lorrinex.fluidexpanse.block.ExpansePumpBlock;
import com.lorrinex.fluidexpanse.block.ExpanseTankBlock;
import com.lorrinex.fluidexpanse.block.GrinderCoreBlock;
import com.lorrinex.fluidexpanse.block.GrinderSpawnerBlock;
import com.lorrinex.fluidexpanse.block.HarmonyLightBlock;
import com.lorrinex.fluidexpanse.block.MiniSkyStoneBlock;
import com.lorrinex.fluidexpanse.block.OpHopperBlock;
import com.lorrinex.fluidexpanse.block.OstarasLivingGardenBlock;
import com.lorrinex.fluidexpanse.block.QuarryBlock;
import com.lorrinex.fluidexpanse.block.StorageCraftingTableBlock;
import com.lorrinex.fluidexpanse.block.TreeFarmBlock;
import com.lorrinex.fluidexpanse.block.VillageHeartBlock;
import com.lorrinex.fluidexpanse.block.entity.AutomaticFisherBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.AutomaticRancherBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.BigOlChestBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.CropFarmBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.ExpansePumpBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.ExpanseTankBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.GrinderCoreBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.GrinderSpawnerBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.MiniSkyStoneBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.OpHopperBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.OstarasLivingGardenBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.QuarryBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.StorageCraftingTableBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.TreeFarmBlockEntity;
import com.lorrinex.fluidexpanse.block.entity.VillageHeartBlockEntity;
import com.lorrinex.fluidexpanse.cryptids.CryptidsdexArchive;
import com.lorrinex.fluidexpanse.harmony.HarmonyAuraEffect;
import com.lorrinex.fluidexpanse.item.AbbeyStoneItem;
import com.lorrinex.fluidexpanse.item.AutomaticRancherBlockItem;
import com.lorrinex.fluidexpanse.item.BigOlChestBlockItem;
import com.lorrinex.fluidexpanse.item.BlockEntityMoverItem;
import com.lorrinex.fluidexpanse.item.CastleStoneItem;
import com.lorrinex.fluidexpanse.item.CreativeCryptidsdexItem;
import com.lorrinex.fluidexpanse.item.CryptidsdexItem;
import com.lorrinex.fluidexpanse.item.DescribedBlockItem;
import com.lorrinex.fluidexpanse.item.FluidCompassItem;
import com.lorrinex.fluidexpanse.item.FluidMachineBlockItem;
import com.lorrinex.fluidexpanse.item.GeometersCompassItem;
import com.lorrinex.fluidexpanse.item.GrinderStoneItem;
import com.lorrinex.fluidexpanse.item.MeasuringTapeItem;
import com.lorrinex.fluidexpanse.item.PearlOfHarmonyItem;
import com.lorrinex.fluidexpanse.item.RoadwrightStaffItem;
import com.lorrinex.fluidexpanse.item.RoofwrightsSealItem;
import com.lorrinex.fluidexpanse.item.TimeLensItem;
import com.lorrinex.fluidexpanse.item.TowerStoneItem;
import com.lorrinex.fluidexpanse.machine.BigOlChestContents;
import com.lorrinex.fluidexpanse.machine.MovedBlockEntityData;
import com.lorrinex.fluidexpanse.menu.BigOlChestMenu;
import com.lorrinex.fluidexpanse.menu.ExpansePumpMenu;
import com.lorrinex.fluidexpanse.menu.ExpanseTankMenu;
import com.lorrinex.fluidexpanse.menu.GrinderCoreMenu;
import com.lorrinex.fluidexpanse.menu.StorageCraftingMenu;
import com.lorrinex.fluidexpanse.player.PlacementAnchor;
import com.lorrinex.fluidexpanse.player.ReturnData;
import com.lorrinex.fluidexpanse.player.TimeLensData;
import com.lorrinex.fluidexpanse.road.RoadAnchor;
import com.lorrinex.fluidexpanse.road.RoadPalette;
import com.lorrinex.fluidexpanse.roof.RoofAnchor;
import com.lorrinex.fluidexpanse.roof.RoofStyle;
import com.lorrinex.fluidexpanse.worldgen.LorrinexChunkGenerator;
import com.lorrinex.fluidexpanse.worldgen.ConfluenceBiomeSource;
import com.lorrinex.fluidexpanse.worldgen.DynamicFluidLakeFeature;
import com.lorrinex.fluidexpanse.worldgen.MixedOreFeature;
import com.lorrinex.fluidexpanse.worldgen.MixedVegetationFeature;
import com.lorrinex.fluidexpanse.worldgen.OreHelixFeature;
import com.lorrinex.fluidexpanse.worldgen.SurfaceDungeonFeature;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Acts purely as a static holder. Every content field is a lazily bound handle, so calling get on
 * one before its registry event has run fails instead of returning a value.
 */
public final class ModContent {

  /**
   * Blocks and items use the specialised register types, which provide the registerBlock,
   * registerItem and registerSimpleBlockItem helpers used below. The other eight are generic
   * registers keyed by registry key. All ten share the fluidexpanse namespace, so an entry named
   * expanse_tank becomes fluidexpanse:expanse_tank. The same name can appear in several registries
   * (block, item, block entity and menu) without clashing, because each registry has its own id
   * space.
   */
  public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("fluidexpanse");
  public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fluidexpanse");
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
      Registries.BLOCK_ENTITY_TYPE, "fluidexpanse");
  public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(
      Registries.MOB_EFFECT, "fluidexpanse");
  public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(
      Registries.DATA_COMPONENT_TYPE, "fluidexpanse");
  /**
   * Attachment types live in a NeoForge-owned registry, so this register uses the NeoForge key
   * instead of a vanilla Registries key.
   */
  public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(
      NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "fluidexpanse");
  public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(
      Registries.FEATURE, "fluidexpanse");
  /**
   * Biome sources and chunk generators are registered as codecs rather than instances. The
   * registered codec is what the game uses to decode the type field of dimension data into an
   * object, so the registered name is the string that data must use.
   */
  public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES = DeferredRegister.create(
      Registries.BIOME_SOURCE, "fluidexpanse");
  public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS = DeferredRegister.create(
      Registries.CHUNK_GENERATOR, "fluidexpanse");
  public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "fluidexpanse");

  /**
   * Each registerItem call hands the lambda an Item.Properties that already carries the item's id,
   * and uses the lambda's returned copy to build the item. stacksTo(1) limits a slot to a single
   * fluid compass.
   */
  public static final DeferredItem<FluidCompassItem> FLUID_COMPASS = ITEMS.registerItem(
      "fluid_compass", FluidCompassItem::new, props -> props.stacksTo(1));

  /**
   * Like the compass, the pearl cannot stack: stacksTo(1) caps any slot at one.
   */
  public static final DeferredItem<PearlOfHarmonyItem> PEARL_OF_HARMONY = ITEMS.registerItem(
      "pearl_of_harmony", PearlOfHarmonyItem::new, props -> props.stacksTo(1));

  /**
   * The survival and creative variants below are separate item classes under separate ids. Both
   * are capped at one per stack.
   */
  public static final DeferredItem<CryptidsdexItem> CRYPTIDSDEX = ITEMS.registerItem(
      "cryptidsdex", CryptidsdexItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<CreativeCryptidsdexItem> CREATIVE_CRYPTIDSDEX = ITEMS.registerItem(
      "creative_cryptidsdex", CreativeCryptidsdexItem::new, props -> props.stacksTo(1));

  /**
   * The time lens follows the same single-stack pattern. Per-player state for it is kept in the
   * TIME_LENS_DATA attachment further down, not on the stack.
   */
  public static final DeferredItem<TimeLensItem> TIME_LENS = ITEMS.registerItem(
      "time_lens", TimeLensItem::new, props -> props.stacksTo(1));

  /**
   * The abbey, castle and tower stones are three separate item classes, each capped at one per
   * stack by its own properties lambda.
   */
  public static final DeferredItem<AbbeyStoneItem> ABBEY_STONE = ITEMS.registerItem(
      "abbey_stone", AbbeyStoneItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<CastleStoneItem> CASTLE_STONE = ITEMS.registerItem(
      "castle_stone", CastleStoneItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<TowerStoneItem> TOWER_STONE = ITEMS.registerItem(
      "tower_stone", TowerStoneItem::new, props -> props.stacksTo(1));

  /**
   * The measuring tape, roadwright staff, roofwright's seal and geometer's compass all use the
   * same single-stack setup. The road and roof items have matching data component types
   * (ROAD_ANCHOR, ROAD_PALETTE, ROOF_ANCHOR, ROOF_STYLE) registered below.
   */
  public static final DeferredItem<MeasuringTapeItem> MEASURING_TAPE = ITEMS.registerItem(
      "measuring_tape", MeasuringTapeItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<RoadwrightStaffItem> ROADWRIGHT_STAFF = ITEMS.registerItem(
      "roadwright_staff", RoadwrightStaffItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<RoofwrightsSealItem> ROOFWRIGHTS_SEAL = ITEMS.registerItem(
      "roofwrights_seal", RoofwrightsSealItem::new, props -> props.stacksTo(1));

  public static final DeferredItem<GeometersCompassItem> GEOMETERS_COMPASS = ITEMS.registerItem(
      "geometers_compass", GeometersCompassItem::new, props -> props.stacksTo(1));

  /**
   * UniformInt.of(3, 7) draws the experience for each break uniformly from 3 to 7 inclusive. For
   * example, five ores mined yield between 15 and 35 points. DropExperienceBlock only releases it
   * when the block is broken without Silk Touch. requiresCorrectToolForDrops means breaking it
   * with the wrong tool drops neither items nor experience. strength(3.0f, 3.0f) sets both
   * hardness and blast resistance to 3.
   */
  public static final DeferredBlock<DropExperienceBlock> ENDER_PEARL_ORE = BLOCKS.registerBlock(
      "ender_pearl_ore",
      props -> new DropExperienceBlock(UniformInt.of(3, 7), props),
      props -> props.mapColor(MapColor.STONE)
          .instrument(NoteBlockInstrument.BASEDRUM)
          .requiresCorrectToolForDrops()
          .strength(3.0f, 3.0f));

  /**
   * registerSimpleBlockItem takes its id from the block holder, so this item is
   * fluidexpanse:ender_pearl_ore with default properties and stacks normally.
   */
  public static final DeferredItem<BlockItem> ENDER_PEARL_ORE_ITEM =
      ITEMS.registerSimpleBlockItem(ENDER_PEARL_ORE);

  /**
   * The light function is evaluated per block state. A state with FILLED true emits 7 and one with
   * FILLED false emits 0, so toggling that property is what turns the glow on and off.
   * PushReaction.BLOCK stops pistons from pushing or pulling it, and noOcclusion keeps it from
   * hiding the faces of neighbouring blocks.
   */
  public static final DeferredBlock<MiniSkyStoneBlock> MINI_SKY_STONE = BLOCKS.registerBlock(
      "mini_sky_stone",
      MiniSkyStoneBlock::new,
      props -> props.strength(3.5f, 6.0f)
          .sound(SoundType.STONE)
          .noOcclusion()
          .lightLevel(state -> state.getValue(MiniSkyStoneBlock.FILLED) ? 7 : 0)
          .pushReaction(PushReaction.BLOCK));

  public static final DeferredItem<BlockItem> MINI_SKY_STONE_ITEM =
      ITEMS.registerSimpleBlockItem(MINI_SKY_STONE);

  /**
   * Blast resistance 1200 matches obsidian's, so ordinary explosions will not break the tank.
   * pushReaction BLOCK keeps pistons from moving it.
   */
  public static final DeferredBlock<ExpanseTankBlock> EXPANSE_TANK = BLOCKS.registerBlock(
      "expanse_tank",
      ExpanseTankBlock::new,
      props -> props.strength(5.0f, 1200.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.NETHERITE_BLOCK));

  /**
   * The block lookup sits inside the factory lambda, so EXPANSE_TANK.get() runs only when items
   * are registered, after the block exists. Calling it directly in the field initializer would
   * fail at class load. useBlockDescriptionPrefix makes the item reuse the block's translation key
   * rather than needing its own.
   */
  public static final DeferredItem<FluidMachineBlockItem> EXPANSE_TANK_ITEM = ITEMS.registerItem(
      "expanse_tank",
      props -> new FluidMachineBlockItem(EXPANSE_TANK.get(), props),
      props -> props.stacksTo(1).useBlockDescriptionPrefix());

  /**
   * The pump takes the same strength, tool, piston and sound settings as the tank.
   */
  public static final DeferredBlock<ExpansePumpBlock> EXPANSE_PUMP = BLOCKS.registerBlock(
      "expanse_pump",
      ExpansePumpBlock::new,
      props -> props.strength(5.0f, 1200.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.NETHERITE_BLOCK));

  /**
   * The pump item follows the tank item exactly: a FluidMachineBlockItem built lazily from the
   * block holder, one per stack, named by the block's translation key.
   */
  public static final DeferredItem<FluidMachineBlockItem> EXPANSE_PUMP_ITEM = ITEMS.registerItem(
      "expanse_pump",
      props -> new FluidMachineBlockItem(EXPANSE_PUMP.get(), props),
      props -> props.stacksTo(1).useBlockDescriptionPrefix());

  /**
   * The tree farm, crop farm, automatic fisher and automatic rancher share these values: hardness
   * 4, blast resistance 12, correct tool required, immovable by pistons, metal sounds.
   */
  public static final DeferredBlock<TreeFarmBlock> TREE_FARM = BLOCKS.registerBlock(
      "tree_farm",
      TreeFarmBlock::new,
      props -> props.strength(4.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  /**
   * DescribedBlockItem receives a tooltip translation key and an integer alongside the block.
   * Without stacksTo, these items keep the default stack size, unlike the machine items built from
   * FluidMachineBlockItem.
   */
  public static final DeferredItem<DescribedBlockItem> TREE_FARM_ITEM = ITEMS.registerItem(
      "tree_farm",
      props -> new DescribedBlockItem(TREE_FARM.get(), props, "tooltip.fluidexpanse.tree_farm", 5),
      props -> props.useBlockDescriptionPrefix());

  public static final DeferredBlock<CropFarmBlock> CROP_FARM = BLOCKS.registerBlock(
      "crop_farm",
      CropFarmBlock::new,
      props -> props.strength(4.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  /**
   * This has the same shape as the tree farm item, with the key switched to crop_farm and the
   * integer kept at 5.
   */
  public static final DeferredItem<DescribedBlockItem> CROP_FARM_ITEM = ITEMS.registerItem(
      "crop_farm",
      props -> new DescribedBlockItem(CROP_FARM.get(), props, "tooltip.fluidexpanse.crop_farm", 5),
      props -> props.useBlockDescriptionPrefix());

  public static final DeferredBlock<AutomaticFisherBlock> AUTOMATIC_FISHER = BLOCKS.registerBlock(
      "automatic_fisher",
      AutomaticFisherBlock::new,
      props -> props.strength(4.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  public static final DeferredItem<DescribedBlockItem> AUTOMATIC_FISHER_ITEM = ITEMS.registerItem(
      "automatic_fisher",
      props -> new DescribedBlockItem(AUTOMATIC_FISHER.get(), props, "tooltip.fluidexpanse.automatic_fisher", 5),
      props -> props.useBlockDescriptionPrefix());

  /**
   * The light function never returns 0. A state with POWERED true emits 9 and any other state
   * emits 4, so the garden glows faintly even when unpowered.
   */
  public static final DeferredBlock<OstarasLivingGardenBlock> OSTARAS_LIVING_GARDEN = BLOCKS.registerBlock(
      "ostaras_living_garden",
      OstarasLivingGardenBlock::new,
      props -> props.mapColor(MapColor.PLANT)
          .strength(4.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .lightLevel(state -> state.getValue(OstarasLivingGardenBlock.POWERED) ? 9 : 4)
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.WOOD));

  /**
   * This passes 6 as the integer, where the farm and fisher items pass 5.
   */
  public static final DeferredItem<DescribedBlockItem> OSTARAS_LIVING_GARDEN_ITEM = ITEMS.registerItem(
      "ostaras_living_garden",
      props -> new DescribedBlockItem(OSTARAS_LIVING_GARDEN.get(), props, "tooltip.fluidexpanse.ostaras_living_garden", 6),
      props -> props.useBlockDescriptionPrefix());

  public static final DeferredItem<GrinderStoneItem> GRINDER_STONE = ITEMS.registerItem(
      "grinder_stone", GrinderStoneItem::new, props -> props.stacksTo(1));

  /**
   * The core has hardness 8 with explosion-proof resistance 1200. Only the block is created here.
   * The player-held piece of the grinder is the separate GRINDER_STONE item above.
   */
  public static final DeferredBlock<GrinderCoreBlock> GRINDER_CORE = BLOCKS.registerBlock(
      "grinder_core",
      GrinderCoreBlock::new,
      props -> props.strength(8.0f, 1200.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.DEEPSLATE));

  /**
   * With hardness 12, this is the hardest block in the class. noLootTable makes a break drop
   * nothing, even though requiresCorrectToolForDrops is set. The light function ignores the state
   * and always returns 3.
   */
  public static final DeferredBlock<GrinderSpawnerBlock> GRINDER_SPAWNER = BLOCKS.registerBlock(
      "grinder_spawner",
      GrinderSpawnerBlock::new,
      props -> props.strength(12.0f, 1200.0f)
          .requiresCorrectToolForDrops()
          .noLootTable()
          .lightLevel(state -> 3)
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  public static final DeferredBlock<AutomaticRancherBlock> AUTOMATIC_RANCHER = BLOCKS.registerBlock(
      "automatic_rancher",
      AutomaticRancherBlock::new,
      props -> props.strength(4.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  /**
   * The rancher uses its own item class rather than DescribedBlockItem, and unlike those items it
   * is limited to one per stack.
   */
  public static final DeferredItem<AutomaticRancherBlockItem> AUTOMATIC_RANCHER_ITEM = ITEMS.registerItem(
      "automatic_rancher",
      props -> new AutomaticRancherBlockItem(AUTOMATIC_RANCHER.get(), props),
      props -> props.stacksTo(1).useBlockDescriptionPrefix());

  /**
   * The quarry pairs hardness 6 with blast resistance 1200, so it takes longer to mine than the
   * farms but resists explosions like the tank and pump.
   */
  public static final DeferredBlock<QuarryBlock> QUARRY = BLOCKS.registerBlock(
      "quarry",
      QuarryBlock::new,
      props -> props.strength(6.0f, 1200.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.METAL));

  public static final DeferredItem<DescribedBlockItem> QUARRY_ITEM = ITEMS.registerItem(
      "quarry",
      props -> new DescribedBlockItem(QUARRY.get(), props, "tooltip.fluidexpanse.quarry", 6),
      props -> props.useBlockDescriptionPrefix());

  /**
   * Even with wood sounds, the chest needs the correct tool to drop. Blast resistance stays at 12,
   * well below the 1200 of the fluid machines.
   */
  public static final DeferredBlock<BigOlChestBlock> BIG_OL_CHEST = BLOCKS.registerBlock(
      "big_ol_chest",
      BigOlChestBlock::new,
      props -> props.strength(5.0f, 12.0f)
          .requiresCorrectToolForDrops()
          .pushReaction(PushReaction.BLOCK)
          .sound(SoundType.WOOD));

  /**
   * BigOlChestBlockItem is single-stack. The BIG_OL_CHEST_CONTENTS component type below has a
   * codec for chest contents, so they can be saved on an item stack.
   */
  public static final DeferredItem<BigOlChestBlockItem> BIG_OL_CHEST_ITEM = ITEMS.registerItem(
      "big_ol_chest",
      props -> new BigOlChestBlockItem(BIG_OL_CHEST.get(), props),
      props -> props.stacksTo(1).useBlockDescriptionPrefix());

  /**
   * The mover is a plain single-stack item. The MOVED_BLOCK_ENTITY component type below gives it a
   * persistent slot for the data it carries.
   */
  public static final DeferredItem<BlockEntityMoverItem> BLOCK_ENTITY_MOVER = ITEMS.registerItem(
      "block_entity_mover", BlockEntityMoverItem::new, props -> props.stacksTo(1));

  /**
   * strength(3.0f, 4.8f) is the same hardness and resistance pair as the vanilla hopper.
   * noOcclusion keeps its non-full shape from culling the faces of neighbouring blocks.
   */
  public static final DeferredBlock<OpHopperBlock> OP_HOPPER = BLOCKS.registerBlock(
      "op_hopper",
      OpHopperBlock::new,
      props -> props.mapColor(MapColor.STONE)
          .requiresCorrectToolForDrops()
          .strength(3.0f, 4.8f)
          .sound(SoundType.METAL)
          .noOcclusion());

  public static final DeferredItem<DescribedBlockItem> OP_HOPPER_ITEM = ITEMS.registerItem(
      "op_hopper",
      props -> new DescribedBlockItem(OP_HOPPER.get(), props, "tooltip.fluidexpanse.op_hopper", 4),
      props -> props.useBlockDescriptionPrefix());

  /**
   * strength(2.5f) sets hardness and blast resistance to the same value. With no
   * requiresCorrectToolForDrops, it drops when broken by hand. ignitedByLava lets nearby lava set
   * it alight, as with other wooden blocks.
   */
  public static final DeferredBlock<StorageCraftingTableBlock> STORAGE_CRAFTING_TABLE = BLOCKS.registerBlock(
      "storage_crafting_table",
      StorageCraftingTableBlock::new,
      props -> props.mapColor(MapColor.WOOD)
          .instrument(NoteBlockInstrument.BASS)
          .strength(2.5f)
          .sound(SoundType.WOOD)
          .ignitedByLava());

  /**
   * The tooltip key is built from the same storage_crafting_table name, split over two lines only
   * for length, and the integer is 4.
   */
  public static final DeferredItem<DescribedBlockItem> STORAGE_CRAFTING_TABLE_ITEM = ITEMS.registerItem(
      "storage_crafting_table",
      props -> new DescribedBlockItem(STORAGE_CRAFTING_TABLE.get(), props,
          "tooltip.fluidexpanse.storage_crafting_table", 4),
      props -> props.useBlockDescriptionPrefix());

  /**
   * The village heart emits a constant light of 12 regardless of state and resists explosions at
   * 1200.
   */
  public static final DeferredBlock<VillageHeartBlock> VILLAGE_HEART = BLOCKS.registerBlock(
      "village_heart",
      VillageHeartBlock::new,
      props -> props.mapColor(MapColor.DEEPSLATE)
          .requiresCorrectToolForDrops()
          .strength(8.0f, 1200.0f)
          .lightLevel(state -> 12)
          .sound(SoundType.DEEPSLATE)
          .pushReaction(PushReaction.BLOCK));

  /**
   * This is the only DescribedBlockItem here that also sets stacksTo(1). The others keep the
   * default stack size.
   */
  public static final DeferredItem<DescribedBlockItem> VILLAGE_HEART_ITEM = ITEMS.registerItem(
      "village_heart",
      props -> new DescribedBlockItem(VILLAGE_HEART.get(), props, "tooltip.fluidexpanse.village_heart", 5),
      props -> props.stacksTo(1).useBlockDescriptionPrefix());

  /**
   * No collision lets entities walk through it, and light 15 is the maximum level. noLootTable
   * means it drops nothing. PushReaction.DESTROY makes a piston break it rather than move it, so a
   * piston clears it instead of being blocked.
   */
  public static final DeferredBlock<HarmonyLightBlock> HARMONY_LIGHT = BLOCKS.registerBlock(
      "harmony_light",
      HarmonyLightBlock::new,
      props -> props.strength(0.3f)
          .noCollision()
          .noOcclusion()
          .noLootTable()
          .lightLevel(state -> 15)
          .pushReaction(PushReaction.DESTROY)
          .sound(SoundType.AMETHYST));

  /**
   * A BlockEntityType is built from a constructor reference, taking position and state, plus the
   * blocks it may attach to. Each type in this class lists exactly one block, so a block entity of
   * that type is valid only at that block. MINI_SKY_STONE.get() runs inside the supplier, after
   * blocks are registered.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiniSkyStoneBlockEntity>> MINI_SKY_STONE_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "mini_sky_stone",
          () -> new BlockEntityType<>(
              MiniSkyStoneBlockEntity::new,
              MINI_SKY_STONE.get()));

  /**
   * The tank's block entity type is bound only to EXPANSE_TANK, and its id matches the block id
   * expanse_tank.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExpanseTankBlockEntity>> EXPANSE_TANK_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "expanse_tank",
          () -> new BlockEntityType<>(
              ExpanseTankBlockEntity::new,
              EXPANSE_TANK.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExpansePumpBlockEntity>> EXPANSE_PUMP_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "expanse_pump",
          () -> new BlockEntityType<>(
              ExpansePumpBlockEntity::new,
              EXPANSE_PUMP.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TreeFarmBlockEntity>> TREE_FARM_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "tree_farm",
          () -> new BlockEntityType<>(
              TreeFarmBlockEntity::new,
              TREE_FARM.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CropFarmBlockEntity>> CROP_FARM_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "crop_farm",
          () -> new BlockEntityType<>(
              CropFarmBlockEntity::new,
              CROP_FARM.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutomaticFisherBlockEntity>> AUTOMATIC_FISHER_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "automatic_fisher",
          () -> new BlockEntityType<>(
              AutomaticFisherBlockEntity::new,
              AUTOMATIC_FISHER.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OstarasLivingGardenBlockEntity>> OSTARAS_LIVING_GARDEN_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "ostaras_living_garden",
          () -> new BlockEntityType<>(
              OstarasLivingGardenBlockEntity::new,
              OSTARAS_LIVING_GARDEN.get()));

  /**
   * The grinder core and grinder spawner each get their own block entity type. The spawner's type
   * is bound to GRINDER_SPAWNER, the block registered with no loot table.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrinderCoreBlockEntity>> GRINDER_CORE_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "grinder_core",
          () -> new BlockEntityType<>(
              GrinderCoreBlockEntity::new,
              GRINDER_CORE.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrinderSpawnerBlockEntity>> GRINDER_SPAWNER_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "grinder_spawner",
          () -> new BlockEntityType<>(
              GrinderSpawnerBlockEntity::new,
              GRINDER_SPAWNER.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutomaticRancherBlockEntity>> AUTOMATIC_RANCHER_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "automatic_rancher",
          () -> new BlockEntityType<>(
              AutomaticRancherBlockEntity::new,
              AUTOMATIC_RANCHER.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuarryBlockEntity>> QUARRY_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "quarry",
          () -> new BlockEntityType<>(
              QuarryBlockEntity::new,
              QUARRY.get()));

  /**
   * The chest block entity type lists only BIG_OL_CHEST. Placing that block creates this entity
   * through BigOlChestBlockEntity::new.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BigOlChestBlockEntity>> BIG_OL_CHEST_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "big_ol_chest",
          () -> new BlockEntityType<>(
              BigOlChestBlockEntity::new,
              BIG_OL_CHEST.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OpHopperBlockEntity>> OP_HOPPER_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "op_hopper",
          () -> new BlockEntityType<>(
              OpHopperBlockEntity::new,
              OP_HOPPER.get()));

  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageCraftingTableBlockEntity>> STORAGE_CRAFTING_TABLE_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "storage_crafting_table",
          () -> new BlockEntityType<>(
              StorageCraftingTableBlockEntity::new,
              STORAGE_CRAFTING_TABLE.get()));

  /**
   * This is the last block entity type. As with the others, it binds one constructor to one block
   * and reuses the block's name as its id.
   */
  public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VillageHeartBlockEntity>> VILLAGE_HEART_BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "village_heart",
          () -> new BlockEntityType<>(
              VillageHeartBlockEntity::new,
              VILLAGE_HEART.get()));

  /**
   * Six aura effects are registered, each a HarmonyAuraEffect built with its own integer argument.
   * Typing the holder as DeferredHolder<MobEffect, MobEffect> lets it be passed wherever a
   * Holder<MobEffect> is expected.
   */
  public static final DeferredHolder<MobEffect, MobEffect> AIR_AURA =
      MOB_EFFECTS.register("air_aura", () -> new HarmonyAuraEffect(0xDDFBFF));
  public static final DeferredHolder<MobEffect, MobEffect> EARTH_AURA =
      MOB_EFFECTS.register("earth_aura", () -> new HarmonyAuraEffect(0x63A948));
  public static final DeferredHolder<MobEffect, MobEffect> WATER_AURA =
      MOB_EFFECTS.register("water_aura", () -> new HarmonyAuraEffect(0x2F74FF));
  public static final DeferredHolder<MobEffect, MobEffect> FIRE_AURA =
      MOB_EFFECTS.register("fire_aura", () -> new HarmonyAuraEffect(0xFF5A24));
  public static final DeferredHolder<MobEffect, MobEffect> LIGHT_AURA =
      MOB_EFFECTS.register("light_aura", () -> new HarmonyAuraEffect(0xFFF4B0));
  public static final DeferredHolder<MobEffect, MobEffect> DARK_AURA =
      MOB_EFFECTS.register("dark_aura", () -> new HarmonyAuraEffect(0x2B103F));

  /**
   * persistent(CODEC) lets the archive be saved with the item stack. cacheEncoding reuses the
   * encoded form for equal values, which is only correct as long as an archive value is never
   * changed after it is created.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<CryptidsdexArchive>> CRYPTIDSDEX_ARCHIVE =
      DATA_COMPONENTS.register("cryptidsdex_archive",
          () -> DataComponentType.<CryptidsdexArchive>builder()
              .persistent(CryptidsdexArchive.CODEC)
              .cacheEncoding()
              .build());

  /**
   * Unlike the archive, this component sets an explicit stream codec,
   * SimpleFluidContent.STREAM_CODEC, for network sync alongside the persistent codec. Its encoding
   * is cached as well.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<SimpleFluidContent>> MACHINE_FLUID =
      DATA_COMPONENTS.register("machine_fluid",
          () -> DataComponentType.<SimpleFluidContent>builder()
              .persistent(SimpleFluidContent.CODEC)
              .networkSynchronized(SimpleFluidContent.STREAM_CODEC)
              .cacheEncoding()
              .build());

  /**
   * This is a plain Boolean using the stock bool codecs for both disk and network. It is the only
   * component type here without cacheEncoding.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> MACHINE_AUTO_OUTPUT =
      DATA_COMPONENTS.register("machine_auto_output",
          () -> DataComponentType.<Boolean>builder()
              .persistent(Codec.BOOL)
              .networkSynchronized(ByteBufCodecs.BOOL)
              .build());

  /**
   * Chest contents and moved block entity data follow the archive pattern: a persistent codec from
   * their own class, with cached encoding and no explicit stream codec.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<BigOlChestContents>> BIG_OL_CHEST_CONTENTS =
      DATA_COMPONENTS.register("big_ol_chest_contents",
          () -> DataComponentType.<BigOlChestContents>builder()
              .persistent(BigOlChestContents.CODEC)
              .cacheEncoding()
              .build());

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<MovedBlockEntityData>> MOVED_BLOCK_ENTITY =
      DATA_COMPONENTS.register("moved_block_entity",
          () -> DataComponentType.<MovedBlockEntityData>builder()
              .persistent(MovedBlockEntityData.CODEC)
              .cacheEncoding()
              .build());

  /**
   * The road anchor and palette, and the roof anchor and style that follow, all use that same
   * persistent-plus-cached pattern, each with a codec from its own type.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<RoadAnchor>> ROAD_ANCHOR =
      DATA_COMPONENTS.register("road_anchor",
          () -> DataComponentType.<RoadAnchor>builder()
              .persistent(RoadAnchor.CODEC)
              .cacheEncoding()
              .build());

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<RoadPalette>> ROAD_PALETTE =
      DATA_COMPONENTS.register("road_palette",
          () -> DataComponentType.<RoadPalette>builder()
              .persistent(RoadPalette.CODEC)
              .cacheEncoding()
              .build());

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<RoofAnchor>> ROOF_ANCHOR =
      DATA_COMPONENTS.register("roof_anchor",
          () -> DataComponentType.<RoofAnchor>builder()
              .persistent(RoofAnchor.CODEC)
              .cacheEncoding()
              .build());

  public static final DeferredHolder<DataComponentType<?>, DataComponentType<RoofStyle>> ROOF_STYLE =
      DATA_COMPONENTS.register("roof_style",
          () -> DataComponentType.<RoofStyle>builder()
              .persistent(RoofStyle.CODEC)
              .cacheEncoding()
              .build());

  /**
   * IMenuTypeExtension.create wraps a factory that receives the window id, the player inventory
   * and a network buffer. The client-side menu is therefore built from extra data the server
   * writes into that buffer when it opens the menu. The five menu types all use this form.
   */
  public static final DeferredHolder<MenuType<?>, MenuType<ExpanseTankMenu>> EXPANSE_TANK_MENU =
      MENUS.register("expanse_tank", () -> IMenuTypeExtension.create(ExpanseTankMenu::new));
  public static final DeferredHolder<MenuType<?>, MenuType<ExpansePumpMenu>> EXPANSE_PUMP_MENU =
      MENUS.register("expanse_pump", () -> IMenuTypeExtension.create(ExpansePumpMenu::new));
  public static final DeferredHolder<MenuType<?>, MenuType<GrinderCoreMenu>> GRINDER_CORE_MENU =
      MENUS.register("grinder_core", () -> IMenuTypeExtension.create(GrinderCoreMenu::new));
  public static final DeferredHolder<MenuType<?>, MenuType<BigOlChestMenu>> BIG_OL_CHEST_MENU =
      MENUS.register("big_ol_chest", () -> IMenuTypeExtension.create(BigOlChestMenu::new));
  public static final DeferredHolder<MenuType<?>, MenuType<StorageCraftingMenu>> STORAGE_CRAFTING_TABLE_MENU =
      MENUS.register("storage_crafting_table", () -> IMenuTypeExtension.create(StorageCraftingMenu::new));

  /**
   * The builder's supplier gives the value returned for a holder that has no ReturnData yet.
   * serialize saves it through ReturnData.CODEC, and copyOnDeath carries it over to the respawned
   * player. Without copyOnDeath, it would reset to empty on every death.
   */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<ReturnData>> RETURN_DATA =
      ATTACHMENTS.register("return_data",
          () -> AttachmentType.builder(ReturnData::empty)
              .serialize(ReturnData.CODEC)
              .copyOnDeath()
              .build());

  /**
   * PLACEMENT_ANCHOR and TIME_LENS_DATA are configured identically to RETURN_DATA: an empty
   * default, a codec for saving, and survival across death.
   */
  public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlacementAnchor>> PLACEMENT_ANCHOR =
      ATTACHMENTS.register("placement_anchor",
          () -> AttachmentType.builder(PlacementAnchor::empty)
              .serialize(PlacementAnchor.CODEC)
              .copyOnDeath()
              .build());

  public static final DeferredHolder<AttachmentType<?>, AttachmentType<TimeLensData>> TIME_LENS_DATA =
      ATTACHMENTS.register("time_lens_data",
          () -> AttachmentType.builder(TimeLensData::empty)
              .serialize(TimeLensData.CODEC)
              .copyOnDeath()
              .build());

  /**
   * NoneFeatureConfiguration means the feature takes no parameters from data. A configured feature
   * refers to it only by the type fluidexpanse:dynamic_fluid_lake.
   */
  public static final DeferredHolder<Feature<?>, DynamicFluidLakeFeature> DYNAMIC_FLUID_LAKE =
      FEATURES.register("dynamic_fluid_lake",
          () -> new DynamicFluidLakeFeature(NoneFeatureConfiguration.CODEC));

  /**
   * The registered name confluence, as fluidexpanse:confluence, is the biome source type that
   * dimension data and saved worlds name. Renaming it would leave them unable to decode.
   */
  public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<ConfluenceBiomeSource>> CONFLUENCE_BIOMES =
      BIOME_SOURCES.register("confluence", () -> ConfluenceBiomeSource.CODEC);
  /**
   * Same rule as the biome source above: lorrinex_confluence is the generator type id that
   * dimension JSON and saved worlds refer to.
   */
  public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<LorrinexChunkGenerator>> LORRINEX_CONFLUENCE =
      CHUNK_GENERATORS.register("lorrinex_confluence", () -> LorrinexChunkGenerator.CODEC);

  /**
   * The remaining features also take no configuration, so every placement of each behaves the same
   * apart from position and randomness.
   */
  public static final DeferredHolder<Feature<?>, MixedOreFeature> MIXED_ORES =
      FEATURES.register("mixed_ores", () -> new MixedOreFeature(NoneFeatureConfiguration.CODEC));
  public static final DeferredHolder<Feature<?>, MixedVegetationFeature> MIXED_VEGETATION =
      FEATURES.register("mixed_vegetation", () -> new MixedVegetationFeature(NoneFeatureConfiguration.CODEC));
  public static final DeferredHolder<Feature<?>, OreHelixFeature> ORE_HELIX =
      FEATURES.register("ore_helix", () -> new OreHelixFeature(NoneFeatureConfiguration.CODEC));
  public static final DeferredHolder<Feature<?>, SurfaceDungeonFeature> SURFACE_DUNGEON =
      FEATURES.register("surface_dungeon", () -> new SurfaceDungeonFeature(NoneFeatureConfiguration.CODEC));

  private ModContent() {}

  /**
   * Must be called once with the mod event bus while the mod is constructed, before registry
   * events fire. Any register left out here would never bind its holders, and get on them would
   * fail. The order of these calls does not set the order in which registries are filled: blocks
   * are filled before items and block entity types regardless, which the get calls inside the
   * suppliers depend on.
   */
  public static void register(IEventBus modBus) {
    BLOCKS.register(modBus);
    DATA_COMPONENTS.register(modBus);
    ITEMS.register(modBus);
    BLOCK_ENTITIES.register(modBus);
    MOB_EFFECTS.register(modBus);
    ATTACHMENTS.register(modBus);
    FEATURES.register(modBus);
    BIOME_SOURCES.register(modBus);
    CHUNK_GENERATORS.register(modBus);
    MENUS.register(modBus);
  }
}
