/*
 * Runs one gateway payment inside a web view for whatever the shared CartFactory cart holds: a
 * penalty, a ticket, a product or an account top-up. onCreate reads the cart's type, gateway name
 * and amounts, builds a request map and sends it through UserLoggedInNetworkUtil while a loading
 * dialog is shown. The reply comes back as an EventBus event carrying gateway HTML and a base URL,
 * which is rendered in the AdvancedWebView. The WebViewClient then watches each page start for a
 * URL containing "response/success" or "response/error", and either opens the matching result
 * screen after a short delay or leaves this screen. mLoadingIndicator is shared by the show and
 * hide helpers, and the flags set in setupBooleanFlags steer both the request choice and the
 * result handling.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.BuyProductData;
import sa.elraro.makkahbuses.data.BuyTicketData;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.PaymentHtmlResponseReceivedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.TopUpSmartCardResponseReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.VatHelper;

public class PaymentWebviewActivity extends BaseActivity
{
    private TextView mScreenTitleTv;
    private ImageView mBackBtn;
    /**
     * Hosts the gateway pages; setupUI attaches the custom client and enables JavaScript on it.
     */
    private AdvancedWebView mWebview;

    /**
     * Short id of the signed-in account, read in setupUI, or an empty string when none is stored;
     * penalty and top-up requests use it as the owner and as the default target account.
     */
    private String mAccountShortId;
    /**
     * Saved payment method id from the cart; only the non-ad-hoc builders put it in their maps.
     */
    private long mPaymentMethodId;
    /**
     * mLocale holds the stored language and mCurrency is fixed to "SAR" in setupUI.
     */
    private String mLocale, mCurrency;
    /**
     * Cart price for a top-up, later sent as text: 50 becomes "50.0".
     */
    private double mTopUpAmount;

    /**
     * onCreate fills only the payload that matches the cart type; the others stay null.
     */
    private BuyTicketData mBuyTicketData;
    private BuyProductData mBuyProductData;
    private UserPenaltiesResponse mPenaltyData;
    private String mAnonymousPurchaseEmail;

    /**
     * Set by setupBooleanFlags; the switch there sets at most one of product, penalty and ticket,
     * and all three false means a top-up.
     */
    private boolean mIsProductPurchase,
            mIsPenaltyPayment,
            mIsAnonymousPurchase,
            mIsLinkedAccountPurchase,
            mIsBuyTicketPayment;

    /**
     * True only for the "cyberSource" or "adHocCyberSource" methods when a cyberSource section
     * exists and its isUseFlex is true; every generateURL call below receives it.
     */
    private boolean mCyberSourceUseFlex;
    /**
     * Holds the dialog from the latest showLoadingIndicator call.
     */
    private AlertDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_webview);

        // setupUI must come first, since it binds mScreenTitleTv and reads the account and payment
        // method ids that the builders use; setupBooleanFlags then decides which branch below
        // runs.
        setupUI();
        setupBooleanFlags();

        String paymentMethod = CartFactory.getInstance().getPaymentMethod();

        // The flex setting is looked at only for the two cyberSource method names; every other
        // method leaves it false.
        if (paymentMethod.equalsIgnoreCase("cyberSource") ||
                paymentMethod.equalsIgnoreCase("adHocCyberSource"))
        {
            // When the cyberSource section is absent from the system preferences, false is used
            // instead of reading through a null.
            if (DataManager.getInstance(this).getSystemPreferences().getPayment().getCyberSource() != null)
                mCyberSourceUseFlex = DataManager.getInstance(this).getSystemPreferences().getPayment().getCyberSource().isUseFlex();
            else
                mCyberSourceUseFlex = false;
        }
        else
        {
            mCyberSourceUseFlex = false;
        }

        // The branch order sets priority: penalty, then ticket, then product, with a top-up as the
        // fallback for any other cart type.
        if (mIsPenaltyPayment)
        {
            mScreenTitleTv.setText(getResources().getString(R.string.pay_penalty_screen_title));
            mPenaltyData = CartFactory.getInstance().getPenaltyData();

            // Any method whose lowercase form contains "adhoc" takes the ad-hoc builder:
            // "adHocOmanNet" lowers to "adhocomannet" and matches, while "omanNet" does not.
            if (paymentMethod.toLowerCase().contains("adhoc"))
            {
                payPenaltyAdHoc(paymentMethod);
            }
            else
            {
                payPenalty(paymentMethod);
            }
        }
        else if (mIsBuyTicketPayment)
        {
            mScreenTitleTv.setText(getResources().getString(R.string.buy_tickets_screen_title));
            mBuyTicketData = CartFactory.getInstance().getTicketData();

            // The email is read only for anonymous buyers; buyTicketAdHoc sends it as
            // recipientEmail.
            if (mIsAnonymousPurchase)
                mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();

            if (paymentMethod.toLowerCase().contains("adhoc"))
            {
                buyTicketAdHoc(paymentMethod);
            }
            else
            {
                buyTicket(paymentMethod);
            }
        }
        else if (mIsProductPurchase)
        {
            mScreenTitleTv.setText(getResources().getString(R.string.buy_tickets_screen_title));
            mBuyProductData = CartFactory.getInstance().getProductData();

            if (mIsAnonymousPurchase)
                mAnonymousPurchaseEmail = CartFactory.getInstance().getAnonymousUserEmail();

            if (paymentMethod.toLowerCase().contains("adhoc"))
            {
                buyProductAdHoc(paymentMethod);
            }
            else
            {
                buyProduct(paymentMethod);
            }
        }
        else
        {
            mTopUpAmount = CartFactory.getInstance().getPrice();

            // Exact case-insensitive matches pick one of four builders, and "mtbsimpg" and
            // "ewallet" share the cyberSource request. A method that matches none of the six names
            // sends no request, so no dialog is shown and nothing loads.
            if (paymentMethod.equalsIgnoreCase("mtbsimpg") ||
                    paymentMethod.equalsIgnoreCase("cyberSource") ||
                    paymentMethod.equalsIgnoreCase("ewallet"))
            {
                topUpWithCyberSource();
            }
            else if (paymentMethod.equalsIgnoreCase("adHocMtbsimpg") ||
                    paymentMethod.equalsIgnoreCase("adHocCyberSource") ||
                    paymentMethod.equalsIgnoreCase("adHocEwallet"))
            {
                topUpWithCyberSourceAdHoc();
            }
            else if (paymentMethod.equalsIgnoreCase("omanNet"))
            {
                topUpWithOmanNet();
            }
            else if (paymentMethod.equalsIgnoreCase("adHocOmanNet"))
            {
                topUpWithOmanNetAdHoc();
            }
        }
    }

    /**
     * EventBus delivers the smart-card reply here. On success the HTML is rendered against its
     * base URL, so relative links and form posts inside it resolve to the gateway; on failure the
     * message is toasted and the screen is closed.
     */
    @Subscribe
    public void onTopUpSmartCardResponseReceivedEvent(final TopUpSmartCardResponseReceivedEvent event)
    {
        // The dialog is hidden first so that it goes away whichever way the call ended.
        hideLoadingIndicator();

        if (event.isSuccessful())
        {
            mWebview.loadDataWithBaseURL(event.getResponseBaseUrl(), event.getHtmlResponse(), "text/html", "UTF-8", "");
        }
        else
        {
            Toast.makeText(getBaseContext(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Handles PaymentHtmlResponseReceivedEvent the same way, except that a failure is passed with
     * its error code to Tools.handleUnsuccessfulResponse before the screen closes.
     */
    @Subscribe
    public void onTopUpAccountResponseReceived(final PaymentHtmlResponseReceivedEvent event)
    {
        hideLoadingIndicator();

        if (event.isSuccessful())
        {
            mWebview.loadDataWithBaseURL(event.getResponseBaseUrl(), event.getHtmlResponse(), "text/html", "UTF-8", "");
        }
        else
        {
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
            onBackPressed();
        }
    }

    /**
     * Binds the views, reads the ids and the locale that the request builders use, and configures
     * the web view.
     */
    private void setupUI()
    {
        mScreenTitleTv = (TextView) findViewById(R.id.top_up_webview_screen_title);
        mBackBtn = (ImageView) findViewById(R.id.top_up_webview_back_btn);
        mWebview = (AdvancedWebView) findViewById(R.id.top_up_webview);

        mBackBtn.setOnClickListener(view -> onBackPressed());

        mAccountShortId = getUserAfcShortId();
        mPaymentMethodId = CartFactory.getInstance().getSavedPaymentMethod();

        mLocale = Tools.getLanguageFromSharedPref(this);
        mCurrency = "SAR";

        // The custom client must be set before any HTML loads, so that onPageStarted sees the
        // gateway's move to a result URL.
        mWebview.setWebViewClient(createWebViewSettings());
        mWebview.getSettings().setJavaScriptEnabled(true);

        // Sends page console output to logcat under the WebViewTest tag; returning true marks each
        // message as handled.
        mWebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm)
            {
                Log.d("WebViewTest", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return true;
            }
        });
    }

    /**
     * Builds the client that keeps navigation inside this web view and turns result URLs into app
     * navigation.
     */
    private WebViewClient createWebViewSettings()
    {
        return new WebViewClient()
        {
            // Logs the URL and hands it to the superclass implementation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                Log.d("PayPenaltyTest", "shouldOverrideUrlLoading - request.getUrl(): " + request.getUrl());
                Log.d("TopUpTest", "shouldOverrideUrlLoading - request.getUrl(): " + request.getUrl());

                return super.shouldOverrideUrlLoading(view, request);
            }

            // The string-based hook loads the URL into this same view and returns true, so the
            // link is not opened elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.d("PayPenaltyTest", "shouldOverrideUrlLoading - url: " + url);
                Log.d("TopUpTest", "shouldOverrideUrlLoading - url: " + url);
                view.loadUrl(url);

                return true;
            }

            // Result detection rests only on substrings of the starting URL: "response/success" or
            // "response/error" ends the flow, and any other URL loads normally. Only the penalty
            // and ticket flags are tested, so product purchases fall into the last branch along
            // with top-ups.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                if (mIsPenaltyPayment)
                {
                    Log.d("PayPenaltyTest", "onPageStarted - url: " + url);
                    if (url.contains("response/success"))
                    {
                        // Hiding the view keeps the success page out of sight while the processing
                        // dialog waits.
                        mWebview.setVisibility(View.INVISIBLE);
                        showLoadingIndicator(getResources().getString(R.string.loading_indicator_processing_message));

                        // The Handler is created on the main thread, so after 3000 ms this block
                        // runs there: it dismisses the processing dialog, shows the success toast
                        // and opens the penalties list.
                        new Handler().postDelayed(() ->
                        {
                            hideLoadingIndicator();
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.pay_penalty_success_message), Toast.LENGTH_LONG).show();
                            openPenaltyScreen();
                        }, 3000);
                    }
                    else if (url.contains("response/error"))
                    {
                        // An error URL shows a failure toast and leaves the screen right away,
                        // with no delay.
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.payment_failed_error_message), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
                else if (mIsBuyTicketPayment)
                {
                    Log.d("BuyTicketTest", "onPageStarted - url: " + url);
                    if (url.contains("response/success"))
                    {
                        mWebview.setVisibility(View.INVISIBLE);
                        showLoadingIndicator(getResources().getString(R.string.loading_indicator_processing_message));

                        // Same 3000 ms wait, after which MainActivity opens on its tickets
                        // fragment.
                        new Handler().postDelayed(() ->
                        {
                            hideLoadingIndicator();
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.buy_ticket_success_message), Toast.LENGTH_LONG).show();
                            openTicketsScreen();
                        }, 3000);
                    }
                    else if (url.contains("response/error"))
                    {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.payment_failed_error_message), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
                else
                {
                    Log.d("TopUpTest", "onPageStarted - url: " + url);
                    if (url.contains("response/success"))
                    {
                        mWebview.setVisibility(View.INVISIBLE);
                        showLoadingIndicator(getResources().getString(R.string.loading_indicator_processing_message));

                        // This wait is 4000 ms, 1000 ms longer than in the other two branches, and
                        // ends by opening the eWallet fragment.
                        new Handler().postDelayed(() ->
                        {
                            hideLoadingIndicator();
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.top_up_success_message), Toast.LENGTH_LONG).show();
                            openCreditScreen();
                        }, 4000);
                    }
                    else if (url.contains("response/error"))
                    {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.payment_failed_error_message), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
            }
        };
    }

    /**
     * Maps the cart object type onto the three purpose flags; any other type leaves all of them
     * false, which onCreate treats as a top-up. The anonymous and linked-account flags are read on
     * their own and can combine with any type.
     */
    private void setupBooleanFlags()
    {
        switch (CartFactory.getInstance().getCartObjectType())
        {
            case ProductPurchasePayment:
                mIsProductPurchase = true;
                break;
            case PenaltyPayment:
                mIsPenaltyPayment = true;
                break;
            case TicketPayment:
                mIsBuyTicketPayment = true;
                break;
            default:
                break;
        }

        mIsAnonymousPurchase = CartFactory.getInstance().isAnonymousPayment();
        mIsLinkedAccountPurchase = CartFactory.getInstance().isLinkedAccountPayment();
    }

    /**
     * Builds the ticket request that uses the saved payment method. Only "omanNet" is matched
     * exactly; any other name, such as "cyberSource", "mtbsimpg" or "ewallet", goes to the
     * cyberSource call with a URL from generateURL.
     */
    private void buyTicket(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();
        // The payer is the owner; accountShortId is the linked account stored in the ticket data.
        data.put("ownerAccountShortId", mBuyTicketData.getOwnerAccountShortId());
        data.put("accountShortId", mBuyTicketData.getLinkedAccountShortId());
        data.put("paymentMethodId", mPaymentMethodId);
        data.put("locale", mLocale);
        data.put("currency", mCurrency);

        data.put("numberOfPassengers", mBuyTicketData.getNumberOfPassengers());
        data.put("numberOfTickets", mBuyTicketData.getNumberOfTickets());
        data.put("numberOfZones", mBuyTicketData.getNumberOfZones());
        data.put("price", mBuyTicketData.getPrice());
        data.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        data.put("routeType", mBuyTicketData.getRouteType());
        data.put("ticketType", mBuyTicketData.getTicketType());
        data.put("ticketDirection", mBuyTicketData.getTicketDirection());
        data.put("routeId", mBuyTicketData.getRouteId());
        data.put("boardingStationCode", mBuyTicketData.getBoardingStationCode());
        data.put("alightingStationCode", mBuyTicketData.getAlightingStationCode());

        // A luggage id of 0 means no luggage was chosen, so the key is left out instead of being
        // sent as 0.
        if (mBuyTicketData.getOneWayLuggageId() != 0)
            data.put("onewayLuggageId", mBuyTicketData.getOneWayLuggageId());

        if (mBuyTicketData.getReturnLuggageId() != 0)
            data.put("returnLuggageId", mBuyTicketData.getReturnLuggageId());

        // The VAT-free price is the one VatHelper kept from its ticket price calculation, not a
        // value derived from the price above.
        data.put("priceWithoutVat", VatHelper.getInstance(this).calculateTicketPriceResponse.getPriceWithoutVat());

        if (paymentGateway.equalsIgnoreCase("omanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithOmanNet(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Product request with a fixed count of 1; both VAT-free amounts take the same
     * VatHelper.priceWithoutVat value.
     */
    private void buyProduct(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mBuyProductData.getOwnerAccountShortId());
        data.put("accountShortId", mBuyProductData.getAccountShortId());

        data.put("currency", mCurrency);
        data.put("locale", mLocale);
        data.put("amountForProduct", mBuyProductData.getAmountForProduct());
        data.put("amountForAllProduct", mBuyProductData.getAmountForAllProduct());
        data.put("amountForProductWithoutVat", VatHelper.getInstance(this).priceWithoutVat);
        data.put("amountForAllProductWithoutVat", VatHelper.getInstance(this).priceWithoutVat);
        data.put("numberOfProducts", 1);
        data.put("paymentMethodId", mPaymentMethodId);

        data.put("mediaType", mBuyProductData.getMediaType());
        data.put("productId", mBuyProductData.getProductId());
        data.put("mstProductType", mBuyProductData.getMstProductType());
        data.put("storageMediaType", mBuyProductData.getStorageMediaType());
        data.put("identifierId", mBuyProductData.getIdentifierId());
        data.put("routeType", mBuyProductData.getRouteType());

        if (paymentGateway.equalsIgnoreCase("omanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseProductWithOmanNet(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            // The cyberSource path uses purchaseTicketWithCyberSource, the same call as tickets,
            // and carries the product fields in the map.
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Ad-hoc ticket request, sent without paymentMethodId. An anonymous buyer is identified by
     * recipientEmail alone, while a signed-in buyer gets the owner and linked account ids.
     */
    private void buyTicketAdHoc(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();

        if (mIsAnonymousPurchase)
        {
            data.put("recipientEmail", mAnonymousPurchaseEmail);
        }
        else
        {
            data.put("ownerAccountShortId", mBuyTicketData.getOwnerAccountShortId());
            data.put("accountShortId", mBuyTicketData.getLinkedAccountShortId());
            data.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        }

        data.put("locale", mLocale);
        data.put("currency", mCurrency);
        data.put("numberOfPassengers", mBuyTicketData.getNumberOfPassengers());
        data.put("numberOfTickets", mBuyTicketData.getNumberOfTickets());
        data.put("numberOfZones", mBuyTicketData.getNumberOfZones());
        data.put("price", mBuyTicketData.getPrice());
        // riderTypeId is put here for both cases, so anonymous requests carry it too; for
        // signed-in buyers the same value replaces the earlier entry.
        data.put("riderTypeId", mBuyTicketData.getRiderTypeId());
        data.put("routeType", mBuyTicketData.getRouteType());
        data.put("ticketType", mBuyTicketData.getTicketType());
        data.put("ticketDirection", mBuyTicketData.getTicketDirection());
        data.put("routeId", mBuyTicketData.getRouteId());
        data.put("boardingStationCode", mBuyTicketData.getBoardingStationCode());
        data.put("alightingStationCode", mBuyTicketData.getAlightingStationCode());

        if (mBuyTicketData.getOneWayLuggageId() != 0)
            data.put("onewayLuggageId", mBuyTicketData.getOneWayLuggageId());

        if (mBuyTicketData.getReturnLuggageId() != 0)
            data.put("returnLuggageId", mBuyTicketData.getReturnLuggageId());

        data.put("priceWithoutVat", VatHelper.getInstance(this).calculateTicketPriceResponse.getPriceWithoutVat());

        // Matches "adHocOmanNet" exactly; any other ad-hoc name goes to the cyberSource ad-hoc
        // call.
        if (paymentGateway.equalsIgnoreCase("adHocOmanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithOmanNetAdHoc(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithCyberSourceAdHoc(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Same fields as buyProduct except paymentMethodId and the two VAT-free amounts; the owner and
     * account ids are sent even for anonymous buyers, and their email is not added.
     */
    private void buyProductAdHoc(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mBuyProductData.getOwnerAccountShortId());
        data.put("accountShortId", mBuyProductData.getAccountShortId());

        data.put("currency", mCurrency);
        data.put("locale", mLocale);
        data.put("amountForProduct", mBuyProductData.getAmountForProduct());
        data.put("amountForAllProduct", mBuyProductData.getAmountForAllProduct());
        data.put("numberOfProducts", 1);

        data.put("mediaType", mBuyProductData.getMediaType());
        data.put("productId", mBuyProductData.getProductId());
        data.put("mstProductType", mBuyProductData.getMstProductType());
        data.put("storageMediaType", mBuyProductData.getStorageMediaType());
        data.put("identifierId", mBuyProductData.getIdentifierId());
        data.put("routeType", mBuyProductData.getRouteType());

        if (paymentGateway.equalsIgnoreCase("adHocOmanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseProductWithOmanNetAdHoc(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).purchaseTicketWithCyberSourceAdHoc(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Pays the fine with the id from mPenaltyData. The target is the cart's linked account when
     * mIsLinkedAccountPurchase is set; otherwise it is the signed-in account, making owner and
     * target equal.
     */
    private void payPenalty(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("fineId", mPenaltyData.getId());
        data.put("paymentMethodId", mPaymentMethodId);
        data.put("locale", mLocale);
        data.put("currency", mCurrency);

        if (paymentGateway.equalsIgnoreCase("omanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyWithOmanNet(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyWithCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Ad-hoc penalty request without paymentMethodId; its non-OmanNet branch calls
     * payPenaltyWithCyberSource, the same method as the saved-method flow.
     */
    private void payPenaltyAdHoc(String paymentGateway)
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("fineId", mPenaltyData.getId());
        data.put("locale", mLocale);
        data.put("currency", mCurrency);

        if (paymentGateway.equalsIgnoreCase("adHocOmanNet"))
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyWithOmanNetAdHoc(data);
        }
        else // cyberSource or ewallet
        {
            showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
            UserLoggedInNetworkUtil.getInstance(this).payPenaltyWithCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
        }
    }

    /**
     * Top-up with the saved method through the generated cyberSource URL; the amount goes as text,
     * so 25.5 is sent as "25.5" and 100 as "100.0".
     */
    private void topUpWithCyberSource()
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("amount", String.valueOf(mTopUpAmount));
        data.put("paymentMethodId", mPaymentMethodId);
        data.put("locale", mLocale);
        data.put("currency", mCurrency);

        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
        UserLoggedInNetworkUtil.getInstance(this).topUpAccountCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
    }

    /**
     * Unlike the cyberSource map, this one carries no currency and reads the language straight
     * from shared preferences rather than from mLocale.
     */
    private void topUpWithOmanNet()
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("amount", String.valueOf(mTopUpAmount));
        data.put("paymentMethodId", mPaymentMethodId);
        data.put("locale", Tools.getLanguageFromSharedPref(this));

        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
        UserLoggedInNetworkUtil.getInstance(this).topUpAccountOmanNet(data);
    }

    /**
     * Ad-hoc cyberSource top-up: the same map as topUpWithCyberSource without paymentMethodId.
     */
    private void topUpWithCyberSourceAdHoc()
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("amount", String.valueOf(mTopUpAmount));
        data.put("locale", mLocale);
        data.put("currency", mCurrency);

        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
        UserLoggedInNetworkUtil.getInstance(this).topUpAccountAdHocCyberSource(CartFactory.getInstance().generateURL(mCyberSourceUseFlex), data);
    }

    /**
     * Ad-hoc OmanNet top-up, carrying only the owner, account, amount and locale.
     */
    private void topUpWithOmanNetAdHoc()
    {
        Map<String, Object> data = new HashMap<>();
        data.put("ownerAccountShortId", mAccountShortId);

        if (mIsLinkedAccountPurchase)
            data.put("accountShortId", CartFactory.getInstance().getLinkedAccountAfcShortId());
        else
            data.put("accountShortId", mAccountShortId);

        data.put("amount", String.valueOf(mTopUpAmount));
        data.put("locale", Tools.getLanguageFromSharedPref(this));

        showLoadingIndicator(getResources().getString(R.string.loading_indicator_loading_message));
        UserLoggedInNetworkUtil.getInstance(this).topUpAccountAdHocOmanNet(data);
    }

    /**
     * Reads afcShortId from the private SharePrefDefault preferences file, giving an empty string
     * when the key is absent.
     */
    private String getUserAfcShortId()
    {
        return getSharedPreferences("SharePrefDefault", MODE_PRIVATE).getString("afcShortId", "");
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward, the
     * screens above it (this one included) are closed, and the openFragment extra reaches it
     * through onNewIntent instead of a new instance.
     */
    private void openCreditScreen()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("openFragment", "eWallet");
        startActivity(intent);
    }

    /**
     * Same flags, this time selecting the tickets fragment.
     */
    private void openTicketsScreen()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("openFragment", "tickets");
        startActivity(intent);
    }

    /**
     * Returns to the penalties list with the same clear-top handling.
     */
    private void openPenaltyScreen()
    {
        Intent intent = new Intent(this, UserPenaltiesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Each call builds a new non-cancelable dialog and stores it, replacing the earlier reference.
     * Nothing is shown while the activity is finishing. The message view is looked up after
     * show(), because the layout given to setView is inflated only then; if it is not found, the
     * default text stays.
     */
    private void showLoadingIndicator(String loadingMessage)
    {
        if (!isFinishing())
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
            dialogBuilder.setView(R.layout.layout_loading_indicator);
            dialogBuilder.setCancelable(false);

            mLoadingIndicator = dialogBuilder.create();
            mLoadingIndicator.show();

            TextView tvLoadingMsg = (TextView) mLoadingIndicator.findViewById(R.id.loading_indicator_message);
            if (tvLoadingMsg != null)
                tvLoadingMsg.setText(loadingMessage);
        }
    }

    /**
     * Dismisses only the most recently created dialog held in mLoadingIndicator.
     */
    private void hideLoadingIndicator()
    {
        mLoadingIndicator.dismiss();
    }
}
