/*
 * Two output kinds: compressed JPEG and raw DNG.
 */
package controls;

/** The picture formats a camera can write. */
public enum OutputFormat {
    JPEG, DNG
}
