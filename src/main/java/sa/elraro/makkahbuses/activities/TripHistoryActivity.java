/*
 * Shows a user's trip history, filtered by month, fare medium, purchase type and linked account.
 * onCreate shows a blocking loading dialog and requests trip filters. The filter response fills
 * the fare-media and purchase-type spinners, then asks for granted-access info. That response
 * keeps eligible linked accounts, builds the month spinner and trip list, and starts profile-image
 * downloads for the account spinner. Each month, account or purchase-type selection calls
 * loadData, which reads the current spinner choices plus the from/to range and requests trips; the
 * trips response sorts them and fills the list.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import sa.elraro.makkahbuses.adapters.PurchaseHistoryFareMediaTypeAdapter;
import sa.elraro.makkahbuses.adapters.PurchaseHistoryPurchaseTypeAdapter;
import sa.elraro.makkahbuses.adapters.RecyclerViewItemClickListener;
import sa.elraro.makkahbuses.adapters.TripHistoryAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.HistorySpinnerItem;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.PurchaseTypesFilterEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserTripsLoadEvent;
import sa.elraro.makkahbuses.fragments.TripDetailsFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.Journey;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseFareMediaItemTypes;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseSmartCardInfo;
import sa.elraro.makkahbuses.network.data.PurchaseFilterResponseSmartCardsResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.SysPrefLocal;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class TripHistoryActivity extends BaseActivity {
    public static ArrayList<BusStopModel> mBusStopList;

    private RecyclerView tripHistoryList;
    private TripHistoryAdapter adapter;
    private TextView mNoTripHistoryTv;
    private ImageView mBackBtn;
    private Spinner mLinkedAccountsSelector;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList;
    private String mAccountNumber;
    private AlertDialog mLoadingIndicator;
    private Bitmap mUserProfileImage;
    /**
     * Stays true until the linked-account spinner's first selection callback, which comes from
     * setting its adapter rather than from the user, so that callback does not reload trips.
     */
    private boolean mLinkedAccountsSelectorInitializing = true;
    private boolean isDatabaseQueryCompleted=false;
    private boolean isLinkedAccountsResponseReceived=false;
    private Spinner purchaseTypeSelector;
    /**
     * Maps each label shown in the fare-media spinner to the purchase types offered for it; the
     * "all fare media" label maps to the union of every type.
     */
    private HashMap<String, ArrayList<String>> productGroupTypes;
    private Spinner fareMediaTypeSelector;
    /**
     * Labels in the same order as the fare-media spinner, so a spinner position indexes straight
     * into this list to find the key for productGroupTypes.
     */
    private ArrayList<String> fareMediaItemTypes;
    /**
     * Counts image responses received; the account spinner is built only when this equals
     * imageToDownloadNum.
     */
    private int imagesDownloadedCounter;
    private int imageToDownloadNum;
    private DateHelper dateHelper;
    private Spinner monthSelector;

    /**
     * Maps a smart card's visible label (alias, or uid when it has no alias) back to its uid,
     * which is what the trips request needs.
     */
    private HashMap<String, String> smartCardUids;
    /**
     * Month bounds set by setStartAndEndDate and read by loadData, so a month must have been
     * selected before any trip request is built.
     */
    private Date from;
    private Date to;

    private HistorySpinnerAdapter historySpinnerAdapter;
    private ArrayList<HistorySpinnerItem> historySpinnerItems=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);

        initUI();

        // Starts the load chain; the answer arrives as a PurchaseTypesFilterEvent.
        UserLoggedInNetworkUtil.getInstance(this).getTripFilters();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen to analytics on every resume, not only on first creation.
        FirebaseAnalyticsService.getInstance(this).logEvent("Ride history");
    }

    /**
     * On success, turns the filter response into spinner data. Example: types ACCOUNT with [A, B]
     * and SMARTCARD with [C], plus one card aliased "Mine", give labels [all, ACCOUNT, Mine] and a
     * map of all to {A, B, C}, ACCOUNT to [A, B] and Mine to [C]. It then requests granted-access
     * info for the next step. On failure the chain stops, so the loading dialog is dismissed and
     * the error reported, with a generic message for code 500.
     */
    @Subscribe
    public void onPurchaseTypesFilterEvent(PurchaseTypesFilterEvent event) {

        if(event.isSuccessful()) {

            smartCardUids = new HashMap<String, String>();

            this.fareMediaItemTypes = new ArrayList<String>();
            this.fareMediaItemTypes.add(getString(R.string.allFareMedia));

            this.productGroupTypes = new HashMap<String, ArrayList<String>>();

            // The set drops types shared by several media, so the "all" list has no duplicates,
            // but its order is not defined.
            Set<String> allTypes = new HashSet<String>();

            for(PurchaseFilterResponseFareMediaItemTypes fareMediaItemTypes: event.getFareMediaItemTypes()) {
                allTypes.addAll(fareMediaItemTypes.getProductGroupTypes());
            }

            this.productGroupTypes.put(getString(R.string.allFareMedia), new ArrayList<String>(allTypes));

            // Purchase types of every SMARTCARD entry are pooled here, and every card label later
            // shares this one list.
            ArrayList<String> smartCardProductGroupTypes = new ArrayList<String>();

            for(PurchaseFilterResponseFareMediaItemTypes fareMediaItemTypes: event.getFareMediaItemTypes()) {

                // The SMARTCARD type never becomes a label of its own; its individual cards appear
                // in its place.
                if(!fareMediaItemTypes.getFareMediaItemType().equalsIgnoreCase("SMARTCARD")) {
                    this.fareMediaItemTypes.add(fareMediaItemTypes.getFareMediaItemType());

                    this.productGroupTypes.put(fareMediaItemTypes.getFareMediaItemType(), fareMediaItemTypes.getProductGroupTypes());
                } else {
                    smartCardProductGroupTypes.addAll(fareMediaItemTypes.getProductGroupTypes());
                }
            }

            // Only the first smart-card group in the response is read.
            PurchaseFilterResponseSmartCardsResponse smartCards = event.getSmartCards().get(0);

            for(PurchaseFilterResponseSmartCardInfo smartCardInfo: smartCards.getCards()) {
                // Keyed by the visible label: the alias, or the uid when there is no alias.
                this.smartCardUids.put(smartCardInfo.getAlias() == null ? smartCardInfo.getUid() : smartCardInfo.getAlias(), smartCardInfo.getUid());

                // The label chosen here matches the key used in smartCardUids, so loadData can map
                // the selected label back to a uid.
                if(smartCardInfo.getAlias() == null) {
                    this.fareMediaItemTypes.add(smartCardInfo.getUid());

                    this.productGroupTypes.put(smartCardInfo.getUid(), smartCardProductGroupTypes);
                } else {
                    this.fareMediaItemTypes.add(smartCardInfo.getAlias());

                    this.productGroupTypes.put(smartCardInfo.getAlias(), smartCardProductGroupTypes);
                }

            }


            setupFareMediaSpinnerAdapter();

            // Uses the account number read from preferences in initUI; the answer arrives as an
            // AccountGrantedAccessInfoReceivedEvent.
            UserLoggedInNetworkUtil.getInstance(this).getAccountGrantedAccessInfo(mAccountNumber);

        } else {

            hideLoadingIndicator();

            if(event.getCode() == 500) {
                Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), getString(R.string.exception_message));
            } else {

                Tools.handleUnsuccessfulResponse(getBaseContext(), event.getCode(), event.getMessage());
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event) {
        // Counted for every response, including those with no image, so the spinner is still built
        // when some accounts have no picture.
        imagesDownloadedCounter++;

        // The list position is the index passed when the request was made; row 0 is the user's own
        // entry, so linked accounts start at 1.
        if (event.getUserProfileImage() != null)
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage
                    (Tools.compressImage(event.getUserProfileImage()));
        else
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage
                    (null);

        // With no linked accounts no requests are made and this never runs, so the account spinner
        // gets no adapter.
        if (imageToDownloadNum == imagesDownloadedCounter) {
            setupLinkedAccountSpinner();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {
        isLinkedAccountsResponseReceived=true;
        // The list is reset on each response. On failure it stays empty but setUpSpinners still
        // runs, so the month spinner and trip list are still set up.
        mLinkedAccountsList = new ArrayList<>();
        if (event.isSuccessful()) {
            filterReceivedLinkedAccountList(event.getAccountGrantedAccessInfoResponse().getPermissions());
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(),
                    event.getErrorMessage());
        }

        setUpSpinners();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onUserTripsLoadEvent(UserTripsLoadEvent event) {
        // Any trips response ends the wait, whether it succeeded or failed.
        hideLoadingIndicator();

        if(event.isSuccessful()) {

            Log.d("Test", "OK");

            if(event.getJournies() != null && event.getJournies().size() > 0) {
                tripHistoryList.setVisibility(View.VISIBLE);
                mNoTripHistoryTv.setVisibility(View.GONE);

                // Sorts in place, in descending order of each timestamp's text form; journey2
                // comes first in the comparison to reverse the order.
                Collections.sort(event.getJournies(), (journey, journey2) ->
                        String.valueOf(journey2.getTimestamp()).compareTo
                                (String.valueOf(journey.getTimestamp())));

                adapter.setJournies(event.getJournies());

            } else {

                // An empty or null journey list swaps the list for the "no trips" message.
                mNoTripHistoryTv.setVisibility(View.VISIBLE);
                tripHistoryList.setVisibility(View.GONE);


            }
        } else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(),
                    event.getErrorMessage());
        }
    }


    private void initUI() {

        this.dateHelper = new DateHelper(this);

        SharedPreferences sharePrefDefault = getSharedPreferences
                ("SharePrefDefault", MODE_PRIVATE);
        // Falls back to an empty string when no account number is stored.
        mAccountNumber = sharePrefDefault.getString("userAccountNumber", "");

        findViews();
        // The dialog is shown before onCreate sends the first request and is dismissed by
        // whichever response ends the chain.
        showLoadingIndicator();
        initProfileImage();
    }

    private void findViews() {
        mBackBtn = findViewById(R.id.trip_history_back_btn);
        mLinkedAccountsSelector = findViewById(R.id.trip_history_linked_account_selector);
        this.fareMediaTypeSelector = findViewById(R.id.trip_history_fare_media_type_selector);
        this.purchaseTypeSelector = findViewById(R.id.trip_history_purchase_type_selector);
        this.monthSelector = findViewById(R.id.trip_history_month_selector);
        mNoTripHistoryTv = findViewById(R.id.trip_history_no_data);
        tripHistoryList = findViewById(R.id.trip_history_list);


        mBackBtn.setOnClickListener(v -> onBackPressed());
    }

    private void initProfileImage() {
        Intent intent = getIntent();
        // The caller may pass the user's own picture as compressed bytes; it becomes row 0 of the
        // linked-account spinner.
        byte[] userProfileImage = intent.getByteArrayExtra("userProfileImage");

        if (userProfileImage != null)
            mUserProfileImage = Tools.decompressImage(userProfileImage);
        else
            mUserProfileImage = null;
    }

    private void filterReceivedLinkedAccountList(ArrayList<LinkedAccountUserDataResponse> accountsWithPermissionsList) {
        for (int i = 0; i < accountsWithPermissionsList.size(); i++) {
            LinkedAccountUserDataResponse account = accountsWithPermissionsList.get(i);
            // Keeps only accounts whose permission level is 3 or above; an account at level 2 is
            // dropped.
            if (account.getPermission().getLevel() >= 3)
                mLinkedAccountsList.add(account);
        }
    }

    private void setUpSpinners() {
        // setupTripHistoryList creates the adapter that onUserTripsLoadEvent writes to, and the
        // month spinner's selection triggers the first trip load.
        setupDateSpinner();
        if (mLinkedAccountsList.size() != 0)
            createDataForLinkedAccountSpinner();
        setupTripHistoryList();
        hideLoadingIndicator();
    }

    private void setupDateSpinner() {

        historySpinnerItems=dateHelper.getMonths();
        historySpinnerAdapter=new HistorySpinnerAdapter(this,
                R.layout.list_item_trip_history_date_spinner_title,historySpinnerItems);
        monthSelector.setAdapter(historySpinnerAdapter);
        monthSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each month choice recomputes the range and reloads with the current fare-media,
                // purchase-type and account filters.
                Date date=historySpinnerAdapter.getItem(position).getDate();
                setStartAndEndDate(date);
                loadData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void createDataForLinkedAccountSpinner() {
        mLinkedAccountSpinnerDataList = new ArrayList<>();

        // Row 0 is the signed-in user; linked accounts follow in mLinkedAccountsList order.
        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(this, mUserProfileImage));

        // One image response is expected for each linked account; the counter is reset for this
        // round.
        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;

        for (int i = 0; i < mLinkedAccountsList.size(); i++) {
            // Taken before the add, so it equals the position of the row about to be added; the
            // first linked account gets index 1.
            int index = mLinkedAccountSpinnerDataList.size();

            LinkedAccountUserDataResponse linkedAccountData =
                    mLinkedAccountsList.get(i);

            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData
                    (linkedAccountData.getId(), linkedAccountData.getAccountNumber(),
                            linkedAccountData.getAfcShortId(),
                            linkedAccountData.getFullName(),
                            linkedAccountData.getAccountType().getRiderType().getName(),
                            linkedAccountData.getAccountType().getRiderType().getRiderTypeId(),
                            linkedAccountData.getStoredValue(),
                            linkedAccountData.getAccountType().getRiderType().isEwallet(),
                            linkedAccountData.getPermission().getLevel()));

            // A request is sent even without an image id, so every row produces a response and the
            // counter can reach the total.
            if (linkedAccountData.getProfileImageOid() != null)
                UserLoggedInNetworkUtil.getInstance(this).getListOfUserProfileImage
                        (linkedAccountData.getProfileImageOid(), index);
            else
                UserLoggedInNetworkUtil.getInstance(this).getListOfUserProfileImage("", index);

        }
    }

    /**
     * Builds a GMT range from d's own day at 00:00:00 to the last day of d's month at 23:59:59.
     * The start is the first of the month only when d is.
     */
    private void setStartAndEndDate(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        calendar.setTime(d);

        // The month's length in GMT, so February gives 28 or 29 and a 30-day month gives 30.
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DATE, actualMaximum);

        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        ft.setTimeZone(TimeZone.getTimeZone("GMT"));

        String fromStr = ft.format(d);
        String toStr = ft.format(calendar.getTime());

        // Times are appended and the text parsed again so that to covers the whole last day and
        // from starts at midnight.
        fromStr += " " + "00:00:00";
        toStr += " " + "23:59:59";

        ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        ft.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            from = ft.parse(fromStr);
            to = ft.parse(toStr);
        } catch (ParseException e) {
            Log.d("DateSpinnerTest", "ParseException: " + e.getMessage());
        }

    }


    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder
                (this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so the user cannot dismiss it; only hideLoadingIndicator closes it.
        builder.setCancelable(false);

        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // Closes only the dialog most recently created by showLoadingIndicator.
        mLoadingIndicator.dismiss();
    }

    private void setupLinkedAccountSpinner() {
        LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter =
                new LinkedAccountsSpinnerAdapter(this,
                        R.layout.list_item_linked_account_spinner_title,
                        mLinkedAccountSpinnerDataList);

        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);

        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from setting the adapter and selects row 0, the user's
                // own account, which already matches mAccountNumber, so no reload is needed.
                if (mLinkedAccountsSelectorInitializing)
                    mLinkedAccountsSelectorInitializing = false;
                else {
                    // Later loads, including those started by other spinners, use the selected
                    // account's number.
                    mAccountNumber = linkedAccountsSpinnerAdapter.getItem(position).
                            getAccountNumber();

                    loadData();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void setupTripHistoryList() {

        tripHistoryList.setLayoutManager(new LinearLayoutManager(this,
           RecyclerView.VERTICAL, false));

        SysPrefLocal sysPrefLocale = Tools.getSysPrefLocale(this);

        // The adapter gets bus stops with their routes and the locale's number and currency
        // formats for displaying each journey.
        adapter = new TripHistoryAdapter(this,
                DataManager.getInstance(this).getBusStopsWithRoutesList(),
                sysPrefLocale.getDecimalNumberFormat(), sysPrefLocale.getCurrencySymbol());

        tripHistoryList.setAdapter(adapter);

        tripHistoryList.addOnItemTouchListener(new RecyclerViewItemClickListener(this,
                tripHistoryList, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped journey's details in a fragment over the list; the back-stack
                // entry means Back returns to the list.
                Journey journey = adapter.getItem(position);

                TripDetailsFragment tripDetailsFragment=new TripDetailsFragment();
                tripDetailsFragment.selectedJourney = journey;
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.tripHistoryFrameLayout,tripDetailsFragment)
                        .addToBackStack(null).commit();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds a trips request from the current spinner choices. Any label containing "ACCOUNT" in
     * any case sends ACCOUNT. Any other label in productGroupTypes except "all fare media" sends
     * SMARTCARD with that card's uid. "All" or an unknown label sends no fare-media filter.
     * Example: label "Mine" sends SMARTCARD with Mine's uid.
     */
    private void loadData() {

        String fareMediaFilter = null;
        String selectedFareMedia = "";
        PurchaseHistoryFareMediaTypeAdapter fareMediaTypeAdapter = (PurchaseHistoryFareMediaTypeAdapter)this.fareMediaTypeSelector.getAdapter();

        if(fareMediaTypeAdapter != null) {
            selectedFareMedia = fareMediaTypeAdapter.getItem(this.fareMediaTypeSelector.getSelectedItemPosition());

        }

        // An adapter can return null for a position, so null is treated as no selection.
        if(selectedFareMedia == null) {
            selectedFareMedia = "";
        }

        if(selectedFareMedia.toUpperCase().contains("ACCOUNT")) {
            fareMediaFilter = "ACCOUNT";
        } else if(productGroupTypes.containsKey(selectedFareMedia) && !selectedFareMedia.equalsIgnoreCase(getString(R.string.allFareMedia))) {
            fareMediaFilter = "SMARTCARD";
        }

        String selectedPurchaseType = "";

        PurchaseHistoryPurchaseTypeAdapter purchaseTypeAdapter = (PurchaseHistoryPurchaseTypeAdapter)this.purchaseTypeSelector.getAdapter();

        if(purchaseTypeAdapter != null) {
            selectedPurchaseType = purchaseTypeAdapter.getItem(this.purchaseTypeSelector.getSelectedItemPosition());
        }

        if(selectedPurchaseType == null) {
            selectedPurchaseType = "";
        }

        // "All purchase types" becomes null, so the request carries no purchase-type filter.
        selectedPurchaseType = selectedPurchaseType.equalsIgnoreCase(getString(R.string.allPurchaseTypes))? null: selectedPurchaseType;

        String selectedSmartCardAlias;

        if(fareMediaFilter != null && fareMediaFilter.equalsIgnoreCase("SMARTCARD")) {
            // Despite the variable name, this holds the card's uid, looked up from its visible
            // label.
            selectedSmartCardAlias = this.smartCardUids.get(selectedFareMedia);
        } else {
            selectedSmartCardAlias = null;
        }

        // The range is sent as epoch milliseconds.
        UserLoggedInNetworkUtil.getInstance(TripHistoryActivity.this)
                .getUserTrips(mAccountNumber, from.getTime(), to.getTime(),
                        fareMediaFilter, selectedSmartCardAlias, selectedPurchaseType);
    }

    /**
     * Shared by every purchase-type adapter created below, so only the very first one skips its
     * initial selection; adapters created later reload on their initial selection.
     */
    boolean isFirstTime=true;

    private void setupFareMediaSpinnerAdapter() {
        this.fareMediaTypeSelector.setAdapter(new PurchaseHistoryFareMediaTypeAdapter(getBaseContext(),
                R.layout.list_item_fare_media_type_spinner_title,
                this.fareMediaItemTypes));

        this.fareMediaTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each fare-media choice rebuilds the purchase-type list: the "all" entry first,
                // then the types mapped to the chosen label. Changing fare media reloads trips
                // only through the new adapter's selection callback. requireNonNull throws if the
                // label has no map entry.
                ArrayList<String> purchaseTypes = new ArrayList<String>();
                purchaseTypes.add(getString(R.string.allPurchaseTypes));
                purchaseTypes.addAll(Objects.requireNonNull(productGroupTypes.get(fareMediaItemTypes.get(position))));

                purchaseTypeSelector.setAdapter(new PurchaseHistoryPurchaseTypeAdapter(getBaseContext(),
                        R.layout.list_item_fare_media_type_spinner_title,
                        purchaseTypes));

                purchaseTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The first selection comes from setting the adapter, not from the user
                        if(isFirstTime){
                            isFirstTime=false;
                        }
                        else {
                            loadData();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
