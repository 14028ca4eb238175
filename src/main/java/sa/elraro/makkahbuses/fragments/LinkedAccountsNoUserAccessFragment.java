/*
 * Explains three permission levels as sections that expand and collapse, and offers a button to
 * allow access. Tapping a section's container switches its description text between GONE and
 * VISIBLE, animates the change with AutoTransition and swaps the arrow icon. The fragment is the
 * single click listener for all four views and chooses the action by view id. The allow-access
 * button only posts a LinkedAccountsAllowAccessBtnClickEvent on the default EventBus; whichever
 * subscriber receives it decides what happens next.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsAllowAccessBtnClickEvent;

/**
 * Acting as its own click listener lets one onClick serve the three section containers and the
 * allow button.
 */
public class LinkedAccountsNoUserAccessFragment extends Fragment implements View.OnClickListener {

    private TextView mAllowAccessBtn;
    /**
     * Arrow icons that show each section's state: up when expanded, down when collapsed.
     */
    private ImageView mPermissionLevelOneExpandBtn;
    private ImageView mPermissionLevelTwoExpandBtn;
    private ImageView mPermissionLevelThreeExpandBtn;

    /**
     * The visibility of these texts is the only record of whether each section is expanded.
     */
    private TextView mPermissionLevelOneExpandableText;
    private TextView mPermissionLevelTwoExpandableText;
    private TextView mPermissionLevelThreeExpandableText;

    /**
     * These containers are both the click targets and the scene roots for the transitions.
     */
    private LinearLayout mPermissionLevelOneExpandableContainer;
    private LinearLayout mPermissionLevelTwoExpandableContainer;
    private LinearLayout mPermissionLevelThreeExpandableContainer;


    public LinkedAccountsNoUserAccessFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_linked_accounts_no_user_access, container, false);
        setupUI(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view not listed here fall through with no effect.
        switch (v.getId()) { //Switch is used to execute the corresponding cases
            case R.id.linked_accounts_permission1_expandable_container:
                // Only GONE counts as collapsed; a text that is VISIBLE or INVISIBLE goes to GONE
                // on the next tap.
                if(mPermissionLevelOneExpandableText.getVisibility() == View.GONE){
                    // The transition must begin before the visibility change so that the change is
                    // animated; if it began afterwards, the change would apply at once.
                    TransitionManager.beginDelayedTransition(mPermissionLevelOneExpandableContainer,
                            new AutoTransition());
                    mPermissionLevelOneExpandableText.setVisibility(View.VISIBLE);
                    mPermissionLevelOneExpandBtn.setImageResource(R.drawable.rtl_up_arrow_icon);
                }else {
                    TransitionManager.beginDelayedTransition(mPermissionLevelOneExpandableContainer,
                            new AutoTransition());
                    // Collapsing uses the same container as scene root, so both directions animate
                    // the same way.
                    mPermissionLevelOneExpandableText.setVisibility(View.GONE);
                    mPermissionLevelOneExpandBtn.setImageResource(R.drawable.rtl_down_arrow_icon);
                }
                break;
            case R.id.linked_accounts_permission2_expandable_container:
                // Same toggle as the first section, for the second text, icon and container.
                if(mPermissionLevelTwoExpandableText.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(mPermissionLevelTwoExpandableContainer,
                            new AutoTransition());
                    mPermissionLevelTwoExpandableText.setVisibility(View.VISIBLE);
                    mPermissionLevelTwoExpandBtn.setImageResource(R.drawable.rtl_up_arrow_icon);
                }else {
                    TransitionManager.beginDelayedTransition(mPermissionLevelTwoExpandableContainer,
                            new AutoTransition());
                    mPermissionLevelTwoExpandableText.setVisibility(View.GONE);
                    mPermissionLevelTwoExpandBtn.setImageResource(R.drawable.rtl_down_arrow_icon);
                }
                break;
            case R.id.linked_accounts_permission3_expandable_container:
                // Same toggle for the third section.
                if(mPermissionLevelThreeExpandableText.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(mPermissionLevelThreeExpandableContainer,
                            new AutoTransition());
                    mPermissionLevelThreeExpandableText.setVisibility(View.VISIBLE);
                    mPermissionLevelThreeExpandBtn.setImageResource(R.drawable.rtl_up_arrow_icon);
                }else {
                    TransitionManager.beginDelayedTransition(mPermissionLevelThreeExpandableContainer,
                            new AutoTransition());
                    mPermissionLevelThreeExpandableText.setVisibility(View.GONE);
                    mPermissionLevelThreeExpandBtn.setImageResource(R.drawable.rtl_down_arrow_icon);
                }
                break;
            case R.id.linked_accounts_allow_access_btn:
                // The event is posted with a null argument. The fragment does no navigation of its
                // own, so if nothing is subscribed the tap does nothing.
                EventBus.getDefault().post(new LinkedAccountsAllowAccessBtnClickEvent(null));
                break;
        }
    }

    /**
     * Must run from onCreateView before any click, because onClick uses every field set here
     * without null checks.
     */
    private void setupUI(View rootView) {

        mPermissionLevelOneExpandBtn = rootView.findViewById(R.id.linked_accounts_permission1_expand_icon);
        mPermissionLevelTwoExpandBtn = rootView.findViewById(R.id.linked_accounts_permission2_expand_icon);
        mPermissionLevelThreeExpandBtn = rootView.findViewById(R.id.linked_accounts_permission3_expand_icon);

        mPermissionLevelOneExpandableText = rootView.findViewById(R.id.linked_accounts_permission1_expandable_text);
        mPermissionLevelTwoExpandableText = rootView.findViewById(R.id.linked_accounts_permission2_expandable_text);
        mPermissionLevelThreeExpandableText = rootView.findViewById(R.id.linked_accounts_permission3_expandable_text);

        mPermissionLevelOneExpandableContainer = rootView.findViewById(R.id.linked_accounts_permission1_expandable_container);
        mPermissionLevelTwoExpandableContainer = rootView.findViewById(R.id.linked_accounts_permission2_expandable_container);
        mPermissionLevelThreeExpandableContainer = rootView.findViewById(R.id.linked_accounts_permission3_expandable_container);

        mAllowAccessBtn = rootView.findViewById(R.id.linked_accounts_allow_access_btn);

        // Listening on the whole container means a tap anywhere in a section, not only on its
        // arrow, toggles it.
        mPermissionLevelOneExpandableContainer.setOnClickListener(this);
        mPermissionLevelTwoExpandableContainer.setOnClickListener(this);
        mPermissionLevelThreeExpandableContainer.setOnClickListener(this);
        // The allow button shares the same listener and is told apart by its id in onClick.
        mAllowAccessBtn.setOnClickListener(this);
    }

}
