// Stand-in for Forge 1.18.2's ClientPlayerNetworkEvent: the client login and logout events this mod listens to.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Fired when the client player has logged in to a server. */
    public static class LoggedInEvent extends ClientPlayerNetworkEvent {
    }

    /** Fired when the client player has left the server. */
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
