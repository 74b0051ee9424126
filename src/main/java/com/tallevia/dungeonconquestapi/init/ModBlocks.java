package com.tallevia.dungeonconquestapi.init;

import com.tallevia.dungeonconquestapi.block.DecorativePortalBlock;
import com.tallevia.dungeonconquestapi.block.DungeonExitBlock;
import com.tallevia.dungeonconquestapi.block.DungeonPortalBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "dungeon_conquest_api");

    /**
     * Portals and the exit have no collision, so a player walks into them and the block's
     * entity-inside handler runs.
     */
    public static final RegistryObject<Block> DUNGEON_PORTAL = BLOCKS.register("dungeon_portal",
            () -> new DungeonPortalBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final RegistryObject<Block> DECORATIVE_PORTAL = BLOCKS.register("decorative_portal",
            () -> new DecorativePortalBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final RegistryObject<Block> DUNGEON_EXIT = BLOCKS.register("dungeon_exit",
            () -> new DungeonExitBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));

    /**
     * Spawn marker placed in a dungeon's start room. DungeonPortalBlock finds it by its
     * description id, which holds "dungeon_conquest_api" and "spawn".
     */
    public static final RegistryObject<Block> DUNGEON_SPAWN = BLOCKS.register("dungeon_spawn",
            () -> new Block(BlockBehaviour.Properties.m_284310_()));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
