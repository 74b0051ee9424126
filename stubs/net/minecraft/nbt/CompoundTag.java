// Stand-in for Minecraft's CompoundTag (not the game's code): named values; a missing key reads as 0, "", false or an empty tag.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Serializable {
    private final Map<String, Object> tags = new HashMap<>();

    public void m_128356_(String key, long value) { tags.put(key, value); }
    public void m_128405_(String key, int value) { tags.put(key, value); }
    public void m_128359_(String key, String value) { tags.put(key, value); }
    public void m_128379_(String key, boolean value) { tags.put(key, value); }
    public void m_128365_(String key, CompoundTag value) { tags.put(key, value); }

    public long m_128454_(String key) { return tags.get(key) instanceof Number n ? n.longValue() : 0L; }
    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }
    public boolean m_128471_(String key) { return tags.get(key) instanceof Boolean b && b; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public Set<String> m_128431_() { return tags.keySet(); }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Gives the map's Java form, not the SNBT text of Minecraft's CompoundTag.
     */
    @Override
    public String toString() { return tags.toString(); }
}
