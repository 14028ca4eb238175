/*
 * Collects a lost-item report: a category, a description, when and where the item was lost, and
 * the reporter's contact details. A form can fill it one field at a time through updateItemWith,
 * keyed by FormItem constants, or through the setters, and the public fields can also be set
 * directly. Gson maps the fields to JSON by their serialized names. The Parcelable methods carry
 * the report between components, with the category turned into a JSON string rather than parcelled
 * as an object.
 */
package sa.elraro.makkahbuses.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import sa.elraro.makkahbuses.data.FormItem;

public class LostItem implements Parcelable {

    public static final Parcelable.Creator<LostItem> CREATOR = new Parcelable.Creator<LostItem>() {
        @Override
        public LostItem createFromParcel(Parcel source) {
            return new LostItem(source);
        }

        @Override
        public LostItem[] newArray(int size) {
            return new LostItem[size];
        }
    };

    /**
     * Each field is public and also has a getter and setter, so it may be changed through any of
     * the three paths.
     */
    @SerializedName("description")
    public String description;

    @SerializedName("dateLost")
    public String dateLost;

    @SerializedName("approximateTime")
    public String approximateTime;

    @SerializedName("locationType")
    public String locationType;

    @SerializedName("locationName")
    public String locationName;

    @SerializedName("fullName")
    public String fullName;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("address")
    public String address;

    @SerializedName("category")
    public CategoryLostAndFound category;

    /**
     * The empty constructor leaves every field null so a form can start blank and fill fields in
     * any order.
     */
    public LostItem() {
    }

    /**
     * The constructor takes the category second, but writeToParcel and the Parcel constructor
     * handle it last; the two orders are independent of each other.
     */
    public LostItem(String description, CategoryLostAndFound category, String dateLost, String approximateTime, String locationType, String locationName, String fullName, String email, String phone, String countryCode, String address) {
        this.description = description;
        this.category = category;
        this.dateLost = dateLost;
        this.approximateTime = approximateTime;
        this.locationType = locationType;
        this.locationName = locationName;
        this.fullName = fullName;
        this.email = email;
        this.phone = phone;
        this.countryCode = countryCode;
        this.address = address;
    }

    /**
     * Sets at most one field, chosen by formItemType, and only when the value's runtime class is
     * exactly the expected one; for example (DESCRIPTION_ID, "text") sets description, while
     * (DESCRIPTION_ID, a category) or an unlisted type changes nothing and raises no error. A null
     * value throws NullPointerException from getClass as soon as formItemType matches one of the
     * listed constants.
     */
    public void updateItemWith(int formItemType, Object value) {
        // Class equality rather than instanceof means a subclass of CategoryLostAndFound does not
        // match and leaves category unchanged.
        if (formItemType == FormItem.ITEM_TYPE_ID && value.getClass() == CategoryLostAndFound.class) {
            category = (CategoryLostAndFound) value;
        } else if (formItemType == FormItem.ITEM_DESCRIPTION_ID && value.getClass() == String.class) {
            description = (String) value;
        } else if (formItemType == FormItem.DATE_LOST_ID && value.getClass() == String.class) {
            dateLost = (String) value;
        } else if (formItemType == FormItem.APPROX_TIME_ID && value.getClass() == String.class) {
            approximateTime = (String) value;
        } else if (formItemType == FormItem.LOCATION_LOST_ID && value.getClass() == String.class) {
            // LOCATION_LOST_ID fills locationType, while LOCATION_LOST_NAME_ID fills locationName.
            locationType = (String) value;
        } else if (formItemType == FormItem.LOCATION_LOST_NAME_ID && value.getClass() == String.class) {
            locationName = (String) value;
        } else if (formItemType == FormItem.FULL_NAME_ID && value.getClass() == String.class) {
            fullName = (String) value;
        } else if (formItemType == FormItem.EMAIL_ID && value.getClass() == String.class) {
            email = (String) value;
        } else if (formItemType == FormItem.PHONE_ID && value.getClass() == String.class) {
            phone = (String) value;
        } else if (formItemType == FormItem.COUNTRY_ID && value.getClass() == String.class) {
            countryCode = (String) value;
        } else if (formItemType == FormItem.ADDRESS_ID && value.getClass() == String.class) {
            address = (String) value;
        }
    }

    /**
     * The ten strings are read in the same order writeToParcel writes them, from description
     * through address, then the category as JSON.
     */
    protected LostItem(Parcel in) {
        this.description = in.readString();
        this.dateLost = in.readString();
        this.approximateTime = in.readString();
        this.locationType = in.readString();
        this.locationName = in.readString();
        this.fullName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.countryCode = in.readString();
        this.address = in.readString();
        // Gson turns a null category into the text null on write, and parsing that text here gives
        // back null, so a missing category survives the round trip.
        this.category = new Gson().fromJson(in.readString(), CategoryLostAndFound.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(dateLost);
        dest.writeString(approximateTime);
        dest.writeString(locationType);
        dest.writeString(locationName);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(address);
        // Writing the category as JSON means CategoryLostAndFound need not be Parcelable for this
        // class; only the fields Gson serializes survive the trip.
        dest.writeString(new Gson().toJson(category));
    }

    public String getDescription() {
        return description;
    }

    public CategoryLostAndFound getCategory() {
        return category;
    }

    public String getDateLost() {
        return dateLost;
    }

    public String getApproximateTime() {
        return approximateTime;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAddress() {
        return address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(CategoryLostAndFound category) {
        this.category = category;
    }

    public void setDateLost(String dateLost) {
        this.dateLost = dateLost;
    }

    public void setApproximateTime(String approximateTime) {
        this.approximateTime = approximateTime;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Every field is printed, contact details included, with strings wrapped in single quotes.
        return "LostItem{" +
                "description='" + description + '\'' +
                ", category=" + category +
                ", dateLost='" + dateLost + '\'' +
                ", approximateTime='" + approximateTime + '\'' +
                ", locationType='" + locationType + '\'' +
                ", locationName='" + locationName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
