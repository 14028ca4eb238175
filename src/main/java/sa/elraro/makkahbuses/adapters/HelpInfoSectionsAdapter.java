/*
 * Renders help sections as rows, each with a title and a nested vertical list of that section's
 * items. On every bind, it turns the section's HelpItemResponse list into HelpData entries, one
 * per item and titled with that item's title. It hands those entries to a new HelpDataAdapter, so
 * taps on nested rows leave through that adapter's EventBus event.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.HelpData;
import sa.elraro.makkahbuses.network.data.HelpItemResponse;
import sa.elraro.makkahbuses.network.data.HelpSectionsResponse;

public class HelpInfoSectionsAdapter extends RecyclerView.Adapter<HelpInfoSectionsAdapter.HelpInfoListViewHolder> {

    /**
     * The caller's list, kept by reference; its size is the item count.
     */
    private ArrayList<HelpSectionsResponse> mHelpSectionList;

    private Context mContext;

    public HelpInfoSectionsAdapter(Context context, ArrayList<HelpSectionsResponse> helpSectionList) {
        mContext = context;
        mHelpSectionList = helpSectionList;
    }

    @NonNull
    @Override
    public HelpInfoSectionsAdapter.HelpInfoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_help_section, parent, false);
        return new HelpInfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpInfoSectionsAdapter.HelpInfoListViewHolder holder, int position) {

        final HelpSectionsResponse helpSection = mHelpSectionList.get(position);

        final String sectionTitle = helpSection.getTitle();

        holder.sectionTitle.setText(sectionTitle);

        // Each item becomes its own HelpData holding a one-element list, so a tap in the nested
        // list identifies exactly one item. For example, a section with three items produces three
        // entries of one item each.
        final ArrayList<HelpData> helpItems = new ArrayList<>();

        ArrayList<HelpItemResponse> itemList = helpSection.getItemList();

        for (int i=0; i<itemList.size(); i++) {
            final HelpItemResponse helpItem = itemList.get(i);
            final ArrayList<HelpItemResponse> itemsForHelpData = new ArrayList<>();
            itemsForHelpData.add(helpItem);
            helpItems.add(new HelpData(helpItem.getTitle(), itemsForHelpData));
        }

        // Every bind creates a new nested adapter and layout manager, replacing whatever a
        // recycled holder kept from its previous section.
        HelpDataAdapter helpInfoAdapter = new HelpDataAdapter(mContext);
        helpInfoAdapter.updateAdapterWith(helpItems);
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.sectionItemList.setLayoutManager(llm);
        holder.sectionItemList.setAdapter(helpInfoAdapter);
    }

    @Override
    public int getItemCount() {
        return mHelpSectionList.size();
    }

    public class HelpInfoListViewHolder extends RecyclerView.ViewHolder  {

        TextView sectionTitle;
        RecyclerView sectionItemList;

        public HelpInfoListViewHolder(@NonNull View itemView) {
            super(itemView);

            sectionTitle = itemView.findViewById(R.id.help_section_title);
            sectionItemList = itemView.findViewById(R.id.help_section_item_list);
        }
    }
}
