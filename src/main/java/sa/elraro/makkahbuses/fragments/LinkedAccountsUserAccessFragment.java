/*
 * Shows two lists of linked accounts taken from the fragment arguments. Each list gets its own
 * vertical RecyclerView, or an empty-state label when the list is missing or empty. setupUI must
 * run first in onCreateView, because the list handling sets the visibility and adapters of the
 * views it finds. The two buttons do nothing locally: each click is posted as an event on the
 * default EventBus, and the allow-access event carries the same list that is bound to the second
 * RecyclerView.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.LinkedAccountsListAdapter;
import sa.elraro.makkahbuses.data.LinkedAccountSpinnerData;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsAllowAccessBtnClickEvent;
import sa.elraro.makkahbuses.eventbus.LinkedAccountsMoreInfoBtnClickEvent;

public class LinkedAccountsUserAccessFragment extends Fragment implements View.OnClickListener{

    // UI components

    private TextView mLinkAccountsInfoBtn;
    private TextView mNoGrantedAccessTv;
    private TextView mNoAllowAccessTv;

    private RecyclerView mGrantedAccessAccountListRv;
    private RecyclerView mAllowAccessAccountListRv;

    private TextView mAllowAccessBtn;

    // Data Values

    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountAllowedAccessList;
    /**
     * Read from the "AccountsWithGrantedPermissions" argument; it is shown with adapter flag true.
     */
    private ArrayList<LinkedAccountSpinnerData> mLinkedAccountGrantedPermissionAccessList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_linked_accounts_user_access, container, false);
        // The views must be bound before the argument handling below sets their visibility and
        // adapters.
        this.setupUI(view);

        // With no arguments, neither list gets an adapter and every view keeps the visibility its
        // layout gives it.
        if (this.getArguments() != null) {
            this.mLinkedAccountAllowedAccessList = this.getArguments().getParcelableArrayList("AccountsWithAccessPermissions");
            this.mLinkedAccountGrantedPermissionAccessList = this.getArguments().getParcelableArrayList("AccountsWithGrantedPermissions");

            // A null list and a list of size zero are treated the same way: the RecyclerView is
            // set to GONE so it takes no space, and the empty label is shown in its place.
            if(this.mLinkedAccountGrantedPermissionAccessList == null || this.mLinkedAccountGrantedPermissionAccessList.size() == 0) {
                this.mGrantedAccessAccountListRv.setVisibility(View.GONE);
                this.mNoGrantedAccessTv.setVisibility(View.VISIBLE);
            } else {
                this.mGrantedAccessAccountListRv.setVisibility(View.VISIBLE);
                this.mNoGrantedAccessTv.setVisibility(View.GONE);
                // Recycler view
                LinkedAccountsListAdapter accountsListAdapter = new LinkedAccountsListAdapter(this.getActivity(), true, this.mLinkedAccountGrantedPermissionAccessList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);

                this.mGrantedAccessAccountListRv.setLayoutManager(layoutManager);
                this.mGrantedAccessAccountListRv.setAdapter(accountsListAdapter);
            }

            if(this.mLinkedAccountAllowedAccessList == null || this.mLinkedAccountAllowedAccessList.size() == 0) {
                this.mAllowAccessAccountListRv.setVisibility(View.GONE);
                this.mNoAllowAccessTv.setVisibility(View.VISIBLE);
            } else {
                Log.d("LinkAccDataTest", "linkedAccountsWithPermissionsList.size(): " + this.mLinkedAccountAllowedAccessList.size());
                this.mAllowAccessAccountListRv.setVisibility(View.VISIBLE);
                this.mNoAllowAccessTv.setVisibility(View.GONE);
                // Recycler view
                LinkedAccountsListAdapter accountsListAdapter = new LinkedAccountsListAdapter(this.getActivity(), false, this.mLinkedAccountAllowedAccessList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);

                this.mAllowAccessAccountListRv.setLayoutManager(layoutManager);
                this.mAllowAccessAccountListRv.setAdapter(accountsListAdapter);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons registered in setupUI reach this method. Any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.linked_accounts_user_access_info_btn:
                EventBus.getDefault().post(new LinkedAccountsMoreInfoBtnClickEvent());
                break;

            case R.id.linked_accounts_user_access_allow_access_btn:
                // The event carries the field exactly as onCreateView stored it, so it is null
                // when no arguments were supplied.
                EventBus.getDefault().post(new LinkedAccountsAllowAccessBtnClickEvent(this.mLinkedAccountAllowedAccessList));
                break;
        }
    }

    // UI /////////////////////////////////////////////

    private void setupUI(View view) {
        // Find views
        this.mGrantedAccessAccountListRv = view.findViewById(R.id.linked_accounts_granted_access_list_rv);
        this.mNoGrantedAccessTv = view.findViewById(R.id.linked_accounts_no_granted_access_tv);
        this.mAllowAccessAccountListRv = view.findViewById(R.id.linked_accounts_allow_access_list_rv);
        this.mNoAllowAccessTv = view.findViewById(R.id.linked_accounts_allow_access_list_tv);
        this.mAllowAccessBtn = view.findViewById(R.id.linked_accounts_user_access_allow_access_btn);
        this.mLinkAccountsInfoBtn = view.findViewById(R.id.linked_accounts_user_access_info_btn);

        // The fragment is the listener for both buttons, so onClick tells them apart by view id.
        this.mAllowAccessBtn.setOnClickListener(this);
        this.mLinkAccountsInfoBtn.setOnClickListener(this);
    }
}
