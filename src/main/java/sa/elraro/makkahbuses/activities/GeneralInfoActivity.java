/*
 * Shows general information HTML from the server in a WebView. onCreate wires the back button and
 * asks NetworkUtil for the content; the GeneralInfoContentReceivedEvent handler renders the HTML
 * on success or shows the error as a toast.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.GeneralInfoContentReceivedEvent;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class GeneralInfoActivity extends BaseActivity {

    private ImageView mBackBtn;

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_info);

        mBackBtn = (ImageView) findViewById(R.id.general_info_back_btn);
        mWebview = (WebView)findViewById(R.id.general_info_web_view);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NetworkUtil.getInstance(this).getGeneralInfoContent();
    }

    /**
     * Runs on every return to the foreground, so the analytics event is logged on each visit, not
     * only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Firebase Analytics
        FirebaseAnalyticsService.getInstance(this).logEvent("General info");
    }

    @Subscribe
    public void onGeneralInfoContentReceivedEvent(GeneralInfoContentReceivedEvent event) {
        if(event.isSuccessful()) {
            // The content is a raw HTML string, loaded with a null base URL and UTF-8 encoding.
            mWebview.loadDataWithBaseURL(null, event.getGeneralInfoContent(), "text/html", "utf-8", null);
        } else {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
