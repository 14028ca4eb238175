/*
 * Feeds linked accounts to a spinner, using one layout for the closed spinner and another for the
 * drop-down rows. Both show the account picture and the user name joined to the account type
 * through Html.fromHtml. The closed view reuses convertView when one is given; drop-down rows are
 * inflated new on every call. getItem returns the typed account from the list given at
 * construction.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.utility.Tools;

public class LinkedAccountsSpinnerAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * The same list that is passed to the ArrayAdapter superclass, read directly here for typed
     * access.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountList;

    public LinkedAccountsSpinnerAdapter(@NonNull Context context, int resource, @NonNull ArrayList<LinkedAccountSpinnerData> dateList) {
        super(context, resource, dateList);
        this.mContext = context;
        this.mLinkedAccountList = dateList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LinkedAccountSpinnerData linkedAccount = mLinkedAccountList.get(position);

        // Inflate spinner layout, if it's null
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_linked_account_spinner_title, parent, false);
        }

        TextView accountInfo = convertView.findViewById(R.id.list_item_linked_account_spinner_title_account_info);
        CircleImageView profileImage = convertView.findViewById(R.id.list_item_linked_account_spinner_title_profile_image);

        // Without an image the reused view shows the default user icon, as a new one does.
        if (linkedAccount.getUserImage() != null) {
            profileImage.setImageBitmap(Tools.decompressImage(linkedAccount.getUserImage()));
        } else {
            profileImage.setImageResource(R.drawable.rtl_user_icon);
        }

        // The text goes through Html.fromHtml so the entity between name and type is rendered as a
        // character rather than shown as typed.
        accountInfo.setText((Html.fromHtml(linkedAccount.getUserName() + " &#183 " + linkedAccount.getAccountType())));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LinkedAccountSpinnerData linkedAccount = mLinkedAccountList.get(position);

        // A new view is inflated on every call, so no earlier row's state carries over. That is
        // why an account without an image needs no default icon here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_linked_account_spinner, parent, false);

        CircleImageView profileImage = view.findViewById(R.id.list_item_linked_account_spinner_profile_image);
        TextView accountInfo = view.findViewById(R.id.list_item_linked_account_spinner_account_info);
        View divider = view.findViewById(R.id.list_item_linked_account_spinner_divider);

        if (linkedAccount.getUserImage() != null) {
            profileImage.setImageBitmap(Tools.decompressImage(linkedAccount.getUserImage()));
        }

        accountInfo.setText((Html.fromHtml(linkedAccount.getUserName() + " &#183 " + linkedAccount.getAccountType())));

        // The last row has no divider under it; with three accounts, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == mLinkedAccountList.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns the typed element from the adapter's own list, so callers need no cast.
     */
    @Nullable
    @Override
    public LinkedAccountSpinnerData getItem(int position) {
        return mLinkedAccountList.get(position);
    }
}
