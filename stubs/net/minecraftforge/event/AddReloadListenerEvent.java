// Stand-in for Forge's AddReloadListenerEvent (not Forge's code): collects the listeners a data reload runs.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    public final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public void addListener(SimpleJsonResourceReloadListener listener) { listeners.add(listener); }
}
