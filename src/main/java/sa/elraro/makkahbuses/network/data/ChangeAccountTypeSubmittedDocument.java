/*
 * Describes one document submitted with an account type change, holding its ID, comment,
 * definition, timestamps, verification status and list of filled-in properties.
 * ChangeAccountTypeRequest stores a list of these and parcels it with writeTypedList, which calls
 * writeToParcel here, while this class's CREATOR rebuilds each document through the Parcel
 * constructor. Each document parcels its ChangeAccountTypeSubmittedDocumentProperties the same
 * way, so the three classes share one nested Parcel layout.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeDocumentResponse;

public class ChangeAccountTypeSubmittedDocument implements Parcelable {

    private String documentId;
    private String comment;
    private RiderTypeDocumentResponse documentDefinition;
    private String createdAt;
    private String updatedAt;
    private String verificationStatus;
    private ArrayList<ChangeAccountTypeSubmittedDocumentProperties> documentPropertiesDataList;

    public ChangeAccountTypeSubmittedDocument(String documentId, String comment,
            RiderTypeDocumentResponse documentDefinition, String createdAt, String updatedAt,
            String verificationStatus,
            ArrayList<ChangeAccountTypeSubmittedDocumentProperties> documentPropertiesDataList) {
        this.documentId = documentId;
        this.comment = comment;
        this.documentDefinition = documentDefinition;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.verificationStatus = verificationStatus;
        this.documentPropertiesDataList = documentPropertiesDataList;
    }

    /**
     * Reads documentId, comment, documentDefinition, createdAt, updatedAt, verificationStatus and
     * the property list in that order, matching writeToParcel field for field; a change on one
     * side must be made on the other.
     */
    protected ChangeAccountTypeSubmittedDocument(Parcel in) {
        documentId = in.readString();
        comment = in.readString();
        // Uses RiderTypeDocumentResponse's class loader so the nested definition's CREATOR can be
        // found when it is read back.
        documentDefinition = in.readParcelable(RiderTypeDocumentResponse.class.getClassLoader());
        createdAt = in.readString();
        updatedAt = in.readString();
        verificationStatus = in.readString();
        // createTypedArrayList builds the list through the properties class's CREATOR, so it must
        // stay paired with writeTypedList in writeToParcel rather than with writeList.
        documentPropertiesDataList = in.createTypedArrayList(
                ChangeAccountTypeSubmittedDocumentProperties.CREATOR);
    }

    /**
     * Used by the Parcel API and by ChangeAccountTypeRequest's createTypedArrayList call to create
     * documents from a parcel.
     */
    public static final Creator<ChangeAccountTypeSubmittedDocument> CREATOR = new Creator<ChangeAccountTypeSubmittedDocument>() {
        @Override
        public ChangeAccountTypeSubmittedDocument createFromParcel(Parcel in) {
            return new ChangeAccountTypeSubmittedDocument(in);
        }

        @Override
        public ChangeAccountTypeSubmittedDocument[] newArray(int size) {
            return new ChangeAccountTypeSubmittedDocument[size];
        }
    };

    public String getDocumentId() {
        return documentId;
    }

    public String getComment() {
        return comment;
    }

    public RiderTypeDocumentResponse getDocumentDefinition() {
        return documentDefinition;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public ArrayList<ChangeAccountTypeSubmittedDocumentProperties> getDocumentPropertiesDataList() {
        return documentPropertiesDataList;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeSubmittedDocument{" +
                "documentId='" + documentId + '\'' +
                ", comment='" + comment + '\'' +
                ", documentDefinition=" + documentDefinition +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", verificationStatus='" + verificationStatus + '\'' +
                ", documentPropertiesDataList=" + documentPropertiesDataList +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentId);
        dest.writeString(comment);
        dest.writeParcelable(documentDefinition, flags);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(verificationStatus);
        dest.writeTypedList(documentPropertiesDataList);
    }
}
