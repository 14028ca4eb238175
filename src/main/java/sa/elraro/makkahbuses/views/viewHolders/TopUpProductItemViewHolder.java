/*
 * Holds the title, price and container views of one top-up product group, and decides from the
 * group's items whether the group can be offered for purchase.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;

public class TopUpProductItemViewHolder extends RecyclerView.ViewHolder {

    public TextView productTitle;
    public TextView productPrice;
    public ConstraintLayout productContainer;

    private Context context;

    public TopUpProductItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        productTitle =
                itemView.findViewById(R.id.productTitle);
        productPrice = itemView.findViewById(R.id.productPrice);

        productContainer = itemView.findViewById(R.id.productContainer);
    }

    /*If a single option is available the pass item should be colored.
     * If all options are not available the pass item should be grayed out*/

    public boolean shouldEnable(ProductGroupType productGroupType) {
        // Returns at the first purchasable item, so items [not purchasable, purchasable, not
        // purchasable] give true. An empty item list gives false.
        for(ProductGroupItem productGroupItem: productGroupType.getProductGroupTypeList()) {
            if(productGroupItem.isCanBePurchased()) {
                return true;
            }
        }
        return false;
    }

}
