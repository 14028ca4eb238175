/*
 * Shows optional account follow-up actions, each opening another screen, while close, skip and
 * back all restart the main screen. onCreate builds the views, asks the server for rider types,
 * then reads the launching intent's extras. The EventBus handler later uses the rider-type reply
 * to hide the account-type option when no type is supported. Two intent flags, whether a type
 * change was already submitted and whether a profile picture is set, gate the account-type button
 * and decide whether a success snackbar appears on entry.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.androidadvance.topsnackbar.TSnackbar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.RiderTypeListReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.AccountDataResponse;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;

public class AdditionalActionsActivity extends BaseActivity implements View.OnClickListener{

    // Local variables.
    private boolean mIsAccountTypeChangeSubmitted;
    /**
     * Both flags are read once from the intent in onCreate and not changed here; a missing extra
     * gives false, which keeps the account-type screen closed until a picture is reported as set.
     */
    private boolean mIsProfilePictureSet;
    /**
     * Passed unchanged to the password screen; it stays null if the launching intent carries no
     * such extra.
     */
    private AccountDataResponse mUserAccountData;
    private SharedPreferences mSharedPref;
    private AlertDialog mLoadingIndicator;

    // UI references.
    private ImageView mCloseBtn;
    private CardView mChangeAccountTypeBtnContainer;
    private TextView mChangeAccountTypeBtn;
    private TextView mLinkAccountBtn;
    private TextView mAddEmailBtn;
    private TextView mChangePasswordBtn;
    private FrameLayout mSkipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_actions);

        // Views are found before the rider-type request goes out, so the container field is
        // already set when the reply handler hides it.
        setupUI();

        // Request the full list of rider types information from server.
        UserLoggedInNetworkUtil.getInstance(this).getRiderTypes();

        mSharedPref = getSharedPreferences("SharePrefDefault", Context.MODE_PRIVATE);
        mUserAccountData = getIntent().getParcelableExtra("userAccountData");
        mIsAccountTypeChangeSubmitted = getIntent().getBooleanExtra("isAccountTypeChangeSubmitted", false);
        mIsProfilePictureSet = getIntent().getBooleanExtra("isProfilePictureSet", false);

        // Show the successful snack bar if needed.
        if(mIsAccountTypeChangeSubmitted){
            showSuccessfulNotification();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.additional_actions_close_btn:
                openMainScreen();
                break;
            case R.id.additional_actions_change_account_type_btn:
                // The submitted check is tested first: with submitted true and no picture, only
                // the already-submitted toast shows and no screen opens.
                if(mIsAccountTypeChangeSubmitted){
                    // An account type change request was already submitted.
                    Toast.makeText(AdditionalActionsActivity.this,
                            getResources().getString(R.string.additional_actions_account_type_change_submitted_already_message),
                            Toast.LENGTH_LONG).show();
                }else{
                    if(mIsProfilePictureSet){
                        // Reached only when no change was submitted and a profile picture is set.
                        Intent intent = new Intent(this, ChangeAccountTypeActivity.class);
                        intent.putExtra("isFromAdditionalActions", true);
                        startActivity(intent);
                    }else {
                        // Profile picture was not set.
                        Toast.makeText(AdditionalActionsActivity.this,
                                getResources().getString(R.string.manage_account_no_profile_picture_message),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.additional_actions_link_account_btn:
                // Unlike the other target screens, the linked-accounts screen receives no extras.
                Intent linkAccountIntent = new Intent(this, LinkedAccountsActivity.class);
                startActivity(linkAccountIntent);
                break;
            case R.id.additional_actions_add_email_btn:
                Intent changeEmailIntent = new Intent(this, AddUserEmailActivity.class);
                changeEmailIntent.putExtra("isFromAdditionalActions", true);
                startActivity(changeEmailIntent);
                break;
            case R.id.additional_actions_change_password_btn:
                Intent changePasswordIntent = new Intent(this, ChangeUserPasswordActivity.class);
                // Forwards the account data received in onCreate, which may be null if the
                // launcher did not supply it.
                changePasswordIntent.putExtra("userAccountData", mUserAccountData);
                changePasswordIntent.putExtra("isFromAdditionalActions", true);
                startActivity(changePasswordIntent);
                break;
            case R.id.additional_actions_skip_btn:
                openMainScreen();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; like close and skip, it restarts the main
        // screen as the only entry in a new task.
        openMainScreen();
    }

    /**
     * Handles a posted RiderTypeListReceivedEvent; on failure the event's error message is toasted
     * and the button is left as it is.
     */
    @Subscribe
    public void onRiderTypeListReceivedEvent(RiderTypeListReceivedEvent riderTypeListReceivedEvent) {
        if (riderTypeListReceivedEvent.isSuccessful()) {

            ArrayList<RiderTypeResponse> supportedRiderTypes = new ArrayList<>();

            for (RiderTypeResponse riderType : riderTypeListReceivedEvent.getRiderTypesGeneralResponse().getRiderTypes()) {
                if (riderType.isRiderTypeSupported()) {
                    supportedRiderTypes.add(riderType);
                }
            }

            // This only ever hides the option. For example, three returned types with none
            // supported leave the list empty and the card disappears, while a single supported
            // type keeps it visible. Nothing here makes it visible again.
            if (supportedRiderTypes.isEmpty()) {
                mChangeAccountTypeBtnContainer.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, riderTypeListReceivedEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void openMainScreen(){
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task, including
        // this one, so MainActivity becomes the root and back from there cannot reach this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // Notifications.
    private void showSuccessfulNotification(){
        // The top snackbar attaches to this container, which must exist in
        // activity_additional_actions.
        View rootView = findViewById(R.id.additional_actions_main_container);

        // Snackbar will open at the top of the screen.
        TSnackbar snackbar = TSnackbar.make(
                rootView,
                R.string.notification_message_change_account_type_request_created,
                TSnackbar.LENGTH_LONG);

        // Adding the checkmark icon.
        snackbar.setIconLeft(R.drawable.rtl_checkmark_verified_icon, 30);
        // The icon is requested at size 30 and given 30 of padding before the text.
        snackbar.setIconPadding(30);

        View snackbarView = snackbar.getView();
        // Recolors the whole snackbar view, not just the text, to the light green account color.
        snackbarView.setBackgroundColor(getResources().getColor(R.color.manage_account_green_light_color));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // The text view is the library's snackbar_text child. The one-argument setTextSize below
        // treats 18 as scaled pixels, while setHeight fixes the height at 350 raw pixels whatever
        // the screen density.
        textView.setTextColor(Color.BLACK);
        // Setting the text size.
        textView.setTextSize(18);
        // Setting the text height.
        textView.setHeight(350);
        // With LENGTH_LONG the snackbar dismisses itself; nothing here keeps a reference to it.
        snackbar.show();
    }


    //***************************************** UTILITY FUNCTIONS *****************************************//

    // Return the user's account number.
    private String getUserAccountNumber(){
        return mSharedPref.getString("userAccountNumber", "");
    }


    //******************************************* UI FUNCTIONS **************************************//
    // In this section all UI objects were created and set in a separate function in order to clean the onCreate()
    // function. All function for seeking UI objects and assign listeners are included in this section.

    /**
     * This helper function initialize the UI, it will find all layout elements and register all listeners.
     *
     */
    private void setupUI(){

        // Find all layout elements in one place and construct the UI.
        findViews();

        // Register all custom listeners.
        setupListeners();
    }

    /**
     * Find the layout elements.
     *
     */
    private void findViews(){
        // Find the view elements.
        mCloseBtn = findViewById(R.id.additional_actions_close_btn);
        // The card container, not the button inside it, is the view hidden when no rider type is
        // supported, so the whole card disappears.
        mChangeAccountTypeBtnContainer = findViewById(R.id.additional_actions_change_account_type_btn_container);
        mChangeAccountTypeBtn = findViewById(R.id.additional_actions_change_account_type_btn);
        mLinkAccountBtn = findViewById(R.id.additional_actions_link_account_btn);
        mAddEmailBtn = findViewById(R.id.additional_actions_add_email_btn);
        mChangePasswordBtn = findViewById(R.id.additional_actions_change_password_btn);
        mSkipBtn = findViewById(R.id.additional_actions_skip_btn);
    }

    /**
     * Register custom listeners for the UI.
     *
     */
    private void setupListeners(){
        // Close button.
        mCloseBtn.setOnClickListener(this);

        // Change account type.
        mChangeAccountTypeBtn.setOnClickListener(this);

        // Link accounts button.
        mLinkAccountBtn.setOnClickListener(this);

        // Add email button.
        mAddEmailBtn.setOnClickListener(this);

        // Change password button.
        mChangePasswordBtn.setOnClickListener(this);

        // Skip button.
        mSkipBtn.setOnClickListener(this);
    }

    // Loading indicator show function.
    private void showLoadingIndicator(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        builder.setCancelable(false);
        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();
    }

    // Loading indicator hide function.
    private void hideLoadingIndicator(){
        mLoadingIndicator.dismiss();
    }
}
