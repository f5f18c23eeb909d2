package com.bralevo.masugui.json;

/**
 * Execution context for JSON GUI rendering, letting element implementations
 * look up runtime variables.
 */
@FunctionalInterface
public interface GuiContext {

    /**
     * @param name variable name
     * @return the variable value
     */
    Object resolveVariable(String name);
}
