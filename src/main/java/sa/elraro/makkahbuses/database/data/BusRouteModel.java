/*
 * Describes one bus route pattern both as a Room row in routes_table and as a Parcelable that can
 * be put into Intents or Bundles. Each field maps onto one column, and Room generates id on
 * insert, so the public constructor leaves it at 0. The Parcel constructor and writeToParcel must
 * keep the same field order. equals and hashCode look only at routeId, so sets and maps treat
 * models with the same routeId as one route.
 */
package sa.elraro.makkahbuses.database.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "routes_table")
public class BusRouteModel implements Parcelable {

    /**
     * Room treats 0 as unset and assigns the next row id on insert; because the field is private,
     * the value is filled in through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "agency")
    private String agency;

    @ColumnInfo(name = "color")
    private String color;

    @ColumnInfo(name = "route_id")
    private String routeId;

    @ColumnInfo(name = "route_group_code")
    private String routeGroupCode;

    @ColumnInfo(name = "pattern_id")
    private String patternId;

    @ColumnInfo(name = "long_name")
    private String longName;

    @ColumnInfo(name = "short_name")
    private String shortName;

    @ColumnInfo(name = "destination")
    private String destination;

    @ColumnInfo(name = "direction_id")
    private String directionId;

    /**
     * The column is named geometry while the field is geometryPath; raw queries must use the
     * column name.
     */
    @ColumnInfo(name = "geometry")
    private String geometryPath;

    @ColumnInfo(name = "stops_count")
    private int numOfStops;

    /**
     * Stored under start_on_route_id and end_on_route_id, which queries must use instead of the
     * field names.
     */
    @ColumnInfo(name = "start_on_route_id")
    private String startStopId;

    @ColumnInfo(name = "end_on_route_id")
    private String endStopId;

    /**
     * Its parameters match every field except id, so Room can also use it to build rows from query
     * results and then set id through setId.
     */
    public BusRouteModel(String agency, String color, String routeId, String routeGroupCode, String patternId, String longName, String shortName, String destination, String directionId, String geometryPath, int numOfStops, String startStopId, String endStopId) {
        this.agency = agency;
        this.color = color;
        this.routeId = routeId;
        this.routeGroupCode = routeGroupCode;
        this.patternId = patternId;
        this.longName = longName;
        this.shortName = shortName;
        this.destination = destination;
        this.directionId = directionId;
        this.geometryPath = geometryPath;
        this.numOfStops = numOfStops;
        this.startStopId = startStopId;
        this.endStopId = endStopId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int id, ten strings, int numOfStops, then
     * two strings. A new field must go at the same position in both methods, or every later field
     * is read from the wrong slot.
     */
    protected BusRouteModel(Parcel in) {
        id = in.readInt();
        agency = in.readString();
        color = in.readString();
        routeId = in.readString();
        routeGroupCode = in.readString();
        patternId = in.readString();
        longName = in.readString();
        shortName = in.readString();
        destination = in.readString();
        directionId = in.readString();
        geometryPath = in.readString();
        numOfStops = in.readInt();
        startStopId = in.readString();
        endStopId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(agency);
        dest.writeString(color);
        dest.writeString(routeId);
        dest.writeString(routeGroupCode);
        dest.writeString(patternId);
        dest.writeString(longName);
        dest.writeString(shortName);
        dest.writeString(destination);
        dest.writeString(directionId);
        dest.writeString(geometryPath);
        dest.writeInt(numOfStops);
        dest.writeString(startStopId);
        dest.writeString(endStopId);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BusRouteModel> CREATOR = new Creator<BusRouteModel>() {
        @Override
        public BusRouteModel createFromParcel(Parcel in) {
            return new BusRouteModel(in);
        }

        @Override
        public BusRouteModel[] newArray(int size) {
            return new BusRouteModel[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getAgency() {
        return agency;
    }

    public String getColor() {
        return color;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteGroupCode() {
        return routeGroupCode;
    }

    public String getPatternId() {
        return patternId;
    }

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDestination() {
        return destination;
    }

    public String getDirectionId() {
        return directionId;
    }

    public String getGeometryPath() {
        return geometryPath;
    }

    public int getNumOfStops() {
        return numOfStops;
    }

    public String getStartStopId() {
        return startStopId;
    }

    public String getEndStopId() {
        return endStopId;
    }

    @Override
    public String toString() {
        return "BusRouteModel{" +
                "id=" + id +
                ", agency='" + agency + '\'' +
                ", color='" + color + '\'' +
                ", routeId='" + routeId + '\'' +
                ", routeGroupCode='" + routeGroupCode + '\'' +
                ", patternId='" + patternId + '\'' +
                ", longName='" + longName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", destination='" + destination + '\'' +
                ", directionId='" + directionId + '\'' +
                ", geometryPath='" + geometryPath + '\'' +
                ", numOfStops=" + numOfStops +
                ", startStop='" + startStopId + '\'' +
                ", endStop='" + endStopId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BusRouteModel that = (BusRouteModel) o;
        // Every field except routeId is ignored, including id, so a row read back with its
        // generated id still equals the model that was inserted.
        return routeId.equals(that.routeId);
    }

    @Override
    public int hashCode() {
        // Objects.hash over one value gives 31 plus routeId.hashCode(), matching equals, which
        // compares routeId alone.
        return Objects.hash(routeId);
    }
}
