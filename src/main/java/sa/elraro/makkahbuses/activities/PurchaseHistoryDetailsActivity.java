/*
 * Shows the details of one past purchase, received as a Payment parcelable under the "payment"
 * intent extra. onCreate inflates the layout, binds the views in setupUI, then fills them once in
 * setupData. setupData branches on product group, fare system model, ticket direction, device type
 * and payment instrument to choose labels and to hide sections that do not apply. Views are only
 * ever hidden here, except the ticket info view, so what shows is the layout default minus
 * whatever the branches remove. The EventBus handler only logs a successful payment-details result
 * or hands the error code and message to Tools.handleUnsuccessfulResponse.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.PaymentDetailsReceivedEvent;
import sa.elraro.makkahbuses.network.data.Payment;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class PurchaseHistoryDetailsActivity extends BaseActivity {

    /**
     * View references stay null until setupUI assigns them, so setupData must run after it.
     */
    private TextView mPurchaseDateTv;
    private TextView mPurchaseUserAccountNumTv;
    private TextView mPurchaseUserNameTv;
    private TextView mPurchaseUserRiderType;
    private TextView mPurchaseTypeTv;
    private TextView mPurchaseTicketInfoTv;
    private TextView mPurchaseTicketRouteTypeTv;
    private TextView mPurchaseAmountTv;
    private TextView mPurchaseDeviceIssuedTv;
    private TextView mPurchaseInstrumentTypeTv;
    private TextView mPurchasePaidByAccountNumTv;
    private TextView mPurchasePaidByUserNameTv;
    private TextView mPurchasePaidByUserRiderTypeTv;
    private TextView mPurchasePaidWithMethodTv;
    private TextView mPurchasePaidWithCreditCardNumTv;
    private TextView mPurchaseTransactionIdTv;
    private TextView mPurchaseTicketNumberTv;

    private ImageView mBackBtn;
    /**
     * Built in onCreate with this activity as its context and used to format the purchase
     * timestamp.
     */
    private DateHelper dateHelper;

    /**
     * Containers that setupData hides as a unit for purchase kinds or payment instruments that
     * lack that section.
     */
    private LinearLayout mPurchasePaidWithContainer;
    private LinearLayout mCreditCardInfoContainer;
    private LinearLayout mPurchaseTransactionIdContainer;
    private LinearLayout mPurchaseTicketNumberContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history_details);
        // Created before setupData, which formats the purchase date through it.
        dateHelper = new DateHelper(this);
        // Binds the views first, because setupData writes into them and would fail on null fields.
        setupUI();
        // getParcelableExtra returns null when the extra is absent, and setupData dereferences
        // payment at once, so callers must supply it.
        Payment payment = getIntent().getParcelableExtra("payment");
        getIntent().getStringExtra("accountNumber");
        setupData(payment);

    }

    /**
     * Runs only while this instance is registered with EventBus. On success it only logs the
     * details and changes no views.
     */
    @Subscribe
    public void onPaymentDetailsReceivedEvent(PaymentDetailsReceivedEvent event){
        if(event.isSuccessful()){
            Log.d("PaymentDetailsTest", "PaymentDetails: " + event.getPaymentDetails().toString());
        }else{
            Tools.handleUnsuccessfulResponse(this,event.getErrorCode(),event.getErrorMessage());
        }
    }

    /**
     * Reads the stored account number from the "SharePrefDefault" file, or returns an empty string
     * when none is stored. setupData uses the result as the name of a per-account preference file.
     */
    private String getUserAccountNumber(){
        SharedPreferences sharedPref = this.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        return sharedPref.getString("userAccountNumber", "");
    }

    /**
     * Fills the bound views from payment in one pass, in independent blocks: header, purchase
     * kind, amount, device, payment instrument, payer and transaction ID. Payment, its account
     * info and its product group type are dereferenced without checks, so they must be non-null.
     */
    private void setupData(Payment payment){
        mPurchaseDateTv.setText(dateHelper.formatFullDate(payment.getPurchaseTimestamp()));
        mPurchaseUserAccountNumTv.setText(payment.getAccountInfo().getAfcShortId());
        mPurchaseUserNameTv.setText(payment.getAccountInfo().getFullName());
        mPurchaseUserRiderType.setText(payment.getAccountInfo().getRiderType());

        // Product groups are compared case-insensitively, so "ticket" and "TICKET" take the same
        // branch. A group matching none of the seven names leaves the type and ticket views at
        // their layout defaults.
        if(payment.getProductGroupType().equalsIgnoreCase("TICKET")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_ticket));
            String zonesLeftString = null;
            String fareSystemType = payment.getFareSystemModelType();
            // The null check guards fareSystemType before equalsIgnoreCase. Zones left picks
            // singular or plural: 1 gives "1 " plus zone_label, and 3 gives "3 " plus zones_label.
            // getZonesLeft must be non-null here.
            if(payment.getFareSystemModelType() != null && fareSystemType.equalsIgnoreCase("zones")){
                if(payment.getZonesLeft().intValue() == 1){
                    zonesLeftString = payment.getZonesLeft()+ " " + getResources().getString(R.string.zone_label);
                }else{
                    zonesLeftString = payment.getZonesLeft() + " " + getResources().getString(R.string.zones_label);
                }
                mPurchaseTicketRouteTypeTv.setText(payment.getRouteTypeName());
                mPurchaseTicketInfoTv.setVisibility(View.VISIBLE);
                mPurchaseTicketInfoTv.setText(zonesLeftString);
            }else if(payment.getFareSystemModelType() != null && fareSystemType.equalsIgnoreCase("fromToStation")){
                // fromTo stays empty for directions other than ONE_WAY and RETURN. With boarding
                // "A" and alighting "B" the names are then joined as "AB". getTicketDirection must
                // be non-null.
                String fromTo = "";
                String ticketTypeLabel = "";
                if(payment.getTicketDirection().equalsIgnoreCase("ONE_WAY")){
                    ticketTypeLabel = " - " + getResources().getString(R.string.ticket_type_one_way_label);
                    // Arrow direction follows the language stored in the user's own preferences
                    SharedPreferences sharedPref = getSharedPreferences(getUserAccountNumber(), Context.MODE_PRIVATE);
                    // Falls back to "en-gb" when the per-account file holds no language. Only
                    // "ar-sa" picks the first entity, and every other value picks the second.
                    String selectedLanguage = sharedPref.getString("selectedLanguage","en-gb");
                    if(selectedLanguage.equalsIgnoreCase("ar-sa")){
                        fromTo= " &#8701 ";
                    }else{
                        fromTo = " &#8702 ";
                    }
                }else if(payment.getTicketDirection().equalsIgnoreCase("RETURN")){
                    ticketTypeLabel = " - " + getResources().getString(R.string.ticket_type_return_label);
                    fromTo= " &#8644 ";
                }
                // For a route named R, a return ticket gives "R - " plus the return label, while
                // an unrecognised direction leaves just R.
                String routeTypeName = payment.getRouteTypeName() + ticketTypeLabel;
                mPurchaseTicketRouteTypeTv.setText(routeTypeName);
                String fromToStation = payment.getBoardingStationName()+fromTo+payment.getAlightingStationName();
                mPurchaseTicketInfoTv.setVisibility(View.VISIBLE);
                // Parsed as HTML so the numeric character reference in fromTo shows as a single
                // character instead of literal text.
                mPurchaseTicketInfoTv.setText(Html.fromHtml(fromToStation));
            }else{
                mPurchaseTicketRouteTypeTv.setText(payment.getRouteTypeName());
                mPurchaseTicketInfoTv.setVisibility(View.GONE);
            }
            // Without an issued number the ticket number view keeps its layout text, and its
            // container stays visible in this branch.
            if(payment.getFareItemIssuedNumber() != null){
                mPurchaseTicketNumberTv.setText(payment.getFareItemIssuedNumber());
            }
        }else if(payment.getProductGroupType().equalsIgnoreCase("TOPUP")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_top_up));
            mPurchaseTicketInfoTv.setVisibility(View.GONE);
            mPurchaseTicketRouteTypeTv.setVisibility(View.GONE);
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }else if(payment.getProductGroupType().equalsIgnoreCase("LUGGAGE")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_luggage));
            mPurchaseTicketInfoTv.setVisibility(View.GONE);
            mPurchaseTicketRouteTypeTv.setVisibility(View.GONE);
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }else if(payment.getProductGroupType().equalsIgnoreCase("UNKNOWN")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_unknown));
            mPurchaseTicketInfoTv.setVisibility(View.GONE);
            mPurchaseTicketRouteTypeTv.setVisibility(View.GONE);
            mPurchasePaidWithContainer.setVisibility(View.GONE);
            mPurchaseTransactionIdContainer.setVisibility(View.GONE);
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }else if(payment.getProductGroupType().equalsIgnoreCase("PERIOD_PASS")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_period_pass));
            mPurchaseTicketRouteTypeTv.setText(payment.getRouteTypeName());
            mPurchaseTicketInfoTv.setText(payment.getItemName());
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }else if(payment.getProductGroupType().equalsIgnoreCase("STORED_VALUE")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_top_up));
            mPurchaseTicketRouteTypeTv.setVisibility(View.GONE);
            mPurchaseTicketInfoTv.setVisibility(View.GONE);
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }else if(payment.getProductGroupType().equalsIgnoreCase("RIDES")){
            mPurchaseTypeTv.setText(getResources().getString(R.string.payment_type_ride));
            mPurchaseTicketRouteTypeTv.setText(payment.getRouteTypeName());
            mPurchaseTicketInfoTv.setVisibility(View.GONE);
            mPurchaseTicketNumberContainer.setVisibility(View.GONE);
        }
        // Amount formatting is delegated to FormatManager.formatPrice with this activity as
        // context.
        mPurchaseAmountTv.setText(FormatManager.formatPrice(this,payment.getAmount()));

        String deviceIssued;
        String deviceType = payment.getDeviceType();
        // Known device types map to localized labels: "officePos" shows the POS label, while any
        // other value, such as "kiosk", is shown as-is. A null type reaches setText as null, which
        // a TextView shows as empty text.
        if(deviceType != null){
            if(deviceType.equalsIgnoreCase("centralSystem")){
                deviceIssued = getResources().getString(R.string.purchase_details_central_system_label);
            }else if(deviceType.equalsIgnoreCase("officePos")){
                deviceIssued = getResources().getString(R.string.purchase_details_pos_label);
            }else{
                deviceIssued = payment.getDeviceType();
            }
        }else{
            deviceIssued = payment.getDeviceType();
        }
        mPurchaseDeviceIssuedTv.setText(deviceIssued);

        String purchasePaymentTypeLabel;
        String paymentInstrumentType = payment.getPaymentInstrumentType();
        // Each recognised instrument sets the payment-type label and adjusts the paid-with
        // section. A null instrument gives an empty label, and an unrecognised one is shown raw.
        if(paymentInstrumentType != null){
            if(paymentInstrumentType.equalsIgnoreCase("prepayEmvCreditCard")){
                purchasePaymentTypeLabel = getResources().getString(R.string.purchase_details_prepay_emv_credit_card_label);
                // getPaymentMethod is dereferenced without a check in this branch. A null masked
                // PAN leaves the card number view untouched.
                mPurchasePaidWithMethodTv.setText(payment.getPaymentMethod().getName());
                String creditCardNumber = payment.getPaymentMethod().getMaskedPan();
                if(creditCardNumber != null){
                    mPurchasePaidWithCreditCardNumTv.setText(FormatManager.formatCreditCardNumber(creditCardNumber));
                }
            }else if(paymentInstrumentType.equalsIgnoreCase("prepayCash")){
                purchasePaymentTypeLabel = getResources().getString(R.string.purchase_details_cash_label);
                // Cash hides the whole paid-with section, since there is no method or card to
                // show.
                mPurchasePaidWithContainer.setVisibility(View.GONE);
            }else if(paymentInstrumentType.equalsIgnoreCase("prepayDebitCard")){
                purchasePaymentTypeLabel = getResources().getString(R.string.purchase_details_prepay_debit_card_label);
                mPurchasePaidWithMethodTv.setText(getResources().getString(R.string.select_new_payment_local_debit_card));
                mPurchasePaidWithCreditCardNumTv.setVisibility(View.GONE);
            }else if(paymentInstrumentType.equalsIgnoreCase("prepayCreditCard")){
                // Shares the EMV credit card label but hides the whole card info container rather
                // than only the number view.
                purchasePaymentTypeLabel = getResources().getString(R.string.purchase_details_prepay_emv_credit_card_label);
                mPurchasePaidWithMethodTv.setText(getResources().getString(R.string.payment_method_credit_card));
                mCreditCardInfoContainer.setVisibility(View.GONE);
            }else if(paymentInstrumentType.equalsIgnoreCase("prepayAccountEPurse")){
                // The e-wallet title serves as both the payment-type label and the paid-with
                // method.
                mPurchasePaidWithMethodTv.setText(getResources().getString(R.string.title_ewallet));
                purchasePaymentTypeLabel = getResources().getString(R.string.title_ewallet);
                mPurchasePaidWithCreditCardNumTv.setVisibility(View.GONE);
            }else{
                purchasePaymentTypeLabel = payment.getPaymentInstrumentType();
            }
        }else{
            purchasePaymentTypeLabel = "";
        }
        mPurchaseInstrumentTypeTv.setText(purchasePaymentTypeLabel);

        // Payer fields are filled only when a paying account is present. Otherwise they keep the
        // layout's default text.
        if(payment.getPaidByAccount() != null){
            mPurchasePaidByAccountNumTv.setText(payment.getPaidByAccount().getAfcShortId());
            mPurchasePaidByUserNameTv.setText(payment.getPaidByAccount().getFullName());
            mPurchasePaidByUserRiderTypeTv.setText(payment.getPaidByAccount().getRiderType());
        }

        String transactionId;
        // Both null and empty IDs fall back to a fixed English string rather than a localized
        // resource.
        if(payment.getMtbTransactionId() != null && !payment.getMtbTransactionId().equalsIgnoreCase("")){
            transactionId = payment.getMtbTransactionId();
        }else{
            transactionId = "No transaction ID";
        }

        Log.d("TransactionIdTest","Transaction id: "+transactionId);
        mPurchaseTransactionIdTv.setText(transactionId);

    }


    /**
     * Looks up each view by ID in the layout set in onCreate, so it must run after setContentView.
     * Each cast fails if the view in the layout has a different type.
     */
    private void setupUI(){
        mBackBtn = (ImageView)findViewById(R.id.purchase_details_back_btn);
        mPurchaseDateTv = (TextView) findViewById(R.id.purchase_details_date);
        mPurchaseUserAccountNumTv = (TextView) findViewById(R.id.purchase_details_user_account_number);
        mPurchaseUserNameTv = (TextView) findViewById(R.id.purchase_details_user_name);
        mPurchaseUserRiderType = (TextView) findViewById(R.id.purchase_details_user_rider_type);
        mPurchaseTypeTv = (TextView) findViewById(R.id.purchase_details_purchase_type);
        mPurchaseTicketInfoTv = (TextView) findViewById(R.id.purchase_details_ticket_info);
        mPurchaseTicketRouteTypeTv = (TextView) findViewById(R.id.purchase_details_ticket_purchase_route_type);
        mPurchaseAmountTv = (TextView) findViewById(R.id.purchase_details_amount);
        mPurchaseDeviceIssuedTv = (TextView) findViewById(R.id.purchase_details_device_issued);
        mPurchaseInstrumentTypeTv = (TextView) findViewById(R.id.purchase_details_payment_type);
        mPurchasePaidByAccountNumTv = (TextView) findViewById(R.id.purchase_details_paid_by_account_num);
        mPurchasePaidByUserNameTv = (TextView) findViewById(R.id.purchase_details_paid_by_user_name);
        mPurchasePaidByUserRiderTypeTv = (TextView) findViewById(R.id.purchase_details_paid_by_user_rider_type);
        mPurchasePaidWithMethodTv = (TextView) findViewById(R.id.purchase_details_paid_with_metod);
        mPurchasePaidWithCreditCardNumTv = (TextView) findViewById(R.id.purchase_details_paid_with_credit_card_num);
        mPurchaseTransactionIdTv = (TextView) findViewById(R.id.purchase_details_transaction_id);
        mPurchaseTicketNumberTv = (TextView)findViewById(R.id.purchase_details_ticket_number);

        mPurchasePaidWithContainer = (LinearLayout) findViewById(R.id.purchase_details_paid_with_container);
        mCreditCardInfoContainer = (LinearLayout) findViewById(R.id.purchase_details_credit_card_info);
        mPurchaseTransactionIdContainer = (LinearLayout) findViewById(R.id.purchase_details_transaction_id_container);
        mPurchaseTicketNumberContainer = (LinearLayout)findViewById(R.id.purchase_details_ticket_number_container);

        // The back button acts like the system back key by calling onBackPressed.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
