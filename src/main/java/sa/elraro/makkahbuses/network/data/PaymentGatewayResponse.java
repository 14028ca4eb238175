package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Payment gateway response DTO.
 */
public class PaymentGatewayResponse
{
    /**
     * final fixes only the reference. The list itself stays mutable, and the getter hands out that
     * same list, so changes made by a caller alter this response.
     */
    private final ArrayList<PaymentGateway> paymentGatewayList;

    /**
     * Construct a new PaymentGatewayResponse.
     *
     * @param paymentGatewayList {@link ArrayList} of {@link PaymentGateway}.
     */
    public PaymentGatewayResponse(ArrayList<PaymentGateway> paymentGatewayList)
    {
        this.paymentGatewayList = paymentGatewayList;
    }

    /**
     * Returns the {@link ArrayList} of {@link PaymentGateway}.
     *
     * @return Payment gateway list.
     */
    public ArrayList<PaymentGateway> getPaymentGatewayList()
    {
        return paymentGatewayList;
    }

    @Override
    public String toString()
    {
        return "PaymentGatewayResponse{" +
                "paymentGatewayList=" + paymentGatewayList +
                '}';
    }
}
