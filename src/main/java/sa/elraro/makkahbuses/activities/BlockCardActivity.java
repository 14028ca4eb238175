/*
 * Shows the reasons a smart card can be blocked and sends a block request for the chosen one. The
 * reason list arrives as a sticky event-bus event, and that event also triggers finding the views
 * and wiring the buttons, so no view field is set until it has been handled. Tapping a radio
 * button records that reason, the block button sends it for the card whose UID came in the
 * launching intent, and the result event shows a message and closes the screen.
 */
package sa.elraro.makkahbuses.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.SmartCardBlockedEvent;
import sa.elraro.makkahbuses.eventbus.SmartCardReasonGroupsResponseEvent;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.SmartCardSingleReasonResponse;
import sa.elraro.makkahbuses.utility.Tools;
import sa.elraro.makkahbuses.utility.UserData;

public class BlockCardActivity extends BaseActivity {

    private ConstraintLayout mBlockCardBtn;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private RadioGroup mRadioGroup;

    private String blockReasonDescription = null;
    private int blockReasonCode;

    private String cardUID;
    private String mAccountNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_card);
        // The launching intent must carry extras with a "userSmartCardUID" string, which is the
        // card the block request targets.
        cardUID = getIntent().getExtras().getString("userSmartCardUID");
        mAccountNumber = UserData.getInstance(getBaseContext()).getUserAccountNumber();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is checked first because onStart runs each time the screen comes back to
        // the foreground, and EventBus throws when an already registered subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky delivery hands over a reasons event that was posted before this screen registered.
     * Removing it at once keeps a later onStart from delivering it again, which would add a second
     * set of radio buttons to the group.
     */
    @Subscribe(sticky = true)
    public void onSmartCardReasonGroupsResponseEvent(SmartCardReasonGroupsResponseEvent result){
        EventBus.getDefault().removeStickyEvent(result);
        // With no reasons nothing can be chosen, so the screen reports an error and goes back
        // instead of showing an empty list.
        if(result.getBlockReasons() == null|| result.getBlockReasons().size() == 0){
            Toast.makeText(getBaseContext(),"An error occurred!",Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }
        setupIU();
        fillBlockReasonList(result.getBlockReasons());
    }

    @Subscribe
    public void onSmartCardBlockedEvent(SmartCardBlockedEvent result){
        if(result.isSuccessful()){
            Toast.makeText(getBaseContext(),getString(R.string.smart_card_blocked_successfully),Toast.LENGTH_SHORT).show();
        }else {
            // Failures go to the shared handler with a fixed code of 500 and the event's message,
            // and the screen finishes in either case.
            Tools.handleUnsuccessfulResponse(getBaseContext(), 500, result.getMessage());
        }
        finish();
    }

    private void setupIU(){
        findViews();
        setupListeners();
    }

    private void findViews(){
        mRadioGroup = findViewById(R.id.block_card_reasons_radio_group);
        mBlockCardBtn = findViewById(R.id.block_card_block_btn);
        mBackBtn = findViewById(R.id.block_card_screen_back_btn);
        mCloseBtn = findViewById(R.id.block_card_screen_close_btn);
    }

    private void setupListeners(){
        mBlockCardBtn.setOnClickListener(v ->{
            // A null description means no radio button has been tapped yet, because only the
            // listeners added in fillBlockReasonList set it.
            if(blockReasonDescription == null){
                Toast.makeText(getBaseContext(),getString(R.string.block_card_you_must_select_a_reason),Toast.LENGTH_SHORT).show();
            }else{
                // The body holds a single "reasonCode" entry with the code of the last tapped
                // reason.
                HashMap<String, Integer> requestBody = new HashMap<>();
                requestBody.put("reasonCode", blockReasonCode);
                UserLoggedInNetworkUtil.getInstance(getBaseContext()).blockUserSmartCard(cardUID,requestBody);
            }
        });

        mBackBtn.setOnClickListener(v ->{
            onBackPressed();
        });

        mCloseBtn.setOnClickListener(v ->{
            startActivity(new Intent(getBaseContext(),SmartCardActivity.class));
        });
    }

    private void fillBlockReasonList(ArrayList<SmartCardSingleReasonResponse> blockReasons){
        mRadioGroup.setOrientation(RadioGroup.VERTICAL);
        for(int i=0;i<blockReasons.size();i++){
            RadioButton radioButton = new RadioButton(this);
            // These buttons are created in code and have no id from a layout, so each one gets a
            // fresh view id.
            radioButton.setId(View.generateViewId());
            radioButton.setPadding(0,20,0,20);
            // The description is a string resource name, not display text. It is looked up by name
            // in this package, and shown as it is when no such resource exists.
            int textId = getResources().getIdentifier(blockReasons.get(i).getDescription(), "string", getPackageName());
            if (textId != 0) {
                radioButton.setText(textId);
            } else {
                radioButton.setText(blockReasons.get(i).getDescription());
            }
            // The loop counter keeps changing, so the lambda captures a copy. Tapping the button
            // then records that reason's code and description for the block button.
            int index = i;
            radioButton.setOnClickListener(view -> {
                blockReasonCode = blockReasons.get(index).getReasonCode();
                blockReasonDescription = blockReasons.get(index).getDescription();
            });
            mRadioGroup.addView(radioButton);
        }
    }

}
