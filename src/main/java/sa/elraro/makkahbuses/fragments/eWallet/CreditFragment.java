/*
 * Shows the e-wallet screen for a logged-in rider: balance, a QR code or NFC pass, active
 * products, auto top-up, penalties and pending payments, plus a selector when the rider can view
 * linked accounts; a guest sees only the create-account and login buttons. Data arrives through a
 * chain of network calls whose results come back as EventBus events: onStart calls setupData,
 * which requests account data, then the profile image, then granted-access info, which either
 * fills the screen for the main account or builds the linked-account spinner. The spinner's
 * selection sets mAccountNumber and mIsLinkedAccountSelected, and later requests, click handlers
 * and the CartFactory and EWalletCart singletons all read that shared state. Events are received
 * only between onStart and onStop, and onStop resets the screen brightness, NFC service and
 * screenshot detection that the screen turned on.
 */
package sa.elraro.makkahbuses.fragments.eWallet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.AutoTopUpActivity;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.TripHistoryActivity;
import sa.elraro.makkahbuses.activities.UserPenaltiesActivity;
import sa.elraro.makkahbuses.activities.ewallet.TopUpEWalletActivity;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.ewallet.EWalletActiveProductAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.CancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.CreditQrCodeDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GetIncompleteTransactionsEvent;
import sa.elraro.makkahbuses.eventbus.NfcAlertDialogDismissEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionDeletedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserPenaltiesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ewallet.EWalletActiveProductsEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeListEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.utility.DeviceBrightnessManager;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.ProductGroupTypeHelper;
import sa.elraro.makkahbuses.utility.NFCHelper;
import sa.elraro.makkahbuses.utility.ScreenshotDetectionDelegate;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.date.PaymentDateHelper;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

/**
 * Implements View.OnClickListener for the plain buttons wired in setupListeners, and the
 * screenshot listener so ScreenshotDetectionDelegate can report back through onScreenCaptured and
 * onScreenCapturedWithDeniedPermission.
 */
public class CreditFragment extends Fragment implements View.OnClickListener, ScreenshotDetectionDelegate.ScreenshotDetectionListener {

    private LinearLayout mUserLoggedInContainer;
    private LinearLayout mUserNotLoggedInContainer;
    private LinearLayout mSayirNotAvailableContainer;
    private LinearLayout mUserHasStoredValueContainer;
    private LinearLayout mNewUserNotTopUpYetContainer;
    private TextView mCreditBalanceTv;
    private ImageView mUserQrCode;
    private LinearLayout mTopUpBtn;
    private TextView mRecurringSubscriptionAmountTv;
    private TextView mRecurringSubscriptionMinAmountConditionTv;
    private TextView mRecurringSubscriptionCreditCardDataTv;
    private TextView mAutoTopUpPayerInfoTv;
    private TextView mAutoTopUpNotSupportedTv;
    private LinearLayout mAutoTopUpCreditCardDataContainer;
    private LinearLayout mAutoTopUpPayerInfoContainer;
    private LinearLayout mActiveAutoTopUpContainer;
    private LinearLayout mAutoTopUpBtn;
    private LinearLayout mCreateAccountBtn;
    private LinearLayout mLoginBtn;
    private TextView mSayirNotAvailableInfoTv;
    private TextView mRecurringSubscriptionCancelBtn;
    private LinearLayout mRecurringSubscriptionEditBtn;
    private TextView mRecurringSubscriptionEditBtnTv;
    /**
     * Built in onCreateView with the result launcher below; the NFC option of the switch starts it
     * and the QR option, onStop and a linked-account selection stop it.
     */
    private NFCHelper nfcHelper;
    private RadioGroup nfcQrSwitch;
    private ImageView nfcIconImage;

    /**
     * Request code used when onClick opens the login screen with startActivityForResult.
     */
    private static final int LOGIN_SCREEN = 1;
    private static final int AUTO_TOP_UP_SCREEN = 2;

    private CardView mPenaltyInfoContainer;
    private TextView mPenaltyTotalAmountTv;
    private TextView mPayPenaltiesBtn;

    /**
     * Subscription whose payee is the account currently shown, set by
     * setRecurringSubscriptionData; the edit screen, the confirm dialog and the delete request in
     * onCancelAutoTopUpEvent all read it, so those paths expect it to be set.
     */
    private RecurringSubscriptionResponse mRecurringSubscription;

    /**
     * Logged-in user's profile image, or null when the account has none; it is filled before
     * granted-access info is requested, so setupUserAccountData and the spinner's first row can
     * use it.
     */
    private Bitmap mUserProfileImage;

    private SharedPreferences mSharedPref;

    /**
     * Main account data from the account data request; it keeps holding the main account even
     * while a linked account is selected.
     */
    private AccountDataResponse mUserAccountData;

    /**
     * Account the screen currently shows: the logged-in user's number from shared preferences, or
     * the linked account picked in the spinner; every account-scoped request below sends it.
     */
    private String mAccountNumber;

    private AlertDialog mLoadingIndicator;

    private ImageView mRecurringSubscriptionEditBtnIcon;

    private CircleImageView mUserAccountProfilePictureCiv;
    private TextView mUserAccountDataTv;
    private LinearLayout mUserAccountDataContainer;
    private TextView mCreditBalanceLabel;

    /**
     * True while the spinner shows a row above position 0; it decides penalty visibility, cart
     * contents, auto top-up intent extras and payer-info visibility.
     */
    private boolean mIsLinkedAccountSelected;
    /**
     * Set from the payment gateway list; later handlers show the auto top-up button only while
     * this is true.
     */
    private boolean mIsAutoTopUpEnabled;
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList;
    /**
     * Spinner rows: index 0 is the main account, followed by one row per linked account in server
     * order, so a row's index is the list position sent with its image request.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;
    private Spinner mLinkedAccountsSelector;
    private TextView linkedAccInfoText;

    /**
     * imagesDownloadedCounter counts image responses and imageToDownloadNum is the number of
     * linked accounts; the spinner is built when they match. Example: two linked accounts give
     * three rows and a target of 2, so the spinner appears after the second image event.
     */
    private int imagesDownloadedCounter;
    private int imageToDownloadNum;
    /**
     * QR payload last received for the main account; it is handed to NFCHelper.initNFC when the
     * NFC option is chosen and stays null until a QR event arrives.
     */
    private String selectedQRString;

