/*
 * Lists traffic alerts and opens the details screen for a chosen one. onCreate binds a vertical
 * RecyclerView and the back button, shows a loading dialog and requests the list. The
 * TrafficAlertsReceivedEvent handler closes the dialog and then shows an empty-state message,
 * fills the list through TrafficAlertListAdapter, or toasts the error. An
 * OpenTrafficAlertDetailsEvent starts TrafficAlertDetailsActivity with the alert id as an extra,
 * and each onResume logs an analytics event.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.TrafficAlertListAdapter;
import sa.elraro.makkahbuses.eventbus.OpenTrafficAlertDetailsEvent;
import sa.elraro.makkahbuses.eventbus.TrafficAlertsReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class TrafficAlertsActivity extends BaseActivity {
    private RecyclerView mTrafficAlertsRv;
    private AlertDialog mLoadingIndicator;
    private ImageView mBackBtn;
    private TextView mNoTrafficAlertsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_alerts);

        setupUI();

        showLoadingIndicator();
        // The dialog stays up until onTrafficAlertsReceivedEvent or onDestroy closes it.
        NetworkUtil.getInstance(this).getTrafficAlertList(1,40);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, so returning from the details screen logs the event again.
        FirebaseAnalyticsService.getInstance(this).logEvent("Announcements");
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be showing if the activity ends before the result
        // arrives, and does so before super.onDestroy.
        hideLoadingIndicator();
        super.onDestroy();
    }

    @Subscribe
    public void onTrafficAlertsReceivedEvent(TrafficAlertsReceivedEvent event) {
        // Closed first, so it goes away on success and failure alike.
        hideLoadingIndicator();

        if (event.isSuccessful()) {
            // An empty list shows the message and sets no adapter; a non-empty one hides the
            // message and replaces any previous adapter.
            if (event.getTrafficAlertData().getTrafficAlerts().size() == 0) {
                mNoTrafficAlertsTv.setVisibility(View.VISIBLE);
            } else {
                mNoTrafficAlertsTv.setVisibility(View.GONE);
                TrafficAlertListAdapter alertAdapter = new TrafficAlertListAdapter(this,
                        event.getTrafficAlertData().getTrafficAlerts());
                mTrafficAlertsRv.setAdapter(alertAdapter);
            }
        } else {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onOpenTrafficAlertDetailsEvent(OpenTrafficAlertDetailsEvent event) {
        Intent trafficAlertDetailsIntent = new Intent(this, TrafficAlertDetailsActivity.class);
        // The key must match the trafficAlertId extra that TrafficAlertDetailsActivity reads.
        trafficAlertDetailsIntent.putExtra("trafficAlertId", event.getTrafficAlertId());
        startActivity(trafficAlertDetailsIntent);
    }

    private void setupUI() {
        mBackBtn = findViewById(R.id.traffic_alerts_back_btn);
        mTrafficAlertsRv = findViewById(R.id.traffic_alert_list);
        mNoTrafficAlertsTv = findViewById(R.id.traffic_alert_no_traffic_alert_message_tv);

        mTrafficAlertsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        dialogBuilder.setView(R.layout.layout_loading_indicator);
        dialogBuilder.setCancelable(false);
        mLoadingIndicator = dialogBuilder.create();
        mLoadingIndicator.show();
        // Looked up after show(), because an AlertDialog builds its content view when first shown;
        // here the message view is hidden.
        TextView message = (TextView)mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        message.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {
        // Null-checked for the case where the dialog was never created.
        if (null != mLoadingIndicator) {
            mLoadingIndicator.dismiss();
        }
    }
}
