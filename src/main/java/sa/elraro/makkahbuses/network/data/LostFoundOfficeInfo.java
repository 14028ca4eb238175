package sa.elraro.makkahbuses.network.data;

import java.util.ArrayList;

/**
 * Where the lost-and-found office is and how to reach it. The description is HTML. The JSON keys
 * are the plain field names.
 */
public class LostFoundOfficeInfo {
    private String description;
    private double latitude;
    private double longitude;
    private ArrayList<CustomerInfoContact> contacts;

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ArrayList<CustomerInfoContact> getContacts() {
        return contacts;
    }
}
