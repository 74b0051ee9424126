package com.tallevia.dungeonconquestapi;

import com.tallevia.dungeonconquestapi.init.ModBlockEntities;
import com.tallevia.dungeonconquestapi.init.ModBlocks;
import com.tallevia.dungeonconquestapi.init.ModItems;
import com.tallevia.dungeonconquestapi.network.ModMessages;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that Forge constructs. The registries and event classes annotated with
 * Mod.EventBusSubscriber are put on the Forge bus by the loader itself.
 */
@Mod("dungeon_conquest_api")
public class DungeonConquestAPI {
    public static final Logger LOGGER = LoggerFactory.getLogger("dungeon_conquest_api");

    public DungeonConquestAPI() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMessages.register();
    }
}
