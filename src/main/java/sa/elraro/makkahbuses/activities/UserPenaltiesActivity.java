/*
 * Shows the penalties of the signed-in account, or of a linked account picked in a selector, split
 * into open and paid lists. Each onStart reads the account number from shared preferences and
 * shows a loading dialog, then chains network requests whose results arrive as event-bus events:
 * the profile image (when one is stored), then the granted-access info, then any linked-account
 * images, then the penalties. With no linked account of permission level 3 or more, penalties load
 * straight away for the own account; otherwise they load once the selector is built and an entry
 * is selected. Tapping pay on a penalty fills the shared cart and opens the payment-method screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.UserOpenPenaltiesAdapter;
import sa.elraro.makkahbuses.adapters.UserPaidPenaltiesAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PayPenaltyClickEvent;
import sa.elraro.makkahbuses.eventbus.UserPenaltiesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.Tools;

public class UserPenaltiesActivity extends BaseActivity {

    private ImageView mBackBtn;
    private Spinner mLinkedAccountsSelector;
    private ConstraintLayout mYouDontHaveAnyPenaltiesLabel;
    private TextView mOpenPenaltiesLabelTv, mPaidPenaltiesLabelTv, mNoOpenPenaltiesTv, mNoPaidPenaltiesTv;
    private RecyclerView mOpenPenaltiesListRv, mPaidPenaltiesListRv;
    private NestedScrollView mNestedScrollView;
    private SharedPreferences mSharedPref;
    /**
     * Account whose penalties are requested; reset from preferences on each start and replaced by
     * the selector with the chosen entry's number.
     */
    private String mAccountNumber;
    private ArrayList<UserPenaltiesResponse> mOpenPenaltiesList, mPaidPenaltiesList;
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;
    /**
     * Set only when a linked entry is picked; choosing position 0 leaves the previous value in
     * place.
     */
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    private Bitmap mUserProfileImage;
    private AlertDialog mLoadingIndicator;
    /**
     * Passed to the open-penalties adapter so its rows know whether the shown penalties belong to
     * a linked account rather than the user.
     */
    private boolean mIsLinkedAccountSelected;
    /**
     * Together these gate the selector: the expected count is set before any image request goes
     * out, and each image event bumps the counter until the two match.
     */
    private int imagesDownloadedCounter, imageToDownloadNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_penalties);

        setupUI();
    }

    /**
     * setupData runs here rather than in onCreate, so returning to this screen, for example after
     * the payment screen, refetches everything and rebuilds the selector.
     */
    @Override
    protected void onStart() {
        super.onStart();

        setupData();
    }

    /**
     * Second step of the chain: the image is kept for the selector's first entry, then the
     * linked-account permissions are requested for the stored account number.
     */
    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event) {
        mUserProfileImage = event.getUserProfileImage();
        UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getAccountGrantedAccessInfo(mAccountNumber);

    }

    /**
     * Third step: decides whether a selector is needed at all, based on how many linked accounts
     * survive the permission filter.
     */
    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {
        // Recreated on every event so a repeated onStart does not add the same linked accounts
        // twice.
        mLinkedAccountsList = new ArrayList<>();
        if (event.isSuccessful()) {
            filterReceivedLinkedAccountList(event.getAccountGrantedAccessInfoResponse().getPermissions());
            // With qualifying accounts, penalties wait for a selector choice; with none, they load
            // for the own account and the selector is never given an adapter.
            if (mLinkedAccountsList.size() != 0) {
                createDataForLinkedAccountSpinner();
            } else {
                getUserPenalties();
            }
        } else {
            // The loading dialog is closed here because no later request will close it on this
            // path.
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(UserPenaltiesActivity.this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * Each event carries the selector position the image was requested for, so arrivals in any
     * order land on the right entry.
     */
    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event) {
        // Counted before the null check, so a missing image still counts towards completion.
        imagesDownloadedCounter += 1;
        if (event.getUserProfileImage() != null)
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(Tools.compressImage(event.getUserProfileImage()));
        else
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(null);

        // The spinner is built once every requested image has arrived
        if (imageToDownloadNum == imagesDownloadedCounter)
            setupLinkedAccountSpinner();
    }

    /**
     * Last step of the chain; the dialog is hidden whether or not the request succeeded.
     */
    @Subscribe
    public void onUserPenaltiesReceivedEvent(UserPenaltiesReceivedEvent event) {
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            setupPenaltiesData(event.getUserPenaltiesGeneralResponse().getPenalties());
        }
        else
            Tools.handleUnsuccessfulResponse(UserPenaltiesActivity.this, event
                    .getErrorCode(), event.getErrorMessage());
    }

    /**
     * Raised by the open-penalties list when a penalty's pay action is tapped.
     */
    @Subscribe
    public void onPayPenaltyClickEvent(PayPenaltyClickEvent event) {
        Intent mIntent = new Intent(UserPenaltiesActivity.this, SelectPaymentMethodActivity.class);
        // The cart is filled before the payment screen starts, with the penalty and its price set
        // together.
        CartFactory.getInstance().setPenaltyData(event.getPenalty());
        // the payment screen offers the e-wallet only when its balance covers this price
        CartFactory.getInstance().setPrice(event.getPenalty().getPrice());
        startActivity(mIntent);
    }

    /**
     * First step of the chain; which request it starts depends on whether the stored account data
     * names a profile image.
     */
    private void setupData() {
        mSharedPref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        // An empty number is used if nothing is stored under this key.
        mAccountNumber = mSharedPref.getString("userAccountNumber", "");
        String profileImageId = getUserProfileImageId();
        // Shown once here; later calls to showLoadingIndicator reuse it while it is still on
        // screen.
        showLoadingIndicator();
        // Null and empty ids are treated alike, skipping the image request and going straight to
        // the permissions request.
        if (profileImageId != null && !profileImageId.equalsIgnoreCase("")) {
            UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getUserProfileImage(profileImageId);
        } else {
            mUserProfileImage = null;
            UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getAccountGrantedAccessInfo(mAccountNumber);
        }
    }

    /**
     * Uses whatever mAccountNumber holds at call time, so the selector must update it before
     * calling.
     */
    private void getUserPenalties() {
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getUserPenalties(mAccountNumber);

    }

    /**
     * Keeps the server order. Example: accounts with levels 1, 3 and 5 leave the two with levels 3
     * and 5 in mLinkedAccountsList.
     */
    private void filterReceivedLinkedAccountList(ArrayList<LinkedAccountUserDataResponse> responseList) {
        // Only linked accounts with permission level 3 or higher are selectable here
        for (int i = 0; i < responseList.size(); i++) {
            LinkedAccountUserDataResponse linkedAccount = responseList.get(i);
            if (linkedAccount.getPermission().getLevel() >= 3) {
                mLinkedAccountsList.add(linkedAccount);
            }
        }
    }

    /**
     * Builds the selector rows and starts one image request per linked account, tagging each with
     * the row it belongs to.
     */
    private void createDataForLinkedAccountSpinner() {
        int imageId;
        mLinkedAccountSpinnerDataList = new ArrayList<>();
        // The signed-in user's own account always occupies position 0, which the selection
        // listener relies on.
        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(UserPenaltiesActivity.this, mUserProfileImage));
        // Set before the requests go out so an early reply cannot find a zero target and build the
        // selector too soon.
        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;
        for (int i = 0; i < mLinkedAccountsList.size(); i++) {
            // Read before the add, so it equals the new row's index: with two linked accounts,
            // positions 1 and 2 are requested.
            imageId = mLinkedAccountSpinnerDataList.size();
            LinkedAccountUserDataResponse linkedAccount = mLinkedAccountsList.get(i);
            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData(linkedAccount.getId(), linkedAccount.getAccountNumber(),
                    linkedAccount.getAfcShortId(), linkedAccount.getFullName(), linkedAccount.getAccountType().getRiderType().getName(),
                    linkedAccount.getAccountType().getRiderType().getRiderTypeId(), linkedAccount.getStoredValue(), linkedAccount.getAccountType().getRiderType().isEwallet(),
                    linkedAccount.getPermission().getLevel()));

            if (linkedAccount.getProfileImageOid() != null) {
                UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getListOfUserProfileImage(linkedAccount.getProfileImageOid(), imageId);
            } else {
                // A request is still made without an id so every row yields an event and the
                // counter can reach the total.
                UserLoggedInNetworkUtil.getInstance(UserPenaltiesActivity.this).getListOfUserProfileImage("", imageId);
            }
        }
    }

    /**
     * Called once all row images are in; every selection, position 0 included, reloads the penalty
     * lists.
     */
    private void setupLinkedAccountSpinner() {
        LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(
                UserPenaltiesActivity.this,
                R.layout.list_item_linked_account_spinner_title,
                mLinkedAccountSpinnerDataList
        );
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);
        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the own account, so only higher positions mark a linked account as
                // selected.
                if (i != 0) {
                    mIsLinkedAccountSelected = true;
                    mLinkedAccountUserData = linkedAccountsSpinnerAdapter.getItem(i);
                } else {
                    mIsLinkedAccountSelected = false;
                }
                // Switching the account number before the fetch makes the lists show the selected
                // entry's penalties.
                mAccountNumber = linkedAccountsSpinnerAdapter.getItem(i).getAccountNumber();
                getUserPenalties();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Parses the account JSON stored under userAccountData with Gson and returns its profile image
     * id.
     */
    private String getUserProfileImageId() {
        String userData = mSharedPref.getString("userAccountData", "");
        if (!userData.isEmpty()) {
            AccountDataResponse userAccountData = new Gson().fromJson(userData, AccountDataResponse.class);
            return userAccountData.getProfileImageUuid();
        }
        // An empty string signals that no account data is stored, which setupData treats as having
        // no image.
        return "";
    }

    /**
     * Splits the penalties, writes counts into the section labels, then picks one of four layouts
     * by which lists are empty.
     */
    private void setupPenaltiesData(ArrayList<UserPenaltiesResponse> penalties) {
        separateOpenAndPaidPenalties(penalties);

        // Each label becomes its resource text plus the count in brackets, for example " (2)"
        // appended for two open penalties.
        String openPenaltiesListLabelWithCount = this.getResources().getString(R.string.open_penalties_label) + " (" + mOpenPenaltiesList.size() + ")";
        String paidPenaltiesListLabelWithCount = this.getResources().getString(R.string.paid_penalties_label) + " (" + mPaidPenaltiesList.size() + ")";

        mOpenPenaltiesLabelTv.setText(openPenaltiesListLabelWithCount);
        mPaidPenaltiesLabelTv.setText(paidPenaltiesListLabelWithCount);

        // Resets to the list view first, since a previous account's result may have left the
        // empty-state label showing.
        mYouDontHaveAnyPenaltiesLabel.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);

        // Both empty: only the empty-state label stays visible and no adapters are set.
        if (mOpenPenaltiesList.size() == 0 && mPaidPenaltiesList.size() == 0) {
            mYouDontHaveAnyPenaltiesLabel.setVisibility(View.VISIBLE);
            mNestedScrollView.setVisibility(View.GONE);
            mOpenPenaltiesLabelTv.setVisibility(View.GONE);
            mOpenPenaltiesListRv.setVisibility(View.GONE);
            mPaidPenaltiesLabelTv.setVisibility(View.GONE);
            mPaidPenaltiesListRv.setVisibility(View.GONE);
            return;
        } else if (mOpenPenaltiesList.size() == 0) {
            // Only paid penalties: the open section is swapped for its empty text.
            mNoOpenPenaltiesTv.setVisibility(View.VISIBLE);
            mNoPaidPenaltiesTv.setVisibility(View.GONE);
            mOpenPenaltiesLabelTv.setVisibility(View.GONE);
            mOpenPenaltiesListRv.setVisibility(View.GONE);
            mPaidPenaltiesListRv.setVisibility(View.VISIBLE);
            mPaidPenaltiesLabelTv.setVisibility(View.VISIBLE);
            // The "no paid penalties" text is hidden here, and the paid label is shown again in
            // case an earlier call hid it.
            mPaidPenaltiesListRv.setAdapter(new UserPaidPenaltiesAdapter(UserPenaltiesActivity.this, mPaidPenaltiesList));
        } else if (mPaidPenaltiesList.size() == 0) {
            // Only open penalties: the paid section and both empty texts are hidden.
            mNoPaidPenaltiesTv.setVisibility(View.GONE);
            mNoOpenPenaltiesTv.setVisibility(View.GONE);
            mPaidPenaltiesLabelTv.setVisibility(View.GONE);
            mPaidPenaltiesListRv.setVisibility(View.GONE);
            mOpenPenaltiesLabelTv.setVisibility(View.VISIBLE);
            mOpenPenaltiesListRv.setVisibility(View.VISIBLE);
            // Open rows get the linked-account flag current at this moment.
            mOpenPenaltiesListRv.setAdapter(new UserOpenPenaltiesAdapter(UserPenaltiesActivity.this, mOpenPenaltiesList, mIsLinkedAccountSelected));
        } else {
            // Both lists have entries: both sections are shown with fresh adapters.
            mNoPaidPenaltiesTv.setVisibility(View.GONE);
            mNoOpenPenaltiesTv.setVisibility(View.GONE);
            mPaidPenaltiesLabelTv.setVisibility(View.VISIBLE);
            mOpenPenaltiesLabelTv.setVisibility(View.VISIBLE);
            mPaidPenaltiesListRv.setVisibility(View.VISIBLE);
            mPaidPenaltiesListRv.setAdapter(new UserPaidPenaltiesAdapter(UserPenaltiesActivity.this, mPaidPenaltiesList));
            mOpenPenaltiesListRv.setVisibility(View.VISIBLE);
            mOpenPenaltiesListRv.setAdapter(new UserOpenPenaltiesAdapter(UserPenaltiesActivity.this, mOpenPenaltiesList, mIsLinkedAccountSelected));
        }
    }

    /**
     * Matching is case-insensitive and any other status is dropped. Example: PENDING, paid and
     * CANCELLED give one open, one paid and one dropped penalty.
     */
    private void separateOpenAndPaidPenalties(ArrayList<UserPenaltiesResponse> penalties) {

        mOpenPenaltiesList = new ArrayList<>();
        mPaidPenaltiesList = new ArrayList<>();

        for (int i = 0; i < penalties.size(); i++) {
            UserPenaltiesResponse penalty = penalties.get(i);
            if (penalty.getStatus().equalsIgnoreCase("PENDING")) {
                mOpenPenaltiesList.add(penalty);
            } else if (penalty.getStatus().equalsIgnoreCase("PAID")) {
                mPaidPenaltiesList.add(penalty);
            }
        }
    }

    private void setupUI() {
        mBackBtn = findViewById(R.id.user_penalties_back_btn);
        mLinkedAccountsSelector = findViewById(R.id.user_penalties_linked_account_selector);
        mOpenPenaltiesLabelTv = findViewById(R.id.open_penalties_list_label);
        mPaidPenaltiesLabelTv = findViewById(R.id.paid_penalties_list_label);
        mNoOpenPenaltiesTv = findViewById(R.id.no_open_penalties_tv);
        mNoPaidPenaltiesTv = findViewById(R.id.no_paid_penalties_tv);
        mOpenPenaltiesListRv = findViewById(R.id.open_penalties_list_rv);
        mPaidPenaltiesListRv = findViewById(R.id.paid_penalties_list_rv);
        mYouDontHaveAnyPenaltiesLabel = findViewById(R.id.you_dont_have_any_penalties_label);
        mNestedScrollView = findViewById(R.id.user_penalties_nested_scroll_view);

        mBackBtn.setOnClickListener(view -> onBackPressed());

        mOpenPenaltiesListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPaidPenaltiesListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * A new non-cancelable dialog is built only when none is showing, so chained requests never
     * stack dialogs.
     */
    private void showLoadingIndicator() {
        if (mLoadingIndicator == null || !mLoadingIndicator.isShowing()) {
            AlertDialog.Builder mLoadingIndicatorBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
            mLoadingIndicatorBuilder.setView(R.layout.layout_loading_indicator);
            mLoadingIndicatorBuilder.setCancelable(false);

            mLoadingIndicator = mLoadingIndicatorBuilder.create();
            mLoadingIndicator.show();
        }
    }

    /**
     * Relies on showLoadingIndicator having created the dialog, which setupData does before any
     * request is sent.
     */
    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }
}
