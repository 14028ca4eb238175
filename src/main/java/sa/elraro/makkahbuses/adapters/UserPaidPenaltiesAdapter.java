/*
 * Shows paid penalties as read-only RecyclerView rows: id, reason, issue time, amount and payment
 * time. The rows have no buttons and post no events. The list passed to the constructor is kept by
 * reference, so the caller must notify the adapter after changing it.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class UserPaidPenaltiesAdapter extends RecyclerView.Adapter<UserPaidPenaltiesAdapter.UserPaidPenaltiesViewHolder> {

    private ArrayList<UserPenaltiesResponse> mPaidPenaltiesList;
    private Context context;
    private DateHelper dateHelper;

    public UserPaidPenaltiesAdapter(Context context, ArrayList<UserPenaltiesResponse> mPaidPenaltiesList){
        this.mPaidPenaltiesList = mPaidPenaltiesList;
        this.context = context;
        this.dateHelper = new DateHelper(context);
    }

    @NonNull
    @Override
    public UserPaidPenaltiesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.list_item_penalty_paid, viewGroup, false);
        return new UserPaidPenaltiesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserPaidPenaltiesViewHolder viewHolder, int i) {
        UserPenaltiesResponse response = mPaidPenaltiesList.get(i);
        viewHolder.penaltyId.setText(response.getId());
        // The product name is shown when it is non-null and non-empty; otherwise the reason name
        // fills the field.
        if(response.getProductName() != null && !response.getProductName().equalsIgnoreCase("")){
            viewHolder.penaltyReason.setText(response.getProductName());
        }else{
            viewHolder.penaltyReason.setText(response.getReasonName());
        }
        // Both the issue and payment times go through Long.parseLong, so every row needs numeric
        // strings in getTimestamp and getPaymentTimestamp, or binding throws
        // NumberFormatException.
        viewHolder.penaltyIssuedTimestamp.setText(dateHelper.getDate(Long.parseLong(response.getTimestamp()), "dd/MM/yyyy  HH:mm:ss"));
        // The device's default locale sets the separator, so 12.5 shows as "12.500 SAR" under an
        // English locale and as "12,500 SAR" under a locale that uses a decimal comma.
        viewHolder.penaltyAmount.setText(String.format(Locale.getDefault(),"%.3f SAR", Double.valueOf(response.getPrice())));
        viewHolder.penaltyPaidTimestamp.setText(dateHelper.getDate(Long.parseLong(response.getPaymentTimestamp()), "dd/MM/yyyy  HH:mm:ss"));

    }

    @Override
    public int getItemCount() {
        return mPaidPenaltiesList.size();
    }


    /**
     * Caches the five text views of a paid-penalty row.
     */
    public class UserPaidPenaltiesViewHolder extends RecyclerView.ViewHolder{

        TextView penaltyAmount;
        TextView penaltyId;
        TextView penaltyReason;
        TextView penaltyIssuedTimestamp;
        TextView penaltyPaidTimestamp;


        public UserPaidPenaltiesViewHolder(@NonNull View itemView) {
            super(itemView);
            penaltyAmount = itemView.findViewById(R.id.list_item_paid_penalty_amount);
            penaltyId = itemView.findViewById(R.id.list_item_paid_penalty_id);
            penaltyReason = itemView.findViewById(R.id.list_item_paid_penalty_reason);
            penaltyIssuedTimestamp = itemView.findViewById(R.id.list_item_paid_penalty_issued_timestamp);
            penaltyPaidTimestamp = itemView.findViewById(R.id.list_item_paid_penalty_paid_timestamp);
        }
    }
}
