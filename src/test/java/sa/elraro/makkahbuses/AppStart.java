package sa.elraro.makkahbuses;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Locale;

import stubs.backend.BackendStandIn;

/**
 * The start (README): runs the app in its host, Robolectric. It starts the backend stand-in,
 * launches the manifest's launcher activity and lets the app run; each screen it reaches is
 * printed and saved as a screenshot in target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = TestSupport.startBackend();
        AppHost host = new AppHost();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = host.launch(launcher, 0);
        int screen = 0;
        show(shown, ++screen);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Activity front = host.run(500);
            if (front != null && front != shown) {
                shown = front;
                // what it shows once its first answers are in
                host.run(2000);
                show(front, ++screen);
            }
        }
        host.close();
        backend.stop();
    }

    private static void show(Activity activity, int screen) throws Exception {
        System.out.println(AppHost.describe(activity));
        File file = new File("target/screens", String.format(Locale.ROOT, "%02d-%s.png", screen, activity.getClass().getSimpleName()));
        AppHost.screenshot(activity, file);
        System.out.println("  (screenshot: " + file + ")");
    }
}
