package com.bralevo.masugui.util;

/** Classifies handler exceptions into recoverable failures and fatal VM conditions. */
public final class HandlerFailures {
    private HandlerFailures() {}

    // Every VirtualMachineError is fatal except StackOverflowError, which counts as recoverable.
    public static boolean recoverable(Throwable failure) {
        return !(failure instanceof VirtualMachineError) || failure instanceof StackOverflowError;
    }

    /**
     * Returns normally for recoverable failures, including null.
     */
    public static void rethrowIfFatal(Throwable failure) {
        // The cast cannot fail, since only VirtualMachineError instances are unrecoverable.
        if (!recoverable(failure)) throw (VirtualMachineError) failure;
    }
}