    private ConstraintLayout tripHistoryButton;
    private ConstraintLayout topUpHistoryButton;
    private TextView storedValueText;
    private TextView recurringSubscriptionProductInfo;
    private RecyclerView activeProductRecycler;
    /**
     * Created by prepareRecyclerView on each logged-in setupData and refilled by
     * onEWalletActiveProductEvent.
     */
    private EWalletActiveProductAdapter activeProductAdapter;
    private TextView recurringSubscriptionType;
    /**
     * Bounds of the pending-transaction query, computed once in onCreateView and sent as epoch
     * milliseconds.
     */
    private Date from;
    private Date to;
    private PaymentDateHelper dateHelper;
    private ScreenshotDetectionDelegate screenshotDetectionDelegate;
    /**
     * Set once a screenshot of the visible QR code opens the warning popup and cleared by that
     * popup's button, so further screenshots are ignored while the warning is showing.
     */
    private boolean isScreenshotDetected = false;
    private ImageView infoButton;
    /**
     * Request code for the storage permission asked for in onCreateView.
     */
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 3009;
    private NestedScrollView scrollView;
    private ConstraintLayout pendingTransactionContainer;
    private TextView numberOdPendingTransaction;

    /**
     * Last non-empty result of the incomplete-transaction query; its list size is the count shown
     * in the banner.
     */
    private UserPaymentsResponse pendingTransactions;

    /**
     * Registered as a field initializer because activity-result launchers must be registered while
     * the fragment is being created; NFCHelper receives it, and whatever result comes back the
     * switch is put back on the QR option.
     */
    ActivityResultLauncher<Intent> turnOnNFCResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (result) -> {
               nfcQrSwitch.check(R.id.credit_qr_button);
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: NFCHelper needs the launcher, the query dates must exist before
        // getIncompleteTransaction can run, and the screenshot delegate must exist before onStart
        // starts it.
        View rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        nfcHelper = new NFCHelper(requireActivity(), turnOnNFCResultLauncher);
        initDatesForPendingTransaction();
        screenshotDetectionDelegate = new ScreenshotDetectionDelegate(requireActivity(), this);
        setupUI(rootView);
        // Screenshot detection depends on this permission; onScreenCapturedWithDeniedPermission is
        // the callback that shows a toast when it is not granted.
        checkReadExternalStoragePermission();
        return rootView;
    }

    @Override
    public void onScreenCaptured(String path) {
        //skip event if screenshot is already detected
        if(isScreenshotDetected) return;

        // getLocalVisibleRect fills the rect with the QR image's visible part and returns true
        // only if some of it is on screen, so a screenshot taken while the QR is scrolled out of
        // view opens no warning.
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        if (mUserQrCode.getLocalVisibleRect(scrollBounds) ){
            Log.d("***********", "SCREENSHOT");
            showScreenshotInfo();
            isScreenshotDetected = true;
        }
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
        // Shown each time a screenshot is reported without the storage permission.
        Toast.makeText(requireActivity(), "Please grant read external storage permission for screenshot detection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.credit_screen_create_account_btn) {
            Intent createAccountIntent = new Intent(requireActivity(), CreateAccountActivity.class);
            startActivity(createAccountIntent);
        } else if (viewId == R.id.credit_screen_login_btn) {
            Intent loginIntent = new Intent(requireActivity(), LoginActivity.class);
            // Tells the login screen it was opened from here; its result returns under
            // LOGIN_SCREEN.
            loginIntent.putExtra("isFromCreditScreen", true);
            startActivityForResult(loginIntent, LOGIN_SCREEN);
        } else if (viewId == R.id.credit_screen_set_top_up_btn) {
                // The cart is set up first, since onProductGroupTypeListEvent opens
                // TopUpEWalletActivity as soon as the product groups for mAccountNumber arrive.
                initProductPurchaseCartFactory();

                TopUpNetworkUtil.getInstance(requireActivity())
                        .getProductGroupTypesForEWallet(mAccountNumber);

        } else if (viewId == R.id.credit_penalty_info_pay_btn) {
            //navigate to penalties screen
            Intent penaltiesIntent = new Intent(requireActivity(), UserPenaltiesActivity.class);
            // The penalty cart is initialised before the screen is launched; the intent itself
            // carries no account data.
            initPenaltyFactory();
            startActivity(penaltiesIntent);

        } else if (viewId == R.id.credit_screen_set_auto_top_up_btn) {
            //navigate to set auto top up
            Intent autoTopUpIntent = new Intent(requireActivity(), AutoTopUpActivity.class);
            autoTopUpIntent.putExtra("isFromCreditScreen", true);
            // Passes the main account's stored value even when a linked account is selected; the
            // linked account travels separately in linkedAccountUserData.
            autoTopUpIntent.putExtra("accountStoredValue", mUserAccountData.getStoredValue());

            if (mIsLinkedAccountSelected) {
                //send linked account data
                autoTopUpIntent.putExtra("isLinkedAccount", true);
                autoTopUpIntent.putExtra("linkedAccountUserData", mLinkedAccountUserData);
            }
            startActivity(autoTopUpIntent);
        } else if (viewId == R.id.credit_screen_recurring_subscription_cancel_btn) {
            // The cancellation itself runs in onCancelAutoTopUpEvent when a CancelAutoTopUpEvent
            // is received.
            openConfirmDialog("removeAutoTopUp");
        } else if (viewId == R.id.credit_screen_recurring_subscription_edit_btn) {
            Intent manageAutoTopUpIntent = new Intent(requireActivity(), AutoTopUpActivity.class);
            manageAutoTopUpIntent.putExtra("isFromCreditScreen", true);
            manageAutoTopUpIntent.putExtra("editAutoTopUp", true);
            // Passes the subscription matched to the current account in
            // setRecurringSubscriptionData, plus the linked account data when one is selected.
            manageAutoTopUpIntent.putExtra("recurringSubscription", mRecurringSubscription);

            if (mIsLinkedAccountSelected) {
                //send linked account data
                manageAutoTopUpIntent.putExtra("editLinkedAccountAutoTopUp", true);
                manageAutoTopUpIntent.putExtra("isLinkedAccount", mIsLinkedAccountSelected);
                manageAutoTopUpIntent.putExtra("linkedAccountUserData", mLinkedAccountUserData);
            }
            startActivity(manageAutoTopUpIntent);
        }
    }

    /**
     * Listener for the QR/NFC radio group; it also runs when code calls check() with a different
     * id, as onResume, the result launcher, the NFC dialog event and the spinner do.
     */
    public void qrNfcSwitchItemTapped(RadioGroup group, int checkedId) {

        if (checkedId == R.id.credit_nfc_button) {
            handleNFCButtonTapped();
        } else if (checkedId == R.id.credit_qr_button) {
            handleQRButtonTapped();
        }
    }

