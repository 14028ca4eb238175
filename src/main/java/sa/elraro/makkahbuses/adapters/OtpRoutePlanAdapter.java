/*
 * Shows one row per OTP itinerary, each bound by an OtpRoutePlanViewHolder that also receives the
 * whole itinerary list and the trip's from and to values. The caller sets from and to and supplies
 * the list through setList, and can empty it with clearList.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.OtpItinerary;
import sa.elraro.makkahbuses.views.viewHolders.OtpRoutePlanViewHolder;

public class OtpRoutePlanAdapter extends RecyclerView.Adapter<OtpRoutePlanViewHolder> {

    Context context;
    public static final int MAX_MINUTES_TO_SHOW_LEAVE_IN_TEXT = 60;
    public static final int MIN_MINUTES_TO_SHOW_LEAVE_IN_TEXT = 0;

    /**
     * From and to are handed to every holder when it binds. setFrom and setTo do not notify, so a
     * new value only shows on rows bound afterwards.
     */
    public String from;
    public String to;
    public ArrayList<OtpItinerary> itineraries;

    public OtpRoutePlanAdapter(Context context) {
        this.context = context;
        itineraries = new ArrayList<>();
    }

    @Override
    public OtpRoutePlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_otp_route, parent, false);
        return new OtpRoutePlanViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(OtpRoutePlanViewHolder holder, int position) {
        OtpItinerary itinerary = itineraries.get(position);
        // Every row gets the full list besides its own itinerary, so a holder can relate its item
        // to the others.
        holder.setItineraries(itineraries);
        holder.setFrom(from);
        holder.setTo(to);
        holder.setItinerary(itinerary);
    }

    @Override
    public int getItemCount() {
        return itineraries.size();
    }

    public void clearList() {
        itineraries.clear();
        notifyDataSetChanged();
    }


    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ArrayList<OtpItinerary> getList() {
        return itineraries;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The given list is held by reference, not copied. getList returns that same object, and
     * clearList empties the caller's list as well.
     */
    public void setList(ArrayList<OtpItinerary> list) {
        this.itineraries = list;
        this.notifyDataSetChanged();
    }

}
