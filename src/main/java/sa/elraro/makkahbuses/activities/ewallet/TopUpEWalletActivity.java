/*
 * Hosts the e-wallet top-up flow. On creation it inflates its layout, wires the back and close
 * buttons, reads the linked-account payment choice from the shared CartFactory singleton rather
 * than from intent extras, and then places an EWalletSelectProductTypeFragment into its container,
 * where the rest of the flow runs.
 */
package sa.elraro.makkahbuses.activities.ewallet;

import android.os.Bundle;
import android.widget.ImageView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BaseActivity;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.fragments.eWallet.EWalletSelectProductTypeFragment;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

public class TopUpEWalletActivity extends BaseActivity {


    public ImageView backButton;
    private ImageView closeButton;

    private boolean mIsLinkedAccountSelected;

    /**
     * Stays null unless the cart reports a linked-account payment when fillData runs.
     */
    private LinkedAccountSpinnerData mLinkedAccountUserData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_ewallet);
        initUI();
    }

    private void initUI() {
        findViews();
        setOnClickListeners();
        fillData();
    }

    private void findViews() {
        backButton = findViewById(R.id.topUpEwalletBackButton);
        closeButton = findViewById(R.id.topUpEWalletCloseButton);
    }

    private void setOnClickListeners() {
        // Back goes through onBackPressed, so fragments on the back stack are popped first; close
        // ends the whole screen at once.
        backButton.setOnClickListener(v -> onBackPressed());
        closeButton.setOnClickListener(v -> finish());
    }

    private void fillData() {
        CartFactory cartFactory = CartFactory.getInstance();
        this.mIsLinkedAccountSelected = cartFactory.isLinkedAccountPayment();
        if (mIsLinkedAccountSelected) {
            mLinkedAccountUserData = cartFactory.getLinkedAccountData();
        }

        showSelectProductTypeFragment();
    }

    private void showSelectProductTypeFragment() {
        // After a configuration change the fragment manager restores the fragment already in the
        // container, so returning here keeps it and its state instead of replacing it with a fresh
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.topUpEwalletContainer) != null) {
            return;
        }
        EWalletSelectProductTypeFragment fragment = new EWalletSelectProductTypeFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this argument under the shared constant key; 0 is passed as is.
        bundle.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, 0);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.topUpEwalletContainer, fragment)
                .commit();
    }
}
