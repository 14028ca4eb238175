/*
 * Reports a trip-plan result through two constructors, one carrying plan data and one carrying a
 * message. Both set the success flag and the error code. Whichever of planData or message the
 * chosen constructor does not take stays null.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.network.data.OtpTripsPlanResponse;

public class OtpPlanDataReceivedEvent {
    private boolean isSuccess;
    private String message;
    private int errorCode;
    private OtpTripsPlanResponse planData;


    /**
     * message stays null here, so getMessage returns null for events built this way.
     */
    public OtpPlanDataReceivedEvent(boolean isSuccess,int errorCode,  OtpTripsPlanResponse planData) {
        this.isSuccess = isSuccess;
        this.planData = planData;
        this.errorCode = errorCode;
    }

    /**
     * planData stays null here, so getPlanData returns null for events built this way.
     */
    public OtpPlanDataReceivedEvent(boolean isSuccess, int errorCode, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public OtpTripsPlanResponse getPlanData() {
        return planData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
