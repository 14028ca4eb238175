/*
 * Feeds a RecyclerView with upcoming trip arrivals for one bus stop, one row per
 * NearbyRouteResponse. TripArrivalDataViewHolder binds each row. It receives the stop id, route
 * color, the row's position and total count, and the shared vehicle and bus stop lists. Callers
 * refresh all three lists together through updateAdapterWith.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.BusStopModel;
import sa.elraro.makkahbuses.network.data.NearbyRouteResponse;
import sa.elraro.makkahbuses.network.data.VehicleInfo;
import sa.elraro.makkahbuses.views.viewHolders.TripArrivalDataViewHolder;

public class TripArrivalsAdapter extends RecyclerView.Adapter<TripArrivalDataViewHolder> {
    /**
     * Every view holder gets a reference to this list when it is created. The list must therefore
     * be changed in place, never reassigned, for existing holders to see new arrivals.
     */
    private ArrayList<NearbyRouteResponse> mTripArrivalList;
    private ArrayList<BusStopModel> mBusStopList;
    private ArrayList<VehicleInfo> mVehicleInfoList;
    private Context mContext;
    private String mBusStopId;
    private String mRouteColor;

    public TripArrivalsAdapter(Context context, String busStopId, String routeColor) {
        mContext = context;
        mTripArrivalList = new ArrayList<>();
        mBusStopId = busStopId;
        mRouteColor = routeColor;
        mBusStopList = new ArrayList<>();
        mVehicleInfoList = new ArrayList<>();
    }

    @Override
    public TripArrivalDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_single_trip_arrivals, parent, false);
        return new TripArrivalDataViewHolder(inflatedView, mContext, mTripArrivalList);
    }

    @Override
    public void onBindViewHolder(TripArrivalDataViewHolder holder, int position) {
        holder.setTripArrival(mTripArrivalList.get(position), mRouteColor, position, mTripArrivalList.size(), mVehicleInfoList, mBusStopList, mBusStopId);
    }

    @Override
    public int getItemCount() {
        return mTripArrivalList.size();
    }

    /**
     * Arrivals, bus stops and vehicles are copied into the existing lists.
     */
    public void updateAdapterWith(ArrayList<NearbyRouteResponse> tripArrivalList, ArrayList<BusStopModel> newBusStops, ArrayList<VehicleInfo> newVehicleList) {

        // Clearing and refilling keeps the list objects the holders already reference. Each
        // argument must be non-null, since addAll throws on null.
        this.mTripArrivalList.clear();
        this.mTripArrivalList.addAll(tripArrivalList);

        this.mVehicleInfoList.clear();
        this.mVehicleInfoList.addAll(newVehicleList);
        this.mBusStopList.clear();
        this.mBusStopList.addAll(newBusStops);

        // A full refresh is used because the row count and every row's data may change in one
        // call.
        notifyDataSetChanged();
    }

}
