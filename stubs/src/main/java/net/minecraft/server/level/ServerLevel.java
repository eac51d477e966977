// Stand-in for Minecraft's ServerLevel: a flat world (grass at y=63, stone
// beneath, air above) that keeps the blocks set in it, ticks its entities and records explosions and sounds.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerLevel extends Level {
    public final Map<Long, BlockState> changed = new HashMap<>();
    public final Set<Block> placed = new LinkedHashSet<>();
    public final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<BlockPos> explosions = new ArrayList<>();
    public final List<BlockPos> breakingExplosions = new ArrayList<>();
    public int sounds;
    private int top = 63;

    public void tick() {
        entities.forEach(Entity::tick);
        entities.removeIf(Entity::isRemoved);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos.asLong());
        if (state != null) {
            return state;
        }
        return (pos.getY() > 63 ? Blocks.AIR : pos.getY() == 63 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    /**
     * No neighbour updates run here, so placed lava never flows as it would in Minecraft.
     */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        placed.add(state.block());
        changed.put(pos.asLong(), state);
        top = Math.max(top, pos.getY());
    }

    public void removeBlock(BlockPos pos, boolean isMoving) {
        changed.put(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (BlockPos pos = new BlockPos(x, top, z); ; pos = pos.below()) {
            BlockState state = getBlockState(pos);
            if (!state.isAir() && !state.is(Blocks.FIRE)) {
                return pos.getY() + 1;
            }
        }
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds++;
    }

    /**
     * Counts every call whatever the distance, where Minecraft skips players more than 32 blocks
     * away, or 512 with force set.
     */
    public void sendParticles(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        player.particles += count;
    }

    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        BlockPos center = BlockPos.containing(x, y, z);
        explosions.add(center);
        // Clears a whole sphere of the integer radius, ignoring blast resistance and sparing
        // entities, unlike Minecraft's ray-based explosion.
        if (interaction == ExplosionInteraction.BLOCK) {
            breakingExplosions.add(center);
            int r = (int) radius;
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz <= r * r) {
                            removeBlock(center.offset(dx, dy, dz), false);
                        }
                    }
                }
            }
        }
    }
}
