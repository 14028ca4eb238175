/*
 * Shows the user's smart cards, one row per UserCardInfo, with its printed id, a card image and a
 * blocked label. The adapter does not decide blocking itself. During each bind it asks the
 * OnSmartCardListItemClickedCallback given at construction through isCardBlocked(position), and it
 * reports taps on the card image back through onItemClicked(position). updateAdapterWith replaces
 * the list as a whole.
 */
package sa.elraro.makkahbuses.adapters.smartcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.utility.OnSmartCardListItemClickedCallback;

public class SmartCardsListAdapter extends RecyclerView.Adapter<SmartCardsListAdapter.SmartCardsViewHolder> {

    private ArrayList<UserCardInfo> cardList;
    private final OnSmartCardListItemClickedCallback itemClickedCallback;

    public SmartCardsListAdapter(OnSmartCardListItemClickedCallback itemClickedCallback) {
        this.cardList = new ArrayList<>();
        this.itemClickedCallback = itemClickedCallback;
    }

    @Override
    public SmartCardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_smart_card, parent, false);
        return new SmartCardsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SmartCardsViewHolder holder, int position) {
        UserCardInfo cardInfo = cardList.get(position);
        holder.cardNumber.setText(cardInfo.getPrintedId());

        // The callback is asked by row index, so its own data has to be in the same order as
        // cardList. Both visibility branches are set because recycled holders keep the previous
        // row's state.
        if (this.itemClickedCallback.isCardBlocked(position))
            holder.blockedLabel.setVisibility(View.VISIBLE);
        else
            holder.blockedLabel.setVisibility(View.GONE);

        if (cardInfo.isPersonalised())
            holder.cardImage.setImageResource(R.drawable.icon_smart_card);
        else
            holder.cardImage.setImageResource(R.drawable.sc);

        // The listener captures the position from this bind, so a tap reports the index the row
        // had when it was last bound.
        holder.cardImage.setOnClickListener(v -> itemClickedCallback.onItemClicked(position));
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public void updateAdapterWith(ArrayList<UserCardInfo> cardList) {
        this.cardList.clear();
        this.cardList.addAll(cardList);
        notifyDataSetChanged();
    }

    public static class SmartCardsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cardImage;
        private final TextView cardNumber;
        private final TextView blockedLabel;

        public SmartCardsViewHolder(View itemView) {
            super(itemView);

            cardImage = itemView.findViewById(R.id.list_item_user_smart_card_image);
            cardNumber = itemView.findViewById(R.id.list_item_card_number);
            blockedLabel = itemView.findViewById(R.id.list_item_user_smart_card_blocked_label);

        }

    }

}
