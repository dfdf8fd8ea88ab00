// Stand-in for Egloo's com.otaliastudios.opengl.core.GlViewportAware (an AAR that Maven puts on no
// class path), which app/render extends: the base of a GL drawable. No member of it is called.
package com.otaliastudios.opengl.core;

public abstract class GlViewportAware {
}
