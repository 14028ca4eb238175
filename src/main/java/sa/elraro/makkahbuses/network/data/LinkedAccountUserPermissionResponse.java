/*
 * Describes one permission on a linked account: an id, afcUid, name, description and a numeric
 * level. Gson maps the JSON keys named in the annotations onto the fields. The Parcelable methods
 * write and read the four strings and then the int in one shared order.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LinkedAccountUserPermissionResponse implements Parcelable {

    /**
     * LinkedAccountUserDataResponse rebuilds its nested permission through this CREATOR when it
     * calls readParcelable.
     */
    public static final Parcelable.Creator<LinkedAccountUserPermissionResponse> CREATOR = new Parcelable.Creator<LinkedAccountUserPermissionResponse>() {
        @Override
        public LinkedAccountUserPermissionResponse createFromParcel(Parcel source) {
            return new LinkedAccountUserPermissionResponse(source);
        }

        @Override
        public LinkedAccountUserPermissionResponse[] newArray(int size) {
            return new LinkedAccountUserPermissionResponse[size];
        }
    };
    @SerializedName("id")
    private String id;
    @SerializedName("afcUid")
    private String afcUid;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * The class puts no range on level; it stores and passes on whatever int it receives,
     * including zero or negative values.
     */
    @SerializedName("level")
    private int level;

    public LinkedAccountUserPermissionResponse(String id, String afcUid, String name, String description, int level) {
        this.id = id;
        this.afcUid = afcUid;
        this.name = name;
        this.description = description;
        this.level = level;
    }

    /**
     * Reads four strings then one int, the order writeToParcel uses; a mismatch would shift every
     * value after it.
     */
    protected LinkedAccountUserPermissionResponse(Parcel in) {
        this.id = in.readString();
        this.afcUid = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.level = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.afcUid);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.level);
    }

    public String getId() {
        return id;
    }

    public String getAfcUid() {
        return afcUid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The printed label is LinkedAccountPermissionResponse, not the class name, so log searches
     * must use that text.
     */
    @Override
    public String toString() {
        return "LinkedAccountPermissionResponse{" +
                "id='" + id + '\'' +
                ", afcUid='" + afcUid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", level=" + level +
                '}';
    }
}
