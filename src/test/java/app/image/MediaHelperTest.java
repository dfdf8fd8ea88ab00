/*
 * Saves a single-colour bitmap through MediaHelper into a media provider registered with
 * Robolectric, then reads it back through the content resolver to check its width and one pixel's
 * colour. Native graphics mode makes Bitmap encoding and decoding run the real graphics code.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;


@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    @Before
    public void mediaStore() {
        // Registers MediaProvider under its authority before each test so the Uri returned by
        // saveBitmapWithDefaultName has a provider to open it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
    }

    static Bitmap result() {
        // The bitmap is 60 wide and 80 tall and filled with one colour, so after a lossless PNG
        // round trip any pixel, such as (10, 10), must read back as magenta.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        return bitmap;
    }

    /** A result saved to the gallery comes back as a Uri that resolves to the PNG. */
    @Test
    public void savedResultResolvesToAPng() throws Exception {
        Uri uri = MediaHelper.saveBitmapWithDefaultName(result());
        assertNotNull(uri);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            Bitmap png = BitmapFactory.decodeStream(in);
            assertEquals(60, png.getWidth());
            assertEquals(Color.MAGENTA, png.getPixel(10, 10));
        }
    }
}
