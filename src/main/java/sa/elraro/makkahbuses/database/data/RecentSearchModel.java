/*
 * Holds one entry of the recent-search list as a Room row in recent_search_table; unlike the other
 * models, it is not Parcelable. The unique index over item_type and item_id allows one row per
 * kind and item. The insert task in RecentSearchDatabaseRepository catches the
 * SQLiteConstraintException that a second insert of the same pair can raise.
 */
package sa.elraro.makkahbuses.database.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Uniqueness covers the pair, not itemId alone: type 1 with id "A" and type 2 with id "A" can both
 * be stored, but a second (1, "A") conflicts with the first.
 */
@Entity(tableName = "recent_search_table", indices = {@Index(value = {"item_type", "item_id"}, unique = true, name = "index_type_itemId_unique")})
public class RecentSearchModel {

    @PrimaryKey(autoGenerate = true)
    private int id;

    // Equal itemId values under different itemType values count as different entries for the
    // unique index.
    @ColumnInfo(name = "item_type")
    private int itemType;

    @ColumnInfo(name = "item_title")
    private String itemTitle;

    @ColumnInfo(name = "city")
    private String cityName;

    @ColumnInfo(name = "item_id")
    private String itemId;

    @ColumnInfo(name = "item_color")
    private String itemColor;

    @ColumnInfo(name = "route_short_name")
    private String routeShortName;

    // id is not a parameter, so it stays 0 until Room assigns one on insert and sets it through
    // setId.
    public RecentSearchModel(int itemType, String itemTitle, String cityName, String itemId, String itemColor, String routeShortName) {
        this.itemType = itemType;
        this.itemTitle = itemTitle;
        this.cityName = cityName;
        this.itemId = itemId;
        this.itemColor = itemColor;
        this.routeShortName = routeShortName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getCityName() {
        return cityName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemColor() {
        return itemColor;
    }

    public String getRouteShortName() {
        return routeShortName;
    }

    @Override
    public String toString() {
        return "RecentSearchModel{" +
                "id=" + id +
                ", itemType=" + itemType +
                ", itemTitle='" + itemTitle + '\'' +
                ", cityName='" + cityName + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemColor='" + itemColor + '\'' +
                ", routeShortName='" + routeShortName + '\'' +
                '}';
    }
}
