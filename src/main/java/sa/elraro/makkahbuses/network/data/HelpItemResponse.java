package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One help entry: a title and its HTML content. It is Parcelable because HelpSectionsResponse
 * parcels its items and the expandable help list holds Parcelable children.
 */
public class HelpItemResponse implements Parcelable {

    public static final Parcelable.Creator<HelpItemResponse> CREATOR = new Parcelable.Creator<HelpItemResponse>() {
        @Override
        public HelpItemResponse createFromParcel(Parcel source) {
            return new HelpItemResponse(source);
        }

        @Override
        public HelpItemResponse[] newArray(int size) {
            return new HelpItemResponse[size];
        }
    };
    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    public HelpItemResponse() {
        // Gson builds instances through this constructor.
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: title, then content.
     */
    protected HelpItemResponse(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