    private void handleNFCButtonTapped() {

        // On a device without NFC the switch is put back on QR, which runs handleQRButtonTapped
        // through this same listener and leaves the QR image showing.
        if(nfcHelper.isNFCSupported()) {
            // Starts NFC with the last QR payload and swaps the QR image for the NFC icon, so only
            // one of the two is visible.
            nfcHelper.initNFC(selectedQRString);
            nfcIconImage.setVisibility(View.VISIBLE);
            mUserQrCode.setVisibility(View.GONE);
        } else {
            nfcQrSwitch.check(R.id.credit_qr_button);

        }
    }

    private void handleQRButtonTapped() {
        // Stops the NFC service before the QR image is shown again, so QR and NFC are never
        // offered together.
        nfcHelper.stopNFCService();
        nfcIconImage.setVisibility(View.GONE);
        mUserQrCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts screenshot detection and subscribes to events before any request is made, so the
        // result events of the gateway and account requests that follow can be received.
        screenshotDetectionDelegate.startScreenshotDetection();
        EventBus.getDefault().register(this);
        UserLoggedInNetworkUtil.getInstance(requireActivity())
                .getSupportedPaymentGatewayList();
        setupData();
    }

    @Override
    public void onStop() {
        super.onStop();
        screenshotDetectionDelegate.stopScreenshotDetection();
        // Undoes the maximum brightness set when a QR code was drawn, stops NFC, and ends event
        // delivery while the screen is not visible.
        DeviceBrightnessManager.getInstance().setMaxDeviceBrightness(requireActivity(), false);
        nfcHelper.stopNFCService();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts on the QR option; if NFC was checked, the listener switches over and
        // stops the NFC service, and if QR was already checked nothing changes.
        nfcQrSwitch.check(R.id.credit_qr_button);

        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("E-wallet");
    }

