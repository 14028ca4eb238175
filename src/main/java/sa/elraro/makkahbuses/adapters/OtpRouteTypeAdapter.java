/*
 * Lists route types by name. A tap posts an OtpRouteTypeSelectedEvent on the default EventBus, so
 * whichever subscriber is registered handles the choice and the adapter itself keeps no selection.
 * The list passed to the constructor is held by reference. No method here notifies about changes,
 * so the owner must call notify after editing that list.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.OtpRouteTypeSelectedEvent;
import sa.elraro.makkahbuses.network.data.RouteTypeOtp;

public class OtpRouteTypeAdapter extends RecyclerView.Adapter<OtpRouteTypeAdapter.OtpRouteTypeViewHolder> {

    private Context context;
    private ArrayList<RouteTypeOtp> routeTypeList;

    public OtpRouteTypeAdapter(Context ctx, ArrayList<RouteTypeOtp> routeTypeList) {
        this.context = ctx;
        this.routeTypeList = routeTypeList;
    }

    @Override
    public OtpRouteTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_otp_route_type, parent, false);
        return new OtpRouteTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtpRouteTypeViewHolder holder, int position) {

        // The final local lets the anonymous listener capture the item bound at this position.
        // When a recycled holder is rebound, its listener is replaced, so a tap always refers to
        // the item currently shown.
        final RouteTypeOtp routeType = routeTypeList.get(position);
        holder.routeTypeName.setText(routeType.getName());
        holder.routeTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OtpRouteTypeSelectedEvent(routeType));
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeTypeList.size();
    }

    /**
     * Being an inner class, each holder keeps a reference to its adapter. The two views are looked
     * up once here and reused on every bind.
     */
    public class OtpRouteTypeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout routeTypeContainer;
        TextView routeTypeName;
        public OtpRouteTypeViewHolder(View itemView) {
            super(itemView);
            routeTypeContainer = itemView.findViewById(R.id.list_item_otp_route_type_container);
            routeTypeName = itemView.findViewById(R.id.list_item_otp_route_type_name);
        }
    }
}
