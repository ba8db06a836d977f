// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: register listeners and post events (see eventbus.EventBus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its public static @SubscribeEvent methods; an object its public instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    void unregister(Object target);

    /** Runs the listeners; returns true when the event ended cancelled. */
    boolean post(Event event);
}
