/*
 * Checks what ModLoader.loadMods leaves behind: the four blocks, a block entity type bound to
 * exactly the two portal blocks, the spawn marker's description id, and the three reload listeners
 * added when AddReloadListenerEvent is posted on the Forge bus.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.dungeon.BreakableBlocksRegistry;
import com.tallevia.dungeonconquestapi.dungeon.DungeonRegistry;
import com.tallevia.dungeonconquestapi.dungeon.PlaceableBlocksRegistry;
import com.tallevia.dungeonconquestapi.init.ModBlocks;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadingRegistersTheBlocksTheBlockEntityTypeAndTheReloadListeners() throws Exception {
        ModLoader.loadMods();
        for (String name : List.of("dungeon_portal", "decorative_portal", "dungeon_exit", "dungeon_spawn")) {
            assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("dungeon_conquest_api", name)), name);
        }
        assertEquals(Set.of(ModBlocks.DUNGEON_PORTAL.get(), ModBlocks.DECORATIVE_PORTAL.get()),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("dungeon_conquest_api", "dungeon_portal_be")).validBlocks);
        // The portal's search for the spawn marker matches on the parts of this id, so the block's
        // registry name must keep them.
        assertEquals("block.dungeon_conquest_api.dungeon_spawn", ModBlocks.DUNGEON_SPAWN.get().m_7705_());

        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Set.copyOf makes the check ignore order and repeats in the listener list; it proves only
        // that these three instances, and no others, were added.
        assertEquals(Set.of(DungeonRegistry.INSTANCE, BreakableBlocksRegistry.INSTANCE, PlaceableBlocksRegistry.INSTANCE), Set.copyOf(event.listeners));
    }
}
