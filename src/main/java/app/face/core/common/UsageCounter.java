package app.face.core.common;

/**
 * Counts uses of the effects; MainActivity reads it to decide on the store prompt.
 */
public class UsageCounter {
    public static int count = 0;
}
