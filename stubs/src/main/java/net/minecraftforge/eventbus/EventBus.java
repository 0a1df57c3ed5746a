// Stand-in for Forge's eventbus EventBus: listeners per event class, dispatched by priority to the event's class and superclasses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Consumer<Event> action) {
    }

    private final Map<Class<?>, List<Listener>> listeners = new HashMap<>();

    /**
     * Registering the same target a second time adds its listeners again here, so each runs twice
     * per post, whereas Forge's bus ignores a repeated registration.
     */
    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Object receiver = statics ? null : target;
            add(params[0], new Listener(subscribe.priority(), subscribe.receiveCanceled(), event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Cannot find the event type of listener " + consumer);
        }
        addListener(EventPriority.NORMAL, false, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, new Listener(priority, receiveCanceled, event -> consumer.accept((T) event)));
    }

    @Override
    public boolean post(Event event) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = event.getClass(); c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Listener> ordered = new ArrayList<>();
        synchronized (listeners) {
            for (EventPriority priority : EventPriority.values()) {
                for (Class<?> c : chain) {
                    for (Listener listener : listeners.getOrDefault(c, List.of())) {
                        if (listener.priority == priority) {
                            ordered.add(listener);
                        }
                    }
                }
            }
        }
        for (Listener listener : ordered) {
            if (!event.isCanceled() || listener.receiveCanceled) {
                listener.action.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Class<?> eventType, Listener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(eventType, k -> new ArrayList<>()).add(listener);
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
