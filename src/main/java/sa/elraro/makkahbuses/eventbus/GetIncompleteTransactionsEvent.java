/*
 * Reports the result of loading incomplete transactions in one of two shapes, chosen by the
 * constructor used: a raw UserPaymentsResponse or an already-built list of TransactionListItem
 * entries. Each constructor leaves the other payload field null, so a handler must know which form
 * the sender used. Setters cover the flag, the list and the message, but not the payments
 * response.
 */
package sa.elraro.makkahbuses.eventbus;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.TransactionListItem;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;

public class GetIncompleteTransactionsEvent {
    private boolean isSuccessful;
    private String errorMessage;
    private UserPaymentsResponse userPaymentsResponse;
    private ArrayList<TransactionListItem> transactionListItems;

    /**
     * Response-form constructor; transactionListItems stays null, so getTransactionLists returns
     * null for events built this way.
     */
    public GetIncompleteTransactionsEvent(boolean isSuccessful, String errorMessage, UserPaymentsResponse userPaymentsResponse){
        this.isSuccessful = isSuccessful;
        this.errorMessage = errorMessage;
        this.userPaymentsResponse = userPaymentsResponse;
    }

    /**
     * List-form constructor; userPaymentsResponse stays null here. The message comes last in this
     * signature but second in the other, so argument order differs between the two forms.
     */
    public GetIncompleteTransactionsEvent(boolean isSuccessful, ArrayList<TransactionListItem> transactionListItems, String errorMessage) {
        this.isSuccessful = isSuccessful;
        this.transactionListItems = transactionListItems;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public ArrayList<TransactionListItem> getTransactionLists() {
        return transactionListItems;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public UserPaymentsResponse getUserPaymentsResponse(){
        return userPaymentsResponse;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setTransactionLists(ArrayList<TransactionListItem> transactionListItems) {
        this.transactionListItems = transactionListItems;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
