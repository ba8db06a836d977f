// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: the bus behind MinecraftForge.EVENT_BUS and each mod bus.
// Listeners run by priority (HIGHEST..LOWEST, registration order within one); cancelled events skip listeners that did not ask for them.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                            long order, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    @Override
    public synchronized void register(Object target) {
        // A target registered twice gets its methods added twice here, so each runs twice per
        // post; Forge ignores a repeat register of one target.
        boolean isClass = target instanceof Class<?>;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        // Like Forge: only public methods (getMethods) are found; a class registers its static ones, an object its instance ones.
        for (Method m : clazz.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass != isStatic) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent, but is registered "
                        + (isClass ? "via its class and is not static" : "via an instance and is static"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent, but takes " + params.length
                        + " arguments or a non-Event argument");
            }
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            Object receiver = isClass ? null : target;
            add(target, params[0], se.priority(), se.receiveCanceled(), e -> invoke(m, receiver, e));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            // A checked exception from a listener comes out wrapped in RuntimeException here;
            // Forge's generated listeners let it through unwrapped.
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        // The event type is the lambda's parameter type, found from its class by typetools.
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListener(priority, receiveCancelled, castType(type), consumer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> castType(Class<?> type) {
        return (Class<T>) type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(consumer, eventType, priority, receiveCancelled, e -> ((Consumer<Event>) consumer).accept(e));
    }

    private synchronized void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                                  Consumer<Event> call) {
        listeners.add(new Listener(owner, type, priority, receiveCanceled, counter++, call));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            // A listener's exception leaves post at once here; Forge first hands it to the bus's
            // exception handler, which logs it, then rethrows.
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
