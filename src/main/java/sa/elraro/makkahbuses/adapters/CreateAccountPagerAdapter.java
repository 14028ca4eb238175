/*
 * Backs a view pager with one CreateAccountFragment per login option, passing the form type to
 * each fragment through its arguments bundle.
 */
package sa.elraro.makkahbuses.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import sa.elraro.makkahbuses.fragments.CreateAccountFragment;

public class CreateAccountPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> mLoginOptionList;

    public CreateAccountPagerAdapter(ArrayList<String> loginOptionList, FragmentManager fragmentManager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state and the other pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mLoginOptionList = loginOptionList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        CreateAccountFragment createAccountFragment = new CreateAccountFragment();
        Bundle args = new Bundle();

        // An option equal to crete_account_PHONE, ignoring case, gets the phone form. Every other
        // string falls through to crete_account_E-MAIL, so an unknown option still produces an
        // email form.
        if (mLoginOptionList.get(position).equalsIgnoreCase("crete_account_PHONE")) {
            args.putString("CreateAccountFormType", "crete_account_PHONE");
        } else {
            args.putString("CreateAccountFormType", "crete_account_E-MAIL");
        }

        createAccountFragment.setArguments(args);

        return createAccountFragment;
    }

    @Override
    public int getCount() {
        return mLoginOptionList.size();
    }

}