    @Subscribe
    public void onEvent(GetIncompleteTransactionsEvent event) {
        if (event.isSuccessful()) {
            // A null response or an empty transaction list hides the banner; otherwise the banner
            // shows the number of incomplete transactions, for example "2" for two entries.
            if (event.getUserPaymentsResponse() != null && event.getUserPaymentsResponse().getPaymentTransactionList().size() > 0) {
                pendingTransactions = event.getUserPaymentsResponse();
                pendingTransactionContainer.setVisibility(View.VISIBLE);
                numberOdPendingTransaction.setText(String.valueOf(pendingTransactions.getPaymentTransactionList().size()));
            } else {
                pendingTransactionContainer.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(requireActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event) {

        if (event.isSuccessful()) {
            //filter auto top up payment gateways
            if (Tools.filterAutoTopUpPaymentGateways(event.getPaymentGatewayResponse().getPaymentGatewayList()).size() == 0) {
                //auto top up not supported
                mIsAutoTopUpEnabled = false;
                mAutoTopUpBtn.setVisibility(View.GONE);
            } else {
                mIsAutoTopUpEnabled = true;
                mAutoTopUpBtn.setVisibility(View.VISIBLE);
            }
        } else {
            //handle API errors
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event) {

        if (event.isSuccessful()) {

            if (event.getAccountData() != null) {
                // Kept for the whole session; setupUserCreditData, setupUserAccountData, the auto
                // top-up intent and both cart initialisers read it.
                mUserAccountData = event.getAccountData();
                String profileImageOid = mUserAccountData.getProfileImageOid();
                // With an image id the chain continues in onUserProfileImageReceivedEvent; without
                // one it goes straight to getAccountGrantedAccessInfo, so both paths lead to the
                // same granted-access request.
                if (profileImageOid != null) {
                    //get user profile image
                    UserLoggedInNetworkUtil.getInstance(requireActivity())
                            .getUserProfileImage(profileImageOid);
                } else {
                    //no profile image
                    mUserProfileImage = null;
                    //get account granted access info
                    UserLoggedInNetworkUtil.getInstance(requireActivity())
                            .getAccountGrantedAccessInfo(mAccountNumber);
                }

            } else {
                //user account data is missing, show error
                Toast.makeText(requireActivity(), "User account data is missing", Toast.LENGTH_SHORT).show();
            }
        } else {
            //handle API errors
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getMessage());
        }

        // Hidden on success and failure alike, although the requests started above may still be
        // running.
        hideLoadingIndicator();
    }

    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event) {
        // Stored even when null, and the granted-access request follows regardless, so the chain
        // goes on whether or not the image loaded.
        mUserProfileImage = event.getUserProfileImage();

        //get account granted access info
        UserLoggedInNetworkUtil.getInstance(requireActivity())
                .getAccountGrantedAccessInfo(mAccountNumber);
    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {

        // Starts from an empty list so a failed response does not leave the previously loaded
        // accounts behind.
        mLinkedAccountsList = new ArrayList<>();

        if (event.isSuccessful()) {
            mLinkedAccountsList = event.getAccountGrantedAccessInfoResponse()
                    .getPermissions();

            //check if user has linked account
            if (mLinkedAccountsList.size() != 0) {
                //user has linked account
                mUserAccountDataContainer.setVisibility(View.GONE);
                // With linked accounts the main account's credit data is not filled here; it loads
                // when the spinner reports its selection of position 0.
                createDataForLinkedAccountSpinner();

            } else {
                //user doesn't have any linked account
                //show user account data
                mUserAccountDataContainer.setVisibility(View.VISIBLE);
                //setup user account data
                setupUserAccountData();
                //setup user credit data
                setupUserCreditData();

                //get E-wallet active products
                TopUpNetworkUtil.getInstance(requireActivity()).getEWalletActiveProduct(mAccountNumber);
                // Pending payments for the main account; the count appears through
                // onEvent(GetIncompleteTransactionsEvent).
                getIncompleteTransaction();
            }

        } else {
            //handle API errors
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
        hideLoadingIndicator();
    }

    @Subscribe
    public void onCreditQrCodeDataReceivedEvent(CreditQrCodeDataReceivedEvent event) {

        if (event.isSuccessful()) {

            // Saved for the NFC path before the image is drawn.
            selectedQRString = event.getCreditQrCodeData().getQrCodeData();


            // Brightness is raised so the code scans easily; onStop sets it back.
            DeviceBrightnessManager.getInstance().setMaxDeviceBrightness(requireActivity(), true);

            // Builds a 700-pixel text-type QR bitmap from the same payload.
            QRGEncoder qrgEncoder = new QRGEncoder(event.getCreditQrCodeData().getQrCodeData(), null,
                    "TEXT_TYPE", 700);

            // The two colours are swapped, so the QR modules are drawn white on a black
            // background.
            qrgEncoder.setColorBlack(Color.WHITE);
            qrgEncoder.setColorWhite(Color.BLACK);

            Bitmap qrBitmap = qrgEncoder.getBitmap();
            mUserQrCode.setImageBitmap(qrBitmap);
            // Shows the image again if an earlier step hid it, as setUpLinkedAccCreditData does.
            if (mUserQrCode.getVisibility() == View.GONE) {
                mUserQrCode.setVisibility(View.VISIBLE);
            }

        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onRecurringTopUpReceivedEvent(RecurringSubscriptionReceivedEvent event) {

        if (event.isSuccessful()) {
            // An empty list means no auto top-up is set up for the account; the set button is then
            // shown only when gateways support auto top-up.
            ArrayList<RecurringSubscriptionResponse> recurringSubscriptions = event.getRecurringSubscriptionList()
                    .getRecurringSubscriptions();

            //check if empty list
            if (recurringSubscriptions.size() == 0) {
                //Auto top up not setup
                mActiveAutoTopUpContainer.setVisibility(View.GONE);

                //if supported show auto top up
                if (mIsAutoTopUpEnabled) {
                    mAutoTopUpBtn.setVisibility(View.VISIBLE);
                }

            } else {
                //auto top up is setup

                setRecurringSubscriptionData(recurringSubscriptions);

            }
        } else {
            //handle API errors
            mActiveAutoTopUpContainer.setVisibility(View.GONE);
            // On failure both the active auto top-up card and the set button are hidden, whatever
            // the gateway flag says.
            mAutoTopUpBtn.setVisibility(View.GONE);
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getMessage());
        }
    }

    @Subscribe
    public void onUserPenaltiesReceivedEvent(UserPenaltiesReceivedEvent event) {

        if (event.isSuccessful()) {

            // The server total is divided by 1000 before formatting, for example 25500 is passed
            // to formatPrice as 25.5; a total of zero hides the penalty card.
            long totalPrice = event.getUserPenaltiesGeneralResponse().getTotalPrice();
            if (totalPrice == 0) {
                //user do not have any penalties
                mPenaltyInfoContainer.setVisibility(View.GONE);
            } else {
                //account have penalties
                //if linked account, show only for payed level 3
                if (mIsLinkedAccountSelected) {
                    // For a linked account the card appears only at permission level 3; every
                    // other level hides it.
                    if (mLinkedAccountUserData.getPermissionLevel() == 3) {
                        mPenaltyTotalAmountTv.setText(FormatManager.formatPrice(requireActivity(),
                                totalPrice / 1000d));
                        mPenaltyInfoContainer.setVisibility(View.VISIBLE);
                    } else {
                        mPenaltyInfoContainer.setVisibility(View.GONE);
                    }
                } else {
                    mPenaltyTotalAmountTv.setText(FormatManager.formatPrice(requireActivity(),
                            totalPrice / 1000d));
                    mPenaltyInfoContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onCancelAutoTopUpEvent(CancelAutoTopUpEvent event) {

        // Deletes the current subscription by its id for mAccountNumber;
        // onRecurringSubscriptionDeletedEvent receives the result and hides this loader.
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(requireActivity())
                .deleteRecurringSubscription(mAccountNumber, mRecurringSubscription.getId());
    }


    @Subscribe
    public void onRecurringSubscriptionDeletedEvent(RecurringSubscriptionDeletedEvent event) {

        // The loader is hidden first so that both outcomes clear it.
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            Toast.makeText(requireActivity(), getResources().getString(R.string.notification_message_auto_top_up_canceled), Toast.LENGTH_LONG).show();

            // After a successful delete the active card is hidden and the set button returns when
            // auto top-up is supported, without fetching the subscription list again.
            mActiveAutoTopUpContainer.setVisibility(View.GONE);

            //if supported show auto top up
            if (mIsAutoTopUpEnabled) {
                mAutoTopUpBtn.setVisibility(View.VISIBLE);
            }

        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event) {

        // Every response counts toward imageToDownloadNum, whether or not it carries an image.
        imagesDownloadedCounter++;
        //set compressed user image
        if (event.getUserProfileImage() != null) {
            // getListPosition is the row index fixed in createDataForLinkedAccountSpinner, so each
            // image lands on its own row whatever order the responses come in; images are stored
            // compressed by Tools.compressImage.
            mLinkedAccountSpinnerDataList.get(event.getListPosition())
                    .setUserImage(Tools.compressImage(event.getUserProfileImage()));
        } else {
            mLinkedAccountSpinnerDataList.get(event.getListPosition())
                    .setUserImage(null);
        }

        // Only the response that brings the count up to the total builds the spinner.
        if (imageToDownloadNum == imagesDownloadedCounter) {
            setupLinkedAccountSpinner();
        }
    }

    /**
     * Keeps only the server product group types of the e-wallet context list
     * (ProductGroupTypeHelper.inContext).
     */
    @Subscribe
    public void onProductGroupTypeListEvent(ProductGroupTypeListEvent event) {
        if (event.isSuccessful()) {

            ArrayList<ProductGroupType> productGroupsList = ProductGroupTypeHelper.getInstance().inContext(
                    DataManager.getInstance(requireActivity()).geteWalletContextProductGroups(), event.getProductGroupTypes());


            // The filtered list is stored on the EWalletCart singleton before TopUpEWalletActivity
            // is started.
            EWalletCart.getInstance().productGroupTypes = productGroupsList;

            startActivity(new Intent(requireActivity(), TopUpEWalletActivity.class));

        } else {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onNfcOfEvent(NfcAlertDialogDismissEvent event) {
            // Puts the switch back on QR when the NFC alert dialog is dismissed, which stops the
            // NFC service through the listener.
            nfcQrSwitch.check(R.id.credit_qr_button);
    }

    @Subscribe
    public void onEWalletActiveProductEvent(EWalletActiveProductsEvent event) {
        // Closes the loader that a spinner selection opened when it requested active products.
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            // Replaces the adapter's rows with the active products for mAccountNumber.
            activeProductAdapter.updateAdapterWith(event.geteWalletActiveProductResponses());
        } else {
            Toast.makeText(requireActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    // ---------------- Private Methods ------------------------------


    private void tripHistoryButtonTapped(View view) {

        Intent intent = new Intent(getActivity(), TripHistoryActivity.class);
        // Sends a PNG re-encoding of the profile image found in the host activity's intent, or
        // null when there is none.
        intent.putExtra("userProfileImage", compressProfilePicture());
        startActivity(intent);
    }

    private void topUpHistoryButtonTapped(View view) {
        Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
        intent.putExtra("title", getResources().getString(R.string.top_up_history_title));
        intent.putExtra("userProfileImage", compressProfilePicture());
        startActivity(intent);
    }

    private void infoButtonTapped(View view) {

        LayoutInflater inflater = (LayoutInflater) requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Full-screen focusable popup with the info layout; any touch on it dismisses it.
        View popupView = inflater.inflate(R.layout.popup_window, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                // Returning true consumes the touch that closed the popup.
                return true;
            }
        });
    }




    private void showScreenshotInfo() {
        LayoutInflater inflater = (LayoutInflater) requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The warning stays until its button is pressed, which also clears isScreenshotDetected so
        // the next screenshot can show it again.
        View popupView = inflater.inflate(R.layout.screenshot_pop_up, null);

        Button understandButton = popupView.findViewById(R.id.iUnderstandButton);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Anchored to the fragment's root view, so the view must exist when this runs.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        understandButton.setOnClickListener((v -> {
            popupWindow.dismiss();
            isScreenshotDetected = false;
        }));
    }


    private void setupUserAccountData() {
        // Leaves the previous picture in place when there is no profile image.
        if (mUserProfileImage != null) {
            mUserAccountProfilePictureCiv.setImageBitmap(mUserProfileImage);
        }

        // Name and rider type are joined by an HTML character reference that Html.fromHtml renders
        // as a separator character.
        String userInfo = mUserAccountData.getFullName()
                + " &#183 "
                + mUserAccountData.getAccountType().getRiderType().getName();

        mUserAccountDataTv.setText(Html.fromHtml(userInfo));
    }

    private void setupLinkedAccountSpinner() {
        LinkedAccountsSpinnerAdapter mAdapter =
                new LinkedAccountsSpinnerAdapter(requireActivity(),
                        R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);

        // Runs only after every row has received its image response.
        mLinkedAccountsSelector.setAdapter(mAdapter);

        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                LinkedAccountSpinnerData data = mAdapter.getItem(position);

                // Position 0 is the main account added first in createDataForLinkedAccountSpinner;
                // a Spinner reports its initial selection once the adapter is set and laid out,
                // which is how the main account's data loads when linked accounts exist.
                if (position == 0) {
                    //user selected the main account
                    mIsLinkedAccountSelected = false;

                    //setup user data
                    mAccountNumber = data.getAccountNumber();
                    // setupUserCreditData works from mUserAccountData, the main account loaded
                    // earlier, and also requests the QR code, subscriptions and penalties.
                    setupUserCreditData();

                    TopUpNetworkUtil.getInstance(requireActivity())
                            .getEWalletActiveProduct(mAccountNumber);

                    getIncompleteTransaction();
                    // Closed in onEWalletActiveProductEvent.
                    showLoadingIndicator();

                } else {
                    // Linked accounts offer neither QR nor NFC, so the switch is reset to QR,
                    // which stops NFC, and the NFC icon is hidden; setUpLinkedAccCreditData then
                    // hides the QR image too.
                    nfcQrSwitch.check(R.id.credit_qr_button);
                    nfcIconImage.setVisibility(View.GONE);

                    mIsLinkedAccountSelected = true;

                    //create linked account data
                    mAccountNumber = data.getAccountNumber();
                    // The spinner row itself becomes the linked account data later passed to the
                    // auto top-up screen, the cart and the permission checks.
                    mLinkedAccountUserData = data;

                    setUpLinkedAccCreditData();

                    TopUpNetworkUtil.getInstance(requireActivity())
                            .getEWalletActiveProduct(mAccountNumber);

                    getIncompleteTransaction();
                    showLoadingIndicator();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void createDataForLinkedAccountSpinner() {
        mLinkedAccountSpinnerDataList = new ArrayList<>();
        //add user main account data
        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(requireActivity(), mUserProfileImage));

        // The target and counter are set before any request goes out, so responses are counted
        // from zero.
        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;

        //add linked accounts data
        for (int i = 0; i < mLinkedAccountsList.size(); i++) {

            // Taken before the add, so it equals the index the new row receives: 1 for the first
            // linked account, 2 for the second.
            int linkedAccountPosition = mLinkedAccountSpinnerDataList.size();
            LinkedAccountUserDataResponse linkedAccountResponse = mLinkedAccountsList.get(i);

            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData(
                    linkedAccountResponse.getId(),
                    linkedAccountResponse.getAccountNumber(),
                    linkedAccountResponse.getAfcShortId(),
                    linkedAccountResponse.getFullName(),
                    linkedAccountResponse.getAccountType()
                            .getRiderType()
                            .getName(),
                    linkedAccountResponse.getAccountType()
                            .getRiderType()
                            .getRiderTypeId(),
                    linkedAccountResponse.getStoredValue(),
                    linkedAccountResponse.getAccountType()
                            .getRiderType().isEwallet(),
                    linkedAccountResponse.getPermission().getLevel()

            ));

            //get user profile image
            if (linkedAccountResponse.getProfileImageOid() != null) {
                // Each linked account issues one image request, with an empty id when it has no
                // image, so the number of requests matches imageToDownloadNum.
                UserLoggedInNetworkUtil.getInstance(requireActivity())
                        .getListOfUserProfileImage(linkedAccountResponse.getProfileImageOid(), linkedAccountPosition);
            } else {
                //no profile image
                UserLoggedInNetworkUtil.getInstance(requireActivity())
                        .getListOfUserProfileImage("", linkedAccountPosition);
            }
        }
    }

    private void setupUI(View rootView) {
        //create loading indicator
        createLoadingIndicator();

        // The loading dialog is created before views are found and listeners set, and the same
        // instance is reused for every show and hide.
        findViews(rootView);
        setupListeners();
    }

    private void findViews(View rootView) {
        mUserAccountDataContainer = rootView.findViewById(R.id.credit_user_account_data_container);
        mUserAccountProfilePictureCiv = rootView.findViewById(R.id.credit_user_account_profile_image);
        mUserAccountDataTv = rootView.findViewById(R.id.credit_user_account_info);
        mLinkedAccountsSelector = rootView.findViewById(R.id.credit_linked_account_selector);
        mUserLoggedInContainer = rootView.findViewById(R.id.credit_screen_user_logged_in_container);
        mUserNotLoggedInContainer = rootView.findViewById(R.id.credit_screen_user_not_logged_in_container);
        mSayirNotAvailableContainer = rootView.findViewById(R.id.credit_screen_not_available_container);
        mNewUserNotTopUpYetContainer = rootView.findViewById(R.id.credit_screen_new_user_not_top_up_yet_container);
        mSayirNotAvailableInfoTv = rootView.findViewById(R.id.credit_screen_not_available_info_tv);
        mUserHasStoredValueContainer = rootView.findViewById(R.id.credit_screen_user_stored_value_container);
        mCreditBalanceTv = rootView.findViewById(R.id.credit_screen_balance_tv);
        mUserQrCode = rootView.findViewById(R.id.credit_screen_user_qr_code_image);
        mTopUpBtn = rootView.findViewById(R.id.credit_screen_set_top_up_btn);
        mPenaltyInfoContainer = rootView.findViewById(R.id.credit_screen_penalty_info_container);
        mPenaltyTotalAmountTv = rootView.findViewById(R.id.credit_penalty_info_amount_tv);
        mPayPenaltiesBtn = rootView.findViewById(R.id.credit_penalty_info_pay_btn);
        mActiveAutoTopUpContainer = rootView.findViewById(R.id.credit_screen_active_auto_top_up_container);
        mAutoTopUpCreditCardDataContainer = rootView.findViewById(R.id.credit_screen_recurring_subscription_credit_card_data_container);
        mAutoTopUpPayerInfoContainer = rootView.findViewById(R.id.credit_screen_recurring_subscription_payer_info_container);
        mRecurringSubscriptionAmountTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_amount);
        mRecurringSubscriptionMinAmountConditionTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_min_amount_condition);
        mRecurringSubscriptionCreditCardDataTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_credit_card_data);
        mAutoTopUpPayerInfoTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_payer_info);
        mAutoTopUpNotSupportedTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_auto_top_up_not_active_tv);
        mRecurringSubscriptionCancelBtn = rootView.findViewById(R.id.credit_screen_recurring_subscription_cancel_btn);
        mRecurringSubscriptionEditBtn = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn);
        mRecurringSubscriptionEditBtnIcon = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_icon);
        mRecurringSubscriptionEditBtnTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_tv);
        mAutoTopUpBtn = rootView.findViewById(R.id.credit_screen_set_auto_top_up_btn);
        mCreateAccountBtn = rootView.findViewById(R.id.credit_screen_create_account_btn);
        mLoginBtn = rootView.findViewById(R.id.credit_screen_login_btn);
        mCreditBalanceLabel = rootView.findViewById(R.id.balance_label);
        nfcQrSwitch = rootView.findViewById(R.id.credit_nfc_qr_switch);
        nfcIconImage = rootView.findViewById(R.id.credit_nfc_icon);
        linkedAccInfoText = rootView.findViewById(R.id.credit_linked_acc_info_text);
        tripHistoryButton = rootView.findViewById(R.id.eWalletTripHistoryButton);
        topUpHistoryButton = rootView.findViewById(R.id.eWalletTopUpHistoryButton);
        storedValueText = rootView.findViewById(R.id.eWalletStoreValueText);
        activeProductRecycler = rootView.findViewById(R.id.eWalletStoredDetails);
        recurringSubscriptionProductInfo = rootView.findViewById(R.id.recurring_subscription_card_id);
        recurringSubscriptionType = rootView.findViewById(R.id.recurring_subscription_top_up_type);
        infoButton = rootView.findViewById(R.id.ewalletInfoButton);
        scrollView = rootView.findViewById(R.id.eWalletScroll);
        pendingTransactionContainer = rootView.findViewById(R.id.ewalletPendingTransactions);
        numberOdPendingTransaction = rootView.findViewById(R.id.eWalletNumberOfPendingTransactions);
    }

