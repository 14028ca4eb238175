/*
 * Binds a list of blocked devices to RecyclerView rows, each showing the name, model and operating
 * system, first and last access times, and block time. The adapter keeps a reference to the
 * caller's list and reads it on every bind, so the caller must notify the adapter after changing
 * that list. For a linked account the unblock button is hidden. Otherwise a click on it posts an
 * unblock event on the default EventBus, carrying the device id and name, and a subscriber handles
 * the request.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.UserDeviceListItemBtnClickedEvent;
import sa.elraro.makkahbuses.network.data.UserDevice;
import sa.elraro.makkahbuses.utility.date.DateHelper;

public class UserBlockedDevicesAdapter extends RecyclerView.Adapter<UserBlockedDevicesAdapter.UserBlockedDevicesViewHolder> {

    private Context context;
    private ArrayList<UserDevice> blockedDeviceList;
    /**
     * When true, rows are read-only: onBindViewHolder hides the unblock button container and sets
     * no listener.
     */
    private boolean isLinkedAccountSelected;
    private DateHelper dateHelper;

    public UserBlockedDevicesAdapter(Context context, ArrayList<UserDevice> deviceList, boolean isLinkedAccountSelected){
        this.context = context;
        this.blockedDeviceList = deviceList;
        this.isLinkedAccountSelected = isLinkedAccountSelected;
        // One DateHelper, built from the constructor's context, formats every timestamp shown in
        // the rows.
        dateHelper = new DateHelper(context);
    }

    @NonNull
    @Override
    public UserBlockedDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params are resolved against it.
        View itemView = layoutInflater.inflate(R.layout.list_item_blocked_device, viewGroup, false);
        return new UserBlockedDevicesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserBlockedDevicesViewHolder viewHolder, int i) {
        final UserDevice blockedDevice = blockedDeviceList.get(i);
        viewHolder.deviceName.setText(blockedDevice.getName());
        // The two fields are joined with " / ", so model X1 and OS 11 give "X1 / 11"; a null field
        // appears as the text "null" through string concatenation.
        String modelAndOS = blockedDevice.getDeviceModel() + " / " + blockedDevice.getOperatingSystem();
        viewHolder.deviceModelAndOS.setText(modelAndOS);
        // First and last access are optional: when null or empty, the text is cleared. A
        // non-empty value must parse as a long, or Long.parseLong throws NumberFormatException.
        if(blockedDevice.getFirstTimeAccess() != null && !blockedDevice.getFirstTimeAccess().equalsIgnoreCase("")){
            viewHolder.deviceFirstConnected.setText(dateHelper.getDate(Long.parseLong(blockedDevice.getFirstTimeAccess()), "dd/MM/yyyy  HH:mm:ss"));
        }else{
            viewHolder.deviceFirstConnected.setText("");
        }
        if(blockedDevice.getLastTimeAccess() != null && !blockedDevice.getLastTimeAccess().equalsIgnoreCase("")){
            viewHolder.deviceLastCommunication.setText(dateHelper.getDate(Long.parseLong(blockedDevice.getLastTimeAccess()), "dd/MM/yyyy  HH:mm:ss"));
        }else{
            viewHolder.deviceLastCommunication.setText("");
        }
        // The block time has no empty check, so getBlockedAt must be a string that Long.parseLong
        // accepts, or binding the row throws NumberFormatException.
        viewHolder.deviceBlockDate.setText(dateHelper.getDate(Long.parseLong(blockedDevice.getBlockedAt()), "dd/MM/yyyy  HH:mm:ss"));

        // Visibility is set in both branches because holders are recycled, and a row could
        // otherwise keep the visibility left by the item it showed before.
        if(isLinkedAccountSelected){
            viewHolder.unblockDeviceBtnContainer.setVisibility(View.GONE);
        }else{
            viewHolder.unblockDeviceBtnContainer.setVisibility(View.VISIBLE);
            // A new listener is set on each bind and captures this row's final blockedDevice, so a
            // recycled holder posts the id and name of the item it now shows.
            viewHolder.unblockDeviceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UserDeviceListItemBtnClickedEvent("unblock", blockedDevice.getId(), blockedDevice.getName()));
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return blockedDeviceList.size();
    }


    /**
     * Looks up the row's views once, when the row is inflated, so binding does not repeat the
     * findViewById calls.
     */
    public class UserBlockedDevicesViewHolder extends RecyclerView.ViewHolder{

        TextView deviceName;
        TextView deviceModelAndOS;
        TextView deviceFirstConnected;
        TextView deviceLastCommunication;
        TextView deviceBlockDate;
        CardView unblockDeviceBtnContainer;
        TextView unblockDeviceBtn;

        public UserBlockedDevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.user_blocked_device_name);
            deviceModelAndOS = itemView.findViewById(R.id.user_blocked_device_model_and_os);
            deviceFirstConnected = itemView.findViewById(R.id.user_blocked_device_first_connected);
            deviceLastCommunication = itemView.findViewById(R.id.user_blocked_device_last_communication);
            deviceBlockDate = itemView.findViewById(R.id.user_blocked_device_date);
            unblockDeviceBtnContainer = itemView.findViewById(R.id.user_device_unblock_btn_container);
            unblockDeviceBtn = itemView.findViewById(R.id.user_device_unblock_btn);

        }
    }
}
