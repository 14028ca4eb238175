/*
 * Shows the saved arrival favourites as rows, each with a name and an icon picked from its type.
 * Taps are not handled here but are posted on the default EventBus. Tapping the row posts a
 * selection event carrying the favourite. The options button opens or closes an inline panel with
 * an animation. The panel's edit and delete buttons close it and post an update event tagged
 * "edit" or "delete". The adapter keeps the list reference it was given, so whoever changes that
 * list must notify the adapter.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoritesItemClickEvent;
import sa.elraro.makkahbuses.eventbus.ArrivalsFavoritesUpdateItemClickEvent;
import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class ArrivalsFavoritesAdapter extends RecyclerView.Adapter<ArrivalsFavoritesAdapter.ArrivalsFavoritesViewHolder> {
    private Context context;
    /**
     * The empty initial list is replaced by the constructor argument, so the list the adapter
     * shows is always the caller's.
     */
    private ArrayList<JourneyPOI> favoritesList = new ArrayList<>();

    public ArrivalsFavoritesAdapter(Context context, ArrayList<JourneyPOI> favoritesList) {
        this.context = context;
        this.favoritesList = favoritesList;
    }

    @NonNull
    @Override
    public ArrivalsFavoritesAdapter.ArrivalsFavoritesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_arrivals_favorites, parent, false);
        return new ArrivalsFavoritesAdapter.ArrivalsFavoritesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ArrivalsFavoritesAdapter.ArrivalsFavoritesViewHolder holder, int position) {
        // Declared final so the anonymous listeners below capture the favourite bound at this
        // position. Rebinding a recycled holder sets new listeners, so a listener never acts on
        // the wrong item.
        final JourneyPOI favorite = favoritesList.get(position);
        holder.itemTitle.setText(favorite.getName());

        // Type and icon code are matched without regard to case. Any other type, or a CUSTOM
        // favourite with another icon code, shows no icon.
        holder.itemIcon.setImageDrawable(null);
        // getFavoriteType(), and getIconCode() for CUSTOM favourites, must be non-null, since
        // equalsIgnoreCase is called on the returned value.
        String favoriteType = favorite.getFavoriteType();
        if (favoriteType.equalsIgnoreCase("STOP")) {
            holder.itemIcon.setImageResource(R.drawable.rtl_fav_bus_stop_icon);
        } else if (favoriteType.equalsIgnoreCase("ATTRACTION")) {
            holder.itemIcon.setImageResource(R.drawable.ic_attraction_map_marker_selected);
        } else if (favoriteType.equalsIgnoreCase("CUSTOM")) {
            String iconCode = favorite.getIconCode();
            if (iconCode.equalsIgnoreCase("HOME")) {
                holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_home_icon_selected);
            } else if (iconCode.equalsIgnoreCase("WORK")) {
                holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_work_icon);
            } else if (iconCode.equalsIgnoreCase("GENERAL")) {
                holder.itemIcon.setImageResource(R.drawable.rtl_fav_custom_general_icon_selected);
            }
        }

        final LinearLayout itemOptionsContainer = holder.itemOptionsContainer;
        // A recycled holder may still have the panel open from an earlier item, so every bind
        // starts with it collapsed.
        itemOptionsContainer.setVisibility(View.GONE);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ArrivalsFavoritesItemClickEvent(favorite));
            }
        });

        holder.editOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's current visibility serves as the toggle state.
                // beginDelayedTransition must come before the visibility change so that the change
                // is animated inside the container.
                if (itemOptionsContainer.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.VISIBLE);
                } else {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.GONE);
                }
            }
        });

        holder.itemEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before the event is posted, so it is collapsed whatever the
                // subscriber then does.
                itemOptionsContainer.setVisibility(View.GONE);
                EventBus.getDefault().post(new ArrivalsFavoritesUpdateItemClickEvent("edit", favorite));
            }
        });

        holder.itemDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOptionsContainer.setVisibility(View.GONE);
                // The same favourite object is posted as for the row tap; subscribers tell edit
                // and delete apart by the action string.
                EventBus.getDefault().post(new ArrivalsFavoritesUpdateItemClickEvent("delete", favorite));
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoritesList.size();
    }

    public class ArrivalsFavoritesViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        ImageView itemIcon;
        LinearLayout itemContainer;
        FrameLayout editOptionsBtn;
        LinearLayout itemOptionsContainer;
        LinearLayout itemEditBtn;
        LinearLayout itemDeleteBtn;

        /**
         * All child views are looked up once per holder and reused on every bind.
         */
        public ArrivalsFavoritesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemTitle = itemView.findViewById(R.id.list_item_arrivals_favorites_title);
            this.itemIcon = itemView.findViewById(R.id.list_item_arrivals_favorites_icon);
            this.itemContainer = itemView.findViewById(R.id.list_item_arrivals_favorites_container);
            this.editOptionsBtn = itemView.findViewById(R.id.list_item_arrivals_favorites_options_btn);
            this.itemOptionsContainer = itemView.findViewById(R.id.list_item_arrivals_favorites_options_container);
            this.itemEditBtn = itemView.findViewById(R.id.list_item_arrivals_favorites_edit_btn);
            this.itemDeleteBtn = itemView.findViewById(R.id.list_item_arrivals_favorites_delete_btn);
        }
    }
}
