/*
 * Shows FareProduct entries in a RecyclerView, one row per product with its name and price. It
 * holds the caller's list by reference, so changes to that list appear only after the caller
 * notifies the adapter.
 */
package sa.elraro.makkahbuses.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.FareProduct;

public class AdditionalLuggageAdapter extends RecyclerView.Adapter<AdditionalLuggageAdapter.AdditionalLuggageViewHolder> {

    private ArrayList<FareProduct> additionalLuggageList;

    public AdditionalLuggageAdapter(ArrayList<FareProduct> additionalLuggageList) {
        this.additionalLuggageList = additionalLuggageList;
    }

    public class AdditionalLuggageViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;

        public AdditionalLuggageViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.list_item_additional_luggage_name);
            price = (TextView) itemView.findViewById(R.id.list_item_additional_luggage_price);
        }
    }

    @Override
    public AdditionalLuggageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_additional_luggage, parent, false);
        return new AdditionalLuggageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdditionalLuggageViewHolder holder, int position) {
        FareProduct additionalLuggage = additionalLuggageList.get(position);

        holder.name.setText(additionalLuggage.getName());
        // Three decimals in the device locale with a literal "SAR" suffix; for example, 2.5
        // becomes "2.500 SAR", or "2,500 SAR" in a locale that uses a decimal comma.
        holder.price.setText(String.format(Locale.getDefault(), "%.3f SAR", additionalLuggage.getPrice()));

    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null, because its size is read directly.
        return additionalLuggageList.size();
    }
}
