/*
 * Tests the personal-data form reached from the account screen. openForm navigates there from
 * ManageAccountActivity; the tests type values, set pickers and save, then check the account
 * screen and the record returned by AccountScreens.accountData. Date entry is covered twice: the
 * platform DatePickerDialog for the Gregorian calendar, and a DialogFragment tagged
 * "HijriCalendar" whose NumberPicker wheels collectNumberPickers finds once the Hijri calendar is
 * selected on the More screen. Validation is checked by saving blank fields and confirming the
 * form stays in front while the stored name is unchanged.
 */
package sa.elraro.makkahbuses.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sa.elraro.makkahbuses.AppHost;
import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.ChangeUserPersonalDataActivity;
import sa.elraro.makkahbuses.activities.MainActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;

/** Editing the personal data from the account screen: the form's fields and its date pickers. */
public class PersonalDataTest extends AccountTestBase {

    @Test
    public void editedPersonalDataAreSavedAndShownOnTheAccountScreen() {
        ChangeUserPersonalDataActivity form = openForm(AccountScreens.openManageAccount(mHost));
        // the form starts with the account's data
        assertEquals("Ahmed Al-Harbi", AccountScreens.text(form, R.id.change_personal_data_user_full_name));
        assertEquals("31/01/1990", AccountScreens.text(form, R.id.change_personal_data_user_birth_date));
        // The Ms title button sets two stored fields, the title "MS" and the gender "FEMALE", and
        // the account screen shows it as Female.
        form.findViewById(R.id.change_personal_data_user_title_ms_btn).performClick();
        AccountScreens.type(form, R.id.change_personal_data_user_full_name, "Huda Al-Harbi");
        AccountScreens.type(form, R.id.change_personal_data_address, "Al-Awali 3, Makkah");
        ((CountryCodePicker) form.findViewById(R.id.ccp)).setCountryForNameCode("EG");
        form.findViewById(R.id.change_personal_data_user_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) AccountScreens.lastDialog();
        // Months are zero-based here, so index 4 becomes month 5: the form shows day/month/year
        // without padding, the account screen pads day and month to two digits, and the stored
        // birthday begins with year-month-day.
        picker.updateDate(1992, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.run(100);
        assertEquals("7/5/1992", AccountScreens.text(form, R.id.change_personal_data_user_birth_date));
        form.findViewById(R.id.change_personal_data_save_btn).performClick();

        // Saving returns to the account screen; runUntil returns that activity once it is in
        // front.
        ManageAccountActivity account = mHost.runUntil(ManageAccountActivity.class);
        // The account data reload after saving is asynchronous, so the new name is awaited before
        // the other fields are checked.
        AccountScreens.runUntil(mHost, () -> "Huda Al-Harbi".equals(AccountScreens.text(account, R.id.manage_account_user_fullname)));
        // describe gives the screen's text, which must include the updated-data notification
        // message somewhere.
        assertTrue(AppHost.describe(account).contains(account.getString(R.string.notification_message_user_data_updated)));
        assertEquals("Female", AccountScreens.text(account, R.id.manage_account_user_title));
        assertEquals("07/05/1992", AccountScreens.text(account, R.id.manage_account_birth_date));
        AccountDataResponse stored = AccountScreens.accountData("1000100");
        assertEquals("MS", stored.getPersonTitle());
        assertEquals("FEMALE", stored.getGender());
        assertEquals("EG", stored.getCountry());
        assertEquals("Al-Awali 3, Makkah", stored.getAddress());
        // startsWith allows the stored birthday to carry more text after the date.
        assertTrue(stored.getBirthday().startsWith("1992-05-07"));
    }

    @Test
    public void emptyFieldsAreFlaggedTogetherAndNothingIsSent() {
        ChangeUserPersonalDataActivity form = openForm(AccountScreens.openManageAccount(mHost));
        // A name of only spaces must be treated as empty, just like the blank address, and both
        // are flagged together.
        AccountScreens.type(form, R.id.change_personal_data_user_full_name, "  ");
        AccountScreens.type(form, R.id.change_personal_data_address, "");
        form.findViewById(R.id.change_personal_data_save_btn).performClick();
        // After this wait the stored name is still the old one, showing nothing was saved.
        mHost.run(500);
        assertTrue(AccountScreens.shown(form, R.id.change_personal_data_fields_not_populated));
        // Identity comparison: the form must still be the front activity, so saving did not
        // navigate away.
        assertTrue(mHost.front() == form);
        assertEquals("Ahmed Al-Harbi", AccountScreens.accountData("1000100").getFullName());
    }

    @Test
    public void withTheHijriCalendarTheBirthDateIsPickedInHijriAndSentAsGregorian() throws Exception {
        // the user picks the Hijri calendar on More
        MainActivity main = AccountScreens.logInToMore(mHost, "demo@example.com", "Demo1234");
        ((Spinner) main.findViewById(R.id.more_switch_calendar_spinner)).setSelection(1);
        // Selection 1 picks the Hijri calendar; the run lets that choice take effect before the
        // account screen is opened.
        mHost.run(500);
        main.findViewById(R.id.more_manage_account_btn).performClick();
        ChangeUserPersonalDataActivity form = openForm(mHost.runUntil(ManageAccountActivity.class));

        form.findViewById(R.id.change_personal_data_user_birth_date).performClick();
        mHost.run(300);
        // With the Hijri calendar, tapping the birth date opens this tagged fragment instead of a
        // DatePickerDialog.
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("HijriCalendar");
        assertNotNull(picker);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are added in view-tree order, and the indexes below rely on that order being day,
        // month, year.
        collectNumberPickers(dialog.getWindow().getDecorView(), wheels);
        // day, month, year: 1 Muharram 1410
        wheels.get(2).setValue(1410);
        // Month value 0 is written as month 1 in the field, the same zero-based month passed to
        // UmmalquraCalendar below.
        wheels.get(1).setValue(0);
        wheels.get(0).setValue(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.run(100);
        assertEquals("1/1/1410", AccountScreens.text(form, R.id.change_personal_data_user_birth_date));
        form.findViewById(R.id.change_personal_data_save_btn).performClick();
        mHost.runUntil(ManageAccountActivity.class);

        // The expected Gregorian date comes from converting the same Hijri date with
        // UmmalquraCalendar and formatting it as year-month-day in English digits, so the check
        // follows the library's conversion rather than a fixed value.
        String gregorian = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new UmmalquraCalendar(1410, 0, 1).getTime());
        AccountScreens.runUntil(mHost, () -> AccountScreens.accountData("1000100").getBirthday().startsWith(gregorian));
    }

    private ChangeUserPersonalDataActivity openForm(ManageAccountActivity account) {
        // Gives the account screen time to load its data before the form is opened, so the form
        // starts filled.
        mHost.run(1000);
        account.findViewById(R.id.manage_account_change_data_btn).performClick();
        ChangeUserPersonalDataActivity form = mHost.runUntil(ChangeUserPersonalDataActivity.class);
        // Lets the form populate its fields before the caller reads or edits them.
        mHost.run(300);
        return form;
    }

    /**
     * Depth-first walk that appends every NumberPicker under view in child order; the children of
     * a NumberPicker are not searched.
     */
    private static void collectNumberPickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectNumberPickers(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
