/*
 * Camera2Mapper returns sets of these, LegacyCameraMapper returns single values.
 */
package controls;

/** The flash modes a camera offers. */
public enum FlashMode {
    OFF, ON, AUTO, TORCH
}
