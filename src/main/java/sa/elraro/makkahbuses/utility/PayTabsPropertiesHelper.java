/*
 * Picks the PayTabs profile id, server key or client key for a payment environment name. Each
 * getter compares the name case-insensitively with "TEST" and "PRODUCTION" and returns the
 * matching constant. Any other name gives an empty string, and a null name throws
 * NullPointerException.
 */
package sa.elraro.makkahbuses.utility;

public class PayTabsPropertiesHelper {

    /**
     * Environment names the getters accept, matched ignoring case, so "test" also selects the test
     * values.
     */
    public static final String PAYMENT_ENVIRONMENT_TEST = "TEST";
    public static final String PAYMENT_ENVIRONMENT_PRODUCTION = "PRODUCTION";

    /**
     * Returned for the test environment; the _PROD group below is returned for production.
     */
    public final static String PAY_TABS_SERVER_KEY_TEST = "YOUR_PAYTABS_SERVER_KEY_TEST";
    public final static String PAY_TABS_CLIENT_KEY_TEST = "YOUR_PAYTABS_CLIENT_KEY_TEST";
    public final static String PAY_TABS_PROFILE_ID_TEST = "YOUR_PAYTABS_PROFILE_ID_TEST";

    public final static String PAY_TABS_SERVER_KEY_PROD = "YOUR_PAYTABS_SERVER_KEY_PROD";
    public final static String PAY_TABS_CLIENT_KEY_PROD = "YOUR_PAYTABS_CLIENT_KEY_PROD";
    public final static String PAY_TABS_PROFILE_ID_PROD = "YOUR_PAYTABS_PROFILE_ID_PROD";

    /**
     * Example: "Production" returns PAY_TABS_PROFILE_ID_PROD, while "STAGING" matches neither name
     * and returns "".
     */
    public static String getPayTabsProfileId(String PAYMENT_ENVIRONMENT) {
        String payTabsProfileId = "";
        if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_TEST)) {
            payTabsProfileId = PAY_TABS_PROFILE_ID_TEST;
        } else if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_PRODUCTION)) {
            payTabsProfileId = PAY_TABS_PROFILE_ID_PROD;
        }
        return payTabsProfileId;
    }

    /**
     * Same selection as getPayTabsProfileId, for the server key.
     */
    public static String getPayTabsServerKey(String PAYMENT_ENVIRONMENT) {
        String payTabsServerKey = "";
        if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_TEST)) {
            payTabsServerKey = PAY_TABS_SERVER_KEY_TEST;
        } else if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_PRODUCTION)) {
            payTabsServerKey = PAY_TABS_SERVER_KEY_PROD;
        }
        return payTabsServerKey;
    }

    /**
     * Same selection as getPayTabsProfileId, for the client key.
     */
    public static String getPayTabsClientKey(String PAYMENT_ENVIRONMENT) {
        String payTabsClientKey = "";
        if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_TEST)) {
            payTabsClientKey = PAY_TABS_CLIENT_KEY_TEST;
        } else if (PAYMENT_ENVIRONMENT.equalsIgnoreCase(PAYMENT_ENVIRONMENT_PRODUCTION)) {
            payTabsClientKey = PAY_TABS_CLIENT_KEY_PROD;
        }
        return payTabsClientKey;
    }

}
