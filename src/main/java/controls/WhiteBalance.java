/*
 * CLOUDY stands for both camera APIs' cloudy-daylight mode in the mappers.
 */
package controls;

/** The white balance modes a camera offers. */
public enum WhiteBalance {
    AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY
}
