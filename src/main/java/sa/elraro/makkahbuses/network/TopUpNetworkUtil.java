package sa.elraro.makkahbuses.network;

import android.content.Context;

import java.util.Map;

import sa.elraro.makkahbuses.eventbus.GetCalculatedDataEvent;
import sa.elraro.makkahbuses.eventbus.ewallet.EWalletActiveProductsEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeListEvent;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * What the top-up screens ask for around a purchase: the tax on an amount, the products the
 * e-wallet holds, and the product groups on sale for the e-wallet or a smart card. Requests go
 * through the client of NetworkUtil with the stored access token, and each outcome is posted as
 * the event the screens subscribe to.
 */
public class TopUpNetworkUtil {

    private static TopUpNetworkUtil instance;

    private Context mContext;
    private MwasalatApi mApi;

    /**
     * Only the first caller's context is used, through its application context.
     */
    public static TopUpNetworkUtil getInstance(Context context) {
        if (instance == null)
            instance = new TopUpNetworkUtil(context);
        return instance;
    }

    private TopUpNetworkUtil(Context context) {
        mContext = context.getApplicationContext();
        mApi = NetworkUtil.getApi(mContext);
    }

    /**
     * Read on every call because login and logout change it. It is stored with its "Bearer "
     * prefix; when logged out it is null and Retrofit leaves the header off.
     */
    private String getAccessToken() {
        return mContext.getSharedPreferences(Constants.SHARED_PREF_DEFAULT, Context.MODE_PRIVATE)
                .getString(Constants.USER_ACCESS_TOKEN_SHARED_PREF_KEY, null);
    }

    // The body comes from CalculateTaxJsonUtil: amount, taxRequestType and the medium topped up.
    public void calculateTax(Map<String, String> calculateTaxRequestBody) {
        NetworkUtil.enqueue(mApi.calculateTax(getAccessToken(), calculateTaxRequestBody), (isSuccessful, calculatedData, errorCode, errorMessage) ->
                new GetCalculatedDataEvent(isSuccessful, calculatedData, errorMessage));
    }

    public void getEWalletActiveProduct(String accountNumber) {
        NetworkUtil.enqueue(mApi.getEWalletActiveProducts(getAccessToken(), accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, activeProducts, errorCode, errorMessage) ->
                        new EWalletActiveProductsEvent(isSuccessful, activeProducts, errorMessage));
    }

    public void getProductGroupTypesForEWallet(String accountNumber) {
        NetworkUtil.enqueue(mApi.getProductGroupTypesForAccount(getAccessToken(), accountNumber, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, productGroups, errorCode, errorMessage) ->
                        new ProductGroupTypeListEvent(isSuccessful, isSuccessful ? productGroups.getProductGroupTypeList() : null, errorMessage));
    }

    // printedId is empty when no card is selected.
    public void getProductGroupTypesListForSmartcard(String printedId) {
        NetworkUtil.enqueue(mApi.getProductGroupTypesForSmartCard(getAccessToken(), printedId, Tools.getLanguageFromSharedPref(mContext)),
                (isSuccessful, productGroups, errorCode, errorMessage) ->
                        new ProductGroupTypeListEvent(isSuccessful, isSuccessful ? productGroups.getProductGroupTypeList() : null, errorMessage));
    }
}
