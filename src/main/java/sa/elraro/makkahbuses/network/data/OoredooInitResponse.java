package sa.elraro.makkahbuses.network.data;

/**
 * The answer that starts an Ooredoo carrier-billing payment. Its transaction UUID identifies the
 * payment in the later OTP confirmation. The JSON key is the plain field name.
 */
public class OoredooInitResponse {
    private String transactionUuid;

    public String getTransactionUuid() {
        return transactionUuid;
    }
}
