/*
 * Shows the signed-in user's purchases for one month, with filters for linked account, fare medium
 * and purchase type. Setup is a chain of network replies delivered as EventBus events: the
 * granted-access reply builds the screen, the filter reply fills the fare-media and purchase-type
 * spinners, and the purchase-type spinner's selection starts each load. loadData reads the shared
 * filter state (from/to, mAccountNumber, productGroupTypes, smartCardUids) and sends the request;
 * the payments event then fills the list or shows an empty state with month navigation. setupUI
 * must run before any payments or pending-transaction event, because it binds the views and
 * creates the list adapter those handlers use.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.HistorySpinnerAdapter;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.PaymentHistoryAdapter;
import sa.elraro.makkahbuses.adapters.PurchaseHistoryFareMediaTypeAdapter;
import sa.elraro.makkahbuses.adapters.PurchaseHistoryPurchaseTypeAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.HistorySpinnerItem;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GetIncompleteTransactionsEvent;
import sa.elraro.makkahbuses.eventbus.PurchaseHistoryItemClickEvent;
import sa.elraro.makkahbuses.eventbus.PurchaseTypesFilterEvent;
import sa.elraro.makkahbuses.eventbus.UserPaymentsLoadEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.Payment;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseFareMediaItemTypes;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseSmartCardInfo;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseSmartCardsResponse;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class PurchaseHistoryActivity extends BaseActivity {

    /**
     * Intent extra key for the header text, read in onCreate and shown by setupUI.
     */
    public static final String TITLE = "title";
    private ImageView mBackBtn;
    private TextView mNoPaymentHistoryTv;
    private Spinner mLinkedAccountsSelector;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList;
    /**
     * Starts as the logged-in user's number from shared preferences, or "" if none is stored. It
     * is replaced when another linked account is picked, and it is sent with every payments
     * request and passed to the details screen.
     */
    private String mAccountNumber;
    private Spinner fareMediaTypeSelector;
    private Spinner purchaseTypeSelector;
    private Spinner monthSelector;
    /**
     * Maps each smart-card label shown in the fare-media spinner (its alias, or its uid when it
     * has no alias) to the card uid that loadData sends as smartCardUid.
     */
    private HashMap<String, String> smartCardUids;
    private String mPaymentType = "";
    private boolean mPaymentTypeSelectorInitializing = true;
    /**
     * Used to ignore the first selection callback, which the spinner fires once an adapter is set,
     * so that setting the adapter alone does not reload the data.
     */
    private boolean mLinkedAccountsSelectorInitializing = true;

    private Bitmap mUserProfileImage;
    private PaymentHistoryAdapter adapter;
    private RecyclerView paymentHistoryList;

    /**
     * Bounds of the month being shown, in GMT, set only by setStartAndEndDate. Every call path
     * sets them before loadData reads them.
     */
    private Date from;
    private Date to;
    /**
     * Lets the month spinner ignore its first selection callback. The first load comes from the
     * purchase-type spinner instead.
     */
    private boolean isHistorySpinnerInitialized = false;
    /**
     * Labels for the fare-media spinner, in order: the "all" entry, the fare-media types other
     * than smart cards, then one entry per smart card.
     */
    private ArrayList<String> fareMediaItemTypes;
    /**
     * Keyed by the same labels as fareMediaItemTypes. Each value lists the purchase types offered
     * once that label is chosen.
     */
    private HashMap<String, ArrayList<String>> productGroupTypes;
    /**
     * Counts image replies against imageToDownloadNum. The linked-account spinner is built only
     * when the two counts are equal.
     */
    private int imagesDownloadedCounter;
    private int imageToDownloadNum;
    private AlertDialog mLoadingIndicator;
    private TextView titleTextView;
    private String title;
    private ConstraintLayout pendingTransactionsContainer;
    /**
     * Last non-empty incomplete-transactions reply, kept so a tap on the banner can pass it to the
     * pending screen.
     */
    private UserPaymentsResponse pendingTransactions;
    private TextView numberOfPendingTransactions;
    private ConstraintLayout noPaymentHistoryContainer;
    private ConstraintLayout nextMonthButton;
    private TextView nextMonthButtonText;
    private TextView previousMonthButtonText;
    private ConstraintLayout previousMonthButton;
    private DateHelper dateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);

        dateHelper = new DateHelper(this);

        Bundle args = getIntent().getExtras();
        // The default of "" covers the case where no account number was ever stored.
        mAccountNumber = getSharedPreferences("SharePrefDefault", MODE_PRIVATE).getString("userAccountNumber", "");
        // The profile image is optional and arrives as bytes. It becomes the picture of the user's
        // own entry in the linked-account spinner.
        byte[] decodedByte = getIntent().getByteArrayExtra("userProfileImage");

        if (decodedByte != null) {
            mUserProfileImage = Tools.decompressImage(decodedByte);
        } else {
            mUserProfileImage = null;
        }

        // Get account granted access info
        UserLoggedInNetworkUtil.getInstance(PurchaseHistoryActivity.this).getAccountGrantedAccessInfo(mAccountNumber);

        if (args != null) {
            title = args.getString(TITLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(PurchaseHistoryActivity.this).logEvent("Purchase history");

    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {

        // The list is recreated on each reply, so after a failed reply it stays empty. setupUI
        // still runs and skips the linked-account spinner.
        mLinkedAccountsList = new ArrayList<>();

        if (event.isSuccessful()) {
            ArrayList<LinkedAccountUserDataResponse> linkedAccountsList = event.getAccountGrantedAccessInfoResponse().getPermissions();
            filterReceivedLinkedAccountList(linkedAccountsList);
        } else {
            Tools.handleUnsuccessfulResponse(PurchaseHistoryActivity.this, event.getErrorCode(), event.getErrorMessage());
        }

        // setupUI runs on success and on failure alike, so the screen is always built.
        setupUI();
    }

    @Subscribe
    public void onUserPaymentsLoadEvent(UserPaymentsLoadEvent event) {

        // Any payments reply dismisses the loading dialog opened by loadData, whether it succeeded
        // or not.
        hideLoadingIndicator();

        if (event.isSuccessful()) {
            // A null list and an empty list are both treated as "no purchases this month".
            if (event.getPayments() != null && event.getPayments().size() > 0) {
                paymentHistoryList.setVisibility(View.VISIBLE);

                noPaymentHistoryContainer.setVisibility(View.GONE);

                ArrayList<Payment> payments = event.getPayments();

                // Comparing B to A sorts newest purchases first. The event's own list is sorted in
                // place before it goes to the adapter.
                Collections.sort(payments, (paymentA, paymentB) -> paymentB.getPurchaseTimestamp().compareTo(paymentA.getPurchaseTimestamp()));

                adapter.setPayments(payments);
            } else {
                noPaymentHistoryContainer.setVisibility(View.VISIBLE);
                // The message names the selected month using formatMonthName, so the month part is
                // translated and the last five characters are kept as they are.
                mNoPaymentHistoryTv.setText(String.format(getResources().getString(R.string.no_purchase_history_label), formatMonthName()));

                paymentHistoryList.setVisibility(View.GONE);

                // The month-navigation buttons are refreshed only on this empty-result path.
                handleMonthButtonVisibility();
            }
        } else {
            Tools.handleUnsuccessfulResponse(PurchaseHistoryActivity.this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onPurchaseHistoryItemClickEvent(PurchaseHistoryItemClickEvent event) {

        // A click with no payment attached opens nothing and shows a toast instead.
        if (event.getPayment() != null) {
            Intent intent = new Intent(PurchaseHistoryActivity.this, PurchaseHistoryDetailsActivity.class);
            intent.putExtra("payment", event.getPayment());
            intent.putExtra("accountNumber", mAccountNumber);
            startActivity(intent);
        } else {
            Toast.makeText(PurchaseHistoryActivity.this, getResources().getString(R.string.purchase_details_unknown_fareItemNumber), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event) {
        // Every reply is counted, including ones with no image, so failed downloads do not stop
        // the spinner from being built.
        imagesDownloadedCounter++;

        if (event.getUserProfileImage() != null) {
            // The list position is the index passed when the request was made, so replies may
            // arrive in any order. For example, with two linked accounts the requests use
            // positions 1 and 2 (position 0 is the user's own entry), imageToDownloadNum is 2, and
            // the spinner is built after the second reply of either kind.
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(Tools.compressImage(event.getUserProfileImage()));
        } else {
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(null);
        }

        if (imageToDownloadNum == imagesDownloadedCounter) {
            setupLinkedAccountSpinner();
        }
    }

    @Subscribe
    public void onPurchaseTypesFilterEvent(PurchaseTypesFilterEvent event) {
        if (event.isSuccessful()) {
            smartCardUids = new HashMap<>();
            fareMediaItemTypes = new ArrayList<>();
            // The "all" entry always comes first, at spinner position 0.
            fareMediaItemTypes.add(getString(R.string.allFareMedia));

            productGroupTypes = new HashMap<>();

            // The "all" entry offers the union of every medium's purchase types. The HashSet
            // removes duplicates, so the order of that list is not fixed.
            Set<String> productGroupTypesSetHashset = new HashSet<>();
            for (PurchaseFilterResponseFareMediaItemTypes fareMediaItemType : event.getFareMediaItemTypes()) {
                productGroupTypesSetHashset.addAll(fareMediaItemType.getProductGroupTypes());
            }

            ArrayList<String> productGroupTypesList = new ArrayList<>(productGroupTypesSetHashset);

            productGroupTypes.put(getString(R.string.allFareMedia), productGroupTypesList);

            ArrayList<String> smartCardAliases = new ArrayList<>();

            for (PurchaseFilterResponseFareMediaItemTypes fareMediaItemType : event.getFareMediaItemTypes()) {
                // A SMARTCARD type does not get its own label. Its purchase types become the
                // shared list for every individual card added below.
                if (!fareMediaItemType.getFareMediaItemType().equalsIgnoreCase("SMARTCARD")) {
                    fareMediaItemTypes.add(fareMediaItemType.getFareMediaItemType());
                    productGroupTypes.put(fareMediaItemType.getFareMediaItemType(), fareMediaItemType.getProductGroupTypes());

                } else {
                    smartCardAliases.addAll(fareMediaItemType.getProductGroupTypes());
                }
            }

            // Only the first smart-card group in the reply is read.
            PurchaseFilterResponseSmartCardsResponse smartCards = event.getSmartCards().get(0);

            for (PurchaseFilterResponseSmartCardInfo card : smartCards.getCards()) {

                // If two cards share an alias, the label appears twice in the spinner, but both
                // maps keep only the later card's uid.
                smartCardUids.put(card.getAlias() == null ? card.getUid() : card.getAlias(), card.getUid());

                if (card.getAlias() == null) {
                    fareMediaItemTypes.add(card.getUid());
                    productGroupTypes.put(card.getUid(), smartCardAliases);
                } else {
                    fareMediaItemTypes.add(card.getAlias());
                    productGroupTypes.put(card.getAlias(), smartCardAliases);
                }

            }

            setupSpinnerAdapters();

        } else {
            // For a 500 error a generic message is shown instead of the server's message.
            if (event.getCode() == 500) {
                Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), getString(R.string.exception_message));
            } else {
                Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), event.getMessage());
            }
        }
    }

    @Subscribe
    public void onEvent(GetIncompleteTransactionsEvent event) {

        if (event.isSuccessful()) {
            // The banner appears only when the reply has at least one transaction, and it shows
            // their count. A successful empty reply hides it.
            if (event.getUserPaymentsResponse() != null && event.getUserPaymentsResponse().getPaymentTransactionList().size() > 0) {
                pendingTransactions = event.getUserPaymentsResponse();
                pendingTransactionsContainer.setVisibility(View.VISIBLE);
                numberOfPendingTransactions.setText(String.valueOf(pendingTransactions.getPaymentTransactionList().size()));
            } else {
                pendingTransactionsContainer.setVisibility(View.GONE);
            }
        } else {
            // A failed reply leaves the banner as it was and shows the error in a toast.
            Toast.makeText(PurchaseHistoryActivity.this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void filterReceivedLinkedAccountList(ArrayList<LinkedAccountUserDataResponse> linkedAccountsList) {

        for (int counter = 0; counter < linkedAccountsList.size(); counter++) {

            LinkedAccountUserDataResponse accountsListItem = linkedAccountsList.get(counter);

            // Only linked accounts with a permission level of 3 or higher can be chosen here.
            if (accountsListItem.getPermission().getLevel() >= 3) {
                mLinkedAccountsList.add(accountsListItem);
            }

        }
    }

    private void pendingTransactionsContainerTapped() {
        Intent intent = new Intent(PurchaseHistoryActivity.this, PendingTransactionsActivity.class);
        intent.putExtra("pendingTransactions", pendingTransactions);
        startActivity(intent);
    }

    /**
     * findViews must come first, because every step below uses the bound views. The loading dialog
     * must exist before any loadData call shows it.
     */
    private void setupUI() {
        findViews();
        createLoadingIndicator();

        mBackBtn.setOnClickListener(view -> onBackPressed());

        pendingTransactionsContainer.setOnClickListener(view -> pendingTransactionsContainerTapped());

        previousMonthButton.setOnClickListener(view -> previousMonthButtonTapped());

        nextMonthButton.setOnClickListener(view -> nextMonthButtonTapped());

        // Create data for purchase history list
        paymentHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Tools.getSysPrefLocale(this);
        adapter = new PaymentHistoryAdapter(this);

        paymentHistoryList.setAdapter(adapter);

        // Create data for linked accounts spinner
        if (mLinkedAccountsList.size() != 0) {
            createDataForLinkedAccountSpinner();
        }

        // The month spinner must have its adapter before the filter reply arrives, because the
        // purchase-type listener reads the selected month.
        setupDateSpinner();

        // Get filter lists
        UserLoggedInNetworkUtil.getInstance(getBaseContext()).getPurchaseHistoryFilters();
        titleTextView.setText(title);
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.purchase_history_back_btn);
        mLinkedAccountsSelector = findViewById(R.id.purchase_history_linked_account_selector);
        fareMediaTypeSelector = findViewById(R.id.purchase_history_fare_media_type_selector);
        purchaseTypeSelector = findViewById(R.id.purchase_history_purchase_type_selector);
        monthSelector = findViewById(R.id.purchase_history_month_selector);
        mNoPaymentHistoryTv = findViewById(R.id.purchase_history_no_data);
        paymentHistoryList = findViewById(R.id.purchase_history_list);
        titleTextView = findViewById(R.id.purchaseTitleText);
        pendingTransactionsContainer = findViewById(R.id.pendinfTransactionContainer);
        numberOfPendingTransactions = findViewById(R.id.numberOfPendingTransactions);
        noPaymentHistoryContainer = findViewById(R.id.noPaymentHistoryContainer);
        nextMonthButton = findViewById(R.id.nextMonthButton);
        nextMonthButtonText = findViewById(R.id.nextMonthButtonText);
        previousMonthButtonText = findViewById(R.id.previousMonthButtonText);
        previousMonthButton = findViewById(R.id.previousMonthButton);
    }

    /**
     * Position 0 is the user's own account and needs no download. Linked accounts follow from
     * position 1.
     */
    private void createDataForLinkedAccountSpinner() {
        mLinkedAccountSpinnerDataList = new ArrayList<>();

        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(PurchaseHistoryActivity.this, mUserProfileImage));

        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;

        for (int counter = 0; counter < mLinkedAccountsList.size(); counter++) {

            // Taken before the add, so it equals counter + 1 and matches where this account lands
            // in the list.
            int currentIndex = mLinkedAccountSpinnerDataList.size();

            LinkedAccountUserDataResponse accountsListItem = mLinkedAccountsList.get(counter);
            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData(accountsListItem.getId(), accountsListItem.getAccountNumber(), accountsListItem.getAfcShortId(), accountsListItem.getFullName(), accountsListItem.getAccountType().getRiderType().getName(), accountsListItem.getAccountType().getRiderType().getRiderTypeId(), accountsListItem.getStoredValue(), accountsListItem.getAccountType().getRiderType().isEwallet(), accountsListItem.getPermission().getLevel()));

            if (accountsListItem.getProfileImageOid() != null) {
                // Download image
                UserLoggedInNetworkUtil.getInstance(this).getListOfUserProfileImage(accountsListItem.getProfileImageOid(), currentIndex);
            } else {

                // A request is made even when there is no image id, using an empty id, so that
                // each linked account gets its own reply and the counter can reach the expected
                // total.
                UserLoggedInNetworkUtil.getInstance(this).getListOfUserProfileImage("", currentIndex);


            }
        }
    }

    /**
     * Runs once every image reply has been counted, so each entry already has its picture when the
     * adapter is created.
     */
    private void setupLinkedAccountSpinner() {
        LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(this, R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);

        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // As with the month spinner, the initial selection callback is skipped and only
                // later changes switch the account and reload. The date range is recomputed from
                // the current month selection before loadData.
                if (mLinkedAccountsSelectorInitializing) {
                    mLinkedAccountsSelectorInitializing = false;
                } else {
                    mAccountNumber = linkedAccountsSpinnerAdapter.getItem(i).getAccountNumber();
                    setStartAndEndDate(((HistorySpinnerAdapter) monthSelector.getAdapter()).getItem(monthSelector.getSelectedItemPosition()).getDate());

                    loadData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Judging by the month buttons, position 0 is the newest month: "previous" moves to position +
     * 1 and "next" to position - 1.
     */
    private void setupDateSpinner() {
        final ArrayList<HistorySpinnerItem> months = dateHelper.getMonths();

        final HistorySpinnerAdapter historySpinnerAdapter = new HistorySpinnerAdapter(this, R.layout.list_item_trip_history_date_spinner_title, months);
        monthSelector.setAdapter(historySpinnerAdapter);

        monthSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The initial callback that fires when the adapter is set only flips the flag.
                // Later changes, including those made by the month buttons, recompute the range
                // and reload.
                if (!isHistorySpinnerInitialized) {
                    isHistorySpinnerInitialized = true;
                } else {
                    Date date = historySpinnerAdapter.getItem(position).getDate();
                    setStartAndEndDate(date);
                    loadData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void handleMonthButtonVisibility() {
        // At position 0 there is no newer month, so only "previous" is offered, labelled with the
        // month at position 1. At the last position both buttons are hidden.
        if (monthSelector.getSelectedItemPosition() == 0) {
            nextMonthButton.setVisibility(View.INVISIBLE);
            previousMonthButton.setVisibility(View.VISIBLE);
            String monthName = dateHelper.getMonths().get(monthSelector.getSelectedItemPosition() + 1).getDisplayName();
            // The last five characters of the display name are cut off before translation, the
            // same part that formatMonthName keeps untranslated.
            previousMonthButtonText.setText(Tools.translateMonthToArabic(this, monthName.substring(0, monthName.length() - 5)));
        } else if (monthSelector.getSelectedItemPosition() == dateHelper.getMonths().size() - 1) {
            nextMonthButton.setVisibility(View.INVISIBLE);
            previousMonthButton.setVisibility(View.INVISIBLE);
        } else {
            String monthNamePrevious = dateHelper.getMonths().get(monthSelector.getSelectedItemPosition() + 1).getDisplayName();
            String monthNameNext = dateHelper.getMonths().get(monthSelector.getSelectedItemPosition() - 1).getDisplayName();
            previousMonthButtonText.setText(Tools.translateMonthToArabic(this, monthNamePrevious.substring(0, monthNamePrevious.length() - 5)));
            nextMonthButtonText.setText(Tools.translateMonthToArabic(this, monthNameNext.substring(0, monthNameNext.length() - 5)));
            nextMonthButton.setVisibility(View.VISIBLE);
            previousMonthButton.setVisibility(View.VISIBLE);
        }
    }

    private void previousMonthButtonTapped() {
        // setSelection triggers the month listener, which recomputes the range and reloads. No
        // load is started here.
        monthSelector.setSelection(monthSelector.getSelectedItemPosition() + 1);
    }

    private void nextMonthButtonTapped() {
        monthSelector.setSelection(monthSelector.getSelectedItemPosition() - 1);
    }

    private String formatMonthName() {
        String monthName = monthSelector.getSelectedItem().toString();
        // The translated month part is joined to the untouched last five characters of the
        // selected item's text.
        return Tools.translateMonthToArabic(this, monthName.substring(0, monthName.length() - 5)) + monthName.substring(monthName.length() - 5);

    }

    /**
     * Builds the request filters from the spinners' current selections. A key is left out when its
     * filter is "all" or cannot be resolved.
     */
    private void loadData() {
        showLoadingIndicator();

        String fareMediaTypeItem;
        String purchaseTypeItem;
        String fareMediaType = null;
        String smartCardUid = null;
        String productGroupType = null;

        PurchaseHistoryFareMediaTypeAdapter fareMediaTypeAdapter = (PurchaseHistoryFareMediaTypeAdapter) fareMediaTypeSelector.getAdapter();
        if (fareMediaTypeAdapter != null) {
            fareMediaTypeItem = fareMediaTypeAdapter.getItem(fareMediaTypeSelector.getSelectedItemPosition());
        } else {
            fareMediaTypeItem = "";
        }
        // The null checks make the string tests below work when a spinner has no adapter yet or
        // returns no item.
        if (fareMediaTypeItem == null) {
            fareMediaTypeItem = "";
        }
        // Any label containing "ACCOUNT", in any letter case, is sent as the ACCOUNT medium.
        if (fareMediaTypeItem.toUpperCase().contains("ACCOUNT")) {
            fareMediaType = "ACCOUNT";
        } else if (productGroupTypes != null && productGroupTypes.containsKey(fareMediaTypeItem) && !fareMediaTypeItem.equalsIgnoreCase(getString(R.string.allFareMedia))) {
            fareMediaType = "SMARTCARD";
        }

        PurchaseHistoryPurchaseTypeAdapter purchaseTypeAdapter = (PurchaseHistoryPurchaseTypeAdapter) purchaseTypeSelector.getAdapter();
        if (purchaseTypeAdapter != null) {
            purchaseTypeItem = purchaseTypeAdapter.getItem(purchaseTypeSelector.getSelectedItemPosition());
        } else {
            purchaseTypeItem = "";
        }
        if (purchaseTypeItem == null) {
            purchaseTypeItem = "";
        }

        // Choosing the "all purchase types" entry sends no productGroupType. Any other label,
        // including an empty one, is sent as given.
        if (!purchaseTypeItem.equalsIgnoreCase(getString(R.string.allPurchaseTypes))) {
            productGroupType = purchaseTypeItem;
        }

        if (fareMediaType != null) {
            if (fareMediaType.equalsIgnoreCase("SMARTCARD")) {
                // The uid is looked up by the same label the spinner shows. If the label is not a
                // card, the result is null and the key is left out.
                smartCardUid = smartCardUids.get(fareMediaTypeItem);
            }
        }

        HashMap<String, Object> data = new HashMap<>();
        // Both bounds are sent as epoch milliseconds.
        data.put("from", from.getTime());
        data.put("to", to.getTime());
        if (fareMediaType != null) {
            data.put("fareMediaType", fareMediaType);
        }
        if (smartCardUid != null) {
            data.put("smartCardUid", smartCardUid);
        }
        if (productGroupType != null) {
            data.put("productGroupType", productGroupType);
        }

        UserLoggedInNetworkUtil.getInstance(PurchaseHistoryActivity.this).getUserPayments(mAccountNumber, data);

        // Incomplete transactions are requested only when DataManager enables them, using the same
        // account and filters as the payments request.
        if (DataManager.getInstance(this).isShowIncompletePurchases()) {
            UserLoggedInNetworkUtil.getInstance(PurchaseHistoryActivity.this).getIncompleteTransactions(mAccountNumber, data);
        }

    }

    /**
     * Sets from to the start of the given date's day and to to 23:59:59 on the last day of that
     * date's month, both in GMT. For example, getActualMaximum gives 29 for a February in a leap
     * year, so to falls on the 29th.
     */
    private void setStartAndEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Both the Calendar and the formatters use GMT, so the day boundaries do not move with the
        // device's time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTime(date);
        int daysNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, daysNum);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateString = simpleDateFormat.format(calendar.getTime());
        String fromString = simpleDateFormat.format(date) + " 00:00:00";
        String toString = dateString + " 23:59:59";

        Log.d("AdapterTranslation", "fromString: " + fromString);
        Log.d("AdapterTranslation", "toString: " + toString);

        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        newFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            from = newFormat.parse(fromString);
            to = newFormat.parse(toString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void createLoadingIndicator() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        // The dialog cannot be cancelled, so it stays up until onUserPaymentsLoadEvent dismisses
        // it.
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
    }

    private void showLoadingIndicator() {
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }

    private void setupSpinnerAdapters() {
        fareMediaTypeSelector.setAdapter(new PurchaseHistoryFareMediaTypeAdapter(getBaseContext(), R.layout.list_item_fare_media_type_spinner_title, fareMediaItemTypes));

        fareMediaTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Every fare-media choice rebuilds the purchase-type list: the "all" entry first,
                // then the chosen label's types. Every label in fareMediaItemTypes was also put
                // into productGroupTypes, so the lookup finds an entry.
                ArrayList<String> purchaseTypes = new ArrayList<>();
                purchaseTypes.add(getString(R.string.allPurchaseTypes));
                purchaseTypes.addAll(Objects.requireNonNull(productGroupTypes.get(fareMediaItemTypes.get(position))));

                // A new adapter resets the purchase type to "all". Its initial selection fires the
                // listener below, so changing the fare medium also reloads.
                purchaseTypeSelector.setAdapter(new PurchaseHistoryPurchaseTypeAdapter(getBaseContext(), R.layout.list_item_fare_media_type_spinner_title, purchaseTypes));

                purchaseTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This listener has no skip flag, so its initial selection performs the
                        // screen's first load. The range is always recomputed from the month
                        // currently selected.
                        Date date = ((HistorySpinnerAdapter) monthSelector.getAdapter()).getItem(monthSelector.getSelectedItemPosition()).getDate();
                        setStartAndEndDate(date);
                        loadData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
