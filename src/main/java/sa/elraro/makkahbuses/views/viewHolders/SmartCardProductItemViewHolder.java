/*
 * Binds one smart card product into a row, choosing among three layouts by fare product type.
 * Period passes can show an expiry date, stored-ride products show the remaining ride count, and
 * anything else shows a formatted price. Each branch sets the visibility of the price, rides and
 * valid-until views itself, because rows are reused. Dates are formatted through a DateHelper
 * built once per holder.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SmartCardProductItemResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class SmartCardProductItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView itemTitle;
    private final TextView itemValue;
    private final TextView availableRidesView;
    private final Context context;
    private final TextView productValidUntil;
    private final ConstraintLayout productValidUntilContainer;
    public TextView useUntilText;
    private final ConstraintLayout itemContainer;
    private final DateHelper dateHelper;

    public SmartCardProductItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.dateHelper = new DateHelper(context);
        itemContainer = itemView.findViewById(R.id.pending_value_container);
        itemTitle = itemView.findViewById(R.id.smart_card_pending_value_name);
        itemValue = itemView.findViewById(R.id.smart_card_pending_value_amount);
        availableRidesView = itemView.findViewById(R.id.smart_card_number_of_rides);
        productValidUntil = itemView.findViewById(R.id.sc_ActiveProductValidUntilText);
        productValidUntilContainer = itemView.findViewById(R.id.smartCardActiveProductValidUntilContainer);
        useUntilText = itemView.findViewById(R.id.sc_useUntilTextView);
    }


    public void bindResponse(SmartCardProductItemResponse smartCardProductItemResponse) {

        // The title is set for every product. Fare type matching ignores case, and a null fare
        // type falls through to the price layout.
        itemTitle.setText(smartCardProductItemResponse.getName());

        //Period pass
        if(smartCardProductItemResponse.getFareProductType() != null
                && smartCardProductItemResponse.getFareProductType().equalsIgnoreCase("PeriodPassXDays")) {
            bindPeriodPassItem(smartCardProductItemResponse);
        }

        //Stored rides
        else if(smartCardProductItemResponse.getFareProductType() != null
                && smartCardProductItemResponse.getFareProductType().equalsIgnoreCase("StoredRides")) {
            bindStoredRidesItem(smartCardProductItemResponse);
        }

        //Payable value of a product
        else {
            bindOtherItem(smartCardProductItemResponse);
        }
    }

    private void bindPeriodPassItem(SmartCardProductItemResponse smartCardProductItemResponse) {

        //Hide Price
        itemValue.setVisibility(View.GONE);

        // Only "FirstUse" activation changes the rides and valid-until views; for other types
        // those views keep what a previous bind set, and only the price is hidden.
        // getActivationType is called without a null check here.
        if(smartCardProductItemResponse.getActivationType().equalsIgnoreCase("FirstUse")) {

            //Hide Card Rides
            availableRidesView.setVisibility(View.GONE);

            //Update Product ValidUntil
            useUntilText.setVisibility(View.VISIBLE);
            productValidUntilContainer.setVisibility(View.VISIBLE);
            // The expiry is written only when both the expire and purchase dates are present.
            // Otherwise the container is shown with whatever text it already held.
            if(smartCardProductItemResponse.getExpireDate() != null &&
            smartCardProductItemResponse.getPurchaseDate() != null) {
                productValidUntil.setText(dateHelper.getDate(smartCardProductItemResponse.getExpireDate().longValue(), "dd/MM/yyyy"));
            }
        }

    }

    private void bindStoredRidesItem(SmartCardProductItemResponse smartCardProductItemResponse) {

        //Hide Price
        itemValue.setVisibility(View.GONE);

        //Hide ValidUntil Information
        productValidUntilContainer.setVisibility(View.GONE);
        useUntilText.setVisibility(View.GONE);

        // Stays empty when remaining rides is null, so the rides line is shown but blank.
        // Otherwise a count of 3 is passed as "3" into the available_rides string resource.
        String availableRidesValue = "";
        if(smartCardProductItemResponse.getRemainingRides() != null) {
            availableRidesValue = context.getResources().getString(R.string.available_rides,
                    String.valueOf(smartCardProductItemResponse.getRemainingRides()));
        }

        availableRidesView.setVisibility(View.VISIBLE);
        availableRidesView.setText(availableRidesValue);

    }

    private void bindOtherItem(SmartCardProductItemResponse smartCardProductItemResponse) {

        //Hide ValidUntil information
        productValidUntilContainer.setVisibility(View.GONE);
        availableRidesView.setVisibility(View.GONE);
        useUntilText.setVisibility(View.GONE);

        String value = "";
        // The price is formatted from getCount, but only when status display info is present.
        // Without it, the price view is made visible with empty text.
        if(smartCardProductItemResponse.getStatusDisplayInfo() != null) {
            value = FormatManager.formatPrice(context, smartCardProductItemResponse.getCount());
        }
        itemValue.setVisibility(View.VISIBLE);
        itemValue.setText(value);
    }

}
