/*
 * Tests the devices screen by combining UI steps with raw HTTP calls that act as another device.
 * post and answer send a JSON POST to the app's configured API base URL with a chosen User-Agent
 * and an optional bearer token, and login reads accessToken from the login answer. The User-Agent
 * tells devices apart, so a login as "Tablet/1.0" before the screen opens adds a second active
 * device. Block, unblock and remove each open the same dialog fragment, which confirm clicks
 * through, and every step then waits for the lists to match the backend's new state.
 */
package sa.elraro.makkahbuses.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.UserDevicesActivity;

/** The devices screen from More: mine, their blocking and removal, and a linked account's. */
public class UserDevicesTest extends AccountTestBase {

    @Test
    public void anotherDeviceIsBlockedUnblockedAndRemoved() {
        // the account was also used on a tablet
        String tablet = "Tablet/1.0";
        // The tablet login happens before the screen opens, so its device is already in the list
        // the screen loads.
        post("api/v1/authenticate/mobile/login", null, tablet, "{\"identity\":\"demo@example.com\",\"password\":\"Demo1234\"}");
        UserDevicesActivity devices = AccountScreens.openDevices(mHost, "demo@example.com", "Demo1234");
        RecyclerView active = devices.findViewById(R.id.active_devices_list);
        // The list loads asynchronously; this waits until it has an adapter with both devices.
        AccountScreens.runUntil(mHost, () -> active.getAdapter() != null && active.getAdapter().getItemCount() == 2);
        // The label is the format string filled with the count, here 2.
        assertEquals(devices.getString(R.string.user_devices_active_devices_label, 2), AccountScreens.text(devices, R.id.active_devices_list_label));
        // No device is blocked yet, so the empty-blocked message is visible.
        assertTrue(AccountScreens.shown(devices, R.id.no_blocked_devices_tv));
        // the tablet came first; this device can't act on itself
        assertEquals(tablet, AccountScreens.text(AccountScreens.row(active, 0), R.id.user_device_name));
        // Row 1 is the device running the app, marked by the used-device label instead of action
        // buttons.
        assertTrue(AccountScreens.shown(AccountScreens.row(active, 1), R.id.user_device_used_device_label));

        AccountScreens.row(active, 0).findViewById(R.id.user_device_block_btn).performClick();
        confirm(devices);
        RecyclerView blocked = devices.findViewById(R.id.blocked_devices_list);
        AccountScreens.runUntil(mHost, () -> blocked.getAdapter() != null && blocked.getAdapter().getItemCount() == 1
                && AccountScreens.shown(devices, R.id.blocked_devices_list));
        // a blocked device can't log in
        assertEquals(403, post("api/v1/authenticate/mobile/login", null, tablet, "{\"identity\":\"demo@example.com\",\"password\":\"Demo1234\"}"));

        AccountScreens.row(blocked, 0).findViewById(R.id.user_device_unblock_btn).performClick();
        confirm(devices);
        // Unblocking moves the tablet back: the blocked list is empty again and the active count
        // returns to 2.
        AccountScreens.runUntil(mHost, () -> AccountScreens.shown(devices, R.id.no_blocked_devices_tv)
                && active.getAdapter().getItemCount() == 2);

        AccountScreens.row(active, 0).findViewById(R.id.user_device_remove_btn).performClick();
        confirm(devices);
        // Removing the tablet leaves only this device active.
        AccountScreens.runUntil(mHost, () -> active.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aLinkedAccountsDevicesAreShownWhenItIsPicked() {
        // the second demo account lets this one manage it
        String token = login("+966501234567", "Demo1234");
        // The second account's token authorises the grant for account number 1000100 with
        // LINK_MANAGE; it must return 200 before the screen opens.
        assertEquals(200, post("api/v1/user/linked-account/grant-access", token, "Phone/1.0",
                "{\"accountNumber\":\"1000100\",\"permissionAfcUid\":\"LINK_MANAGE\"}"));
        UserDevicesActivity devices = AccountScreens.openDevices(mHost, "demo@example.com", "Demo1234");
        Spinner selector = devices.findViewById(R.id.user_devices_linked_account_selector);
        // The selector has two entries, this account and the linked one.
        AccountScreens.runUntil(mHost, () -> selector.getAdapter() != null && selector.getAdapter().getCount() == 2);
        selector.setSelection(1);
        RecyclerView active = devices.findViewById(R.id.active_devices_list);
        // The linked account's list is recognised by its first device name, the "Phone/1.0" agent
        // that login used.
        AccountScreens.runUntil(mHost, () -> active.getAdapter() != null
                && "Phone/1.0".equals(AccountScreens.text(AccountScreens.row(active, 0), R.id.user_device_name)));
        // another account's devices are only shown
        assertTrue(!AccountScreens.shown(AccountScreens.row(active, 0), R.id.user_device_block_remove_container));
    }

    private void confirm(UserDevicesActivity devices) {
        mHost.run(300);
        // The same fragment tag serves the block, unblock and remove confirmations.
        DialogFragment dialog = (DialogFragment) devices.getSupportFragmentManager().findFragmentByTag("blockDeviceDialogFragment");
        // requireView throws if the fragment has no view yet, which the preceding run is meant to
        // prevent.
        dialog.requireView().findViewById(R.id.user_device_dialog_confirm_btn).performClick();
        mHost.run(100);
    }

    private static String login(String identity, String password) {
        // Identity and password are pasted into the JSON without escaping, so they must not
        // contain quotes or backslashes.
        return JsonParser.parseString(answer("api/v1/authenticate/mobile/login", null, "Phone/1.0",
                "{\"identity\":\"" + identity + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("accessToken").getAsString();
    }

    // What another device sends the stand-in; the status of its answer.
    private static int post(String path, String token, String userAgent, String body) {
        try {
            // getResponseCode returns error statuses such as 403 as values instead of throwing.
            return connection(path, token, userAgent, body).getResponseCode();
        } catch (IOException e) {
            // I/O failures become assertion errors so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static String answer(String path, String token, String userAgent, String body) {
        // getInputStream throws for error statuses, so answer only suits requests expected to
        // succeed.
        try (InputStream in = connection(path, token, userAgent, body).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection connection(String path, String token, String userAgent, String body) throws IOException {
        // The path is appended to the base URL as is, so callers pass it without a leading slash.
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream can be used to write the body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", userAgent);
        if (token != null)
            connection.setRequestProperty("Authorization", "Bearer " + token);
        // The body is written and its stream closed before returning, so callers only read the
        // response.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
