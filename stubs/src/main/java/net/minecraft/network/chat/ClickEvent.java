// Stand-in for Minecraft 1.18.2's ClickEvent: an action and its value.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

public class ClickEvent {
    public enum Action {
        /**
         * Only OPEN_URL exists here; the game also has actions such as run_command and
         * suggest_command, which getByName here maps to null.
         */
        OPEN_URL;

        String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        static Action getByName(String name) {
            for (Action action : values()) {
                if (action.getName().equals(name)) {
                    return action;
                }
            }
            return null;
        }
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    Action action() {
        return action;
    }

    String value() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClickEvent event && event.action == action && Objects.equals(event.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }
}
