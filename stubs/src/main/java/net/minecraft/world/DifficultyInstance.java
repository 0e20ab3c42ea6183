// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place, from the base difficulty and the level's age.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        if (base == Difficulty.PEACEFUL) {
            this.effectiveDifficulty = 0.0F;
        } else {
            // Grows from the base value with the level's age (capped after 63 in-game days) and the moon.
            float age = Math.min(1.0F, Math.max(0.0F, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F;
            float local = Math.min(1.0F, chunkInhabitedTime / 3600000.0F) * 0.75F + moonBrightness * 0.25F;
            float extra = (age + local) * (base == Difficulty.HARD ? 1.0F : 0.75F) * (base == Difficulty.EASY ? 0.5F : 1.0F);
            this.effectiveDifficulty = base.getId() + extra;
        }
    }
}
