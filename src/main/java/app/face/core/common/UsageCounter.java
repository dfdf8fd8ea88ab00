/*
 * A plain static int, so the count starts at zero in every new process.
 */
package app.face.core.common;

/**
 * Counts uses of the effects in this process: MainActivity adds one each time it opens an effect
 * (PreviewActivity) and, from three on, may show the counted store prompt instead.
 */
public class UsageCounter {
    public static int count = 0;
}
