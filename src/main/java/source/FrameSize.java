/*
 * Immutable width and height pair. It keeps Object's identity equality; Dimensions adds value
 * equality on top.
 */
package source;

/** A size in pixels: the frame or picture that metering rectangles are clipped to. */
public class FrameSize {

    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
