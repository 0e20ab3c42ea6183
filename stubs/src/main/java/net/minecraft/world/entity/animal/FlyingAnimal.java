// Stand-in for Minecraft's FlyingAnimal: marker for animals that fly.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
