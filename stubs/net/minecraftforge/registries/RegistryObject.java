// Stand-in for Forge's RegistryObject (not Forge's code): a registry entry looked up by id; get() throws until it is registered.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final IForgeRegistry<?> registry;
    private final ResourceLocation id;

    RegistryObject(IForgeRegistry<?> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        Object value = registry.getValue(id);
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return (T) value;
    }

    public ResourceLocation getId() { return id; }
}
