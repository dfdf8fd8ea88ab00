/*
 * Eagerly created singleton whose variant field is public and mutable, and starts empty rather
 * than null.
 */
package state;

/** Process-wide state: the build variant reported with the session-start event. */
public final class AppState {

    private static final AppState INSTANCE = new AppState();

    public String variant = "";

    public static AppState getInstance() {
        return INSTANCE;
    }
}
