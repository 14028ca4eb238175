package sa.elraro.makkahbuses.network.data.sysetmPref;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one property a required document asks for, such as a photo, a number or an expiry
 * date. type is one of the DOC_TYPE_* values of ChangeAccountTypeSubmitDocumentsActivity, and
 * nameForAPI names the uploaded part. It is Parcelable so it can ride inside its
 * RiderTypeDocumentResponse.
 */
public class RiderTypeDocumentPropertiesResponse implements Parcelable {

    @SerializedName("id")
    private       int       id;
    @SerializedName("name")
    private       String    name;
    @SerializedName("nameForAPI")
    private       String    nameForAPI;
    @SerializedName("type")
    private       String    type;

    public RiderTypeDocumentPropertiesResponse() {
        // Gson builds instances through this constructor.
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected RiderTypeDocumentPropertiesResponse(Parcel in) {
        id = in.readInt();
        name = in.readString();
        nameForAPI = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameForAPI);
        dest.writeString(type);
    }

    public static final Creator<RiderTypeDocumentPropertiesResponse> CREATOR = new Creator<RiderTypeDocumentPropertiesResponse>() {
        @Override
        public RiderTypeDocumentPropertiesResponse createFromParcel(Parcel in) {
            return new RiderTypeDocumentPropertiesResponse(in);
        }

        @Override
        public RiderTypeDocumentPropertiesResponse[] newArray(int size) {
            return new RiderTypeDocumentPropertiesResponse[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameForAPI() {
        return nameForAPI;
    }

    public String getType() {
        return type;
    }
}
