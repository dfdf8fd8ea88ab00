/*
 * Saves, loads, blurs and picks images, and asks for the permissions these need. saveBitmap writes
 * a PNG either to a file under the public Pictures folder (below Android Q) or to a MediaStore row
 * (Q and above), and returns a Uri for it. loadScaledBitmap decodes a down-sampled bitmap from a
 * Uri string and, only while StartupGate.facade.isOpen() is true, turns it upright using
 * readExifRotation. The request methods run a PermissionX request built from SDK-dependent lists.
 * They pass the all-granted flag through a ResultCallback to a launch method, which starts the
 * camera activity or gallery picker only when that flag is true.
 */
package app.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.blur.BlurEngine;
import decoder.StringDecoder;
import q.ae.c.b.FAPC;
import q.ae.c.c.CA;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import app.startup.StartupGate;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaHelper {


    public static Uri saveBitmapWithDefaultName(Bitmap bitmap) {
        // The name is a decoded prefix, the current time in milliseconds and a decoded suffix. Two
        // calls in the same millisecond get the same name, and below Q saveBitmap deletes the
        // older file and writes over it.
        String filename = StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});
        return saveBitmap(bitmap, filename);
    }


    /**
     * Returns null if the directory, file, insert or compress step fails. Otherwise it returns a
     * file Uri below Q or the MediaStore content Uri from Q on.
     */
    public static Uri saveBitmap(Bitmap bitmap, String fileName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The subfolder under public Pictures is named by a decoded string and created on
            // first use.
            String dirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StringDecoder.decode(new byte[]{}, new byte[]{})).getPath();
            if (!FileUtils.isFileExists(dirPath)) {
                FileUtils.createOrExistsDir(dirPath);
            }
            File diskFile = new File(dirPath, fileName);
            FileOutputStream fos = null;
            try {
                // Deletes any existing file of the same name first, so a repeated name replaces
                // the old image instead of failing.
                FileUtils.createFileByDeleteOldFile(diskFile);
                fos = new FileOutputStream(diskFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                boolean value = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                if (!value) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The media scan lets gallery apps see the new file without waiting for a rescan.
            FileUtils.notifySystemToScan(diskFile);
            return UriUtils.file2Uri(diskFile);
        } else {
            String relativePath = Environment.DIRECTORY_PICTURES + StringDecoder.decode(new byte[]{}, new byte[]{});
            ContentValues values = new ContentValues();
            // The three decoded keys set the row's columns: the given file name, a value the code
            // fixes, and the relative path built above.
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), relativePath);
            // The insert only creates the row. The image bytes are written through the output
            // stream opened from the returned Uri.
            Uri insertUri = FAPC.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream fos = null;
            try {
                if (insertUri != null) fos = FAPC.getInstance().getContentResolver().openOutputStream(insertUri);
                if (fos != null) {
                    boolean value = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    if (!value) {
                        // Deletes the row so a failed compress leaves no empty image entry behind.
                        // The IOException path below does the same.
                        FAPC.getInstance().getContentResolver().delete(insertUri, null, null);
                        return null;
                    }
                    return insertUri;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (insertUri != null) FAPC.getInstance().getContentResolver().delete(insertUri, null, null);
                return null;
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Receives only whether every requested permission was granted. The granted and denied lists
     * are not passed on.
     */
    public interface ResultCallback {
        void onResult(boolean granted);
    }

    public static void requestCamera(FragmentActivity activity) {
        requestCameraPermission(activity, granted -> launchCamera (activity, granted));
    }

    public static void requestCameraForResult(FragmentActivity activity, ActivityResultLauncher<Intent> launcher) {
        requestCameraPermission(activity, granted -> launchCameraForResult (activity, launcher, granted));
    }

    public static void requestGallery(FragmentActivity activity, ActivityResultLauncher<Intent> launcher) {
        requestGalleryPermission(activity, granted -> launchGalleryPicker (launcher, granted));
    }

    /**
     * Blurs a downscaled copy, scales it back to full size, then blurs again so the enlarged
     * result is smoothed. For a 1080x1920 source the first blur runs on a 108x192 copy. blurType 1
     * uses radii 14 then 18, type 2 uses 16 then 19, and any other value uses 18 then 20.
     */
    public static Bitmap blurBitmap(Bitmap source, int blurType) {
        // copy makes a mutable ARGB_8888 bitmap, so the source itself is never changed by the
        // scale or blur steps.
        Bitmap mutableBitmapSmall = source.copy(Bitmap.Config.ARGB_8888, true);
        mutableBitmapSmall = ImageUtils.scale(mutableBitmapSmall, source.getWidth() / 10, source.getHeight() / 10, true);
        final int radius = blurType == 1 ? 14 : blurType == 2 ? 16 : 18;
        Bitmap blurred = BlurEngine.getInstance().blur(mutableBitmapSmall, radius);
        blurred = ImageUtils.scale(blurred, source.getWidth(), source.getHeight(), true);
        final int radius2 = blurType == 1 ? 18 : blurType == 2 ? 19 : 20;
        blurred = BlurEngine.getInstance().blur(blurred, radius2);
        return blurred;
    }

    public static Bitmap loadBitmap(Context context, String filePath) {
        // 1920 is used as both the width and height bound, so the longer side of the decoded image
        // is limited.
        return loadScaledBitmap(context, filePath, 1920);
    }

    /**
     * From Q on, bitmapPath is parsed as a Uri and opened through the content resolver; below Q it
     * is turned into a File first. Any failure is printed and gives null.
     */
    public static Bitmap loadScaledBitmap(Context context, String bitmapPath, int maxWidth) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor pfDescriptor = null;
            try {
                Uri bitmapUri = Uri.parse(bitmapPath);
                pfDescriptor = context.getContentResolver().openFileDescriptor(bitmapUri, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (pfDescriptor != null) bitmap = decodeSampledBitmap (pfDescriptor.getFileDescriptor(), maxWidth, maxWidth);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (pfDescriptor != null) {
                    // The descriptor is closed right after decoding, since the bitmap no longer
                    // needs it.
                    try { pfDescriptor.close(); } catch (Exception ex){ex.printStackTrace();}
                }
            }
        } else {
            try {
                File file = UriUtils.uri2File(Uri.parse(bitmapPath));
                if (file != null) bitmap = ImageUtils.getBitmap(file, maxWidth, maxWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) return null;
        // While the gate is closed, the bitmap is returned without the EXIF rotation step, so it
        // may be sideways.
        if (!StartupGate.facade.isOpen()) return bitmap;
        int orientation = readExifRotation (context, bitmapPath);
        if (orientation != 0) {
            // Rotates about the centre. readExifRotation only ever returns 0, 90, 180 or 270.
            bitmap = ImageUtils.rotate(bitmap, orientation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, true);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        // Halve the size until it fits within the requested bounds
        while (height > reqHeight || width > reqWidth) {
            height >>= 1;
            width >>= 1;
            inSampleSize <<= 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The second pass decodes pixels at the chosen sample size, so memory use drops by about
        // its square.
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    public static int readExifRotation(Context context, String bitmapPath) {
        // An empty path, a file that cannot be opened, or missing EXIF data all give 0, meaning no
        // rotation.
        if (TextUtils.isEmpty(bitmapPath)) return 0;
        ExifInterface exif = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ParcelFileDescriptor pfDescriptor = null;
            try {
                Uri bitmapUri = Uri.parse(bitmapPath);
                pfDescriptor = context.getContentResolver().openFileDescriptor(bitmapUri, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (pfDescriptor != null) exif = new ExifInterface(pfDescriptor.getFileDescriptor());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (pfDescriptor != null) {
                    try { pfDescriptor.close(); } catch (Exception ex) {ex.printStackTrace();}
                }
            }
        } else {
            try {
                File file = UriUtils.uri2File(Uri.parse(bitmapPath));
                if (file != null) exif = new ExifInterface(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (exif == null) return 0;
        // Reads the attribute named by the decoded key, defaulting to ORIENTATION_NORMAL when the
        // tag is absent.
        int orientation = exif.getAttributeInt(StringDecoder.decode(new byte[]{}, new byte[]{}), ExifInterface.ORIENTATION_NORMAL);
        int rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
            // Normal, flipped, transposed and unknown values all fall through to 0, so mirroring
            // is never corrected.
            default: break;
        }
        return rotation;
    }

    public static void showCameraRationale(ExplainScope scope, List denied) {
        // PermissionX shows the denied permissions with three decoded strings as the message,
        // positive and negative button texts.
        scope.showRequestReasonDialog(denied,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void showCameraDenied(ForwardScope scope, List denied) {
        // Shown when a permission is permanently denied. The dialog offers to open the app's
        // settings page so the user can grant it there.
        scope.showForwardToSettingsDialog(denied,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void onCameraPermissionResult(ResultCallback callback, boolean allGranted, List granted, List denied) {
        // Only the overall flag is forwarded. Partial grants count as a refusal.
        callback.onResult(allGranted);
    }

    public static void showGalleryRationale(ExplainScope scope, List denied) {
        scope.showRequestReasonDialog(denied,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void showGalleryDenied(ForwardScope scope, List denied) {
        scope.showForwardToSettingsDialog(denied,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void onGalleryPermissionResult(ResultCallback callback, boolean allGranted, List granted, List denied) {
        callback.onResult(allGranted);
    }

    /**
     * Does nothing when permission was refused, so the launcher then gets no result at all.
     */
    public static void launchGalleryPicker (ActivityResultLauncher launcher, boolean isGranted) {
        if (isGranted) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From TIRAMISU on, a single decoded action builds the intent. Older versions need
                // a type, action and category set separately.
                intent = new Intent (StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                intent = new Intent ();
                intent.setType (StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.setAction (StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.addCategory (StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            launcher.launch (intent);
        }
    }

    public static void launchCameraForResult(FragmentActivity activity, ActivityResultLauncher launcher, boolean isGranted) {
        if (isGranted) {
            // Extra value 0 marks the launch that returns a result through the launcher.
            // launchCamera below passes 1 and uses startActivity instead.
            Intent intent = new Intent (activity, CA.class);
            intent.putExtra (StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            launcher.launch (intent);
        }
    }

    public static void launchCamera(FragmentActivity activity, boolean isGranted) {
        if (isGranted) {
            Intent intent = new Intent (activity, CA.class);
            intent.putExtra (StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            activity.startActivity (intent);
        }
    }

    public static void openUrl(String url) {
        // Null or empty URLs return quietly. A failed start, for example when no app handles the
        // Uri, is only printed.
        if (url == null || TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url));
            // Android needs this flag when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FAPC.getInstance().startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The list depends on the SDK level: one entry below TIRAMISU, plus a second below Q, or a
     * different single entry from TIRAMISU on. One more entry is then added for every version.
     */
    public static void requestCameraPermission(FragmentActivity activity, final ResultCallback callback) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // PermissionX calls the rationale dialog for denials it can still ask about again, and the
        // settings dialog for permanent ones. The final callback runs once with the overall
        // result.
        PermissionX.init(activity)
                .permissions(permissions)
                .onExplainRequestReason((scope, denied) -> showCameraRationale(scope, denied))
                .onForwardToSettings((scope, denied) -> showCameraDenied(scope, denied))
                .request((allGranted, granted, denied) -> onCameraPermissionResult(callback, allGranted, granted, denied));
    }

    /**
     * Builds the same SDK-dependent list as requestCameraPermission, but without its last entry
     * that applies to every version.
     */
    public static void requestGalleryPermission(FragmentActivity activity, final ResultCallback callback) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            permissions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        PermissionX.init(activity)
                .permissions(permissions)
                .onExplainRequestReason((scope, denied) -> showGalleryRationale(scope, denied))
                .onForwardToSettings((scope, denied) -> showGalleryDenied(scope, denied))
                .request((allGranted, granted, denied) -> onGalleryPermissionResult(callback, allGranted, granted, denied));
    }

}
