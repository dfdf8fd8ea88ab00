package app.render;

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
        return getComponentCount() * 4;
    }

    public int getVertexCount() {
        return getBuffer().limit() / getComponentCount();
    }
}
