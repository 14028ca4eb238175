package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.AccountDataReceivedEvent;
import sa.elraro.makkahbuses.eventbus.UserProfileImageReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.LinkedAccountUserDataResponse;
import sa.elraro.makkahbuses.utility.Tools;

/**
 * Screen for searching an account by the typed text. After each search exactly one of three
 * containers is shown: "has permission", "no permission" or "no result". An account counts as
 * having permission only if its account number matches an entry in the list passed in with the
 * intent.
 */
public class LinkedAccountsSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the "AccountsWithGrantedPermissions" extra. A successful search that finds an
     * account is only shown when this list is non-null.
     */
    private ArrayList<LinkedAccountUserDataResponse> mLinkedAccountsWithAllowAccessPermissionsList;
    private AccountDataResponse mSearchedAccountData;
    /**
     * Assigned only when the searched account matches a linked account. The edit button passes
     * whatever value it holds at click time.
     */
    private LinkedAccountSpinnerData mLinkedAccountForEditing;
    /**
     * Set before the profile image request. onUserProfileImageReceivedEvent reads it later to pick
     * the container.
     */
    private boolean accountHasPermission;
    private Bitmap mSearchedAccountProfileImage;

    //Views
    private ImageView mBackBtn;
    private EditText mSearchField;
    private ImageView mSearchBtn;
    private TextView mSearchResultHasPermissionContainerTitle;
    private LinearLayout mSearchResultHasPermissionContainer;
    private LinearLayout mSearchResultNoPermissionContainer;
    private LinearLayout mNoSearchResultContainer;
    private CircleImageView mSearchResultHasPermissionUserImage;
    private CircleImageView mSearchResultNoPermissionUserImage;
    private TextView mSearchResultHasPermissionUserName;
    private TextView mSearchResultNoPermissionUserName;
    private TextView mSearchResultNoPermissionAccountType;
    private TextView mSearchResultNoPermissionAccountShortId;
    private TextView mSetPermissionBtn;
    private LinearLayout mEditUserPermissionsBtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_accounts_search);
        setupUI();

        // get passed in data
        mLinkedAccountsWithAllowAccessPermissionsList = getIntent().getParcelableArrayListExtra("AccountsWithGrantedPermissions");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linked_accounts_search_close_btn) {
            onBackPressed();
        } else if (id == R.id.linked_accounts_search_btn) {
            // if search field is empty, show a toast
            if (mSearchField.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, getResources().getString(R.string.linked_accounts_set_permission_missing_account_data_message), Toast.LENGTH_LONG).show();
            } else {
                // make network request for account search
                UserLoggedInNetworkUtil.getInstance(this).searchForAccount(mSearchField.getText().toString().trim());
            }
        } else if (id == R.id.linked_accounts_set_permission_btn) {
            // open set linked account permission
            Intent openLinkedAccountsSetPermissionIntent = new Intent(this, LinkedAccountsSetPermissionsActivity.class);
            // Read back under "searchedAccount" by LinkedAccountsSetPermissionsActivity when it is
            // not in edit mode.
            openLinkedAccountsSetPermissionIntent.putExtra("searchedAccount", mSearchedAccountData);
            startActivity(openLinkedAccountsSetPermissionIntent);
        } else if (id == R.id.linked_accounts_search_results_edit_user_permissions_btn) {
            // open linked account set permission with edit permision
            Intent openEditLinkedAccountsSetPermissionIntent = new Intent(this, LinkedAccountsSetPermissionsActivity.class);
            // With this flag true, the target screen reads "linkedAccountUserData" and ignores
            // "searchedAccount".
            openEditLinkedAccountsSetPermissionIntent.putExtra("editLinkedAccount", true);
            openEditLinkedAccountsSetPermissionIntent.putExtra("linkedAccountUserData", mLinkedAccountForEditing);
            startActivity(openEditLinkedAccountsSetPermissionIntent);
        }
    }

    /**
     * Handles the search response. A successful response with null account data means no account
     * matched, so the no-result container is shown. A failed response goes to the shared error
     * handling.
     */
    @Subscribe
    public void onAccountDataReceivedEvent(AccountDataReceivedEvent event) {
        if (event.isSuccessful()) {
            if (event.getAccountData() != null) {
                // set searched account data
                mSearchedAccountData = event.getAccountData();

                Log.d("SearchAccountTest", "mSearchedAccount Data: " + mSearchedAccountData.toString());
                Log.d("SearchAccountTest", "mSearchedAccount Account number: " + mSearchedAccountData.getAccountNumber());
                // after getting search account data response, we will check if the account is in the list of linked account with allow access permission
                // if yes, then we display the "has permission container" otherwise we display "no access permisison container"

                if (mLinkedAccountsWithAllowAccessPermissionsList != null) {
                    // loop through all the linked accounts with allow access permisssions, to check if the searched account is already in the list
                    accountHasPermission = false; // make sure this boolean is resetted to false when going to loop
                    // The loop does not stop at the first match. If account numbers repeat, the
                    // last matching entry becomes mLinkedAccountForEditing.
                    for (int i = 0; i < mLinkedAccountsWithAllowAccessPermissionsList.size(); i++) {
                        LinkedAccountUserDataResponse linkedAccount = mLinkedAccountsWithAllowAccessPermissionsList.get(i);
                        Log.d("SearchAccountTest", "Account with allowed access: " + linkedAccount.toString());
                        Log.d("SearchAccountNumberTest", "mSearchedAccountData.getAccountNumber(): " + mSearchedAccountData.getAccountNumber());
                        Log.d("SearchAccountNumberTest", "linkedAccount.getAccountNumber(): " + linkedAccount.getAccountNumber());
                        // Account numbers are compared without regard to case.
                        if (mSearchedAccountData.getAccountNumber().equalsIgnoreCase(linkedAccount.getAccountNumber())) {
                            // account has permission, so we update our boolean and and save its current permission
                            accountHasPermission = true;
                            // Built from the linked-account entry rather than the search result,
                            // so the edit screen receives the stored id and current permission
                            // level.
                            mLinkedAccountForEditing = new LinkedAccountSpinnerData(linkedAccount.getId(), linkedAccount.getAccountNumber(),
                                    linkedAccount.getAfcShortId(), linkedAccount.getFullName(), linkedAccount.getAccountType().getRiderType().getName(),
                                    linkedAccount.getAccountType().getRiderType().getRiderTypeId(), linkedAccount.getStoredValue(),
                                    linkedAccount.getAccountType().getRiderType().isEwallet(), linkedAccount.getPermission().getLevel());
                        }

                    }

                    // get searched account profile image
                    if (mSearchedAccountData.getProfileImageUuid() != null && !mSearchedAccountData.getProfileImageUuid().equalsIgnoreCase("")) {
                        // Drawing the result waits until the image arrives.
                        // onUserProfileImageReceivedEvent then chooses the container from
                        // accountHasPermission.
                        UserLoggedInNetworkUtil.getInstance(this).getUserProfileImage(mSearchedAccountData.getProfileImageUuid());
                    } else {
                        // user did not set profile image, so we make sure that searched account profile image is null
                        mSearchedAccountProfileImage = null;

                        // setup searched account UI
                        if (accountHasPermission) {
                            setupSearchResultHasPermissionUserUI();
                        } else {
                            setupSearchResultNoPermissionUserUI();
                        }
                    }
                }

            } else {
                // the search result is null -> means we could not find an account
                setupNoSearchResultsUI();
            }
        } else {
            // An unsuccessful response leaves the currently shown containers unchanged.
            Tools.handleUnsuccessfulResponse(this, event.getErrorCode(), event.getMessage());
        }
    }

    /**
     * Finishes the display started by onAccountDataReceivedEvent. A null bitmap clears any earlier
     * image, so the default drawable is shown instead of the previous result's photo.
     */
    @Subscribe
    public void onUserProfileImageReceivedEvent(UserProfileImageReceivedEvent event) {
        // first, set searched account profile image
        if (event.getUserProfileImage() != null) {
            mSearchedAccountProfileImage = event.getUserProfileImage();
        } else {
            mSearchedAccountProfileImage = null;
        }

        // second, setup searched account UI
        if (accountHasPermission) {
            setupSearchResultHasPermissionUserUI();
        } else {
            setupSearchResultNoPermissionUserUI();
        }
    }

    private void setupUI() {
        // find views
        // back image view is to close the activity
        mBackBtn = findViewById(R.id.linked_accounts_search_close_btn);
        mSearchField = findViewById(R.id.linked_accounts_search_field);
        mSearchBtn = findViewById(R.id.linked_accounts_search_btn);
        mSearchResultHasPermissionContainerTitle = findViewById(R.id.linked_accounts_search_results_has_permission_container_title);
        mSearchResultHasPermissionContainer = findViewById(R.id.linked_accounts_search_results_has_permission_container);
        mSearchResultNoPermissionContainer = findViewById(R.id.linked_accounts_search_results_no_permission_container);
        mNoSearchResultContainer = findViewById(R.id.linked_accounts_no_search_results_container);
        mSearchResultHasPermissionUserImage = findViewById(R.id.linked_accounts_search_results_has_permission_iv);
        mSearchResultHasPermissionUserName = findViewById(R.id.linked_accounts_search_results_has_permission_tv);
        mSearchResultNoPermissionUserImage = findViewById(R.id.linked_accounts_search_results_no_permission_iv);
        mSearchResultNoPermissionUserName = findViewById(R.id.linked_accounts_search_results_no_permission_username_tv);
        mSearchResultNoPermissionAccountType = findViewById(R.id.linked_accounts_search_results_no_permission_account_type_tv);
        mSearchResultNoPermissionAccountShortId = findViewById(R.id.linked_accounts_search_results_no_permission_account_short_id);
        mSetPermissionBtn = findViewById(R.id.linked_accounts_set_permission_btn);
        mEditUserPermissionsBtn = findViewById(R.id.linked_accounts_search_results_edit_user_permissions_btn);

        // setup listeners
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSetPermissionBtn.setOnClickListener(this);
        mEditUserPermissionsBtn.setOnClickListener(this);
    }

    /**
     * Returns an empty string when no account number is stored under "userAccountNumber".
     */
    private String getUserAccountNumber() {
        return getSharedPreferences("SharePrefDefault", MODE_PRIVATE)
                .getString("userAccountNumber", "");
    }

    /**
     * Each setup method sets the visibility of all three containers, so it fully replaces whatever
     * the previous search showed.
     */
    private void setupSearchResultHasPermissionUserUI() {
        // set username
        mSearchResultHasPermissionUserName.setText(mSearchedAccountData.getFullName());
        // show has permission container
        mSearchResultHasPermissionContainerTitle.setVisibility(View.VISIBLE);
        mSearchResultHasPermissionContainer.setVisibility(View.VISIBLE);
        // hide no permission user container
        mSearchResultNoPermissionContainer.setVisibility(View.GONE);
        // hide no search result conatiner
        mNoSearchResultContainer.setVisibility(View.GONE);
        // set user profile image
        if (mSearchedAccountProfileImage != null) {
            mSearchResultHasPermissionUserImage.setImageBitmap(mSearchedAccountProfileImage);
        } else {
            // Used when the searched account has no profile image or the image response was null.
            mSearchResultHasPermissionUserImage.setImageResource(R.drawable.rtl_menu_user_not_logged_in_background_icon);
        }
    }

    private void setupSearchResultNoPermissionUserUI() {
        // set username
        mSearchResultNoPermissionUserName.setText(mSearchedAccountData.getFullName());
        // set account type
        mSearchResultNoPermissionAccountType.setText(mSearchedAccountData.getAccountType().getRiderType().getName());
        // set account short id
        mSearchResultNoPermissionAccountShortId.setText(mSearchedAccountData.getAfcShortId());
        // hide user has permission ui and show user no permission ui
        mSearchResultHasPermissionContainerTitle.setVisibility(View.GONE);
        mSearchResultHasPermissionContainer.setVisibility(View.GONE);
        mSearchResultNoPermissionContainer.setVisibility(View.VISIBLE);
        // hide no search result container
        mNoSearchResultContainer.setVisibility(View.GONE);
        // set user profile image
        if (mSearchedAccountProfileImage != null) {
            mSearchResultNoPermissionUserImage.setImageBitmap(mSearchedAccountProfileImage);
        } else {
            mSearchResultNoPermissionUserImage.setImageResource(R.drawable.rtl_menu_user_not_logged_in_background_icon);
        }
    }

    /**
     * Leaves the image views and text as they are. They are hidden along with their containers.
     */
    private void setupNoSearchResultsUI() {
        // hide has permission and no permission containers
        mSearchResultHasPermissionContainerTitle.setVisibility(View.GONE);
        mSearchResultHasPermissionContainer.setVisibility(View.GONE);
        mSearchResultNoPermissionContainer.setVisibility(View.GONE);
        // show no search result container
        mNoSearchResultContainer.setVisibility(View.VISIBLE);
    }

}
