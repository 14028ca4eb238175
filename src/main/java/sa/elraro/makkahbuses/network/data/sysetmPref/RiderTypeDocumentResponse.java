/*
 * Holds one document entry of a rider type, decoded from JSON through the @SerializedName keys,
 * and carries it between Android components as a Parcelable. The parcel constructor reads the
 * fields back in the same order that writeToParcel writes them. The nested property list is
 * flattened through RiderTypeDocumentPropertiesResponse.CREATOR, so a document and its properties
 * travel together in one parcel.
 */
package sa.elraro.makkahbuses.network.data.sysetmPref;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RiderTypeDocumentResponse implements Parcelable {

    @SerializedName("documentId")
    private       int                                    documentId;
    @SerializedName("documentType")
    private       String                                 documentType;
    @SerializedName("description")
    private       String                                 description;
    @SerializedName("isPersonal")
    private       boolean                                isPersonal;
    @SerializedName("isRequired")
    private       boolean                                isRequired;
    /**
     * The Java name differs from the JSON key "documentProperties". writeTypedList and
     * createTypedArrayList both need the element type to be Parcelable.
     */
    @SerializedName("documentProperties")
    private       ArrayList<RiderTypeDocumentPropertiesResponse>    documentPropertyList;

    public RiderTypeDocumentResponse(int documentId, String documentType, String description, boolean isPersonal, boolean isRequired, ArrayList<RiderTypeDocumentPropertiesResponse> documentPropertyList) {
        this.documentId = documentId;
        this.documentType = documentType;
        this.description = description;
        this.isPersonal = isPersonal;
        this.isRequired = isRequired;
        this.documentPropertyList = documentPropertyList;
    }

    /**
     * Reads an int, two strings, two flag bytes and then the typed list, the same sequence
     * writeToParcel uses. Moving any one step makes every later read land on the wrong bytes.
     */
    protected RiderTypeDocumentResponse(Parcel in) {
        documentId = in.readInt();
        documentType = in.readString();
        description = in.readString();
        isPersonal = in.readByte() != 0;
        isRequired = in.readByte() != 0;
        documentPropertyList = in.createTypedArrayList(RiderTypeDocumentPropertiesResponse.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(documentId);
        dest.writeString(documentType);
        dest.writeString(description);
        // Each boolean takes one byte, 1 or 0. The parcel constructor turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (isPersonal ? 1 : 0));
        dest.writeByte((byte) (isRequired ? 1 : 0));
        dest.writeTypedList(documentPropertyList);
    }

    /**
     * Rebuilds instances and arrays from a parcel, both for Android and for createTypedArrayList
     * in RiderTypeResponse.
     */
    public static final Creator<RiderTypeDocumentResponse> CREATOR = new Creator<RiderTypeDocumentResponse>() {
        @Override
        public RiderTypeDocumentResponse createFromParcel(Parcel in) {
            return new RiderTypeDocumentResponse(in);
        }

        @Override
        public RiderTypeDocumentResponse[] newArray(int size) {
            return new RiderTypeDocumentResponse[size];
        }
    };

    public int getDocumentId() {
        return documentId;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPersonal() {
        return isPersonal;
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * Returns the stored list itself, so a caller's edits show up in later parcelling and in
     * toString.
     */
    public ArrayList<RiderTypeDocumentPropertiesResponse> getDocumentPropertyList() {
        return documentPropertyList;
    }

    @Override
    public String toString() {
        return "RiderTypeDocumentResponse{" +
                "documentId=" + documentId +
                ", documentType='" + documentType + '\'' +
                ", description='" + description + '\'' +
                ", isPersonal=" + isPersonal +
                ", isRequired=" + isRequired +
                ", documentPropertyList=" + documentPropertyList +
                '}';
    }
}
