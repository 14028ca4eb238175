/*
 * Wraps the list of product groups in a Parcelable, so the whole catalogue can travel in one
 * Parcel. The list goes out with writeTypedList, and each ProductGroupType writes its own fields.
 * It comes back through createTypedArrayList with ProductGroupType.CREATOR.
 */
package sa.elraro.makkahbuses.network.data.SmartCard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductGroupListResponse implements Parcelable {
    private ArrayList<ProductGroupType> productGroupTypeList;

    public ProductGroupListResponse(ArrayList<ProductGroupType> productGroupTypeList) {
        this.productGroupTypeList = productGroupTypeList;
    }

    protected ProductGroupListResponse(Parcel in) {
        // A null list is written as length -1 and is rebuilt as null, not as an empty list.
        productGroupTypeList = in.createTypedArrayList(ProductGroupType.CREATOR);
    }

    public void setProductGroupTypeList(ArrayList<ProductGroupType> productGroupTypeList) {
        this.productGroupTypeList = productGroupTypeList;
    }

    public ArrayList<ProductGroupType> getProductGroupTypeList() {
        return productGroupTypeList;
    }

    public static final Creator<ProductGroupListResponse> CREATOR = new Creator<ProductGroupListResponse>() {
        @Override
        public ProductGroupListResponse createFromParcel(Parcel in) {
            return new ProductGroupListResponse(in);
        }


        @Override
        public ProductGroupListResponse[] newArray(int size) {
            return new ProductGroupListResponse[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the only write, because the Parcel constructor reads exactly one typed list.
        dest.writeTypedList(productGroupTypeList);
    }
}
