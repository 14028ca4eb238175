/*
 * Plain holder for one suggestion row: the constructor fills all seven fields and the getters read
 * them back. Title, city name and location are fixed once built, while type, favourite type, icon
 * code and route id have setters and can be changed on an existing item.
 */
package sa.elraro.makkahbuses.data;

import org.osmdroid.util.GeoPoint;

/**
 * One row of the search and journey-planner suggestion lists: a stop, route, favourite, POI or
 * address, with where it lies. favoriteType and iconCode are set only for favourites.
 */
public class JourneyPlannerSearchItem {
    private String type;
    private String title;
    private String cityName;
    private GeoPoint location;
    private String favoriteType;
    private String iconCode;
    private String routeId;

    /**
     * The arguments are positional and five of them are Strings, so callers must keep this order;
     * a swapped title and city name still compiles and shows the wrong text.
     */
    public JourneyPlannerSearchItem(String type, String title, String cityName, GeoPoint location,
                                    String favoriteType, String iconCode, String routeId) {
        this.type = type;
        this.title = title;
        this.cityName = cityName;
        this.location = location;
        this.favoriteType = favoriteType;
        this.iconCode = iconCode;
        this.routeId = routeId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCityName() {
        return cityName;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public String getIconCode() {
        return iconCode;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
