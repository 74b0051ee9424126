// Stand-in for Forge's mod loading (not Forge's code): the host part. It reads each META-INF/mods.toml on the class path,
// constructs the @Mod class of each mod id with a mod bus, registers the mod's event subscriber classes on the bus they name,
// then fires registration: blocks, items, block entity types.
package net.minecraftforge.fml;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final List<Path> roots = new ArrayList<>();
    private static boolean loaded;

    /** Loads the mods once per run. */
    public static synchronized void loadMods() throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<IEventBus> buses = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            Path toml = Path.of(tomls.nextElement().toURI());
            Path root = toml.getParent().getParent();
            roots.add(root);
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
            Matcher modIds = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml).split("\\[\\[dependencies")[0]);
            while (modIds.find()) {
                String modId = modIds.group(1);
                IEventBus modBus = new IEventBus();
                buses.add(modBus);
                FMLJavaModLoadingContext.begin(modBus);
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
        }
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            for (IEventBus bus : buses) bus.post(new RegisterEvent(registry));
        }
    }

    /** The loaded mods' folders, each also a data pack. */
    public static List<Path> modRoots() { return roots; }
}
