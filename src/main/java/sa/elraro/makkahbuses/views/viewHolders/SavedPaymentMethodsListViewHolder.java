/*
 * Binds a saved payment method row. The gateway name becomes the title, the masked card number is
 * formatted into the info line, and the container background shows whether the gateway supports
 * tokenisation. setCardIcon picks the icon from the card type name first and the gateway name
 * second, with a plain colour as the fallback.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;
import sa.elraro.makkahbuses.utility.FormatManager;

public class SavedPaymentMethodsListViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    private final ImageView savedPaymentIcon;

    private final TextView savedPaymentType;
    private final TextView savedPaymentInfo;

    private final ConstraintLayout paymentContainer;


    public SavedPaymentMethodsListViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        savedPaymentIcon = itemView.findViewById(R.id.saved_payment_icon);
        savedPaymentType = itemView.findViewById(R.id.saved_payment_type);
        savedPaymentInfo = itemView.findViewById(R.id.saved_payment_info);
        paymentContainer = itemView.findViewById(R.id.paymentContainer);

    }

    public void bindSavedPaymentMethod(SavedPaymentMethodResponse savedPaymentMethod) {

        String paymentGatewayName = savedPaymentMethod.getPaymentGateway().getName();

        savedPaymentType.setText(paymentGatewayName);

        setCardIcon(savedPaymentMethod);

        // Set the payment info from the masked card number.
        savedPaymentInfo.setText(FormatManager.formatCreditCardNumber(savedPaymentMethod.getMaskedPan()));

        // Gateways without tokenisation get the disabled background, but the row still gets the
        // same texts and icon.
        if (savedPaymentMethod.getPaymentGateway().isTokenisationSupported()) {
            paymentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_saved_payment_method));

        } else {
            paymentContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_payment_method_disabled));
        }

    }

    private void setCardIcon(SavedPaymentMethodResponse savedPaymentMethod) {

        String cardType = savedPaymentMethod.getCardTypeName();
        String paymentGatewayType = savedPaymentMethod.getPaymentGateway().getName();
        // Depending on which payment method is being bound, set the corresponding card icon.
        savedPaymentIcon.setBackground(null);
        // Checks run in order and the first match wins. The first two card type names are tested
        // before the gateway name, so they keep their card icons under that gateway, while the
        // last card type name is tested after it and loses to the gateway icon. A null card type
        // skips every card check. The background is cleared just above so a colour left by an
        // earlier fallback bind does not show behind the new image.
        if (cardType != null && cardType.equals("VISA")) {
            savedPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_card_visa));
        } else if (cardType != null && cardType.equals("MASTERCARD")) {
            savedPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_card_mastercard));
        } else if (paymentGatewayType.equalsIgnoreCase("MTBSIMPG")) {
            savedPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mtb));
        }  else if (cardType != null && cardType.equals("MADA")) {
            savedPaymentIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mada_card_icon));
        }else {
            // The fallback paints a background colour and clears any image drawable from an
            // earlier bind.
            savedPaymentIcon.setImageDrawable(null);
            savedPaymentIcon.setBackgroundColor(context.getResources().getColor(R.color.primary_red_color));
        }

    }

}
