/*
 * One adapter class serves three lists of top-up choices, product group types, route types and
 * product items, and adapterType, fixed at construction, selects which list getItemCount and
 * binding read. The update methods replace the selected list's contents and refresh every row. A
 * tap posts ProductGroupTypeSelectedEvent, RouteSelectedEvent or ProductSelectedEvent on the
 * default EventBus, while disabled entries get no listener and a disabled background. When the
 * list holds exactly one entry, binding clicks it, so a lone enabled choice is selected without a
 * tap.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductGroupTypeSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.ProductSelectedEvent;
import sa.elraro.makkahbuses.eventbus.smartCard.RouteSelectedEvent;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupItem;
import sa.elraro.makkahbuses.network.data.SmartCard.ProductGroupType;
import sa.elraro.makkahbuses.network.data.SmartCard.RouteTypeList;
import sa.elraro.makkahbuses.utility.constants.SmartCardsConstants;
import sa.elraro.makkahbuses.utility.eWallet.EWalletCart;
import sa.elraro.makkahbuses.utility.smartCars.SmartCardsCart;
import sa.elraro.makkahbuses.views.viewHolders.TopUpProductItemViewHolder;

public class TopUpAdapter extends RecyclerView.Adapter<TopUpProductItemViewHolder> {

    /**
     * Values for adapterType; any other value counts the product-item list but binds no data into
     * the row.
     */
    public static final int ADAPTER_PRODUCT_GROUP_TYPE = 0;
    public static final int ADAPTER_ROUT_TYPE = 1;
    public static final int ADAPTER_PRODUCT_ITEM_TYPE = 2;
    /**
     * Resource type name passed to getIdentifier to look up string resources by name.
     */
    public static final String STRING = "string";

    private final Context context;
    private final int adapterType;
    /**
     * The three lists are created empty and owned by the adapter; the update methods copy elements
     * in, so later changes to a caller's list do not reach the adapter.
     */
    private final ArrayList<ProductGroupType> productGroupTypes;
    private final ArrayList<RouteTypeList> routeTypes;
    private final ArrayList<ProductGroupItem> productGroupItems;
    private boolean shouldAllowOnlyStoredValue;

    private boolean isSmartCard;

    public TopUpAdapter(Context context, int adapterType, boolean isSmartCard) {
        this.context = context;
        this.adapterType = adapterType;
        this.isSmartCard = isSmartCard;
        this.productGroupTypes = new ArrayList<>();
        this.routeTypes = new ArrayList<>();
        this.productGroupItems = new ArrayList<>();
    }

    @Override
    public TopUpProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_up_product, parent, false);

        // The holder receives the adapter's context rather than the parent's.
        return new TopUpProductItemViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(TopUpProductItemViewHolder holder, int position) {

        if(this.adapterType == ADAPTER_PRODUCT_GROUP_TYPE) {

            ProductGroupType productGroupType = this.productGroupTypes.get(position);

            // The group type name is used as a string resource name and resolved by getIdentifier
            // in the app package at bind time.
            holder.productTitle.setText(context.getResources().getIdentifier(productGroupType.getProductGroupTypeName(), STRING, context.getPackageName()));
            holder.productPrice.setVisibility(View.GONE);

            // The listener is cleared explicitly for disabled entries because a recycled holder
            // could otherwise keep an earlier entry's listener.
            if(holder.shouldEnable(productGroupType)) {
                holder.productContainer.setOnClickListener(view -> EventBus.getDefault().post(new ProductGroupTypeSelectedEvent(productGroupType)));
                holder.productContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_buy_ticket_details_container));
            } else {
                holder.productContainer.setOnClickListener(null);
                holder.productContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_disabled_product));
            }
        }

        if(this.adapterType == ADAPTER_ROUT_TYPE) {

            RouteTypeList routeTypeItem =  this.routeTypes.get(position);

            holder.productTitle.setText(routeTypeItem.getName());
            holder.productPrice.setVisibility(View.GONE);
            holder.productContainer.setOnClickListener(view -> EventBus.getDefault().post(new RouteSelectedEvent(routeTypeItem)));
        }

        if(this.adapterType == ADAPTER_PRODUCT_ITEM_TYPE) {

            ProductGroupItem productGroupItem = this.productGroupItems.get(position);

            holder.productTitle.setText(productGroupItem.getName());
            // The price text is the item's price followed by the currency constant.
            holder.productPrice.setText(productGroupItem.getPrice() + SmartCardsConstants.CURRENCY_SAR);

            // The price is hidden when the selected product group of the matching cart, smart card
            // or e-wallet, is stored value; that cart's selectedProductGroup must be set before
            // item rows bind.
            if(isSmartCard) {
                if (SmartCardsCart.getInstance().selectedProductGroup.isStoredValue()) {
                    holder.productPrice.setVisibility(View.GONE);
                } else {
                    holder.productPrice.setVisibility(View.VISIBLE);
                }
            } else {
                if (EWalletCart.getInstance().selectedProductGroup.isStoredValue()) {
                    holder.productPrice.setVisibility(View.GONE);
                } else {
                    holder.productPrice.setVisibility(View.VISIBLE);
                }
            }

            if(productGroupItem.isCanBePurchased()) {
                holder.productContainer.setOnClickListener(view -> EventBus.getDefault().post(new ProductSelectedEvent(productGroupItem)));
                holder.productContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_buy_ticket_details_container));
            } else {
                holder.productContainer.setOnClickListener(null);
                holder.productContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.background_disabled_product));
            }
        }

        // performClick only posts an event if a listener was set above, so a single disabled entry
        // is not auto-selected; a single purchasable product item posts ProductSelectedEvent
        // during binding.
        if(position == 0 && getItemCount() == 1) {
            holder.productContainer.performClick();
        }
    }

    @Override
    public int getItemCount() {
            if(this.adapterType == ADAPTER_PRODUCT_GROUP_TYPE) {
            return this.productGroupTypes.size();
        }

        if(this.adapterType == ADAPTER_ROUT_TYPE) {
            return this.routeTypes.size();
        }

        return this.productGroupItems.size();
    }

    /**
     * A null argument leaves the list empty; the other two update methods follow the same pattern.
     */
    public void updateProductGroupWith(ArrayList<ProductGroupType> newProductGroups) {
        this.productGroupTypes.clear();

        if(newProductGroups != null) {
            this.productGroupTypes.addAll(newProductGroups);
        }

        notifyDataSetChanged();
    }

    public void updateRoutesWith(ArrayList<RouteTypeList> newRoutes) {
        this.routeTypes.clear();

        if(newRoutes != null) {
            this.routeTypes.addAll(newRoutes);
        }

        notifyDataSetChanged();
    }

    public void updateProductItemsWith(ArrayList<ProductGroupItem> productGroupItems) {
        this.productGroupItems.clear();

        if(productGroupItems != null) {
            this.productGroupItems.addAll(productGroupItems);
        }

        notifyDataSetChanged();
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void shouldAllowOnlyStoredValue(boolean shouldAllowOnlyStoredValue) {
        this.shouldAllowOnlyStoredValue = shouldAllowOnlyStoredValue;

        notifyDataSetChanged();
    }

}
