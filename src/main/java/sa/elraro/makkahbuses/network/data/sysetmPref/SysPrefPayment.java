package sa.elraro.makkahbuses.network.data.sysetmPref;

import sa.elraro.makkahbuses.network.data.SysPrefCyberSource;

/**
 * Defines an object for the "payment" setting fetched from system preferences
 */
public class SysPrefPayment {
    /**
     * Holds the reference passed in, which may be null. In that case toString prints
     * "cyberSource=null" rather than failing.
     */
    private SysPrefCyberSource cyberSource;

    // Main constructor
    public SysPrefPayment(SysPrefCyberSource cyberSource) {
        this.cyberSource = cyberSource;
    }

    // Getters
    public SysPrefCyberSource getCyberSource() {
        return cyberSource;
    }

    @Override
    public String toString() {
        return "SysPrefPayment{" +
                "cyberSource=" + cyberSource +
                '}';
    }
}
