package app.render;

import app.nio.BufferAllocatorKt;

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
        return getComponentCount() * BufferAllocatorKt.SIZE_OF_FLOAT;
    }

    public int getVertexCount() {
        return getBuffer().limit() / getComponentCount();
    }
}
