// Stand-in for Egloo's com.otaliastudios.opengl.core.Egloo (AAR): the identity matrix and the error
// check after a GL call, as app/render calls them.
package com.otaliastudios.opengl.core;

import android.opengl.GLES20;

public final class Egloo {
    public static final float[] IDENTITY_MATRIX = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

    private Egloo() {
    }

    public static void checkGlError(String opName) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("Error during " + opName + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
