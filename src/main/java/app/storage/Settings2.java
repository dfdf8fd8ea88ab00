package app.storage;

/** The prefix of the qmsp SDK's preference files. */
public final class Settings2 {
    public static final String filePrefix = "qmsp_";

    private Settings2() {
    }
}
