/*
 * Shows zone ticket types as tappable RecyclerView rows, each with a name and a formatted price.
 * Tapping anywhere on a row posts a ZoneTicketTypeSelectedEvent carrying that ticket type on the
 * default EventBus, and the subscriber registered there handles the selection. The ticket list is
 * held by reference, and prices are formatted through FormatManager using the constructor's
 * context.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.ZoneTicketTypeSelectedEvent;
import sa.elraro.makkahbuses.network.data.ZoneTicketType;
import sa.elraro.makkahbuses.utility.FormatManager;

public class ZoneTypesAdapter extends RecyclerView.Adapter<ZoneTypesAdapter.ZoneTypesViewHolder>{

    private Context context;
    private ArrayList<ZoneTicketType> zoneTicketTypes;
    private String numberFormat;
    private String currency;

    public ZoneTypesAdapter(Context context, ArrayList<ZoneTicketType> zoneTicketTypes, String numberFormat, String currency){
        this.context = context;
        this.zoneTicketTypes = zoneTicketTypes;
        this.numberFormat = numberFormat;
        this.currency = currency;
    }

    @NonNull
    @Override
    public ZoneTypesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_zone_type, parent, false);
        return new ZoneTypesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ZoneTypesViewHolder holder, int position) {
        final ZoneTicketType zoneTicketType = zoneTicketTypes.get(position);
        holder.name.setText(zoneTicketType.getName());
        holder.price.setText(FormatManager.formatPrice(context, zoneTicketType.getPrice()));
        // The listener sits on the whole row container, not only on a text view, and is reset on
        // each bind so a recycled row selects the ticket type it currently shows.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ZoneTicketTypeSelectedEvent(zoneTicketType));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list size directly, so a null list passed to the constructor throws
        // here.
        return zoneTicketTypes.size();
    }


    /**
     * Holds the row container, which is the click target, and the name and price views.
     */
    public class ZoneTypesViewHolder extends RecyclerView.ViewHolder{

        LinearLayout itemContainer;
        TextView name;
        TextView price;


        public ZoneTypesViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.list_item_zone_type_container);
            name = itemView.findViewById(R.id.list_item_zone_type_name);
            price = itemView.findViewById(R.id.list_item_zone_type_price);
        }
    }
}
