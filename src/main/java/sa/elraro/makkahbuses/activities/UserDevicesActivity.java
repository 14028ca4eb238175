/*
 * Lists the devices of the signed-in account, or of a linked account the user may manage, split
 * into active and blocked, and lets the user block, unblock or remove a device. Startup is a chain
 * of events: onCreate asks for granted-access info, and that event's handler keeps the qualifying
 * linked accounts, builds the UI and loads the device list. When there are linked accounts, it
 * also requests one profile image per account, and the account spinner is built only once every
 * image reply has arrived. A device action runs from the list-button event to a confirmation
 * dialog, then the confirm event and a network call, and finally a status event followed by a
 * delayed reload. mAccountNumber and mIsLinkedAccountSelected carry the current choice into every
 * reload and adapter.
 */
package sa.elraro.makkahbuses.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSpinnerAdapter;
import sa.elraro.makkahbuses.adapters.UserActiveDevicesAdapter;
import sa.elraro.makkahbuses.adapters.UserBlockedDevicesAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserDeviceDialogConfirmBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.UserDeviceListItemBtnClickedEvent;
import sa.elraro.makkahbuses.eventbus.UserDeviceStatusChangedEvent;
import sa.elraro.makkahbuses.eventbus.UserDevicesReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageForListReceivedEvent;
import sa.elraro.makkahbuses.fragments.UserDevicesDialogFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.network.data.UserDevice;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class UserDevicesActivity extends BaseActivity{

    private ImageView mBackBtn;
    private Spinner mLinkedAccountsSelector;
    /**
     * True until the account spinner's first onItemSelected callback, which is skipped so that
     * attaching the adapter does not reload the list.
     */
    private boolean mLinkedAccountsSelectorInitializing = true;

    private RecyclerView mActiveDevicesListRv;
    private RecyclerView mBlockedDevicesListRv;
    private TextView mActiveDevicesListLabel;
    private TextView mBlockedDevicesListLabel;
    private TextView mNoActiveDevicesTv;
    private TextView mNoBlockedDevicesTv;

    private ArrayList<UserDevice> mActiveDeviceList;
    private ArrayList<UserDevice> mBlockedDeviceList;
    private String mAccountNumber;
    /**
     * False until the user picks a spinner entry, then true for any entry but index 0, the user's
     * own account; handed to both device adapters.
     */
    private boolean mIsLinkedAccountSelected;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountSpinnerDataList;

    /**
     * Linked accounts with permission level 3 or above, rebuilt on every access-info event.
     */
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsList;

    /**
     * The user's own picture, decoded from the intent's bytes or null, used for the first spinner
     * entry.
     */
    private Bitmap mUserProfileImage;
    /**
     * imageToDownloadNum is how many linked-account image requests were sent and
     * imagesDownloadedCounter how many replies have come back; the spinner is built when the two
     * match.
     */
    private int imageToDownloadNum;
    private int imagesDownloadedCounter;

    /**
     * Replaced by every showLoadingIndicator call; hideLoadingIndicator dismisses only the newest
     * dialog.
     */
    private AlertDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_devices);

        SharedPreferences sharedPreferences = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        mAccountNumber = sharedPreferences.getString("userAccountNumber", "");

        // Tools.decompressImage turns the extra's bytes into a Bitmap; without the extra the
        // picture stays null.
        byte[] userProfileImageArray = getIntent().getByteArrayExtra("userProfileImage");
        if (userProfileImageArray != null) {
            mUserProfileImage = Tools.decompressImage(userProfileImageArray);
        } else {
            mUserProfileImage = null;
        }

        // Nothing else loads here; the UI and device list wait for the access-info event.
        UserLoggedInNetworkUtil.getInstance(this).getAccountGrantedAccessInfo(mAccountNumber);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(this).logEvent("Devices");
    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent accountGrantedAccessInfoReceivedEvent){

        // Created before the success check, so even a failed reply leaves a non-null, empty list
        // for setupUI to read.
        mLinkedAccountsList = new ArrayList<>();
        if(accountGrantedAccessInfoReceivedEvent.isSuccessful()){
            filterReceivedLinkedAccountList(accountGrantedAccessInfoReceivedEvent.getAccountGrantedAccessInfoResponse().getPermissions());
        } else {
            Tools.handleUnsuccessfulResponse(this, accountGrantedAccessInfoReceivedEvent.getErrorCode(), accountGrantedAccessInfoReceivedEvent.getErrorMessage());
        }

        // Also runs after a failed access-info request; the list is then empty, so only the user's
        // own devices load and no account spinner is built.
        setupUI();
        getDeviceList();
    }

    @Subscribe
    public void onUserDevicesReceivedEvent(UserDevicesReceivedEvent userDevicesReceivedEvent){
        // Closes the dialog opened by getDeviceList or by the delayed reload in
        // onUserDeviceStatusChangedEvent.
        hideLoadingIndicator();

        if(userDevicesReceivedEvent.isSuccessful()){
            ArrayList<UserDevice> userDeviceList = userDevicesReceivedEvent.getUserDeviceList();
            Log.d("UserDevices", "userDevices: "+userDeviceList.toString());
            setupDeviceList(userDeviceList);
        } else {
            Tools.handleUnsuccessfulResponse(this, userDevicesReceivedEvent.getErrorCode(), userDevicesReceivedEvent.getErrorMessage());
        }
    }

    @Subscribe
    public void onUserDeviceListItemBtnClickedEvent(UserDeviceListItemBtnClickedEvent userDeviceListItemBtnClickedEvent){

        // The button name is matched ignoring case; any other value leaves userDeviceDialogType
        // out of the dialog arguments.
        String buttonClicked = userDeviceListItemBtnClickedEvent.getButtonClicked();

        UserDevicesDialogFragment userDevicesDialogFragment = new UserDevicesDialogFragment();
        // setCancelable(false) stops back presses and outside taps from closing the dialog.
        userDevicesDialogFragment.setCancelable(false);
        Bundle dialogBundle = new Bundle();

        dialogBundle.putString("userDeviceName", userDeviceListItemBtnClickedEvent.getDeviceName());
        dialogBundle.putString("userDeviceId", userDeviceListItemBtnClickedEvent.getDeviceId());

        if(buttonClicked.equalsIgnoreCase("block")){
            dialogBundle.putString("userDeviceDialogType", "block");
        } else if(buttonClicked.equalsIgnoreCase("remove")){
            dialogBundle.putString("userDeviceDialogType", "remove");
        } else if(buttonClicked.equalsIgnoreCase("unblock")){
            dialogBundle.putString("userDeviceDialogType", "unblock");
        }

        userDevicesDialogFragment.setArguments(dialogBundle);
        // All three dialog types share this one fragment tag.
        userDevicesDialogFragment.show(getSupportFragmentManager(), "blockDeviceDialogFragment");

    }

    @Subscribe
    public void onUserDeviceDialogConfirmBtnClickedEvent(UserDeviceDialogConfirmBtnClickedEvent userDeviceDialogBlockBtnClickedEvent){

        // Block and unblock both send toggleBlockDevice with the device id, and remove sends
        // removeDeviceFromList; any other type sends nothing and shows no loading dialog.
        String dialogType = userDeviceDialogBlockBtnClickedEvent.getDialogType();
        if(dialogType.equalsIgnoreCase("block")){
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(this).toggleBlockDevice(userDeviceDialogBlockBtnClickedEvent.getDeviceId());
        } else if(dialogType.equalsIgnoreCase("unblock")){
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(this).toggleBlockDevice(userDeviceDialogBlockBtnClickedEvent.getDeviceId());
        } else if(dialogType.equalsIgnoreCase("remove")){
            showLoadingIndicator();
            UserLoggedInNetworkUtil.getInstance(this).removeDeviceFromList(userDeviceDialogBlockBtnClickedEvent.getDeviceId());
        }

    }

    @Subscribe
    public void onUserDeviceStatusChangedEvent(UserDeviceStatusChangedEvent userDeviceStatusChangedEvent){

        // Closes the dialog from the confirm step; on success a new one covers the wait before the
        // reload.
        hideLoadingIndicator();

        if(userDeviceStatusChangedEvent.isSuccessful()) {
            showLoadingIndicator();

            // Reload the device list after a short delay
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserLoggedInNetworkUtil.getInstance(UserDevicesActivity.this).getUserDeviceList(mAccountNumber);
                }
            }, 3000);

        } else {
            // A failure triggers no reload; only the error message from the event is shown.
            Toast.makeText(this, userDeviceStatusChangedEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onUserProfileImageForListReceivedEvent(UserProfileImageForListReceivedEvent userProfileImageForListReceivedEvent){

        // Counted before the null check, so replies without a picture still count toward the
        // total.
        imagesDownloadedCounter++;
        if(userProfileImageForListReceivedEvent.getUserProfileImage()!=null){
            byte[] compressedBitmapImage = Tools.compressImage(userProfileImageForListReceivedEvent.getUserProfileImage());
            // getListPosition is the spinner index sent with the request, so replies can arrive in
            // any order and still reach the right entry.
            mLinkedAccountSpinnerDataList.get(userProfileImageForListReceivedEvent.getListPosition()).setUserImage(compressedBitmapImage);
        } else {
            mLinkedAccountSpinnerDataList.get(userProfileImageForListReceivedEvent.getListPosition()).setUserImage(null);
        }

        // Build the spinner once every linked account image has arrived
        if(imageToDownloadNum==imagesDownloadedCounter){
            setupLinkedAccountSpinner();
        }

    }

    /**
     * Loads for whatever account mAccountNumber holds now; the reply comes back through
     * onUserDevicesReceivedEvent.
     */
    private void getDeviceList(){
        showLoadingIndicator();
        UserLoggedInNetworkUtil.getInstance(this).getUserDeviceList(mAccountNumber);
    }

    private void setupUI(){
        findViews();
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both lists scroll vertically; their adapters are attached later, in setupDeviceList.
        mActiveDevicesListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBlockedDevicesListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // With no linked accounts, no spinner data is built and the spinner keeps no adapter.
        if(mLinkedAccountsList.size()!=0){
            createDataForLinkedAccountSpinner();
        }

    }

    /**
     * Keeps, in order, only entries whose permission level is 3 or more; levels 1, 3 and 5 keep
     * the last two. It appends to mLinkedAccountsList, so the caller must create that list first.
     */
    private void filterReceivedLinkedAccountList(ArrayList<LinkedAccountUserDataResponse> linkedAccountsList){
        for (int i=0;i<linkedAccountsList.size(); i++){
            LinkedAccountUserDataResponse linkedAccountUserDataResponse = linkedAccountsList.get(i);
            if(linkedAccountUserDataResponse.getPermission().getLevel()>=3){
                mLinkedAccountsList.add(linkedAccountUserDataResponse);
            }
        }
    }

    private void createDataForLinkedAccountSpinner(){
        // The user's own account is the first entry
        mLinkedAccountSpinnerDataList = new ArrayList<>();
        // Index 0 is always the user's own entry, which is why position 0 later means "not a
        // linked account".
        mLinkedAccountSpinnerDataList.add(Tools.getUserAccountDataForLinkedAccountSelector(this, mUserProfileImage));

        // One image reply is expected per linked account, and the reply counter starts again at
        // zero.
        imageToDownloadNum = mLinkedAccountsList.size();
        imagesDownloadedCounter = 0;
        for (int i=0;i<mLinkedAccountsList.size();i++){
            // Taken before the add, this is the index the entry gets in the spinner list: 1 for
            // the first linked account, 2 for the second, and so on.
            int linkedAccountListPosition = mLinkedAccountSpinnerDataList.size();

            LinkedAccountUserDataResponse linkedAccountUserDataResponse = mLinkedAccountsList.get(i);
            mLinkedAccountSpinnerDataList.add(new LinkedAccountSpinnerData(
                    linkedAccountUserDataResponse.getId(),
                    linkedAccountUserDataResponse.getAccountNumber(),
                    linkedAccountUserDataResponse.getAfcShortId(),
                    linkedAccountUserDataResponse.getFullName(),
                    linkedAccountUserDataResponse.getAccountType().getRiderType().getName(),
                    linkedAccountUserDataResponse.getAccountType().getRiderType().getRiderTypeId(),
                    linkedAccountUserDataResponse.getStoredValue(),
                    linkedAccountUserDataResponse.getAccountType().getRiderType().isEwallet(),
                    linkedAccountUserDataResponse.getPermission().getLevel()
            ));

            UserLoggedInNetworkUtil.getInstance(this).getUserProfileImage(linkedAccountUserDataResponse.getProfileImageOid());

            // A null image id is sent as an empty string; the position still goes with it so the
            // reply can be matched to its entry.
            if(linkedAccountUserDataResponse.getProfileImageOid()!=null){
                UserLoggedInNetworkUtil.getInstance(UserDevicesActivity.this).getListOfUserProfileImage(linkedAccountUserDataResponse.getProfileImageOid(), linkedAccountListPosition);
            } else {
                UserLoggedInNetworkUtil.getInstance(UserDevicesActivity.this).getListOfUserProfileImage("", linkedAccountListPosition);
            }
        }

    }

    private void setupLinkedAccountSpinner(){

        final LinkedAccountsSpinnerAdapter linkedAccountsSpinnerAdapter = new LinkedAccountsSpinnerAdapter(this, R.layout.list_item_linked_account_spinner_title, mLinkedAccountSpinnerDataList);
        mLinkedAccountsSelector.setAdapter(linkedAccountsSpinnerAdapter);
        mLinkedAccountsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the spinner's initial selection, not from the user
                if(mLinkedAccountsSelectorInitializing){
                    mLinkedAccountsSelectorInitializing = false;
                } else {
                    // Any entry past index 0 is a linked account; the new flag reaches the
                    // adapters when the reloaded list arrives.
                    mIsLinkedAccountSelected = position != 0;

                    LinkedAccountSpinnerData linkedAccountSpinnerData = linkedAccountsSpinnerAdapter.getItem(position);
                    // The device list for the chosen account replaces the current one; the flag
                    // above is already set when it is drawn.
                    mAccountNumber = linkedAccountSpinnerData.getAccountNumber();

                    getDeviceList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void findViews(){
        mBackBtn =  findViewById(R.id.user_devices_back_btn);
        mLinkedAccountsSelector = findViewById(R.id.user_devices_linked_account_selector);
        mActiveDevicesListLabel =  findViewById(R.id.active_devices_list_label);
        mBlockedDevicesListLabel =  findViewById(R.id.blocked_devices_list_label);
        mNoActiveDevicesTv =  findViewById(R.id.no_active_devices_tv);
        mNoBlockedDevicesTv =  findViewById(R.id.no_blocked_devices_tv);
        mActiveDevicesListRv =  findViewById(R.id.active_devices_list);
        mBlockedDevicesListRv =  findViewById(R.id.blocked_devices_list);
    }

    /**
     * Rebuilds both sections each time: the counts go into the labels as format arguments, and
     * each section shows either its list with a new adapter or its empty-state text.
     */
    private void setupDeviceList(ArrayList<UserDevice> userDeviceList){

        separateActiveAndBlockedDevices(userDeviceList);

        mActiveDevicesListLabel.setText(getResources().getString(R.string.user_devices_active_devices_label, mActiveDeviceList.size()));
        mBlockedDevicesListLabel.setText(getResources().getString(R.string.user_devices_blocked_devices_label, mBlockedDeviceList.size()));

        if(mActiveDeviceList.size()==0){
            mActiveDevicesListRv.setVisibility(View.GONE);
            mNoActiveDevicesTv.setVisibility(View.VISIBLE);
        } else {
            mActiveDevicesListRv.setVisibility(View.VISIBLE);
            mNoActiveDevicesTv.setVisibility(View.GONE);

            // Adapters get mIsLinkedAccountSelected as it stood when this list arrived.
            UserActiveDevicesAdapter userActiveDevicesAdapter = new UserActiveDevicesAdapter(UserDevicesActivity.this, mActiveDeviceList, mIsLinkedAccountSelected);
            mActiveDevicesListRv.setAdapter(userActiveDevicesAdapter);
        }

        if(mBlockedDeviceList.size()==0){
            mBlockedDevicesListRv.setVisibility(View.GONE);
            mNoBlockedDevicesTv.setVisibility(View.VISIBLE);
        } else {
            mBlockedDevicesListRv.setVisibility(View.VISIBLE);
            mNoBlockedDevicesTv.setVisibility(View.GONE);

            UserBlockedDevicesAdapter userBlockedDevicesAdapter = new UserBlockedDevicesAdapter(UserDevicesActivity.this, mBlockedDeviceList, mIsLinkedAccountSelected);
            mBlockedDevicesListRv.setAdapter(userBlockedDevicesAdapter);
        }

    }

    /**
     * Splits by isBlocked into two new lists in server order; an empty input yields two empty
     * lists and both empty-state texts.
     */
    private void separateActiveAndBlockedDevices(ArrayList<UserDevice> userDeviceList){
        mActiveDeviceList = new ArrayList<>();
        mBlockedDeviceList = new ArrayList<>();

        for(int i=0;i<userDeviceList.size();i++){
            UserDevice userDevice = userDeviceList.get(i);

            if(userDevice.isBlocked()){
                mBlockedDeviceList.add(userDevice);
            } else {
                mActiveDeviceList.add(userDevice);
            }
        }

    }

    private void showLoadingIndicator(){
        // Non-cancelable, so it stays until a reply handler calls hideLoadingIndicator.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator(){
        // Needs an earlier showLoadingIndicator call, since mLoadingIndicator is null until then.
        mLoadingIndicator.dismiss();
    }

}
