/*
 * Classifies errors that stream code may swallow.
 */
package io.stream;

public final class Errors {

    private Errors() {
    }

    /** Android's socket close can fail with an AssertionError from getsockname; that one is only logged. */
    public static boolean isIgnorableAssertion(AssertionError e) {
        // All three must hold: a cause, a message, and the getsockname text in that message.
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
