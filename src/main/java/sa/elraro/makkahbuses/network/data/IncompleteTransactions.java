/*
 * Wraps a list of transaction list items with a getter and a setter; no copy is made, so callers
 * share the very list the instance holds.
 */
package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

public class IncompleteTransactions {

    private ArrayList<TransactionListItem> transactionList;

    public IncompleteTransactions(ArrayList<TransactionListItem> transactionList) {
        this.transactionList = transactionList;
    }

    public ArrayList<TransactionListItem> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(ArrayList<TransactionListItem> transactionList) {
        this.transactionList = transactionList;
    }
}
