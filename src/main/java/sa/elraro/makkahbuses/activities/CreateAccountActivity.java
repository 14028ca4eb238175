/*
 * Hosts the account-creation screen: a ViewPager with a single email form page, an email tab
 * button, a close button and a loading indicator. onCreate builds the views and the adapter
 * through setupUI, then marks the email tab as selected. showLoadingIndicator and
 * hideLoadingIndicator are public so callers outside this class can toggle the spinner. When a
 * CreateAccountResponseEvent arrives, the spinner is hidden. On success, the email from the
 * current form page appears in a top snackbar, and the welcome screen opens four seconds later
 * with the entered email and password. Every failure goes to Tools.handleUnsuccessfulResponse.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.androidadvance.topsnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.CreateAccountPagerAdapter;
import sa.elraro.makkahbuses.eventbus.CreateAccountResponseEvent;
import sa.elraro.makkahbuses.fragments.CreateAccountFragment;
import sa.elraro.makkahbuses.utility.Tools;

public class CreateAccountActivity extends BaseActivity {

    /**
     * Page index of the email form; the adapter is built from one tab label, and every tab
     * selection targets this index.
     */
    private static final int EMAIL_CREATE_ACC_FORM = 0;

    private Typeface mTypefaceRegular, mTypefaceSemiBold;
    private ConstraintLayout mMainContainer;
    private ImageView mCloseBtn;
    private LinearLayout mLoadingIndicator;
    private ViewPager mViewPager;
    private View mEmailFormUnderline;
    private LinearLayout mEmailRegistrationBtn;
    private TextView mEmailBtnLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        setupUI();
        mEmailFormUnderline.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(EMAIL_CREATE_ACC_FORM);
    }

    /**
     * Receives CreateAccountResponseEvent from the EventBus. The spinner is hidden first so it
     * clears on both success and failure. A successful event with a null response takes the same
     * error path as a failed event.
     */
    @Subscribe
    public void onCreateAccountResponseEvent(CreateAccountResponseEvent createAccountResponseEvent) {
        hideLoadingIndicator();
        if (createAccountResponseEvent.isSuccessful()) {
            if (createAccountResponseEvent.getCreateAccountResponse() != null) {
                // Becomes 4 * 1000 = 4000 ms in startActivityAfterTimeout, so the welcome screen
                // opens four seconds after the snackbar is shown.
                int activityTimeOutInSeconds = 4;
                // Takes the fragment at the current page so the email and password the user typed
                // can be read. requireNonNull throws if the pager has no adapter; setupUI sets one
                // during onCreate.
                CreateAccountFragment item = (CreateAccountFragment) ((CreateAccountPagerAdapter) Objects.requireNonNull(mViewPager.getAdapter())).getItem(mViewPager.getCurrentItem());
                showSnackBar(item.getUserEmail());
                startActivityAfterTimeout(activityTimeOutInSeconds, item);
            } else {
                Tools.handleUnsuccessfulResponse(getBaseContext(), createAccountResponseEvent.getErrorCode(), createAccountResponseEvent.getMessage());
            }
        } else {
            Tools.handleUnsuccessfulResponse(getBaseContext(), createAccountResponseEvent.getErrorCode(), createAccountResponseEvent.getMessage());
        }
    }

    /**
     * Fonts are loaded before selectEmailCreateAccBtn applies mTypefaceSemiBold. findViews must
     * run before the listeners and the adapter touch the view fields.
     */
    private void setupUI() {
        mTypefaceRegular = ResourcesCompat.getFont(this, R.font.janna_lt_regular);
        mTypefaceSemiBold = ResourcesCompat.getFont(this, R.font.janna_lt_regular);
        findViews();
        setupListeners();
        ArrayList<String> createAccountTabs = new ArrayList<>();
        // A single label, so the adapter is created with one tab, the email form.
        createAccountTabs.add("crete_account_E-MAIL");
        CreateAccountPagerAdapter createAccountPagerAdapter = new CreateAccountPagerAdapter(createAccountTabs, getSupportFragmentManager());
        mViewPager.setAdapter(createAccountPagerAdapter);
        selectEmailCreateAccBtn();
        Tools.showKeyboard(this);
    }

    private void findViews() {
        mMainContainer = findViewById(R.id.create_account_layout);
        mCloseBtn = findViewById(R.id.create_account_close_btn);
        mLoadingIndicator = findViewById(R.id.create_account_loading_indicator);
        mViewPager = findViewById(R.id.create_account_view_pager);
        mEmailFormUnderline = findViewById(R.id.create_account_email_underline);
        mEmailRegistrationBtn = findViewById(R.id.crete_account_email_btn);
        mEmailBtnLabel = findViewById(R.id.crete_account_email_label);
    }

    private void setupListeners() {
        // Closing behaves exactly like the system back action.
        mCloseBtn.setOnClickListener(view -> onBackPressed());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-applies the email tab styling whenever the pager lands on the email page.
                if (position == EMAIL_CREATE_ACC_FORM) {
                    selectEmailCreateAccBtn();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mEmailRegistrationBtn.setOnClickListener(view -> mViewPager.setCurrentItem(EMAIL_CREATE_ACC_FORM));
    }

    /**
     * Shows the underline, moves the pager to the email page, and styles the label black with the
     * semi-bold typeface. This is shared by onCreate, the page listener and the tab button.
     */
    private void selectEmailCreateAccBtn() {
        mEmailFormUnderline.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(EMAIL_CREATE_ACC_FORM);
        mEmailBtnLabel.setTextColor(getResources().getColor(R.color.textColorBlack));
        mEmailBtnLabel.setTypeface(mTypefaceSemiBold);
    }

    public void showLoadingIndicator() {
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoadingIndicator() {
        mLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Formats the success string with the user's email and builds a long-duration top snackbar
     * anchored to the root layout. The library's snackbar_text view is looked up by id so its
     * colour, 18sp text size and 400 px height can be overridden.
     */
    private void showSnackBar(String userEmail) {
        String message = getResources().getString(R.string.create_account_success_message, userEmail);
        TSnackbar snackbar = TSnackbar.make(mMainContainer, message, TSnackbar.LENGTH_LONG);
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30.0f);
        snackbar.setIconPadding(30);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.manage_account_green_light_color));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18.0f);
        textView.setHeight(400);
        snackbar.show();
    }

    /**
     * The email and password are read when the intent is built and travel as the "E-Mail" and
     * "Password" extras. The no-argument Handler posts to the calling thread's looper.
     * timeoutSeconds is converted to milliseconds, so 4 gives 4000.
     */
    private void startActivityAfterTimeout(int timeoutSeconds, CreateAccountFragment currentFrag) {
        Intent intent = new Intent(this, WelcomeScreenActivity.class);
        intent.putExtra("E-Mail", currentFrag.getUserEmail());
        intent.putExtra("Password", currentFrag.getUserPassword());
        Handler handler = new Handler();
        handler.postDelayed(() -> startActivity(intent), timeoutSeconds * 1000);
    }
}
