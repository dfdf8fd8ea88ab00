/*
 * LegacyCameraMapper gives OFF for the auto scene; Camera2Mapper gives only ON or null.
 */
package controls;

/** The HDR scene mode: off, or on where the camera has it. */
public enum Hdr {
    OFF, ON
}
