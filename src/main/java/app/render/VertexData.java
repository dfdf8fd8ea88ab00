/*
 * Base for drawable vertex sets. Subclasses supply the float buffer, the component count and the
 * draw call, and the byte stride and vertex count are derived from those.
 */
package app.render;

import app.nio.BufferAllocatorKt;

import java.nio.FloatBuffer;

import com.otaliastudios.opengl.core.Egloo;
import com.otaliastudios.opengl.core.GlViewportAware;
import com.otaliastudios.opengl.internal.MiscKt;

abstract public class VertexData extends GlViewportAware {
    public final float[] vertices = MiscKt.matrixClone(Egloo.IDENTITY_MATRIX);
    public int count;

    public abstract void draw();

    public abstract int getComponentCount();

    public abstract FloatBuffer getBuffer();

    public final float[] getVertices() {
        return vertices;
    }

    public final int getCount() {
        return count;
    }

    public int getByteStride() {
        // For two float components this gives 2 × SIZE_OF_FLOAT bytes per vertex.
        return getComponentCount() * BufferAllocatorKt.SIZE_OF_FLOAT;
    }

    public int getVertexCount() {
        // Uses the limit rather than remaining(), so the count does not depend on the position.
        // For example, a limit of 8 with 2 components gives 4.
        return getBuffer().limit() / getComponentCount();
    }
}
