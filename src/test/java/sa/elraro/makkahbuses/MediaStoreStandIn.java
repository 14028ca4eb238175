/*
 * Stand-in for the device's media store, which Robolectric lacks; no part of the app, tests
 * install it.
 */
package sa.elraro.makkahbuses;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store, which Robolectric lacks: the gallery's pictures and those the app
 * saves there (the camera's photo before its size is measured), kept as files, with the type,
 * name and size a provider reports.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static MediaStoreStandIn sInstance;
    private final Map<Long, String> mTypes = new HashMap<>();
    private long mNextId = 1;

    /** Installs it in the app's process, as the system's provider would be. */
    public static void install() {
        sInstance = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A picture in the gallery, as the gallery's pick would return it. */
    public static Uri add(byte[] content, String type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        Uri uri = sInstance.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (FileOutputStream out = new FileOutputStream(sInstance.file(uri))) {
            out.write(content);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = mNextId++;
        mTypes.put(id, values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized String getType(Uri uri) {
        // the collection itself (the gallery's pick intent) has no one type
        if (!TextUtils.isDigitsOnly(uri.getLastPathSegment()))
            return null;
        return mTypes.get(ContentUris.parseId(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].equals(OpenableColumns.DISPLAY_NAME))
                row[i] = "IMG_" + ContentUris.parseId(uri) + ".png";
            else if (projection[i].equals(OpenableColumns.SIZE))
                row[i] = file(uri).length();
            else if (projection[i].equals(MediaStore.MediaColumns.MIME_TYPE))
                row[i] = getType(uri);
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }
}
