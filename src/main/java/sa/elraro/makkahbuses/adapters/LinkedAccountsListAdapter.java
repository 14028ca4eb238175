/*
 * Lists linked accounts with name, type, short id and picture in each row. Each row has an
 * expandable panel whose rows show as many permission entries as the account's permission level,
 * from one to four. Adapters built with isGrantedAccessList true also show edit and remove
 * buttons. Those buttons post a LinkedAccountsManageAccessBtnClickEvent with an action string and
 * the account on the default EventBus, so the work is done by a subscriber. Every bind sets each
 * view's state, because holders are recycled between accounts.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsManageAccessBtnClickEvent;
import sa.elraro.makkahbuses.utility.Tools;

public class LinkedAccountsListAdapter extends RecyclerView.Adapter<LinkedAccountsListAdapter.LinkedAccountsListViewHolder> {

    private Context mContext;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountList;
    /**
     * Fixed at construction: true shows the edit and remove access buttons on every row, false
     * hides them on every row.
     */
    private boolean mIsGrantedAccessList;

    public LinkedAccountsListAdapter(Context context, boolean isGrantedAccessList, ArrayList<LinkedAccountSpinnerData> linkedAccountList) {
        mContext = context;
        mIsGrantedAccessList = isGrantedAccessList;
        // The caller's list is kept as given, and the row count is read from it.
        mLinkedAccountList = linkedAccountList;
    }

    @NonNull
    @Override
    public LinkedAccountsListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_linked_account_permissions, viewGroup, false);
        return new LinkedAccountsListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final LinkedAccountsListViewHolder holder, int position) {

        // The account is final so the button listeners created below post the account that was
        // bound to this row.
        final LinkedAccountSpinnerData linkedAccount = mLinkedAccountList.get(position);

        holder.accountName.setText(linkedAccount.getUserName());
        holder.accountType.setText(linkedAccount.getAccountType());
        holder.accountShortId.setText(linkedAccount.getAfcShortId());
        // With no image the default user icon is shown, so a recycled row shows no earlier
        // account's bitmap.
        if (linkedAccount.getUserImage() != null) {
            holder.accountPicture.setImageBitmap(Tools.decompressImage(linkedAccount.getUserImage()));
        } else {
            holder.accountPicture.setImageResource(R.drawable.rtl_user_icon);
        }

        // The permission level sets how many permission entries show, counted from the first:
        // level 3 shows entries 1 to 3 and hides entry 4. Any level other than 1 to 4, such as 0
        // or 5, hides all four. Every branch sets all four containers so that a recycled row keeps
        // none from the previous account.
        int permissionLevel = linkedAccount.getPermissionLevel();
        if (permissionLevel == 1) {
            holder.accountPermission1Container.setVisibility(View.VISIBLE);
            holder.accountPermission2Container.setVisibility(View.GONE);
            holder.accountPermission3Container.setVisibility(View.GONE);
            holder.accountPermission4Container.setVisibility(View.GONE);
        } else if (permissionLevel == 2) {
            holder.accountPermission1Container.setVisibility(View.VISIBLE);
            holder.accountPermission2Container.setVisibility(View.VISIBLE);
            holder.accountPermission3Container.setVisibility(View.GONE);
            holder.accountPermission4Container.setVisibility(View.GONE);
        } else if (permissionLevel == 3) {
            holder.accountPermission1Container.setVisibility(View.VISIBLE);
            holder.accountPermission2Container.setVisibility(View.VISIBLE);
            holder.accountPermission3Container.setVisibility(View.VISIBLE);
            holder.accountPermission4Container.setVisibility(View.GONE);
        } else if (permissionLevel == 4) {
            holder.accountPermission1Container.setVisibility(View.VISIBLE);
            holder.accountPermission2Container.setVisibility(View.VISIBLE);
            holder.accountPermission3Container.setVisibility(View.VISIBLE);
            holder.accountPermission4Container.setVisibility(View.VISIBLE);
        } else {
            holder.accountPermission1Container.setVisibility(View.GONE);
            holder.accountPermission2Container.setVisibility(View.GONE);
            holder.accountPermission3Container.setVisibility(View.GONE);
            holder.accountPermission4Container.setVisibility(View.GONE);
        }

        // The transition is started on the whole row container, not on the panel, so the row's
        // height change animates too. The arrow icon is swapped in the same branch to keep it in
        // step with the panel's state. A recycled row starts closed, as a new one does.
        holder.permissionExpandContainer.setVisibility(View.GONE);
        holder.expandIcon.setImageResource(R.drawable.rtl_down_arrow_icon);
        holder.expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is based on the panel's visibility at click time, so the first tap
                // after a bind always opens it.
                if (holder.permissionExpandContainer.getVisibility() == View.GONE) {
                    TransitionManager.beginDelayedTransition(holder.listItemContainer, new AutoTransition());
                    holder.permissionExpandContainer.setVisibility(View.VISIBLE);
                    holder.expandIcon.setImageResource(R.drawable.rtl_up_arrow_icon);
                } else {
                    TransitionManager.beginDelayedTransition(holder.listItemContainer, new AutoTransition());
                    holder.permissionExpandContainer.setVisibility(View.GONE);
                    holder.expandIcon.setImageResource(R.drawable.rtl_down_arrow_icon);
                }
            }
        });

        // Listeners are attached only in this branch. In the other branch the whole button
        // container is hidden, so listeners left on a recycled row cannot be tapped.
        if (mIsGrantedAccessList) {
            holder.accountAccessBtnsContainer.setVisibility(View.VISIBLE);
            holder.removeAccessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first argument names the action for the subscriber,
                    // "removeLinkedAccount" here and "editLinkedAccount" for the edit button.
                    EventBus.getDefault().post(new LinkedAccountsManageAccessBtnClickEvent("removeLinkedAccount", linkedAccount));
                }
            });

            holder.editAccessBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new LinkedAccountsManageAccessBtnClickEvent("editLinkedAccount", linkedAccount));
                }
            });
        } else {
            holder.accountAccessBtnsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mLinkedAccountList.size();
    }

    /**
     * Holds every view a row needs, looked up once per created row instead of on each bind.
     */
    public class LinkedAccountsListViewHolder extends RecyclerView.ViewHolder {
        CircleImageView accountPicture;
        TextView accountName;
        TextView accountType;
        TextView accountShortId;
        ImageView expandIcon;
        LinearLayout listItemContainer;
        LinearLayout expandBtn;
        LinearLayout permissionExpandContainer;
        LinearLayout accountAccessBtnsContainer;
        LinearLayout editAccessBtn;
        LinearLayout removeAccessBtn;
        LinearLayout accountPermission1Container;
        LinearLayout accountPermission2Container;
        LinearLayout accountPermission3Container;
        LinearLayout accountPermission4Container;

        public LinkedAccountsListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.listItemContainer = itemView.findViewById(R.id.list_item_linked_account_permission_container);
            this.expandBtn = itemView.findViewById(R.id.list_item_linked_account_expand_btn);
            this.permissionExpandContainer = itemView.findViewById(R.id.list_item_linked_account_permission_expand_container);
            this.accountPermission1Container = itemView.findViewById(R.id.linked_accounts_permission1_container);
            this.accountPermission2Container = itemView.findViewById(R.id.linked_accounts_permission2_container);
            this.accountPermission3Container = itemView.findViewById(R.id.linked_accounts_permission3_container);
            this.accountPermission4Container = itemView.findViewById(R.id.linked_accounts_permission4_container);
            this.accountAccessBtnsContainer = itemView.findViewById(R.id.linked_accounts_access_btns_container);
            this.accountPicture = itemView.findViewById(R.id.list_item_linked_account_profile_image);
            this.expandIcon = itemView.findViewById(R.id.list_item_linked_account_permission_icon);
            this.accountName = itemView.findViewById(R.id.linked_account_name_tv);
            this.accountType = itemView.findViewById(R.id.linked_account_type_tv);
            this.accountShortId = itemView.findViewById(R.id.linked_account_id);
            this.editAccessBtn = itemView.findViewById(R.id.linked_accounts_edit_access_btn);
            this.removeAccessBtn = itemView.findViewById(R.id.linked_accounts_remove_access_btn);
        }
    }
}
