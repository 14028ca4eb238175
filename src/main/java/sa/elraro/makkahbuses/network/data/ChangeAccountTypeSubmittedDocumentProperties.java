/*
 * Holds one property value of a submitted document, with its ID, text value, two image identifiers
 * and its property definition. It is Parcelable: writeToParcel writes the four strings and then
 * the nested RiderTypeDocumentPropertiesResponse, and the Parcel constructor reads them back in
 * that same order whenever CREATOR is called, for example by ChangeAccountTypeSubmittedDocument's
 * createTypedArrayList.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeDocumentPropertiesResponse;

public class ChangeAccountTypeSubmittedDocumentProperties implements Parcelable {

    private String documentPropertyId;
    private String propertyValue;
    private String imageOid;
    /**
     * imageOid and imageUuid are separate string identifiers, each written to and read from the
     * parcel on its own.
     */
    private String imageUuid;
    private RiderTypeDocumentPropertiesResponse documentPropertyDefinition;

    public ChangeAccountTypeSubmittedDocumentProperties(String documentPropertyId, String propertyValue,
            String imageOid, String imageUuid,
            RiderTypeDocumentPropertiesResponse documentPropertyDefinition) {
        this.documentPropertyId = documentPropertyId;
        this.propertyValue = propertyValue;
        this.imageOid = imageOid;
        this.imageUuid = imageUuid;
        this.documentPropertyDefinition = documentPropertyDefinition;
    }

    /**
     * The four string reads must stay in the written order; because all four are strings, a swap
     * would not fail but would quietly put, say, imageOid's text into propertyValue.
     */
    protected ChangeAccountTypeSubmittedDocumentProperties(Parcel in) {
        documentPropertyId = in.readString();
        propertyValue = in.readString();
        imageOid = in.readString();
        imageUuid = in.readString();
        // Reads the nested definition last, with its own class loader, to match the final
        // writeParcelable call.
        documentPropertyDefinition = in.readParcelable(RiderTypeDocumentPropertiesResponse.class.getClassLoader());
    }

    public static final Creator<ChangeAccountTypeSubmittedDocumentProperties> CREATOR = new Creator<ChangeAccountTypeSubmittedDocumentProperties>() {
        @Override
        public ChangeAccountTypeSubmittedDocumentProperties createFromParcel(Parcel in) {
            return new ChangeAccountTypeSubmittedDocumentProperties(in);
        }

        @Override
        public ChangeAccountTypeSubmittedDocumentProperties[] newArray(int size) {
            return new ChangeAccountTypeSubmittedDocumentProperties[size];
        }
    };

    public String getDocumentPropertyId() {
        return documentPropertyId;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getImageOid() {
        return imageOid;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public RiderTypeDocumentPropertiesResponse getDocumentPropertyDefinition() {
        return documentPropertyDefinition;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeSubmittedDocumentProperties{" +
                "documentPropertyId='" + documentPropertyId + '\'' +
                ", propertyValue='" + propertyValue + '\'' +
                ", imageOid='" + imageOid + '\'' +
                ", documentPropertyDefinition=" + documentPropertyDefinition +
                '}';
    }

    /**
     * The flags argument i is passed on to the nested writeParcelable so the definition is written
     * under the same flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(documentPropertyId);
        parcel.writeString(propertyValue);
        parcel.writeString(imageOid);
        parcel.writeString(imageUuid);
        parcel.writeParcelable(documentPropertyDefinition, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
