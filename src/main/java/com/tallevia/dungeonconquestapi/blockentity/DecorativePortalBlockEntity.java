/*
 * A block entity with no data of its own: the constructor only passes position and state to
 * BlockEntity, along with the type supplied by ModBlockEntities.
 */
package com.tallevia.dungeonconquestapi.blockentity;

import com.tallevia.dungeonconquestapi.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DecorativePortalBlockEntity extends BlockEntity {
    public DecorativePortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_PORTAL_BE.get(), pos, state);
    }
}
