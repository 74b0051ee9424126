// Stand-in for Minecraft's BlockState (not the game's code): a block's one state; the stand-in has no block properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    /** Solid: not air and with a collision shape. */
    public boolean m_280555_() {
        return !m_60795_() && block.m_5939_(this, null, BlockPos.f_121853_, null) != Shapes.m_83040_();
    }

    @Override
    public String toString() { return "Block{" + block + "}"; }
}
