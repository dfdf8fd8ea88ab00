/*
 * Builds a four-vertex quad spanning -1 to 1 on both axes of clip space, and draws it as a
 * triangle strip with GL error checks before and after the draw.
 */
package app.render;

import android.opengl.GLES20;

import app.nio.BufferAllocatorKt;

import java.nio.FloatBuffer;

import com.otaliastudios.opengl.core.Egloo;

import com.otaliastudios.opengl.internal.GlKt;

public class FullScreenQuad extends BoundedVertexData {
    @Deprecated
    public static final float[] QUAD_VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public FloatBuffer buffer;

    public FullScreenQuad() {
        int size = QUAD_VERTICES.length;
        FloatBuffer floatBuffer = BufferAllocatorKt.allocateFloatBuffer(size);

        for (int i = 0; i < size; i++) {
            floatBuffer.put(QUAD_VERTICES[i]);
        }
        // clear() sets the position to 0 and the limit to the capacity without erasing anything,
        // so the eight floats just written can be read from the start.
        floatBuffer.clear();

        this.buffer = floatBuffer;
    }


    @Override
    public FloatBuffer getBuffer() {
        return this.buffer;
    }

    @Override
    public void draw() {
        Egloo.checkGlError("glDrawArrays start");
        // With a limit of 8 and two components per vertex, getVertexCount gives 4 vertices, which
        // the strip turns into two triangles.
        GLES20.glDrawArrays(GlKt.getGL_TRIANGLE_STRIP(), 0, getVertexCount());
        Egloo.checkGlError("glDrawArrays end");
    }
}
