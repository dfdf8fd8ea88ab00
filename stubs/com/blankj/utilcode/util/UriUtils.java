// Stand-in for com.blankj.utilcode.util.UriUtils (utilcode): file <-> uri for file: uris and for
// content: uris that carry a data path.
package com.blankj.utilcode.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class UriUtils {

    /**
     * Always a file: uri, where utilcode answers a FileProvider content: uri from Android N on.
     */
    public static Uri file2Uri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    public static File uri2File(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path == null ? null : new File(path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
