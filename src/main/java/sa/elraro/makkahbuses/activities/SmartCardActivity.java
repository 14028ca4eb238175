/*
 * Hosts the smart-card screen and chooses its fragment from the login flag in the
 * "SharePrefDefault" preferences. A logged-in user gets a card-list request, and the card-list
 * fragment replaces the container only when a successful UserCardsListReceivedEvent arrives. An
 * anonymous user gets the anonymous fragment immediately. EventBus registration is tied to
 * onStart/onStop and is also dropped after the first successful card list.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.UserCardsListReceivedEvent;
import sa.elraro.makkahbuses.fragments.smartCard.AnonymousSmartCardsFragment;
import sa.elraro.makkahbuses.fragments.smartCard.SmartCardWithCardsFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class SmartCardActivity extends BaseActivity {


    public ImageView addSmartCardIcon;
    private TextView mTopUpSuccessMessage;

    private SharedPreferences mDefaultSharedPref, mUserSharedPref;
    private String mAccountNumber;
    private boolean isUserLoggedIn;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_card);
        // Runs before the login check because showSmartCardFragment and
        // showAnonymousSmartCardFragment both change addSmartCardIcon's visibility.
        setupIU();

        mDefaultSharedPref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        isUserLoggedIn = mDefaultSharedPref.getBoolean("userLoggedIn", false);

        if (isUserLoggedIn) {
            // The account number doubles as the name of a per-user preferences file and as the
            // argument of the card-list request.
            mAccountNumber = mDefaultSharedPref.getString("userAccountNumber", "");
            mUserSharedPref = getSharedPreferences(mAccountNumber, MODE_PRIVATE);
            showSmartCardFragment();

        } else {
            showAnonymousSmartCardFragment();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        //Register EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(this).logEvent("Smart cards");
    }

    @Subscribe
    public void onUserCardsListReceivedEvent(UserCardsListReceivedEvent event) {
        if (event.isSuccessful()) {
            SmartCardWithCardsFragment smartCardWithCardsFragment = new SmartCardWithCardsFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sc_fragment_container, smartCardWithCardsFragment, "smartCardFragmentWithCards")
                    .commit();

            // Unregisters right after the first successful list, so later card-list events are
            // ignored until the next onStart registers again. Failures keep the registration.
            EventBus.getDefault().unregister(this);
        } else {
            Tools.handleUnsuccessfulResponse(getBaseContext(), event.getErrorCode(), event.getMessage());
        }
    }

    private void setupIU() {
        mTopUpSuccessMessage = findViewById(R.id.smart_card_top_up_success_message);
        addSmartCardIcon = findViewById(R.id.activity_smart_card_add_smart_card);
        addSmartCardIcon.setVisibility(View.GONE);
        backBtn = findViewById(R.id.smart_card_screen_back_btn);

        addSmartCardIcon.setOnClickListener(view -> {
            Intent addSmartCardIntent = new Intent(this, AddNewCardActivity.class);
            startActivity(addSmartCardIntent);
        });

        backBtn.setOnClickListener(view -> goBack());
    }

    public void showSmartCardFragment() {
        addSmartCardIcon.setVisibility(View.VISIBLE);
        // Shows the add icon at once, but the card-list fragment itself appears only from
        // onUserCardsListReceivedEvent.
        UserLoggedInNetworkUtil.getInstance(this).getListOfUserCards(mAccountNumber);
    }

    public void showAnonymousSmartCardFragment() {
        addSmartCardIcon.setVisibility(View.GONE);
        AnonymousSmartCardsFragment anonymousSmartCardsFragment = new AnonymousSmartCardsFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sc_fragment_container, anonymousSmartCardsFragment, "anonymousSmartCard")
                .commit();
    }

    private void goBack() {
        // Looks up whichever fragment currently occupies the shared container, the anonymous one
        // or the card-list one.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.sc_fragment_container);

        if (currentFragment instanceof AnonymousSmartCardsFragment || currentFragment instanceof SmartCardWithCardsFragment) {
            onBackPressed();
        }
        onBackPressed();
    }
}
