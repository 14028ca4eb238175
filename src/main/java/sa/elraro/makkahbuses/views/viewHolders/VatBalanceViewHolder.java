/*
 * Shows a balance item: the old balance as the current value, the new balance, and a title chosen
 * from the storage media type. setBalance stores the balance and fills all three views in one
 * pass, formatting both amounts with FormatManager and the holder's context.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.Balance;
import sa.elraro.makkahbuses.utility.FormatManager;

public class VatBalanceViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private Balance balance;
    private TextView currentBalance;
    private TextView newBalance;
    private TextView title;

    public VatBalanceViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        findViews(itemView);
    }


    public void setBalance(Balance balance)
    {
        this.balance = balance;
        fillData();
    }

    private void findViews(View itemView)
    {
        currentBalance = itemView.findViewById(R.id.currentBalanceValue);
        newBalance = itemView.findViewById(R.id.newBalanceValue);
        title = itemView.findViewById(R.id.balanceTitle);
    }

    private void fillData()
    {
        // getOldBalance feeds the current-balance view and getNewBalance feeds the new-balance
        // view.
        currentBalance.setText(FormatManager.formatPrice(context, balance.getOldBalance()));
        newBalance.setText(FormatManager.formatPrice(context, balance.getNewBalance()));
        title.setText(getBalanceTitle());
    }

    /**
     * Maps the storage media type to a label: STORED_VALUE and SMARTCARD each get their own
     * string, and any other type leaves the title empty.
     */
    private String getBalanceTitle()
    {
        String title = "";
        switch (balance.getStorageMediaType())
        {
            case "STORED_VALUE":
                title = context.getResources().getString(R.string.stored_value_label);
                break;
            case "SMARTCARD":
                title = context.getResources().getString(R.string.payment_type_smart_card);
                break;
        }
        return title;
    }
}
