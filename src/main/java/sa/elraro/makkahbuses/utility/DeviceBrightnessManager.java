package sa.elraro.makkahbuses.utility;

import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Turns the screen to full brightness while a ticket or credit QR code is shown, so readers at
 * the doors can scan it, and gives the brightness back to the system afterwards. Only the
 * screen's window is changed, never the device setting, so no permission is needed and leaving
 * the screen undoes it.
 */
public class DeviceBrightnessManager {

    private static DeviceBrightnessManager instance;

    public static DeviceBrightnessManager getInstance() {
        if (instance == null)
            instance = new DeviceBrightnessManager();
        return instance;
    }

    /**
     * Full brightness when isMax, else the user's own brightness again.
     */
    public void setMaxDeviceBrightness(FragmentActivity activity, boolean isMax) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = isMax ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(attributes);
    }
}
