// Stand-in for Minecraft's ParticleOptions: what a level is asked to spawn as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
