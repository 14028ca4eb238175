package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.AnonymousTopUpSmartCardActivity;
import sa.elraro.makkahbuses.utility.constants.Constants;

/**
 * The smart card screen of a guest, who has no cards on an account: the number printed on a card
 * opens the anonymous top-up of that card.
 */
public class AnonymousSmartCardsFragment extends Fragment {

    private View rootView;
    private EditText mCardNumberField;
    private TextView mCardNumberNotValidLabel;
    private Button mTopUpBtn;

    public AnonymousSmartCardsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_anonymous_smart_cards, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews();
        mTopUpBtn.setOnClickListener(this::topUpButtonTapped);
    }

    private void findViews() {
        mCardNumberField = rootView.findViewById(R.id.anonymous_smart_cards_card_number_et);
        mCardNumberNotValidLabel = rootView.findViewById(R.id.anonymous_smart_cards_card_number_not_valid);
        mTopUpBtn = rootView.findViewById(R.id.anonymous_smart_cards_top_up_btn);
    }

    private void topUpButtonTapped(View view) {
        String cardNumber = mCardNumberField.getText().toString().trim();
        if (cardNumber.isEmpty()) {
            mCardNumberField.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field_not_valid));
            mCardNumberNotValidLabel.setVisibility(View.VISIBLE);
            return;
        }
        mCardNumberField.setBackground(getResources().getDrawable(R.drawable.background_anonymous_top_up_field));
        mCardNumberNotValidLabel.setVisibility(View.GONE);

        Intent topUpIntent = new Intent(requireContext(), AnonymousTopUpSmartCardActivity.class);
        // The top-up graph's start destination reads it as its "cardNumber" argument.
        topUpIntent.putExtra(Constants.CARD_NUMBER, cardNumber);
        startActivity(topUpIntent);
    }
}
