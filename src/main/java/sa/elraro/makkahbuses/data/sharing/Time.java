/*
 * Holds an arrival option string and a timestamp for a shared journey plan. It flattens them into
 * a Parcel as arrivalOption then datetime, and the Parcel constructor reads them back in that
 * order.
 */
package sa.elraro.makkahbuses.data.sharing;

import android.os.Parcel;
import android.os.Parcelable;

public class Time implements Parcelable {

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };
    private String arrivalOption;
    /**
     * Boxed here, but writeToParcel writes it as a primitive long, so it is unboxed on the way
     * out.
     */
    private Long datetime;

    public Time(String arrivalOption, Long datetime) {
        this.arrivalOption = arrivalOption;
        this.datetime = datetime;
    }

    /**
     * Must mirror writeToParcel: the string first, then the long.
     */
    protected Time(Parcel in) {
        arrivalOption = in.readString();
        datetime = in.readLong();
    }

    public String getArrivalOption() {
        return arrivalOption;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setArrivalOption(String arrivalOption) {
        this.arrivalOption = arrivalOption;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arrivalOption);
        dest.writeLong(datetime);
    }
}
