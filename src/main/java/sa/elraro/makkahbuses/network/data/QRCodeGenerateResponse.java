/*
 * Mutable pair of QR code payload text and its expiry timestamp, both kept as strings; the
 * constructor sets both, setters may replace either later, and nothing is parsed or validated.
 */
package sa.elraro.makkahbuses.network.data;

public class QRCodeGenerateResponse
{
    private String qrCodeData;
    private String expirationTimestamp;

    public QRCodeGenerateResponse(String qrCodeData, String expirationTimestamp)
    {
        this.qrCodeData = qrCodeData;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getQrCodeData()
    {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData)
    {
        this.qrCodeData = qrCodeData;
    }

    public String getExpirationTimestamp()
    {
        return expirationTimestamp;
    }

    public void setExpirationTimestamp(String expirationTimestamp)
    {
        this.expirationTimestamp = expirationTimestamp;
    }
}
