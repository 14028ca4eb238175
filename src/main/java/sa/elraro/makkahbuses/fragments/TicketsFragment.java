/*
 * Runs the tickets screen. Logged-out users see buy, login and create-account buttons; logged-in
 * users get their tickets through a chain of UserLoggedInNetworkUtil requests whose replies arrive
 * as EventBus events in the @Subscribe handlers. In that chain, onResume calls adjustContainers,
 * which asks for the profile image and then the linked-account permissions. With linked accounts,
 * a spinner is built once every account image reply is in, and its selection loads tickets;
 * without them, tickets load at once. Clicking an available ticket requests its QR payload, which
 * is drawn as an image or sent by NFC. Events reach the fragment only between onStart and onStop,
 * and mAccountNumber, mIsLinkedAccountSelected and mSelectedTicket carry state between handlers.
 */
package sa.elraro.makkahbuses.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BuyTicketAnonymousSetEmailActivity;
import sa.elraro.makkahbuses.activities.BuyTicketSelectRouteTypeActivity;
import sa.elraro.makkahbuses.activities.CreateAccountActivity;
import sa.elraro.makkahbuses.activities.LoginActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.UsedAndExpiredTicketsActivity;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.TicketAvailableAdapter;
import sa.elraro.makkahbuses.adapters.TicketValidatedAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.ActiveTicketsLoadEvent;
import sa.elraro.makkahbuses.eventbus.AvailableTicketsListClickEvent;
import sa.elraro.makkahbuses.eventbus.GetIncompleteTransactionsEvent;
import sa.elraro.makkahbuses.eventbus.NfcAlertDialogDismissEvent;
import sa.elraro.makkahbuses.eventbus.QRCodeLoadedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.utility.CircleCountDownView;
import sa.elraro.makkahbuses.utility.DeviceBrightnessManager;
import sa.elraro.makkahbuses.utility.NFCHelper;
import sa.elraro.makkahbuses.utility.ScreenshotDetectionDelegate;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.date.PaymentDateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

/**
 * Listens for clicks on the buttons wired in setupListeners, and takes screenshot reports from
 * ScreenshotDetectionDelegate while detection runs between onStart and onStop.
 */
public class TicketsFragment extends Fragment implements View.OnClickListener, ScreenshotDetectionDelegate.ScreenshotDetectionListener
{
    /**
     * Request code passed with the storage permission request in
     * requestReadExternalStoragePermission.
     */
    private final static int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 3009;

    /**
     * Permission entries from the granted-access reply; its size sets how many linked-account
     * image replies must arrive before the spinner is built.
     */
    private ArrayList<LinkedAccountUserDataResponse>    mLinkedAccountsList;
    /**
     * Spinner rows: index 0 is the logged-in user and index i+1 is linked account i. Image replies
     * are stored by that index, and the list is passed to UsedAndExpiredTicketsActivity. It is
     * only created when the user has linked accounts.
     */
    private ArrayList<LinkedAccountSpinnerData>         mLinkedAccountSpinnerDataList;
    /**
     * Row of the linked account last selected in the spinner; initTicketCartFactory reads it only
     * while mIsLinkedAccountSelected is true.
     */
    private LinkedAccountSpinnerData                    mLinkedAccountUserData;
    private Spinner                                     mLinkedAccountsSelector;
    private TextView                                    mTicketsLinkAccountNotAuthorizedInfoTv;
    private LinearLayout                                mTicketNoAvailableContainer;
    private LinearLayout                                mTicketAvailableContainer;
    private NestedScrollView                            mTicketsScrollContainer;
    private LinearLayout                                mTicketsContainer;
    private LinearLayout                                mAnonymousTicketContainer;
    private LinearLayout                                mTicketQrCodeContainer;
    private LinearLayout                                mTicketQrCodeExpirationContainer;
    private CircleCountDownView                         mCircleCountDownView;
    private TextView                                    mExpirationTimeUnitLabel;
    private ImageView                                   mTicketQrCodeIv;
    private ImageView                                   mTicketTypeIconQrCode;
    private TextView                                    mTicketQrCodeTitleTv;
    private TextView                                    mTicketQrCodeInfoTv;
    private TextView                                    mTicketQrCodeRiderTypeTv;
    private TextView                                    mTicketGeneralQrCodePassengerNumTv;
    private TextView                                    mTicketIntercityQrCodePassengerNumTv;
    private ImageView                                   mTicketQrCodeCloseBtn;
    private ImageView                                   mTicketQrCodeMoreInfoBtn;
    private LinearLayout                                mTicketQrCodeMoreInfoContainer;
    private TextView                                    mTicketQrCodeNumber;
    private TextView                                    mTicketQrCodeBoughtDate;
    private TextView                                    mTicketQrCodeValidDate;
    private TextView                                    mTicketQrCodeActivatedOnDate;
    private LinearLayout                                mBuyAnonymousTicketBtn;
    private LinearLayout                                mLoginBtn;
    private LinearLayout                                mCreateAccountBtn;
    private RecyclerView                                mTicketsAvailableListRv;
    private LinearLayout                                mTicketsValidatedContainer;
    private RecyclerView                                mTicketsValidatedListRv;
    private LinearLayout                                mBuyTicketBtn;
    private LinearLayout                                mUsedAndExpiredTicketsBtn;
    private LinearLayout                                mUsedAndExpiredTicketsBtnContainer;
    private LinearLayout                                mTicketQrCodeStationInfoContainer;
    private ImageView                                   mTicketQrCodeStartStationIcon;
    private TextView                                    mTicketQrCodeStartStationName;
    private ImageView                                   mTicketQrCodeEndStationIcon;
    private TextView                                    mTicketQrCodeEndStationName;
    private ImageView                                   mTicketQrCodeReturnTypeIcon;
    /**
     * Logged-in user's profile image, used for the first spinner row; set to null when no image id
     * is stored.
     */
    private Bitmap                                      mUserProfileImage;
    /**
     * Loading dialog; showLoadingIndicator builds a new one only when none is showing, and
     * hideLoadingIndicator dismisses the latest one.
     */
    private AlertDialog                                 mLoadingIndicator;
    private SharedPreferences                           mSharedPref;
    private DateHelper                                  dateHelper;
    private PaymentDateHelper                           paymentDateHelper;
    /**
     * Start of the date window from PaymentDateHelper, sent as epoch milliseconds with every
     * incomplete-transactions query.
     */
    private Date                                        from;
    /**
     * End of that same window, fixed once per view creation.
     */
    private Date                                        to;
    /**
     * Ticket of the last clicked list item; displayQrCode and the QR/NFC switch read its status.
     */
    private Ticket                                      mSelectedTicket;
    private String                                      mTicketQrCodeTitle;
    private String                                      mTicketQrCodeRiderType;
    private AccountDataResponse                         mUserAccountData;
    /**
     * True while a linked account is selected in the spinner; passed to both list adapters and to
     * the cart.
     */
    private boolean                                     mIsLinkedAccountSelected;
    /**
     * Account whose data is requested. adjustContainers fills it from shared preferences, and each
     * spinner selection replaces it.
     */
    private String                                      mAccountNumber;
    /**
     * True when the clicked item was luggage rather than a ticket; displayQrCode then shows the
     * bag icon.
     */
    private boolean                                     mIsLuggageSelected;
    /**
     * Number of linked-account image replies expected.
     */
    private int                                         imageToDownloadNum;
    /**
     * Number of those replies received so far; the spinner is built when it equals
     * imageToDownloadNum.
     */
    private int                                         imagesDownloadedCounter;
    private ScreenshotDetectionDelegate                 screenshotDetectionDelegate;
    /**
     * Set while the screenshot popup is open, so further captures do not stack popups; the popup's
     * dismiss button clears it.
     */
    private boolean                                     isScreenshotDetected = false;
    private NFCHelper                                   nfcHelper;
    private RadioGroup                                  nfcQrSwitch;
    private ImageView                                   mTicketNFCIconImage;
    /**
     * Last incomplete-transactions reply that held at least one transaction.
     */
    private UserPaymentsResponse                        pendingTransactions;
    private ConstraintLayout                            incompleteTransactionContainer;
    private TextView                                    numberOfIncompleteTransactions;
    /**
     * Timer driving the circular expiry counter. Each setup cancels the previous timer first, so
     * only one runs at a time.
     */
    private CountDownTimer                              mExpirationCountDownTimer;

