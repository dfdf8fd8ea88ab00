/*
 * Used by both camera mappers; any other lens direction maps to null there.
 */
package controls;

/** Which way a camera looks. */
public enum CameraFacing {
    BACK, FRONT
}
