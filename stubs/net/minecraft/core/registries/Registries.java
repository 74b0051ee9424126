// Stand-in for Minecraft's Registries (not the game's code): the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<StructureTemplatePool>> f_256948_ = ResourceKey.createRegistryKey(new ResourceLocation("worldgen/template_pool"));
}
