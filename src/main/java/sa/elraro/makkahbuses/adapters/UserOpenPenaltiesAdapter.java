/*
 * Shows unpaid penalties as RecyclerView rows with an id, reason, issue time and amount, plus a
 * pay button on each row. The caller's list is held by reference and read on every bind. Clicking
 * pay posts a PayPenaltyClickEvent on the default EventBus, carrying the whole penalty object, and
 * a subscriber carries out the payment.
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

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.PayPenaltyClickEvent;
import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class UserOpenPenaltiesAdapter extends RecyclerView.Adapter<UserOpenPenaltiesAdapter.UserOpenPenaltiesViewHolder> {

    private ArrayList<UserPenaltiesResponse> mOpenPenaltiesList;
    private boolean isShowingPenaltyForLinkedAccount;
    private Context context;
    private DateHelper dateHelper;

    public UserOpenPenaltiesAdapter(Context context, ArrayList<UserPenaltiesResponse> openPenaltiesList, boolean isShowingPenaltyForLinkedAccount){
        this.mOpenPenaltiesList = openPenaltiesList;
        this.isShowingPenaltyForLinkedAccount = isShowingPenaltyForLinkedAccount;
        this.context = context;
        dateHelper = new DateHelper(context);
    }

    @NonNull
    @Override
    public UserOpenPenaltiesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.list_item_penalty_open, viewGroup, false);
        return new UserOpenPenaltiesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserOpenPenaltiesViewHolder viewHolder, int i) {
        final UserPenaltiesResponse penalty = mOpenPenaltiesList.get(i);
        viewHolder.penaltyId.setText(penalty.getId());
        // The product name is shown when it is non-null and non-empty; otherwise the reason name
        // fills the field.
        if(penalty.getProductName() != null && !penalty.getProductName().equalsIgnoreCase("")){
            viewHolder.penaltyReason.setText(penalty.getProductName());
        }else{
            viewHolder.penaltyReason.setText(penalty.getReasonName());
        }
        // getTimestamp must be a string that Long.parseLong accepts, or binding throws
        // NumberFormatException.
        viewHolder.penaltyTimestamp.setText(dateHelper.getDate(Long.parseLong(penalty.getTimestamp()), "dd/MM/yyyy  HH:mm:ss"));
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and the
        // format uses three decimals, so a price of 12.5 shows as "12.500 SAR".
        viewHolder.penaltyAmount.setText(String.format(Locale.ENGLISH,"%.3f SAR",Double.valueOf(penalty.getPrice())));
        // The listener is replaced on each bind and captures the final penalty, so a recycled row
        // pays the penalty it currently shows.
        viewHolder.payPenaltyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PayPenaltyClickEvent(penalty));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mOpenPenaltiesList.size();
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class UserOpenPenaltiesViewHolder extends RecyclerView.ViewHolder{

        TextView penaltyAmount;
        TextView penaltyId;
        TextView penaltyReason;
        TextView penaltyTimestamp;
        TextView payPenaltyBtn;


        public UserOpenPenaltiesViewHolder(@NonNull View itemView) {
            super(itemView);
            penaltyAmount = itemView.findViewById(R.id.list_item_open_penalty_amount);
            penaltyId = itemView.findViewById(R.id.list_item_open_penalty_id);
            penaltyReason = itemView.findViewById(R.id.list_item_open_penalty_reason);
            penaltyTimestamp = itemView.findViewById(R.id.list_item_open_penalty_timestamp);
            payPenaltyBtn = itemView.findViewById(R.id.list_item_open_penalty_pay_btn);
        }
    }
}
