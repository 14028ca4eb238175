/*
 * Shows the rider types an account can switch to and forwards the chosen one to
 * ChangeAccountTypeSubmitDocumentsActivity. onCreate requests the rider type list, and the
 * RiderTypeListReceivedEvent fills the RecyclerView with only the supported types. A
 * ChangeAccountTypeBtnClicked event then starts the document step with that rider type and, when
 * set, the isFromAdditionalActions flag this screen was launched with.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.ChangeAccountTypeListAdapter;
import sa.elraro.makkahbuses.eventbus.ChangeAccountTypeBtnClicked;
import sa.elraro.makkahbuses.eventbus.RiderTypeListReceivedEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.sysetmPref.RiderTypeResponse;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class ChangeAccountTypeActivity extends BaseActivity {

    private ImageView mBackBtn;
    private LinearLayout mStudentAccountTypeBtn;
    private LinearLayout mSeniorAccountTypeBtn;
    private LinearLayout mChildAccountTypeBtn;
    private LinearLayout mDisabledAccountTypeBtn;
    private RecyclerView mChangeAccountTypeListRv;
    /**
     * Read from the launching intent in onCreate and passed on to the next screen only when true.
     */
    private boolean mIsFromAdditionalActions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account_type);

        setupUI();
        // A missing extra defaults to false.
        mIsFromAdditionalActions = getIntent().getBooleanExtra("isFromAdditionalActions", false);
        UserLoggedInNetworkUtil.getInstance(this).getRiderTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the next screen logs the event again.
        FirebaseAnalyticsService.getInstance(this).logEvent("Change account type");
    }

    // *************************************************************************************************************************************************
    // Event Bus Methods
    //**************************************************************************************************************************************************

    /**
     * This callback contain list of Rider Type the user can change his account to
     */

    @Subscribe
    public void onRiderTypeListReceivedEvent(RiderTypeListReceivedEvent riderTypeListReceivedEvent) {
        // On failure the error message is shown in a toast and no adapter is set, so the list
        // shows nothing.
        if (riderTypeListReceivedEvent.isSuccessful()) {

            ArrayList<RiderTypeResponse> riderTypes = new ArrayList<>();
            for (RiderTypeResponse riderType : riderTypeListReceivedEvent.getRiderTypesGeneralResponse().getRiderTypes()) {
                // Unsupported rider types are dropped; for example, three types with one
                // unsupported yield a two-row list.
                if (riderType.isRiderTypeSupported()) {
                    riderTypes.add(riderType);
                }
            }

            ChangeAccountTypeListAdapter adapter = new ChangeAccountTypeListAdapter(riderTypes);
            mChangeAccountTypeListRv.setAdapter(adapter);
        } else {
            Toast.makeText(this, riderTypeListReceivedEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe
    public void onChangeAccountTypeBtnClickedEvent(ChangeAccountTypeBtnClicked changeAccountTypeBtnClicked) {
        // The match ignores case, so "senior" or "SENIOR" also logs the Senior event; the rider
        // type is forwarded whatever its name.
        if (changeAccountTypeBtnClicked.getRiderType().getName().equalsIgnoreCase("Senior"))
            FirebaseAnalyticsService.getInstance(this).logEvent("Change account type to Senior");
        Log.d("ChangeAccountTypeTest", "Rider type: " + changeAccountTypeBtnClicked.getRiderType().toString());
        Intent changeAccountNextStepIntent = new Intent(this, ChangeAccountTypeSubmitDocumentsActivity.class);
        // The rider type object itself goes into the extras, so RiderTypeResponse must be
        // Serializable or Parcelable for this call to compile.
        changeAccountNextStepIntent.putExtra("riderType", changeAccountTypeBtnClicked.getRiderType());
        // When false the extra is left out, so the next screen gets the default it reads with.
        if (mIsFromAdditionalActions) {
            changeAccountNextStepIntent.putExtra("isFromAdditionalActions", mIsFromAdditionalActions);
        }
        startActivity(changeAccountNextStepIntent);
    }

    // *************************************************************************************************************************************************
    // UI Methods
    //**************************************************************************************************************************************************

    private void setupUI() {
        findViews();
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Vertical list; its adapter is set once the rider types arrive.
        mChangeAccountTypeListRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


    }

    private void findViews() {
        mBackBtn = findViewById(R.id.change_account_type_screen_back_btn);
        mChangeAccountTypeListRv = findViewById(R.id.change_account_type_list_rv);
    }


}
