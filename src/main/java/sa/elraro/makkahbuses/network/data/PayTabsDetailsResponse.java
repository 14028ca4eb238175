/*
 * Holds the settings for a payment request: transaction type and class, cart id, description,
 * currency and amount, flags to hide shipping and address, a tokenise value, a locale, a profile
 * id and a payment environment. All values are set in the constructor and read through getters.
 * The class has no setters.
 */
package sa.elraro.makkahbuses.network.data;

public class PayTabsDetailsResponse {
    private final String tranType;
    private final String tranClass;
    private final String cartId;
    private final String cartDescription;
    private final String cartCurrency;
    /**
     * An int, so it holds only whole amounts in the unit that cartCurrency names; a fractional
     * amount cannot be stored here.
     */
    private final int cartAmount;
    private final boolean hideShipping;
    private final boolean hideAddress;
    /**
     * An int rather than a boolean, and this class gives its value no meaning.
     */
    private final int tokenise;
    private final String locale;
    private int profileId;
    private String paymentEnvironment;


    /**
     * Takes the twelve values in field order. Several neighbouring parameters share a type, so a
     * swapped pair such as hideShipping and hideAddress would compile unnoticed.
     */
    public PayTabsDetailsResponse(String tranType, String tranClass, String cartId, String cartDescription,
                                  String cartCurrency, int cartAmount, boolean hideShipping, boolean hideAddress,
                                  int tokenise, String locale, int profileId, String paymentEnvironment) {
        this.tranType = tranType;
        this.tranClass = tranClass;
        this.cartId = cartId;
        this.cartDescription = cartDescription;
        this.cartCurrency = cartCurrency;
        this.cartAmount = cartAmount;
        this.hideShipping = hideShipping;
        this.hideAddress = hideAddress;
        this.tokenise = tokenise;
        this.locale = locale;
        this.profileId = profileId;
        this.paymentEnvironment = paymentEnvironment;
    }

    public String getTranType() {
        return tranType;
    }

    public String getTranClass() {
        return tranClass;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCartDescription() {
        return cartDescription;
    }

    public String getCartCurrency() {
        return cartCurrency;
    }

    public int getCartAmount() {
        return cartAmount;
    }

    public boolean isHideShipping() {
        return hideShipping;
    }

    public boolean isHideAddress() {
        return hideAddress;
    }

    public int getTokenise() {
        return tokenise;
    }

    public String getLocale() {
        return locale;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getPaymentEnvironment() {
        return paymentEnvironment;
    }

    /**
     * Prints all twelve fields for debugging, quoting only the strings.
     */
    @Override
    public String toString() {
        return "PayTabsDetailsResponse{" +
                "tranType='" + tranType + '\'' +
                ", tranClass='" + tranClass + '\'' +
                ", cartId='" + cartId + '\'' +
                ", cartDescription='" + cartDescription + '\'' +
                ", cartCurrency='" + cartCurrency + '\'' +
                ", cartAmount=" + cartAmount +
                ", hideShipping=" + hideShipping +
                ", hideAddress=" + hideAddress +
                ", tokenise=" + tokenise +
                ", locale='" + locale + '\'' +
                ", profileId=" + profileId +
                ", paymentEnvironment='" + paymentEnvironment + '\'' +
                '}';
    }
}
