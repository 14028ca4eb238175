/*
 * Lets the user choose a top-up amount for a card whose number arrives as a navigation argument.
 * The next button then navigates to the payment-method screen with the amount and card number.
 * mTopUpAmount is state shared by every control. The step buttons change it and write the
 * formatted value into the text field. The text watcher parses the field back into it and updates
 * the step and next buttons. onResume resets the amount to 1 each time the screen resumes.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.utility.FormatManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class AnonymousSmartCardEnterAmountFragment extends Fragment {

  /**
   * Set in onCreateView; setupUI finds every view through it and runs from onViewCreated, after
   * inflation.
   */
  private View rootView;
  private TextView mCardNumberHeader;

  /**
   * The increment and decrement buttons step this value by 1 within 1 to 500. Typed text is stored
   * here as parsed; next is enabled only while it lies within those bounds.
   */
  private float mTopUpAmount;

  private ConstraintLayout mNextBtn;

  private ImageView mIncrementAmountBtn, mDecrementAmountBtn;
  private EditText mTopUpAmountEditText;
  private FrameLayout mDecrementTopUpAmountBtnContainer,
      mIncrementTopUpAmountBtnContainer;

  public AnonymousSmartCardEnterAmountFragment() {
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
    rootView = inflater.inflate(R.layout.fragment_anonymous_smart_card_enter_amount, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupUI();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The reset runs on every resume, so returning from the payment-method screen starts again at
    // 1. setText fires the text watcher, which parses the formatted text back. If that text does
    // not parse, the value set here stays.
    mTopUpAmount = 1F;
    mTopUpAmountEditText.setText(FormatManager.formatAmount(requireContext(), mTopUpAmount));
    // At the starting value of 1 the decrement button is disabled.
    mDecrementAmountBtn.setEnabled(false);
  }

  private void setupUI() {
    findViews();
    setupListeners();
    setupCardHolderNumber();
  }

  private void findViews() {
    mCardNumberHeader = rootView.findViewById(R.id.anonymous_card_holder_header_card_number);
    mNextBtn = rootView.findViewById(R.id.anonymous_top_up_next_btn);

    mIncrementAmountBtn = rootView.findViewById(R.id.top_up_amount_increment_btn);
    mDecrementAmountBtn = rootView.findViewById(R.id.top_up_amount_decrement_btn);
    mTopUpAmountEditText = rootView.findViewById(R.id.top_up_amount_et);

    mDecrementTopUpAmountBtnContainer = rootView.findViewById(R.id.top_up_amount_decrement_btn_container);
    mIncrementTopUpAmountBtnContainer = rootView.findViewById(R.id.top_up_amount_increment_btn_container);
  }

  private void setupListeners() {
    // The controller is looked up once, here, and captured by the next button's click lambda.
    NavController navController = Navigation.findNavController(rootView);
    mNextBtn.setOnClickListener(view -> {
      // The card number is read back from the header text that setupCardHolderNumber filled in.
      // The amount is whatever mTopUpAmount holds at the moment of the click.
      AnonymousSmartCardEnterAmountFragmentDirections.ActionAmountToChosePaymentMethod action = AnonymousSmartCardEnterAmountFragmentDirections.actionAmountToChosePaymentMethod(mTopUpAmount, mCardNumberHeader.getText().toString());
      navController.navigate(action);
    });

    mTopUpAmountEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        try {
          // For example, "12.5" gives 12.5. Empty or non-numeric text throws
          // NumberFormatException, which leaves mTopUpAmount and all buttons as they were.
          mTopUpAmount = Float.parseFloat(mTopUpAmountEditText.getText().toString());
          // This listener only enables the step buttons. Disabling them happens in
          // incrementTopUpAmount and decrementTopUpAmount at the bounds.
          if (mTopUpAmount > 1) {
            enableAmountDecrementBtn();
          }
          if (mTopUpAmount < 500) {
            enableAmountIncrementBtn();
          }
          // A typed amount outside 1 to 500 is not passed on, and next is greyed out.
          boolean isAmountInRange = mTopUpAmount >= 1 && mTopUpAmount <= 500;
          mNextBtn.setEnabled(isAmountInRange);
          mNextBtn.setBackgroundColor(getResources().getColor(isAmountInRange ? R.color.primary_red_color : R.color.nav_icon_inactive_color));
        } catch (NumberFormatException e) {
          // Catching the exception keeps the screen alive while the field is briefly empty or
          // partly typed.
          e.printStackTrace();
        }
      }
    });

    mIncrementAmountBtn.setOnClickListener(view -> incrementTopUpAmount());

    mDecrementAmountBtn.setOnClickListener(view -> decrementTopUpAmount());
  }

  /**
   * Fills the header that the next button later reads the card number from.
   */
  private void setupCardHolderNumber() {
    String cardNumber = AnonymousSmartCardEnterAmountFragmentArgs.fromBundle(getArguments()).getCardNumber();
    mCardNumberHeader.setText(cardNumber);
  }

  public void incrementTopUpAmount() {
    // Each setText also fires the text watcher, which reparses the text. For example, 499 steps to
    // 500 and disables increment. A typed 499.5 steps to 500.5, which is clamped back to 500.
    mTopUpAmount += 1;
    mTopUpAmountEditText.setText(FormatManager.formatAmount(requireContext(), mTopUpAmount));
    if (mTopUpAmount == 500) {
      disableAmountIncrementBtn();
    } else if (mTopUpAmount > 500) {
      mTopUpAmount = 500;
      mTopUpAmountEditText.setText(FormatManager.formatAmount(requireContext(), mTopUpAmount));
      disableAmountIncrementBtn();
    }
    // Any step up from 1 or more leaves the amount above 1; for example, 1 to 2 re-enables
    // decrement.
    if (mTopUpAmount > 1) {
      enableAmountDecrementBtn();
    }
  }

  public void decrementTopUpAmount() {
    // For example, 2 steps to 1 and disables decrement. A typed 1.5 steps to 0.5, which is clamped
    // back to 1.
    mTopUpAmount -= 1;
    mTopUpAmountEditText.setText(FormatManager.formatAmount(requireContext(), mTopUpAmount));
    // Reaching 1 disables the decrement button, and that is what stops further steps down. A
    // typed amount that steps below 1 is clamped back to 1.
    if (mTopUpAmount == 1) {
      disableAmountDecrementBtn();
    } else if (mTopUpAmount < 1) {
      mTopUpAmount = 1;
      mTopUpAmountEditText.setText(FormatManager.formatAmount(requireContext(), mTopUpAmount));
      disableAmountDecrementBtn();
    }
    // After a step down the amount is below 500 whenever it started at 500 or less, so increment
    // is re-enabled.
    if (mTopUpAmount < 500) {
      enableAmountIncrementBtn();
    }
  }

  private void disableAmountIncrementBtn() {
    // The container background and the button's enabled state change together, so what the user
    // sees matches whether taps are accepted.
    mIncrementTopUpAmountBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_inactive));
    mIncrementAmountBtn.setEnabled(false);
  }

  private void enableAmountIncrementBtn() {
    mIncrementTopUpAmountBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_increment_btn_active));
    mIncrementAmountBtn.setEnabled(true);
  }

  private void disableAmountDecrementBtn() {
    mDecrementTopUpAmountBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_inactive));
    mDecrementAmountBtn.setEnabled(false);
  }

  private void enableAmountDecrementBtn() {
    mDecrementTopUpAmountBtnContainer.setBackground(getResources().getDrawable(R.drawable.background_amount_decrement_btn_active));
    mDecrementAmountBtn.setEnabled(true);
  }
}
