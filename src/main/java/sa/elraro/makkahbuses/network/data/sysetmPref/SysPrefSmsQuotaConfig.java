/*
 * Holds the daily SMS quota and the resend prevention interval as two ints fixed at construction.
 * Nothing here counts sent messages or measures elapsed time, and no unit is attached to the
 * interval.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

/**
 * Defines an object for the "sms quota configuration" setting fetched from system preferences
 */
public class SysPrefSmsQuotaConfig {
    private int smsQuotaPerDay;
    private int smsResendPreventionInterval;

    public SysPrefSmsQuotaConfig(int smsQuotaPerDay, int smsResendPreventionInterval) {
        this.smsQuotaPerDay = smsQuotaPerDay;
        this.smsResendPreventionInterval = smsResendPreventionInterval;
    }

    public int getSmsQuotaPerDay() {
        return smsQuotaPerDay;
    }

    public int getSmsResendPreventionInterval() {
        return smsResendPreventionInterval;
    }

    @Override
    public String toString() {
        return "SysPrefSmsQuotaConfig{" +
                "smsQuotaPerDay=" + smsQuotaPerDay +
                ", smsResendPreventionInterval=" + smsResendPreventionInterval +
                '}';
    }
}
