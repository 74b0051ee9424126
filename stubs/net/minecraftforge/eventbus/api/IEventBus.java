// Stand-in for Forge's event bus (not Forge's code): posts an event to each listener of its type or a supertype.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private record Listener(Class<?> type, Consumer<Object> action) {}

    private final List<Listener> listeners = new ArrayList<>();

    /** A class's static @SubscribeEvent methods, or an object's instance ones. */
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass || method.getParameterCount() != 1) continue;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, event -> listener.accept((T) event)));
    }

    /** Returns whether a listener canceled the event. */
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type().isInstance(event)) listener.action().accept(event);
        }
        return event.isCanceled();
    }
}
