/*
 * Shows the card number and top-up amount it receives as navigation arguments, then lists the
 * payment gateways fetched over the network. onViewCreated finds the views and fills the two
 * headers from the arguments. onStart registers on the EventBus and then requests the gateway
 * list. The reply comes back as a PaymentGatewaysReceivedEvent: a non-empty list becomes the
 * recycler's adapter, and a failed reply goes to Tools. Gateway click events are received while
 * the fragment is started, but they are only logged.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.PaymentGatewayAdapter;
import sa.elraro.makkahbuses.eventbus.PaymentGatewayListClickEvent;
import sa.elraro.makkahbuses.eventbus.PaymentGatewaysReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.utility.Tools;

/**
 * A simple {@link Fragment} subclass.
 */
public class AnonymousSmartCardChosePaymentMethodFragment extends Fragment {

    private TextView mCardNumberHeader, mTopUpAmountHeader;
    /**
     * Set in onCreateView; findViews and setupListeners look up views through it, so they can run
     * only after inflation.
     */
    private View rootView;
    private RecyclerView mPaymentMethodList;

    public AnonymousSmartCardChosePaymentMethodFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_anonymous_smart_card_chose_payment_method, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Asked for once registered: an answer that came before would not reach this screen.
        UserLoggedInNetworkUtil.getInstance(requireContext()).getSupportedPaymentGatewayList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A gateway reply that arrives after onStop is not delivered here. The next onStart sends
        // a new request.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPaymentGatewaysReceivedEvent(PaymentGatewaysReceivedEvent event) {
        if (event.isSuccessful()) {
            ArrayList<PaymentGateway> paymentGatewayList = event.getPaymentGatewayResponse().getPaymentGatewayList();
            // An empty list leaves the recycler without an adapter, so nothing is shown and no
            // message appears.
            if (!paymentGatewayList.isEmpty()) {
                PaymentGatewayAdapter paymentGatewayAdapter = new PaymentGatewayAdapter(requireContext(), paymentGatewayList);

                mPaymentMethodList.setAdapter(paymentGatewayAdapter);
            }
        } else {
            // On failure, the error code and message are handed to
            // Tools.handleUnsuccessfulResponse.
            Tools.handleUnsuccessfulResponse(requireContext(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onPaymentGatewayListClickEvent(PaymentGatewayListClickEvent event) {
        // A gateway click is logged only; no navigation or payment step starts here.
        Log.d("ChosePaymentMethodFrag", "onPaymentGatewayListClickEvent: ");
    }

    private void setupUI() {
        findViews();
        setupListeners();
        setupCardHolderNumberAndTopUpAmount();
    }

    private void findViews() {
        mCardNumberHeader = rootView.findViewById(R.id.anonymous_card_holder_header_card_number);
        mTopUpAmountHeader = rootView.findViewById(R.id.anonymous_top_up_amount_header);
        mPaymentMethodList = rootView.findViewById(R.id.anonymous_top_up_select_new_payment_method_list);

        // The layout manager is set now so the recycler is ready when the adapter is attached
        // later from the event handler.
        mPaymentMethodList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
    }

    private void setupListeners() {
        Navigation.findNavController(rootView);
    }

    private void setupCardHolderNumberAndTopUpAmount() {
        // The arguments are parsed twice, once for each value. Each parse throws
        // IllegalArgumentException if the arguments lack either key or hold a null card number.
        String cardNumber = AnonymousSmartCardChosePaymentMethodFragmentArgs.fromBundle(getArguments()).getCardNumber();
        float topUpAmount = AnonymousSmartCardChosePaymentMethodFragmentArgs.fromBundle(getArguments()).getTopUpAmount();
        mCardNumberHeader.setText(cardNumber);
        // The amount is put before whatever text the header already has from the layout. The float
        // is written in Java's default form, so 25 becomes "25.0 " followed by that text.
        mTopUpAmountHeader.setText(topUpAmount + " " + mTopUpAmountHeader.getText().toString());
    }
}
