import com.tallevia.dungeonconquestapi.blockentity.DungeonPortalBlockEntity;
import com.tallevia.dungeonconquestapi.init.ModBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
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

/**
 * Plays the host's part: loads the mod, starts a server over the data pack named on the command
 * line, and walks a player through a dungeon portal, the dungeon and its exit.
 * Arguments: the data pack folder, then optionally the dungeon id the portal leads to.
 */
public class DungeonExample {
    public static void main(String[] args) throws Exception {
        String dungeonId = args.length > 1 ? args[1] : "example:crypt";
        ModLoader.loadMods();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("dungeon-example-world"), List.of(Path.of(args[0])));

        // The sample dungeon's template pool, as its data pack would register it: a start room with
        // a floor, the spawn marker and an exit, and a second room 20 blocks east.
        Map<BlockPos, BlockState> start = new HashMap<>();
        Map<BlockPos, BlockState> second = new HashMap<>();
        fill(start, -3, 3, Blocks.f_50069_);
        start.put(new BlockPos(0, 0, 0), ModBlocks.DUNGEON_SPAWN.get().m_49966_());
        start.put(new BlockPos(2, 1, 2), ModBlocks.DUNGEON_EXIT.get().m_49966_());
        fill(second, 18, 22, Blocks.f_50652_);
        second.put(new BlockPos(20, 1, 0), Blocks.f_50081_.m_49966_());
        server.registryAccess().m_175515_(Registries.f_256948_).register(new ResourceLocation("example", "crypt/start"),
                new StructureTemplatePool(List.of(new StructurePiece(start), new StructurePiece(second))));
        server.start();

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        BlockPos portal = new BlockPos(10, 64, -5);
        Map<BlockPos, BlockState> floor = new HashMap<>();
        fill(floor, -3, 3, Blocks.f_50069_);
        floor.forEach((pos, state) -> overworld.setBlock(pos.m_7918_(10, 63, -5), state));
        overworld.setBlock(portal, ModBlocks.DUNGEON_PORTAL.get().m_49966_());
        ((DungeonPortalBlockEntity) overworld.m_7702_(portal)).setDungeonId(dungeonId);
        System.out.println("Portal at " + portal.m_123344_() + " leads to " + dungeonId);

        ServerPlayer player = new ServerPlayer(server, overworld, "Steve", 10.5, 64, -4.5);
        print("Steve steps into the portal", player);
        int ticks = 0;
        while (player.m_9236_() == overworld && ticks < 100) {
            server.tick();
            ticks++;
        }
        print("After " + ticks + " ticks in the portal", player);
        if (player.m_9236_() == overworld) {
            server.stop();
            return;
        }

        BlockPos marker = below(player);
        BlockPos torch = marker.m_7918_(20, 1, 0);
        ticks = 0;
        while (player.m_9236_().m_8055_(torch).m_60734_() != Blocks.f_50081_ && ticks < 100) {
            server.tick();
            ticks++;
        }
        System.out.println("Second room placed: " + player.m_9236_().m_8055_(torch) + " at " + torch.m_123344_() + " after " + ticks + " more ticks");

        BlockPos exit = marker.m_7918_(2, 1, 2);
        player.moveTo(player.m_9236_(), exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5);
        print("Steve walks into the exit", player);
        server.tick();
        print("After 1 tick", player);
        server.stop();
    }

    /** A floor at y = 0, x from min to max and z from -3 to 3. */
    private static void fill(Map<BlockPos, BlockState> blocks, int min, int max, Block block) {
        for (int x = min; x <= max; x++) {
            for (int z = -3; z <= 3; z++) blocks.put(new BlockPos(x, 0, z), block.m_49966_());
        }
    }

    /** The block under the player's feet. */
    private static BlockPos below(Entity player) {
        return new BlockPos((int) Math.floor(player.m_20185_()), (int) Math.floor(player.m_20186_()) - 1, (int) Math.floor(player.m_20189_()));
    }

    private static void print(String step, Entity player) {
        System.out.printf("%s: %s in %s at (%.1f, %.1f, %.1f), standing on %s%n", step, player.m_7755_().getString(),
                player.m_9236_().m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_9236_().m_8055_(below(player)));
    }
}
