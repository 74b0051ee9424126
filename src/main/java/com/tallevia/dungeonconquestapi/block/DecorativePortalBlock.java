/*
 * Provides a portal-looking block that only decorates. It is drawn by its
 * DungeonPortalBlockEntity's renderer, has a full outline shape and an empty second shape, and
 * never culls faces against neighbours. Unlike DungeonPortalBlock it has no entity-contact
 * handler, so it cannot teleport anyone. DungeonExitBlock's exit search also skips positions
 * touching it.
 */
package com.tallevia.dungeonconquestapi.block;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class DecorativePortalBlock extends BaseEntityBlock {

    public DecorativePortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * ENTITYBLOCK_ANIMATED skips the static block model, so without the block entity from the
     * method below nothing would be drawn.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        // Ensure Minecraft renders the model as an animated entity block
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Full block shape
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // Empty shape
        return Shapes.m_83040_();
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentBlockState, Direction direction) {
        return false; // Never skip face rendering against neighbours
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new entity is created per placed block, holding the dungeon id even though this block
        // never reads it.
        return new DungeonPortalBlockEntity(pos, state);
    }
}
