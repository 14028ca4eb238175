/*
 * Holds the user's payment list and sends it between Android components through a Parcel. The list
 * travels as a typed list, with each Payment written and rebuilt by Payment's own parcelling.
 * numberOfIncompleteTransactionForSmartCard scans the list to count payments tied to one card.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserPaymentsResponse implements Parcelable {

    private ArrayList<Payment> transactionList;

    public UserPaymentsResponse(ArrayList<Payment> transactionList) {
        this.transactionList = transactionList;
    }

    /**
     * Counts payments whose attached card has a printed id equal to cardId, ignoring case;
     * payments with no card info are skipped. For example, printed ids "AB12", "ab12" and no card
     * give 2 for "AB12". The list must not be null, and each attached card must have a non-null
     * printed id, or a NullPointerException is thrown.
     */
    public int numberOfIncompleteTransactionForSmartCard(String cardId) {
        int count = 0;

        for (Payment payment : transactionList) {
            if ((payment.getSmartCardInfo() != null) && (payment.getSmartCardInfo().getPrintedId().equalsIgnoreCase(cardId))) {
                count++;
            }

        }

        return count;
    }

    protected UserPaymentsResponse(Parcel in) {
        // Rebuilds each Payment with Payment.CREATOR, in the order writeToParcel wrote them.
        transactionList = in.createTypedArrayList(Payment.CREATOR);
    }

    public static final Creator<UserPaymentsResponse> CREATOR = new Creator<UserPaymentsResponse>() {
        @Override
        public UserPaymentsResponse createFromParcel(Parcel in) {
            return new UserPaymentsResponse(in);
        }

        @Override
        public UserPaymentsResponse[] newArray(int size) {
            return new UserPaymentsResponse[size];
        }
    };

    public ArrayList<Payment> getPaymentTransactionList() {
        return transactionList;
    }

    /**
     * Replaces the whole list reference; later counts and parcelling use the new list.
     */
    public void setPaymentTransactionList(ArrayList<Payment> paymentTransactionList) {
        this.transactionList = paymentTransactionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(transactionList);
    }
}
