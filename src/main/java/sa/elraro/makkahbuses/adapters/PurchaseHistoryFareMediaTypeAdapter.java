/*
 * Spinner adapter for filtering purchase history by fare media type, where each item is a plain
 * type string. The closed view and the dropdown rows use the same title and icon rules. An item
 * matching the allFareMedia string, ignoring case, gets the all-media icon. Exactly "ACCOUNT" gets
 * the wallet icon, and anything else gets the smart card icon. Only the closed view reuses
 * convertView, and the two differ in icon tint and in the dropdown's dividers.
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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.utility.UserData;

public class PurchaseHistoryFareMediaTypeAdapter extends ArrayAdapter<String> {

    // region - Variables -

    private final Context mContext;
    private final ArrayList<String> fareMediaTypes;

    // endregion

    // region - Constructor -

    public PurchaseHistoryFareMediaTypeAdapter(Context context, int resource, ArrayList<String> fareMediaTypes) {
        super(context, resource, fareMediaTypes);
        this.mContext = context;
        this.fareMediaTypes = fareMediaTypes;
    }

    // endregion

    // region - Methods -

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled view when the spinner offers one; otherwise it inflates the
        // closed-state layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fare_media_type_spinner_title, parent, false);
        }

        TextView titleTV = convertView.findViewById(R.id.list_item_fare_media_type_spinner_title);
        ImageView iconIV = convertView.findViewById(R.id.list_item_fare_media_type_spinner_icon);

        titleTV.setText(getFareMediaTypeName(fareMediaTypes.get(position)));
        // The icon test needs "ACCOUNT" exactly, while the title test accepts any string
        // containing it after upper-casing. For example, "account_2" gets the "Account …" title
        // but the smart card icon.
        int drawableId = fareMediaTypes.get(position).equalsIgnoreCase(mContext.getString(R.string.allFareMedia)) ? R.drawable.rtl_purchase_history_all_fare_media :
                fareMediaTypes.get(position).equals("ACCOUNT") ? R.drawable.icon_wallet : R.drawable.rtl_purchase_history_smart_card;
        iconIV.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), drawableId, null));
        // The closed view tints its icon gray, while dropdown rows use colorPrimary.
        iconIV.setColorFilter(ContextCompat.getColor(mContext, R.color.gray), PorterDuff.Mode.SRC_IN);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row and ignores convertView, so nothing carries over from a
        // previous row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fare_media_type_spinner, parent, false);

        TextView titleTV = convertView.findViewById(R.id.list_item_fare_media_type_spinner_title);
        View dividerView = convertView.findViewById(R.id.list_item_fare_media_type_spinner_divider);
        ImageView iconIV = convertView.findViewById(R.id.list_item_fare_media_type_spinner_icon);

        titleTV.setText(getFareMediaTypeName(fareMediaTypes.get(position)));
        int drawableID = fareMediaTypes.get(position).equalsIgnoreCase(mContext.getString(R.string.allFareMedia)) ? R.drawable.rtl_purchase_history_all_fare_media :
                fareMediaTypes.get(position).equals("ACCOUNT") ? R.drawable.icon_wallet : R.drawable.rtl_purchase_history_smart_card;
        iconIV.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), drawableID, null));
        iconIV.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // The last row hides its divider, and every other row shows one.
        if (position == fareMediaTypes.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Reads from the same list passed to the superclass, so each item is the raw type string, not
     * the display title.
     */
    @Override
    public String getItem(int position) {
        return fareMediaTypes.get(position);
    }

    private String getFareMediaTypeName(String fareMediaType) {
        // The allFareMedia string returns the resource text itself. Any type containing "ACCOUNT",
        // in any case, becomes "Account " followed by the logged-in user's full name from
        // UserData, and other types show as given.
        if (fareMediaType.equalsIgnoreCase(mContext.getString(R.string.allFareMedia))) {
            return mContext.getString(R.string.allFareMedia);
        } else {
            return fareMediaType.toUpperCase().contains("ACCOUNT")
                    ? "Account " + UserData.getInstance(mContext).getUserData().getFullName()
                    : fareMediaType;
        }
    }

    // endregion
}
