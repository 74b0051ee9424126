package com.tallevia.dungeonconquestapi;

import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.init.ModBlocks;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraftforge.fml.ModLoader;

/** Plays the host for the tests: loads the mod and starts servers over the test data packs. */
final class TestHost {
    static final ResourceKey<Level> DUNGEON = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("dungeon_conquest_api", "dungeon_dim"));
    static final ResourceKey<Level> FAR_LANDS = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("test", "far_lands"));

    /**
     * Starts a server over the named packs under src/test/resources/packs, with the pools the
     * test dungeons name: test:crypt/start is a start room (stone floor, spawn marker at the
     * origin, exit at 1,1,1), two cobblestone rooms near it and a torch 100 blocks east;
     * test:plain/start is a floor with no marker.
     */
    static MinecraftServer start(Path world, String... packs) throws Exception {
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer(world, Stream.of(packs).map(p -> Path.of("src/test/resources/packs", p)).toList());
        Map<BlockPos, BlockState> room = floor(0, 0);
        room.put(new BlockPos(0, 0, 0), ModBlocks.DUNGEON_SPAWN.get().m_49966_());
        room.put(new BlockPos(1, 1, 1), ModBlocks.DUNGEON_EXIT.get().m_49966_());
        var pools = server.registryAccess().m_175515_(Registries.f_256948_);
        pools.register(new ResourceLocation("test", "crypt/start"), new StructureTemplatePool(List.of(new StructurePiece(room),
                piece(10, 0, 0, Blocks.f_50652_), piece(0, 0, 12, Blocks.f_50652_), piece(100, 1, 0, Blocks.f_50081_))));
        pools.register(new ResourceLocation("test", "plain/start"), new StructureTemplatePool(List.of(new StructurePiece(floor(0, 0)))));
        server.start();
        return server;
    }

    /** A 5x5 stone floor centred on x, z at y = 0. */
    static Map<BlockPos, BlockState> floor(int x, int z) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) blocks.put(new BlockPos(x + dx, 0, z + dz), Blocks.f_50069_.m_49966_());
        }
        return blocks;
    }

    static StructurePiece piece(int x, int y, int z, Block block) {
        return new StructurePiece(Map.of(new BlockPos(x, y, z), block.m_49966_()));
    }

    /** A portal block with the dungeon id on a stone floor one below it; returns its block entity. */
    static DungeonPortalBlockEntity portal(ServerLevel level, BlockPos pos, Block block, String dungeonId) {
        floor(0, 0).forEach((p, state) -> level.setBlock(p.m_7918_(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_()), state));
        level.setBlock(pos, block.m_49966_());
        DungeonPortalBlockEntity portal = (DungeonPortalBlockEntity) level.m_7702_(pos);
        portal.setDungeonId(dungeonId);
        return portal;
    }

    /** A player standing in the block at pos. */
    static ServerPlayer player(MinecraftServer server, ServerLevel level, BlockPos pos) {
        return new ServerPlayer(server, level, "Alex", pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    /** Ticks until the player leaves their level, at most max ticks; returns the ticks run. */
    static int tickUntilMoved(MinecraftServer server, Entity player, int max) {
        Level start = player.m_9236_();
        int ticks = 0;
        while (player.m_9236_() == start && ticks < max) {
            server.tick();
            ticks++;
        }
        return ticks;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    static List<Double> position(Entity entity) {
        return List.of(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    static BlockPos feet(Entity entity) {
        return new BlockPos((int) Math.floor(entity.m_20185_()), (int) Math.floor(entity.m_20186_()), (int) Math.floor(entity.m_20189_()));
    }
}
