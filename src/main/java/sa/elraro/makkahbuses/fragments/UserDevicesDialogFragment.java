/*
 * Shows a confirmation dialog for blocking, removing or unblocking one of the user's devices. The
 * device name, id and dialog type come from the fragment arguments. The type selects the title,
 * confirm label and info text, and the device name is filled into the info text. Confirm posts a
 * UserDeviceDialogConfirmBtnClickedEvent with the type and id and then dismisses; cancel and close
 * only dismiss.
 */
package sa.elraro.makkahbuses.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.UserDeviceDialogConfirmBtnClickedEvent;

public class UserDevicesDialogFragment extends DialogFragment implements View.OnClickListener {
	private ImageView mCloseBtn;
	private TextView mCancelBtn, mConfirmBtn, mTitle, mInfoText;
	
	private String mDeviceName, mDeviceId, mDialogType;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A transparent window background leaves only the inflated layout visible instead of the
		// default dialog frame.
		requireDialog().getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
		
		View view = inflater.inflate(R.layout.dialog_fragment_user_device, parent, false);
		
		setupUI(view);
		
		// Without arguments the layout's default texts stay, and confirm posts an event whose type
		// and id are null.
		if ( getArguments() != null ) {
			mDeviceName = getArguments().getString( "userDeviceName" );
			mDeviceId = getArguments().getString( "userDeviceId" );
			mDialogType = getArguments().getString( "userDeviceDialogType" );
			
			// Types are matched case-insensitively. Any other type keeps the default texts, but
			// confirm still posts that type unchanged.
			if ( mDialogType.equalsIgnoreCase( "block" ) ) {
				adjustUIForBlockDeviceDialog();
			} else if ( mDialogType.equalsIgnoreCase( "remove" ) ) {
				adjustUIForRemoveDeviceDialog();
			} else if ( mDialogType.equalsIgnoreCase( "unblock" ) ) {
				adjustUIForUnblockDeviceDialog();
			}
		}
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		// Cancel and close share one branch; neither posts anything.
		switch (view.getId()) {
			case R.id.user_device_dialog_cancel_btn:
			case R.id.user_device_dialog_close_btn:
				requireDialog().dismiss();
				break;
			
			case R.id.user_device_dialog_confirm_btn:
				// The receiver tells the actions apart by the dialog type and finds the device by
				// its id.
				EventBus.getDefault().post(new UserDeviceDialogConfirmBtnClickedEvent(mDialogType, mDeviceId));
				requireDialog().dismiss();
				break;
		}
	}
	
	private void setupUI(View parent) {
		mCloseBtn = parent.findViewById(R.id.user_device_dialog_close_btn);
		mTitle = parent.findViewById(R.id.user_device_dialog_title);
		mInfoText = parent.findViewById(R.id.user_device_dialog_info);
		mCancelBtn = parent.findViewById(R.id.user_device_dialog_cancel_btn);
		mConfirmBtn = parent.findViewById(R.id.user_device_dialog_confirm_btn);
		
		mCloseBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}
	
	private void adjustUIForBlockDeviceDialog() {
		mTitle.setText( R.string.user_devices_block_dialog_title );
		mConfirmBtn.setText( R.string.user_devices_block_dialog_confirm_btn );
		// The device name fills the placeholder in the formatted string resource.
		mInfoText.setText( getResources().getString( R.string.user_devices_block_device_text, mDeviceName ) );
	}
	
	private void adjustUIForRemoveDeviceDialog() {
		mTitle.setText( R.string.user_devices_remove_dialog_title );
		mConfirmBtn.setText( R.string.user_devices_remove_dialog_confirm_btn );
		mInfoText.setText( getResources().getString( R.string.user_device_remove_device_text, mDeviceName) );
	}
	
	private void adjustUIForUnblockDeviceDialog() {
		mTitle.setText( R.string.user_devices_unblock_dialog_title );
		mConfirmBtn.setText( R.string.user_devices_unblock_dialog_confirm_btn );
		mInfoText.setText( getResources().getString( R.string.user_devices_unblock_device_text, mDeviceName ) );
	}
}
