/*
 * Provides the mod's deferred item register, with no items declared in this class; register hooks
 * it to the supplied event bus.
 */
package com.tallevia.dungeonconquestapi.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dungeon_conquest_api");

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
