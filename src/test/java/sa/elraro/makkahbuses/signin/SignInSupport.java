package sa.elraro.makkahbuses.signin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;

/**
 * What the sign-in tests share: the intents the app itself uses, typing and picking as a user
 * would, what a screen or its dialog shows, and reading back what the backend stand-in holds
 * through its own endpoints.
 */
final class SignInSupport {

    private SignInSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // The manifest's launcher intent, as the home screen sends it.
    static Intent launcher() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    static void type(View root, int fieldId, String text) {
        EditText field = root.findViewById(fieldId);
        field.setText(text);
    }

    static void click(View root, int viewId) {
        assertTrue(root.findViewById(viewId).performClick());
    }

    // A pick from the spinner's list, as the user's tap on an item makes it.
    static void pick(AppHost host, Activity activity, int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString()))
                spinner.setSelection(i);
        }
        host.run(300);
    }

    /**
     * Runs the app until a new screen of this class, not the old one, is in front: the app
     * restarts its screens after a language change.
     */
    static <T extends Activity> T runUntilNew(AppHost host, Class<T> type, Activity old) {
        long end = System.currentTimeMillis() + 15000;
        while ((host.front() == old || !type.isInstance(host.front())) && System.currentTimeMillis() < end)
            host.run(100);
        assertTrue("expected a new " + type.getSimpleName(), host.front() != old && type.isInstance(host.front()));
        return type.cast(host.front());
    }

    static String shown(Activity activity) {
        return AppHost.describe(activity);
    }

    // The texts of the dialog shown last, as describe gives a screen's.
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog == null)
            return "";
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), text);
        }
    }

    static boolean isVisible(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * What the stand-in answers a GET of this path with the given "Bearer ..." token, as JSON;
     * the tests read what it now holds this way.
     */
    static JsonObject get(String path, String bearer) {
        try {
            Uri base = Uri.parse(context().getString(R.string.api_base_url));
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestProperty("Authorization", bearer);
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // The session token the app keeps, with its "Bearer " prefix.
    static String storedToken() {
        return context().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).getString("userAccessToken", null);
    }

    static boolean isLoggedIn() {
        return context().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).getBoolean("userLoggedIn", false);
    }
}
