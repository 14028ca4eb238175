/*
 * Holds a response envelope: a request id, a status code and message, an inError flag, and a
 * nested response-data object with the payload. All values are set only by the constructor and
 * exposed through getters. toString prints every field and gets the nested object's text from that
 * object's own toString.
 */
package sa.elraro.makkahbuses.network.data;

public class OoredooOtpResponse {
    private String requestId;
    private String code;
    private String message;
    private OoredooInitResponse responseData;
    /**
     * A separate boolean next to code and message. This class never derives one from the other.
     */
    private boolean inError;

    public OoredooOtpResponse(String requestId, String code, String message, OoredooInitResponse responseData, boolean inError) {
        this.requestId = requestId;
        this.code = code;
        this.message = message;
        this.responseData = responseData;
        this.inError = inError;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public OoredooInitResponse getResponseData() {
        return responseData;
    }

    public boolean isInError() {
        return inError;
    }

    @Override
    public String toString() {
        return "OoredooOtpResponse{" +
                "requestId='" + requestId + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", responseData=" + responseData +
                ", inError=" + inError +
                '}';
    }
}
