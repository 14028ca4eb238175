/*
 * Carries one request to move an account from an origin account type to a target account type,
 * with its status, comment, correction flag, validity window and submitted documents. It
 * implements Parcelable so the whole tree can be passed between Android components. writeToParcel
 * flattens the fields and the nested RiderTypeResponse and ChangeAccountTypeSubmittedDocument
 * objects, and the Parcel constructor, reached through CREATOR, reads them back. The two must keep
 * the same field order and types, since a Parcel holds no field names.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class ChangeAccountTypeRequest implements Parcelable {

    private String id;
    private String createdAt;
    private String revisedAt;
    /**
     * activeFrom and expireAt are kept as long values while createdAt and revisedAt are strings;
     * the Parcel methods copy each field with its own type.
     */
    private long activeFrom;
    private long expireAt;
    private RiderTypeResponse originAccountType;
    private RiderTypeResponse targetAccountType;
    private String changeStatus;
    private String comment;
    private boolean canUserCorrect;
    private ArrayList<ChangeAccountTypeSubmittedDocument> documents;

    public ChangeAccountTypeRequest(String id, String createdAt, String revisedAt, long activeFrom, long expireAt,
            RiderTypeResponse originAccountType, RiderTypeResponse targetAccountType, String changeStatus,
            String comment, boolean canUserCorrect, ArrayList<ChangeAccountTypeSubmittedDocument> documents) {
        this.id = id;
        this.createdAt = createdAt;
        this.revisedAt = revisedAt;
        this.activeFrom = activeFrom;
        this.expireAt = expireAt;
        this.originAccountType = originAccountType;
        this.targetAccountType = targetAccountType;
        this.changeStatus = changeStatus;
        this.comment = comment;
        this.canUserCorrect = canUserCorrect;
        this.documents = documents;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reading one out of place
     * shifts every later value, for example reading expireAt before activeFrom would swap the two
     * longs.
     */
    protected ChangeAccountTypeRequest(Parcel in) {
        id = in.readString();
        createdAt = in.readString();
        revisedAt = in.readString();
        activeFrom = in.readLong();
        expireAt = in.readLong();
        // The nested account types are read with RiderTypeResponse's class loader so the platform
        // can find that class's CREATOR.
        originAccountType = in.readParcelable(RiderTypeResponse.class.getClassLoader());
        targetAccountType = in.readParcelable(RiderTypeResponse.class.getClassLoader());
        changeStatus = in.readString();
        comment = in.readString();
        // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        canUserCorrect = in.readByte() != 0;
        documents = in.createTypedArrayList(ChangeAccountTypeSubmittedDocument.CREATOR);
    }

    /**
     * Required by the Parcelable contract; the platform calls createFromParcel to rebuild one
     * request and newArray to create typed arrays of a given size.
     */
    public static final Creator<ChangeAccountTypeRequest> CREATOR = new Creator<ChangeAccountTypeRequest>() {
        @Override
        public ChangeAccountTypeRequest createFromParcel(Parcel in) {
            return new ChangeAccountTypeRequest(in);
        }

        @Override
        public ChangeAccountTypeRequest[] newArray(int size) {
            return new ChangeAccountTypeRequest[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRevisedAt() {
        return revisedAt;
    }

    public long getActiveFrom() {
        return activeFrom;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public RiderTypeResponse getOriginAccountType() {
        return originAccountType;
    }

    public RiderTypeResponse getTargetAccountType() {
        return targetAccountType;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public String getComment() {
        return comment;
    }

    public boolean isCanUserCorrect() {
        return canUserCorrect;
    }

    public ArrayList<ChangeAccountTypeSubmittedDocument> getDocuments() {
        return documents;
    }

    @Override
    public String toString() {
        return "ChangeAccountTypeRequest{" +
                "id='" + id + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", revisedAt='" + revisedAt + '\'' +
                ", originAccountType=" + originAccountType +
                ", targetAccountType=" + targetAccountType +
                ", changeStatus='" + changeStatus + '\'' +
                ", comment='" + comment + '\'' +
                ", canUserCorrect=" + canUserCorrect +
                ", documents=" + documents +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createdAt);
        dest.writeString(revisedAt);
        dest.writeLong(activeFrom);
        dest.writeLong(expireAt);
        dest.writeParcelable(originAccountType, flags);
        dest.writeParcelable(targetAccountType, flags);
        dest.writeString(changeStatus);
        dest.writeString(comment);
        dest.writeByte((byte) (canUserCorrect ? 1 : 0));
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor and writes each
        // document through that document's own writeToParcel.
        dest.writeTypedList(documents);
    }
}
