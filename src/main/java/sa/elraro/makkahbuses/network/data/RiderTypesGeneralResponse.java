/*
 * Carries the rider types list from a JSON reply (key "riderTypes") and lets the whole list pass
 * through a Parcel. The list is written with writeTypedList and rebuilt with
 * RiderTypeResponse.CREATOR, so every element must be a RiderTypeResponse whose own write and read
 * orders match.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class RiderTypesGeneralResponse implements Parcelable
{
    @SerializedName("riderTypes")
    private ArrayList<RiderTypeResponse> riderTypes;

    public RiderTypesGeneralResponse(ArrayList<RiderTypeResponse> riderTypes)
    {
        this.riderTypes = riderTypes;
    }

    /**
     * createTypedArrayList returns null if writeTypedList was given a null list. Otherwise it
     * returns a new list of the same length, with each element built by the element creator.
     */
    protected RiderTypesGeneralResponse(Parcel in)
    {
        riderTypes = in.createTypedArrayList(RiderTypeResponse.CREATOR);
    }

    public static final Creator<RiderTypesGeneralResponse> CREATOR = new Creator<RiderTypesGeneralResponse>()
    {
        @Override
        public RiderTypesGeneralResponse createFromParcel(Parcel in)
        {
            return new RiderTypesGeneralResponse(in);
        }

        @Override
        public RiderTypesGeneralResponse[] newArray(int size)
        {
            return new RiderTypesGeneralResponse[size];
        }
    };

    public ArrayList<RiderTypeResponse> getRiderTypes()
    {
        return riderTypes;
    }

    @Override
    public String toString()
    {
        return "RiderTypesGeneralResponse{" +
                "riderTypes=" + riderTypes +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the element count and then each element, or a null marker if the list is null.
        dest.writeTypedList(riderTypes);
    }
}
