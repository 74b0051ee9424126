/*
 * Tests how the data pack readers fill DungeonRegistry, BreakableBlocksRegistry and
 * PlaceableBlocksRegistry when TestHost starts a server over a named pack folder, and that a
 * faulty entry drops only itself.
 */
package com.tallevia.dungeonconquestapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallevia.dungeonconquestapi.dungeon.BreakableBlocksRegistry;
import com.tallevia.dungeonconquestapi.dungeon.DungeonConfig;
import com.tallevia.dungeonconquestapi.dungeon.DungeonRegistry;
import com.tallevia.dungeonconquestapi.dungeon.PlaceableBlocksRegistry;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataPackTest {
    @TempDir
    Path world;

    @Test
    void dungeonConfigsAreReadAndABadFileIsSkippedAlone() throws Exception {
        // With the "main" pack, test:crypt comes back with its name, start pool and offset (4, 2,
        // -3), while the two faulty configs are simply absent instead of stopping the whole load.
        TestHost.start(world, "main");
        DungeonConfig crypt = DungeonRegistry.INSTANCE.getDungeonConfig(new ResourceLocation("test", "crypt"));
        assertEquals("Crypt", crypt.getName());
        assertEquals(new ResourceLocation("test", "crypt/start"), crypt.getStartStructure());
        assertEquals(List.of(4, 2, -3), List.of(crypt.getOffsetX(), crypt.getOffsetY(), crypt.getOffsetZ()));
        assertNull(DungeonRegistry.INSTANCE.getDungeonConfig(new ResourceLocation("test", "bad_structure")));
        assertNull(DungeonRegistry.INSTANCE.getDungeonConfig(new ResourceLocation("test", "no_offset")));
    }

    @Test
    void breakableBlocksSkipUnknownIdsAndAReloadReplacesTheSet() throws Exception {
        // Each start gets its own world folder. After the second start over the "other" pack,
        // Blocks.f_50652_ is no longer breakable, which shows that a reload clears the set rather
        // than adding to it.
        TestHost.start(world.resolve("first"), "main");
        assertTrue(BreakableBlocksRegistry.INSTANCE.isBlockBreakable(Blocks.f_50652_));
        assertFalse(BreakableBlocksRegistry.INSTANCE.isBlockBreakable(Blocks.f_50069_));
        TestHost.start(world.resolve("second"), "other");
        assertFalse(BreakableBlocksRegistry.INSTANCE.isBlockBreakable(Blocks.f_50652_));
        assertTrue(BreakableBlocksRegistry.INSTANCE.isBlockBreakable(Blocks.f_50069_));
    }

    @Test
    void placeableBlocksSkipUnknownIdsAndOutliveAMalformedFile() throws Exception {
        // Only the "main" pack is loaded, so these answers come from the entries kept after the
        // unreadable ones were dropped.
        TestHost.start(world, "main");
        assertTrue(PlaceableBlocksRegistry.INSTANCE.isBlockPlaceable(Blocks.f_50081_));
        assertFalse(PlaceableBlocksRegistry.INSTANCE.isBlockPlaceable(Blocks.f_50069_));
    }
}
