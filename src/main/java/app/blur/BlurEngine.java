/*
 * Blurs a bitmap by averaging each pixel with its neighbours. blur copies the pixels out and runs
 * boxPass along every row into a scratch array. It then runs boxPass down every column back into
 * the first array and copies the result into a new ARGB_8888 bitmap, leaving the source untouched.
 */
package app.blur;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the CPU with a box blur: one pass along the rows, one down the columns.
 */
public class BlurEngine {

    private static final BlurEngine INSTANCE = new BlurEngine();

    public static BlurEngine getInstance() {
        return INSTANCE;
    }

    /** Returns a new bitmap whose pixels are the mean of the (2 * radius + 1) square around each (edges repeat). */
    public Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // In the row pass, step 1 walks along a row and lineStride w jumps to the next row; the
        // column pass swaps the two, so one routine does both directions.
        boxPass(pixels, rows, w, h, radius, 1, w);
        boxPass(rows, pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // Averages each line of len pixels (element i at line * lineStride + i * step) over a sliding window
    private static void boxPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStride) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int a = 0, r = 0, g = 0, b = 0;
            for (int j = -radius; j <= radius; j++) {
                int c = in[base + clamp(j, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            // With radius 1, a channel row of 30, 60, 90 starts at (30+30+60)/3 = 40. Each step
            // then drops the pixel leaving the window and adds the one entering, which gives 60
            // and then (60+90+90)/3 = 80, with integer division truncating.
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int gone = in[base + clamp(i - radius, len) * step];
                int come = in[base + clamp(i + radius + 1, len) * step];
                a += (come >>> 24) - (gone >>> 24);
                r += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
                g += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
                b += (come & 0xff) - (gone & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
