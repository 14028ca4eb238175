/*
 * Builds the More tab's view, then shows either the guest or the logged-in layout each time the
 * tab resumes. Account data, the profile picture and the contact info are requested from the
 * network singletons, and their results come back as EventBus events. The fragment receives those
 * events only between onStart and onStop. The header's account is handed to ManageAccount only
 * after its picture request has been answered, so the two always belong together. Both spinners
 * post events that this same fragment subscribes to, so a selection is acted on through the bus
 * rather than directly.
 */
package sa.elraro.makkahbuses.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.GeneralInfoActivity;
import sa.elraro.makkahbuses.activities.HelpActivity;
import sa.elraro.makkahbuses.activities.LinkedAccountsActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.LostAndFoundActivity;
import sa.elraro.makkahbuses.activities.ManageAccountActivity;
import sa.elraro.makkahbuses.activities.PaymentSettingsActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.ReportIssueActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.TermsAndConditionsActivity;
import sa.elraro.makkahbuses.activities.TrafficAlertsActivity;
import sa.elraro.makkahbuses.activities.TripHistoryActivity;
import sa.elraro.makkahbuses.activities.UsedAndExpiredTicketsActivity;
import sa.elraro.makkahbuses.activities.UserDevicesActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;
import sa.elraro.makkahbuses.activities.WelcomeScreenActivity;
import sa.elraro.makkahbuses.adapters.MediaLinkAdapter;
import sa.elraro.makkahbuses.adapters.SelectCalendarSpinnerAdapterInvertedColors;
import sa.elraro.makkahbuses.adapters.SelectLanguageSpinnerAdapterInvertedColors;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ContactInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.LogoutEvent;
import sa.elraro.makkahbuses.eventbus.MoreFragmentCalendarSwitchEvent;
import sa.elraro.makkahbuses.eventbus.MoreFragmentLanguageSwitchEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.CustomerInfoMediaLink;
import sa.elraro.makkahbuses.network.data.TermsAndConditionsResponse;
import sa.elraro.makkahbuses.utility.LanguageSwitch;
import sa.elraro.makkahbuses.utility.MediaLinkHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.views.MySpinner;

