package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.smartcard.TopUpCardActivity;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeListEvent;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.utility.ProductGroupTypeHelper;
import sa.elraro.makkahbuses.utility.constants.Constants;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

/**
 * The smart card screen of a guest, who has no cards on an account, and of a user topping up
 * another card: the number printed on a card, and the e-mail its receipt goes to, open the
 * anonymous top-up of that card in the smart card top-up screens.
 */
public class AnonymousSmartCardsFragment extends Fragment {

    private View rootView;
    private EditText mCardNumberField;
    private TextView mCardNumberNotValidLabel;
    private EditText mEmailField;
    private Button mTopUpBtn;
    private String mCardNumber;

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

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void findViews() {
        mCardNumberField = rootView.findViewById(R.id.anonymous_smart_cards_card_number_et);
        mCardNumberNotValidLabel = rootView.findViewById(R.id.anonymous_smart_cards_card_number_not_valid);
        mEmailField = rootView.findViewById(R.id.anonymous_smart_cards_email_et);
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
        String email = mEmailField.getText().toString().trim();
        // The e-mail address may be left out, but one that is typed must be valid.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(requireContext(), getString(R.string.mail_invalid_message), Toast.LENGTH_LONG).show();
            return;
        }

        // A new product cart, paid for by a guest: the top-up screens read the card number from
        // the intent and the payment screen sends the receipt's e-mail.
        CartFactory cartFactory = CartFactory.getInstance();
        cartFactory.initCartObject(PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment);
        String recipientEmail = email.isEmpty() ? null : email;
        cartFactory.setIsAnonymousPayment(true);
        cartFactory.setAnonymousUserEmail(recipientEmail);
        SmartCardsCart.getInstance().recipientEmail = recipientEmail;
        mCardNumber = cardNumber;
        TopUpNetworkUtil.getInstance(requireActivity()).getProductGroupTypesListForSmartcard(cardNumber);
    }

    /**
     * Hands the product groups sold for smart cards to the top-up screens, as the registered
     * cards' screen does, then opens them for the card.
     */
    @Subscribe
    public void onProductGroupTypeListEvent(ProductGroupTypeListEvent event) {
        if (!event.isSuccessful()) {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        SmartCardsCart.getInstance().productGroupTypes = ProductGroupTypeHelper.getInstance().inContext(
                DataManager.getInstance(requireActivity()).getSmartCardContextProductGroups(), event.getProductGroupTypes());

        Intent topUpIntent = new Intent(requireContext(), TopUpCardActivity.class);
        topUpIntent.putExtra(Constants.CARD_NUMBER, mCardNumber);
        startActivity(topUpIntent);
    }
}
