// Stand-in for Minecraft's FallingBlockEntity: gravity, drag, landing, collisions.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private final ServerLevel level;
    private final BlockState state;

    private FallingBlockEntity(ServerLevel level, BlockState state) {
        this.level = level;
        this.state = state;
    }

    /**
     * Minecraft's fall also adds the entity to the level; this one only returns it, for the caller
     * to add.
     */
    public static FallingBlockEntity fall(ServerLevel level, BlockPos pos, BlockState state) {
        level.removeBlock(pos, false);
        FallingBlockEntity entity = new FallingBlockEntity(level, state);
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return entity;
    }

    /**
     * Ignored; no damage is dealt.
     */
    public void setHurtsEntities(float damage, int maxDamage) {
    }

    @Override
    public void tick() {
        tickCount++;
        dy -= 0.04;
        BlockPos here = blockPosition();
        BlockPos next = BlockPos.containing(x + dx, y + dy, z + dz);
        if (!level.getBlockState(next).canBeReplaced()) {
            if (dy < 0) {
                onGround = true;
                level.setBlockAndUpdate(here, state);
                discard();
            } else if (!level.getBlockState(here.above(1)).canBeReplaced()) {
                verticalCollision = true;
            } else {
                horizontalCollision = true;
            }
            return;
        }
        setPos(x + dx, y + dy, z + dz);
        setDeltaMovement(dx * 0.98, dy * 0.98, dz * 0.98);
    }
}
