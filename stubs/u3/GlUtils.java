// Stand-in for Egloo's GL helpers (com.otaliastudios.opengl AAR), under the obfuscated name
// app/render calls: the error check after a GL call and the unit square's vertices.
package u3;

import android.opengl.GLES20;

public final class GlUtils {
    public static final float[] squareVertices = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private GlUtils() {
    }

    public static void checkError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("Error during " + operation + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
