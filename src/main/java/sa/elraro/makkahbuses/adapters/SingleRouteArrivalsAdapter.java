/*
 * Lists the stops of one route pattern, one row per stop. Each row is bound through its view
 * holder with the stop, its index, the stop count and the current vehicle list. The lists of all
 * stops and routes are fixed at construction and handed to every new holder. The stop and vehicle
 * lists belong to the adapter and are replaced together by updateAdapterWith.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusRouteModel;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.database.data.BusStopOnRoutePatternModel;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.views.viewHolders.SingleRouteArrivalDataViewHolder;

public class SingleRouteArrivalsAdapter extends RecyclerView.Adapter<SingleRouteArrivalDataViewHolder> {

    private Context context;

    /**
     * This lookup list is kept by reference and passed unchanged to each new view holder, together
     * with the route list.
     */
    private ArrayList<BusStopModel> busStopList;

    private ArrayList<BusRouteModel> busRouteList;

    /**
     * The rows of the list; getItemCount follows its size.
     */
    private ArrayList<BusStopOnRoutePatternModel> busStops;

    /**
     * Vehicles passed whole to every row on bind; they are replaced only in updateAdapterWith.
     */
    private ArrayList<VehicleInfo> vehicleList;

    public SingleRouteArrivalsAdapter(Context context, ArrayList<BusStopModel> busStopList, ArrayList<BusRouteModel> busRouteModels) {
        this.context = context;
        this.busStopList = busStopList;
        this.busRouteList = busRouteModels;
        busStops = new ArrayList<>();
        vehicleList = new ArrayList<>();
    }

    @NonNull
    @Override
    public SingleRouteArrivalDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_single_route_arrival, parent, false);
        return new SingleRouteArrivalDataViewHolder(view, context, busStopList, busRouteList);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleRouteArrivalDataViewHolder holder, int position) {
        // Every row gets the full vehicle list, not only the vehicles at its own stop, along with
        // its index and the total stop count.
        holder.setBusStop(busStops.get(position), position, busStops.size(), vehicleList);
    }

    @Override
    public int getItemCount() {
        return busStops.size();
    }

    /**
     * Stops and vehicles are copied into the adapter's own lists. The stop list must not be
     * null.
     */
    public void updateAdapterWith(ArrayList<BusStopOnRoutePatternModel> busStopOnRoutePatternModels, ArrayList<VehicleInfo> vehicleInfoArrayList) {
        // The vehicle list must also be non-null because addAll is called on it. Clearing it first
        // keeps earlier vehicles from mixing with the new ones.
        vehicleList.clear();
        vehicleList.addAll(vehicleInfoArrayList);
        busStops.clear();
        busStops.addAll(busStopOnRoutePatternModels);
        // A full refresh is used because both the row count and the vehicle data shared by all
        // rows may have changed.
        notifyDataSetChanged();
    }
}
