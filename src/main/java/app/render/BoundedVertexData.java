/*
 * Reads packed (x, y) float pairs from a subclass's buffer and computes their bounding rectangle,
 * rewinding the buffer afterwards so it can be read again.
 */
package app.render;

import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

abstract public class BoundedVertexData extends VertexData {
    public final int componentCount = 2; /* x, y */

    @Override
    final public int getComponentCount() {
        return componentCount;
    }

    /**
     * Scans from the buffer's current position to its limit. top takes the largest y and bottom
     * the smallest, so y points up. If no floats are read, left stays Float.MAX_VALUE and right
     * stays -Float.MAX_VALUE.
     */
    public final void fillBounds(RectF rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        float right = -Float.MAX_VALUE;
        int i = 0;
        float top = -Float.MAX_VALUE;
        float left = Float.MAX_VALUE;
        float bottom = Float.MAX_VALUE;
        // Even positions hold x coordinates, odd positions hold y coordinates.
        while (getBuffer().hasRemaining()) {
            float value = getBuffer().get();
            if (i % 2 == 0) {
                left = Math.min(left, value);
                right = Math.max(right, value);
            } else {
                top = Math.max(top, value);
                bottom = Math.min(bottom, value);
            }
            i++;
        }
        // The loop leaves the position at the limit, so without this rewind the next reader would
        // see no vertices.
        getBuffer().rewind();
        rect.set(left, top, right, bottom);
    }
}
