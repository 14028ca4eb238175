/*
 * Shows customer-info media links as a RecyclerView list, and MediaLinkViewHolder binds each row.
 * Each holder receives the adapter's context when it is created. The list is filled through
 * updateAdapterWith, which clears the stored links, copies in the new ones and refreshes every
 * row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.CustomerInfoMediaLink;
import sa.elraro.makkahbuses.views.viewHolders.MediaLinkViewHolder;

public class MediaLinkAdapter extends RecyclerView.Adapter<MediaLinkViewHolder> {

    private Context context;
    private ArrayList<CustomerInfoMediaLink> mediaLinks;

    public  MediaLinkAdapter(Context context){
        this.context = context;
        this.mediaLinks = new ArrayList<>();
    }

    @Override
    public MediaLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_link_view_holder, parent, false);

        return new MediaLinkViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(MediaLinkViewHolder holder, int position) {
        holder.setMediaLink(mediaLinks.get(position));
    }

    @Override
    public int getItemCount() {
        // The size check adds nothing, because an empty list already reports zero.
        return mediaLinks != null && mediaLinks.size() > 0 ? mediaLinks.size() : 0;
    }

    public void updateAdapterWith(ArrayList<CustomerInfoMediaLink> mediaLinks) {
        this.mediaLinks.clear();
        // The links are copied into the adapter's own list, so the caller may reuse or change its
        // list afterwards.
        this.mediaLinks.addAll(mediaLinks);
        notifyDataSetChanged();
    }
}
