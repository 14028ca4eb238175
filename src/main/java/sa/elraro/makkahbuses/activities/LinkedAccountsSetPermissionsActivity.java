/*
 * Shows one account and lets the user pick a permission for it, then sends that choice to the
 * server either as a new link or as an edit of an existing linked account. The boolean
 * "editLinkedAccount" intent extra picks the mode: edit mode reads the account from
 * "linkedAccountUserData", otherwise it comes from "searchedAccount" and its profile image is
 * fetched separately. onCreate requests the available permissions, and the reply, the list clicks
 * and the save result all arrive as event bus events in the @Subscribe methods. The confirm button
 * stays disabled until a permission is picked, and a successful save returns to
 * LinkedAccountsActivity after a delay.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.LinkedAccountsSetPermissionsAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsAvailablePermissionsReceivedEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsSetPermissionListClickEvent;
import sa.elraro.makkahbuses.eventbus.SetLinkedAccountPermissionEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserPermissionResponse;
import sa.elraro.makkahbuses.utility.Tools;

public class LinkedAccountsSetPermissionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the available-permissions event and handed straight to the list adapter.
     */
    private ArrayList<LinkedAccountUserPermissionResponse> mAvailablePermissionsList;
    /**
     * Read in onCreate before setupUI, because setupData branches on it to decide which intent
     * extra to load.
     */
    private boolean mIsEditLinkAccount;
    /**
     * Set only in create mode, from the "searchedAccount" extra; it stays null in edit mode.
     */
    private AccountDataResponse mUserAccountData;
    /**
     * Set only in edit mode, from the "linkedAccountUserData" extra; it stays null in create mode.
     */
    private LinkedAccountSpinnerData mLinkedAccountForEditing;
    /**
     * Id of the most recently picked permission, sent with the confirm request; null until the
     * first list-click event arrives.
     */
    private String mPermissionAfcUid;
    /**
     * Replaced by a new dialog on each showLoadingIndicator call; dismissed by
     * hideLoadingIndicator and, if still showing, by onDestroy.
     */
    private AlertDialog mLoadingIndicator;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it carries the delayed return after a successful save.
     */
    private final Handler mHandler = new Handler();

    // Views
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private CircleImageView mUserImageCiv;
    private TextView mUserName;
    private TextView mUserEmail;
    private TextView mUserAccountShortId;
    private RecyclerView mSetPermissionsRv;
    private LinearLayout mLevel1PermissionContainer;
    private TextView mLevel1PermissionName;
    private ImageView mLevel1PermissionSelectedIcon;
    private LinearLayout mLevel2PermissionContainer;
    private TextView mLevel2PermissionName;
    private ImageView mLevel2PermissionSelectedIcon;
    private LinearLayout mLevel3PermissionContainer;
    private TextView mLevel3PermissionName;
    private ImageView mLevel3PermissionSelectedIcon;
    private LinearLayout mLevel4PermissionContainer;
    private ImageView mLevel4PermissionSelectedIcon;
    private FrameLayout mConfirmBtnContainer;
    private TextView mConfirmBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_accounts_set_permissions);

        // get passed in data
        mIsEditLinkAccount = getIntent().getBooleanExtra("editLinkedAccount", false);
        // Must run after the mode flag is read, since setupData loads the intent extra matching
        // the mode.
        setupUI();

        // disable confirm button
        disableConfirmBtn();

        // network request -> get available permissions for linked accounts
        UserLoggedInNetworkUtil.getInstance(this).getLinkedAccountsAvailablePermissions();
    }

    /**
     * Removing every pending callback keeps the delayed return runnable from firing after the
     * activity is gone, and dismissing a visible dialog keeps its window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadingIndicator != null && mLoadingIndicator.isShowing()) {
            mLoadingIndicator.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back pops this screen, while close jumps to the linked accounts screen. Confirm shows the
     * loading dialog and sends an edit request keyed by the edited account's number, or a set
     * request keyed by the searched account's number, both carrying mPermissionAfcUid; the outcome
     * arrives in onSetLinkedAccountPermissionEvent.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linked_accounts_set_permissions_back_btn) {
            onBackPressed();
        } else if (id == R.id.linked_accounts_set_permissions_close_btn) {
            // go back to linked accounts activity
            openLinkedAccountsMainScreen();
        } else if (id == R.id.linked_accounts_set_permission_confirm_btn) {
            // show loading indicator
            showLoadingIndicator();

            // check if we are editing a linked account permission or we are setting a new one
            if (mIsEditLinkAccount) {
                // network request -> edit linked account permission
                UserLoggedInNetworkUtil.getInstance(this).editLinkedAccountPermissions(mLinkedAccountForEditing.getAccountNumber(), mPermissionAfcUid);
            } else {
                // network request -> set linked account permission
                UserLoggedInNetworkUtil.getInstance(this).setLinkedAccountPermissions(mUserAccountData.getAccountNumber(), mPermissionAfcUid);
            }
        }
    }

    /**
     * On success a new adapter is built over the returned list; edit mode passes the linked
     * account's current permission level, create mode passes -1 instead. On failure the server's
     * message is shown as a short toast and the list stays empty.
     */
    @Subscribe
    public void onLinkedAccountsAvailablePermissionsReceivedEvent(LinkedAccountsAvailablePermissionsReceivedEvent event) {
        if (event.isSuccessful()) {
            // set available permissions for the recycler view adapter
            mAvailablePermissionsList = event.getLinkedAccountsAvailablePermission();
            LinkedAccountsSetPermissionsAdapter linkedAccountsAdapter;
            if (mIsEditLinkAccount) {
                linkedAccountsAdapter = new LinkedAccountsSetPermissionsAdapter(this, mAvailablePermissionsList, mIsEditLinkAccount, mLinkedAccountForEditing.getPermissionLevel());
            } else {
                linkedAccountsAdapter = new LinkedAccountsSetPermissionsAdapter(this, mAvailablePermissionsList, mIsEditLinkAccount, -1);
            }

            mSetPermissionsRv.setAdapter(linkedAccountsAdapter);
        } else {
            Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image is replaced only when a bitmap arrived, so a failed fetch leaves whatever the
     * layout shows by default.
     */
    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event) {
        if (event.getUserProfileImage() != null) {
            mUserImageCiv.setImageBitmap(event.getUserProfileImage());
        }
    }

    /**
     * Fires on every row pick, so a later pick overwrites the earlier id; the first pick also
     * turns the confirm button on.
     */
    @Subscribe
    public void onLinkedAccountsSetPermissionListClickEvent(LinkedAccountsSetPermissionListClickEvent event) {
        // enable confirm btn
        enableConfirmBtn();

        // save permission id
        mPermissionAfcUid = event.getSelectedPermissionId();

    }

    /**
     * On success the loading dialog stays up and the return happens 4000 ms later inside the
     * delayed runnable; on failure the dialog is dismissed at once and the error is passed to
     * Tools.handleUnsuccessfulResponse.
     */
    @Subscribe
    public void onSetLinkedAccountPermissionEvent(SetLinkedAccountPermissionEvent event) {
        if (event.isSuccessful()) {
            // Open linked account main screen
            // and display a toast to tell the user that the change succeeded
            openLinkedAccountsMainScreenWithDelay(4000);
        } else {
            //Hide loading indicator
            hideLoadingIndicator();
            // show alert dialog
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getErrorMessage());
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP means that if LinkedAccountsActivity is already in the task, every
     * activity above it, this one included, is finished and that instance is reused instead of a
     * new one being created.
     */
    private void openLinkedAccountsMainScreen() {
        Intent openLinkedAccountsActivityIntet = new Intent(this, LinkedAccountsActivity.class);
        openLinkedAccountsActivityIntet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openLinkedAccountsActivityIntet);
    }

    /**
     * With 4000, the runnable runs about four seconds after the success event: it dismisses the
     * dialog, toasts the edited user's name in edit mode or the searched account's full name
     * otherwise, and then navigates with the same flags as openLinkedAccountsMainScreen.
     */
    private void openLinkedAccountsMainScreenWithDelay(int milisecondsDeplay) {
        // mHandler binds to the looper of the thread that created it. That is the main thread, so
        // the runnable may touch views and start activities.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingIndicator();
                String messageString;
                if (mIsEditLinkAccount) {
                    messageString = getResources().getString(R.string.notification_message_linked_account_updated, mLinkedAccountForEditing.getUserName());
                } else {
                    messageString = getResources().getString(R.string.notification_message_account_linked, mUserAccountData.getFullName());
                }
                Toast.makeText(LinkedAccountsSetPermissionsActivity.this, messageString, Toast.LENGTH_SHORT).show();
                Intent openLinkedAccountsActivityIntet = new Intent(LinkedAccountsSetPermissionsActivity.this, LinkedAccountsActivity.class);
                openLinkedAccountsActivityIntet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openLinkedAccountsActivityIntet);
            }
        }, milisecondsDeplay);
    }

    /**
     * Views are found first because both the listeners and the data setup use the view fields.
     */
    private void setupUI() {
        // find views
        findViews();

        // setup listeners
        setupListeners();

        // setup data
        setupData();
    }

    /**
     * Edit mode fills the header from the passed linked account, decompressing its stored image
     * through Tools when one exists. Create mode fills it from the searched account and requests
     * its profile image by uuid; that reply lands in onUserProfileImageReceivedEvent, and a null
     * email falls back to fixed text.
     */
    private void setupData() {
        // setup recycler view to show available permissions
        mSetPermissionsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (mIsEditLinkAccount) {
            // get linked account user data passed in with the intent
            mLinkedAccountForEditing = getIntent().getParcelableExtra("linkedAccountUserData");

            // set user name, user image and user account short id
            if (mLinkedAccountForEditing.getUserImage() != null) {
                // get compressed out data
                Bitmap decompressedBitmap = Tools.decompressImage(mLinkedAccountForEditing.getUserImage());
                mUserImageCiv.setImageBitmap(decompressedBitmap);
            }

            mUserName.setText(mLinkedAccountForEditing.getUserName());
            mUserAccountShortId.setText(mLinkedAccountForEditing.getAfcShortId());

            mLinkedAccountForEditing.getPermissionLevel();
        } else {
            mUserAccountData = getIntent().getParcelableExtra("searchedAccount");

            // get user profile image
            UserLoggedInNetworkUtil.getInstance(this).getUserProfileImage(mUserAccountData.getProfileImageUuid());

            // set user data
            mUserName.setText(mUserAccountData.getFullName());
            if (mUserAccountData.getEmailAddress() != null) {
                mUserEmail.setText(mUserAccountData.getEmailAddress());
            } else {
                mUserEmail.setText("no email set");
            }
            mUserAccountShortId.setText(mUserAccountData.getAfcShortId());
        }
    }

    private void findViews() {
        //Initiate the variables
        mBackBtn = findViewById(R.id.linked_accounts_set_permissions_back_btn);
        mCloseBtn = findViewById(R.id.linked_accounts_set_permissions_close_btn);
        mUserImageCiv = findViewById(R.id.linked_accounts_set_permissions_user_image);
        mUserName = findViewById(R.id.linked_accounts_set_permissions_username);
        mUserEmail = findViewById(R.id.linked_accounts_set_permissions_user_email);
        mUserAccountShortId = findViewById(R.id.linked_accounts_set_permissions_user_short_id);
        mSetPermissionsRv = findViewById(R.id.linked_accounts_set_permissions_list);
        mConfirmBtnContainer = findViewById(R.id.linked_accounts_set_permission_confirm_btn_container);
        mConfirmBtn = findViewById(R.id.linked_accounts_set_permission_confirm_btn);
    }

    private void setupListeners() {
        // set click listener
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * Called once from onCreate; the gray container background marks the button as inactive until
     * a permission is chosen.
     */
    private void disableConfirmBtn() {
        mConfirmBtn.setEnabled(false);
        mConfirmBtnContainer.setBackgroundColor(getResources().getColor(R.color.login_screen_gray));
    }

    /**
     * The isEnabled guard turns repeated list clicks into no-ops once the button is already on.
     */
    private void enableConfirmBtn() {
        if (!mConfirmBtn.isEnabled()) {
            mConfirmBtn.setEnabled(true);
            mConfirmBtnContainer.setBackgroundColor(getResources().getColor(R.color.primary_red_color));
        }
    }

    /**
     * Marks level 1 as chosen by showing its icon and tinting its row, resets levels 2 and 3 to a
     * white row with a hidden icon, and turns confirm on.
     */
    private void setLevel1Permission() {
        // set level 1 permission selected
        mLevel1PermissionSelectedIcon.setVisibility(View.VISIBLE);
        mLevel1PermissionContainer.setBackgroundColor(getResources().getColor(R.color.tickets_validated_background));

        // unselect all other permissions
        mLevel2PermissionSelectedIcon.setVisibility(View.INVISIBLE);
        mLevel2PermissionContainer.setBackgroundColor(getResources().getColor(R.color.textColorWhite));

        mLevel3PermissionSelectedIcon.setVisibility(View.INVISIBLE);
        mLevel3PermissionContainer.setBackgroundColor(getResources().getColor(R.color.textColorWhite));

        // enable confirm button
        enableConfirmBtn();
    }

    /**
     * Not cancelable, so back presses and outside taps cannot dismiss it while the request is in
     * flight; each call builds a fresh dialog.
     */
    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    /**
     * Dismisses the dialog created by the last showLoadingIndicator call.
     */
    private void hideLoadingIndicator() {
        mLoadingIndicator.dismiss();
    }
}
