/*
 * Holds the same outcome and PayTabs cart, transaction and display fields as
 * PayTabsDetailsReceivedEvent, under a separate event type for card registration. The constructors
 * and the Parcelable support mirror that class field for field.
 */
package sa.elraro.makkahbuses.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import sa.elraro.makkahbuses.network.data.PayTabsDetailsResponse;

public class PayTabsRegisterCardDetailsEvent implements Parcelable {

    /**
     * The three outcome fields are final and set by every constructor; the remaining fields stay
     * at Java defaults whenever the outcome-only constructor is used.
     */
    private final boolean isSuccessful;
    private final String message;
    private final int code;
    private boolean isAdHocPayment;
    private String tranType;
    private String tranClass;
    private String cartId;
    private String cartDescription;
    private String cartCurrency;
    private int cartAmount;
    private boolean hideShipping;
    private boolean hideAddress;
    private int tokenise;
    private String locale;
    private int profileId;
    private String paymentEnvironment;

    public PayTabsRegisterCardDetailsEvent(boolean isSuccessful, String message, int code) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.code = code;
    }

    /**
     * payTabsDetails is dereferenced for each option with no null check, so it must be non-null; a
     * failure without a response needs the three-argument constructor instead.
     */
    public PayTabsRegisterCardDetailsEvent(boolean isSuccessful,
                                           boolean isAdHocPayment,
                                           PayTabsDetailsResponse payTabsDetails,
                                           String message, int code) {
        this.isSuccessful = isSuccessful;
        this.isAdHocPayment = isAdHocPayment;
        this.message = message;
        this.code = code;
        this.tranType = payTabsDetails.getTranType();
        this.tranClass = payTabsDetails.getTranClass();
        this.cartId = payTabsDetails.getCartId();
        this.cartDescription = payTabsDetails.getCartDescription();
        this.cartCurrency = payTabsDetails.getCartCurrency();
        this.cartAmount = payTabsDetails.getCartAmount();
        this.hideShipping = payTabsDetails.isHideShipping();
        this.hideAddress = payTabsDetails.isHideAddress();
        this.tokenise = payTabsDetails.getTokenise();
        this.locale = payTabsDetails.getLocale();
        this.profileId = payTabsDetails.getProfileId();
        this.paymentEnvironment = payTabsDetails.getPaymentEnvironment();
    }

    /**
     * Leaves profileId and paymentEnvironment unassigned, so getProfileId returns 0 and
     * getPaymentEnvironment returns null for events built this way.
     */
    public PayTabsRegisterCardDetailsEvent(boolean isSuccessful, String message, int code, boolean isAdHocPayment, String tranType, String tranClass, String cartId, String cartDescription, String cartCurrency, int cartAmount, boolean hideShipping, boolean hideAddress, int tokenise, String locale) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.code = code;
        this.isAdHocPayment = isAdHocPayment;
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
    }


    /**
     * The read order must match writeToParcel exactly, because a Parcel holds values by position
     * and not by name. Booleans are restored from a byte, so 1 gives true and 0 gives false.
     */
    protected PayTabsRegisterCardDetailsEvent(Parcel in) {
        isSuccessful = in.readByte() != 0;
        message = in.readString();
        code = in.readInt();
        isAdHocPayment = in.readByte() != 0;
        tranType = in.readString();
        tranClass = in.readString();
        cartId = in.readString();
        cartDescription = in.readString();
        cartCurrency = in.readString();
        cartAmount = in.readInt();
        hideShipping = in.readByte() != 0;
        hideAddress = in.readByte() != 0;
        tokenise = in.readInt();
        locale = in.readString();
        profileId = in.readInt();
        paymentEnvironment = in.readString();
    }

    /**
     * CREATOR is the static factory Android looks up to unparcel this type; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<PayTabsRegisterCardDetailsEvent> CREATOR = new Creator<PayTabsRegisterCardDetailsEvent>() {
        @Override
        public PayTabsRegisterCardDetailsEvent createFromParcel(Parcel in) {
            return new PayTabsRegisterCardDetailsEvent(in);
        }

        @Override
        public PayTabsRegisterCardDetailsEvent[] newArray(int size) {
            return new PayTabsRegisterCardDetailsEvent[size];
        }
    };

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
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
     * Lists all sixteen fields, so values never set by the chosen constructor show up as null,
     * false or 0.
     */
    @Override
    public String toString() {
        return "PayTabsRegisterCardDetailsEvent{" +
                "isSuccessful=" + isSuccessful +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", isAdHocPayment=" + isAdHocPayment +
                ", tranType='" + tranType + '\'' +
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

    public boolean isAdHocPayment() {
        return isAdHocPayment;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout that the Parcel constructor depends on;
        // booleans become the byte 1 or 0.
        dest.writeByte((byte) (isSuccessful ? 1 : 0));
        dest.writeString(message);
        dest.writeInt(code);
        dest.writeByte((byte) (isAdHocPayment ? 1 : 0));
        dest.writeString(tranType);
        dest.writeString(tranClass);
        dest.writeString(cartId);
        dest.writeString(cartDescription);
        dest.writeString(cartCurrency);
        dest.writeInt(cartAmount);
        dest.writeByte((byte) (hideShipping ? 1 : 0));
        dest.writeByte((byte) (hideAddress ? 1 : 0));
        dest.writeInt(tokenise);
        dest.writeString(locale);
        dest.writeInt(profileId);
        dest.writeString(paymentEnvironment);
    }
}