    private void setupListeners() {
        mCreateAccountBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mTopUpBtn.setOnClickListener(this);
        mPayPenaltiesBtn.setOnClickListener(this);
        mRecurringSubscriptionCancelBtn.setOnClickListener(this);
        mRecurringSubscriptionEditBtn.setOnClickListener(this);
        mAutoTopUpBtn.setOnClickListener(this);
        // The switch, the history buttons, the info button and the pending banner get their own
        // handlers through method references instead of onClick.
        nfcQrSwitch.setOnCheckedChangeListener(this::qrNfcSwitchItemTapped);
        tripHistoryButton.setOnClickListener(this::tripHistoryButtonTapped);
        topUpHistoryButton.setOnClickListener(this::topUpHistoryButtonTapped);
        infoButton.setOnClickListener(this::infoButtonTapped);
        pendingTransactionContainer.setOnClickListener(this::pendingTransactionContainerTapped);
    }

    private void initDatesForPendingTransaction() {
        // Computed once per view creation, so a long-lived screen keeps the same date range.
        dateHelper = new PaymentDateHelper();
        from = dateHelper.getFromDate();
        to = dateHelper.getToDate();
    }

    private void pendingTransactionContainerTapped(View view) {
        //navigate to pending payments list
        Intent intent = new Intent(requireActivity(), PurchaseHistoryActivity.class);
        // Opens the purchase history screen with no extras.
        startActivity(intent);
    }

