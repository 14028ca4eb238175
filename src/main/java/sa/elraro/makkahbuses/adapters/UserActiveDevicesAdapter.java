/*
 * Lists the devices signed in to an account with their name, model and OS, and first and last
 * access times. Block and remove taps are turned into EventBus events carrying an action string
 * with the device's id and name. The device in use shows an in-use label and no actions. When a
 * linked account is selected no device shows actions, and web devices can be removed but not
 * blocked. The device list and linked-account flag are fixed at construction.
 */
package sa.elraro.makkahbuses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class UserActiveDevicesAdapter extends RecyclerView.Adapter<UserActiveDevicesAdapter.UserActiveDevicesViewHolder>
{
    private Context context;
    /**
     * Kept as given; each getItemCount call reads its current size.
     */
    private ArrayList<UserDevice> deviceList;
    /**
     * Built once per adapter from the context and reused to format both access times in every row.
     */
    private DateHelper dateHelper;
    /**
     * When true, every non-current device hides the block and remove buttons.
     */
    private boolean isLinkedAccountSelected;

    public UserActiveDevicesAdapter(Context context, ArrayList<UserDevice> deviceList, boolean isLinkedAccountSelected)
    {
        this.context = context;
        this.deviceList = deviceList;
        this.isLinkedAccountSelected = isLinkedAccountSelected;

        dateHelper = new DateHelper(context);
    }

    @NonNull
    @Override
    public UserActiveDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_active_device, viewGroup, false);
        return new UserActiveDevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserActiveDevicesViewHolder userActiveDevicesViewHolder, int i)
    {
        UserDevice userDevice = deviceList.get(i);
        userActiveDevicesViewHolder.deviceName.setText(userDevice.getName());

        // String concatenation prints a missing model or OS as "null", for example "null /
        // Android".
        String deviceInfo = userDevice.getDeviceModel() + " / " + userDevice.getOperatingSystem();
        userActiveDevicesViewHolder.deviceModelAndOS.setText(deviceInfo);

        // Access times arrive as numeric strings. A null or empty value clears the field,
        // and a non-numeric one makes Long.parseLong throw NumberFormatException.
        if(userDevice.getFirstTimeAccess() != null && !userDevice.getFirstTimeAccess().equalsIgnoreCase(""))
        {
            // The parsed number and a pattern with two spaces between date and time are handed to
            // DateHelper.getDate.
            String formattedFirstTimeAccessDate = dateHelper.getDate(Long.parseLong(userDevice.getFirstTimeAccess()), "dd/MM/yyyy  HH:mm:ss");
            userActiveDevicesViewHolder.deviceFirstConnected.setText(formattedFirstTimeAccessDate);
        }
        else
            userActiveDevicesViewHolder.deviceFirstConnected.setText("");

        if(userDevice.getLastTimeAccess() != null && !userDevice.getLastTimeAccess().equalsIgnoreCase(""))
        {
            String formattedLastTimeAccessDate = dateHelper.getDate(Long.parseLong(userDevice.getLastTimeAccess()),"dd/MM/yyyy  HH:mm:ss");
            userActiveDevicesViewHolder.deviceLastCommunication.setText(formattedLastTimeAccessDate);
        }
        else
            userActiveDevicesViewHolder.deviceLastCommunication.setText("");

        // The device in use shows its label and never offers block or remove.
        if(userDevice.isCurrentDevice())
        {
            userActiveDevicesViewHolder.deviceInUsageLabel.setVisibility(View.VISIBLE);
            userActiveDevicesViewHolder.deviceBlockAndRemoveBtnContainer.setVisibility(View.GONE);
        }
        else
        {
            if (isLinkedAccountSelected)
            {
                // Both are set on every bind because holders are reused across rows.
                userActiveDevicesViewHolder.deviceInUsageLabel.setVisibility(View.GONE);
                userActiveDevicesViewHolder.deviceBlockAndRemoveBtnContainer.setVisibility(View.GONE);
            }
            else
            {
                userActiveDevicesViewHolder.deviceInUsageLabel.setVisibility(View.GONE);
                userActiveDevicesViewHolder.deviceBlockAndRemoveBtnContainer.setVisibility(View.VISIBLE);


                // Web devices hide the block button but still get a remove listener below.
                if(userDevice.getDeviceType().equalsIgnoreCase("WEB"))
                    userActiveDevicesViewHolder.blockDeviceBtnContainer.setVisibility(View.GONE);
                else
                {
                    userActiveDevicesViewHolder.blockDeviceBtnContainer.setVisibility(View.VISIBLE);
                    userActiveDevicesViewHolder.blockDeviceBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The action string "block" tells the subscriber which operation to
                            // run. userDevice is captured as the effectively final local of this
                            // bind.
                            EventBus.getDefault().post(new UserDeviceListItemBtnClickedEvent("block", userDevice.getId(), userDevice.getName()));

                        }
                    });
                }

                // Attached to every non-current device when no linked account is selected, web
                // devices included, and posts the action string "remove".
                userActiveDevicesViewHolder.removeDeviceBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        EventBus.getDefault().post(new UserDeviceListItemBtnClickedEvent("remove", userDevice.getId(), userDevice.getName()));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return deviceList.size();
    }

    /**
     * Holds the row's views, including the block button's card container, which binding hides for
     * web devices.
     */
    public class UserActiveDevicesViewHolder extends RecyclerView.ViewHolder
    {
        TextView deviceName, deviceModelAndOS, deviceFirstConnected, deviceLastCommunication, deviceInUsageLabel;
        CardView blockDeviceBtnContainer;
        TextView blockDeviceBtn, removeDeviceBtn;
        LinearLayout deviceBlockAndRemoveBtnContainer;

        public UserActiveDevicesViewHolder(@NonNull View itemView)
        {
            super(itemView);

            deviceName = itemView.findViewById(R.id.user_device_name);
            deviceModelAndOS = itemView.findViewById(R.id.user_device_model_and_os);
            deviceFirstConnected = itemView.findViewById(R.id.user_device_first_connected);
            deviceLastCommunication = itemView.findViewById(R.id.user_device_last_communication);
            deviceInUsageLabel = itemView.findViewById(R.id.user_device_used_device_label);
            blockDeviceBtnContainer = itemView.findViewById(R.id.user_device_block_btn_container);
            blockDeviceBtn = itemView.findViewById(R.id.user_device_block_btn);
            removeDeviceBtn = itemView.findViewById(R.id.user_device_remove_btn);
            deviceBlockAndRemoveBtnContainer = itemView.findViewById(R.id.user_device_block_remove_container);
        }
    }
}
