/*
 * Shows the smart cards of the signed-in account, or of a linked account picked in a spinner, with
 * stored and pending values, the auto top-up subscription and the card actions. onCreateView
 * builds the views and asks for granted-access info. That reply either builds the spinner data or
 * loads the user's own cards; the spinner is set up only after every profile image request has
 * answered. Network replies arrive as EventBus events while the fragment is registered, between
 * onStart/onResume and onStop. A card list reply selects its first card, which fills the value
 * lists, requests that card's subscriptions and picks the blocked or not-blocked layout. Handlers
 * share selectedCard, linkedAccountNumber, the linked flags and pendingTransactions, so the order
 * in which replies land decides what is shown.
 */
package sa.elraro.makkahbuses.fragments.smartCard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.activities.AddNewCardActivity;
import sa.elraro.makkahbuses.activities.AutoTopUpActivity;
import sa.elraro.makkahbuses.activities.BlockCardActivity;
import sa.elraro.makkahbuses.activities.EditCardActivity;
import sa.elraro.makkahbuses.activities.PurchaseHistoryActivity;
import sa.elraro.makkahbuses.activities.SmartCardActivity;
import sa.elraro.makkahbuses.activities.TripHistoryActivity;
import sa.elraro.makkahbuses.activities.smartcard.TopUpCardActivity;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.smartcard.SmartCardPendingTopUpProductsAdapter;
import sa.elraro.makkahbuses.adapters.smartcard.SmartCardStoredTopUpProductsAdapter;
import sa.elraro.makkahbuses.adapters.smartcard.SmartCardsListAdapter;
import sa.elraro.makkahbuses.data.DataManager;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.data.payment.CartFactory;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.CancelAutoTopUpEvent;
import sa.elraro.makkahbuses.eventbus.GetIncompleteTransactionsEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionDeletedEvent;
import sa.elraro.makkahbuses.eventbus.RecurringSubscriptionReceivedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardDeletedEvent;
import sa.elraro.makkahbuses.eventbus.UserCardsListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeListEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.network.TopUpNetworkUtil;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.RecurringSubscriptionResponse;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCardProductItemResponse;
import sa.elraro.makkahbuses.network.data.UserCardInfo;
import sa.elraro.makkahbuses.network.data.UserPaymentsResponse;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.OnSmartCardListItemClickedCallback;
import sa.elraro.makkahbuses.utility.ProductGroupTypeHelper;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;
import sa.elraro.makkahbuses.utility.date.PaymentDateHelper;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;

public class SmartCardWithCardsFragment extends Fragment {
    /**
     * Replaced by each successful, non-empty card list reply. Positions from the adapter callback
     * and from selectCard index straight into it, so it must hold the same order as the adapter.
     */
    private ArrayList<UserCardInfo> mCardList = new ArrayList<>();
    /**
     * Permission entries from the granted-access reply. Spinner entry i + 1 is built from element
     * i, because entry 0 is the signed-in user.
     */
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList = new ArrayList<>();
    
    private View rootView;
    
    private TextView mCurrentlyOnTheCardLabel;
    private TextView mPendingTopUpLabel;
    private RecyclerView mCardRecyclerView;
    private RecyclerView mPendingTopUpValuesRV;
    private RecyclerView mStoredTopUpValuesRV;
    private Button mSetAutoTopUpBtn;
    private Button mRideHistoryBtn;
    private Button mTopUpHistoryBtn;
    private Button mTopUpYourCardBtn;
    private Button mBlockCardBtn;
    private Button mRemoveCardBtn;
    private Button mRemoveBlockedCardButton;
    private Button mAddAnotherCardBtn;
    private Button mEditCardBtn;
    private Button mTopUpAnonymousCardBtn;
    private Button addCardToYourAccountBtn;
    private Button topUpCardButton;
    private TextView mCardNumberTv;
    private TextView mCardValidDateTv;
    private TextView mCardHolderNumberTv;
    private TextView mCardNationalIdTv;
    private TextView mCardNameTv;
    private ConstraintLayout mNoActiveProductsContainer;
    private ConstraintLayout mActiveProductsInfoContainer;
    private ConstraintLayout mCardDetailsContainer;
    private ConstraintLayout mCardNotBlockedContainer;
    private ConstraintLayout mCardBlockedContainer;
    private ConstraintLayout withCardsContainer;
    private ConstraintLayout withoutCardsContainer;
    private ConstraintLayout topUpButtonsContainer;
    private ConstraintLayout historyButtonsContainer;
    private ConstraintLayout cardActionsContainer;
    private TextView mShowDetailsContainerBtn;
    private DateHelper dateHelper;
    private PaymentDateHelper paymentDateHelper;
    private Spinner mLinkedAccountsSelector;
    private Bitmap mUserProfileImage;
    /**
     * Entry 0 is the signed-in user and the rest follow mLinkedAccountsList in order. Profile
     * image events write into it by the index sent with each request.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;
    /**
     * Number of image requests sent by createDataForLinkedAccountSpinner. For example, three
     * linked accounts give 3, and the spinner is built when the counter below reaches 3, whatever
     * order the replies come in.
     */
    private int imageToDownloadNum;
    private int imagesDownloadedCounter;
    /**
     * True only while a spinner entry other than 0 is selected. It decides the linked-account
     * extras, the cart payer flag and which payer rows are shown.
     */
    private boolean mIsLinkedAccountSelected;
    /**
     * Null until the spinner reports a selection. Entry 0 sets it to the user's own number, so
     * both null and "equal to mAccountNumber" mean the user's own cards are on screen.
     */
    private String linkedAccountNumber;
    private LinkedAccountSpinnerData mLinkedAccountUserData;
    private AccountDataResponse mUserAccountData;
    /**
     * Read from shared preferences in onCreateView. Being static, it is shared by every instance
     * of this fragment.
     */
    private static String mAccountNumber;
    /**
     * Static and set only by selectCard. Click handlers, the subscription rows and the top-up cart
     * all read it, so they see whichever card was selected last.
     */
    private static UserCardInfo selectedCard;
    /**
     * Set by permission level 1 and cleared by levels 2 and 3 and by spinner entry 0.
     * showCardNotBlockedContainer reads it to keep active products hidden for level-1 linked
     * accounts.
     */
    private boolean is1LevelPermission = false;
    private AlertDialog mLoadingIndicator;

