// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block GRASS_BLOCK = new Block("grass_block");
    public static final Block BASALT = new Block("basalt");
    public static final Block LAVA = new Block("lava");
    public static final Block MAGMA_BLOCK = new Block("magma_block");
    public static final Block FIRE = new Block("fire");
}
