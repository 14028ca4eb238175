/*
 * Stand-in for osmbonuspack (org.osmdroid.bonuspack), which no registry here serves, with only
 * the members the app calls.
 */
package org.osmdroid.bonuspack.utils;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * Decodes paths written in Google's encoded polyline format.
 */
public class PolylineEncoder {

    /**
     * Each value of the path is a signed delta from the one before, scaled to an integer, stored
     * in 5-bit chunks (low bits first, 0x20 meaning another chunk follows) offset by 63 into
     * printable characters. The lowest bit of a value is its sign: set means the rest is inverted.
     *
     * @param encodedPath the path
     * @param precision the scale in tens of thousands: 10 for Google's five decimal digits
     *                  (degrees × 1E5), 100 for six (× 1E6)
     * @param hasAltitude true when each point has a third value, its altitude, at the same scale
     * @return the points in path order
     */
    public static ArrayList<GeoPoint> decode(String encodedPath, int precision, boolean hasAltitude) {
        double scale = precision * 1E4;
        int valuesPerPoint = hasAltitude ? 3 : 2;
        long[] totals = new long[valuesPerPoint];
        ArrayList<GeoPoint> points = new ArrayList<>();

        int index = 0;
        int length = encodedPath.length();
        while (index < length) {
            for (int v = 0; v < valuesPerPoint; v++) {
                long result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = encodedPath.charAt(index++) - 63;
                    result |= (long) (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                totals[v] += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            if (hasAltitude)
                points.add(new GeoPoint(totals[0] / scale, totals[1] / scale, totals[2] / scale));
            else
                points.add(new GeoPoint(totals[0] / scale, totals[1] / scale));
        }
        return points;
    }
}
