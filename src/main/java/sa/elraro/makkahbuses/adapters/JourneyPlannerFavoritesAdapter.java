/*
 * Shows the user's journey planner favorites in a RecyclerView, each row with a name and an icon
 * chosen from the favorite type and, for custom favorites, from the icon code. A tap on the row
 * posts a JourneyPOIFavoritesItemClickEvent. An options button toggles a hidden panel whose edit
 * and delete buttons post a JPFavoritesUpdateItemClickEvent tagged "jpEditFavorite" or
 * "jpDeleteFavorite" and then close the panel. The list can be replaced, appended to or cleared,
 * and each change refreshes every row.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.JPFavoritesUpdateItemClickEvent;
import sa.elraro.makkahbuses.eventbus.JourneyPOIFavoritesItemClickEvent;
import sa.elraro.makkahbuses.network.data.JourneyPOI;

public class JourneyPlannerFavoritesAdapter extends RecyclerView.Adapter<JourneyPlannerFavoritesAdapter.JourneyPOIViewHolder> {
    private Context context;
    /**
     * setJourneyPOISList stores the caller's list itself. After that call, addPOI and clearData
     * change the caller's list too, and changes made outside appear on the next refresh.
     */
    private ArrayList<JourneyPOI> journeyPOISList;

    public JourneyPlannerFavoritesAdapter(Context context) {
        this.context = context;
        journeyPOISList = new ArrayList<>();
    }

    @Override
    public JourneyPOIViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_jp_favorites, viewGroup, false);
        return new JourneyPOIViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JourneyPOIViewHolder journeyPOIViewHolder, int i) {
        final JourneyPOI journeyPOI = journeyPOISList.get(i);
        journeyPOIViewHolder.itemTitle.setText(journeyPOI.getName());


        // The favorite type is matched ignoring case, but the icon code below must match exactly.
        // For example, "home" shows no icon.
        journeyPOIViewHolder.itemImage.setImageDrawable(null);
        final String favoriteType = journeyPOI.getFavoriteType();

        if (favoriteType.equalsIgnoreCase("STOP")) {
            journeyPOIViewHolder.itemImage.setImageResource(R.drawable.rtl_fav_bus_stop_icon);
        } else if (favoriteType.equalsIgnoreCase("ATTRACTION")) {
            journeyPOIViewHolder.itemImage.setImageResource(R.drawable.ic_attraction_map_marker_selected);
        } else if (favoriteType.equalsIgnoreCase("CUSTOM")) {
            if (journeyPOI.getIconCode().equals("HOME")) {
                journeyPOIViewHolder.itemImage.setImageResource(R.drawable.rtl_home_favorite_icon);
            } else if (journeyPOI.getIconCode().equals("GENERAL")) {
                journeyPOIViewHolder.itemImage.setImageResource(R.drawable.rtl_fav_custom_general_icon_selected);
            } else if (journeyPOI.getIconCode().equals("WORK")) {
                journeyPOIViewHolder.itemImage.setImageResource(R.drawable.rtl_fav_custom_work_icon);
            }
        }

        // Each bind replaces the listeners on the recycled views, so every tap reports the POI
        // bound at that moment.
        journeyPOIViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JourneyPOIFavoritesItemClickEvent(journeyPOI));
            }
        });

        // The panel is closed on every bind, so a recycled row never opens with the options panel
        // left over from the item it showed before.
        final LinearLayout itemOptionsContainer = journeyPOIViewHolder.itemOptionsContainer;
        itemOptionsContainer.setVisibility(View.GONE);

        journeyPOIViewHolder.editOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles based on its current visibility. beginDelayedTransition is
                // called before the visibility change so that AutoTransition animates the panel
                // opening or closing.
                if (itemOptionsContainer.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.VISIBLE);
                } else {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.GONE);
                }
            }
        });

        journeyPOIViewHolder.itemEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event's string tells the receiver which action was chosen. The panel is then
                // closed without an animation.
                EventBus.getDefault().post(new JPFavoritesUpdateItemClickEvent("jpEditFavorite", journeyPOI));
                itemOptionsContainer.setVisibility(View.GONE);
            }
        });


        journeyPOIViewHolder.itemDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not remove the POI itself; it only posts the event and closes
                // the panel.
                EventBus.getDefault().post(new JPFavoritesUpdateItemClickEvent("jpDeleteFavorite", journeyPOI));
                itemOptionsContainer.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return journeyPOISList.size();
    }

    public void addPOI(JourneyPOI journeyPOI) {
        // Appends one POI and redraws the whole list instead of notifying a single insert.
        journeyPOISList.add(journeyPOI);
        notifyDataSetChanged();
    }

    public void setJourneyPOISList(ArrayList<JourneyPOI> journeyPOISList) {
        this.journeyPOISList = journeyPOISList;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears whichever list is current, including one passed in through setJourneyPOISList.
        journeyPOISList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once when the row is inflated, so binds do not search the view
     * hierarchy again.
     */
    public class JourneyPOIViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        ImageView itemImage;
        LinearLayout itemContainer;
        FrameLayout editOptionsBtn;
        LinearLayout itemOptionsContainer;
        LinearLayout itemEditBtn;
        LinearLayout itemDeleteBtn;

        public JourneyPOIViewHolder(View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.list_item_jp_favorites_title);
            itemImage = itemView.findViewById(R.id.list_item_jp_favorites_image);
            itemContainer = itemView.findViewById(R.id.list_item_jp_favorites_container);
            editOptionsBtn = itemView.findViewById(R.id.list_item_jp_favorites_options_btn);
            itemOptionsContainer = itemView.findViewById(R.id.list_item_jp_favorites_options_container);
            itemEditBtn = itemView.findViewById(R.id.list_item_jp_favorites_edit_btn);
            itemDeleteBtn = itemView.findViewById(R.id.list_item_jp_favorites_delete_btn);
        }
    }
}
