/*
 * Shows lost-and-found help items as a RecyclerView list of collapsible cards, each with a heading
 * and an HTML-rendered body. The body starts hidden. Tapping the title toggles the body and
 * switches the title background between the fully rounded and the top-rounded grey drawable. Rows
 * get their data only through updateAdapterWith, which replaces the adapter's own list contents
 * and redraws every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.HelpItemLostAndFound;

public class LostAndFoundProcedureAdapter extends RecyclerView.Adapter<LostAndFoundProcedureAdapter.ProcedureViewHolder> {
    private Context context;
    /**
     * Created empty in the constructor and never reassigned. updateAdapterWith copies the caller's
     * elements into it, so later changes to the caller's list do not reach the adapter.
     */
    private ArrayList<HelpItemLostAndFound> helpItems;

    public class ProcedureViewHolder extends RecyclerView.ViewHolder {
        public ImageView procedureButton;
        public ConstraintLayout procedureTitleContainer, procedureDescriptionContainer;
        public TextView procedureTitleText, procedureDescriptionText;

        public ProcedureViewHolder(View itemView) {
            super(itemView);
            procedureButton = itemView.findViewById(R.id.procedureButton);
            procedureTitleContainer = itemView.findViewById(R.id.proceduteTitleContainer);
            procedureDescriptionContainer = itemView.findViewById(R.id.procedureDetailsContainer);
            procedureTitleText = itemView.findViewById(R.id.procedureTitleText);
            procedureDescriptionText = itemView.findViewById(R.id.procedureDetailsText);
        }
    }

    public LostAndFoundProcedureAdapter(Context context) {
        this.context = context;
        helpItems = new ArrayList<>();
    }

    @Override
    public LostAndFoundProcedureAdapter.ProcedureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.lost_and_found_procedure_item, parent, false);
        return new ProcedureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProcedureViewHolder holder, int position) {

        HelpItemLostAndFound item = helpItems.get(position);

        holder.procedureTitleText.setText(item.getHeading());
        holder.procedureDescriptionText.setText(Html.fromHtml(item.getContent()));
        // Every bind resets the row to collapsed, because a recycled holder may still show an
        // earlier item's expanded body. Scrolling a row away and back, or calling
        // updateAdapterWith, collapses it again.
        holder.procedureDescriptionContainer.setVisibility(View.GONE);
        holder.procedureTitleContainer.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey));

        holder.procedureTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state is read from the body's visibility instead of being stored
                // per item, so it lives only in the bound views.
                if (holder.procedureDescriptionContainer.getVisibility() == View.VISIBLE){
                    holder.procedureDescriptionContainer.setVisibility(View.GONE);
                    holder.procedureTitleContainer.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey));
                }else{
                    holder.procedureDescriptionContainer.setVisibility(View.VISIBLE);
                    holder.procedureTitleContainer.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_top));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return helpItems != null ? helpItems.size() : 0;
    }

    public void updateAdapterWith(ArrayList<HelpItemLostAndFound> helpItems) {
        this.helpItems.clear();
        // Clearing first means the new items replace the old ones rather than being appended. An
        // empty argument leaves the list with zero rows.
        this.helpItems.addAll(helpItems);
        notifyDataSetChanged();
    }

}
