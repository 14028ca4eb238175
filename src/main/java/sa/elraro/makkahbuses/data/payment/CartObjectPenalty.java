/*
 * Penalty cart: keeps the penalty response being paid and builds the gateway path used to pay it.
 */
package sa.elraro.makkahbuses.data.payment;

import sa.elraro.makkahbuses.network.data.UserPenaltiesResponse;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public class CartObjectPenalty extends CartObject
{
    private static final String ENDPOINT_SAVED_PAYMENT_METHOD = "mobile/fine";
    private static final String ENDPOINT_AD_HOC = "mobile/ad-hoc/fine";

    private UserPenaltiesResponse penaltyData;

    public CartObjectPenalty()
    {
        cartObjectType = PaymentConstants.CART_OBJECT_TYPE.PenaltyPayment;
    }

    /**
     * Needs a payment method set first. Both CyberSource methods share one base, with
     * secure-acceptance/ added when flex is off, and any other method becomes its own lower-cased
     * segment. The ad hoc flag then picks the suffix. For example, cyberSource with flex off and a
     * saved method gives api/vx/payment-gateway/cyber-source/secure-acceptance/mobile/fine, while
     * Wallet paid ad hoc gives api/vx/payment-gateway/wallet/mobile/ad-hoc/fine.
     */
    @Override
    public String generateURL(boolean cyberSourceUseFlex)
    {
        String url;
        if (getPaymentMethod().equalsIgnoreCase("cyberSource") || getPaymentMethod().equalsIgnoreCase("adHocCyberSource"))
        {
            if (!cyberSourceUseFlex)
            {
                url = "api/vx/payment-gateway/cyber-source/" + "secure-acceptance/";
            }
            else
            {
                url = "api/vx/payment-gateway/cyber-source/";
            }
        }
        else
        {
            url = "api/vx/payment-gateway/" + getPaymentMethod().toLowerCase() + "/";
        }
        if (isAdHocPayment())
        {
            url += ENDPOINT_AD_HOC;
        }
        else
        {
            url += ENDPOINT_SAVED_PAYMENT_METHOD;
        }
        return url;
    }


    public UserPenaltiesResponse getPenaltyData()
    {
        return penaltyData;
    }

    public void setPenaltyData(UserPenaltiesResponse penaltyData)
    {
        this.penaltyData = penaltyData;
    }
}
