/*
 * Lists the trip modes for a preference screen, each bound through
 * PreferenceTripModelViewHolder.setTripMode. The holders work on the same TripMode objects the
 * adapter holds. getSelectedTripMode reads their selected flags to build the value the caller
 * uses. updateAdapterWith copies new data into the adapter's own list and redraws it.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.sysetmPref.TripMode;
import sa.elraro.makkahbuses.views.viewHolders.PreferenceTripModelViewHolder;

public class PreferenceTripModelAdapter extends RecyclerView.Adapter<PreferenceTripModelViewHolder> {
    private Context context;
    private ArrayList<TripMode> tripModes;

    public PreferenceTripModelAdapter(Context context) {

        this.context = context;
        this.tripModes = new ArrayList<>();
    }

    @Override
    public PreferenceTripModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preference_trip_model_view_holder, parent, false);

        return new PreferenceTripModelViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(PreferenceTripModelViewHolder holder, int position) {
        holder.setTripMode(tripModes.get(position));
    }

    @Override
    public int getItemCount() {
        return tripModes != null ? tripModes.size() : 0;
    }

    public void updateAdapterWith(ArrayList<TripMode> newData) {
        this.tripModes.clear();
        this.tripModes.addAll(newData);
        this.notifyDataSetChanged();
    }

    /**
     * Collects the selected modes and returns a type only when exactly one is selected. For
     * example, only METRO selected returns METRO's type. Both or none selected returns
     * "BUS,METRO", so choosing nothing gives the same result as choosing everything.
     */
    public String getSelectedTripMode() {
        ArrayList<TripMode> selectedTripModes = new ArrayList<>();
        for (TripMode tripMode : tripModes) {
            if (tripMode.getSelected()) {
                selectedTripModes.add(tripMode);
            }
        }
        return selectedTripModes.size() == 1 ? selectedTripModes.get(0).getType() : "BUS,METRO";
    }
}
