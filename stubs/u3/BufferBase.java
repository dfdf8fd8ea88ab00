// Stand-in for Egloo's GlViewportAware (com.otaliastudios.opengl, an AAR that Maven puts on no
// class path), under the obfuscated name app/render extends: the base of a GL drawable. No member
// of it is called.
package u3;

public abstract class BufferBase {
}
