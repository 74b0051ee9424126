// Stand-in for Minecraft's MinecraftServer (not the game's code): the host part. It makes a level for the overworld and for each
// data/<ns>/dimension/<name>.json in its data packs (the loaded mods' own resources first), reloads data, ticks and posts the server events.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoader;

public class MinecraftServer implements Executor {
    private final Path worldFolder;
    private final List<Path> packs = new ArrayList<>(ModLoader.modRoots());
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path worldFolder, List<Path> dataPacks) {
        this.worldFolder = worldFolder;
        packs.addAll(dataPacks);
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldFolder.resolve("data")));
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data, 3)) {
                files.map(data::relativize)
                        .filter(f -> f.getNameCount() == 3 && f.getName(1).toString().equals("dimension") && f.toString().endsWith(".json"))
                        .forEach(f -> {
                            String name = f.getFileName().toString().replace(".json", "");
                            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(f.getName(0).toString(), name));
                            Path folder = worldFolder.resolve("dimensions").resolve(f.getName(0).toString()).resolve(name);
                            levels.put(key, new ServerLevel(this, key, folder.resolve("data")));
                        });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.path).normalize(); }
    public RegistryAccess registryAccess() { return registryAccess; }

    /** Runs work for the server, here at once on the calling thread. */
    @Override
    public void execute(Runnable work) { work.run(); }

    public void start() {
        reload();
        // Forge also posts about-to-start and starting events before this one; this stub posts
        // only the started event.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Collects the reload listeners and hands each its JSON from the data packs. */
    public void reload() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (SimpleJsonResourceReloadListener listener : event.listeners) listener.reload(packs);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes each level's dirty saved data, then posts the stopped event. */
    public void stop() {
        // Forge posts a stopping event before the levels save; this stub skips it.
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
