/*
 * Holds the SDK's preference file prefix as a constant.
 */
package app.storage;

/** The prefix of the qmsp SDK's preference files. */
public final class Settings {
    public static final String filePrefix = "qmsp_";

    private Settings() {
    }
}
