/*
 * Binds one active e-wallet product into a list row: its name, a remaining-rides label and an
 * expiry line. The wording of the expiry line depends on the fare product type. setProductItem is
 * the entry point and calls setActiveItem last. Dates go through a DateHelper built once per
 * holder from the given context.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.ewallet.EWalletActiveProductResponse;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class EWalletActiveProductViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private DateHelper dateHelper;

    public TextView productName;
    public TextView productValidUntil;
    public TextView numberOfRidesLabel;
    public ConstraintLayout productValidUntilContainer;
    public TextView useUntilText;


    public EWalletActiveProductViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        dateHelper = new DateHelper(this.context);
        productName = (TextView) itemView.findViewById(R.id.ewalletActiveProductItemName);
        productValidUntil = (TextView) itemView.findViewById(R.id.ewalletActiveProductValidUntilText);
        productValidUntilContainer = (ConstraintLayout) itemView.findViewById(R.id.ewalletActiveProductValidUntilContainer);
        useUntilText = (TextView) itemView.findViewById(R.id.useUntilTextView);
        numberOfRidesLabel = itemView.findViewById(R.id.ewalletActiveProductItemNumberOfRides);

    }

    public void setProductItem(EWalletActiveProductResponse activeProductResponse) {
        productName.setText(activeProductResponse.getProductName());

        String remainingRides = "";
        // An empty rides string leaves the label blank instead of formatting the template. Setting
        // "" explicitly also clears text left from a recycled row.
        if (!activeProductResponse.getRemainingRides().isEmpty()) {
            remainingRides = context.getResources().getString(R.string.available_rides, activeProductResponse.getRemainingRides());
        }
        numberOfRidesLabel.setText(remainingRides);

        setActiveItem(activeProductResponse);
    }

    private void setActiveItem(EWalletActiveProductResponse activeProductResponse) {
        // Matching ignores case. "StoredRides" rows show only the expire date under the
        // valid-until caption. Every other type uses the use-until caption and appends a second
        // line.
        if (activeProductResponse.getFareProductType().equalsIgnoreCase("StoredRides")) {
            useUntilText.setText(context.getString(R.string.validUntil));
            productValidUntil.setText(dateHelper.getDate(activeProductResponse.getExpireDate(), "dd MMM yyyy"));
        } else {
            useUntilText.setText(context.getString(R.string.useUntil));
            // The result reads like "<expire date as dd MMM yyyy>", a line break, then "at
            // <time>". The time is taken from getPurchaseDate, not from the expire date.
            productValidUntil.setText(dateHelper.getDate(activeProductResponse.getExpireDate(), "dd MMM yyyy") + "\n" + "at" + " " + dateHelper.getTime(activeProductResponse.getPurchaseDate()));
        }
    }


}