    private TextView recurringSubscriptionAmountTv;
    private TextView recurringSubscriptionMinAmountConditionTv;
    private TextView recurringSubscriptionCreditCardDataTv;
    private TextView recurringSubscriptionPayerInfoTv;
    private TextView recurringSubscriptionCancelButton;
    private LinearLayout recurringSubscriptionEditButton;
    private LinearLayout recurringSubscriptionContainer;
    private LinearLayout mAutoTopUpPayerInfoContainer;
    /**
     * The subscription matched to the viewed account in setRecurringSubscriptionData. The cancel
     * request, the edit screen and the confirm dialog all use it.
     */
    private RecurringSubscriptionResponse mRecurringSubscription;
    private TextView mAutoTopUpNotSupportedTv;

    private TextView mRecurringSubscriptionEditBtnTv;
    private ImageView mRecurringSubscriptionEditBtnIcon;
    private LinearLayout mAutoTopUpCreditCardDataContainer;
    private TextView recurringSubscriptionProductInfo;
    private TextView recurringSubscriptionType;
    private ConstraintLayout pendingTransactionContainer;
    private TextView numberOfPendingTransaction;

    /**
     * The card list adapter reports taps and asks about blocked state by position. Both methods
     * resolve that position against mCardList.
     */
    private final OnSmartCardListItemClickedCallback onCardListItemClicked = new OnSmartCardListItemClickedCallback() {
        @Override
        public void onItemClicked(int position) {
            selectCard(position);
        }

        @Override
        public boolean isCardBlocked(int position) {
            return SmartCardWithCardsFragment.this.isCardBlocked(position);
        }
    };

    SmartCardStoredTopUpProductsAdapter cardStoredTopUpProductsAdapter;
    SmartCardPendingTopUpProductsAdapter pendingTopUpProductsAdapter;
    SmartCardsListAdapter cardListAdapter;

    public SmartCardWithCardsFragment() {
    }

