/*
 * Loads the signed-in account's two linked-account lists (permissions and granted permissions) and
 * shows them, or a no-access page when both are empty. onStart asks the network layer for the
 * access info. The reply event builds one display row per account in each list and asks for one
 * profile image per row. Image reply events count up until both lists are complete, and only then
 * is the user-access fragment shown with both row lists. Button and dialog events open other
 * screens or start removing a link, and a successful removal fetches the info again after a delay.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.AccountGrantedAccessInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.AllowAccessUserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.GrantedPermissionUserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountRemovedPermissionEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsAllowAccessBtnClickEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsManageAccessBtnClickEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsMoreInfoBtnClickEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsRemoveAccessConfirmDialogClickEvent;
import sa.elraro.makkahbuses.fragments.InfoDialogFragment;
import sa.elraro.makkahbuses.fragments.LinkedAccountsNoUserAccessFragment;
import sa.elraro.makkahbuses.fragments.LinkedAccountsUserAccessFragment;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class LinkedAccountsActivity extends BaseActivity {

    /**
     * Raw lists from the access-info reply. Either may be null when the reply has none. The
     * granted list is also handed to the search screen.
     */
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsWithAllowAccessPermissionsList;
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsWithGrantedPermissionsList;
    /**
     * Display rows built from the raw lists in the same order, so an image reply can fill its row
     * by index. Both are passed to the user-access fragment.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountAllowedAccessList;
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountGrantedPermissionAccessList;

    /**
     * Set by showLoadingIndicator. hideLoadingIndicator dismisses whatever is stored here, and
     * onStart always shows it before any reply can arrive.
     */
    private AlertDialog mLoadingIndicator;

    private ImageView mBackBtn;

    /**
     * The account number is kept so the delayed refresh after a removal fetches the same account.
     * The id and name are kept from the remove click until the confirm handler and the success
     * toast read them.
     */
    private String mAccountNumber;
    private String mLinkedAccountId;
    private String mLinkedAccountUserName;

    /**
     * For each group, the number of image replies expected (the list size) and the number received
     * so far. When the two meet, that group's images flag turns true.
     */
    private int mAllowedAccessImagesDownloadedCounter;
    private int mAllowedAccessImageToDownloadNum;
    private int mGrantedPermissionImagesDownloadedCounter;
    private int mGrantedPermissionImageToDownloadNum;

    /**
     * Both images flags must be true before the user-access fragment opens. A group with no
     * accounts sets its flag at once, because no image replies will come for it.
     */
    private boolean mImagesAllowedAccessAccountsDownloaded;
    private boolean mImagesGrantedPermissionAccountsDownloaded;
    private boolean mNoLinkedAccountsWithAccessPermissions;
    private boolean mNoLinkedAccountsWithGrantedPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_accounts);

        setupUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, for example on return from the
        // search or set-permissions screens, so the lists are fetched and the fragment rebuilt
        // every time.
        showLoadingIndicator();

        SharedPreferences prefs = getSharedPreferences("SharePrefDefault", MODE_PRIVATE);
        if (prefs.getBoolean("userLoggedIn", false)) {
            mAccountNumber = prefs.getString("userAccountNumber", "");
            UserLoggedInNetworkUtil.getInstance(this).getAccountGrantedAccessInfo(mAccountNumber);
        } else {
            hideLoadingIndicator();
            Toast.makeText(this, "User not logged in", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.getInstance(this).logEvent("Linked accounts");
    }

    @Subscribe
    public void onAccountGrantedAccessInfoReceivedEvent(AccountGrantedAccessInfoReceivedEvent event) {
        if (event.isSuccessful()) {
            mLinkedAccountsWithAllowAccessPermissionsList = event.getAccountGrantedAccessInfoResponse().getPermissions();
            mLinkedAccountsWithGrantedPermissionsList = event.getAccountGrantedAccessInfoResponse().getGrantedPermissions();

            // A null list and an empty list both count as no accounts for that group.
            if (mLinkedAccountsWithAllowAccessPermissionsList != null && mLinkedAccountsWithAllowAccessPermissionsList.size() != 0) {
                mNoLinkedAccountsWithAccessPermissions = false;
                createLinkedAccountsDataWithAllowAccessPermissions();
            } else {
                mNoLinkedAccountsWithAccessPermissions = true;
                mImagesAllowedAccessAccountsDownloaded = true;
            }

            if (mLinkedAccountsWithGrantedPermissionsList != null && mLinkedAccountsWithGrantedPermissionsList.size() != 0) {
                mNoLinkedAccountsWithGrantedPermissions = false;
                createLinkedAccountsDataWithGrantedPermissions();
            } else {
                mNoLinkedAccountsWithGrantedPermissions = true;
                mImagesGrantedPermissionAccountsDownloaded = true;
            }

            // The no-access fragment is shown only when both groups are empty. It replaces the
            // container without a back-stack entry.
            if (mNoLinkedAccountsWithAccessPermissions && mNoLinkedAccountsWithGrantedPermissions) {
                hideLoadingIndicator();
                LinkedAccountsNoUserAccessFragment linkedAccountsNoUserAccessFragment = new LinkedAccountsNoUserAccessFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.linked_accounts_fragment_container, linkedAccountsNoUserAccessFragment, "noUserAccessFragment")
                        .commit();
            } else {
                // Building rows resets the images flags to false, so this call opens the fragment
                // only if both flags are already true. Otherwise the image reply that completes
                // the last group opens it.
                openLinkedAccountsUserAccessFragment();
            }
        } else {
            hideLoadingIndicator();
            Tools.handleUnsuccessfulResponse(LinkedAccountsActivity.this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onLinkedAccountsAllowAccessBtnClickEvent(LinkedAccountsAllowAccessBtnClickEvent event) {
        Intent linkedAccountsSearchActivity = new Intent(this, LinkedAccountsSearchActivity.class);
        // Passes the raw granted list, which may be null when the reply had none.
        linkedAccountsSearchActivity.putParcelableArrayListExtra("AccountsWithGrantedPermissions", mLinkedAccountsWithGrantedPermissionsList);
        startActivity(linkedAccountsSearchActivity);
    }

    @Subscribe
    public void onLinkedAccountsManageAccessBtnClickEvent(LinkedAccountsManageAccessBtnClickEvent event) {
        String btnClicked = event.getBtnClicked();
        // Matching ignores case, and any other button value does nothing.
        if (btnClicked.equalsIgnoreCase("removeLinkedAccount")) {
            // Stored because the confirm-dialog handler reads the id from this field and the
            // success toast reads the name. The handler does not read them from its own event.
            mLinkedAccountId = event.getLinkedAccount().getId();
            mLinkedAccountUserName = event.getLinkedAccount().getUserName();
            openConfirmDialog("removeLinkedAccount");
        } else if (btnClicked.equalsIgnoreCase("editLinkedAccount")) {
            Intent linkedAccountsSetPermissionsActivity = new Intent(this, LinkedAccountsSetPermissionsActivity.class);
            linkedAccountsSetPermissionsActivity.putExtra("editLinkedAccount", true);
            linkedAccountsSetPermissionsActivity.putExtra("linkedAccountUserData", event.getLinkedAccount());
            startActivity(linkedAccountsSetPermissionsActivity);
        }
    }

    @Subscribe
    public void onLinkedAccountsRemoveAccessConfirmDialogClickEvent(LinkedAccountsRemoveAccessConfirmDialogClickEvent event) {
        // Sends the removal for the id stored by the most recent remove click.
        UserLoggedInNetworkUtil.getInstance(this).removeLinkedAccountPermission(mLinkedAccountId);
    }

    @Subscribe
    public void onLinkedAccountRemovedPermissionEvent(LinkedAccountRemovedPermissionEvent event) {
        if (event.isSuccessful()) {
            // Shows the loading dialog, waits 4000 ms, toasts the unlinked name, then fetches
            // again. The fetch reruns the whole build flow and replaces the fragment.
            showLoadingIndicator();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LinkedAccountsActivity.this, getResources().getString(R.string.notification_message_account_unlinked, mLinkedAccountUserName), Toast.LENGTH_LONG).show();
                    UserLoggedInNetworkUtil.getInstance(LinkedAccountsActivity.this).getAccountGrantedAccessInfo(mAccountNumber);
                }
            }, 4000);
        } else {
            // No loading dialog was shown on this path, so none is hidden.
            Tools.handleUnsuccessfulResponse(LinkedAccountsActivity.this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    @Subscribe
    public void onLinkedAccountsMoreInfoBtnClickEvent(LinkedAccountsMoreInfoBtnClickEvent event) {
        // Reuses the no-access fragment as an info page and adds it to the back stack, so Back
        // returns to the fragment shown before.
        LinkedAccountsNoUserAccessFragment linkedAccountInfoFragment = new LinkedAccountsNoUserAccessFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.linked_accounts_fragment_container, linkedAccountInfoFragment, "linkedAccountInfoFragment")
                .addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void onAllowAccessUserProfileImageReceivedEvent(AllowAccessUserProfileImageReceivedEvent event) {
        // Every reply counts, with or without an image, so a missing image still lets the group
        // complete. Example: three rows give an expected count of 3, and the third reply, in
        // whatever order it arrives, sets the flag and tries to open the fragment.
        mAllowedAccessImagesDownloadedCounter += 1;
        if (event.getUserProfileImage() != null) {
            // The reply's position is the row index sent with the request, so the image lands on
            // the matching row.
            mLinkedAccountAllowedAccessList.get(event.getListPosition()).setUserImage(Tools.compressImage(event.getUserProfileImage()));
        } else {
            mLinkedAccountAllowedAccessList.get(event.getListPosition()).setUserImage(null);
        }

        if (mAllowedAccessImageToDownloadNum == mAllowedAccessImagesDownloadedCounter) {
            mImagesAllowedAccessAccountsDownloaded = true;
            openLinkedAccountsUserAccessFragment();
        }
    }

    @Subscribe
    public void onGrantedPermissionUserProfileImageReceivedEvent(GrantedPermissionUserProfileImageReceivedEvent event) {
        // Same counting as the allowed-access handler, using the granted group's own counter,
        // expected count and row list.
        mGrantedPermissionImagesDownloadedCounter += 1;
        if (event.getUserProfileImage() != null) {
            mLinkedAccountGrantedPermissionAccessList.get(event.getListPosition()).setUserImage(Tools.compressImage(event.getUserProfileImage()));
        } else {
            mLinkedAccountGrantedPermissionAccessList.get(event.getListPosition()).setUserImage(null);
        }

        if (mGrantedPermissionImageToDownloadNum == mGrantedPermissionImagesDownloadedCounter) {
            mImagesGrantedPermissionAccountsDownloaded = true;
            openLinkedAccountsUserAccessFragment();
        }
    }

    private void openLinkedAccountsUserAccessFragment() {
        // The first group to finish returns here without effect, and the second one opens the
        // fragment. If both groups finish in one reply, it opens then.
        if (mImagesAllowedAccessAccountsDownloaded && mImagesGrantedPermissionAccountsDownloaded) {
            hideLoadingIndicator();
            LinkedAccountsUserAccessFragment linkedAccountsUserAccessFragment = new LinkedAccountsUserAccessFragment();
            Bundle bundle = new Bundle();
            // A group with no accounts skips its builder, so its row list keeps its earlier value:
            // null on the first load, or the rows from a previous load.
            bundle.putParcelableArrayList("AccountsWithAccessPermissions", mLinkedAccountAllowedAccessList);
            bundle.putParcelableArrayList("AccountsWithGrantedPermissions", mLinkedAccountGrantedPermissionAccessList);
            linkedAccountsUserAccessFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.linked_accounts_fragment_container, linkedAccountsUserAccessFragment, "userAccessFragment")
                    .commit();
        }
    }

    private void createLinkedAccountsDataWithAllowAccessPermissions() {
        // Resets the flag, the row list and both counters so that a refetch after a removal counts
        // from zero.
        mImagesAllowedAccessAccountsDownloaded = false;
        mLinkedAccountAllowedAccessList = new ArrayList<>();
        mAllowedAccessImageToDownloadNum = mLinkedAccountsWithAllowAccessPermissionsList.size();
        mAllowedAccessImagesDownloadedCounter = 0;
        for (int i = 0; i < mLinkedAccountsWithAllowAccessPermissionsList.size(); i++) {
            // The position equals i because each account adds exactly one row. It is sent with the
            // image request and comes back in the image reply.
            int linkedAccountAddedPosition = mLinkedAccountAllowedAccessList.size();
            LinkedAccountUserDataResponse linkedAccountUserDataResponse = mLinkedAccountsWithAllowAccessPermissionsList.get(i);

            mLinkedAccountAllowedAccessList.add(new LinkedAccountSpinnerData(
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

            // Every row sends exactly one image request, even without an image id, so the number
            // of replies matches the expected count. An empty id is sent in that case.
            if (linkedAccountUserDataResponse.getProfileImageOid() != null) {
                UserLoggedInNetworkUtil.getInstance(this).getListOfAllowAccessProfileImage(linkedAccountUserDataResponse.getProfileImageOid(), linkedAccountAddedPosition);
            } else {
                UserLoggedInNetworkUtil.getInstance(this).getListOfAllowAccessProfileImage("", linkedAccountAddedPosition);
            }

        }
    }

    private void createLinkedAccountsDataWithGrantedPermissions() {
        // Mirrors the allowed-access builder for the granted group, with its own flag, list,
        // counters and image request method.
        mImagesGrantedPermissionAccountsDownloaded = false;
        mLinkedAccountGrantedPermissionAccessList = new ArrayList<>();
        mGrantedPermissionImageToDownloadNum = mLinkedAccountsWithGrantedPermissionsList.size();
        mGrantedPermissionImagesDownloadedCounter = 0;
        for (int i = 0; i < mLinkedAccountsWithGrantedPermissionsList.size(); i++) {
            int linkedAccountAddedPosition = mLinkedAccountGrantedPermissionAccessList.size();
            LinkedAccountUserDataResponse linkedAccountUserDataResponse = mLinkedAccountsWithGrantedPermissionsList.get(i);

            mLinkedAccountGrantedPermissionAccessList.add(new LinkedAccountSpinnerData(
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

            if (linkedAccountUserDataResponse.getProfileImageOid() != null) {
                UserLoggedInNetworkUtil.getInstance(this).getListOfGrantedPermissionProfileImage(linkedAccountUserDataResponse.getProfileImageOid(), linkedAccountAddedPosition);
            } else {
                UserLoggedInNetworkUtil.getInstance(this).getListOfGrantedPermissionProfileImage("", linkedAccountAddedPosition);
            }
        }
    }

    private void openConfirmDialog(String type) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        // Not cancelable, so it can only be closed through its own controls. The type string is
        // passed under "infoDialogType".
        infoDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("infoDialogType", type);
        infoDialogFragment.setArguments(bundle);
        infoDialogFragment.show(getSupportFragmentManager(), "infoDialog");
    }

    private void setupUI() {
        mBackBtn = (ImageView) findViewById(R.id.linked_account_back_btn);
        // Calls onBackPressed, so a more-info page on the back stack is popped before the activity
        // is left.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void showLoadingIndicator() {
        // Each call dismisses the dialog shown before, then builds a new one and stores it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        dialogBuilder.setView(R.layout.layout_loading_indicator);
        dialogBuilder.setCancelable(false);
        if (mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
        mLoadingIndicator = dialogBuilder.create();
        mLoadingIndicator.show();
    }

    private void hideLoadingIndicator() {
        // Dismisses the dialog stored by the latest showLoadingIndicator call.
        mLoadingIndicator.dismiss();
    }

}
