/*
 * Grows and animates volcanoes, driven entirely by server ticks. The command adds an ActiveVolcano
 * to a list held by one shared manager; each post-tick event advances every entry, and stopping
 * the server empties the list. Each volcano moves through its phases in order: it raises a cone of
 * terrain around its center, fills a central crater with lava one layer at a time, then erupts
 * indefinitely with smoke, flame, magma fireballs and lava spills. Fireballs are tracked per
 * volcano and checked every tick whatever the phase.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "volcano")
public class VolcanoManager {
    /**
     * The single shared manager, so the static event handlers and the command all reach the same
     * list.
     */
    private static final VolcanoManager INSTANCE = new VolcanoManager();
    
    private final List<ActiveVolcano> volcanoes = new ArrayList<>();

    public static VolcanoManager getInstance() {
        return INSTANCE;
    }

    public void activateVolcano(BlockPos center, ServerLevel level) {
        volcanoes.add(new ActiveVolcano(center, level));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        INSTANCE.tick();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Entries hold a ServerLevel reference, so clearing them means a later server start in the
        // same process begins with no volcanoes.
        INSTANCE.volcanoes.clear();
    }

    private void tick() {
        // An explicit iterator lets finished entries be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<ActiveVolcano> iterator = volcanoes.iterator();
        while (iterator.hasNext()) {
            ActiveVolcano v = iterator.next();
            v.tick();
            if (v.isDead()) {
                iterator.remove();
            }
        }
    }

    /**
     * Per-volcano state machine. tickCount counts every server tick since activation, and modulo
     * checks on it gate each phase's work.
     */
    private static class ActiveVolcano {
        private final BlockPos center;
        private final ServerLevel level;
        private int tickCount = 0;
        
        // Configuration
        private static final int MAX_HEIGHT = 100;
        /**
         * Horizontal radius of the cone footprint in blocks; sampled offsets beyond this circle
         * are skipped.
         */
        private static final int RADIUS = 40;
        private static final int CRATER_RADIUS_BOTTOM = 3;
        private static final int CRATER_RADIUS_TOP = 8; // 16 diameter

        enum Phase {
            RISING,
            FILLING,
            ACTIVE
        }
        
        private Phase phase = Phase.RISING;
        private int currentMaxHeight = 0;
        /**
         * Caches the surface height of each sampled column before it is raised, keyed by its
         * packed position at the center's Y. The cone target is therefore measured from the
         * first-seen terrain, not from the already raised surface.
         */
        private final Map<Long, Integer> originalHeights = new HashMap<>();
        private final Random random = new Random();
        
        /**
         * Y of the highest lava layer placed so far. It starts at the center's Y, so the first
         * layer lands one block above it.
         */
        private int lavaLevel;

        public ActiveVolcano(BlockPos center, ServerLevel level) {
            this.center = center;
            this.level = level;
            this.lavaLevel = center.getY();
        }

        public boolean isDead() {
            return false; // Never dies
        }

        public void tick() {
            tickCount++;
            
            switch (phase) {
                case RISING:
                    // Phase changes happen inside the helpers, so a transition takes effect on the
                    // next gated call.
                    if (tickCount % 2 == 0) { // Reshape the cone every 2 ticks
                        tickRising();
                    }
                    break;
                case FILLING:
                    if (tickCount % 20 == 0) { // Slow fill: 1 block every second
                        tickFilling();
                    }
                    break;
                case ACTIVE:
                    tickActive();
                    break;
            }
            
            tickFireballs(); // Always check fireballs
        }

        private void tickRising() {
            // The peak grows only on ticks divisible by 40, so reaching MAX_HEIGHT takes 4000
            // ticks. The next even-tick call after that switches to FILLING without shaping.
            if (currentMaxHeight < MAX_HEIGHT) {
                if (tickCount % 40 == 0) { // Grow the peak by one block every 40 ticks
                     currentMaxHeight++;
                }
            } else {
                phase = Phase.FILLING;
                return;
            }

            // Apply shape
            // Iterate a random subset of points per call
            for (int i = 0; i < 200; i++) {
                // Each call samples 200 random offsets in [-40, 40] on both axes, so the cone
                // builds up gradually and unevenly.
                int dx = random.nextInt(RADIUS * 2 + 1) - RADIUS;
                int dz = random.nextInt(RADIUS * 2 + 1) - RADIUS;
                double dist = Math.sqrt(dx * dx + dz * dz);
                
                if (dist > RADIUS) continue;
                
                BlockPos pos = center.offset(dx, 0, dz);
                long posKey = pos.asLong();
                
                if (!originalHeights.containsKey(posKey)) {
                    originalHeights.put(posKey, level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()));
                }
                
                int originalY = originalHeights.get(posKey);
                
                // Cone shape: height decreases linearly with distance
                double targetHeightOffset = currentMaxHeight * (1.0 - (dist / RADIUS));
                if (targetHeightOffset < 0) targetHeightOffset = 0;
                
                // Example: with currentMaxHeight 50, a column at distance 20 gets an offset of 50
                // * (1 - 20/40) = 25 and is raised until its surface reaches originalY + 25.
                int targetY = originalY + (int) targetHeightOffset;
                
                // Update column
                int currentY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
                // Each sample raises a column by at most one block, so taller targets need
                // repeated hits over many calls.
                if (currentY < targetY) {
                    raiseColumn(pos.getX(), pos.getZ(), currentY);
                }
            }
        }

        /**
         * topY comes from the heightmap, which is the first free Y above the surface, so
         * topPos.below() is the surface block. That block is copied up one and replaced by basalt,
         * which keeps the original surface material on top. A column whose block below is air is
         * left unchanged.
         */
        private void raiseColumn(int x, int z, int topY) {
            BlockPos topPos = new BlockPos(x, topY, z);
            BlockState topState = level.getBlockState(topPos.below());
            
            if (!topState.isAir()) {
                level.setBlockAndUpdate(topPos, topState);
                level.setBlockAndUpdate(topPos.below(), Blocks.BASALT.defaultBlockState());
            }
        }

        private void tickFilling() {
            // Fill crater up to 75 blocks above the base
            int safeHeight = 75;
            // Lava stops 75 blocks above the center, short of the 100-block peak.
            int targetLavaSurface = center.getY() + safeHeight;
            
            if (lavaLevel < targetLavaSurface) {
                lavaLevel++;
                
                // Calculate current crater radius based on filling level
                // Starts at 3 and grows with the lava level
                double progress = (double)(lavaLevel - center.getY()) / MAX_HEIGHT; // Normalize against max possible height
                // Example: the first layer at center Y + 1 gives progress 0.01 and radius (int)
                // 3.05 = 3. The last layer at +75 gives progress 0.75 and radius (int) 6.75 = 6.
                int currentCraterRadius = (int) (CRATER_RADIUS_BOTTOM + (CRATER_RADIUS_TOP - CRATER_RADIUS_BOTTOM) * progress);

                // Fill crater
                for (int dx = -currentCraterRadius; dx <= currentCraterRadius; dx++) {
                    for (int dz = -currentCraterRadius; dz <= currentCraterRadius; dz++) {
                        // Keeps only offsets inside a disc of that radius, so each lava layer is
                        // round.
                        if (dx*dx + dz*dz <= currentCraterRadius*currentCraterRadius) {
                            BlockPos p = new BlockPos(center.getX() + dx, lavaLevel, center.getZ() + dz);
                            // Filling from bottom up, so lava is placed unconditionally
                            level.setBlockAndUpdate(p, Blocks.LAVA.defaultBlockState());
                        }
                    }
                }
            } else {
                // Reached on the first 20-tick fill call after the surface hits its target.
                phase = Phase.ACTIVE;
            }
        }

        private void tickActive() {
            // 1. Ash & Smoke (Server -> Player)
            // Spawn at top, visible from far away by sending to players within range
            if (tickCount % 10 == 0) {
                // The plume source sits 80 blocks above the center, and particles are emitted 5
                // blocks higher still.
                BlockPos top = center.above(MAX_HEIGHT - 20);
                spawnLongDistanceParticles(level, ParticleTypes.LARGE_SMOKE, top.getX() + 0.5, top.getY() + 5, top.getZ() + 0.5, 20, 4.0, 5.0, 4.0, 0.05);
                spawnLongDistanceParticles(level, ParticleTypes.FLAME, top.getX() + 0.5, top.getY() + 5, top.getZ() + 0.5, 10, 2.0, 3.0, 2.0, 0.05);
            }

            // 2. Fireballs (Server-side Entities)
            if (tickCount % 60 == 0) { // Every 3 seconds
                shootFireball();
            }

            // 3. Lava Flow on Slopes (Server-side)
            if (tickCount % 100 == 0) {
                // Both lava spawns share the 100-tick interval, so each adds at most one lava
                // block every 100 ticks.
                spawnLavaOnSlope();
                spawnLavaDrip(); // Lava drip from the crater rim
            }
        }

        /**
         * Sends the particles to each player in this level whose block position lies within 1024
         * blocks of the emission point, tested as squared distance below 1024 * 1024.
         */
        private void spawnLongDistanceParticles(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
            for (ServerPlayer player : level.players()) {
                if (player.blockPosition().distSqr(new BlockPos((int)x, (int)y, (int)z)) < 1024 * 1024) { // 1024 blocks radius
                    level.sendParticles(player, particle, true, x, y, z, count, dx, dy, dz, speed);
                }
            }
        }

        private void spawnLavaDrip() {
            // Matches the 75-block height that the crater fill stops at.
            int rimHeight = 75; // Lava spawns at the rim
            
            // Pick a random point on the rim
            int angle = random.nextInt(360);
            double rad = Math.toRadians(angle);
            
            // Casting truncates toward zero. At 45 degrees, 9 * 0.707 ≈ 6.36 becomes 6 on both
            // axes, while at 0 degrees the point is (9, 0).
            int dx = (int)(Math.cos(rad) * (CRATER_RADIUS_TOP + 1));
            int dz = (int)(Math.sin(rad) * (CRATER_RADIUS_TOP + 1));
            
            BlockPos pos = center.offset(dx, rimHeight, dz);
            
            // Ensure we don't place it inside solid blocks if the crater is blocked
            if (level.getBlockState(pos).isAir()) {
                level.setBlockAndUpdate(pos, Blocks.LAVA.defaultBlockState());
            }
        }

        private void shootFireball() {
            BlockPos spawnPos = center.above(MAX_HEIGHT - 20);
            // Spawned 80 blocks above the center, the same height as the plume source.
            FallingBlockEntity entity = FallingBlockEntity.fall(level, spawnPos, Blocks.MAGMA_BLOCK.defaultBlockState());
            
            // Random horizontal direction and speed (spread out)
            double angle = random.nextDouble() * 2 * Math.PI;
            double speed = 0.8 + random.nextDouble() * 3.7; // 0.8 to 4.5
            double vx = Math.cos(angle) * speed;
            double vz = Math.sin(angle) * speed;
            
            // Vertical velocity (shoot upwards)
            double vy = 1.5 + random.nextDouble() * 2.5; 
            
            // Vertical speed is 1.5 to 4.0 blocks per tick upward, so each magma block arcs high
            // before falling away from the peak.
            entity.setDeltaMovement(vx, vy, vz); // Apply velocity
            
            // Entities hit by the falling block take 2 damage per block fallen, capped at 40.
            entity.setHurtsEntities(2.0f, 40);
            
            level.addFreshEntity(entity);
            // Kept in the list so tickFireballs can draw its trail and detect when it stops.
            activeFireballs.add(entity);
            
            // Sound when shooting
            level.playSound(null, spawnPos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 5.0f, 1.0f);
        }

        /**
         * Holds this volcano's fireballs until they are removed or collide.
         */
        private final List<FallingBlockEntity> activeFireballs = new ArrayList<>();

        private void tickFireballs() {
            Iterator<FallingBlockEntity> it = activeFireballs.iterator();
            while (it.hasNext()) {
                FallingBlockEntity entity = it.next();
                // A removed entity may have become a placed block at its last position. Only a
                // magma block there is exploded and cleared, and the entity leaves the list either
                // way.
                if (entity.isRemoved()) {
                    // Check for magma block at the position where it was removed
                    BlockPos pos = entity.blockPosition();
                    
                    // If it placed itself as a magma block, explode it
                    if (level.getBlockState(pos).is(Blocks.MAGMA_BLOCK)) {
                        explodeFireball(entity, pos);
                        level.removeBlock(pos, false);
                    }
                    
                    it.remove();
                    continue;
                }
                
                // Visual Effects: Fire and smoke circling the block plus a lava trail
                double time = entity.tickCount * 0.6;
                double radius = 1.2; // Wider spread
                
                double px = Math.cos(time) * radius;
                double pz = Math.sin(time) * radius;
                
                // Visual trace
                spawnLongDistanceParticles(level, ParticleTypes.FLAME, entity.getX() + px, entity.getY() + 0.5, entity.getZ() + pz, 1, 0, 0, 0, 0);
                spawnLongDistanceParticles(level, ParticleTypes.SMOKE, entity.getX() - px, entity.getY() + 0.5, entity.getZ() - pz, 1, 0, 0, 0, 0);
                spawnLongDistanceParticles(level, ParticleTypes.LAVA, entity.getX(), entity.getY() + 0.5, entity.getZ(), 1, 0, 0, 0, 0);
                
                // Explode when hitting ground
                if (entity.onGround() || entity.horizontalCollision || entity.verticalCollision) {
                    // It hit something while still in flight: explode now
                    explodeFireball(entity, entity.blockPosition());
                    // Discarding right after the explosion stops the entity from ticking on and
                    // landing as a block later.
                    entity.discard();
                    it.remove();
                }
            }
        }
        
        private void explodeFireball(Entity entity, BlockPos pos) {
            // distSqr includes vertical distance. A hit 30 blocks out and 40 up gives 900 + 1600 =
            // 2500 > 2025, so it breaks blocks. Within 45 blocks the explosion breaks none, which
            // leaves the cone intact.
            double distSq = pos.distSqr(this.center);
            double safeRadiusSq = 45.0 * 45.0;
            boolean destructive = distSq > safeRadiusSq;
            
            Level.ExplosionInteraction interaction = destructive ? 
                Level.ExplosionInteraction.BLOCK : 
                Level.ExplosionInteraction.NONE;
            
            level.explode(null, entity.getX(), entity.getY(), entity.getZ(), 4.0f, true, interaction);
            // Fire is set at the impact position only when that cell is air or replaceable after
            // the blast.
            if (level.getBlockState(pos).isAir() || level.getBlockState(pos).canBeReplaced()) {
                level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
            }
            spawnLongDistanceParticles(level, ParticleTypes.EXPLOSION_EMITTER, entity.getX(), entity.getY(), entity.getZ(), 1, 0, 0, 0, 0);
        }

        private void spawnLavaOnSlope() {
            // Random spots on slope
            int dx = random.nextInt(RADIUS * 2) - RADIUS;
            int dz = random.nextInt(RADIUS * 2) - RADIUS;
            
            // Only slopes (not crater)
            if (dx*dx + dz*dz > RADIUS*RADIUS || dx*dx + dz*dz < 128) return;
            
            BlockPos pos = center.offset(dx, 0, dz);
            // The heightmap gives the first free Y above the surface, so lava lands on top of the
            // slope when that cell is air.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
            
            // Spawn lava at surface
            BlockPos target = new BlockPos(pos.getX(), y, pos.getZ());
            if (level.getBlockState(target).isAir()) {
                level.setBlockAndUpdate(target, Blocks.LAVA.defaultBlockState());
            }
        }
    }
}
