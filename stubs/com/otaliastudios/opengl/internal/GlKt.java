// Stand-in for Egloo's GL constants com.otaliastudios.opengl.internal.GlKt (AAR), as app/render
// calls them.
package com.otaliastudios.opengl.internal;

import android.opengl.GLES20;

public final class GlKt {
    private GlKt() {
    }

    public static int getGL_TRIANGLE_STRIP() {
        return GLES20.GL_TRIANGLE_STRIP;
    }
}
