package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import sa.elraro.makkahbuses.R;

/**
 * Start of the anonymous top-up graph: shows the card number the host passed as the "cardNumber"
 * argument and offers what a card can be topped up with without an account, stored value. An
 * optional e-mail address for the receipt goes on to the amount screen with the card number.
 */
public class AnonymousSmartCardSelectProductTypeFragment extends Fragment {

    private View rootView;
    private TextView mCardNumberHeader;
    private EditText mEmailField;
    private ConstraintLayout mStoredValueBtn;

    private String mCardNumber;

    public AnonymousSmartCardSelectProductTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_anonymous_smart_card_select_product_type, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupUI();
    }

    private void setupUI() {
        findViews();
        setupCardHolderNumber();
        setupListeners();
    }

    private void findViews() {
        mCardNumberHeader = rootView.findViewById(R.id.anonymous_card_holder_header_card_number);
        mEmailField = rootView.findViewById(R.id.anonymous_top_up_email_et);
        mStoredValueBtn = rootView.findViewById(R.id.anonymous_top_up_stored_value_btn);
    }

    private void setupCardHolderNumber() {
        // fromBundle throws IllegalArgumentException when the host passed no cardNumber.
        mCardNumber = AnonymousSmartCardSelectProductTypeFragmentArgs.fromBundle(getArguments()).getCardNumber();
        mCardNumberHeader.setText(mCardNumber);
    }

    private void setupListeners() {
        NavController navController = Navigation.findNavController(rootView);
        mStoredValueBtn.setOnClickListener(view -> {
            String email = mEmailField.getText().toString().trim();
            // The e-mail address may be left out, but one that is typed must be valid.
            if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(requireContext(), getString(R.string.mail_invalid_message), Toast.LENGTH_LONG).show();
                return;
            }
            navController.navigate(AnonymousSmartCardSelectProductTypeFragmentDirections
                    .actionAnonymousTopUpSelectProductTypeFragmentToAnonymousTopUpEnterAmountFragment(
                            mCardNumber, email.isEmpty() ? null : email));
        });
    }
}
