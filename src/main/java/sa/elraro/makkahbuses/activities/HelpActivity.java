/*
 * Builds the help screen from two requests started in onCreate, one for help sections and one for
 * contact entries; the HelpInfoReceivedEvent and ContactInfoReceivedEvent handlers fill a
 * RecyclerView each or show a toast. A blocking loading dialog is shown before the requests and
 * dismissed only when the help sections arrive or the activity is destroyed. A contact click event
 * opens the dialer or a mail app, and a help data event puts a details fragment in front of the
 * list.
 */
package sa.elraro.makkahbuses.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.ContactInfoAdapter;
import sa.elraro.makkahbuses.adapters.HelpInfoSectionsAdapter;
import sa.elraro.makkahbuses.data.HelpData;
import sa.elraro.makkahbuses.eventbus.ContactInfoClickEvent;
import sa.elraro.makkahbuses.eventbus.ContactInfoReceivedEvent;
import sa.elraro.makkahbuses.eventbus.HelpDataEvent;
import sa.elraro.makkahbuses.eventbus.HelpInfoReceivedEvent;
import sa.elraro.makkahbuses.fragments.HelpDataDetailsFragment;
import sa.elraro.makkahbuses.network.NetworkUtil;
import sa.elraro.makkahbuses.network.data.CustomerInfoContact;
import sa.elraro.makkahbuses.utility.firebaseAnalytics.FirebaseAnalyticsService;

public class HelpActivity extends BaseActivity {

    private ImageView mBackBtn;
    private RecyclerView mHelpInfoListRv;
    private LinearLayout mContactInfoContainer;
    private RecyclerView mContactInfoListRv;
    private Button mobileAppInstructionButton;

    private AlertDialog mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setupUI();

        showLoadingIndicator();
        NetworkUtil.getInstance(this).getHelpContent();
        NetworkUtil.getInstance(this).getCustomerInfoContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Firebase Analytics
        FirebaseAnalyticsService.getInstance(this).logEvent("Help");
    }

    @Override
    protected void onDestroy() {
        // Dismissed here as well so the dialog does not outlive the activity when the help
        // response never arrives.
        hideLoadingIndicator();
        super.onDestroy();
    }

    @Subscribe
    public void onHelpInfoReceivedEvent(HelpInfoReceivedEvent event) {
        // Only this handler hides the indicator; the contact response does not affect it, so the
        // contact list may still be loading after the dialog closes.
        hideLoadingIndicator();

        if(event.isSuccessful()) {
            HelpInfoSectionsAdapter helpInfoSectionsAdapter = new HelpInfoSectionsAdapter(HelpActivity.this, event.getHelpInformations().getSectionList());
            mHelpInfoListRv.setAdapter(helpInfoSectionsAdapter);
        } else {
            Toast.makeText(this,event.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onContactInfoReceivedEvent(ContactInfoReceivedEvent event) {
        if(event.isSuccessful()) {
            ArrayList<CustomerInfoContact> contacts = event.getContactInfo().getContacts();

            // A null or empty list hides the whole contact section; a failed request leaves the
            // section visible and only shows the toast.
            if(contacts != null && contacts.size() != 0){
                ContactInfoAdapter mContactInfoAdapter = new ContactInfoAdapter(HelpActivity.this, event.getContactInfo().getContacts());
                mContactInfoListRv.setAdapter(mContactInfoAdapter);
            }else{
                mContactInfoContainer.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this,event.getErrorMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onContactInfoClickEvent(ContactInfoClickEvent event) {
        // The type is compared case-insensitively, so "phone" also matches; it must not be null,
        // and types other than PHONE and EMAIL are ignored.
        if(event.getContactTypeClicked().equalsIgnoreCase("PHONE")) {
            String data = event.getContactData();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // if no app resolves it, nothing happens.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", data, null));
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            }
        } else if(event.getContactTypeClicked().equalsIgnoreCase("EMAIL")) {
            Intent email = new Intent(Intent.ACTION_VIEW);
            // The contact data becomes the recipient of a mailto URI opened with ACTION_VIEW.
            email.setData(Uri.parse("mailto:"+ event.getContactData()+"?subject=" + Uri.encode("") + "&body=" + Uri.encode("")));
            try {
                startActivity(email);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles mail links.
            }
        }
    }

    @Subscribe
    public void onHelpDataEvent(HelpDataEvent event) {
        // Failed help data events are dropped without any feedback.
        if(event.isSuccessful()){
            showHelpDataDetails(event.getHelpData());
        }
    }

    private void setupUI() {
        mBackBtn = (ImageView) findViewById(R.id.help_back_btn);
        mHelpInfoListRv = (RecyclerView) findViewById(R.id.help_info_list);
        mContactInfoContainer = (LinearLayout) findViewById(R.id.help_contact_info_container);
        mContactInfoListRv = (RecyclerView) findViewById(R.id.help_contact_info_list);
        mobileAppInstructionButton = findViewById(R.id.mobileAppInstructionButton);

        // Both lists get a vertical layout manager here, before any adapter is attached by the
        // response handlers.
        mHelpInfoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mContactInfoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mBackBtn.setOnClickListener(view -> onBackPressed());
        mobileAppInstructionButton.setOnClickListener(view -> {
            showInstructions();
        });
    }

    private void showLoadingIndicator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LoadingIndicator);
        builder.setView(R.layout.layout_loading_indicator);
        // Not cancelable, so Back or an outside tap cannot close it; only hideLoadingIndicator
        // does.
        builder.setCancelable(false);

        mLoadingIndicator = builder.create();
        mLoadingIndicator.show();

        // The message view is looked up after show(), since the dialog's layout is inflated then;
        // hiding it shows the indicator without text.
        TextView message = (TextView) mLoadingIndicator.findViewById(R.id.loading_indicator_message);
        message.setVisibility(View.GONE);
    }

    private void showInstructions(){
        Intent onBordingIntent = new Intent(this, OnBoardingActivity.class);
        onBordingIntent.putExtra("fromHelpActivity", true);
        startActivity(onBordingIntent);
    }

    private void hideLoadingIndicator() {
        // Guards against a call before the dialog is built; dismissing an already dismissed dialog
        // has no effect.
        if(mLoadingIndicator != null) {
            mLoadingIndicator.dismiss();
        }
    }

    private void showHelpDataDetails(HelpData helpData){
        HelpDataDetailsFragment helpDataDetailsFragment = new HelpDataDetailsFragment();
        helpDataDetailsFragment.helpData = helpData;
        // The fragment replaces the content of helpContainer and goes on the back stack, so Back
        // removes it and restores the previous content instead of leaving the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.helpContainer, helpDataDetailsFragment)
                .addToBackStack(null)
                .commit();
    }
}
