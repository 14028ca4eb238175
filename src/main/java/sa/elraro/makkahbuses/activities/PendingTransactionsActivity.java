/*
 * Lists pending payment transactions handed over in the launching intent, and opens the details
 * screen for a tapped entry. onCreate reads the parcelable, binds the views, builds the list
 * adapter and passes it the transaction list once. Taps arrive as PurchaseHistoryItemClickEvent
 * through the event bus. An entry with no payment shows a toast instead of opening details.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PaymentHistoryAdapter;
import sa.elraro.makkahbuses.eventbus.PurchaseHistoryItemClickEvent;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.utility.UserData;

public class PendingTransactionsActivity extends BaseActivity {
    private RecyclerView incompleteTransactionsRecycler;
    private ImageView backButton;

    /**
     * Never null after getDataFromIntent, though the list it wraps may be.
     */
    private UserPaymentsResponse pendingTransactions;

    private PaymentHistoryAdapter pendingTransactionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_transactions);
        // initUI order matters: the intent data is read first, views are found before the listener
        // is set, and the adapter is created before setData fills it.
        initUI();
    }

    @Subscribe
    public void onPurchaseHistoryItemClickEvent(PurchaseHistoryItemClickEvent event) {
        // A null payment leaves no details to show, so a short toast is displayed instead.
        if (event.getPayment() != null) {
            Intent purchaseDetailsActivity = new Intent(this, PurchaseHistoryDetailsActivity.class);
            purchaseDetailsActivity.putExtra("payment", event.getPayment());
            // The account number comes from UserData, not from the intent, and goes along with the
            // payment.
            purchaseDetailsActivity.putExtra("accountNumber", UserData.getInstance(this).getUserAccountNumber());
            startActivity(purchaseDetailsActivity);
        } else {
            Toast.makeText(this, getResources().getString(R.string.purchase_details_unknown_fareItemNumber), Toast.LENGTH_SHORT).show();
        }
    }

    private void initUI() {
        getDataFromIntent();
        findViews();

        backButton.setOnClickListener(view -> onBackPressed());

        prepareRecyclerView();
        setData();
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no pending transactions entry, an empty response holding a null
        // list is used instead, so getPaymentTransactionList has a receiver.
        if (bundle != null) {
            pendingTransactions = bundle.getParcelable("pendingTransactions");
        }
        if (pendingTransactions == null) {
            pendingTransactions = new UserPaymentsResponse(null);
        }
    }

    private void findViews() {
        backButton = findViewById(R.id.pendingTransactionsBackButton);
        incompleteTransactionsRecycler = findViewById(R.id.incompleteTransactionsRecycler);
    }

    private void prepareRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        incompleteTransactionsRecycler.setLayoutManager(linearLayoutManager);
        pendingTransactionsAdapter = new PaymentHistoryAdapter(this);
        incompleteTransactionsRecycler.setAdapter(pendingTransactionsAdapter);
    }

    private void setData() {
        // When the fallback response was used, the list passed to the adapter is null.
        pendingTransactionsAdapter.setPayments(pendingTransactions.getPaymentTransactionList());
    }
}