    private void prepareRecyclerView() {
        // Called on each logged-in setupData, so each onStart replaces the adapter with an empty
        // one before new products arrive.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        activeProductRecycler.setLayoutManager(manager);
        activeProductAdapter = new EWalletActiveProductAdapter(requireActivity());
        activeProductRecycler.setAdapter(activeProductAdapter);
    }

    private void setupData() {
        // Login state and account number both come from the "SharePrefDefault" preferences file.
        mSharedPref = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);

        //user logged in, show account data
        if (mSharedPref.getBoolean("userLoggedIn", false)) {

            // Resets mAccountNumber to the main account on each start, even if a linked account
            // was selected before.
            mAccountNumber = getUserAccountNumber();

            mUserLoggedInContainer.setVisibility(View.VISIBLE);
            mUserNotLoggedInContainer.setVisibility(View.GONE);
            // Starts the request chain that runs through the account, image and granted-access
            // events.
            getUserAccountData();
            prepareRecyclerView();

        } else {
            //user not logged in, show login options
            mUserNotLoggedInContainer.setVisibility(View.VISIBLE);
            mUserLoggedInContainer.setVisibility(View.GONE);
            //hide user account data
            mUserAccountDataContainer.setVisibility(View.GONE);
        }
    }

    private String getUserAccountNumber() {
        // Empty string when no account number is stored.
        return mSharedPref.getString("userAccountNumber", "");
    }

    private void getUserAccountData() {

        // The loader is closed in onAccountDataReceivedEvent.
        showLoadingIndicator();

        //get user account data from API
        UserLoggedInNetworkUtil.getInstance(requireActivity())
                .getAccountData(mAccountNumber, false);
    }

    private void getIncompleteTransaction() {

        HashMap<String, Object> parameters = new HashMap<>();
        // Date.getTime gives epoch milliseconds, and fareMediaType is sent as ACCOUNT.
        parameters.put("from", from.getTime());
        parameters.put("to", to.getTime());
        parameters.put("fareMediaType", "ACCOUNT");
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getIncompleteTransactions(mAccountNumber, parameters);
    }

    private void setupUserCreditData() {
        // Only e-wallet rider types get the balance, QR and NFC views; other types get a message
        // naming their rider type, and the logged-in container is hidden.
        if (mUserAccountData.getAccountType().getRiderType().isEwallet()) {
            //show Sayir account
            mSayirNotAvailableContainer.setVisibility(View.GONE);
            linkedAccInfoText.setVisibility(View.GONE);
            nfcQrSwitch.setVisibility(View.VISIBLE);
            mCreditBalanceTv.setVisibility(View.VISIBLE);
            mCreditBalanceLabel.setVisibility(View.VISIBLE);

            storedValueText.setText(FormatManager.formatPrice(requireActivity(), mUserAccountData.getStoredValue()));


            mUserLoggedInContainer.setVisibility(View.VISIBLE);

            // Any one of the three updated flags counts as topped up, and only then is the QR code
            // requested; a new account with all three false sees the not-topped-up container and
            // no QR.
            if (mUserAccountData.isStoredValueUpdated() ||
                    mUserAccountData.isStoredRidesUpdated() ||
                    mUserAccountData.isPeriodPassUpdated()) {
                // user have been topped up
                mUserHasStoredValueContainer.setVisibility(View.VISIBLE);
                mNewUserNotTopUpYetContainer.setVisibility(View.GONE);
                mUserQrCode.setVisibility(View.VISIBLE);
                mCreditBalanceTv.setText(FormatManager.formatPrice(requireActivity(),
                        mUserAccountData.getStoredValue()));

                //get user qr code data
                UserLoggedInNetworkUtil.getInstance(requireActivity())
                        .getQrCodeData(mAccountNumber);
            } else {
                //new user not topped up yet
                mNewUserNotTopUpYetContainer.setVisibility(View.VISIBLE);
                // Subscriptions and penalties are requested in both cases below.
                mUserHasStoredValueContainer.setVisibility(View.GONE);
            }

            //get user active auto top up
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .getUserRecurringSubscriptionsForMediaType(mAccountNumber, "ACCOUNT", null);

            //get user penalties
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .getUserPenalties(mAccountNumber);

        } else {
            String riderType = mUserAccountData.getAccountType().getRiderType().getName();

            //show default info
            mSayirNotAvailableInfoTv.setText(getResources()
                    .getString(R.string.credit_screen_not_available_info_label, riderType));
            mSayirNotAvailableContainer.setVisibility(View.VISIBLE);
            //hide user logged in
            mUserLoggedInContainer.setVisibility(View.GONE);
        }
    }

    private void setUpLinkedAccCreditData() {
        // Linked e-wallet accounts get the stored-value views but no QR code or NFC switch, and no
        // QR request is made for them.
        if (mLinkedAccountUserData.isEwallet()) {
            storedValueText.setText(FormatManager.formatPrice(requireActivity(), mLinkedAccountUserData.getStoredValue()));
            mSayirNotAvailableContainer.setVisibility(View.GONE);
            mUserLoggedInContainer.setVisibility(View.VISIBLE);
            mUserHasStoredValueContainer.setVisibility(View.VISIBLE);
            mNewUserNotTopUpYetContainer.setVisibility(View.GONE);
            mUserQrCode.setVisibility(View.GONE);
            nfcQrSwitch.setVisibility(View.GONE);
            linkedAccInfoText.setVisibility(View.VISIBLE);
            // Whether the balance figure itself appears depends on the linked account's permission
            // level.
            handleUIPermissionLevel(mLinkedAccountUserData.getPermissionLevel());



            //get user active auto top up
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .getUserRecurringSubscriptionsForMediaType(mAccountNumber, "ACCOUNT", null);

            //get user penalties
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .getUserPenalties(mAccountNumber);

        } else {
            //show default info
            mSayirNotAvailableInfoTv.setText(getResources()
                    .getString(R.string.credit_screen_not_available_info_label, mLinkedAccountUserData.getAccountType()));
            // Here the spinner row's account type fills the not-available label.
            mSayirNotAvailableContainer.setVisibility(View.VISIBLE);
            //hide user logged in
            mUserLoggedInContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Permission level 1 hides the balance and puts the not-authorized text in linkedAccInfoText;
     * any other level shows the linked account's stored value.
     */
    private void handleUIPermissionLevel(int permissionLevel) {
        //handle permissions restriction
       if (permissionLevel == 1) {
           //hide some data
           mCreditBalanceTv.setVisibility(View.GONE);
           mCreditBalanceLabel.setVisibility(View.GONE);
           linkedAccInfoText.setText(R.string.credit_link_account_balance_view_not_authorized_label);

       } else {
           mCreditBalanceTv.setVisibility(View.VISIBLE);
           mCreditBalanceLabel.setVisibility(View.VISIBLE);
           mCreditBalanceTv.setText(FormatManager.formatPrice((requireActivity()),
                   mLinkedAccountUserData.getStoredValue()));
       }
    }

    private void setRecurringSubscriptionData(ArrayList<RecurringSubscriptionResponse> recurringSubscriptions) {
       //check if for current account
       for (int i = 0; i < recurringSubscriptions.size(); i++) {
           RecurringSubscriptionResponse response = recurringSubscriptions.get(i);
           // Picks the first subscription whose payee is the current account and skips the rest;
           // if none matches, the code after the loop hides the active card.
           if (mAccountNumber.equals(response.getPayeeAccount().getAccountNumber())) {
                 mRecurringSubscription = response;

               mRecurringSubscriptionAmountTv.setText(FormatManager.formatPrice
                       (requireActivity(), mRecurringSubscription.getRecurringAmount()));

               mRecurringSubscriptionMinAmountConditionTv.setText(getResources()
                       .getString(R.string.payment_settings_top_up_min_condition_text,
                               FormatManager.formatPrice(requireActivity(),
                                       mRecurringSubscription.getMinCreditCondition())));

               //set credit card data
               String cardPan = mRecurringSubscription.getSavedPaymentMethod().getMaskedPan();
               // A card subscription shows its formatted masked number; without a masked pan the
               // saved phone number is shown instead.
               if (cardPan != null) {
                   cardPan = FormatManager.formatCreditCardNumber(cardPan);
                   mRecurringSubscriptionCreditCardDataTv.setText(cardPan);
               } else {
                   String phoneNumber = mRecurringSubscription.getSavedPaymentMethod().getPhoneNumber();
                   mRecurringSubscriptionCreditCardDataTv.setText(phoneNumber);
               }

               //set payer info
               mAutoTopUpPayerInfoTv.setText(mRecurringSubscription.getPayerAccount().getFullName());
               // The payer is compared with the logged-in user's stored number, ignoring case:
               // when the user pays, the edit button appears and payer info shows only for a
               // linked account; when someone else pays, payer info shows only for the main
               // account.
               if (mRecurringSubscription.getPayerAccount().getAccountNumber().equalsIgnoreCase(getUserAccountNumber()))  {
                   //show edit button
                   mRecurringSubscriptionEditBtn.setVisibility(View.VISIBLE);
                   if (mIsLinkedAccountSelected) {
                       //show payer info
                       mAutoTopUpPayerInfoContainer.setVisibility(View.VISIBLE);
                   } else {
                       //hide payer info
                       mAutoTopUpPayerInfoContainer.setVisibility(View.GONE);
                   }
                   recurringSubscriptionType.setText(requireActivity().getResources().getString(R.string.topUpAccount));
               } else {
                   if (mIsLinkedAccountSelected) {
                       //hide other user top up data
                       mAutoTopUpPayerInfoContainer.setVisibility(View.GONE);
                   } else {
                       //show payer info
                       mAutoTopUpPayerInfoContainer.setVisibility(View.VISIBLE);
                   }
               }

               mActiveAutoTopUpContainer.setVisibility(View.VISIBLE);
               mAutoTopUpBtn.setVisibility(View.GONE);

               // Returning after the first match keeps the fallback below from hiding the card.
               return;
           }
       }

       //this account doesn't have an active subscription
        //hide active auto top up
        mActiveAutoTopUpContainer.setVisibility(View.GONE);

        //if supported show auto top up
        if (mIsAutoTopUpEnabled) {
            mAutoTopUpBtn.setVisibility(View.VISIBLE);
        }
    }

    private void openConfirmDialog(String type) {
        // The dialog cannot be dismissed by back or outside touch and receives the dialog type and
        // the current subscription as arguments.
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putString("infoDialogType", type);
        args.putParcelable("recurringSubscription", mRecurringSubscription);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "infoDialog");
    }

    private void createLoadingIndicator() {

        // Non-cancelable so the user cannot dismiss it while requests run.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);

        mLoadingIndicator = builder.create();
    }

    private void showLoadingIndicator() {
        // The message view is looked up after show() because an AlertDialog installs its custom
        // view only when shown; the null check covers a layout without that id.
        mLoadingIndicator.show();

        TextView loadingMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        if (loadingMessage != null) {
            loadingMessage.setVisibility(View.GONE);
        }
    }

    private void hideLoadingIndicator() {
        // Dismissing a dialog that is not showing does nothing, so the several handlers that call
        // this may overlap.
        mLoadingIndicator.dismiss();
    }

    private void initProductPurchaseCartFactory() {

        // Zero when account data has not loaded yet; otherwise the main account's stored value,
        // which is used for both the user and the account stored value.
        double userStoredValue = 0d;
        if (mUserAccountData != null)  {
            userStoredValue = mUserAccountData.getStoredValue();
        }

        //initialize cart factory
        CartFactory.getInstance().initCartObject(PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment);

        CartFactory.getInstance().setUserStoredValue(userStoredValue);
        // The linked flag and linked data mark whose purchase this is; null is set for the main
        // account so an earlier linked selection does not stay in the singleton.
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccountSelected);
        CartFactory.getInstance().setAccountStoredValue(userStoredValue);

        if (mIsLinkedAccountSelected) {
            CartFactory.getInstance().setLinkedAccountData(mLinkedAccountUserData);
        } else {
            CartFactory.getInstance().setLinkedAccountData(null);
        }
    }

    private void initPenaltyFactory() {

        // Same set-up as initProductPurchaseCartFactory, but the cart is initialised as a penalty
        // payment.
        double userStoredValue = 0d;
        if (mUserAccountData != null)  {
            userStoredValue = mUserAccountData.getStoredValue();
        }

        //initialize cart factory
        CartFactory.getInstance().initCartObject(PaymentConstants.CART_OBJECT_TYPE.PenaltyPayment);

        CartFactory.getInstance().setUserStoredValue(userStoredValue);
        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccountSelected);
        CartFactory.getInstance().setAccountStoredValue(userStoredValue);

        if (mIsLinkedAccountSelected) {
            CartFactory.getInstance().setLinkedAccountData(mLinkedAccountUserData);
        } else {
            CartFactory.getInstance().setLinkedAccountData(null);
        }
    }

    private byte[] compressProfilePicture() {
        Bitmap image = null;
        // extract image if exists
        byte[] imageByte = requireActivity().getIntent().getByteArrayExtra("userProfileImage");
        // Bytes come from the host activity's "userProfileImage" extra, not from
        // mUserProfileImage; a missing extra or a failed decode returns null.
        if (imageByte != null) {
            image  =  Tools.decompressImage(imageByte);
        }

        if (image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encoded as PNG into a byte array that can travel as an intent extra.
            image.compress(Bitmap.CompressFormat.PNG, 50, stream);
            return stream.toByteArray();
        } else {
            return null;
        }
    }

    private void checkReadExternalStoragePermission() {
        // Asks only when the permission is not yet granted.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestReadExternalStoragePermission();
        }
    }

    private void requestReadExternalStoragePermission() {
        // The request code identifies this request in the permission result.
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
    }
}
