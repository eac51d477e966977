// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions LARGE_SMOKE = new ParticleOptions();
    public static final ParticleOptions SMOKE = new ParticleOptions();
    public static final ParticleOptions FLAME = new ParticleOptions();
    public static final ParticleOptions LAVA = new ParticleOptions();
    public static final ParticleOptions EXPLOSION_EMITTER = new ParticleOptions();
}
