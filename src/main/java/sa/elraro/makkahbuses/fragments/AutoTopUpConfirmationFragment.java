/*
 * Confirms an auto top-up by showing its price with and without VAT. While the view is being
 * built, it asks TopUpNetworkUtil to calculate the tax for the amount, using either the smart-card
 * or the e-wallet request data. The prices are filled in when a successful GetCalculatedDataEvent
 * arrives on the EventBus. Confirming posts CloseTopUpConfirmationFragmentEvent and pops the back
 * stack; close and back both go through the activity's back handling.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.CloseTopUpConfirmationFragmentEvent;
import sa.elraro.makkahbuses.eventbus.GetCalculatedDataEvent;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.jsonUtils.CalculateTaxJsonUtil;

public class AutoTopUpConfirmationFragment extends Fragment {
    /**
     * Must be set before the view is created, since initUI reads it inside onCreateView.
     */
    public String amount;
    /**
     * Chooses which tax-request builder collectCalculatingData uses; it must also be set before
     * onCreateView.
     */
    public boolean isFromSmartCardScreen;
    //UI
    private ImageView closeButton;
    private ImageView backButton;
    private ConstraintLayout confirmButton;
    private TextView priceWithVat;
    private TextView priceWithoutVat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_top_up_confirmation, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration only lasts from onStart to onStop, so a GetCalculatedDataEvent posted
        // outside that window is not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A failed calculation leaves both price fields as they are; no error is shown.
     */
    @Subscribe
    public void onEvent(GetCalculatedDataEvent event) {
        if (event.isSuccessful()) {
            // Both values come from the same calculated-data object and are formatted through the
            // activity.
            priceWithVat.setText(FormatManager.formatPrice(requireActivity(), event.getCalculatedData().getPrice()));
            priceWithoutVat.setText(FormatManager.formatPrice(requireActivity(), event.getCalculatedData().getPriceWithoutVat()));
        }
    }

    private void backButtonTapped() {
        // Both close and back use this, so they do the same thing.
        requireActivity().onBackPressed();
    }

    private void confirmButtonTapped() {
        // The event is posted before the pop, so its subscribers run while this fragment is still
        // on the back stack.
        EventBus.getDefault().post(new CloseTopUpConfirmationFragmentEvent());
        requireActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void initUI(View rootView) {
        findViews(rootView);
        setListeners();
        // The tax request is sent during onCreateView, before onStart registers this fragment, so
        // only results posted after registration reach onEvent.
        TopUpNetworkUtil.getInstance(requireActivity()).calculateTax(collectCalculatingData());
    }

    private void findViews(View rootView) {
        closeButton = rootView.findViewById(R.id.autoTopUpConfirmationCloseButton);
        backButton = rootView.findViewById(R.id.autoTopUpConfirmationBackButton);
        confirmButton = rootView.findViewById(R.id.autoTopUpConfirmationConfirmButton);
        priceWithVat = rootView.findViewById(R.id.autoTopUpConfirmationWithVatValue);
        priceWithoutVat = rootView.findViewById(R.id.autoTopUpConfirmationWithoutVatValue);
    }

    private void setListeners() {
        closeButton.setOnClickListener(view -> backButtonTapped());
        backButton.setOnClickListener(view -> backButtonTapped());
        confirmButton.setOnClickListener(view -> confirmButtonTapped());
    }

    /**
     * Example: with isFromSmartCardScreen true and amount "50", the smart-card builder gets the
     * activity and "50"; otherwise the e-wallet builder gets only "50".
     */
    private Map<String, String> collectCalculatingData() {
        if (isFromSmartCardScreen) {
            return CalculateTaxJsonUtil.collectSmartCardAutoTopUp(requireActivity(), amount);
        }

        return CalculateTaxJsonUtil.collectEWalletAutoTopUp(amount);
    }
}
