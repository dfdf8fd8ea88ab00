package app.render;

import java.nio.FloatBuffer;

import u3.BufferBase;
import u3.GlUtils;
import x3.GlArrays;

abstract public class VertexData extends BufferBase {
    public final float[] vertices = GlArrays.toFloatArray(GlUtils.squareVertices);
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
