// Stand-in for androidx.core.content.ContextCompat (core AAR): drawables and colours from the
// context's theme and resources.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Holds no methods here; the library class adds fragment management.
 */
public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
