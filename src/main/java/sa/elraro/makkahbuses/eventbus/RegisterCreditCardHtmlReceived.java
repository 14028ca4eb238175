/*
 * Holds the result of a card-registration request that returns HTML: a success flag, the HTML
 * body, the payment method type, a response URL, an error code and a message. The constructor sets
 * every field and the class offers only getters, so the values stay as constructed.
 */
package sa.elraro.makkahbuses.eventbus;

public class RegisterCreditCardHtmlReceived {
	private boolean isSuccessful;
	private String htmlResponse;
	private String paymentMethodType;
	private String responseUrl;
	private int errorCode;
	private String message;

	public RegisterCreditCardHtmlReceived(boolean isSuccessful, String htmlResponse, String paymentMethodType, String responseUrl, int errorCode, String message) {
		this.isSuccessful = isSuccessful;
		this.htmlResponse = htmlResponse;
		this.paymentMethodType = paymentMethodType;
		this.responseUrl = responseUrl;
		this.errorCode = errorCode;
		this.message = message;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public String getHtmlResponse() {
		return htmlResponse;
	}

	public String getPaymentMethodType() {
		return paymentMethodType;
	}

	public String getResponseUrl() {
		return responseUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Prints every field and quotes the string ones, so a null string shows as 'null' inside the
	 * quotes.
	 */
	@Override
	public String toString() {
		return "RegisterCreditCardHtmlReceived{" +
				"isSuccessful=" + isSuccessful +
				", htmlResponse='" + htmlResponse + '\'' +
				", paymentMethodType='" + paymentMethodType + '\'' +
				", responseUrl='" + responseUrl + '\'' +
				", errorCode=" + errorCode +
				", message='" + message + '\'' +
				'}';
	}
}
