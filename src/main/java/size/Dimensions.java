/*
 * Adds value equality, hashing and a WIDTHxHEIGHT string to FrameSize, so sizes can be kept in
 * hash sets. Equality requires the other object to be a Dimensions, so a plain FrameSize of the
 * same size is not equal.
 */
package size;

import source.FrameSize;

/** A width and a height in pixels; equal sizes are equal. */
public final class Dimensions extends FrameSize {

    public Dimensions(int width, int height) {
        super(width, height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dimensions && ((Dimensions) o).getWidth() == getWidth() && ((Dimensions) o).getHeight() == getHeight();
    }

    @Override
    public int hashCode() {
        return getWidth() * 31 + getHeight();
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
