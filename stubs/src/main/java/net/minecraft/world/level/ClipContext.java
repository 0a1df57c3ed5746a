// Stand-in for Minecraft 1.20.1's ClipContext: a ray, the block shape to clip against and which fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * The entity is dropped, so shapes never depend on it; vanilla builds a collision context from
     * it.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
    }

    public boolean canPick(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            // SOURCE_ONLY accepts flowing fluid here too; vanilla picks only source fluid.
            case SOURCE_ONLY, ANY -> !state.m_76178_();
            case WATER -> state == FluidState.WATER;
        };
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER
    }
}
