/*
 * Message-only Throwable that adds no state beyond what Throwable already holds.
 */
package net.obderia;

/** The cause carried by a {@link RetryableException}. */
public class RetryCause extends Throwable {
    private static final long serialVersionUID = 1L;

    public RetryCause(String message) {
        super(message);
    }
}
