/*
 * Mutable record of one balance change: the balance before and after, plus a storage media type
 * string, each readable through a getter and replaceable through a setter. It is plain Java with
 * no parceling or serialization annotations, and CalculatedData keeps a list of these.
 */
package sa.elraro.makkahbuses.network.data;

public class Balance {
    private double newBalance;
    private double oldBalance;
    private String storageMediaType;

    public Balance(double newBalance, double oldBalance, String storageMediaType) {
        this.newBalance = newBalance;
        this.oldBalance = oldBalance;
        this.storageMediaType = storageMediaType;
    }

    public double getNewBalance() {
        return newBalance;
    }

    public double getOldBalance() {
        return oldBalance;
    }

    public String getStorageMediaType() {
        return storageMediaType;
    }

    public void setNewBalance(double newBalance) {
        this.newBalance = newBalance;
    }

    public void setOldBalance(double oldBalance) {
        this.oldBalance = oldBalance;
    }

    public void setStorageMediaType(String storageMediaType) {
        this.storageMediaType = storageMediaType;
    }
}
