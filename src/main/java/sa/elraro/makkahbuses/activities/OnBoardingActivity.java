package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.OnboardingScreenPagerAdapter;
import sa.elraro.makkahbuses.eventbus.OnBoardingCalendarSwitchEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingFirstScreenNextBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.OnboardingLangSwitchEvent;
import sa.elraro.makkahbuses.utility.LanguageSwitch;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * The five onboarding pages: language and calendar on the first, then what the app offers. It is
 * shown on the first run, where finishing it opens the welcome screen, and from the help screen
 * ("fromHelpActivity"), where finishing it goes back there. A language change refetches the
 * stops, routes and system preferences in the new language and then restarts the app.
 */
public class OnBoardingActivity extends BaseActivity {

    private ViewPager mViewPager;
    private Button mContinueBtn;
    private OnboardingScreenPagerAdapter mPagerAdapter;
    private LanguageSwitch mLanguageSwitch;

    private boolean mIsFromHelpActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        mIsFromHelpActivity = getIntent().getBooleanExtra("fromHelpActivity", false);
        // The first run comes back to this screen through the splash ("onboarding"); from help the
        // app returns to its main screen, as after a language change on the server.
        Intent restartIntent;
        if (mIsFromHelpActivity) {
            restartIntent = new Intent(OnBoardingActivity.this, WelcomeScreenActivity.class);
            restartIntent.putExtra("calledFrom", Constants.DEFAULT_FRAGMENT_TAG);
        } else {
            restartIntent = new Intent(OnBoardingActivity.this, SplashActivity.class);
            restartIntent.putExtra("calledFrom", Constants.LANG_CHANGED_ONBOARDING);
        }
        mLanguageSwitch = new LanguageSwitch(this, "Onboarding screen", restartIntent);

        setupUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(mLanguageSwitch);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(mLanguageSwitch);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages before it leaves the screen.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onOnboardingFirstScreenNextBtnClickedEvent(OnboardingFirstScreenNextBtnClickedEvent event) {
        mViewPager.setCurrentItem(1);
    }

    @Subscribe
    public void onOnBoardingCalendarSwitchEvent(OnBoardingCalendarSwitchEvent event) {
        // for a logged-in user (opened from help) also sent to the server
        LanguageSwitch.switchCalendar(getBaseContext(), event.getSelectedCalendar());
    }

    @Subscribe
    public void onOnboardingLangSwitchEvent(OnboardingLangSwitchEvent event) {
        mLanguageSwitch.switchLanguage();
    }

    private void setupUI() {
        mViewPager = findViewById(R.id.onboarding_view_pager);
        mContinueBtn = findViewById(R.id.onboarding_continue_btn);

        // One title per page; the adapter makes as many pages as there are titles. The first page
        // has its own heading, so its title is not shown.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.layout_onboarding_first_screen_welcome));
        titles.add(getString(R.string.title_journey));
        titles.add(getString(R.string.title_arrivals));
        titles.add(getString(R.string.activity_smart_card_title));
        titles.add(getString(R.string.title_tickets));

        mPagerAdapter = new OnboardingScreenPagerAdapter(this, titles, mIsFromHelpActivity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adjustContinueButton(position);
            }
        });
        adjustContinueButton(mViewPager.getCurrentItem());

        mContinueBtn.setOnClickListener(view -> {
            if (mViewPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            } else {
                finishOnboarding();
            }
        });
    }

    /**
     * The first page has its own next button, so this one shows from the second page on, and
     * finishes the onboarding on the last page.
     */
    private void adjustContinueButton(int position) {
        mContinueBtn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position == mPagerAdapter.getCount() - 1) {
            mContinueBtn.setText(R.string.activity_onboarding_done);
        } else {
            mContinueBtn.setText(R.string.layout_onboarding_first_screen_next);
        }
    }

    /**
     * From help the screen just closes. On the first run the welcome screen follows.
     */
    private void finishOnboarding() {
        if (!mIsFromHelpActivity) {
            startActivity(new Intent(OnBoardingActivity.this, WelcomeScreenActivity.class));
        }
        finish();
    }
}
