/*
 * Lists rider types with their name and description, and posts a ChangeAccountTypeBtnClicked event
 * with the tapped type on the default EventBus. The adapter holds the list reference passed to its
 * constructor and shows one row per element.
 */
package sa.elraro.makkahbuses.adapters;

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
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeBtnClicked;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class ChangeAccountTypeListAdapter extends RecyclerView.Adapter<ChangeAccountTypeListAdapter.ChangeAccountTypeListViewHolder> {

    private ArrayList<RiderTypeResponse> riderTypeList;

    public ChangeAccountTypeListAdapter(ArrayList<RiderTypeResponse> riderTypeList) {
        this.riderTypeList = riderTypeList;
    }

    @NonNull
    @Override
    public ChangeAccountTypeListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_change_account_type, viewGroup, false);
        return new ChangeAccountTypeListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeAccountTypeListViewHolder holder, int position) {
        // Declared final so the click listener captures the rider type at this position. Each bind
        // replaces the listener on a recycled holder, so a tap always reports the type currently
        // shown.
        final RiderTypeResponse riderType = riderTypeList.get(position);

        holder.title.setText(riderType.getName());
        holder.description.setText(riderType.getDescription());
        holder.title.setText(riderType.getName());

        holder.accountTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole rider type is posted, so subscribers have its name and description
                // without looking it up again.
                EventBus.getDefault().post(new ChangeAccountTypeBtnClicked(riderType));
            }
        });
    }

    @Override
    public int getItemCount() {
        return riderTypeList.size();
    }

    public class ChangeAccountTypeListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout accountTypeBtn;
        TextView title;
        TextView description;
        TextView documents;

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        public ChangeAccountTypeListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.accountTypeBtn = itemView.findViewById(R.id.list_item_change_account_type_btn);
            this.title = itemView.findViewById(R.id.list_item_change_account_type_title);
            this.description = itemView.findViewById(R.id.list_item_change_account_type_description_tv);
        }
    }
}
