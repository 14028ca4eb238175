/*
 * Hosts the app's five main screens in one fragment container and switches between them from a
 * custom bottom bar of five buttons, each an icon plus a label. onCreate wires the bar, then picks
 * the first screen from the saved state or from the launching intent's extras. After that, taps
 * and the back key go through openFragment and the select methods. Five boolean flags, one per
 * button, record which tab is highlighted. Back-stack entries are named with the same strings as
 * the fragment tags, and back navigation uses those names to find the screen it returns to.
 */
package sa.elraro.makkahbuses.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gu.toolargetool.TooLargeTool;

import java.util.List;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.fragments.ArrivalsFragment;
import sa.elraro.makkahbuses.fragments.JourneyFragment;
import sa.elraro.makkahbuses.fragments.MoreFragment;
import sa.elraro.makkahbuses.fragments.TicketsFragment;
import sa.elraro.makkahbuses.fragments.eWallet.CreditFragment;
import sa.elraro.makkahbuses.utility.ReminderNotificationHelper;

/**
 * Acts as the click listener for all five bottom-bar buttons; onClick tells them apart by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private int mDeviceBrightness;

    private ConstraintLayout mBottomNavigationContainer;

    private LinearLayout mJourneyNavBtn;
    private LinearLayout mArrivalsNavBtn;
    private LinearLayout mEwalletNavBtn;
    private LinearLayout mTicketsNavBtn;
    private LinearLayout mMoreNavBtn;

    private ImageView mJourneyBtnIcon;
    private ImageView mArrivalsBtnIcon;
    private ImageView mSayirBtnIcon;
    private ImageView mTicketsBtnIcon;
    private ImageView mMoreBtnIcon;

    private TextView mJourneyBtnLabel;
    private TextView mArrivalsBtnLabel;
    private TextView mSayirBtnLabel;
    private TextView mTicketsBtnLabel;
    private TextView mMoreBtnLabel;

    /**
     * Selection flags for the five tabs. After any select method runs, exactly one of them is
     * true, and onClick reads them to ignore a tap on the tab already shown.
     */
    private boolean mJourneyBtnSelected = false;
    private boolean mArrivalsBtnSelected = false;
    private boolean mSayirBtnSelected = false;
    private boolean mTicketsBtnSelected = false;
    private boolean mMoreMenyBtnSelected = false;

    // Listener
    private View.OnClickListener mNavBtnListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Starts TooLargeTool logging for the whole application, which reports the sizes of
        // bundles passed through saved state.
        TooLargeTool.startLogging(getApplication());

        // The bar's views must be looked up before any select method below runs, because those
        // methods recolour the views directly.
        setupBottomNavigation();

        // Open the screen requested by the launching intent. A recreated activity keeps its
        // restored fragments and back stack, and only the tab highlight is rebuilt.
        if (savedInstanceState != null) {
            selectButtonForShownFragment();
        } else if (getIntent().getStringExtra("openFragment") !=null) {
            // The extra is matched case-insensitively against identifiers that openFragment also
            // accepts. Each branch highlights the tab before committing the screen. A value that
            // matches none of the four opens no screen and highlights no tab.
            if (getIntent().getStringExtra("openFragment").equalsIgnoreCase("arrivals")) {
                selectArrivalsBtn();
                openFragment("arrivals");
            } else if (getIntent().getStringExtra("openFragment").equalsIgnoreCase("eWallet")) {
                selectEWalletBtn();
                openFragment("eWallet");
            } else if (getIntent().getStringExtra("openFragment").equalsIgnoreCase("tickets")) {
                selectTicketsBtn();
                openFragment("tickets");
            } else if (getIntent().getStringExtra("openFragment").equalsIgnoreCase("more")) {
                selectMoreBtn();
                openFragment("more");
            }

        } else if (getIntent().getStringExtra("REMINDER_JOURNEY") !=null) {
            // The reminder's identifier is stored on the shared ReminderNotificationHelper
            // instance before the journey screen is committed. That screen opens as the root, with
            // no back-stack entry.
            ReminderNotificationHelper.getInstance().identifierId = getIntent().getStringExtra("REMINDER_JOURNEY");
            selectJourneyBtn();
            openFragment("defaultFragment");


        } else if (getIntent().getStringExtra("REMINDER_ARRIVALS") !=null) {
            // Works like the journey reminder, except the arrivals screen is pushed with a
            // back-stack entry named "arrivals".
            ReminderNotificationHelper.getInstance().identifierId = getIntent().getStringExtra("REMINDER_ARRIVALS");

            selectArrivalsBtn();
            openFragment("arrivals");

        } else {
            // A plain launch shows the journey screen as the root fragment. Because the root is
            // not on the back stack, Back from it finishes the activity unless the fragment's own
            // backPressed returns false.
            selectJourneyBtn();
            openFragment("defaultFragment");
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.journey_nav_btn) {
            // The flag check stops a repeated tap on the active tab from pushing another copy of
            // the same screen onto the back stack.
            if (!mJourneyBtnSelected) {
                selectJourneyBtn();
                openFragment("journey");
            }
        } else if (viewId == R.id.arrivals_nav_btn) {
            if (!mArrivalsBtnSelected) {
                selectArrivalsBtn();
                openFragment("arrivals");
            }
        } else if (viewId == R.id.e_wallet_nav_btn) {

            if (!mSayirBtnSelected) {
                selectEWalletBtn();
                openFragment("eWallet");
            }

        } else if (viewId == R.id.tickets_nav_btn) {
            if (!mTicketsBtnSelected) {
                selectTicketsBtn();
                openFragment("tickets");
            }
        } else if (viewId == R.id.more_nav_btn) {
            if (!mMoreMenyBtnSelected) {
                selectMoreBtn();
                openFragment("more");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwards the result to every fragment the support manager currently holds. A fragment
        // therefore receives request codes that other fragments asked for, as well as its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // closeApp stays true unless a JourneyFragment's backPressed returns false; only in that
        // case is the default back behaviour skipped.
        boolean closeApp = true;

        // Index of the top back-stack entry, or -1 when the stack is empty and only the root
        // fragment is shown.
        int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
        Log.d("NavigationTest", "index: " + index);

        if (index >= 0) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(index);
            String tag = backEntry.getName();

            // Entry names come from addToBackStack in openFragment, so "journey" here means a
            // journey screen pushed by a tab tap. Other screens get no say and are popped straight
            // away.
            if (tag.equals("journey")) {
                JourneyFragment fragment = (JourneyFragment) getSupportFragmentManager().findFragmentByTag(tag);
                closeApp = fragment.backPressed();
            }

        } else {

            // With an empty stack the container holds the root fragment, which onCreate makes a
            // JourneyFragment for a plain launch or a journey reminder.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof JourneyFragment) {
                JourneyFragment journeyFragment = (JourneyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (journeyFragment != null) {
                    closeApp = journeyFragment.backPressed();
                }
            }
       }

        if (closeApp) {
            // The highlight is moved before super pops the stack. It is taken from the entry under
            // the top one, which is the screen about to be shown.
            selectFragmentButtonFromBottomNavigation();
            super.onBackPressed();
        }
    }

    private void selectFragmentButtonFromBottomNavigation() {
        // Count minus one is below one when the stack holds zero or one entry. Popping then leaves
        // the root, so the journey tab is highlighted. Example: entries [arrivals, tickets] give a
        // count of 2, so index 0 is read and arrivals is selected.
        if ((getSupportFragmentManager().getBackStackEntryCount() - 1) < 1) {
            selectJourneyBtn();
        } else {
            int lastBackStackIndex = getSupportFragmentManager().getBackStackEntryCount() - 2;
            String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(lastBackStackIndex).getName();


            // openFragment names every entry it pushes with one of the five strings. A null name
            // leaves the highlight unchanged.
            if (fragmentTag != null) {
                if (fragmentTag.equalsIgnoreCase("journey")) {
                    selectJourneyBtn();
                } else if (fragmentTag.equalsIgnoreCase("arrivals")) {
                    selectArrivalsBtn();
                } else if (fragmentTag.equalsIgnoreCase("eWallet")) {
                    selectEWalletBtn();
                } else if (fragmentTag.equalsIgnoreCase("tickets")) {
                    selectTicketsBtn();
                } else if (fragmentTag.equalsIgnoreCase("more")) {
                    selectMoreBtn();
                }
            }
        }
    }

    /**
     * Used after recreation, when the restored fragment in the container still carries the tag
     * openFragment gave it. Any tag other than the four listed, including "journey" or no fragment
     * at all, falls back to the journey tab.
     */
    private void selectButtonForShownFragment() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String tag = shown != null ? shown.getTag() : null;
        if ("arrivals".equals(tag)) {
            selectArrivalsBtn();
        } else if ("eWallet".equals(tag)) {
            selectEWalletBtn();
        } else if ("tickets".equals(tag)) {
            selectTicketsBtn();
        } else if ("more".equals(tag)) {
            selectMoreBtn();
        } else {
            selectJourneyBtn();
        }
    }

    private void setupBottomNavigation() {
        mBottomNavigationContainer = findViewById(R.id.bottom_navigation_container);
        mBottomNavigationContainer.setBackgroundColor(getResources().getColor(R.color.textColorBlack));


        mJourneyNavBtn = findViewById(R.id.journey_nav_btn);
        mArrivalsNavBtn = findViewById(R.id.arrivals_nav_btn);
        mEwalletNavBtn = findViewById(R.id.e_wallet_nav_btn);
        mTicketsNavBtn = findViewById(R.id.tickets_nav_btn);
        mMoreNavBtn = findViewById(R.id.more_nav_btn);

        mJourneyBtnIcon = findViewById(R.id.journey_btn_icon);
        mArrivalsBtnIcon = findViewById(R.id.arrivals_btn_icon);
        mSayirBtnIcon = findViewById(R.id.ewallet_btn_icon);
        mTicketsBtnIcon = findViewById(R.id.tickets_btn_icon);
        mMoreBtnIcon = findViewById(R.id.more_btn_icon);

        mJourneyBtnLabel = findViewById(R.id.journey_btn_label);
        mArrivalsBtnLabel = findViewById(R.id.arrivals_btn_label);
        mSayirBtnLabel = findViewById(R.id.sayir_btn_label);
        mTicketsBtnLabel = findViewById(R.id.tickets_btn_label);
        mMoreBtnLabel = findViewById(R.id.more_btn_label);


        mJourneyBtnLabel.setText(getResources().getString(R.string.title_journey));
        mArrivalsBtnLabel.setText(getResources().getString(R.string.title_arrivals));
        mSayirBtnLabel.setText(getResources().getString(R.string.title_ewallet));
        mTicketsBtnLabel.setText(getResources().getString(R.string.title_tickets));
        mMoreBtnLabel.setText(getResources().getString(R.string.title_more));


        // One shared listener, this activity, serves all five buttons; onClick dispatches on the
        // clicked view's id.
        mJourneyNavBtn.setOnClickListener(this);
        mArrivalsNavBtn.setOnClickListener(this);
        mEwalletNavBtn.setOnClickListener(this);
        mTicketsNavBtn.setOnClickListener(this);
        mMoreNavBtn.setOnClickListener(this);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the default saving runs. The framework restores the fragments and back stack, and
        // onCreate rebuilds the highlight from them.
        super.onSaveInstanceState(outState);

    }

    private void openFragment(String fragmentIdentifier) {
        Log.d("InitialLoadingTest", "Starting fragment: " + fragmentIdentifier);
        // Each identifier creates a new fragment that replaces whatever is in the container.
        // commit is asynchronous, so the swap happens after this call returns. An identifier that
        // matches no case does nothing.
        switch (fragmentIdentifier) {
            // defaultFragment is the root screen. It is tagged "journey" like the tab version but
            // is not added to the back stack, so nothing sits beneath it.
            case "defaultFragment":
                JourneyFragment fragment = new JourneyFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "journey").commit();
                break;

            case "journey":
                JourneyFragment journeyFragment = new JourneyFragment();
                // Tab screens use the same string as both tag and back-stack name, and
                // onBackPressed and selectFragmentButtonFromBottomNavigation rely on that match.
                // Tapping tabs in turn keeps pushing entries: for example, arrivals, tickets,
                // arrivals leaves three.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, journeyFragment, "journey").addToBackStack("journey").commit();
                break;

            case "arrivals":
                ArrivalsFragment arrivalsFragment = new ArrivalsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, arrivalsFragment, "arrivals").addToBackStack("arrivals").commit();
                break;

            case "eWallet":
                CreditFragment creditFragment = new CreditFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, creditFragment, "eWallet").addToBackStack("eWallet").commit();
                break;

            case "tickets":
                TicketsFragment ticketsFragment = new TicketsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ticketsFragment, "tickets").addToBackStack("tickets").commit();
                break;

            case "more":
                MoreFragment moreFragment = new MoreFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, moreFragment, "more").addToBackStack("more").commit();

                break;
        }
    }


    /*
       Select buttons
     */

    private void selectJourneyBtn() {
        // Each select method follows one pattern: set its own flag and clear the other four, tint
        // its own icon and label white, and tint the other eight views with the inactive colour.
        // SRC_IN keeps the icon's shape and replaces its colours with the tint.
        mJourneyBtnSelected = true;
        mArrivalsBtnSelected = false;
        mSayirBtnSelected = false;
        mTicketsBtnSelected = false;
        mMoreMenyBtnSelected = false;

        mJourneyBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.textColorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        mJourneyBtnLabel.setTextColor(getResources().getColor(R.color.textColorWhite));

        mArrivalsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mArrivalsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mSayirBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mSayirBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mTicketsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mTicketsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mMoreBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mMoreBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

    }

    /**
     * Same pattern, with the arrivals button active.
     */
    private void selectArrivalsBtn() {
        mJourneyBtnSelected = false;
        mArrivalsBtnSelected = true;
        mSayirBtnSelected = false;
        mTicketsBtnSelected = false;
        mMoreMenyBtnSelected = false;
        mArrivalsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.textColorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        mArrivalsBtnLabel.setTextColor(getResources().getColor(R.color.textColorWhite));

        mJourneyBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mJourneyBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mSayirBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mSayirBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mTicketsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mTicketsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mMoreBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mMoreBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

    }

    /**
     * Same pattern, with the e-wallet button (the mSayir views) active.
     */
    private void selectEWalletBtn() {
        mJourneyBtnSelected = false;
        mArrivalsBtnSelected = false;
        mSayirBtnSelected = true;
        mTicketsBtnSelected = false;
        mMoreMenyBtnSelected = false;
        mSayirBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.textColorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        mSayirBtnLabel.setTextColor(getResources().getColor(R.color.textColorWhite));

        mJourneyBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mJourneyBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mArrivalsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mArrivalsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mTicketsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mTicketsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mMoreBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mMoreBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

    }

    /**
     * Same pattern, with the tickets button active.
     */
    private void selectTicketsBtn() {
        mJourneyBtnSelected = false;
        mArrivalsBtnSelected = false;
        mSayirBtnSelected = false;
        mTicketsBtnSelected = true;
        mMoreMenyBtnSelected = false;
        mTicketsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.textColorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        mTicketsBtnLabel.setTextColor(getResources().getColor(R.color.textColorWhite));

        mJourneyBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mJourneyBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mArrivalsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mArrivalsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mSayirBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mSayirBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mMoreBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mMoreBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

    }

    /**
     * Same pattern, with the more button active.
     */
    private void selectMoreBtn() {
        mJourneyBtnSelected = false;
        mArrivalsBtnSelected = false;
        mSayirBtnSelected = false;
        mTicketsBtnSelected = false;
        mMoreMenyBtnSelected = true;
        mMoreBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.textColorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        mMoreBtnLabel.setTextColor(getResources().getColor(R.color.textColorWhite));

        mJourneyBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mJourneyBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mArrivalsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mArrivalsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mSayirBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mSayirBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

        mTicketsBtnIcon.setColorFilter(ContextCompat.getColor(this, R.color.nav_icon_inactive_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mTicketsBtnLabel.setTextColor(getResources().getColor(R.color.nav_icon_inactive_color));

    }

}
