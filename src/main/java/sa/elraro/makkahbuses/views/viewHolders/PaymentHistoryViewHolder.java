/*
 * Binds one payment-history row. setPayment stores a Payment and runs fillData, then
 * handleIncompleteTransaction. Together they write the date, time, type label, icon, route text,
 * price and pending-transaction fields into views the constructor looked up once. The label, the
 * icon and whether route info shows are chosen from the product group type, and constructRouteInfo
 * builds the route text from the fare model, ticket direction, media type and the user's account
 * data. A date header is hidden when it matches the last date this holder showed, and taps on the
 * row or on any related-purchase line post a PurchaseHistoryItemClickEvent for the bound payment
 * on the default EventBus.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.PurchaseHistoryItemClickEvent;
import sa.elraro.makkahbuses.network.data.Payment;
import sa.elraro.makkahbuses.network.data.PaymentRelatedPurchase;
import sa.elraro.makkahbuses.utility.FormatManager;
import sa.elraro.makkahbuses.utility.UserData;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout itemContainer;

    private LinearLayout purchaseDateContainer;
    private LinearLayout relatedPurchaseContainer;
    private LinearLayout purchaseTypeInfoContainer;

    private TextView purchaseDate;
    private TextView purchaseTime;
    private TextView purchaseType;
    private TextView ticketRouteInfo;
    private TextView purchasePrice;

    private ImageView purchaseIcon;

    private ConstraintLayout incompleteTransactionTransactionIdContainer;
    private ConstraintLayout incompleteTransactionStatusContainer;
    private TextView incompleteTransactionTransactionId;
    private TextView incompleteTransactionStatus;

    /**
     * Formatted dd.MM.yyyy date of the last header this holder showed. It starts null, so the
     * first bind always shows the header, and it changes only when a header is shown.
     */
    private String lastTimestamp;

    private Context context;

    private Payment payment;

    private DateHelper dateHelper;

    /**
     * Views are resolved once here, so setPayment must only be called after construction; the
     * DateHelper built from the same context formats every timestamp.
     */
    public PaymentHistoryViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.dateHelper = new DateHelper(context);
        findViews(itemView);
    }

    /**
     * The click lambdas in fillData read this field when tapped, so they always post whichever
     * payment was bound last.
     */
    public void setPayment(Payment payment) {
        this.payment = payment;
        setData();
    }


    private void findViews(View view) {

        itemContainer = view.findViewById(R.id.purchase_history_list_item_container);

        purchaseDateContainer = view.findViewById(R.id.list_item_purchase_history_date_container);
        relatedPurchaseContainer = view.findViewById(R.id.list_item_purchase_history_related_purchase_container);

        purchaseDate = view.findViewById(R.id.list_item_purchase_history_date_label);
        purchaseTime = view.findViewById(R.id.list_item_purchase_history_time);
        purchaseType = view.findViewById(R.id.list_item_purchase_history_type);
        ticketRouteInfo = view.findViewById(R.id.list_item_purchase_history_route_info);
        purchasePrice = view.findViewById(R.id.list_item_purchase_history_price);

        purchaseIcon = view.findViewById(R.id.list_item_purchase_history_type_icon);

        incompleteTransactionTransactionIdContainer = view.findViewById(R.id.incompleteTransactionTransactionIdContainer);
        incompleteTransactionStatusContainer = view.findViewById(R.id.incompleteTransactionStatusContainer);

        incompleteTransactionTransactionId = view.findViewById(R.id.incompleteTransactionTransactionId);
        incompleteTransactionStatus = view.findViewById(R.id.incompleteTransactionStatus);

    }

    private void setData() {
        fillData();
        handleIncompleteTransaction();
    }

    private void fillData() {
        // The timestamp string is parsed as a long, and a non-numeric value makes Long.parseLong
        // throw NumberFormatException. The header compares formatted day strings rather than raw
        // values, so two payments at different times on the same day share one header.
        String date = dateHelper.getDate(Long.parseLong(payment.getPurchaseTimestamp()), "dd.MM.yyyy");
        if (lastTimestamp != null && lastTimestamp.equals(date)) {
            purchaseDateContainer.setVisibility(View.GONE);
        } else {
            purchaseDateContainer.setVisibility(View.VISIBLE);
            purchaseDate.setText(date);
            lastTimestamp = date;
        }

        purchaseTime.setText(dateHelper.getTime(Long.parseLong(payment.getPurchaseTimestamp())));

        // These checks ignore case, unlike the case-sensitive switch in constructRouteInfo. A type
        // matching none of the four names gets the unknown label with route info and related
        // purchases hidden.
        if (payment.getProductGroupType().equalsIgnoreCase("TICKET")) {
            purchaseType.setText(context.getResources().getString(R.string.payment_type_ticket));
            ArrayList<PaymentRelatedPurchase> relatedPurchases = payment.getRelatedPurchases();
            if (relatedPurchases != null && relatedPurchases.size() != 0) {

                relatedPurchaseContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps a recycled holder from stacking rows left by an earlier
                // bind. Each related purchase then gets one inflated row, added by hand because
                // inflate is called with attachToRoot false.
                relatedPurchaseContainer.removeAllViews();

                for (int i = 0; i < relatedPurchases.size(); i++) {
                    PaymentRelatedPurchase relatedPurchase = relatedPurchases.get(i);

                    View relatedPurchaseView = LayoutInflater.from(context).inflate(R.layout.list_item_purchase_history_related_product, relatedPurchaseContainer, false);

                    TextView relatedItemTitle = relatedPurchaseView.findViewById(R.id.related_purchase_title);
                    TextView relatedItemPrice = relatedPurchaseView.findViewById(R.id.related_purchase_price);

                    relatedItemTitle.setText(relatedPurchase.getName());
                    relatedItemPrice.setText(FormatManager.formatPrice(context, relatedPurchase.getAmount()));

                    // A tap on a related-purchase line posts the same event, for the same payment,
                    // as a tap on the whole item.
                    relatedPurchaseView.setOnClickListener(v -> EventBus.getDefault().post(new PurchaseHistoryItemClickEvent(payment)));

                    relatedPurchaseContainer.addView(relatedPurchaseView);
                }

            } else {
                relatedPurchaseContainer.setVisibility(View.GONE);
                // With a null or empty related list, the container is hidden and the general
                // ticket icon is used.
                purchaseIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.rtl_ticket_type_general_filled));
            }

            ticketRouteInfo.setVisibility(View.VISIBLE);
            ticketRouteInfo.setText(constructRouteInfo(payment));
        } else if (payment.getProductGroupType().equalsIgnoreCase("STORED_VALUE")) {

            purchaseType.setText(context.getResources().getString(R.string.payment_type_top_up));
            ticketRouteInfo.setVisibility(View.VISIBLE);
            ticketRouteInfo.setText(constructRouteInfo(payment));

            relatedPurchaseContainer.setVisibility(View.GONE);
            purchaseIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.rtl_top_up_green));

        } else if (payment.getProductGroupType().equalsIgnoreCase("PERIOD_PASS")) {
            purchaseType.setText(context.getResources().getString(R.string.payment_type_period_pass));

            ticketRouteInfo.setVisibility(View.VISIBLE);
            ticketRouteInfo.setText(constructRouteInfo(payment));

            relatedPurchaseContainer.setVisibility(View.GONE);
            purchaseIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.rtl_purchase_history_period_pass));
        } else if (payment.getProductGroupType().equalsIgnoreCase("RIDES")) {
            purchaseType.setText(context.getResources().getString(R.string.payment_type_rides));

            ticketRouteInfo.setVisibility(View.VISIBLE);
            ticketRouteInfo.setText(constructRouteInfo(payment));

            relatedPurchaseContainer.setVisibility(View.GONE);
            purchaseIcon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.rtl_purchase_history_x_trip));
        } else {
            purchaseType.setText(context.getResources().getString(R.string.payment_type_unknown));
            ticketRouteInfo.setVisibility(View.GONE);
            relatedPurchaseContainer.setVisibility(View.GONE);
        }

        // The price shown is the payment's own amount, formatted apart from any related-purchase
        // amounts.
        purchasePrice.setText(FormatManager.formatPrice(context, payment.getAmount()));

        // The listener is replaced on every bind, so it never posts a stale payment.
        itemContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new PurchaseHistoryItemClickEvent(payment));
        });
    }

    private void handleIncompleteTransaction() {
        // States are compared ignoring case. Any state other than the three named here leaves both
        // containers as an earlier bind set them.
        if (payment.getTransactionState().equalsIgnoreCase("FINISHED")) {
            incompleteTransactionStatusContainer.setVisibility(View.GONE);
            incompleteTransactionTransactionIdContainer.setVisibility(View.GONE);
        } else if (payment.getTransactionState().equalsIgnoreCase("UNDER_REVIEW")) {
            incompleteTransactionStatusContainer.setVisibility(View.VISIBLE);
            incompleteTransactionTransactionIdContainer.setVisibility(View.VISIBLE);

            incompleteTransactionTransactionId.setText(payment.getMtbTransactionId());
            // The status text is the string resource whose name equals the raw state value, looked
            // up in the app package; getIdentifier returns 0 when no resource has that name.
            incompleteTransactionStatus.setText(context.getResources().getIdentifier(payment.getTransactionState(), "string", context.getPackageName()));

        } else if (payment.getTransactionState().equalsIgnoreCase("IN_PROCESSING")) {
            incompleteTransactionStatusContainer.setVisibility(View.VISIBLE);
            // IN_PROCESSING shows the status but hides the transaction id line.
            incompleteTransactionTransactionIdContainer.setVisibility(View.GONE);

            incompleteTransactionStatus.setText(context.getResources().getIdentifier(payment.getTransactionState(), "string", context.getPackageName()));
        }
    }


    /**
     * Both null checks run before the switches because a switch on a null String throws
     * NullPointerException.
     */
    private String constructRouteInfo(Payment data) {

        String routeInfoText = "";

        String productType = data.getProductGroupType();
        String fareModel = data.getFareSystemModelType();

        // With no product type, the ticket name alone is returned.
        if (productType == null) {
            return data.getTicketName();
        }

        // With no fare model, the trimmed route type name and a newline come before the account
        // line, or the account line stands alone when that name is null.
        if (fareModel == null) {

            if (data.getRouteTypeName() != null) {
                return data.getRouteTypeName().trim() + "\n" + getAccountRouteInfo(context);
            } else {
                return getAccountRouteInfo(context);
            }

        }

        // This switch is case-sensitive, so a lower-case type that passed fillData's checks lands
        // in default and yields only the ticket name.
        switch (productType) {
            case "TICKET":
                switch (fareModel) {
                    case "fromToStation":

                        String directionText = "";
                        String arrowIcon = "";

                        // A direction other than ONE_WAY or RETURN leaves both the direction text
                        // and the arrow empty, and the line is still built around them.
                        if (data.getTicketDirection().equalsIgnoreCase("ONE_WAY")) {
                            directionText = context.getResources().getString(R.string.ticket_type_one_way_label);
                            // Arrow direction follows the user's selected language
                            if (context.getSharedPreferences(getUserAccountNumber(), Context.MODE_PRIVATE)
                                    .getString("selectedLanguage", "en-gb").equalsIgnoreCase("ar-sa")) {
                                // The language comes from a preferences file named by
                                // getUserAccountNumber, key selectedLanguage, default en-gb. Only
                                // a stored ar-sa in any case picks this arrow string; any other
                                // value gets the one below.
                                arrowIcon = " &#8701 ";
                            } else {
                                arrowIcon = " &#8702 ";
                            }
                        } else if (data.getTicketDirection().equalsIgnoreCase("RETURN")) {
                            directionText = context.getResources().getString(R.string.ticket_type_return_label);
                            arrowIcon = " &#8644 ";
                        }

                        // Only the route name is trimmed, and the arrow strings carry their own
                        // spaces. For example, route R, one-way label O, stations A and B and
                        // rider type T give "R - O - A<arrow>B - T".
                        routeInfoText = data.getRouteTypeName().trim() + " - " + directionText + " - " + data.getBoardingStationName() + arrowIcon + data.getAlightingStationName() + " - " + data.getRiderTypeName();

                        break;

                    case "zones":
                        String zonesText = "";
                        // The singular label is used only when exactly one zone is left: 1 gives
                        // "1 " plus the zone label, while 0 or 3 use the plural label.
                        if (data.getZonesLeft() == 1) {
                            zonesText = data.getZonesLeft() + " " + context.getResources().getString(R.string.zone_label);
                        } else {
                            zonesText = data.getZonesLeft() + " " + context.getResources().getString(R.string.zones_label);
                        }
                        routeInfoText = data.getRouteTypeName().trim() + " - " + zonesText + " - " + data.getRiderTypeName();

                        break;
                    case "flat":
                        routeInfoText = data.getRouteTypeName().trim() + " - " + data.getRiderTypeName();

                        break;
                    default:
                        routeInfoText = data.getRouteTypeName().trim();
                        break;
                }

                // Every TICKET fare model gets the account line appended after a newline.
                routeInfoText += "\n" + getAccountRouteInfo(context);


                break;

            case "STORED_VALUE":
            case "PERIOD_PASS":
            case "RIDES":
                String accountRouteInfo = "";
                // The media type is matched against the smart-card constant ignoring case. For a
                // smart card with no card info, getSmartCardInfo returns an empty string, so the
                // result is the item name followed by a bare newline.
                if (data.getMediaType().equalsIgnoreCase(SmartCardsConstants.storageMediaTypeSmartCard)) {
                    accountRouteInfo = getSmartCardInfo(data);
                } else {
                    accountRouteInfo = getAccountRouteInfo(context);
                }
                routeInfoText = data.getItemName() + "\n" + accountRouteInfo;
                break;
            default:
                // Any other product type falls back to the ticket name.
                routeInfoText = data.getTicketName();
                break;
        }

        return routeInfoText;

    }

    /**
     * Builds the line as label, colon, space, full name, then the short id in brackets with no
     * space before them: label L, name N and id 7 give "L: N(7)".
     */
    private static String getAccountRouteInfo(Context context) {

        String accountType = context.getResources().getString(R.string.account_label);
        String fullName = UserData.getInstance(context).getUserData().getFullName();
        String userAfcId = UserData.getInstance(context).getUserAfcShortId();

        return accountType + ": " + fullName + "(" + userAfcId + ")";
    }

    /**
     * Returns an empty string when the payment has no smart card info; otherwise the constant
     * prefix is joined directly to the card alias.
     */
    private static String getSmartCardInfo(Payment data) {
        String smartCardInfo = "";
        if (data.getSmartCardInfo() != null) {
            smartCardInfo = SmartCardsConstants.SMART_CARD + data.getSmartCardInfo().getAlias();
        }
        return smartCardInfo;
    }

    /**
     * Reads the stored account number from the SharePrefDefault file; constructRouteInfo uses it
     * as the name of the preferences file that holds the selected language.
     */
    private String getUserAccountNumber() {
        return context.getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE).getString("userAccountNumber", "");
    }


}
