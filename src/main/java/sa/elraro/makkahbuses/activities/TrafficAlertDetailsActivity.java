/*
 * Shows one traffic alert's title, publish date and text. onCreate binds the views and the back
 * button, then requests the alert whose id came in the trafficAlertId extra, in the language
 * stored in shared preferences. The EventBus handler fills the views on success, or shows a toast
 * with the error message.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.TrafficAlertDetailsReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.TrafficAlertResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class TrafficAlertDetailsActivity extends BaseActivity {
    private DateHelper dateHelper;

    private String mTrafficAlertId;

    private TextView mAlertTitle;
    private TextView mAlertPublishedDate;
    private TextView mAlertContent;
    private ImageView mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_alert_details);

        // Created before any event can arrive, because setupTrafficAlertDetails uses it to format
        // the date.
        dateHelper = new DateHelper(this);
        // Views are bound before the request is sent, so they exist when the result event is
        // handled.
        setupUI();

        // Same key that TrafficAlertsActivity puts on the intent.
        mTrafficAlertId = getIntent().getStringExtra("trafficAlertId");
        String appLanguage = Tools.getLanguageFromSharedPref(this);
        NetworkUtil.getInstance(this).getTrafficAlertDetails(mTrafficAlertId, appLanguage);
    }

    @Subscribe
    public void onTrafficAlertDetailsReceivedEvent(TrafficAlertDetailsReceivedEvent event) {
        if (event.isSuccessful()) {
            setupTrafficAlertDetails(event.getTrafficAlertDetails());
        } else {
            // On failure the views keep their layout content and only a toast appears.
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupUI() {
        mBackBtn = findViewById(R.id.traffic_alert_details_back_btn);
        mAlertTitle = findViewById(R.id.traffic_alert_details_title);
        mAlertPublishedDate = findViewById(R.id.traffic_alert_details_publish_date);
        mAlertContent = findViewById(R.id.traffic_alert_details_text);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupTrafficAlertDetails(TrafficAlertResponse trafficAlertData) {
        mAlertTitle.setText(trafficAlertData.getTitle());

        // createdAt is formatted with the pattern yyyy/MM/dd and passed as the argument of the
        // published string resource.
        String formattedDateString = dateHelper.getDate(trafficAlertData.getCreatedAt(),
                "yyyy/MM/dd");
        mAlertPublishedDate.setText(getResources().getString(R.string.published, formattedDateString));

        mAlertContent.setText(trafficAlertData.getContent());
    }
}
