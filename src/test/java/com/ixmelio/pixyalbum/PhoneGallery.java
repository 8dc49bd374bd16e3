/*
 * Fakes the device's MediaStore images table for Robolectric tests. install registers this
 * provider under the MediaStore authority and empties the row list. addPhoto and addMissingPhoto
 * then insert rows through the app's ContentResolver, which routes them into insert here. The
 * app's queries land in query, which returns every stored row in insertion order. Rows live in one
 * static list shared by all provider instances, so install has to run before any rows are added in
 * a test.
 */
package com.ixmelio.pixyalbum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The phone's photo gallery as the app queries it: a MediaStore images table whose rows point at image files. */
public class PhoneGallery extends ContentProvider {

    /**
     * Static, so rows added through the resolver outlive provider instances and earlier tests
     * until install clears them; each entry is a copy made in insert.
     */
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Installs an empty gallery for this test. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    /** Saves a JPEG photo in the bucket through the ContentResolver and returns its file. */
    public static File addPhoto(String bucket, String name, int color) throws IOException {
        // The photo goes under the app's external files dir at DCIM/bucket/name; writePhoto
        // creates any missing folders.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + bucket + "/" + name);
        writePhoto(file, color);
        addRow(bucket, name, file);
        return file;
    }

    /** A gallery row whose file is not on the phone (still syncing from the cloud); returns where it will be. */
    public static File addMissingPhoto(String bucket, String name) {
        // Same path as addPhoto, but nothing is written, so the row's DATA path names a file that
        // does not exist.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + bucket + "/" + name);
        addRow(bucket, name, file);
        return file;
    }

    /** Writes a small JPEG of one color. */
    public static void writePhoto(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void addRow(String bucket, String name, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Each row is dated 86400000 ms (one day) after the previous one, counted from the rows
        // already stored: the first row gets the base value and the third gets base + 2 ×
        // 86400000. The value is stored as a string.
        values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(1700000000000L + rows.size() * 86400000L));
        // Goes through the resolver, so it reaches insert here only after install has registered
        // the provider.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and the sort order are ignored, so every row comes back, with
        // null for any requested column the row lacks. The projection must be non-null because its
        // length sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // The id appended is the new row's 1-based position, so the first insert returns the uri
        // with /1 on the end.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * Nothing is ever removed or changed; delete and update always report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
