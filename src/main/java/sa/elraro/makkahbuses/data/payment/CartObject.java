/*
 * Holds the state that every kind of payment cart shares: its type, price, payment method, saved
 * method id and phone number, plus the anonymous, linked-account and ad hoc flags. Subclasses set
 * the type in their constructor, add the data their flow needs and build the gateway path through
 * generateURL.
 */
package sa.elraro.makkahbuses.data.payment;

import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.utility.constants.PaymentConstants;

public abstract class CartObject
{
    /**
     * Set by each subclass constructor and never changed in this class. CartFactory reads it to
     * pick the action name and to check for a top-up cart.
     */
    protected PaymentConstants.CART_OBJECT_TYPE cartObjectType;
    /**
     * Read back as the total only for kinds of cart whose price CartFactory does not take from
     * their own ticket or product data.
     */
    protected double price;
    protected String url;
    protected boolean isAnonymousPayment;
    protected boolean isLinkedAccountPayment;
    /**
     * Stays null until a linked account is chosen, and CartFactory then reports an empty AFC short
     * id.
     */
    private LinkedAccountSpinnerData linkedAccountData = null;
    private String anonymousUserEmail = null;
    private boolean isAdHocPayment;
    /**
     * Zero by default, which is also what CartFactory returns when no cart exists.
     */
    private long savedPaymentMethod;
    private String paymentMethod;
    private String phoneNumber;
    private boolean isStoredValue;
    private double accountStoredValue;

    public PaymentConstants.CART_OBJECT_TYPE getCartObjectType()
    {
        return cartObjectType;
    }

    public double getPrice()
    {
        return price;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isAnonymousPayment()
    {
        return isAnonymousPayment;
    }

    public boolean isLinkedAccountPayment()
    {
        return isLinkedAccountPayment;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setAnonymousPayment(boolean anonymousPayment)
    {
        isAnonymousPayment = anonymousPayment;
    }

    public void setLinkedAccountPayment(boolean linkedAccountPayment)
    {
        isLinkedAccountPayment = linkedAccountPayment;
    }

    public LinkedAccountSpinnerData getLinkedAccountData()
    {
        return linkedAccountData;
    }

    public void setLinkedAccountData(LinkedAccountSpinnerData accData)
    {
        linkedAccountData = accData;
    }

    public String getAnonymousUserEmail()
    {
        return anonymousUserEmail;
    }

    public void setAnonymousUserEmail(String email)
    {
        this.anonymousUserEmail = email;
    }

    public boolean isAdHocPayment()
    {
        return isAdHocPayment;
    }

    public void setAdHocPayment(boolean adHocPayment)
    {
        isAdHocPayment = adHocPayment;
    }

    public long getSavedPaymentMethod()
    {
        return savedPaymentMethod;
    }

    public void setSavedPaymentMethod(long savedPaymentMethod)
    {
        this.savedPaymentMethod = savedPaymentMethod;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }


    /**
     * Returns the relative gateway path for this cart. In the penalty cart, for example, the flag
     * chooses between two CyberSource paths.
     */
    public abstract String generateURL(boolean cyberSourceUseFlex);

    public boolean isStoredValue()
    {
        return isStoredValue;
    }

    public void setStoredValue(boolean storedValue)
    {
        this.isStoredValue = storedValue;
    }

    public double getAccountStoredValue()
    {
        return accountStoredValue;
    }

    public void setAccountStoredValue(double accountStoredValue)
    {
        this.accountStoredValue = accountStoredValue;
    }
}
