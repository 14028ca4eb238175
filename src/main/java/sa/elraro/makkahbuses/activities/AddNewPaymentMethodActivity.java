/*
 * Registers a new payment card for the signed-in user through an HTML form generated by the
 * server. onCreate picks an endpoint from the "paymentMethod" intent extra, shows a blocking
 * spinner and asks the network helper for the form. The result event carries HTML, which is loaded
 * into the web view. The web view client then watches page starts for a success or error result
 * URL, shows a toast, and either goes back (when opened for auto top-up) or opens the payment
 * settings screen. setupUI must run before the request, because it reads the short id the request
 * sends.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import im.delight.android.webview.AdvancedWebView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.eventbus.RegisterCreditCardHtmlReceived;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

public class AddNewPaymentMethodActivity extends BaseActivity {

    private AdvancedWebView    mWebview;
    /**
     * Read from shared preferences in setupUI and sent with every registration request; it is an
     * empty string when the key is missing.
     */
    private String             mUserAfcShortId;
    /**
     * A new dialog is built on each showLoadingIndicator call, and it is dismissed when the
     * registration event arrives.
     */
    private AlertDialog        mLoadingIndicator;

    /**
     * True when the activity is launched with the fromAutoTopUp extra; both result URLs then end
     * with a back press instead of opening payment settings.
     */
    private boolean mFromAutoTopUp;
    private String  mSelectedPaymentMethod;

    /**
     * Endpoint paths for the registration request. The useFlex preference chooses between the
     * first two, and the third serves another method that uses the same network call.
     */
    private static final String CYBER_SOURCE_END_POINT           = "api/vx/payment-gateway/cyber-source/secure-acceptance/mobile/register-card";
    private static final String CYBER_SOURCE_END_POINT_FLEX      = "api/vx/payment-gateway/cyber-source/mobile/register-card";
    private static final String MTB_SIMPG_END_POINT_FLEX      = "api/vx/payment-gateway/mtbsimpg/mobile/register-card";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_payment_method);

        setupUI();

        boolean getFromSmartCards = getIntent().getBooleanExtra(SmartCardsConstants.paymentIsFromSmartCardsKey, false);
        String selectedPaymentGateway = getIntent().getStringExtra(SmartCardsConstants.paymentGatewayName);

        mFromAutoTopUp = getIntent().getBooleanExtra("fromAutoTopUp" , false);

        mSelectedPaymentMethod = getIntent().getStringExtra("paymentMethod");

        // Only one branch sends a request, and the comparison ignores case. A method string that
        // matches no branch leaves the spinner hidden and the web view empty.
        if(mSelectedPaymentMethod.equalsIgnoreCase("mtbsimpg")) {
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(this).registerCyberSourceCreditCard(MTB_SIMPG_END_POINT_FLEX, mUserAfcShortId);
        }else if(mSelectedPaymentMethod.equalsIgnoreCase("cyberSource") ){
            // useFlex true selects CYBER_SOURCE_END_POINT_FLEX; false selects
            // CYBER_SOURCE_END_POINT.
            boolean useFlex = DataManager.getInstance(this).getSystemPreferences().getPayment().getCyberSource().isUseFlex();
            String endPoint = (useFlex) ? CYBER_SOURCE_END_POINT_FLEX : CYBER_SOURCE_END_POINT;
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(this).registerCyberSourceCreditCard(endPoint, mUserAfcShortId);
        }else if (mSelectedPaymentMethod.equalsIgnoreCase("omanNet")){
            showLoadingIndicator();
            // This method has its own network call, which takes only the short id and no endpoint
            // path.
            UserLoggedInNetworkUtil.getInstance(this).registerOmanNetCreditCard(mUserAfcShortId);
        }
    }

    @Subscribe
    public void onRegisterCreditCardHtmlReceived(RegisterCreditCardHtmlReceived event){
        hideLoadingIndicator();
        if (event.isSuccessful()){
            mWebview.loadDataWithBaseURL(event.getResponseUrl(), event.getHtmlResponse(), "text/html", "UTF-8", "");
        }else {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
            onBackPressed();
        }
    }

    private String getUserAfcShortId(){
        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return prefs.getString("afcShortId", "");
    }

    private void setupUI(){

        ImageView backBtn = findViewById(R.id.add_new_payment_method_back_btn);
        mWebview = findViewById(R.id.add_payment_method_webview);

        backBtn.setOnClickListener(view-> onBackPressed());

        // The client is set before any content loads, so result redirects are caught in
        // onPageStarted.
        mWebview.setWebViewClient(createWebViewClient());

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Copies page console output to logcat at debug level with its line and source,
                // then keeps the default handling.
                Log.d("OmanNetErrorTest", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );
                return super.onConsoleMessage(cm);
            }
        });

        // Remote debugging of web contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Read here so that the value exists before onCreate sends the registration request, right
        // after setupUI returns.
        mUserAfcShortId = getUserAfcShortId();
    }

    private WebViewClient createWebViewClient(){
        return new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(url.contains("payment-response/success")){
                    mWebview.setVisibility(View.INVISIBLE);

                    // One method gets the debit-card success wording; every other method gets the
                    // credit-card wording.
                    if(mSelectedPaymentMethod.equalsIgnoreCase("omanNet")) {
                        Toast.makeText(AddNewPaymentMethodActivity.this, getResources().getString(R.string.add_debit_card_success_message), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(AddNewPaymentMethodActivity.this, getResources().getString(R.string.add_credit_card_success_message), Toast.LENGTH_LONG).show();
                    }
                    if(mFromAutoTopUp){
                        onBackPressed();
                    }else{
                        openPaymentSettings();
                    }
                }else if(url.contains("payment-response/error")){
                    Toast.makeText(AddNewPaymentMethodActivity.this, getResources().getString(R.string.add_payment_method_error_message), Toast.LENGTH_LONG).show();
                    if(mFromAutoTopUp){
                        onBackPressed();
                    }else{
                        openPaymentSettings();
                    }
                }
            }
        };
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP means that if payment settings is already in the task,
     * the activities above it (this one included) are finished. The existing instance then
     * receives the intent through onNewIntent instead of being recreated.
     */
    private void openPaymentSettings(){
        Intent paymentSettingsIntent = new Intent(this, PaymentSettingsActivity.class);
        paymentSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(paymentSettingsIntent);
    }

    private void showLoadingIndicator(){
        AlertDialog.Builder loadingIndicatorDialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        loadingIndicatorDialogBuilder.setView(R.layout.layout_loading_indicator);
        // The dialog cannot be cancelled with back or an outside tap, so it stays up until the
        // registration event dismisses it.
        loadingIndicatorDialogBuilder.setCancelable(false);
        mLoadingIndicator = loadingIndicatorDialogBuilder.create();
        mLoadingIndicator.show();

        // Looked up after show(), because the dialog's layout is only installed then. The message
        // text is hidden so that only the spinner shows.
        TextView loadingMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        if (loadingMessage != null) loadingMessage.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator(){
        // Expects an earlier showLoadingIndicator call, since it dismisses the dialog stored
        // there.
        mLoadingIndicator.dismiss();
    }
}
