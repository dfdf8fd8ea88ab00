package app.render;

import android.opengl.GLES20;

import app.nio.BufferAllocatorKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.nio.FloatBuffer;

import com.otaliastudios.opengl.core.Egloo;

import com.otaliastudios.opengl.internal.GlKt;

public class FullScreenQuad extends BoundedVertexData {
    @Deprecated
    public static final float[] QUAD_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public FloatBuffer buffer;

    static {
        new ConstructorTag(null);
    }

    public static final class ConstructorTag {
        public ConstructorTag() {
        }

        public ConstructorTag(DefaultConstructorMarker marker) {
            this();
        }
    }

    public FullScreenQuad() {
        float[] vertices = QUAD_VERTICES;
        int size = vertices.length;
        FloatBuffer floatBuffer = BufferAllocatorKt.allocateFloatBuffer(size);
        FloatBuffer target = floatBuffer;

        for (int i = 0; i < size; i++) {
            target.put(vertices[i]);
        }
        target.clear();

        this.buffer = floatBuffer;
    }


    @Override
    public FloatBuffer getBuffer() {
        return this.buffer;
    }

    @Override
    public void draw() {
        Egloo.checkGlError("glDrawArrays start");
        GLES20.glDrawArrays(GlKt.getGL_TRIANGLE_STRIP(), 0, getVertexCount());
        Egloo.checkGlError("glDrawArrays end");
    }
}
