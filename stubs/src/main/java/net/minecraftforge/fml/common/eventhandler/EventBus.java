// Stand-in for Forge's EventBus: registers @SubscribeEvent methods and posts events to them by priority.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {

    private static final class Listener {
        final Object owner;
        final Method method;
        final Class<?> eventType;
        final EventPriority priority;

        Listener(Object owner, Method method, EventPriority priority) {
            this.owner = owner;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.priority = priority;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Registers the instance handlers of an object, or the static handlers of a class. */
    public void register(Object target) {
        // Registering a target twice duplicates its handlers, while Forge ignores the repeat.
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            method.setAccessible(true);
            listeners.add(new Listener(isClass ? null : target, method, subscription.priority()));
        }
        // A stable sort: handlers of one priority keep their registration order.
        listeners.sort(Comparator.comparing(listener -> listener.priority));
    }

    /** Calls every handler whose parameter type the event is, HIGHEST priority first. */
    public void post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.eventType.isInstance(event)) continue;
            try {
                listener.method.invoke(listener.owner, event);
            } catch (InvocationTargetException e) {
                // Wraps the handler's exception, while Forge's bus rethrows an unchecked one
                // unchanged.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
