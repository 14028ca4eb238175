package sa.elraro.makkahbuses.utility;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sa.elraro.makkahbuses.activities.BaseActivity;

/**
 * Turns the URI of a picked or saved picture into a file the screens can upload.
 */
public class StorageHelper {

    private static final String TAG = "StorageHelper";

    /**
     * The path of a file holding the URI's content. A file URI is its own path. A content URI
     * (gallery, documents, media store) names no file the app may read, so its content is copied
     * into the cache under the document's name, which the upload sends as the file name. Null
     * when the content cannot be read.
     */
    public static String getFilePath(BaseActivity activity, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();

        File file = new File(activity.getCacheDir(), new File(getDisplayName(activity, uri)).getName());
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + uri, e);
            return null;
        }
        return file.getPath();
    }

    /**
     * The name the provider gives the content, or else the URI's last path segment.
     */
    private static String getDisplayName(BaseActivity activity, Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        }
        return uri.getLastPathSegment();
    }
}
