// Stand-in for Minecraft 1.18.2's HoverEvent: an action and its value (text only, which is what this mod shows).
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    /**
     * Only the show_text action is defined in this stub, while Minecraft's HoverEvent.Action also
     * has show_item and show_entity.
     */
    public static final class Action<T> {
        /** SHOW_TEXT. */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    Action<?> action() {
        return action;
    }

    Object value() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HoverEvent event && event.action == action && Objects.equals(event.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='" + value + "'}";
    }
}
