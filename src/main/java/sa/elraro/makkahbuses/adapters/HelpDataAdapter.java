/*
 * Shows help entries as titled rows in a RecyclerView. Tapping a row posts a HelpDataEvent with
 * that entry on the default EventBus. The adapter owns its list and replaces it whole through
 * updateAdapterWith. HelpInfoSectionsAdapter creates one of these adapters per section and gives
 * it entries that each wrap a single help item.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.HelpData;
import sa.elraro.makkahbuses.eventbus.HelpDataEvent;
import sa.elraro.makkahbuses.network.data.HelpItemResponse;

public class HelpDataAdapter extends RecyclerView.Adapter<HelpDataAdapter.HelpDataViewHolder> {

    Context context;
    ArrayList<HelpData> helpDataList;


    public HelpDataAdapter(Context context) {
        this.context = context;
        helpDataList = new ArrayList<>();
    }


    @NonNull
    @Override
    public HelpDataAdapter.HelpDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_help_data, parent, false);
        return new HelpDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpDataAdapter.HelpDataViewHolder holder, int position) {

        final HelpData helpData = helpDataList.get(position);

        String helpItemTitle = helpData.getTitle();
        holder.helpItemTitle.setText(helpItemTitle);

        // The cast expects getItems() to return an ArrayList. The first item is logged on every
        // bind, so each entry must hold at least one item; HelpInfoSectionsAdapter builds each
        // entry with exactly one.
        ArrayList<HelpItemResponse> helpItems = (ArrayList<HelpItemResponse>) helpData.getItems();
        Log.d("**********", String.valueOf(helpItems.get(0)));

        // The event carries a true flag and the entry captured at bind time, so subscribers get
        // the whole HelpData and not just its title.
        holder.helpItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HelpDataEvent(true, helpData));
            }
        });

    }

    @Override
    public int getItemCount() {

        if (helpDataList != null) {
            return helpDataList.size();
        } else{
            return 0;
        }

    }

    /**
     * Copies the entries into the adapter's own list and clears it first, so repeated calls
     * replace the rows instead of adding to them.
     */
    public void updateAdapterWith(ArrayList<HelpData> helpDataItems) {
        helpDataList.clear();
        helpDataList.addAll(helpDataItems);
        notifyDataSetChanged();
    }

    public class HelpDataViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout helpItemContainer;
        public TextView helpItemTitle;

        public HelpDataViewHolder(@NonNull View itemView) {
            super(itemView);
            helpItemContainer = itemView.findViewById(R.id.helpItemContainer);
            helpItemTitle = itemView.findViewById(R.id.helpItemText);
        }
    }
}
