package sa.elraro.makkahbuses.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.OpenCameraEvent;
import sa.elraro.makkahbuses.utility.constants.PermissionConstants;

public class PermissionHelper {
    Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests CAMERA only when it is missing, and the answer arrives in the activity's permission
     * result under CAMERA_PERMISSION_CODE. When it is already granted, posting OpenCameraEvent lets a
     * subscriber open the camera.
     */
    public void handleCameraPermission() {
        if (!isCameraPermissionGranted()) {
            requestCameraPermission();
        } else {
            EventBus.getDefault().post(new OpenCameraEvent());
        }
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionConstants.CAMERA_PERMISSION_CODE);
    }

    /**
     * The dialog can't be dismissed by back or outside touch. Its only button re-requests CAMERA
     * with the same CAMERA_PERMISSION_CODE, so the activity's existing result handling runs again.
     */
    public void buildAlertPermissionDenied(String message, boolean isLocationPermission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.askAgain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionConstants.CAMERA_PERMISSION_CODE);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Message only, with no buttons, so the user has to leave through the default cancel
     * behaviour.
     */
    public void buildAlertPermissionPermanentlyDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.permissionCameraDeniedPermanentlyWarning));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
