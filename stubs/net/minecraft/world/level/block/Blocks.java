// Stand-in for Minecraft's Blocks (not the game's code): the few vanilla blocks the mod, the example and the tests use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50652_ = register("cobblestone", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block f_50081_ = register("torch", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }

    /** Runs the registrations above. */
    public static void bootstrap() {
    }
}
