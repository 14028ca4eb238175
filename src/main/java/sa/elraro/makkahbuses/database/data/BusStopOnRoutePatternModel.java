/*
 * Stores one link between a stop and a route pattern, together with the stop's position in that
 * pattern, as a Room row in stop_on_pattern_table and as a Parcelable. A pattern's stops can be
 * rebuilt by selecting the rows that share routePatternId and ordering them by sequence. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package sa.elraro.makkahbuses.database.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The index is not unique, so a pattern can hold any number of rows; it only spares queries that
 * filter on route_pattern_id a full table scan.
 */
@Entity(tableName = "stop_on_pattern_table", indices = {@Index(value = {"route_pattern_id"}, name = "route_pattern_index")})
public class BusStopOnRoutePatternModel implements Parcelable {
    // Links a stop to a route pattern at a given position in the pattern

    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "stop_id")
    private String stopId;

    // Nothing here makes (routePatternId, sequence) unique, and no foreign key ties stopId or
    // routePatternId to the stop or route tables, so keeping them consistent is up to whatever
    // inserts the rows.
    @ColumnInfo(name = "sequence")
    private int sequence;

    @ColumnInfo(name = "route_pattern_id")
    private String routePatternId;

    public BusStopOnRoutePatternModel(String stopId, int sequence, String routePatternId) {
        this.stopId = stopId;
        this.sequence = sequence;
        this.routePatternId = routePatternId;
    }

    // Order must match writeToParcel: int id, string stopId, int sequence, then string
    // routePatternId.
    protected BusStopOnRoutePatternModel(Parcel in) {
        id = in.readInt();
        stopId = in.readString();
        sequence = in.readInt();
        routePatternId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(stopId);
        dest.writeInt(sequence);
        dest.writeString(routePatternId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusStopOnRoutePatternModel> CREATOR = new Creator<BusStopOnRoutePatternModel>() {
        @Override
        public BusStopOnRoutePatternModel createFromParcel(Parcel in) {
            return new BusStopOnRoutePatternModel(in);
        }

        @Override
        public BusStopOnRoutePatternModel[] newArray(int size) {
            return new BusStopOnRoutePatternModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStopId() {
        return stopId;
    }

    public int getSequence() {
        return sequence;
    }

    public String getRoutePatternId() {
        return routePatternId;
    }

    @Override
    public String toString() {
        return "BusStopOnRoutePatternModel{" +
                "id=" + id +
                ", stopId='" + stopId + '\'' +
                ", sequence=" + sequence +
                ", routePatternId='" + routePatternId + '\'' +
                '}';
    }
}
