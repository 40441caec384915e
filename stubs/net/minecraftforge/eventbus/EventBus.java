// Stand-in for the host (Forge 47): the event bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type null: an addListener(Consumer), whose type shows when its cast of an event fails. */
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registering the same target twice adds its listeners twice here, whereas Forge ignores a
     * repeat registration.
     */
    public void register(Object target) {
        boolean statics = target instanceof Class;
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null; c = statics ? null : c.getSuperclass())
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                m.setAccessible(true);
                listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                    try {
                        m.invoke(statics ? null : target, e);
                    } catch (InvocationTargetException x) {
                        throw x.getCause() instanceof RuntimeException r ? r : new RuntimeException(x.getCause());
                    } catch (IllegalAccessException x) {
                        throw new IllegalStateException(x);
                    }
                }));
            }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) { listeners.add(new Listener(null, (Consumer<Event>) listener)); }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { listeners.add(new Listener(type, (Consumer<Event>) listener)); }

    /**
     * Listeners run in the order added and a cancelled event stops the loop, whereas Forge orders
     * them by priority and still calls listeners that ask to receive cancelled events.
     */
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException x) {
                // The lambda's cast of its argument fails right at this call (its frame is hidden); else rethrow.
                String top = x.getStackTrace().length == 0 ? "" : x.getStackTrace()[0].getClassName();
                if (!top.equals(EventBus.class.getName()) && !top.equals(l.call.getClass().getName())) throw x;
            }
        }
        return event.isCanceled();
    }

    /** Drops every listener (a new game in the same JVM). */
    public void clear() { listeners.clear(); }
}
