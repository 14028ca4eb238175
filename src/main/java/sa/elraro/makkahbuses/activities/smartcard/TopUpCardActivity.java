/*
 * Starts a smart-card top-up. It reads the payment mode from CartFactory and takes the card number
 * from the "cardNumber" intent extra for anonymous payments, or from the cart otherwise. It shows
 * the selected card's alias when SmartCardsCart has one, stores the raw number back into
 * SmartCardsCart, and then shows SmartCardSelectProductTypeFragment.
 */
package sa.elraro.makkahbuses.activities.smartcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.BaseActivity;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.fragments.smartCard.SmartCardSelectProductTypeFragment;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class TopUpCardActivity extends BaseActivity {


    private ImageView backButton;
    private ImageView closeButton;
    public String cardNumber;
    private TextView cardNumberTextView;
    private boolean mIsLinkedAccountSelected;
    private boolean mIsAnonymous;

    private LinkedAccountSpinnerData mLinkedAccountUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_card);

        // findViews must come first, because getExtras writes into cardNumberTextView.
        findViews();
        initUI();
    }


    /**
     * The single View parameter fits the android:onClick handler signature; the backButton and
     * closeButton fields get no listeners in this class.
     */
    public void backButtonTapped(View view) {
        onBackPressed();
    }

    public void closeButtonTapped(View view) {
        finish();
    }

    private void initUI() {
        getExtras();
    }

    private void getExtras() {
        CartFactory cartFactory = CartFactory.getInstance();
        this.mIsAnonymous = cartFactory.isAnonymousPayment();
        if (mIsAnonymous) {
            cardNumber = getIntent().getStringExtra("cardNumber");
        } else {
            cardNumber = cartFactory.getCardNumber();
        }
        this.mIsLinkedAccountSelected = cartFactory.isLinkedAccountPayment();
        if (mIsLinkedAccountSelected) {
            mLinkedAccountUserData = cartFactory.getLinkedAccountData();
        }

        String theCardNumberToDisplay;
        // The alias is preferred only for display; the stored printed id below is always the raw
        // card number.
        if (SmartCardsCart.getInstance().selectedSmartCard != null) {
            theCardNumberToDisplay = SmartCardsCart.getInstance().selectedSmartCard.getAlias();
        } else {
            theCardNumberToDisplay = this.cardNumber;
        }
        cardNumberTextView.setText(theCardNumberToDisplay);
        // Written into the shared cart singleton, overwriting any earlier value, so it holds the
        // card of this top-up.
        SmartCardsCart.getInstance().smartCardPrintedId = this.cardNumber;
        showSelectProductTypeFragment();
    }

    private void findViews() {
        backButton = findViewById(R.id.topUpBackButton);
        closeButton = findViewById(R.id.topUpCloseButton);
        cardNumberTextView = findViewById(R.id.cardNumberTextView);
    }

    private void showSelectProductTypeFragment() {
        // Keeps the fragment that the fragment manager restored after a configuration change
        // instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.topUpCardContainer) != null) {
            return;
        }
        SmartCardSelectProductTypeFragment fragment = new SmartCardSelectProductTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SmartCardsConstants.smartCardSelectProductTypeFragment_TYPE, 0);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.topUpCardContainer, fragment)
                .commit();
    }

}
