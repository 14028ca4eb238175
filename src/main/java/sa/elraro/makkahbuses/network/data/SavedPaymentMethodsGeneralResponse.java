/*
 * Wraps the saved payment method list read from the JSON key "savedPaymentMethodsList". The field
 * is final and is filled by the constructor or by Gson.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SavedPaymentMethodsGeneralResponse
{
    @SerializedName("savedPaymentMethodsList")
    private final ArrayList<SavedPaymentMethodResponse> savedPaymentMethodsList;

    public SavedPaymentMethodsGeneralResponse(ArrayList<SavedPaymentMethodResponse> savedPaymentMethodsList)
    {
        this.savedPaymentMethodsList = savedPaymentMethodsList;
    }

    /**
     * Returns the held list itself, so changes made to it by callers show through in this object.
     */
    public ArrayList<SavedPaymentMethodResponse> getSavedPaymentMethodsList()
    {
        return savedPaymentMethodsList;
    }

    @Override
    public String toString()
    {
        return "SavedPaymentsGeneralResponse{" +
                "savedPaymentMethodsList=" + savedPaymentMethodsList +
                '}';
    }
}
