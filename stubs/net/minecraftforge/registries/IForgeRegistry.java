// Stand-in for Forge's registry (not Forge's code): values by id and ids by value.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * A repeated id silently overwrites here; Forge rejects a name registered twice.
     */
    public void register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
    }

    public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
    public V getValue(ResourceLocation id) { return values.get(id); }
    public ResourceLocation getKey(V value) { return keys.get(value); }
}
