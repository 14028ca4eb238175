package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.JourneyPlannerSearchItem;
import sa.elraro.makkahbuses.views.viewHolders.SearchViewHolder;

/**
 * Adapter for the results of the server's search: stops, routes, favourites, places and
 * addresses. SearchViewHolder draws each row by its type and posts ApiSearchItemSelectedEvent
 * when it is tapped.
 */
public class ApiSearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private final Context mContext;
    private final ArrayList<JourneyPlannerSearchItem> mSearchItems = new ArrayList<>();

    public ApiSearchAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
        return new SearchViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        holder.setSearchItem(mSearchItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mSearchItems.size();
    }

    /**
     * Shows these results in place of the previous ones.
     */
    public void updateAdapterWith(ArrayList<JourneyPlannerSearchItem> searchItems) {
        mSearchItems.clear();
        mSearchItems.addAll(searchItems);
        notifyDataSetChanged();
    }
}
