// Stand-in for Minecraft's Block (not the game's code): a block type with its default state and the hooks the mod overrides.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private final BlockBehaviour.Properties properties;
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) { this.properties = properties; }

    public BlockState m_49966_() { return defaultState; }

    /** "block.<namespace>.<path>" from the registry name. */
    public String m_7705_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "block." + id.m_135827_() + "." + id.m_135815_();
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /**
     * This passes null as the collision context, where Minecraft passes an empty context.
     */
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, null); }

    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction direction) { return false; }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * This gives the bare id here, while Minecraft prints Block{id}.
     */
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
