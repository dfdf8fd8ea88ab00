// Stand-in for Egloo's array helper (com.otaliastudios.opengl AAR), under the obfuscated name
// app/render calls: a float array of the given values.
package x3;

public final class GlArrays {
    private GlArrays() {
    }

    public static float[] toFloatArray(float... values) {
        return values.clone();
    }
}
