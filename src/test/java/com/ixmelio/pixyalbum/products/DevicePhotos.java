package com.ixmelio.pixyalbum.products;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's gallery as MediaStore answers it: one album (bucket) of photos, copies of catalogue
 * images written to a temporary folder, since the upload deletes each file it sends.
 */
public class DevicePhotos extends ContentProvider {

    private static final List<String[]> rows = new ArrayList<>();

    /** Registers the gallery with the given number of photos in the bucket "Cámara". */
    static void put(int photos) throws IOException {
        rows.clear();
        Path dir = Files.createTempDirectory("gallery");
        for (int i = 1; i <= photos; i++) {
            File file = dir.resolve("IMG_2024010" + i + ".png").toFile();
            Files.copy(Paths.get("stubs/files/social-" + i + ".png"), file.toPath());
            rows.add(new String[]{"Cámara", String.valueOf(1704067200000L + i), file.getPath(), file.getName(), "1704067200"});
        }
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        rows.forEach(cursor::addRow);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