/**
 * The More tab: the account's screens for a logged-in user (account, devices, linked accounts,
 * payments, histories, penalties, used tickets, log out), log in and create account for a guest,
 * and for everyone smart cards, language and calendar, the information screens and the
 * operator's media links. A language change refetches the stops, routes and system preferences
 * and then restarts the app on this tab.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Key passed to the contact info's getLinkUrl to pick the website's address out of its links.
     */
    private static final String WEB_SITE = "WEB_SITE";

    private LinearLayout mUserContainer;
    private CircleImageView mUserImageIv;
    private TextView mUserFullNameTv;
    private TextView mUserAccountNumTv;
    private LinearLayout mGuestContainer;
    private LinearLayout mAccountContainer;
    private Button mLogoutBtn;
    private LinearLayout mMediaLinksContainer;
    private TextView mWebsiteBtn;
    private MediaLinkAdapter mMediaLinkAdapter;
    private LanguageSwitch mLanguageSwitch;

    /**
     * Read from UserData on each resume and used to request the account data.
     */
    private String mAccountNumber;
    /**
     * Handed to ManageAccount and stays null until the first account arrives. When the account has
     * a picture id, it is set only after the picture event, so a pending fetch never hands on an
     * account without its picture.
     */
    private AccountDataResponse mUserAccountData;
    /**
     * Holds the account while its picture is being fetched; the picture handler then copies it
     * into mUserAccountData.
     */
    private AccountDataResponse mAccountDataAwaitingImage;
    /**
     * Null when the account has no picture id or the fetch returned none; withProfileImage then
     * adds no extra.
     */
    private Bitmap mUserProfileImage;
    /**
     * Stays null until the contact info publishes a website, and the website button is shown only
     * after it is set.
     */
    private String mWebsiteUrl;

    /**
     * Label of the calendar in effect. Each new choice is compared with it, so picking the same
     * calendar again posts nothing.
     */
    private String mPreviousSelectedCalendar;
    /**
     * Label of the language in effect when the spinner was built; it is never updated here.
     */
    private String mSelectedLanguageLabel;
    /**
     * False until the spinner's first onItemSelected call, which comes from populating it, has
     * been consumed.
     */
    private boolean mIsCalSpinnerInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);

        // setupUI must run first; adjustContainers and every event handler write to the views it
        // looks up.
        setupUI(rootView);
        // the welcome screen, called from "more", opens the main screen on this tab again
        Intent restartIntent = new Intent(requireActivity(), WelcomeScreenActivity.class);
        restartIntent.putExtra(Constants.CALLED_FROM, Constants.MORE_FRAGMENT_TAG);
        // Created in onCreateView, which runs before onStart, so the object that onStart registers
        // on the bus already exists.
        mLanguageSwitch = new LanguageSwitch(requireActivity(), "More screen", restartIntent);

        // The media links come with the operator's contact info, as ContactInfoReceivedEvent.
        NetworkUtil.getInstance(requireActivity()).getCustomerInfoContent();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions are not sticky, so a reply posted before this registration (or after
        // onStop) is never delivered to this fragment.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(mLanguageSwitch);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the register calls in onStart; EventBus throws if the same
        // subscriber is registered twice without unregistering.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(mLanguageSwitch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the account shown follows a change made on another screen.
        adjustContainers();
    }

    @Override
    public void onClick(View view) {
        // Every id handled here must also be listed in buttonIds in setupUI, or the view never
        // gets this listener.
        int viewId = view.getId();

        if (viewId == R.id.more_login_btn) {
            startActivity(new Intent(requireActivity(), LoginActivity.class));
        } else if (viewId == R.id.more_create_account_btn) {
            startActivity(new Intent(requireActivity(), CreateAccountActivity.class));
        } else if (viewId == R.id.more_manage_account_btn || viewId == R.id.more_user_container) {
            openManageAccount();
        } else if (viewId == R.id.more_devices_btn) {
            // Only the devices, purchase history and trip history screens get the picture via
            // withProfileImage; the others get a bare intent.
            startActivity(withProfileImage(new Intent(requireActivity(), UserDevicesActivity.class)));
        } else if (viewId == R.id.more_linked_accounts_btn) {
            startActivity(new Intent(requireActivity(), LinkedAccountsActivity.class));
        } else if (viewId == R.id.more_payment_settings_btn) {
            startActivity(new Intent(requireActivity(), PaymentSettingsActivity.class));
        } else if (viewId == R.id.more_purchase_history_btn) {
            Intent purchaseHistoryIntent = new Intent(requireActivity(), PurchaseHistoryActivity.class);
            purchaseHistoryIntent.putExtra(PurchaseHistoryActivity.TITLE, getString(R.string.fragment_more_purchase_history));
            startActivity(withProfileImage(purchaseHistoryIntent));
        } else if (viewId == R.id.more_trip_history_btn) {
            startActivity(withProfileImage(new Intent(requireActivity(), TripHistoryActivity.class)));
        } else if (viewId == R.id.more_penalties_btn) {
            // the penalties screen puts the chosen penalty in a penalty cart, as the e-wallet tab's entry makes it
            CartFactory.getInstance().initCartObject(PaymentConstants.CART_OBJECT_TYPE.PenaltyPayment);
            startActivity(new Intent(requireActivity(), UserPenaltiesActivity.class));
        } else if (viewId == R.id.more_used_tickets_btn) {
            startActivity(new Intent(requireActivity(), UsedAndExpiredTicketsActivity.class));
        } else if (viewId == R.id.more_smart_cards_btn) {
            startActivity(new Intent(requireActivity(), SmartCardActivity.class));
        } else if (viewId == R.id.more_help_btn) {
            startActivity(new Intent(requireActivity(), HelpActivity.class));
        } else if (viewId == R.id.more_general_info_btn) {
            startActivity(new Intent(requireActivity(), GeneralInfoActivity.class));
        } else if (viewId == R.id.more_traffic_alerts_btn) {
            startActivity(new Intent(requireActivity(), TrafficAlertsActivity.class));
        } else if (viewId == R.id.more_lost_and_found_btn) {
            startActivity(new Intent(requireActivity(), LostAndFoundActivity.class));
        } else if (viewId == R.id.more_report_issue_btn) {
            startActivity(new Intent(requireActivity(), ReportIssueActivity.class));
        } else if (viewId == R.id.more_terms_btn) {
            openTermsAndConditions();
        } else if (viewId == R.id.more_website_btn) {
            // The website button becomes visible only after onContactInfoReceivedEvent has set
            // mWebsiteUrl.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebsiteUrl)));
        } else if (viewId == R.id.more_logout_btn) {
            // BaseActivity ends the session and opens the welcome screen; false means the user
            // chose to leave, so no expiry message is shown.
            EventBus.getDefault().post(new LogoutEvent(false));
        }
    }

    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event) {
        // A failed request leaves the header as it was and passes the error code and message to
        // Tools.handleUnsuccessfulResponse.
        if (event.isSuccessful()) {
            // A successful reply without account data changes nothing.
            if (event.getAccountData() != null) {
                AccountDataResponse accountData = event.getAccountData();
                mUserFullNameTv.setText(accountData.getFullName());
                // The header shows the short id from the reply, not mAccountNumber, which was used
                // for the request.
                mUserAccountNumTv.setText(accountData.getAfcShortId());

                String userProfileImgId = accountData.getProfileImageUuid();
                if (userProfileImgId != null && !userProfileImgId.isEmpty()) {
                    // ManageAccount takes the account it is given as complete and fetches no
                    // picture of its own, so the account is handed on only once its picture is in.
                    mAccountDataAwaitingImage = accountData;
                    // The answer arrives as UserProfileImageReceivedEvent, and
                    // onUserProfileImageReceivedEvent finishes the hand-over there.
                    UserLoggedInNetworkUtil.getInstance(requireActivity()).getUserProfileImage(userProfileImgId);
                } else {
                    // Cleared so that a picture left from an earlier account is not attached to
                    // this account's screens.
                    mUserProfileImage = null;
                    mUserImageIv.setImageResource(R.drawable.rtl_menu_user_not_logged_in_background_icon);
                    // No picture to wait for, so the account can be handed on at once.
                    mUserAccountData = accountData;
                }
            }
        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getMessage());
        }
    }

    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event) {
        // A missing picture leaves the placeholder.
        mUserProfileImage = event.getUserProfileImage();
        if (mUserProfileImage != null) {
            mUserImageIv.setImageBitmap(mUserProfileImage);
        }
        // Only at this point does a pictured account become available to openManageAccount. Until
        // then, a tap sends whatever account was stored before, or none.
        mUserAccountData = mAccountDataAwaitingImage;
    }

    @Subscribe
    public void onContactInfoReceivedEvent(ContactInfoReceivedEvent event) {
        // Without contact info the media links simply stay hidden.
        if (event.isSuccessful() && event.getContactInfo().getMediaLinks() != null) {
            ArrayList<CustomerInfoMediaLink> mediaLinks = event.getContactInfo().getMediaLinks();
            // The sorted list feeds the adapter, while isWebSitePublished and getWebsiteText below
            // read the unsorted list from the reply.
            ArrayList<CustomerInfoMediaLink> sortedMediaLinks = MediaLinkHelper.sortFilteredList(mediaLinks);
            mMediaLinkAdapter.updateAdapterWith(sortedMediaLinks);

            boolean isWebSitePublished = MediaLinkHelper.isWebSitePublished(mediaLinks);
            if (isWebSitePublished) {
                mWebsiteUrl = event.getContactInfo().getLinkUrl(WEB_SITE);
                mWebsiteBtn.setText(MediaLinkHelper.getWebsiteText(mediaLinks));
                mWebsiteBtn.setVisibility(View.VISIBLE);
            }

            // Either a website or at least one sorted link is enough. For example, a published
            // website with an empty sorted list still shows the container. Nothing here hides it
            // again.
            if (isWebSitePublished || !sortedMediaLinks.isEmpty()) {
                mMediaLinksContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onMoreFragmentLanguageSwitchEvent(MoreFragmentLanguageSwitchEvent event) {
        // Posted by this fragment's own language spinner, only when a label other than the current
        // one is chosen.
        mLanguageSwitch.switchLanguage();
    }

    @Subscribe
    public void onMoreFragmentCalendarSwitchEvent(MoreFragmentCalendarSwitchEvent event) {
        // for a logged-in user also sent to the server
        LanguageSwitch.switchCalendar(requireActivity(), event.getSelectedCalendar());
    }

    private void setupUI(View view) {
        // Looks up the views that other methods change later; the layout must contain each of
        // these ids.
        mUserContainer = view.findViewById(R.id.more_user_container);
        mUserImageIv = view.findViewById(R.id.more_user_image);
        mUserFullNameTv = view.findViewById(R.id.more_user_full_name);
        mUserAccountNumTv = view.findViewById(R.id.more_user_account_num);
        mGuestContainer = view.findViewById(R.id.more_guest_container);
        mAccountContainer = view.findViewById(R.id.more_account_container);
        mLogoutBtn = view.findViewById(R.id.more_logout_btn);
        mMediaLinksContainer = view.findViewById(R.id.more_media_links_container);
        mWebsiteBtn = view.findViewById(R.id.more_website_btn);

        // findViewById below is dereferenced at once, so an id missing from fragment_more throws a
        // NullPointerException.
        int[] buttonIds = {R.id.more_login_btn, R.id.more_create_account_btn, R.id.more_user_container,
                R.id.more_manage_account_btn, R.id.more_devices_btn, R.id.more_linked_accounts_btn,
                R.id.more_payment_settings_btn, R.id.more_purchase_history_btn, R.id.more_trip_history_btn,
                R.id.more_penalties_btn, R.id.more_used_tickets_btn, R.id.more_smart_cards_btn,
                R.id.more_help_btn, R.id.more_general_info_btn, R.id.more_traffic_alerts_btn,
                R.id.more_lost_and_found_btn, R.id.more_report_issue_btn, R.id.more_terms_btn,
                R.id.more_website_btn, R.id.more_logout_btn};
        for (int buttonId : buttonIds) {
            view.findViewById(buttonId).setOnClickListener(this);
        }

        RecyclerView mediaLinksRv = view.findViewById(R.id.more_media_links_list);
        // Horizontal and not reversed, so the links run in the adapter's order.
        mediaLinksRv.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts empty; onContactInfoReceivedEvent fills it.
        mMediaLinkAdapter = new MediaLinkAdapter(requireActivity());
        mediaLinksRv.setAdapter(mMediaLinkAdapter);

        setupCalendarSpinner(view);
        setupLanguageSpinner(view);
    }

    /**
     * A guest sees log in and create account; a logged-in user sees the account's screens and log
     * out, and the account is fetched again for the header.
     */
    private void adjustContainers() {
        // Read again on every call, so a log in or log out elsewhere takes effect when the tab
        // resumes.
        boolean userLoggedIn = UserData.getInstance(requireActivity()).isUserLoggedIn();

        // The header, the account buttons and log out show together; the guest buttons show only
        // when they are hidden.
        mUserContainer.setVisibility(userLoggedIn ? View.VISIBLE : View.GONE);
        mAccountContainer.setVisibility(userLoggedIn ? View.VISIBLE : View.GONE);
        mLogoutBtn.setVisibility(userLoggedIn ? View.VISIBLE : View.GONE);
        mGuestContainer.setVisibility(userLoggedIn ? View.GONE : View.VISIBLE);

        if (userLoggedIn) {
            mAccountNumber = UserData.getInstance(requireActivity()).getUserAccountNumber();
            // The reply arrives as AccountDataReceivedEvent and refills the header.
            UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountData(mAccountNumber, false);
        }
    }

    /**
     * With the account and its picture loaded, ManageAccount shows them at once; otherwise it
     * fetches the account itself.
     */
    private void openManageAccount() {
        // Without stored account data, the intent carries no extras.
        Intent manageAccountIntent = new Intent(requireActivity(), ManageAccountActivity.class);
        if (mUserAccountData != null) {
            manageAccountIntent.putExtra(Constants.USER_ACCOUNT_DATA, mUserAccountData);
            // withProfileImage adds to this same intent and returns it, so its return value can be
            // ignored here.
            withProfileImage(manageAccountIntent);
        }
        startActivity(manageAccountIntent);
    }

    /**
     * The account screens show the user's picture in their account selector; they read it,
     * compressed, from this extra.
     */
    private Intent withProfileImage(Intent intent) {
        if (mUserProfileImage != null) {
            // The bitmap is passed through Tools.compressImage under the compressed-image key
            // rather than as a Bitmap.
            intent.putExtra(Constants.USER_PROFILE_IMAGE_COMPRESSED, Tools.compressImage(mUserProfileImage));
        }
        return intent;
    }

    private void openTermsAndConditions() {
        // Retrofit delivers the reply asynchronously to this callback, so the screen opens only
        // once the text has loaded.
        NetworkUtil.getInstance(requireActivity()).getTermsAndConditions(new Callback<TermsAndConditionsResponse>() {
            @Override
            public void onResponse(Call<TermsAndConditionsResponse> call, Response<TermsAndConditionsResponse> response) {
                // The reply may come after the screen is left; a detached fragment has no activity.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Intent intent = new Intent(requireActivity(), TermsAndConditionsActivity.class);
                    // The terms text goes to the screen as a string extra taken from the reply
                    // body.
                    intent.putExtra("terms", response.body().getText());
                    startActivity(intent);
                    return;
                }
                // A reply outside the success range opens nothing and shows its HTTP status
                // message as a toast.
                Toast.makeText(requireActivity(), response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<TermsAndConditionsResponse> call, Throwable t) {
                if (!isAdded()) return;
                // A network or conversion failure shows a generic message instead.
                Toast.makeText(requireActivity(), R.string.change_account_type_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupCalendarSpinner(View view) {
        // The stored value is compared case-insensitively with the Gregorian label below to decide
        // the order of the list.
        mPreviousSelectedCalendar = UserData.getInstance(requireActivity()).getSelectedCalendar();
        // Reset on every build, because a view created again gets a new spinner that fires its
        // initial selection again.
        mIsCalSpinnerInitialized = false;

        ArrayList<String> calendarsSpinnerList = new ArrayList<>();
        String englishLabel = getResources().getString(R.string.preferences_screen_gregorian_calendar_label);
        String arabicLabel = getResources().getString(R.string.preferences_screen_hijiri_calendar_label);

        // The current calendar goes first, so the spinner's initial position 0 shows it.
        if (mPreviousSelectedCalendar.equalsIgnoreCase(englishLabel)) {
            calendarsSpinnerList.add(englishLabel);
            calendarsSpinnerList.add(arabicLabel);
        } else {
            calendarsSpinnerList.add(arabicLabel);
            calendarsSpinnerList.add(englishLabel);
        }

        // The list order decided above is the only state the adapter gets about the current
        // calendar.
        SelectCalendarSpinnerAdapterInvertedColors spinnerAdapter = new SelectCalendarSpinnerAdapterInvertedColors(requireActivity(),
                R.layout.list_item_chose_calendar_spinner_inverted_colors, calendarsSpinnerList);

        Spinner calendarSpinner = view.findViewById(R.id.more_switch_calendar_spinner);
        calendarSpinner.setAdapter(spinnerAdapter);
        calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skip the selection fired when the spinner is first populated.
                if (!mIsCalSpinnerInitialized) {
                    mIsCalSpinnerInitialized = true;
                } else {
                    // Example: the stored label is Gregorian and the user picks Hijri, so a switch
                    // event is posted. Picking Gregorian again posts nothing.
                    if (!spinnerAdapter.getItem(position).equalsIgnoreCase(mPreviousSelectedCalendar)) {
                        EventBus.getDefault().post(new MoreFragmentCalendarSwitchEvent(spinnerAdapter.getItem(position)));
                    }
                    // Updated even when nothing was posted, so the next comparison uses the choice
                    // just made.
                    mPreviousSelectedCalendar = spinnerAdapter.getItem(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupLanguageSpinner(View view) {
        ArrayList<String> languageSpinnerList = new ArrayList<>();
        String englishLabel = getResources().getString(R.string.spinner_switch_language_english_label);
        String arabicLabel = getResources().getString(R.string.spinner_switch_language_arabic_label);

        // The other language is listed first, as on the welcome screen. The choice is compared
        // with the current language's label, so picking the current language changes nothing.
        if (UserData.getInstance(requireActivity()).getSelectedLanguage().equalsIgnoreCase(Constants.ARABIC_LANG_TAG)) {
            mSelectedLanguageLabel = arabicLabel;
            languageSpinnerList.add(englishLabel);
            languageSpinnerList.add(arabicLabel);
        } else {
            mSelectedLanguageLabel = englishLabel;
            languageSpinnerList.add(arabicLabel);
            languageSpinnerList.add(englishLabel);
        }

        SelectLanguageSpinnerAdapterInvertedColors spinnerAdapter = new SelectLanguageSpinnerAdapterInvertedColors(requireActivity(),
                R.layout.list_item_chose_language_spinner_inverted_colors, languageSpinnerList);

        // MySpinner selects position 0 before the listener is attached, so no callback comes
        // from the set-up itself.
        MySpinner languageSpinner = view.findViewById(R.id.more_switch_language_spinner);
        languageSpinner.setAdapter(spinnerAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with Arabic in effect the list is English, Arabic. Choosing English
                // posts the switch, while choosing Arabic does nothing.
                if (!spinnerAdapter.getItem(position).equalsIgnoreCase(mSelectedLanguageLabel)) {
                    EventBus.getDefault().post(new MoreFragmentLanguageSwitchEvent());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
