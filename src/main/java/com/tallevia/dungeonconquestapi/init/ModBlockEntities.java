/*
 * Registers the dungeon portal block-entity type through a Forge deferred register; register must
 * be given the mod event bus during setup for DUNGEON_PORTAL_BE to resolve.
 */
package com.tallevia.dungeonconquestapi.init;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dungeon_conquest_api");

    /**
     * One type serves both DUNGEON_PORTAL and DECORATIVE_PORTAL, so either block gets a
     * DungeonPortalBlockEntity. The supplier runs lazily at registration time, when the ModBlocks
     * entries can be read.
     */
    public static final RegistryObject<BlockEntityType<DungeonPortalBlockEntity>> DUNGEON_PORTAL_BE =
            BLOCK_ENTITIES.register("dungeon_portal_be", () ->
                    BlockEntityType.Builder.m_155273_(DungeonPortalBlockEntity::new,
                            ModBlocks.DUNGEON_PORTAL.get(),
                            ModBlocks.DECORATIVE_PORTAL.get()).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
