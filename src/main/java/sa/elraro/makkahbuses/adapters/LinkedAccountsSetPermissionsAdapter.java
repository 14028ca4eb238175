/*
 * Lists the permissions that can be granted to a linked account and lets the user pick a level by
 * tapping a row. Permissions are treated as a ladder: tapping the row at position p selects level
 * p + 1, which marks that row and all rows above it. When editing, each row is drawn against both
 * the new level and the level granted before, to show kept, added and removed permissions. Each
 * tap also posts the tapped permission's AFC uid on the default EventBus and redraws every row.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsSetPermissionListClickEvent;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserPermissionResponse;

public class LinkedAccountsSetPermissionsAdapter extends RecyclerView.Adapter<LinkedAccountsSetPermissionsAdapter.LinkedAccountsSetPermissionsViewHolder> {

    private Context context;
    private ArrayList<LinkedAccountUserPermissionResponse> availablePermissionsList;
    /**
     * The number of rows, counted from the top, that are selected. -1 means none, because even the
     * first row's position + 1 is 1.
     */
    private int selectedPermissionLevel;
    /**
     * The level granted before editing. It is compared against each row's position + 1 only when
     * isEditingPermissions is true.
     */
    private int editingPermissionLevel;
    private boolean isEditingPermissions;

    public LinkedAccountsSetPermissionsAdapter(Context context, ArrayList<LinkedAccountUserPermissionResponse> availablePermissionsList,
                                               boolean isEditingPermissions, int editingPermissionLevel) {
        this.context = context;
        this.availablePermissionsList = availablePermissionsList;
        this.isEditingPermissions = isEditingPermissions;
        this.editingPermissionLevel = editingPermissionLevel;
        // When editing, the adapter starts with the existing level selected; a new grant starts
        // with nothing selected.
        if (isEditingPermissions) {
            selectedPermissionLevel = editingPermissionLevel;
        } else {
            selectedPermissionLevel = -1;
        }
    }

    @NonNull
    @Override
    public LinkedAccountsSetPermissionsAdapter.LinkedAccountsSetPermissionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_linked_account_set_permission, parent, false);
        return new LinkedAccountsSetPermissionsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkedAccountsSetPermissionsAdapter.LinkedAccountsSetPermissionsViewHolder holder, final int position) {
        final LinkedAccountUserPermissionResponse permission = availablePermissionsList.get(position);
        holder.permissionName.setText(permission.getName());

        if (isEditingPermissions) {
            // Each row's rank is position + 1. For example, with an earlier level of 2 and a
            // selected level of 3, rows 0 and 1 are green, row 2 is orange and row 3 has no icon.
            // With a selected level of 1 instead, row 0 stays green and row 1 shows the removed
            // icon on white.
            if ((position + 1) <= selectedPermissionLevel) {
                if ((position + 1) <= editingPermissionLevel) {
                    // This permission was already granted and is still selected.
                    holder.permissionIcon.setVisibility(View.VISIBLE);
                    holder.permissionIcon.setImageResource(R.drawable.ic_checkmark_green);
                    holder.permissionContainer.setBackgroundColor(context.getResources().getColor(R.color.linkedAccountGreen));
                } else {
                    // This permission is newly selected and was not granted before.
                    holder.permissionIcon.setVisibility(View.VISIBLE);
                    holder.permissionIcon.setImageResource(R.drawable.ic_checkmark_orange);
                    holder.permissionContainer.setBackgroundColor(context.getResources().getColor(R.color.tickets_validated_background));
                }
            } else {
                // This permission was granted before and is now deselected.
                if ((position + 1) <= editingPermissionLevel) {
                    holder.permissionIcon.setVisibility(View.VISIBLE);
                    holder.permissionIcon.setImageResource(R.drawable.ic_link_acc_removed);
                } else {
                    // This permission was not granted before and is still not selected.
                    holder.permissionIcon.setVisibility(View.INVISIBLE);
                }
                holder.permissionContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            }
        } else {
            // When not editing there are only two states: selected rows get the validated
            // background and visible icon, the rest are white with the icon hidden.
            if ((position + 1) <= selectedPermissionLevel) {
                holder.permissionIcon.setVisibility(View.VISIBLE);
                holder.permissionContainer.setBackgroundColor(context.getResources().getColor(R.color.tickets_validated_background));
            } else {
                holder.permissionIcon.setVisibility(View.INVISIBLE);
                holder.permissionContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            }
        }

        holder.permissionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time becomes the new level. notifyDataSetChanged
                // rebinds every row, because a tap can change rows above and below the one tapped.
                selectedPermissionLevel = (position + 1);
                EventBus.getDefault().post(new LinkedAccountsSetPermissionListClickEvent(permission.getAfcUid()));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return availablePermissionsList.size();
    }

    /**
     * Holds the name, icon and tappable container of one permission row.
     */
    public class LinkedAccountsSetPermissionsViewHolder extends RecyclerView.ViewHolder {
        TextView permissionName;
        ImageView permissionIcon;
        LinearLayout permissionContainer;

        public LinkedAccountsSetPermissionsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.permissionContainer = itemView.findViewById(R.id.list_item_linked_account_set_permission_container);
            this.permissionIcon = itemView.findViewById(R.id.list_item_linked_account_set_permission_icon);
            this.permissionName = itemView.findViewById(R.id.list_item_linked_account_set_permission_name);
        }
    }
}
