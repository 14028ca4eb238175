package sa.elraro.makkahbuses.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

/**
 * Notices screenshots taken while a screen with a QR code is shown. Android tells no app about
 * a screenshot as such, but it saves each one as a new image in the media store, in a folder
 * or file named after screenshots; the delegate watches the media store for such images
 * between startScreenshotDetection and stopScreenshotDetection.
 */
public class ScreenshotDetectionDelegate {

    /**
     * The screen that is told about screenshots.
     */
    public interface ScreenshotDetectionListener {
        void onScreenCaptured(String path);

        /**
         * A new image appeared, but without the storage permission it cannot be told whether it
         * is a screenshot.
         */
        void onScreenCapturedWithDeniedPermission();
    }

    private final Activity mActivity;
    private final ScreenshotDetectionListener mListener;
    // Changes are delivered on the main thread, since the listeners show dialogs.
    private final ContentObserver mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null)
                onImageAdded(uri);
        }
    };

    public ScreenshotDetectionDelegate(Activity activity, ScreenshotDetectionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void startScreenshotDetection() {
        mActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, mContentObserver);
    }

    public void stopScreenshotDetection() {
        mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    private void onImageAdded(Uri uri) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mListener.onScreenCapturedWithDeniedPermission();
            return;
        }
        String path = getImagePath(uri);
        if (path != null && path.toLowerCase().contains("screenshot"))
            mListener.onScreenCaptured(path);
    }

    /**
     * The stored path of the image, or null when the media store does not know it.
     */
    private String getImagePath(Uri uri) {
        try (Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        }
        return null;
    }
}
