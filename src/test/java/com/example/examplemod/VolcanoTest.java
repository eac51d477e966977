/*
 * Loads the volcano mod through Launcher and checks only what its commands and ticks leave in the
 * level. JUnit runs the methods in name order, so the two single-launcher tests run first. Then
 * phase1, phase2 and phase3 share one run, each adding ticks to the level the previous one left.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import standin.Launcher;

// The mod as the stand-in host loads it; the phase tests share one volcano's run, in name order.
@TestMethodOrder(MethodOrderer.MethodName.class)
class VolcanoTest {
    static Launcher life;

    /**
     * Ground the mod has not touched reads 64, one above the top grass at y=63.
     */
    static int height(Launcher launcher, int x) {
        return launcher.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, 0);
    }

    static boolean is(int x, int y, Block block) {
        return life.level.getBlockState(new BlockPos(x, y, 0)).is(block);
    }

    @Test
    void activateFromPlayerRaisesGroundAndFromConsoleStartsNothing() throws Exception {
        Launcher launcher = new Launcher(false, "Dev");
        assertTrue(launcher.run("volcano activate").startsWith("Error activating volcano: "));
        launcher.run("wait 100");
        assertTrue(launcher.level.changed.isEmpty());
        // Without op the test expects the dispatcher's Unknown command text, which it gives both
        // for a missing word and for a failed requirement.
        assertEquals("Unknown command: volcano activate", launcher.run("/volcano activate"));
        launcher.run("op");
        assertEquals("Volcano activated! Watch the ground rise...", launcher.run("/volcano activate"));
        launcher.run("wait 400");
        assertTrue(height(launcher, 0) > 64);
        launcher.stop();
        // Subscribers are static, so both launchers drive the same methods; ticks from a new
        // launcher after stop must not change the stopped level.
        int changed = launcher.level.changed.size();
        new Launcher(false, "Dev").run("wait 100");
        assertEquals(changed, launcher.level.changed.size());
    }

    @Test
    void clientOpensConfigScreenAndServerSkipsClientClass() throws Exception {
        assertEquals("opened ConfigurationScreen for volcano", new Launcher(true, "Dev").run("config volcano"));
        Launcher server = new Launcher(false, "Dev");
        assertEquals("volcano has no config screen", server.run("config volcano"));
        assertTrue(server.mods.stream().noneMatch(mod -> mod instanceof volcanoClient));
    }

    @Test
    void phase1RisingLiftsColumnsWithin40() throws Exception {
        life = new Launcher(false, "Dev");
        life.run("op");
        life.run("/volcano activate");
        life.run("wait 4000");
        for (int x = 0; x <= 50; x++) {
            int y = height(life, x);
            // x=10 must rise above 64 with basalt two blocks below its surface, x=38 and 39 may be
            // anything, and from x=40 on every surface must still read 64.
            assertTrue(x < 38 ? y > 64 && is(x, y - 2, Blocks.BASALT) : x < 40 || y == 64, "x=" + x);
        }
    }

    @Test
    void phase2FillingPutsLavaUpTo75() throws Exception {
        life.run("wait 1600");
        // After 5600 ticks lava spans y=65 to y=139, 75 above the ground, with none at y=140.
        assertTrue(is(0, 65, Blocks.LAVA) && is(5, 139, Blocks.LAVA) && !is(0, 140, Blocks.LAVA));
    }

    @Test
    void phase3ActiveShootsFireballsThatBreakBlocksOnlyBeyond45() throws Exception {
        ServerPlayer far = new ServerPlayer("Far");
        far.setPos(2000, 64, 0);
        life.level.players().add(far);
        life.run("wait 1200");
        assertTrue(life.level.sounds > 0 && !life.level.breakingExplosions.isEmpty());
        for (BlockPos pos : life.level.explosions) {
            // An explosion breaks blocks exactly when its center is more than 45 from (0,64,0):
            // (30,100,0) gives 900+1296=2196 > 2025, so it must break blocks.
            assertEquals(pos.distSqr(new BlockPos(0, 64, 0)) > 45 * 45, life.level.breakingExplosions.contains(pos));
        }
        assertTrue(life.player.particles > 0 && far.particles == 0);
    }
}