    /**
     * Query window from PaymentDateHelper. It is fixed once per view creation and reused by every
     * pending-transaction request.
     */
    private Date fromDate, toDate;
    /**
     * Latest incomplete-transaction reply. It is null until the first one succeeds, and a failed
     * reply keeps the previous value.
     */
    private UserPaymentsResponse pendingTransactions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_smart_card_with_cards, container, false);

        // The date helper and query dates are prepared before any request can be sent, since the
        // replies use them and getPendingTransactions reads fromDate and toDate.
        dateHelper = new DateHelper(requireActivity());
        initDatesForPendingTransaction();
        // Views, listeners and adapters must exist before any reply arrives, because every event
        // handler writes to them.
        setupUI();
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        mAccountNumber = sharedPreferences.getString("userAccountNumber", "");
        // Starts the chain: the granted-access reply decides whether the linked-account spinner is
        // built or the own cards load directly.
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountGrantedAccessInfo(mAccountNumber);
        return rootView;
    }

    private void initDatesForPendingTransaction() {
        paymentDateHelper = new PaymentDateHelper();
        fromDate = paymentDateHelper.getFromDate();
        toDate = paymentDateHelper.getToDate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers once. The isRegistered check also covers onResume, which repeats the same step
        // after onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, replies posted while the fragment is stopped are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also restores registration if a history button unregistered the fragment and it comes
        // back without passing through onStop and onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event) {
        // The stored account data is read later by initSmartCardTopUpFactory for the stored value.
        // A linked selection overwrites it with that account's data.
        if (event.isSuccessful()) {
            if (event.getAccountData() != null) {
                mUserAccountData = event.getAccountData();
                Log.d("*********************", mUserAccountData.toString());
            } else {
                Toast.makeText(requireActivity(), "User account data is missing", Toast.LENGTH_SHORT).show();
            }
        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getMessage());
        }
    }

    @Subscribe
    public void onSmartCardDeletedEvent(SmartCardDeletedEvent event) {
        if (event.isSuccessful()) {
            Toast.makeText(requireContext(), "Smart card deleted successfully!", Toast.LENGTH_SHORT).show();
            // Reloads the cards and pending transactions of mAccountNumber, the user's own
            // account, whichever spinner entry is selected.
            UserLoggedInNetworkUtil.getInstance(requireContext()).getListOfUserCards(mAccountNumber);
            getPendingTransactions(mAccountNumber);
        } else {
            Toast.makeText(requireContext(), "An error occurred while trying to delete the smart card!", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onEvent(GetIncompleteTransactionsEvent event) {
        if (event.isSuccessful()) {
            // Only stored. The pending count on screen updates the next time selectCard runs
            // handleIncompleteTransactionContainer.
            pendingTransactions = event.getUserPaymentsResponse();
        } else {
            Toast.makeText(requireActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onUserCardsListReceivedEvent(UserCardsListReceivedEvent event) {
        if (event.isSuccessful()) {
            // Add and card action controls show for the user's own cards and hide for a linked
            // account's cards.
            if (linkedAccountNumber == null) {
                showCardSettingsDetails();
            } else if (mAccountNumber.equals(linkedAccountNumber)) {
                showCardSettingsDetails();
            } else {
                hideCardSettingsDetails();
            }
            // On an empty list only the layout switches; mCardList and the adapter keep their
            // previous contents. An unsuccessful reply changes nothing.
            if (!event.getCards().isEmpty()) {
                adjustUIForWithCardsFragment();
                // The assignment must come before selectCard(0), which reads mCardList. Index 0 is
                // valid here because the list was just checked to be non-empty.
                mCardList = event.getCards();
                cardListAdapter.updateAdapterWith(mCardList);

                /*
                 * Display the first card of the received list
                 * */

                selectCard(0);

            } else {
                adjustUIForNoCardsFragment();
            }
        }
    }

    /**
     * Keeps only the server product group types of the smart card context list
     * (ProductGroupTypeHelper.inContext).
     */
    @Subscribe
    public void onProductGroupTypeListEvent(ProductGroupTypeListEvent event) {
        // The filtered list goes into the SmartCardsCart singleton before showTopUpActivity runs,
        // so it is in place when the top-up screen starts.
        if (event.isSuccessful()) {
            // extract only the product groups supported for smart cards
            ArrayList<ProductGroupType> smartCardProductGroupTypes = ProductGroupTypeHelper.getInstance().inContext(
                    DataManager.getInstance(requireActivity()).getSmartCardContextProductGroups(), event.getProductGroupTypes());
            SmartCardsCart.getInstance().productGroupTypes = smartCardProductGroupTypes;
            showTopUpActivity();
        } else {
            Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {
        if (event.isSuccessful()) {
            mLinkedAccountsList = new ArrayList<>();
            if (event.isSuccessful()) {
                // Replaces the empty list made just above with the reply's permissions.
                mLinkedAccountsList = event.getAccountGrantedAccessInfoResponse().getPermissions();

                // With linked accounts the own cards are not requested here. Spinner entry 0 is
                // the user, and its selection handler calls handleUIUserSmartCard.
                if (mLinkedAccountsList.size() != 0) {
                    createDataForLinkedAccountSpinner();
                } else {
                    // No linked accounts, so there is no spinner to build and the own cards load
                    // at once.
                    handleUIUserSmartCard();
                }
            } else {
                Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
            }
        } else {
            Tools.handleUnsuccessfulResponse(getActivity(), event.getErrorCode(), event.getErrorMessage());
            // The user's own cards do not depend on the linked accounts.
            handleUIUserSmartCard();
        }
    }

    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent event) {
        // Counted before the null check, so a reply without an image still moves toward the total
        // that triggers setupLinkedAccountSpinner.
        imagesDownloadedCounter++;
        if (event.getUserProfileImage() != null) {
            // Compress image here
            byte[] userProfileImage = Tools.compressImage(event.getUserProfileImage());
            // The position carried by the event is the spinner index chosen when the request was
            // sent, e.g. 1 for the first linked account.
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(userProfileImage);
        } else {
            mLinkedAccountSpinnerDataList.get(event.getListPosition()).setUserImage(null);
        }

        // The spinner is built only once every requested image has replied. If a reply never
        // arrives, no spinner is set up.
        if (imageToDownloadNum == imagesDownloadedCounter)
            setupLinkedAccountSpinner();
    }

    @Subscribe
    public void onRecurringSubscriptionReceivedEvent(RecurringSubscriptionReceivedEvent event) {
        if (event.isSuccessful()) {
            // A non-empty list shows the container, but setRecurringSubscriptionData may hide it
            // again if no subscription is paid into the viewed account. An unsuccessful reply
            // leaves the view as it was.
            if (event.getRecurringSubscriptionList().getRecurringSubscriptions().size() != 0) {
                recurringSubscriptionContainer.setVisibility(View.VISIBLE);
                setRecurringSubscriptionData(event.getRecurringSubscriptionList().getRecurringSubscriptions());
            } else {
                recurringSubscriptionContainer.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onCancelAutoTopUpEvent(CancelAutoTopUpEvent event) {
        // The indicator blocks input until onRecurringSubscriptionDeletedEvent dismisses it. The
        // delete uses the id of the subscription currently on screen.
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(requireActivity()).deleteRecurringSubscription(mAccountNumber, mRecurringSubscription.getId());
    }

    @Subscribe
    public void onRecurringSubscriptionDeletedEvent(RecurringSubscriptionDeletedEvent event) {
        // Dismissed on success and on failure, so the blocking dialog does not stay up.
        hideLoadingIndicator();
        if (event.isSuccessful()) {
            Toast.makeText(requireActivity(), getResources().getString(R.string.notification_message_auto_top_up_canceled), Toast.LENGTH_LONG).show();
            recurringSubscriptionContainer.setVisibility(View.GONE);
            mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
        } else {
            Tools.handleUnsuccessfulResponse(requireActivity(), event.getErrorCode(), event.getErrorMessage());
        }
    }

    private void handleIncompleteTransactionContainer(UserCardInfo card) {
        // The incomplete transactions may not have been received yet
        if (pendingTransactions == null) {
            pendingTransactionContainer.setVisibility(View.GONE);
            return;
        }
        // Counts incomplete transactions for this card's printed id. For example, 0 hides the row
        // and 2 shows it with the text "2".
        int numberOfIncompleteTransactionForSmartCard = pendingTransactions.numberOfIncompleteTransactionForSmartCard(card.getPrintedId());
        if (numberOfIncompleteTransactionForSmartCard == 0) {
            pendingTransactionContainer.setVisibility(View.GONE);
        } else {
            pendingTransactionContainer.setVisibility(View.VISIBLE);
            numberOfPendingTransaction.setText(String.valueOf(numberOfIncompleteTransactionForSmartCard));
        }
    }

    private void setRecurringSubscriptionData(ArrayList<RecurringSubscriptionResponse> recurringSubscriptionList) {
        // Matches against the account being viewed: the linked account's number when one is set,
        // otherwise the user's own.
        String tempAccountNumber = (linkedAccountNumber == null) ? mAccountNumber : linkedAccountNumber;
        for (int i = 0; i < recurringSubscriptionList.size(); i++) {
            RecurringSubscriptionResponse recurringSubscription = recurringSubscriptionList.get(i);
            String payeeAccountNumber = recurringSubscription.getPayeeAccount().getAccountNumber();
            // The first subscription whose payee is the viewed account wins. For example, with
            // payees [A, L] while viewing L, the second one is shown and the loop returns.
            if (tempAccountNumber.equals(payeeAccountNumber)) {
                mRecurringSubscription = recurringSubscription;
                recurringSubscriptionAmountTv.setText(FormatManager.formatPrice(requireActivity(),
                        mRecurringSubscription.getRecurringAmount()));
                recurringSubscriptionMinAmountConditionTv.setText(getResources().getString(R.string.payment_settings_top_up_min_condition_text,
                        FormatManager.formatPrice(requireActivity(), mRecurringSubscription.getMinCreditCondition())));
                String maskedPan = mRecurringSubscription.getSavedPaymentMethod().getMaskedPan();
                // A saved payment method shows its formatted masked card number when it has one,
                // otherwise its phone number.
                if (maskedPan != null) {
                    recurringSubscriptionCreditCardDataTv.setText(FormatManager.formatCreditCardNumber(maskedPan));
                } else {
                    recurringSubscriptionCreditCardDataTv.setText(mRecurringSubscription.getSavedPaymentMethod().getPhoneNumber());
                }
                recurringSubscriptionPayerInfoTv.setText(mRecurringSubscription.getPayerAccount().getFullName());
                recurringSubscriptionProductInfo.setText(selectedCard.getPrintedId());
                // The signed-in user is the payer, so the card data and edit button are shown. The
                // payer row appears only when the viewed card belongs to a linked account.
                if (mRecurringSubscription.getPayerAccount().getAccountNumber()
                        .equalsIgnoreCase(UserData.getInstance(requireActivity())
                                .getUserAccountNumber())) {
                    mAutoTopUpCreditCardDataContainer.setVisibility(View.VISIBLE);
                    recurringSubscriptionEditButton.setVisibility(View.VISIBLE);
                    if (mIsLinkedAccountSelected) {
                        mAutoTopUpPayerInfoContainer.setVisibility(View.VISIBLE);
                    } else {
                        mAutoTopUpPayerInfoContainer.setVisibility(View.GONE);
                    }
                    recurringSubscriptionType
                            .setText(requireActivity().getResources().getString(R.string.topUpAccount));
                } else {
                    // Someone else pays. The payer row appears when the user views their own card
                    // and is hidden for a linked account's card.
                    if (mIsLinkedAccountSelected) {
                        mAutoTopUpPayerInfoContainer.setVisibility(View.GONE);
                    } else {
                        mAutoTopUpPayerInfoContainer.setVisibility(View.VISIBLE);
                    }
                }
                recurringSubscriptionContainer.setVisibility(View.VISIBLE);
                // An active subscription replaces the set-up button until it is cancelled or
                // another card has none.
                mSetAutoTopUpBtn.setVisibility(View.GONE);
                return;
            }
        }
        // Reached only when no subscription's payee matches, including an empty list.
        recurringSubscriptionContainer.setVisibility(View.GONE);
        mSetAutoTopUpBtn.setVisibility(View.VISIBLE);
    }

    private void setupUI() {
        // findViews must run first, because the listeners and adapters are attached to the fields
        // it fills.
        findViews();
        setupListeners();
        initRecyclerViews();
    }

    private void findViews() {
        withCardsContainer = rootView.findViewById(R.id.withCardContainer);
        withoutCardsContainer = rootView.findViewById(R.id.withoutCardFragment);
        mCardRecyclerView = rootView.findViewById(R.id.smart_card_list_of_cards);
        mNoActiveProductsContainer = rootView.findViewById(R.id.smart_card_fragment_no_active_products_container);
        mActiveProductsInfoContainer = rootView.findViewById(R.id.smart_card_fragment_active_products_info_container);
        mCardDetailsContainer = rootView.findViewById(R.id.smart_card_details_container);
        mCardNotBlockedContainer = rootView.findViewById(R.id.smart_card_not_blocked_card_container);
        mCardBlockedContainer = rootView.findViewById(R.id.smart_card_blocked_card_container);
        mPendingTopUpValuesRV = rootView.findViewById(R.id.smart_card_pending_products_recycler_view);
        mStoredTopUpValuesRV = rootView.findViewById(R.id.smart_card_stored_products_recycler_view);
        mLinkedAccountsSelector = rootView.findViewById(R.id.linked_account_smartcards_spinner);

        mTopUpYourCardBtn = rootView.findViewById(R.id.smart_card_top_up_btn);
        mSetAutoTopUpBtn = rootView.findViewById(R.id.smart_card_auto_top_up_btn);
        mRideHistoryBtn = rootView.findViewById(R.id.smart_card_fragment_ride_history_btn);
        mTopUpHistoryBtn = rootView.findViewById(R.id.smart_card_fragment_top_up_history_btn);
        mBlockCardBtn = rootView.findViewById(R.id.smart_card_fragment_block_card_btn);
        mRemoveCardBtn = rootView.findViewById(R.id.smart_card_fragment_remove_card_btn);
        mAddAnotherCardBtn = rootView.findViewById(R.id.smart_card_fragment_add_another_card_btn);
        mEditCardBtn = rootView.findViewById(R.id.smart_card_fragment_edit_card_btn);
        mTopUpAnonymousCardBtn = rootView.findViewById(R.id.smart_card_fragment_top_up_anonymous_card_btn);

        mCardNumberTv = rootView.findViewById(R.id.card_details_container_card_number);
        mCardValidDateTv = rootView.findViewById(R.id.card_details_container_card_valid_date);
        mCardHolderNumberTv = rootView.findViewById(R.id.card_details_container_card_holder);
        mCardNationalIdTv = rootView.findViewById(R.id.card_details_container_card_national_id);
        mCardNameTv = rootView.findViewById(R.id.card_details_container_user_smart_card_text);
        mShowDetailsContainerBtn = rootView.findViewById(R.id.card_details_container_show_details_btn);
        mRemoveBlockedCardButton = rootView.findViewById(R.id.blocked_card_remove_card_btn);

        mPendingTopUpLabel = rootView.findViewById(R.id.pending_top_up_label);
        mCurrentlyOnTheCardLabel = rootView.findViewById(R.id.currently_on_the_card_label);

        topUpButtonsContainer = rootView.findViewById(R.id.topUpButtonsContainer);
        historyButtonsContainer = rootView.findViewById(R.id.historyButtonContainer);
        cardActionsContainer = rootView.findViewById(R.id.cardActionsContainer);

        addCardToYourAccountBtn = rootView.findViewById(R.id.smart_card_add_card_btn);
        topUpCardButton = rootView.findViewById(R.id.smart_card_top_up_btn_an);

        /*
         * Recurring Subscription*/

        recurringSubscriptionAmountTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_amount);
        recurringSubscriptionMinAmountConditionTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_min_amount_condition);
        recurringSubscriptionCreditCardDataTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_credit_card_data);
        recurringSubscriptionPayerInfoTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_payer_info);
        recurringSubscriptionCancelButton = rootView.findViewById(R.id.credit_screen_recurring_subscription_cancel_btn);
        recurringSubscriptionEditButton = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn);
        recurringSubscriptionContainer = rootView.findViewById(R.id.recurringSubscriptionInclude);
        mAutoTopUpPayerInfoContainer = rootView.findViewById(R.id.credit_screen_recurring_subscription_payer_info_container);

        mAutoTopUpNotSupportedTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_auto_top_up_not_active_tv);
        mRecurringSubscriptionEditBtnTv = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_tv);
        mRecurringSubscriptionEditBtnIcon = rootView.findViewById(R.id.credit_screen_recurring_subscription_edit_btn_icon);
        mAutoTopUpCreditCardDataContainer = rootView.findViewById(R.id.credit_screen_recurring_subscription_credit_card_data_container);

        recurringSubscriptionProductInfo = rootView.findViewById(R.id.recurring_subscription_card_id);
        recurringSubscriptionType = rootView.findViewById(R.id.recurring_subscription_top_up_type);

        // Pending Transactions object
        pendingTransactionContainer = rootView.findViewById(R.id.smartCardPendingTransactions);
        numberOfPendingTransaction = rootView.findViewById(R.id.smartCardNumberOfPendingTransactions);
    }

    private void setupListeners() {
        mTopUpYourCardBtn.setOnClickListener(v -> {

            // The product groups reply arrives in onProductGroupTypeListEvent, which opens the
            // top-up screen. An empty string is sent when no card has been selected.
            String printedId = (selectedCard != null) ? selectedCard.getPrintedId() : "";
            TopUpNetworkUtil.getInstance(requireActivity()).getProductGroupTypesListForSmartcard(printedId);
        });

        mSetAutoTopUpBtn.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), AutoTopUpActivity.class);
            intent.putExtra("isFromSmartCartScreen", true);
            // Passes the card's stored value and printed id. The linked account extras are added
            // only when a linked entry is selected.
            intent.putExtra("accountStoredValue", selectedCard.getStoredValue());
            intent.putExtra("a", selectedCard.getPrintedId());
            if (mIsLinkedAccountSelected) {
                intent.putExtra("isLinkedAccount", true);
                intent.putExtra("linkedAccountUserData", mLinkedAccountUserData);
            }
            startActivity(intent);
        });

        mRideHistoryBtn.setOnClickListener(v -> {
            // Unregistered before leaving, so replies posted while the history screen is open are
            // not handled here. onStart or onResume registers again on return.
            EventBus.getDefault().unregister(this);
            Intent intent = new Intent(getActivity(), TripHistoryActivity.class);
            // The profile image is re-encoded from the hosting activity's intent by
            // compressProfilePicture, which returns null when there is none.
            intent.putExtra("userProfileImage", compressProfilePicture());
            startActivity(intent);
        });

        mTopUpHistoryBtn.setOnClickListener(v -> {
            EventBus.getDefault().unregister(this);
            Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
            intent.putExtra("title", getResources()
                    .getString(R.string.top_up_history_title));
            intent.putExtra("userProfileImage", compressProfilePicture());
            startActivity(intent);
        });

        mBlockCardBtn.setOnClickListener(v -> {
            // Fires the block-reasons request, then opens the block screen with only the selected
            // card's UID.
            UserLoggedInNetworkUtil.getInstance(requireContext()).getCardBlockReasons();
            Intent intent = new Intent(requireContext(), BlockCardActivity.class);
            intent.putExtra("userSmartCardUID", selectedCard.getUid());
            startActivity(intent);
        });

        // Both remove buttons, on the normal and on the blocked layout, open the same confirmation
        // dialog for selectedCard.
        mRemoveCardBtn.setOnClickListener(v -> removeSmartCard());
        mRemoveBlockedCardButton.setOnClickListener(v -> removeSmartCard());

        mAddAnotherCardBtn.setOnClickListener(this::addCardButtonTapped);

        mEditCardBtn.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), EditCardActivity.class);
            intent.putExtra("userSmartCardUID", selectedCard.getUid());
            intent.putExtra("userSmartCardAlias", selectedCard.getAlias());
            intent.putExtra("userSmartCardPrintedId", selectedCard.getPrintedId());
            intent.putExtra("isDefault", selectedCard.isDefault());
            startActivity(intent);
        });

        mTopUpAnonymousCardBtn.setOnClickListener(this::topUpAnonymousButtonTapped);

        mShowDetailsContainerBtn.setOnClickListener(v -> {
            // Toggle state is read from the label: the "show" text means the details are hidden,
            // so a tap shows them.
            if (mShowDetailsContainerBtn.getText().equals(getString(R.string.smart_cards_show_details_label))) {
                showDetailsContainer();
            } else {
                hideDetailsContainer();
            }
        });
        addCardToYourAccountBtn.setOnClickListener(this::addCardButtonTapped);
        topUpCardButton.setOnClickListener(this::topUpAnonymousButtonTapped);
        recurringSubscriptionEditButton.setOnClickListener(this::editRecurringSubscriptionTapped);
        recurringSubscriptionCancelButton.setOnClickListener(this::cancelRecurrentSubscriptionTapped);
        pendingTransactionContainer.setOnClickListener(this::pendingTransactionContainerTapped);
    }

    private void topUpAnonymousButtonTapped(View v) {
        // The top-up graph needs a card number: the guest screen asks for it and starts the top-up.
        ((SmartCardActivity) requireActivity()).showAnonymousSmartCardFragment();
    }

    private void addCardButtonTapped(View v) {
        startActivity(new Intent(requireContext(), AddNewCardActivity.class));
    }

    private void cancelRecurrentSubscriptionTapped(View view) {
        // The dialog receives the type string and the current subscription. What happens on
        // confirm is handled by the dialog.
        openConfirmDialog("removeAutoTopUp");
    }

    private void pendingTransactionContainerTapped(View view) {
        // Opens purchase history without the title and image extras that the top-up history button
        // passes.
        startActivity(new Intent(requireActivity(), PurchaseHistoryActivity.class));
    }

    private void openConfirmDialog(String infoDialogType) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        // Not cancelable, so the user has to answer through the dialog's own buttons.
        infoDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("infoDialogType", infoDialogType);
        bundle.putParcelable("recurringSubscription", mRecurringSubscription);
        infoDialogFragment.setArguments(bundle);
        infoDialogFragment.show(getChildFragmentManager(), "infoDialog");
    }

    private void editRecurringSubscriptionTapped(View view) {
        Intent intent = new Intent(requireActivity(), AutoTopUpActivity.class);
        // The card's own flag and printed id, as the set button sends them: the edit returns to
        // this screen and is priced for the card.
        intent.putExtra("isFromSmartCartScreen", true);
        intent.putExtra("a", selectedCard.getPrintedId());
        // Marks the launch as an edit and carries the subscription currently shown on screen.
        intent.putExtra("editAutoTopUp", true);
        intent.putExtra("recurringSubscription", mRecurringSubscription);

        // Linked-account extras are added only for a linked selection, the same way the set-up
        // button adds them.
        if (mIsLinkedAccountSelected) {
            intent.putExtra("editLinkedAccountAutoTopUp", true);
            intent.putExtra("isLinkedAccount", mIsLinkedAccountSelected);
            intent.putExtra("linkedAccountUserData", mLinkedAccountUserData);
        }
        startActivity(intent);
    }

    private void initRecyclerViews() {
        // Cards scroll horizontally. Taps come back through onCardListItemClicked.
        mCardRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        cardListAdapter = new SmartCardsListAdapter(onCardListItemClicked);
        mCardRecyclerView.setAdapter(cardListAdapter);

        // Stored and pending product lists scroll vertically, and each gets its own adapter filled
        // by selectCard.
        mStoredTopUpValuesRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        cardStoredTopUpProductsAdapter = new SmartCardStoredTopUpProductsAdapter(requireActivity());
        mStoredTopUpValuesRV.setAdapter(cardStoredTopUpProductsAdapter);

        mPendingTopUpValuesRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        pendingTopUpProductsAdapter = new SmartCardPendingTopUpProductsAdapter(requireActivity());
        mPendingTopUpValuesRV.setAdapter(pendingTopUpProductsAdapter);
    }

    private void adjustUIForNoCardsFragment() {
        withoutCardsContainer.setVisibility(View.VISIBLE);
        withCardsContainer.setVisibility(View.GONE);
    }

    private void adjustUIForWithCardsFragment() {
        withoutCardsContainer.setVisibility(View.GONE);
        withCardsContainer.setVisibility(View.VISIBLE);
    }

    private void selectCard(int position) {
        // The caller must pass a valid index. This method is reached with 0 only after a non-empty
        // reply, or with an adapter position.
        selectedCard = mCardList.get(position);
        showCardStoredValues();
        showCardPendingValues();
        // The subscription request is asynchronous. Its reply lands after this method returns, so
        // its container visibility is applied after the blocked or not-blocked choice below.
        showRecurringSubscriptions();
        mCardNameTv.setText(selectedCard.getAlias());

        mCardNumberTv.setText(selectedCard.getPrintedId());
        // expireAt is a numeric string parsed to long and formatted. The expiry, holder and
        // national id are updated only when a printed id exists, otherwise the previous card's
        // text remains.
        if (selectedCard.getPrintedId() != null) {
            mCardValidDateTv.setText(dateHelper.getDate(Long.parseLong(selectedCard.getExpireAt()), "dd/MM/yyyy, HH:mm"));
            mCardHolderNumberTv.setText(selectedCard.getSmartCardHolderName());
            mCardNationalIdTv.setText(selectedCard.getNationalId());
        }
        // BLOCKED and PERMANENTLY_BLOCKED, in any letter case, count as blocked. Any other status,
        // or none, uses the normal layout.
        if (selectedCard.getCardStatus() != null) {
            if (selectedCard.getCardStatus().equalsIgnoreCase("BLOCKED") || selectedCard.getCardStatus().equalsIgnoreCase("PERMANENTLY_BLOCKED")) {
                showCardBlockedContainer();
            } else {
                showCardNotBlockedContainer();
            }
        } else {
            showCardNotBlockedContainer();
        }
        // Runs last, using whatever pendingTransactions holds at this moment.
        handleIncompleteTransactionContainer(selectedCard);
    }

    private void showDetailsContainer() {
        mShowDetailsContainerBtn.setText(getString(R.string.smart_cards_hide_details_label));
        // The arrow goes on the right. The other paddings reuse the current total padding, and the
        // right side is set to 16 px.
        mShowDetailsContainerBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_green_24dp, 0);
        mShowDetailsContainerBtn.setPadding(
                mShowDetailsContainerBtn.getTotalPaddingLeft(),
                mShowDetailsContainerBtn.getTotalPaddingTop(),
                16,
                mShowDetailsContainerBtn.getTotalPaddingBottom());
        mCardDetailsContainer.setVisibility(View.VISIBLE);
    }

    private void hideDetailsContainer() {
        mShowDetailsContainerBtn.setText(getString(R.string.smart_cards_show_details_label));
        mShowDetailsContainerBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_green_24dp, 0);
        // Undoes showDetailsContainer: down arrow, right padding 0 px, details hidden.
        mShowDetailsContainerBtn.setPadding(
                mShowDetailsContainerBtn.getTotalPaddingLeft(),
                mShowDetailsContainerBtn.getTotalPaddingTop(),
                0,
                mShowDetailsContainerBtn.getTotalPaddingBottom());
        mCardDetailsContainer.setVisibility(View.GONE);
    }

    private boolean isCardBlocked(int position) {
        // Same blocked rule as selectCard: a null status is not blocked, and the match ignores
        // case.
        return mCardList.get(position).getCardStatus() != null
                && (mCardList.get(position).getCardStatus().equalsIgnoreCase("BLOCKED")
                || mCardList.get(position).getCardStatus().equalsIgnoreCase("PERMANENTLY_BLOCKED"));
    }

    private void removeSmartCard() {
        // Inflated without a parent, because the dialog provides its own container through
        // setView.
        final View dialogView = LayoutInflater.from(requireContext())
                .inflate(R.layout.smart_card_remove_card_dialog, null);
        AlertDialog removeCardDialog = new AlertDialog.Builder(requireContext()).create();
        removeCardDialog.setView(dialogView);

        TextView informationText = dialogView.findViewById(R.id.smart_card_remove_card_dialog_text);
        informationText.setText(getString(R.string.remove_smart_card_dialog_text,
                selectedCard.getAlias(), selectedCard.getPrintedId()));

        dialogView.findViewById(R.id.remove_smart_card_dialog_yes_btn).setOnClickListener(v -> {
            // The delete reply reaches onSmartCardDeletedEvent, which reloads the card list. The
            // dialog closes at once without waiting for it.
            UserLoggedInNetworkUtil.getInstance(requireContext()).deleteSmartCard(selectedCard.getUid());
            removeCardDialog.dismiss();
        });

        dialogView.findViewById(R.id.remove_smart_card_dialog_no_btn).setOnClickListener(v -> removeCardDialog.dismiss());

        removeCardDialog.show();
    }

    private void showCardBlockedContainer() {
        // A blocked card keeps the not-blocked container visible alongside the blocked one, and
        // hides active products, card actions, the subscription and the top-up buttons.
        mActiveProductsInfoContainer.setVisibility(View.GONE);
        mCardNotBlockedContainer.setVisibility(View.VISIBLE);
        mCardBlockedContainer.setVisibility(View.VISIBLE);
        cardActionsContainer.setVisibility(View.GONE);
        recurringSubscriptionContainer.setVisibility(View.GONE);
        topUpButtonsContainer.setVisibility(View.GONE);
    }

    private void showCardNotBlockedContainer() {
        // Card actions appear only for the user's own cards, using the same test as
        // onUserCardsListReceivedEvent.
        cardActionsContainer.setVisibility((linkedAccountNumber == null || mAccountNumber.equals(linkedAccountNumber))
                ? View.VISIBLE : View.GONE);
        mCardNotBlockedContainer.setVisibility(View.VISIBLE);
        mCardBlockedContainer.setVisibility(View.GONE);
        recurringSubscriptionContainer.setVisibility(View.VISIBLE);
        topUpButtonsContainer.setVisibility(View.VISIBLE);

        // Level-1 linked access keeps active products hidden even after a card switch, matching
        // handleUIPermissionLevel.
        if (mIsLinkedAccountSelected && is1LevelPermission) {
            mActiveProductsInfoContainer.setVisibility(View.GONE);
        } else {
            mActiveProductsInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showPendingTopUpContainer() {
        mPendingTopUpLabel.setVisibility(View.VISIBLE);
        mPendingTopUpValuesRV.setVisibility(View.VISIBLE);
    }

    private void hidePendingTopUpContainer() {
        mPendingTopUpLabel.setVisibility(View.GONE);
        mPendingTopUpValuesRV.setVisibility(View.GONE);
    }

    private void showCardPendingValues() {
        ArrayList<SmartCardProductItemResponse> pendingTopUpItems = new ArrayList<>();
        // A pending stored value appears as the first row only when above zero. For example, 5
        // pending plus two pending products gives three rows.
        if (selectedCard.getPendingStoredValue() > 0)
            pendingTopUpItems.add(0, new SmartCardProductItemResponse(
                    getString(R.string.smart_card_stored_value_label),
                    selectedCard.getPendingStoredValue(), ""));
        pendingTopUpItems.addAll(selectedCard.getPendingProducts());

        if (pendingTopUpItems.size() > 0) {
            pendingTopUpProductsAdapter.updateAdapterWith(pendingTopUpItems);
            showPendingTopUpContainer();
        } else {
            hidePendingTopUpContainer();
        }
    }

    private void showCardStoredValues() {
        ArrayList<SmartCardProductItemResponse> storedTopUpItems = new ArrayList<>();
        // The stored value row is added even when the value is zero, followed by the card's stored
        // products.
        storedTopUpItems.add(0, new SmartCardProductItemResponse(
                getString(R.string.smart_card_stored_value_label),
                selectedCard.getStoredValue(), ""));
        storedTopUpItems.addAll(selectedCard.getStoredProducts());

        if (storedTopUpItems.size() > 0) {
            cardStoredTopUpProductsAdapter.updateAdapterWith(storedTopUpItems);
            showStoredValueContainer();
        } else {
            hideStoredValueContainer();
        }
    }

    private void showRecurringSubscriptions() {
        // Queries subscriptions for the viewed account and card. Entry 0 sets linkedAccountNumber
        // to the user's own number, so that branch also covers the own account.
        if (linkedAccountNumber != null) {
            UserLoggedInNetworkUtil.getInstance(requireActivity()).getUserRecurringSubscriptionsForMediaType(linkedAccountNumber, "SMARTCARD", selectedCard.getPrintedId());
        } else {
            UserLoggedInNetworkUtil.getInstance(requireActivity()).getUserRecurringSubscriptionsForMediaType(mAccountNumber, "SMARTCARD", selectedCard.getPrintedId());
        }
    }

    private void showStoredValueContainer() {
        mCurrentlyOnTheCardLabel.setVisibility(View.VISIBLE);
        mStoredTopUpValuesRV.setVisibility(View.VISIBLE);
    }

    private void hideStoredValueContainer() {
        mCurrentlyOnTheCardLabel.setVisibility(View.GONE);
        mStoredTopUpValuesRV.setVisibility(View.GONE);
    }

    private byte[] compressProfilePicture() {
        // Reads the image bytes from the hosting activity's intent, decodes them and encodes them
        // again as PNG. For PNG, Android ignores the quality value 50. The result is null when
        // there is no extra or decoding fails.
        byte[] image = requireActivity().getIntent().getByteArrayExtra("userProfileImage");
        Bitmap decompressedProfileImage = null;
        if (image != null) {
            decompressedProfileImage = Tools.decompressImage(image);
        }
        byte[] compressedProfileImage = null;
        if (decompressedProfileImage != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            decompressedProfileImage.compress(Bitmap.CompressFormat.PNG, 50, stream);
            compressedProfileImage = stream.toByteArray();
        }
        return compressedProfileImage;
    }

    private void showTopUpActivity() {
        // The cart factory must be filled before the top-up activity starts, because that screen
        // works from it.
        initSmartCardTopUpFactory();
        startActivity(new Intent(requireContext(), TopUpCardActivity.class));
    }

    private void showCardSettingsDetails() {
        addCardToYourAccountBtn.setVisibility(View.VISIBLE);
        ((SmartCardActivity) requireActivity()).addSmartCardIcon.setVisibility(View.VISIBLE);
        mAddAnotherCardBtn.setVisibility(View.VISIBLE);
        cardActionsContainer.setVisibility(View.VISIBLE);
    }

    private void hideCardSettingsDetails() {
        addCardToYourAccountBtn.setVisibility(View.GONE);
        ((SmartCardActivity) requireActivity()).addSmartCardIcon.setVisibility(View.GONE);
        mAddAnotherCardBtn.setVisibility(View.GONE);
        cardActionsContainer.setVisibility(View.GONE);
    }

    private void createDataForLinkedAccountSpinner() {
        mLinkedAccountSpinnerDataList = new ArrayList<>();
        // Entry 0 is the signed-in user, built from mUserProfileImage.
        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(requireActivity(), mUserProfileImage));
        imageToDownloadNum = mLinkedAccountsList.size();
        // Counter is reset before the requests go out, so replies from this round are counted from
        // zero.
        imagesDownloadedCounter = 0;
        for (int i = 0; i < mLinkedAccountsList.size(); i++) {
            // Taken before the add, so it is the index the new item will occupy: 1 for the first
            // linked account, 2 for the second, and so on.
            int position = mLinkedAccountSpinnerDataList.size();
            LinkedAccountUserDataResponse linkedAccountUserDataResponse = mLinkedAccountsList.get(i);
            LinkedAccountSpinnerData item = new LinkedAccountSpinnerData(linkedAccountUserDataResponse.getId(),
                    linkedAccountUserDataResponse.getAccountNumber(), linkedAccountUserDataResponse.getAfcShortId(),
                    linkedAccountUserDataResponse.getFullName(), linkedAccountUserDataResponse.getAccountType().getRiderType().getName(),
                    linkedAccountUserDataResponse.getAccountType().getRiderType().getRiderTypeId(), linkedAccountUserDataResponse.getStoredValue(),
                    linkedAccountUserDataResponse.getAccountType().getRiderType().isEwallet(),
                    linkedAccountUserDataResponse.getPermission().getLevel());
            mLinkedAccountSpinnerDataList.add(item);
            // Each linked account gets an image request, with an empty id when it has no profile
            // image, so each one has a reply to count.
            if (linkedAccountUserDataResponse.getProfileImageOid() != null) {
                UserLoggedInNetworkUtil.getInstance(requireActivity())
                        .getListOfUserProfileImage(linkedAccountUserDataResponse.getProfileImageOid(), position);
            } else {
                UserLoggedInNetworkUtil.getInstance(requireActivity()).getListOfUserProfileImage("", position);
            }
        }
    }

    private void setupLinkedAccountSpinner() {
        final LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(requireActivity(),
                R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);
        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                LinkedAccountSpinnerData linkedAccountUserData = linkedAccountsSpinnerAdapter.getItem(position);
                // Entry 0 is the signed-in user. It clears both linked flags, sets
                // linkedAccountNumber to that user's number and reloads the own cards.
                if (position == 0) {
                    mIsLinkedAccountSelected = false;
                    is1LevelPermission = false;
                    linkedAccountNumber = linkedAccountUserData.getAccountNumber();
                    handleUIUserSmartCard();
                } else {
                    mIsLinkedAccountSelected = true;
                    // Stores the selection, then requests that account's cards, pending
                    // transactions and account data before applying its permission level.
                    linkedAccountNumber = linkedAccountUserData.getAccountNumber();
                    mLinkedAccountUserData = linkedAccountUserData;
                    UserLoggedInNetworkUtil.getInstance(requireActivity()).getListOfUserCards(linkedAccountNumber);
                    getPendingTransactions(linkedAccountNumber);
                    UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountData(linkedAccountNumber, false);
                    // Applied immediately. The card list reply arriving later then rebuilds the
                    // card views on top of it.
                    handleUIPermissionLevel(linkedAccountUserData.getPermissionLevel());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleUIPermissionLevel(int permissionLevel) {
        // Level 1 hides active products and history, level 2 hides only history, and level 3 shows
        // both. Any other level leaves the views and is1LevelPermission unchanged.
        switch (permissionLevel) {
            case 1:
                is1LevelPermission = true;
                //history is not available
                mActiveProductsInfoContainer.setVisibility(View.GONE);
                historyButtonsContainer.setVisibility(View.GONE);
                break;
            case 2:
                is1LevelPermission = false;
                //history is not available
                mActiveProductsInfoContainer.setVisibility(View.VISIBLE);
                historyButtonsContainer.setVisibility(View.GONE);
                break;
            case 3:
                is1LevelPermission = false;
                mActiveProductsInfoContainer.setVisibility(View.VISIBLE);
                historyButtonsContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getPendingTransactions(String accountNumber) {
        HashMap<String, Object> queryMap = new HashMap<>();
        // Date.getTime gives epoch milliseconds for the window fixed in
        // initDatesForPendingTransaction.
        queryMap.put("from", fromDate.getTime());
        queryMap.put("to", toDate.getTime());
        queryMap.put("fareMediaType", "SMARTCARD");
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getIncompleteTransactions(accountNumber, queryMap);
    }

    private void handleUIUserSmartCard() {
        // The own account always shows active products and history. It then requests the cards,
        // pending transactions and account data of mAccountNumber.
        mActiveProductsInfoContainer.setVisibility(View.VISIBLE);
        historyButtonsContainer.setVisibility(View.VISIBLE);
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getListOfUserCards(mAccountNumber);
        getPendingTransactions(mAccountNumber);
        UserLoggedInNetworkUtil.getInstance(requireActivity()).getAccountData(mAccountNumber, false);
    }

    private void initSmartCardTopUpFactory() {
        CartFactory cartFactory = CartFactory.getInstance();
        // A fresh product-purchase cart is started before the card, payer flag and balance are set
        // on it.
        cartFactory.initCartObject(PaymentConstants.CART_OBJECT_TYPE.ProductPurchasePayment);
        cartFactory.setUserSmartCard(selectedCard);
        cartFactory.setIsLinkedAccountPayment(mIsLinkedAccountSelected);
        // Uses the balance from the last account data reply, which belongs to the linked account
        // when one is selected.
        cartFactory.setAccountStoredValue(mUserAccountData.getStoredValue());
        if (mIsLinkedAccountSelected) {
            cartFactory.setLinkedAccountData(mLinkedAccountUserData);
        }
        // The selected card also goes into SmartCardsCart, next to the product groups stored by
        // onProductGroupTypeListEvent.
        SmartCardsCart.getInstance().selectedSmartCard = selectedCard;
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireActivity(), R.style.LoadingIndicator);
        alertBuilder.setView(R.layout.layout_loading_indicator);
        alertBuilder.setCancelable(false);
        // Each call creates a new dialog and overwrites the reference. Only the latest one is
        // dismissed by hideLoadingIndicator.
        mLoadingIndicator = alertBuilder.create();
        mLoadingIndicator.show();
        TextView loadingIndicatorMessage = mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        // The message view is looked up after show(), once the layout is inflated, and is hidden
        // so only the indicator is shown.
        if (loadingIndicatorMessage != null)
            loadingIndicatorMessage.setVisibility(View.GONE);
    }

    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }
}
