// Stand-in for Minecraft's SimpleJsonResourceReloadListener (not the game's code): reads the JSON files of one data folder on reload.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler);

    /** Hands on data/<ns>/<directory>/**.json of every pack, keyed <ns>:<path without .json>; later packs win. */
    public void reload(List<Path> packs) {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path relative = data.relativize(file);
                    // A directory name that holds a slash matches nothing here, while Minecraft
                    // also accepts nested folders.
                    if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals(directory) || !file.toString().endsWith(".json")) continue;
                    String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                    try (Reader reader = Files.newBufferedReader(file)) {
                        found.put(new ResourceLocation(relative.getName(0).toString(), path.substring(0, path.length() - 5)), gson.fromJson(reader, JsonElement.class));
                    } catch (RuntimeException e) {
                        System.err.println("Couldn't parse data file " + file + ": " + e);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // This passes null for the resource manager and the profiler, where Minecraft hands in
        // real ones.
        m_5787_(found, null, null);
    }
}
