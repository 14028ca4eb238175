/*
 * Holds a points string and an integer length, each mapped by Gson to the JSON key named in its
 * SerializedName annotation. The points string is kept as received, with no decoding here.
 */
package sa.elraro.makkahbuses.network.data;

import com.google.gson.annotations.SerializedName;

public class Geometry {
    @SerializedName("points")
    private String points;

    @SerializedName("length")
    private int length;

    public Geometry(String points, int length) {
        this.points = points;
        this.length = length;
    }

    public String getPoints() {
        return points;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "Geometry{" +
                "points='" + points + '\'' +
                ", length=" + length +
                '}';
    }
}
