/*
 * Holds five URL strings for payment pages and a useFlex flag, read back unchanged through
 * getters. There are no annotations, so a Gson parse would match JSON keys to the field names
 * exactly as spelled. toString lists all six fields.
 */
package sa.elraro.makkahbuses.network.data;

public class SysPrefCyberSource {
    private String flexMicroformUrl;
    private String paymentCancelLandingUrl;
    private String paymentReceiptLandingUrl;
    private String secureAcceptanceBaseUrl;
    private String secureAcceptanceUrl;

    /**
     * A primitive boolean, so when nothing sets it, for example when Gson finds no matching key,
     * it stays false rather than null.
     */
    private boolean useFlex;

    public SysPrefCyberSource(String flexMicroformUrl, String paymentCancelLandingUrl, String paymentReceiptLandingUrl, String secureAcceptanceBaseUrl, String secureAcceptanceUrl, boolean useFlex) {
        this.flexMicroformUrl = flexMicroformUrl;
        this.paymentCancelLandingUrl = paymentCancelLandingUrl;
        this.paymentReceiptLandingUrl = paymentReceiptLandingUrl;
        this.secureAcceptanceBaseUrl = secureAcceptanceBaseUrl;
        this.secureAcceptanceUrl = secureAcceptanceUrl;
        this.useFlex = useFlex;
    }

    public String getFlexMicroformUrl() {
        return flexMicroformUrl;
    }

    public String getPaymentCancelLandingUrl() {
        return paymentCancelLandingUrl;
    }

    public String getPaymentReceiptLandingUrl() {
        return paymentReceiptLandingUrl;
    }

    public String getSecureAcceptanceBaseUrl() {
        return secureAcceptanceBaseUrl;
    }

    public String getSecureAcceptanceUrl() {
        return secureAcceptanceUrl;
    }

    public boolean isUseFlex() {
        return useFlex;
    }

    /**
     * Prints every URL in full, so logging this object writes out all the configured addresses.
     */
    @Override
    public String toString() {
        return "SysPrefCyberSource{" +
                "flexMicroformUrl='" + flexMicroformUrl + '\'' +
                ", paymentCancelLandingUrl='" + paymentCancelLandingUrl + '\'' +
                ", paymentReceiptLandingUrl='" + paymentReceiptLandingUrl + '\'' +
                ", secureAcceptanceBaseUrl='" + secureAcceptanceBaseUrl + '\'' +
                ", secureAcceptanceUrl='" + secureAcceptanceUrl + '\'' +
                ", useFlex=" + useFlex +
                '}';
    }
}
