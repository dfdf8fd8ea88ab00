// Stand-in for Egloo's GL constants (com.otaliastudios.opengl AAR), under the obfuscated name
// app/render calls.
package x3;

import android.opengl.GLES20;

public final class GlConstants {
    private GlConstants() {
    }

    public static int triangleStripMode() {
        return GLES20.GL_TRIANGLE_STRIP;
    }
}
