/*
 * Feeds a spinner of purchase-type filter codes, turning each code string into a localized label
 * and an icon. getView draws the closed spinner with a gray-tinted icon and reuses convertView,
 * while getDropDownView inflates a new row for each open-list entry, tints its icon with the
 * primary color and hides the divider under the last entry. Both run the same two switch lookups,
 * so a code outside the four constants gets a generic payments icon and the all-purchase-types
 * label.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;

public class PurchaseHistoryPurchaseTypeAdapter extends ArrayAdapter<String> {

    /**
     * Codes matched by the switches below; list entries must equal them exactly, since a String
     * switch compares case-sensitively with equals, and the list must hold no null entries because
     * a switch on a null String throws NullPointerException.
     */
    static final String rides = "RIDES";
    static final String periodPass = "PERIOD_PASS";
    static final String ticket = "TICKET";
    static final String storedValue = "STORED_VALUE";

    /**
     * Positions passed to getView, getDropDownView and getItem index straight into this list.
     */
    private final ArrayList<String> productGroupTypes;
    private final Context mContext;

    public PurchaseHistoryPurchaseTypeAdapter(@NonNull Context context, int resource, ArrayList<String> productGroupTypes) {
        super(context, resource, productGroupTypes);
        this.mContext = context;
        this.productGroupTypes = productGroupTypes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the title layout only when the spinner has no recycled view to pass in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fare_media_type_spinner_title, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.list_item_fare_media_type_spinner_title);
        ImageView ivIcon = convertView.findViewById(R.id.list_item_fare_media_type_spinner_icon);

        tvTitle.setText(getProductGroupTypeNameForProductGroupType(productGroupTypes.get(position)));
        int drawableId = getDrawableIdForProductGroupType(productGroupTypes.get(position));
        ivIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null));

        ivIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Inflated on every call and convertView is ignored, so each drop-down row gets the layout
        // that has a divider.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_fare_media_type_spinner, parent, false);

        TextView tvTitle = v.findViewById(R.id.list_item_fare_media_type_spinner_title);
        View divider = v.findViewById(R.id.list_item_fare_media_type_spinner_divider);
        ImageView ivIcon = v.findViewById(R.id.list_item_fare_media_type_spinner_icon);

        tvTitle.setText(getProductGroupTypeNameForProductGroupType(productGroupTypes.get(position)));
        int drawableId = getDrawableIdForProductGroupType(productGroupTypes.get(position));
        ivIcon.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null));

        ivIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        // The divider separates rows only; with four types, positions 0 to 2 keep it and position
        // 3 hides it.
        if (position == (productGroupTypes.size() - 1)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        // Returns the raw code string rather than the localized label shown in the row.
        return productGroupTypes.get(position);
    }

    private static int getDrawableIdForProductGroupType(String productGroupType) {
        switch (productGroupType) {
            case rides:
                return R.drawable.icon_tickets;
            case periodPass:
                return R.drawable.rtl_purchase_history_period_pass;
            case storedValue:
                return R.drawable.rtl_top_up;
            case ticket:
                return R.drawable.rtl_ticket_type_general_filled;
            default:
                return R.drawable.rtl_menu_payments_icon;
        }
    }

    /**
     * Ticket uses a payment-type string resource, while the other three use resources named after
     * their codes.
     */
    private String getProductGroupTypeNameForProductGroupType(String productGroupType) {
        switch (productGroupType) {
            case rides:
                return mContext.getString(R.string.RIDES);
            case periodPass:
                return mContext.getString(R.string.PERIOD_PASS);
            case storedValue:
                return mContext.getString(R.string.STORED_VALUE);
            case ticket:
                return mContext.getString(R.string.payment_type_ticket);
            default:
                return mContext.getString(R.string.allPurchaseTypes);
        }
    }
}
