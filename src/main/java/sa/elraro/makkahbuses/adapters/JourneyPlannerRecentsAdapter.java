/*
 * Shows the saved recent journeys as a list, with the destination and the start location in each
 * row. Row taps and delete taps are not handled here: each posts an event carrying that row's
 * JpRecentModel on the default EventBus. Each row also has a hidden options panel that opens and
 * closes with an animated transition. The list is swapped through setJpRecentList or emptied
 * through clearData, and both redraw every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.database.data.JpRecentModel;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerDeleteRecentBtnClicked;
import sa.elraro.makkahbuses.eventbus.JourneyPlannerRecentsItemClickEvent;

public class JourneyPlannerRecentsAdapter extends RecyclerView.Adapter<JourneyPlannerRecentsAdapter.JourneyPOIViewHolder> {

    /**
     * Starts empty, so the list shows no rows until setJpRecentList is called.
     */
    private ArrayList<JpRecentModel> jpRecentList;
    private Context context;

    public JourneyPlannerRecentsAdapter(Context context) {
        this.context = context;
        jpRecentList = new ArrayList<>();
    }


    @NonNull
    @Override
    public JourneyPOIViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_jp_recents, viewGroup, false);
        return new JourneyPOIViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull JourneyPOIViewHolder holder, int position) {
        // The model is final so the click listeners made below can capture it and post the item
        // that was bound to this row.
        final JpRecentModel jpRecentModel = jpRecentList.get(position);
        holder.endPositionName.setText(jpRecentModel.getDestinationName());

        // The start label is the localized from_label text, a space, then the start name, so a
        // start named X is shown as the label text followed by " X".
        String startLocationLabel = context.getString(R.string.from_label) + " " + jpRecentModel.getStartName();
        holder.startPositionName.setText(startLocationLabel);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new JourneyPlannerRecentsItemClickEvent(jpRecentModel));
            }
        });

        // The panel is closed again on every bind, because a recycled holder may still have it
        // open from an earlier row.
        final LinearLayout itemOptionsContainer = holder.itemOptionsContainer;
        itemOptionsContainer.setVisibility(View.GONE);
        holder.itemOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click toggles on the panel's current visibility. The transition starts
                // before the visibility change so that the change is animated.
                if (itemOptionsContainer.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.VISIBLE);
                } else {
                    TransitionManager.beginDelayedTransition(itemOptionsContainer, new AutoTransition());
                    itemOptionsContainer.setVisibility(View.GONE);
                }
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("InfoDialogTest", "delete btn clicked");
                // The panel is closed before the event is posted, so the row is not left open
                // whatever the subscriber does with the delete.
                itemOptionsContainer.setVisibility(View.GONE);
                EventBus.getDefault().post(new JourneyPlannerDeleteRecentBtnClicked(jpRecentModel));
            }
        });
    }

    @Override
    public int getItemCount() {
        return jpRecentList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created, so binding does no
     * findViewById calls.
     */
    public class JourneyPOIViewHolder extends RecyclerView.ViewHolder {
        TextView startPositionName;
        TextView endPositionName;
        LinearLayout itemContainer;
        LinearLayout itemOptionsContainer;
        FrameLayout itemOptionsBtn;
        LinearLayout deleteBtn;

        public JourneyPOIViewHolder(@NonNull View itemView) {
            super(itemView);
            this.endPositionName = itemView.findViewById(R.id.jp_recents_destination);
            this.startPositionName = itemView.findViewById(R.id.jp_recents_start_location);
            this.itemContainer = itemView.findViewById(R.id.jp_recents_item_container);
            this.itemOptionsContainer = itemView.findViewById(R.id.jp_recents_options_container);
            this.itemOptionsBtn = itemView.findViewById(R.id.jp_recents_options_btn);
            this.deleteBtn = itemView.findViewById(R.id.jp_recents_delete_btn);
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up in
     * this adapter.
     */
    public void setJpRecentList(ArrayList<JpRecentModel> jpRecentList) {
        this.jpRecentList = jpRecentList;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which is the very list passed to setJpRecentList, then
     * redraws.
     */
    public void clearData() {
        jpRecentList.clear();
        notifyDataSetChanged();
    }
}
