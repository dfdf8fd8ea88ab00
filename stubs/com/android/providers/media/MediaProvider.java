// Stand-in for the device's media store (Android's MediaProvider, authority "media", a system
// service the host provides; Robolectric has none). An insert adds an empty file for a new row
// under the Pictures directory and answers the row's Uri; openFile opens that file in the given
// mode (ParcelFileDescriptor.parseMode); delete removes it. The host registers it for "media".
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(long id) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Long.toString(id));
    }

    /**
     * Values are ignored, so the file is always Pictures/<id>, where the real media store names
     * and places it by display name and relative path.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        File file = fileOf(id);
        try {
            file.getParentFile().mkdirs();
            if (!file.createNewFile()) return null;
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(ContentUris.parseId(uri));
        if (!file.exists()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileOf(ContentUris.parseId(uri)).delete() ? 1 : 0;
    }

    /**
     * Always null, unlike the real media store, which answers a cursor over its rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
