// Stand-in for Minecraft's ServerLevel (not the game's code): a server's level; each tick it advances the game time, finishes the chunk loads asked for and calls the block at each player's feet.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final StructureTemplateManager templateManager = new StructureTemplateManager();
    private final StructureManager structureManager = new StructureManager();
    private final RandomSource random = new RandomSource();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public RegistryAccess m_9598_() { return server.registryAccess(); }
    public StructureTemplateManager m_215082_() { return templateManager; }
    public StructureManager m_215010_() { return structureManager; }
    public RandomSource m_213780_() { return random; }
    /** The stand-in's worlds all have seed 0. */
    public long m_7328_() { return 0L; }
    /**
     * The spawn point here is fixed at 0, 64, 0. Minecraft reads the shared spawn from the level's
     * saved data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && filter.test(player)) players.add(player);
        }
        return players;
    }

    public void tick() {
        gameTime++;
        chunkSource.tick();
        for (ServerPlayer player : m_8795_(p -> true)) {
            // Only the block at the player's feet is called here. Minecraft checks every block
            // that the entity's box overlaps.
            BlockPos feet = new BlockPos((int) Math.floor(player.m_20185_()), (int) Math.floor(player.m_20186_()), (int) Math.floor(player.m_20189_()));
            BlockState state = m_8055_(feet);
            state.m_60734_().m_7892_(state, this, feet, player);
        }
    }
}
