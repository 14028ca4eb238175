/*
 * A named group of smart-card products, with the route types that apply to it. productsFor returns
 * the products that serve one route type, and isStoredValue tells whether the group name matches
 * the stored-value constant. The group moves through a Parcel as its name, then its product list,
 * then its route-type list. Each element list uses the CREATOR of its own class.
 */
package sa.elraro.makkahbuses.network.data.SmartCard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;

public class ProductGroupType implements Parcelable {
    private String productGroupTypeName;
    private ArrayList<ProductGroupItem> productGroupTypeList;

    /**
     * Gson fills this field from the JSON key "routeTypesList", which is not the field's name.
     */
    @SerializedName("routeTypesList")
    private ArrayList<RouteTypeList> routeTypeLists;

    public ProductGroupType(String productGroupTypeName, ArrayList<ProductGroupItem> productGroupTypeList, ArrayList<RouteTypeList> routeTypeLists) {
        this.productGroupTypeName = productGroupTypeName;
        this.productGroupTypeList = productGroupTypeList;
        this.routeTypeLists = routeTypeLists;
    }

    protected ProductGroupType(Parcel in) {
        productGroupTypeName = in.readString();
        productGroupTypeList = in.createTypedArrayList(ProductGroupItem.CREATOR);
        routeTypeLists = in.createTypedArrayList(RouteTypeList.CREATOR);
    }

    /**
     * Returns a new list of the products whose routeTypeIds contain the given id, in their
     * original order. The list is empty when nothing matches. The int is boxed, and Integer.equals
     * compares by value. This throws if productGroupTypeList is null, or if an item's routeTypeIds
     * is null.
     */
    public ArrayList<ProductGroupItem> productsFor(int selectedRouteID) {

        // Example: for selectedRouteID 3, an item with routeTypeIds [1, 3] is kept and an item
        // with [2] is skipped.
        ArrayList<ProductGroupItem> list = new ArrayList<>();
        for (ProductGroupItem item : productGroupTypeList) {
            if (item.routeTypeIds.contains(selectedRouteID)) {
                list.add(item);
            }
        }
        return list;
    }


    public boolean isStoredValue() {
        // Throws NullPointerException when the name is null. The comparison ignores case, so
        // "storedvalue" and "STOREDVALUE" match alike if they equal the constant apart from case.
        return productGroupTypeName.equalsIgnoreCase(SmartCardsConstants.PRODUCT_GROUP_TYPE_STORED_VALUE);
    }


    public String getProductGroupTypeName() {
        return productGroupTypeName;
    }


    public ArrayList<ProductGroupItem> getProductGroupTypeList() {
        return productGroupTypeList;
    }

    public ArrayList<RouteTypeList> getRouteTypes() {
        return routeTypeLists;
    }

    public void setRouteTypes(ArrayList<RouteTypeList> routeTypeLists) {
        this.routeTypeLists = routeTypeLists;
    }

    public void setProductGroupTypeName(String productGroupTypeName) {
        this.productGroupTypeName = productGroupTypeName;
    }

    public void setProductGroupTypeList(ArrayList<ProductGroupItem> productGroupTypeList) {
        this.productGroupTypeList = productGroupTypeList;
    }

    public static final Creator<ProductGroupType> CREATOR = new Creator<ProductGroupType>() {
        @Override
        public ProductGroupType createFromParcel(Parcel in) {
            return new ProductGroupType(in);
        }


        @Override
        public ProductGroupType[] newArray(int size) {
            return new ProductGroupType[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productGroupTypeName);
        // This order must match the three reads in the Parcel constructor: the name first, then
        // the products, then the route types.
        dest.writeTypedList(productGroupTypeList);
        dest.writeTypedList(routeTypeLists);
    }
}
