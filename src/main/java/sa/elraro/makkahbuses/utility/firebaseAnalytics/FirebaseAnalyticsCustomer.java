/*
 * Keeps one shared customer name that prefixes analytics event text, falling back to "Makkah" when
 * none was set.
 */
package sa.elraro.makkahbuses.utility.firebaseAnalytics;

public class FirebaseAnalyticsCustomer {

    public static FirebaseAnalyticsCustomer instance;
    private String customerName;

    public static FirebaseAnalyticsCustomer getInstance() {
        if (instance == null)
            instance = new FirebaseAnalyticsCustomer();
        return instance;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Only null triggers the fallback; an empty name is returned as is.
     */
    public String getCustomerName() {
        return customerName != null ? customerName : "Makkah"; //TODO: FALLBACK
    }

}
