/*
 * Carries the outcome of a request for PayTabs payment settings: a success flag, a message and a
 * code, plus cart, transaction and display options copied from a PayTabsDetailsResponse. Three
 * constructors fill it. One sets only the outcome. One copies every option from a response. One
 * takes explicit values but leaves profileId and paymentEnvironment unset. Unset fields keep Java
 * defaults (null, false or 0). The class implements Parcelable, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package sa.elraro.makkahbuses.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import sa.elraro.makkahbuses.network.data.PayTabsDetailsResponse;

public class PayTabsDetailsReceivedEvent implements Parcelable {

    /**
     * The three outcome fields are final and assigned by every constructor; the option fields
     * below are non-final because the outcome-only constructor leaves them unassigned.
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

    public PayTabsDetailsReceivedEvent(boolean isSuccessful, String message, int code) {
        this.isSuccessful = isSuccessful;
        this.message = message;
        this.code = code;
    }

    /**
     * Every option is read from payTabsDetails without a null check, so a null response throws
     * NullPointerException here; the three-argument constructor is the one that needs no response.
     */
    public PayTabsDetailsReceivedEvent(boolean isSuccessful,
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
     * profileId and paymentEnvironment are not assigned here, so they read back as 0 and null;
     * only the response-based constructor fills them.
     */
    public PayTabsDetailsReceivedEvent(boolean isSuccessful, String message, int code, boolean isAdHocPayment, String tranType, String tranClass, String cartId, String cartDescription, String cartCurrency, int cartAmount, boolean hideShipping, boolean hideAddress, int tokenise, String locale) {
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
     * Reads fields in exactly the order writeToParcel writes them, and each boolean comes back
     * from one byte where any nonzero value is true. A field added to one method but not the other
     * shifts every later read onto the wrong bytes.
     */
    protected PayTabsDetailsReceivedEvent(Parcel in) {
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
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
     * the given size whose slots are all null.
     */
    public static final Creator<PayTabsDetailsReceivedEvent> CREATOR = new Creator<PayTabsDetailsReceivedEvent>() {
        @Override
        public PayTabsDetailsReceivedEvent createFromParcel(Parcel in) {
            return new PayTabsDetailsReceivedEvent(in);
        }

        @Override
        public PayTabsDetailsReceivedEvent[] newArray(int size) {
            return new PayTabsDetailsReceivedEvent[size];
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
     * Prints every field, including ones a constructor left unset, which appear as null, false or
     * 0.
     */
    @Override
    public String toString() {
        return "PayTabsDetailsReceivedEvent{" +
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
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as the byte 1 or 0, which the Parcel constructor turns back into
        // true when the byte is nonzero.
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