    /**
     * Registered while the fragment is constructed, because the Activity Result API needs
     * registration before the fragment is started. The launcher is handed to NFCHelper, and
     * whatever result returns, the callback moves the switch back to QR.
     */
    ActivityResultLauncher<Intent> turnOnNFCResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result ->
            {
                //on return from the NFC settings screen we switch back to QR code
                nfcQrSwitch.check(R.id.qrButton);

            });
    /**
     * Payload of the last loaded QR code, handed to NFCHelper.initNFC when NFC mode is chosen;
     * null until a QR code has loaded.
     */
    private String selectedTicketQRString;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState )
    {
        View rootView = inflater.inflate( R.layout.fragment_tickets, container, false );
        // The helpers need the host activity, so they are built here rather than in field
        // initializers.
        dateHelper = new DateHelper(requireActivity());
        paymentDateHelper = new PaymentDateHelper();
        // The delegate reports captures back to this fragment through onScreenCaptured or
        // onScreenCapturedWithDeniedPermission.
        screenshotDetectionDelegate = new ScreenshotDetectionDelegate(requireActivity(), this);
        // The NFC helper receives the launcher whose result callback resets the switch to QR.
        nfcHelper = new NFCHelper(requireActivity(), turnOnNFCResultLauncher);

        // The date window is taken once here and reused by every getIncompleteTransaction call
        // while this view exists.
        from = paymentDateHelper.getFromDate();
        to = paymentDateHelper.getToDate();

        // Views and listeners must exist before onResume and the event handlers touch them.
        setupUI(rootView);
        // Storage permission is requested on each view creation while it is not granted;
        // screenshot detection otherwise ends in onScreenCapturedWithDeniedPermission.
        checkReadExternalStoragePermission();

        return rootView;
    }

    @Override
    public void onClick( View view )
    {
        // One handler serves every button registered in setupListeners; it picks the branch by
        // view id.
        int viewId = view.getId();

        if( viewId == R.id.ticket_anonymous_buy_btn )
        {
            // The cart is set up before the purchase screen opens, so it starts with the ticket
            // payment type and the current login and account state.
            initTicketCartFactory();
            Intent buyAnonymousTicketIntent = new Intent( requireContext(), BuyTicketAnonymousSetEmailActivity.class );
            startActivity( buyAnonymousTicketIntent );
        }
        else if( viewId == R.id.ticket_anonymous_login_btn )
        {
            // On return, onResume calls adjustContainers, which rereads the login flag and
            // switches containers.
            Intent loginActivityIntent = new Intent( getActivity(), LoginActivity.class );
            startActivity( loginActivityIntent );
        }
        else if( viewId == R.id.ticket_anonymous_create_account_btn )
        {
            Intent registrationActivityIntent = new Intent( getActivity(), CreateAccountActivity.class );
            startActivity( registrationActivityIntent );
        }
        else if( viewId == R.id.ticket_buy_btn )
        {
            // Same cart setup as the anonymous path; when a linked account is selected, the cart
            // gets that account's data and stored value.
            initTicketCartFactory();
            Intent intent = new Intent( requireContext(), BuyTicketSelectRouteTypeActivity.class );

            startActivity( intent );
        }
        else if( viewId == R.id.ticket_used_and_expired_btn )
        {
            Intent intent = new Intent( getActivity(), UsedAndExpiredTicketsActivity.class );
            // Passes the spinner rows so the next screen can offer the same accounts; the value is
            // null when no linked accounts were loaded.
            intent.putParcelableArrayListExtra( "LinkedAccountSpinnerData", mLinkedAccountSpinnerDataList );
            startActivity( intent );
        }
        else if( viewId == R.id.ticket_qr_code_close_btn )
        {
            // The switch goes back to QR first, and its listener stops the NFC service and
            // restores the image. Then brightness is restored, the expiry countdown is stopped and
            // the overlay is hidden.
            nfcQrSwitch.check(R.id.qrButton);
            DeviceBrightnessManager.getInstance().setMaxDeviceBrightness( getActivity(), false );
            cancelExpirationCountDownTimer();
            mTicketQrCodeContainer.setVisibility( View.GONE );
        }
        else if( viewId == R.id.tickets_qrcode_more_info_btn )
        {
            // Toggles the details panel on its current visibility, and the arrow icon follows the
            // new state.
            if( mTicketQrCodeMoreInfoContainer.getVisibility() == View.GONE )
            {
                // Create more info expand transition
                TransitionManager.beginDelayedTransition( mTicketQrCodeMoreInfoContainer, new AutoTransition() );
                mTicketQrCodeMoreInfoContainer.setVisibility( View.VISIBLE );
                mTicketQrCodeMoreInfoBtn.setImageResource( R.drawable.rtl_collapse_info_arrow );
            }
            else
            {
                // Create more info collapse transition
                TransitionManager.beginDelayedTransition( mTicketQrCodeMoreInfoContainer, new AutoTransition() );
                mTicketQrCodeMoreInfoContainer.setVisibility( View.GONE );
                mTicketQrCodeMoreInfoBtn.setImageResource( R.drawable.rtl_menu_general_info_icon );
            }
        }
    }

    @Override
    public void onScreenCaptured( String path )
    {
        // Once the popup is showing, later captures are ignored until it is dismissed.
        if(!isScreenshotDetected) {
            Rect rect = new Rect();
            mTicketsScrollContainer.getHitRect(rect);

            // getLocalVisibleRect returns true only when some part of the QR image is on screen,
            // so captures taken while the overlay is hidden or scrolled away show no popup.
            if (mTicketQrCodeIv.getLocalVisibleRect(rect)) {
                Log.d("***********", "SCREENSHOT");
                showScreenshotInfo();
                isScreenshotDetected = true;
            }
        }
    }

    @Override
    public void onScreenCapturedWithDeniedPermission()
    {
        // Shown when a capture is detected but the storage permission is missing.
        Toast.makeText( requireActivity(),
                "Please grant read external storage permission for screenshot detection", Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop stopped the NFC service; while NFC is still the chosen mode it starts again.
        if (nfcQrSwitch.getCheckedRadioButtonId() == R.id.nfcButton)
            nfcHelper.initNFC(selectedTicketQRString);
        // Runs the whole loading chain again on every resume, so returning from login or a
        // purchase refreshes containers, accounts and tickets.
        adjustContainers();
        // Logs a screen-view analytics event each time the screen resumes.
        FirebaseAnalyticsService.getInstance(requireActivity()).logEvent("Tickets – Active");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Detection runs only while the fragment is started; onStop stops it.
        screenshotDetectionDelegate.startScreenshotDetection();
        // Registered here and unregistered in onStop, so network replies that arrive while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        screenshotDetectionDelegate.stopScreenshotDetection();
        // QR display raises brightness to the maximum; it is restored here so it does not stay
        // raised once the screen is stopped.
        DeviceBrightnessManager.getInstance().setMaxDeviceBrightness( getActivity(), false );
        EventBus.getDefault().unregister( this );
        // NFC is stopped on every stop; onResume restarts it only if NFC is still the chosen mode.
        nfcHelper.stopNFCService();
    }

    @Override
    public void onDestroyView()
    {
        // The timer's ticks draw into mCircleCountDownView, so it is cancelled before the view
        // hierarchy is torn down.
        cancelExpirationCountDownTimer();
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(GetIncompleteTransactionsEvent event) {
        // On failure only a toast is shown, and the badge keeps its previous visibility.
        if(event.isSuccessful()) {
            // The badge appears only for a non-null reply with at least one transaction; for
            // example, three pending transactions show "3".
            if((event.getUserPaymentsResponse() != null) &&
                    (event.getUserPaymentsResponse().getPaymentTransactionList().size() > 0)) {
                pendingTransactions = event.getUserPaymentsResponse();
                incompleteTransactionContainer.setVisibility( View.VISIBLE );
                numberOfIncompleteTransactions.setText(String.valueOf(pendingTransactions.getPaymentTransactionList().size()));
            }
            else
                incompleteTransactionContainer.setVisibility( View.GONE );

        } else {
            Toast.makeText(requireActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logged in user Events
     */
    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event){
        // Account data is kept for initTicketCartFactory, which copies its stored value into the
        // cart.
        if(event.isSuccessful()) {
            if (event.getAccountData() != null) {
                mUserAccountData = event.getAccountData();
            }
            else {
                // A successful reply without account data leaves the previous mUserAccountData in
                // place.
                Toast.makeText(requireActivity(), "User account data is missing", Toast.LENGTH_SHORT).show();
            }
        }
        else
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getMessage());
    }

    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event){
       // The image may be null; either way the chain continues to the linked-account permissions,
       // matching the no-image branch in adjustContainers.
       mUserProfileImage = event.getUserProfileImage();
       UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountGrantedAccessInfo(mAccountNumber);
    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event){
        // Reset on every reply, so a failed reply leaves an empty list rather than the previous
        // one.
        mLinkedAccountsList = new ArrayList<>();
        if(event.isSuccessful()) {
           mLinkedAccountsList = event.getAccountGrantedAccessInfoResponse().getPermissions();
           // With linked accounts, tickets load only after the spinner is built and reports a
           // selection. With none, the user's own tickets and pending transactions are requested
           // at once, and the loading dialog stays up until the tickets reply.
           if(mLinkedAccountsList.size() != 0){
               createDataForLinkedAccountSpinner();
           }
           else{
               getUserActiveTickets();
               getIncompleteTransaction();
           }
        }
        else {
            // No ticket request follows a failure, so the loading dialog is closed here.
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onActiveTicketsLoadEvent(ActiveTicketsLoadEvent event){
        // The dialog opened by getUserActiveTickets is closed on success and on failure alike.
        hideLoadingIndicator();
        if(event.isSuccessful())
        {
            ArrayList<Ticket> ticketsList = event.getTicketsList();
            // An empty reply hides the ticket lists and shows the no-tickets container.
            if(ticketsList.size() > 0)
            {
                ArrayList<Ticket>   availableTicketsTemp = new ArrayList<>();
                ArrayList<Ticket>   validatedTicketsTemp = new ArrayList<>();
                TicketAvailableAdapter ticketAvailableAdapter;
                // Sorting List, newest purchase first
                Collections.sort(ticketsList, (ticket1, ticket2) ->
                        ticket2.getPurchaseDate().compareTo(ticket1.getPurchaseDate()));
                mTicketAvailableContainer.setVisibility( View.VISIBLE );
                mTicketNoAvailableContainer.setVisibility( View.GONE );

                // Splits by status, ignoring case: "active" goes to the available list and
                // "consumed" to the recently-validated list. Tickets with any other status are
                // left out of both.
                for( int i = 0; i < ticketsList.size(); i++ ) {
                    Ticket ticket = ticketsList.get(i);
                    if( ticket.getTicketStatus().equalsIgnoreCase( "active" ) )
                    {
                        availableTicketsTemp.add( ticket );
                    }
                    else if( ticket.getTicketStatus().equalsIgnoreCase( "consumed" ) )
                    {
                        validatedTicketsTemp.add( ticket );
                    }
                }

                // The recently-validated section appears only when at least one consumed ticket
                // exists.
                if( validatedTicketsTemp.size() != 0 )
                {
                    mTicketsValidatedContainer.setVisibility( View.VISIBLE );
                    TicketValidatedAdapter ticketValidatedAdapter = new TicketValidatedAdapter( getActivity(), validatedTicketsTemp,
                            mIsLinkedAccountSelected );
                    mTicketsValidatedListRv.setAdapter( ticketValidatedAdapter );
                }
                else
                {
                    mTicketsValidatedContainer.setVisibility( View.GONE );
                }


                // A new adapter is set on each reply, carrying the linked-account flag for the
                // selected account.
                ticketAvailableAdapter = new TicketAvailableAdapter( getActivity(), availableTicketsTemp,
                        mIsLinkedAccountSelected );
                mTicketsAvailableListRv.setAdapter( ticketAvailableAdapter );
                // Scrolls back to the top so the newest purchases are in view.
                mTicketsScrollContainer.scrollTo( 0, 0 );
            }
            else
            {
                mTicketAvailableContainer.setVisibility( View.GONE );
                mTicketNoAvailableContainer.setVisibility( View.VISIBLE );
            }

        }
        else
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getMessage() );


    }

    @Subscribe
    public void onAvailableTicketsListClickEvent(AvailableTicketsListClickEvent event){

        // Switching to QR first stops any NFC service still carrying the previous ticket's payload
        // before a new code is requested; RadioGroup fires no change if QR is already checked.
        nfcQrSwitch.check(R.id.qrButton);

        String ticketNumber;
        String ticketPurchaseDate;

        // A ticket is clicked, otherwise a luggage item
        if( event.getItemType().equalsIgnoreCase( "ticket" ) )
        {
            // For a ticket, the QR request uses the ticket's own number and purchase date.
            mIsLuggageSelected = false;
            mSelectedTicket = event.getTicket();
            mTicketQrCodeTitle = event.getTicketQrCodeTitle();
            mTicketQrCodeRiderType = mSelectedTicket.getRiderTypeName();
            ticketNumber = mSelectedTicket.getTicketNumber();
            ticketPurchaseDate = mSelectedTicket.getPurchaseDate();
        }
        else
        {
            // For luggage, the title, rider type and selected ticket still come from the parent
            // ticket, but the QR request uses the product's issued number and purchase date.
            mIsLuggageSelected = true;
            mSelectedTicket = event.getTicket();
            mTicketQrCodeTitle = event.getTicketQrCodeTitle();
            mTicketQrCodeRiderType = mSelectedTicket.getRiderTypeName();
            ticketNumber = event.getTicketProduct().getFareItemIssuedNumber();
            ticketPurchaseDate = event.getTicketProduct().getPurchaseDate();
        }

        // The QR request is made for the account currently in mAccountNumber; the reply arrives in
        // onQRCodeLoadedEvent, which closes this dialog.
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance( requireActivity() ).generateQRCode( mAccountNumber, ticketNumber,
                ticketPurchaseDate );
    }

    @Subscribe
    public void onQRCodeLoadedEvent(QRCodeLoadedEvent event){
        if( event.isSuccessful() )
        {
            // Brightness stays at maximum while the code is shown; closing the overlay or onStop
            // restores it.
            DeviceBrightnessManager.getInstance().setMaxDeviceBrightness( getActivity(), true );
            displayQrCode( event.getQrCodeData() );
            // The payload is kept so NFC mode can send the same data as the QR image.
            selectedTicketQRString = event.getQrCodeData();

        }
        else
        {
            Tools.handleUnsuccessfulResponse( getActivity(), event.getErrorCode(), event.getMessage() );
        }

        // Runs for success and failure alike, closing the dialog opened in
        // onAvailableTicketsListClickEvent.
        hideLoadingIndicator();
    }

    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event){
        // Every reply counts, including those with no image, so the total can reach
        // imageToDownloadNum.
        imagesDownloadedCounter ++;

        if( event.getUserProfileImage() != null ) {
            // The position is the spinner index sent with the request, so linked-account images
            // land at indexes 1 to n and never overwrite the user's row at 0.
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(
                    Tools.compressImage(event.getUserProfileImage()));
        }
        else {
            mLinkedAccountSpinnerDataList.get( event.getListPosition() ).setUserImage( null );
        }

        // The spinner is built once, on the last reply; for example, with two linked accounts it
        // is built when the second reply arrives, in whatever order the replies come.
        if( imageToDownloadNum == imagesDownloadedCounter ) {
            setupLinkedAccountSpinner();
        }
    }

    @Subscribe
    public void onNfcOfEvent(NfcAlertDialogDismissEvent event){
        //User has tapped dismiss on nfc off dialog
        //set switch selection to QR code
        nfcQrSwitch.check(R.id.qrButton);
    }


    /**
     * Linked account, logged in user data handler
     */
    private void createDataForLinkedAccountSpinner(){
        // Add logged user image and name in linked account spinner list
        mLinkedAccountSpinnerDataList = new ArrayList<>();
        mLinkedAccountSpinnerDataList.add(
                Tools.getUserAccountDataForLinkedAccountSelector(requireActivity(), mUserProfileImage));

        // One reply is expected per linked account, and the counter is reset so a new chain starts
        // from zero.
        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;

        // Add linked account user data in same spinner
        for(int i = 0 ; i < mLinkedAccountsList.size() ; i++){

            // The list size before adding equals i+1, because index 0 already holds the logged-in
            // user; the image reply uses this index.
            int itemPosition = mLinkedAccountSpinnerDataList.size();
            LinkedAccountUserDataResponse linkedAccountUser = mLinkedAccountsList.get(i);

            // The row is built from the permission entry and its nested account type, rider type
            // and permission fields.
            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData(
                    linkedAccountUser.getId(),
                    linkedAccountUser.getAccountNumber(),
                    linkedAccountUser.getAfcShortId(),
                    linkedAccountUser.getFullName(),
                    linkedAccountUser.getAccountType().getRiderType().getName(),
                    linkedAccountUser.getAccountType().getRiderType().getRiderTypeId(),
                    linkedAccountUser.getStoredValue(),
                    linkedAccountUser.getAccountType().getRiderType().isEwallet(),
                    linkedAccountUser.getPermission().getLevel()));

            // A request is sent for every linked account, with an empty id when it has none, so
            // the number of replies matches imageToDownloadNum.
            if(linkedAccountUser.getProfileImageOid()!= null)
                UserLoggedInNetworkUtil.getInstance( requireActivity() )
                        .getListOfUserProfileImage(linkedAccountUser.getProfileImageOid(), itemPosition);
            else
                UserLoggedInNetworkUtil.getInstance( requireActivity() ).getListOfUserProfileImage("", itemPosition);

        }
    }

    private void setupLinkedAccountSpinner(){

        // Debug logging of both list sizes.
        Log.d("TicketLinkAccountTest", "mLinkedAccountsList.size()" +mLinkedAccountsList.size());
        Log.d("TicketLinkAccountTest", "mLinkedAccountSpinnerDataList.size()" +mLinkedAccountSpinnerDataList.size());
        // logged in user first, followed by the linked accounts
        final LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(requireActivity(),
               R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);
        // Android spinners report their initial selection to the listener, so position 0 leads to
        // loading the logged-in user's tickets without a user tap.
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);
        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                //since we are selecting a new account
                //stop any active nfc service
                nfcHelper.stopNFCService();

                LinkedAccountSpinnerData data = linkedAccountsSpinnerAdapter.getItem(i);

                // Index 0 is always the logged-in user; the linked-account flag is cleared and
                // that user's tickets and pending transactions are requested.
                if( i == 0)  { // User is clicking on own account name
                    mTicketsLinkAccountNotAuthorizedInfoTv.setVisibility( View.GONE );
                    mTicketQrCodeContainer.setVisibility( View.GONE );
                    mUsedAndExpiredTicketsBtnContainer.setVisibility( View.VISIBLE );

                    mIsLinkedAccountSelected = false;
                    mAccountNumber = data.getAccountNumber();
                    getUserActiveTickets();
                    getIncompleteTransaction();

                }
                else if( data.getPermissionLevel() == 1 ) { // User is clicking on non-authorized linked account
                    mTicketsLinkAccountNotAuthorizedInfoTv.setVisibility( View.VISIBLE );
                    mTicketNoAvailableContainer.setVisibility( View.GONE );
                    mTicketAvailableContainer.setVisibility( View.GONE );
                    mTicketQrCodeContainer.setVisibility( View.GONE );
                    mUsedAndExpiredTicketsBtnContainer.setVisibility( View.GONE );

                    mIsLinkedAccountSelected = true;
                    mAccountNumber = data.getAccountNumber();
                    mLinkedAccountUserData = data;
                }
                else { // User is clicking on authorized linked account
                    mTicketsLinkAccountNotAuthorizedInfoTv.setVisibility( View.GONE );
                    mTicketQrCodeContainer.setVisibility( View.GONE );
                    mUsedAndExpiredTicketsBtnContainer.setVisibility( View.VISIBLE );
                    mIsLinkedAccountSelected = true;
                    mAccountNumber = data.getAccountNumber();
                    mLinkedAccountUserData = data;
                    getUserActiveTickets();
                    getIncompleteTransaction();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * displayQrCode helper function for creating tickets qr code view
     */
    private void displayQrCode(String qrCodeData){
        // Any exception shows an error toast and hides the overlay; examples are a non-numeric
        // date string failing Long.parseLong, or a bad route colour failing Color.parseColor.
        try
        {
            // QRGEncoder takes the payload, no extra bundle, the text type and a dimension of
            // 1000.
            QRGEncoder qrgEncoder = new QRGEncoder(qrCodeData, null, "TEXT_TYPE",
                    1000 );
            // The colours are swapped, so modules are drawn white and the background black.
            qrgEncoder.setColorBlack(Color.WHITE);
            qrgEncoder.setColorWhite(Color.BLACK);

            // A consumed ticket gets the validated background, a matching module colour, the
            // recently-validated message and the expiry countdown.
            if( mSelectedTicket.getTicketStatus().equals("consumed") )
            {
                qrgEncoder.setColorBlack( ResourcesCompat.getColor( getResources(), R.color.tickets_validated_background,
                        null ) );
                mTicketQrCodeContainer.setBackgroundResource( R.color.tickets_validated_background );
                mTicketQrCodeInfoTv.setText(getResources().getString(R.string.tickets_qrcode_recently_validated_info));
                mTicketQrCodeExpirationContainer.setVisibility( View.VISIBLE );
                // The countdown is started only for consumed tickets, because it reads the
                // validation date.
                setupTicketQrCodeExpirationCountDownTimer( mSelectedTicket );
            }
            else
            {
                // A view reused from a consumed ticket is reset to a white background and the
                // plain info text, with no countdown container.
                mTicketQrCodeContainer.setBackgroundResource( R.color.textColorWhite );
                mTicketQrCodeInfoTv.setText(getResources().getString(R.string.tickets_qrcode_info));
                mTicketQrCodeExpirationContainer.setVisibility(View.GONE);
            }

            // Show/Hide general passenger info
            if( mSelectedTicket.isGroupTicket() )
            {
                // For example, a group ticket with 4 passengers shows "4 passengers".
                String passengerText = mSelectedTicket.getNumberOfPassengers() + " passengers";
                mTicketGeneralQrCodePassengerNumTv.setText( passengerText );
                mTicketGeneralQrCodePassengerNumTv.setVisibility( View.VISIBLE );
            }
            else
            {
                mTicketGeneralQrCodePassengerNumTv.setVisibility( View.GONE );
            }

            // Show/Hide stations info & set type icon
            switch ( mSelectedTicket.getRouteTypeId() )
            {
                // In each branch, luggage shows the bag icon; otherwise the group or single icon
                // for the route type is shown.
                case 200: // airport express
                    if( mIsLuggageSelected )
                    {
                        mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_bag_grey );
                    }
                    else
                    {
                        if( mSelectedTicket.isGroupTicket() )
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_airport_express_group );
                        }
                        else
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_airport_express );
                        }

                    }
                    // The intercity branch may have tinted the shared icon view for an earlier
                    // ticket, so this hides the station panel and clears the tint.
                    removeQrCodeStationInfoContainer();
                    break;

                // Both ids share the intercity branch, the only one that shows boarding and
                // alighting stations.
                case 800: // intercity
                case 900:
                    if( mIsLuggageSelected )
                    {
                        mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_bag_grey );
                    }
                    else
                    {
                        if( mSelectedTicket.isGroupTicket() )
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_intercity_group );
                        }
                        else
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_intercity );
                        }

                    }
                    setupQrCodeStationInfoContainer();
                    break;

                // Any other route id is treated as a general ticket.
                default: // general
                    if( mIsLuggageSelected )
                    {
                        mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_bag_grey );
                    }
                    else
                    {
                        if( mSelectedTicket.isGroupTicket() )
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_general_group );
                        }
                        else
                        {
                            mTicketTypeIconQrCode.setImageResource( R.drawable.rtl_ticket_type_general_filled );
                        }

                    }
                    removeQrCodeStationInfoContainer();
                    break;
            }

            // The bitmap is generated only after the colours are chosen, so the consumed colour
            // takes effect.
            Bitmap bitmap = qrgEncoder.getBitmap();
            mTicketQrCodeIv.setImageBitmap(bitmap);
            mTicketQrCodeTitleTv.setText(mTicketQrCodeTitle);
            mTicketQrCodeRiderTypeTv.setText(mTicketQrCodeRiderType);
            mTicketQrCodeNumber.setText(mSelectedTicket.getTicketNumber());
            // Dates arrive as epoch-millisecond strings and are formatted through DateHelper.
            mTicketQrCodeBoughtDate.setText(dateHelper.getDate(Long.parseLong(mSelectedTicket.getPurchaseDate()),
                    "dd/MM/yyyy  HH:mm:ss"));
            mTicketQrCodeValidDate.setText(dateHelper.getDate(Long.parseLong(mSelectedTicket.getExpireDate()),
                    "dd/MM/yyyy  HH:mm:ss"));

            // If the ticket is consumed we show the validation date
            if( mSelectedTicket.getTicketStatus().equalsIgnoreCase( "consumed" ) &&
                    mSelectedTicket.getValidationDate() != null)
            {
                mTicketQrCodeActivatedOnDate.setText( dateHelper.getDate(
                        Long.parseLong( mSelectedTicket.getValidationDate() ),
                        "dd/MM/yyyy  HH:mm:ss" ) );
            }
            else
            {
                mTicketQrCodeActivatedOnDate.setText( "" );
            }

            // The overlay is shown only after every field is filled, and the scroll is reset to
            // the top.
            mTicketQrCodeContainer.setVisibility( View.VISIBLE );
            mTicketsScrollContainer.scrollTo( 0, 0 );

        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.ticket_qr_code_error), Toast.LENGTH_LONG).show();
            mTicketQrCodeContainer.setVisibility( View.GONE );
        }
    }

    private void setupTicketQrCodeExpirationCountDownTimer(Ticket validatedTicket){
        // Cancels any earlier timer so two counters never draw into the same view.
        cancelExpirationCountDownTimer();
        // Debug logging; the dates below are shown in GMT.
        Log.d("TicketExpireTest", "==========================================================");
        Log.d("TicketExpireTest", "Ticket type: " + validatedTicket.getTicketType());
        Log.d("TicketExpireTest", "Purchase time: " + validatedTicket.getPurchaseDate());
        Log.d("TicketExpireTest", "Expire time: " + validatedTicket.getExpireDate());
        Log.d("TicketExpireTest", "Current time: " + System.currentTimeMillis());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "dd/MM/yy HH:mm",
                Locale.ENGLISH );
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Log.d("TicketExpireTest", "Purchase date: " + simpleDateFormat.format(new Date( Long.parseLong( validatedTicket.getPurchaseDate() ))));
        Log.d("TicketExpireTest", "Expire date: " + simpleDateFormat.format(new Date( Long.parseLong( validatedTicket.getExpireDate() ))));
        Log.d("TicketExpireTest", "Current date: " + simpleDateFormat.format(new Date( System.currentTimeMillis() )));


        // Calculate the milliseconds difference between ticket expire time & validation time
        long ticketValidMillis = Long.parseLong( validatedTicket.getExpireDate() ) -
                Long.parseLong(validatedTicket.getValidationDate() );

        // Convert that milliseconds to whole hours
        int ticketValidHours =(int) TimeUnit.MILLISECONDS.toHours(ticketValidMillis);
        Log.d("TicketExpireTest", "ticketValidMillis: " + ticketValidMillis);
        Log.d("TicketExpireTest", "ticketValidHours: " + ticketValidHours);

        // Calculate the milliseconds difference between current time & ticket expire time
        long timeDiffMillis = Long.parseLong( validatedTicket.getExpireDate() ) -
                System.currentTimeMillis();
        Log.d("TicketExpireTest", "timeDiffMillis: " + timeDiffMillis);

        // Convert that milliseconds to whole hours
        int hoursDiff =(int) TimeUnit.MILLISECONDS.toHours(timeDiffMillis);
        Log.d("TicketExpireTest", "hoursDiff: " + hoursDiff);

        // Integer division truncates; for example, 50 remaining hours give daysDiff 2.
        int daysDiff = hoursDiff / 24;
        int ticketValiDays = ticketValidHours / 24;
        // Picks the unit. More than one whole day left uses days (50 hours goes here); otherwise
        // more than two hours uses hours (30 hours goes here, with hoursDiff 30); otherwise
        // minutes (2 hours 59 minutes gives hoursDiff 2 and goes here).
        if( daysDiff > 1 )
        {
            setupDaysCounter( ticketValidMillis, ticketValiDays, daysDiff );
        }
        else
        {
            if( hoursDiff > 2 )
            {
                setupHoursCounter( ticketValidMillis, ticketValidHours, hoursDiff );
            }
            else
            {
                setupMinutesCounter( ticketValidMillis, timeDiffMillis );
            }
        }
    }

    private void setupDaysCounter(long ticketValidMillis, final int ticketValiDays,
                                 final int daysDiff) {
        // Progress starts at the days already used; for example, a 7-day ticket with 3 days left
        // starts at 4 of 7. It is a one-element array so the timer's callbacks can change it.
        final int[] hourCounterProgress = {ticketValiDays - daysDiff};

        // Runs for the whole remaining days, ticking once a day; each tick draws the current value
        // and then adds one.
        mExpirationCountDownTimer = new CountDownTimer( TimeUnit.DAYS.toMillis( daysDiff ), TimeUnit.DAYS.toMillis( 1 ) ) {
            public void onTick(long millisUntilFinished) {
                mCircleCountDownView.setProgress(hourCounterProgress[0], ticketValiDays );
                hourCounterProgress[0]++;
            }

            // On finish, the last value is drawn.
            public void onFinish() {
                mCircleCountDownView.setProgress(hourCounterProgress[0], ticketValiDays );
            }
        }.start();
        // Chooses the singular or plural day label.
        if( daysDiff == 1)
            mExpirationTimeUnitLabel.setText( requireContext().getResources()
                    .getString(R.string.tickets_validated_day_label));
        else
            mExpirationTimeUnitLabel.setText( requireContext().getResources()
                    .getString(R.string.tickets_validated_days_label));
    }

    private void setupHoursCounter(long ticketValidMillis, final int ticketValidHours,
                                   final int hoursDiff) {
        // Same scheme in hours; for example, a 24-hour ticket with 10 hours left starts at 14 of
        // 24.
        final int[] hourCounterProgress = {ticketValidHours - hoursDiff};

        // 3,600,000 ms is one hour, so the counter moves one step per hour.
        mExpirationCountDownTimer = new CountDownTimer( TimeUnit.HOURS.toMillis( hoursDiff ), 3600000 ) {
            public void onTick(long millisUntilFinished) {
                mCircleCountDownView.setProgress(hourCounterProgress[0], ticketValidHours );
                hourCounterProgress[0]++;
            }

            public void onFinish() {
                mCircleCountDownView.setProgress(hourCounterProgress[0], ticketValidHours );
            }
        }.start();
        if( hoursDiff == 1)
            mExpirationTimeUnitLabel.setText( getResources().getString(R.string.tickets_validated_hour_label));
        else
            mExpirationTimeUnitLabel.setText( getResources().getString(R.string.tickets_validated_hours_label));
    }

    private void setupMinutesCounter(long ticketValidMillis, long timeDiffMillis ) {
        final int[] counterProgress = new int[1];
        // Minutes are compared with minutes; for example, a 120-minute validity with 45 minutes
        // left starts the counter at 75 of 120.
        final int ticketValidMinutes = (int)TimeUnit.MILLISECONDS.toMinutes( ticketValidMillis );
        counterProgress[0] = ticketValidMinutes
                - (int)TimeUnit.MILLISECONDS.toMinutes( timeDiffMillis );
        // This timer runs for the exact remaining milliseconds, not a whole number of units,
        // ticking each minute.
        mExpirationCountDownTimer = new CountDownTimer( timeDiffMillis, 60000 ) {

            public void onTick(long millisUntilFinished) {
                mCircleCountDownView.setProgress( counterProgress[0], ticketValidMinutes );
                counterProgress[0]++;
            }

            public void onFinish() {
                mCircleCountDownView.setProgress( counterProgress[0], ticketValidMinutes );
            }
        }.start();

        // The minutes label has no singular form here.
        mExpirationTimeUnitLabel.setText( getResources().getString(R.string.tickets_validated_min_label));
    }

    private void removeQrCodeStationInfoContainer() {
        // Non-intercity tickets show no stations, and the icon loses any route tint.
        mTicketQrCodeStationInfoContainer.setVisibility( View.GONE );
        mTicketTypeIconQrCode.clearColorFilter();
    }

    // Show stations info & tint icons with the route color
    private void setupQrCodeStationInfoContainer() {
        mTicketQrCodeStationInfoContainer.setVisibility( View.VISIBLE );
        mTicketQrCodeStartStationName.setText( mSelectedTicket.getBoardingStationName() );
        mTicketQrCodeEndStationName.setText( mSelectedTicket.getAlightingStationName() );

        // Only a "RETURN" direction, in any case, shows the return icon.
        if( mSelectedTicket.getTicketDirection().equalsIgnoreCase( "RETURN" ) )
        {
            mTicketQrCodeReturnTypeIcon.setVisibility( View.VISIBLE );
        }
        else
        {
            mTicketQrCodeReturnTypeIcon.setVisibility( View.GONE );
        }

        if( mSelectedTicket.getOtpRoute() != null )
        {
            // The route colour comes without a leading '#', so one is added; for example, "FF0000"
            // becomes red. A malformed value throws inside displayQrCode's try block.
            int color = Color.parseColor( "#" + mSelectedTicket.getOtpRoute().getColor() );
            mTicketTypeIconQrCode.setColorFilter( color );
            mTicketQrCodeStartStationIcon.setColorFilter( color );
            mTicketQrCodeEndStationIcon.setColorFilter( color );
        }

        // Show/Hide intercity passenger info
        if( mSelectedTicket.isGroupTicket() )
        {
            String passengerText = mSelectedTicket.getNumberOfPassengers() + " passengers";
            mTicketIntercityQrCodePassengerNumTv.setText( passengerText );
            mTicketIntercityQrCodePassengerNumTv.setVisibility( View.VISIBLE );
            mTicketGeneralQrCodePassengerNumTv.setVisibility( View.GONE );
        }
        else
        {
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            mTicketIntercityQrCodePassengerNumTv.setVisibility( View.INVISIBLE );
        }
    }

    // Layout handling helper functions
    private void getUserActiveTickets(){
        // The dialog stays until onActiveTicketsLoadEvent runs for this request.
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getActiveTickets(mAccountNumber);
    }

    private void setupUI(View rootView){
        // Views must be found before listeners are attached to them.
        findViews(rootView);
        setupListeners();

        // Both ticket lists are plain vertical lists.
        mTicketsAvailableListRv.setLayoutManager( new LinearLayoutManager( getActivity(),
                RecyclerView.VERTICAL, false ) );
        mTicketsValidatedListRv.setLayoutManager( new LinearLayoutManager( getActivity(),
                RecyclerView.VERTICAL, false ) );
    }

    /**
     * The reply arrives in onEvent(GetIncompleteTransactionsEvent), which shows or hides the
     * pending badge.
     */
    private void getIncompleteTransaction() {
        HashMap<String, Object> dataMap = new HashMap<>();
        // The window bounds are sent as epoch milliseconds, and the product group limits the query
        // to tickets.
        dataMap.put("from", from.getTime());
        dataMap.put("to", to.getTime());
        dataMap.put("productGroupType", "TICKET");

        UserLoggedInNetworkUtil.getInstance(requireActivity()).getIncompleteTransactions(mAccountNumber, dataMap);
    }

    private void findViews(View rootView){
        mLinkedAccountsSelector = rootView.findViewById(R.id.tickets_linked_account_selector);
        mTicketsScrollContainer = rootView.findViewById( R.id.tickets_scroll_container );
        mTicketsContainer = rootView.findViewById( R.id.tickets_main_container );
        mAnonymousTicketContainer = rootView.findViewById( R.id.anonymous_tickets_container );
        mTicketsLinkAccountNotAuthorizedInfoTv = rootView.findViewById(
                R.id.tickets_link_account_not_authorized_info_tv );
        mTicketNoAvailableContainer = rootView.findViewById( R.id.ticket_no_available_container );
        mTicketAvailableContainer = rootView.findViewById( R.id.tickets_available_container );
        mTicketQrCodeContainer = rootView.findViewById( R.id.tickets_qrcode_container );
        mTicketQrCodeExpirationContainer = rootView.findViewById( R.id.tickets_qrcode_expiration_container );
        mCircleCountDownView = rootView.findViewById( R.id.tickets_qrcode_expire_time_counter );
        // The countdown circle is set to draw from right to left.
        mCircleCountDownView.setDirectionFromRightToLeft();
        mExpirationTimeUnitLabel = rootView.findViewById( R.id.tickets_qrcode_time_units );
        mTicketQrCodeIv = rootView.findViewById( R.id.tickets_qrcode_image );
        mTicketTypeIconQrCode = rootView.findViewById(R.id.ticket_type_icon);
        mTicketQrCodeTitleTv = rootView.findViewById( R.id.ticket_qrcode_title );
        mTicketQrCodeInfoTv = rootView.findViewById( R.id.tickets_qrcode_info_message_tv );
        mTicketQrCodeRiderTypeTv = rootView.findViewById( R.id.tickets_qrcode_rider_type );
        mTicketGeneralQrCodePassengerNumTv = rootView.findViewById( R.id.tickets_general_qrcode_passenger_number);
        mTicketIntercityQrCodePassengerNumTv = rootView.findViewById( R.id.tickets_intercity_qrcode_passenger_number);
        mTicketQrCodeCloseBtn = rootView.findViewById( R.id.ticket_qr_code_close_btn );
        mTicketQrCodeMoreInfoBtn = rootView.findViewById( R.id.tickets_qrcode_more_info_btn );
        mTicketQrCodeStationInfoContainer = rootView.findViewById( R.id.tickets_qrcode_station_info_container );
        mTicketQrCodeStartStationIcon = rootView.findViewById( R.id.tickets_qrcode_start_station_icon );
        mTicketQrCodeStartStationName = rootView.findViewById( R.id.tickets_qrcode_start_station );
        mTicketQrCodeReturnTypeIcon = rootView.findViewById( R.id.tickets_qrcode_return_type_icon );
        mTicketQrCodeEndStationIcon = rootView.findViewById( R.id.tickets_qrcode_end_station_icon );
        mTicketQrCodeEndStationName = rootView.findViewById( R.id.tickets_qrcode_end_station );
        mTicketQrCodeMoreInfoContainer = rootView.findViewById( R.id.tickets_qrcode_more_info_container );
        mTicketQrCodeNumber = rootView.findViewById( R.id.ticket_qrcode_number );
        mTicketQrCodeBoughtDate = rootView.findViewById( R.id.ticket_qrcode_bought_date );
        mTicketQrCodeValidDate = rootView.findViewById( R.id.ticket_qrcode_valid_date );
        mTicketQrCodeActivatedOnDate = rootView.findViewById( R.id.ticket_qrcode_activated_on_date );
        mBuyAnonymousTicketBtn = rootView.findViewById( R.id.ticket_anonymous_buy_btn );
        mLoginBtn = rootView.findViewById( R.id.ticket_anonymous_login_btn );
        mCreateAccountBtn = rootView.findViewById( R.id.ticket_anonymous_create_account_btn );
        mTicketsAvailableListRv = rootView.findViewById( R.id.tickets_available_list );
        mTicketsValidatedContainer = rootView.findViewById( R.id.tickets_recently_validated_container );
        mTicketsValidatedListRv = rootView.findViewById( R.id.tickets_recently_validated_list );
        mBuyTicketBtn = rootView.findViewById( R.id.ticket_buy_btn );
        mUsedAndExpiredTicketsBtn = rootView.findViewById( R.id.ticket_used_and_expired_btn );
        mUsedAndExpiredTicketsBtnContainer = rootView.findViewById( R.id.ticket_used_and_expired_btn_container );
        nfcQrSwitch = rootView.findViewById(R.id.nfc_qr_switch);
        mTicketNFCIconImage = rootView.findViewById(R.id.tickets_nfc_image);
        incompleteTransactionContainer = rootView.findViewById(R.id.ticketsPendingTransactions);
        numberOfIncompleteTransactions = rootView.findViewById(R.id.ticketNumberOfPendingTransactions);
    }

    private void setupListeners(){
        mBuyAnonymousTicketBtn.setOnClickListener( this );
        mLoginBtn.setOnClickListener( this );
        mCreateAccountBtn.setOnClickListener( this );
        mBuyTicketBtn.setOnClickListener( this );
        mUsedAndExpiredTicketsBtn.setOnClickListener( this );
        mTicketQrCodeCloseBtn.setOnClickListener( this );
        mTicketQrCodeMoreInfoBtn.setOnClickListener( this );
        // RadioGroup reports every change, including ones made with check() elsewhere, so those
        // calls also run the QR or NFC handlers.
        nfcQrSwitch.setOnCheckedChangeListener(this::qrNfcSwitchItemTapped);
        // Tapping the pending-transactions badge opens the purchase history.
        incompleteTransactionContainer.setOnClickListener(v -> incompleteTransactionContainerTapped());
    }

    private void adjustContainers(){
        // Login state and account fields are read from the "SharePrefDefault" preferences on every
        // resume.
        mSharedPref = requireActivity().getSharedPreferences( "SharePrefDefault", Context.MODE_PRIVATE );

        boolean userLoggedIn = mSharedPref.getBoolean( "userLoggedIn", false );

        if( userLoggedIn ) {
            // An empty string is used when no account number is stored.
            mAccountNumber = mSharedPref.getString("userAccountNumber", "");
            // Account data is fetched for the cart; onAccountDataReceivedEvent stores it.
            UserLoggedInNetworkUtil.getInstance(requireActivity())
                    .getAccountData(mAccountNumber, false);

            mTicketsContainer.setVisibility(View.VISIBLE);
            mAnonymousTicketContainer.setVisibility(View.GONE);

            // get user image
            String userProfileImgId = getUserProfileImageId();

            // Load user profile image if any or continue to load linked account data (if exist)
            showLoadingIndicator();
            // A null or empty image id skips the image download and goes straight to the
            // linked-access step; a non-empty id continues in onUserProfileImageReceivedEvent.
            if (userProfileImgId != null && !userProfileImgId.equalsIgnoreCase(""))
                UserLoggedInNetworkUtil.getInstance(requireActivity()).getUserProfileImage(userProfileImgId);
            else {

                mUserProfileImage = null;
                UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountGrantedAccessInfo(mAccountNumber);
            }
        }
        else {
            // Logged-out users see only the anonymous container.
            mTicketsContainer.setVisibility( View.GONE );
            mAnonymousTicketContainer.setVisibility( View.VISIBLE );
        }
    }

    private String getUserProfileImageId(){
        // The account data is stored as JSON; an empty value means none was saved.
        String userAccountDataStr =  mSharedPref.getString( "userAccountData", "");

        if(!userAccountDataStr.isEmpty()) {
            Gson gson = new Gson();
            // Gson maps the JSON onto AccountDataResponse; the image id can be null if the field
            // is absent, which the caller checks.
            AccountDataResponse accountDataResponse = gson.fromJson(userAccountDataStr, AccountDataResponse.class);
            return accountDataResponse.getProfileImageUuid();
        }
        else
            return "";
    }

    private void incompleteTransactionContainerTapped() {

            // Opens the purchase history, where the pending transactions can be seen.
            startActivity(new Intent(requireActivity(), PurchaseHistoryActivity.class));
    }

    public void qrNfcSwitchItemTapped(RadioGroup radioGroup, int checkedId) {
        // Dispatches on the newly checked button id.
        if (checkedId == R.id.nfcButton) {
            handleNFCButtonTapped();
        }
        else if (checkedId == R.id.qrButton) {
            handleQRButtonTapped();
        }
    }

    private void handleNFCButtonTapped() {

        // If NFC is not supported, the switch goes back to QR, which runs handleQRButtonTapped. If
        // it is supported, the stored QR payload is handed to NFC, and it may be null when no code
        // has loaded yet.
        if (nfcHelper.isNFCSupported()){
            nfcHelper.initNFC(selectedTicketQRString);
            mTicketNFCIconImage.setVisibility(View.VISIBLE);
            mTicketQrCodeIv.setVisibility(View.GONE);
            // The NFC icon replaces the QR image, and the message switches to the NFC text.
            mTicketQrCodeInfoTv.setText(getResources().getString(R.string.tickets_nfc_info));
        }
        else
            nfcQrSwitch.check(R.id.qrButton);

    }

    private void handleQRButtonTapped() {
        // The NFC service stops whenever QR is chosen, whether by the user or by code.
        nfcHelper.stopNFCService();
        // The null check covers the switch changing before any ticket was selected; the message
        // matches the one displayQrCode chose for the ticket's status.
        if( mSelectedTicket != null && mSelectedTicket.getTicketStatus().equals("consumed") )
            mTicketQrCodeInfoTv.setText(getResources().getString(R.string.tickets_qrcode_recently_validated_info));
        else
            mTicketQrCodeInfoTv.setText(getResources().getString(R.string.tickets_qrcode_info));
        mTicketNFCIconImage.setVisibility(View.GONE);
        mTicketQrCodeIv.setVisibility(View.VISIBLE);
    }

    private void showLoadingIndicator(){
        // A dialog that is already showing is reused rather than stacked; it cannot be cancelled,
        // so only hideLoadingIndicator closes it.
        if( mLoadingIndicator == null || !mLoadingIndicator.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.LoadingIndicator);
            builder.setView(R.layout.layout_loading_indicator);
            builder.setCancelable(false);
            mLoadingIndicator = builder.create();
            mLoadingIndicator.show();
        }
    }

    private void hideLoadingIndicator(){
        // Dismisses only the dialog most recently built by showLoadingIndicator.
        mLoadingIndicator.dismiss();
    }

    private void cancelExpirationCountDownTimer() {
        if( mExpirationCountDownTimer != null )
        {
            mExpirationCountDownTimer.cancel();
            // Nulled so later cancel calls do nothing.
            mExpirationCountDownTimer = null;
        }
    }

    private void initTicketCartFactory(){
        // The cart singleton is restarted as a ticket payment before each purchase flow.
        CartFactory.getInstance().initCartObject(PaymentConstants.CART_OBJECT_TYPE.TicketPayment);
        // The anonymous flag comes from UserData's login state, not from the preferences read in
        // adjustContainers.
        CartFactory.getInstance().setIsAnonymousPayment(!UserData.getInstance(requireContext()).isUserLoggedIn());

        CartFactory.getInstance().setIsLinkedAccountPayment(mIsLinkedAccountSelected);

        // The user's own stored value is set first.
        if(mUserAccountData != null) {
            CartFactory.getInstance().setAccountStoredValue(mUserAccountData.getStoredValue());
        }

        // When a linked account is selected, its data goes into the cart and its stored value
        // overwrites the user's. Otherwise the linked data is cleared, so an earlier linked
        // purchase does not carry over.
        if(mIsLinkedAccountSelected){
            CartFactory.getInstance().setLinkedAccountData(mLinkedAccountUserData);
            CartFactory.getInstance().setAccountStoredValue(mLinkedAccountUserData.getStoredValue());
        }
        else
            CartFactory.getInstance().setLinkedAccountData(null);
    }

    private void checkReadExternalStoragePermission() {
        // A request is made only when the permission is not yet granted.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission
                .READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestReadExternalStoragePermission();
        }
    }

    private void requestReadExternalStoragePermission() {

        // The request runs through the activity with the fragment's request code.
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
    }

    private void showScreenshotInfo(){
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.screenshot_pop_up, null);
        Button dismissButton = popUpView.findViewById(R.id.iUnderstandButton);
        // The popup fills the screen and is focusable, so it takes input until dismissed.
        PopupWindow pwindo = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The popup is centred over this fragment's root view.
        pwindo.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
        // The dismiss button closes the popup and clears the flag, so the next capture can show it
        // again.
        dismissButton.setOnClickListener(v -> {
            pwindo.dismiss();
            isScreenshotDetected = false;
        });
    }

}
