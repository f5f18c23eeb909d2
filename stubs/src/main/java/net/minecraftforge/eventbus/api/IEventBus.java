// Stand-in for Forge 1.18.2's IEventBus: registers @SubscribeEvent handlers and posts events to them.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An object registers its @SubscribeEvent instance methods; a Class registers its static ones. */
    void register(Object target);

    /** Calls every handler whose parameter type is the event's class or a supertype; returns whether it was cancelled. */
    boolean post(Event event);
}
