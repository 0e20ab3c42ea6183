// Stand-in for Minecraft's SoundType: a block's volume, pitch and break/step/place/hit/fall sounds.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /**
     * Minecraft's EMPTY uses its one intentionally empty sound for every action; here it gets
     * block.empty sounds built like the other types.
     */
    public static final SoundType EMPTY = of("empty", 1.0F, 1.0F);
    public static final SoundType WOOD = of("wood", 1.0F, 1.0F);
    public static final SoundType GRAVEL = of("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = of("grass", 1.0F, 1.0F);
    public static final SoundType STONE = of("stone", 1.0F, 1.0F);
    public static final SoundType METAL = of("metal", 1.0F, 1.5F);
    public static final SoundType GLASS = of("glass", 1.0F, 1.0F);
    public static final SoundType WOOL = of("wool", 1.0F, 1.0F);
    public static final SoundType SAND = of("sand", 1.0F, 1.0F);
    public static final SoundType LADDER = of("ladder", 1.0F, 1.0F);
    public static final SoundType ANVIL = of("anvil", 0.3F, 1.0F);
    public static final SoundType CROP = of("crop", 1.0F, 1.0F);
    public static final SoundType LANTERN = of("lantern", 1.0F, 1.0F);
    public static final SoundType CHAIN = of("chain", 1.0F, 1.0F);
    public static final SoundType BONE_BLOCK = of("bone_block", 1.0F, 1.0F);
    public static final SoundType NETHERITE_BLOCK = of("netherite_block", 1.0F, 1.0F);
    public static final SoundType AMETHYST = of("amethyst_block", 1.0F, 1.0F);
    public static final SoundType AMETHYST_CLUSTER = of("amethyst_cluster", 1.0F, 1.0F);
    public static final SoundType CALCITE = of("calcite", 1.0F, 1.0F);
    public static final SoundType TUFF = of("tuff", 1.0F, 1.0F);
    public static final SoundType TUFF_BRICKS = of("tuff_bricks", 1.0F, 1.0F);
    public static final SoundType MOSS = of("moss", 1.0F, 1.0F);
    public static final SoundType MOSS_CARPET = of("moss_carpet", 1.0F, 1.0F);
    public static final SoundType AZALEA = of("azalea", 1.0F, 1.0F);
    public static final SoundType FLOWERING_AZALEA = of("flowering_azalea", 1.0F, 1.0F);
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves", 1.0F, 1.0F);
    public static final SoundType ROOTED_DIRT = of("rooted_dirt", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE = of("deepslate", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE_TILES = of("deepslate_tiles", 1.0F, 1.0F);
    public static final SoundType POLISHED_DEEPSLATE = of("polished_deepslate", 1.0F, 1.0F);
    public static final SoundType PACKED_MUD = of("packed_mud", 1.0F, 1.0F);
    public static final SoundType SCULK = of("sculk", 1.0F, 1.0F);
    public static final SoundType SCULK_SENSOR = of("sculk_sensor", 1.0F, 1.0F);
    public static final SoundType SCULK_CATALYST = of("sculk_catalyst", 1.0F, 1.0F);
    public static final SoundType SCULK_SHRIEKER = of("sculk_shrieker", 1.0F, 1.0F);
    public static final SoundType COPPER = of("copper", 1.0F, 1.0F);
    public static final SoundType COPPER_BULB = of("copper_bulb", 1.0F, 1.0F);
    public static final SoundType GILDED_BLACKSTONE = of("gilded_blackstone", 1.0F, 1.0F);
    public static final SoundType SOUL_SOIL = of("soul_soil", 1.0F, 1.0F);
    public static final SoundType CANDLE = of("candle", 1.0F, 1.0F);
    public static final SoundType CHISELED_BOOKSHELF = of("chiseled_bookshelf", 1.0F, 1.0F);
    public static final SoundType MUD_BRICKS = of("mud_bricks", 1.0F, 1.0F);
    public static final SoundType COBWEB = of("cobweb", 1.0F, 1.0F);
    public static final SoundType SPAWNER = of("spawner", 1.0F, 1.0F);

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound,
                     SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String material, float volume, float pitch) {
        return new SoundType(volume, pitch, event(material, "break"), event(material, "step"),
                event(material, "place"), event(material, "hit"), event(material, "fall"));
    }

    /**
     * Minecraft takes these from its registered sound events; this stub builds each one from the
     * material name and action without registering it.
     */
    private static SoundEvent event(String material, String action) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + material + "." + action));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * Only volume, pitch and the place sound have getters; Minecraft also returns the break, step,
     * hit and fall sounds, which this stub keeps but never hands out.
     */
    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
