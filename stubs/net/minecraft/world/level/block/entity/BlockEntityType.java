// Stand-in for Minecraft's BlockEntityType (not the game's code): a block entity type and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public final Set<Block> validBlocks;

    private BlockEntityType(Set<Block> validBlocks) { this.validBlocks = validBlocks; }

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static class Builder<T extends BlockEntity> {
        private final Set<Block> validBlocks;

        private Builder(Set<Block> validBlocks) { this.validBlocks = validBlocks; }

        /**
         * The factory is dropped in this stub, unlike Minecraft, whose block entity type keeps it
         * to create its block entities.
         */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(Set.of(validBlocks));
        }

        public BlockEntityType<T> m_58966_(Object dataFixerType) { return new BlockEntityType<>(validBlocks); }
    }
}
