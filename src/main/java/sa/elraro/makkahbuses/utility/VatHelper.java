package sa.elraro.makkahbuses.utility;

import android.content.Context;

import sa.elraro.makkahbuses.network.data.CalculateTicketPriceResponse;
import sa.elraro.makkahbuses.network.data.PaymentGateway;
import sa.elraro.makkahbuses.network.data.SavedPaymentMethodResponse;

/**
 * Holds purchase details shared across screens in public fields set by callers. type is one of the
 * TYPE_ constants, 0 for a penalty (none of them), or null.
 */
public class VatHelper {
    private static VatHelper instance;
    private Context context;
    public static final int TYPE_SMART_CARD = 1;
    public static final int TYPE_E_WALLET = 2;
    public static final int TYPE_TICKETS = 3;
    public Integer type;
    public String productType = "";
    public String purchaseTitle = "";
    public String vatTitle = "";
    public String priceWithoutVat;
    public CalculateTicketPriceResponse calculateTicketPriceResponse;
    public SavedPaymentMethodResponse savedPaymentMethod;
    public boolean isSavedPaymentMethod;
    public PaymentGateway paymentGateway;
    public boolean isEWalletTopUp;

    public VatHelper(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first Context passed, and later calls ignore their argument.
     */
    public static VatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VatHelper(context);
        }
        return instance;
    }
}
