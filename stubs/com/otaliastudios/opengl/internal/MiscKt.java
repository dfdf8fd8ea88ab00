// Stand-in for Egloo's matrix helper com.otaliastudios.opengl.internal.MiscKt.matrixClone (AAR), as
// app/render calls it: a copy of the matrix.
package com.otaliastudios.opengl.internal;

public final class MiscKt {
    private MiscKt() {
    }

    public static float[] matrixClone(float[] matrix) {
        return matrix.clone();
    }
}
