// Stand-in for Minecraft's NeutralMob: mobs that turn angry when provoked.
package net.minecraft.world.entity;

public interface NeutralMob {
}
