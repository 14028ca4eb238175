/*
 * Shows the used and expired tickets of one month, either for the signed-in user or for a linked
 * account picked in a second spinner. Picking a month turns it into a GMT range in mDateFrom and
 * mDateTo, and picking an account replaces mAccountNumber. Either choice then calls loadData,
 * which shows a blocking dialog and asks the network helper for tickets. The reply arrives as a
 * UsedTicketsLoadEvent, whose handler closes the dialog and then fills the list, shows the empty
 * state or passes the error on. Views and spinners are set up only when the stored login flag is
 * true, and requests start only from the spinner listeners, so a logged-out user gets no request.
 */
package sa.elraro.makkahbuses.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.HistorySpinnerAdapter;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.TicketUsedAdapter;
import sa.elraro.makkahbuses.data.HistorySpinnerItem;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.UsedTicketsLoadEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.Ticket;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class UsedAndExpiredTicketsActivity extends BaseActivity{

    private SharedPreferences sharedPref;
    private ImageView mBackBtn;

    private RecyclerView mUsedTicketListRv;
    private LinearLayout mNoUsedTicketsContainer;

    private Spinner mLinkedAccountsSelector;
    /**
     * True until the account spinner's first onItemSelected callback, which is swallowed so that
     * only later choices reload the list.
     */
    private boolean mLinkedAccountsSelectorInitializing = true;
    /**
     * Account whose tickets are requested: the stored user account at first (empty string if the
     * preference is missing), then the number of whichever linked account is chosen.
     */
    private String mAccountNumber;
    /**
     * Read from the launching intent and may be null, in which case the account spinner gets no
     * adapter and only the user's own account is queried.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;

    private Spinner mMonthSelector;
    private DateHelper dateHelper;
    private HistorySpinnerAdapter historySpinnerAdapter;
    private ArrayList<HistorySpinnerItem> historySpinnerItems = new ArrayList<>();
    /**
     * The request range built by setStartAndEndDate; loadData reads both as epoch milliseconds, so
     * they must be set before the first load.
     */
    private Date mDateFrom;
    private Date mDateTo;

    /**
     * Replaced on every showLoadingIndicator call, so hideLoadingIndicator dismisses only the most
     * recent dialog.
     */
    private AlertDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_and_expired_tickets);

        dateHelper = new DateHelper(this);

        sharedPref = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        boolean userLoggedIn = sharedPref.getBoolean("userLoggedIn",false);
        if (userLoggedIn) {
            mAccountNumber = sharedPref.getString("userAccountNumber", "");
            mLinkedAccountSpinnerDataList= getIntent().getParcelableArrayListExtra("LinkedAccountSpinnerData");

            setupUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(this).logEvent("Tickets \u2013 Used");
    }

    @Subscribe
    public void onUsedTicketsLoadEvent(UsedTicketsLoadEvent usedTicketsLoadEvent){
        // Closed before the success check so the dialog goes away on both success and failure.
        hideLoadingIndicator();

        if(usedTicketsLoadEvent.isSuccessful()){
            final ArrayList<Ticket> ticketList = usedTicketsLoadEvent.getTicketsList();
            // A successful but empty reply shows the empty-state container in place of the list.
            if(!(ticketList.isEmpty())){
                mUsedTicketListRv.setVisibility(View.VISIBLE);
                mNoUsedTicketsContainer.setVisibility(View.GONE);

                // Newest purchases first
                Collections.sort(ticketList, new Comparator<Ticket>() {
                    @Override
                    public int compare(Ticket o1, Ticket o2) {
                        // Comparing o2 to o1 reverses the natural order, so a later purchase date
                        // sorts ahead of an earlier one.
                        return o2.getPurchaseDate().compareTo(o1.getPurchaseDate());
                    }
                });

                // A fresh adapter is built for each reply, so the list holds only the latest month
                // and account.
                TicketUsedAdapter ticketUsedAdapter = new TicketUsedAdapter(this, ticketList);
                mUsedTicketListRv.setAdapter(ticketUsedAdapter);
            } else {
                mUsedTicketListRv.setVisibility(View.GONE);
                mNoUsedTicketsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // The list views keep whatever they showed before; only the shared handler reacts to
            // the error.
            Tools.handleUnsuccessfulResponse(this, usedTicketsLoadEvent.getErrorCode(), usedTicketsLoadEvent.getMessage());
        }
    }

    /**
     * Sends whatever account and range the fields hold at call time; the reply comes back through
     * onUsedTicketsLoadEvent.
     */
    private void loadData(){
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(this).getUsedTickets(mAccountNumber, mDateFrom.getTime(), mDateTo.getTime());
    }

    private void setupUI(){
        mBackBtn = (ImageView) findViewById(R.id.used_tickets_back_btn);
        mLinkedAccountsSelector = (Spinner) findViewById(R.id.used_tickets_linked_account_selector);
        mMonthSelector = (Spinner) findViewById(R.id.used_tickets_month_selector);
        mUsedTicketListRv = (RecyclerView) findViewById(R.id.used_tickets_list);
        mNoUsedTicketsContainer = (LinearLayout) findViewById(R.id.no_used_tickets_container);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(mLinkedAccountSpinnerDataList !=null){
            setupLinkedAccountSpinner();
        }

        // Nothing is loaded here directly; the first request comes from the month spinner's
        // listener when the spinner reports its initial selection.
        setupDateSpinner();

    }

    private void setupLinkedAccountSpinner(){

        final LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(this, R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);
        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the spinner's initial selection, not from the user
                if(mLinkedAccountsSelectorInitializing){
                    mLinkedAccountsSelectorInitializing = false;
                }else {

                    LinkedAccountSpinnerData linkedAccountSpinnerData = linkedAccountsSpinnerAdapter.getItem(position);
                    // Only the account changes; the month range already held in mDateFrom and
                    // mDateTo is reused for the reload.
                    mAccountNumber = linkedAccountSpinnerData.getAccountNumber();

                    loadData();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupDateSpinner(){
        // Get a list of the available months
        historySpinnerItems = dateHelper.getMonths();

        historySpinnerAdapter = new HistorySpinnerAdapter(this, R.layout.list_item_trip_history_date_spinner_title, historySpinnerItems);

        mMonthSelector.setAdapter(historySpinnerAdapter);
        mMonthSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the account spinner, no first callback is skipped here, so the initial
                // month both sets the range and issues the first load.
                HistorySpinnerItem item = historySpinnerAdapter.getItem(position);
                Date date = item.getDate();

                // The range has to be set before loadData reads it.
                setStartAndEndDate(date);
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Turns a date into the range from that day at 00:00:00 GMT to the last day of its month at
     * 23:59:59 GMT. For example, a date on the 15th of a 30-day month gives mDateFrom as the 15th
     * at midnight and mDateTo as the 30th at 23:59:59; a date on the 1st covers the whole month.
     */
    private void setStartAndEndDate(Date simpleDateFrom){

        String fromString;
        String toString;

        Calendar c = Calendar.getInstance();
        // The calendar and both formatters all use GMT, so the day read here is the same day that
        // gets formatted and parsed back below.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTime(simpleDateFrom);
        // getActualMaximum follows the month's real length, e.g. 30 for a 30-day month or 29 for a
        // leap-year February.
        int lastDayOfTheMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date simpleDateTo;
        c.set(Calendar.DAY_OF_MONTH, lastDayOfTheMonth);
        simpleDateTo = c.getTime();

        // Formatting to a day-only string and parsing it back with fixed clock times drops the
        // input's time of day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault() );
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDateFrom = simpleDateFormat.format(simpleDateFrom);
        String formattedDateTo = simpleDateFormat.format(simpleDateTo);

        fromString = formattedDateFrom;
        toString = formattedDateTo;

        String fromStringFull = fromString + " 00:00:00";
        String toStringFull = toString + " 23:59:59";

        Log.d("DateSpinnerTest", "fromString: "+fromStringFull);
        Log.d("DateSpinnerTest", "toString: "+toStringFull);

        SimpleDateFormat simpleDateFormatFull = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        simpleDateFormatFull.setTimeZone(TimeZone.getTimeZone("GMT"));

        // A field whose parse fails keeps its previous value, which is null before the first
        // successful call.
        try {
            this.mDateFrom = simpleDateFormatFull.parse(fromStringFull);
            this.mDateTo = simpleDateFormatFull.parse(toStringFull);
        }  catch (ParseException e) {
            Log.d("UsedTickets", "Date formatting error: " + e.getMessage());
        }
    }

    private void showLoadingIndicator(){
        // Built with the LoadingIndicator style and made non-cancelable, so the user waits until
        // the reply handler dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator(){
        // Needs an earlier showLoadingIndicator call, since mLoadingIndicator is null until then.
        mLoadingIndicator.dismiss();
    }

}
