/*
 * Models one help section, a title plus its items, filled from JSON by Gson through the serialized
 * names and passed between Android components as a Parcelable. The Parcel constructor reads the
 * title and then the typed list in the same order writeToParcel writes them.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HelpSectionsResponse implements Parcelable {

    public static final Parcelable.Creator<HelpSectionsResponse> CREATOR = new Parcelable.Creator<HelpSectionsResponse>() {
        @Override
        public HelpSectionsResponse createFromParcel(Parcel source) {
            return new HelpSectionsResponse(source);
        }

        @Override
        public HelpSectionsResponse[] newArray(int size) {
            return new HelpSectionsResponse[size];
        }
    };
    /**
     * The JSON keys title and items are fixed by the annotations, so renaming the Java fields does
     * not change what Gson reads.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("items")
    private ArrayList<HelpItemResponse> itemList;

    public HelpSectionsResponse(String title, ArrayList<HelpItemResponse> itemList) {
        this.title = title;
        this.itemList = itemList;
    }

    /**
     * createTypedArrayList rebuilds each element through HelpItemResponse.CREATOR; a null list
     * written by writeTypedList comes back as null rather than empty.
     */
    protected HelpSectionsResponse(Parcel in) {
        this.title = in.readString();
        this.itemList = in.createTypedArrayList(HelpItemResponse.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.itemList);
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HelpItemResponse> getItemList() {
        return itemList;
    }

    @Override
    public String toString() {
        return "HelpSectionsResponse{" +
                "title='" + title + '\'' +
                ", itemList=" + itemList +
                '}';
    }
}
