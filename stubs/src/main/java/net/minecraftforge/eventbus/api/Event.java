// Stand-in for Forge 1.18.2's Event: base of posted events, with the cancel flag of cancelable ones.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Overridden to return true by events that can be cancelled. */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be cancelled");
        }
        canceled = cancel;
    }
}
