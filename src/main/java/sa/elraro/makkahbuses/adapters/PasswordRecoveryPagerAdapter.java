/*
 * Builds one password recovery page per option string. Each page is a new PasswordRecoveryFragment
 * whose "passwordRecoveryType" argument is either "phone" or "email". FragmentStatePagerAdapter
 * calls getItem only when a page must be created.
 */
package sa.elraro.makkahbuses.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import sa.elraro.makkahbuses.fragments.PasswordRecoveryFragment;

public class PasswordRecoveryPagerAdapter extends FragmentStatePagerAdapter {

    // region - Variables -

    private ArrayList<String> mPasswordRecoveryOptionList;

    // endregion

    // region - Constructor -

    public PasswordRecoveryPagerAdapter(ArrayList<String> passwordRecoveryOptionList, FragmentManager fm) {
        super(fm);
        this.mPasswordRecoveryOptionList = passwordRecoveryOptionList;
    }

    // endregion

    // region - Methods -

    @Override
    public Fragment getItem(int position) {

        PasswordRecoveryFragment passwordRecoveryFragment = new PasswordRecoveryFragment();
        Bundle args;

        // The match ignores case, so "Phone" selects the phone page. Any other value, such as
        // "sms", falls through to "email".
        if (mPasswordRecoveryOptionList.get(position).equalsIgnoreCase("phone")) {
            args = new Bundle();
            args.putString("passwordRecoveryType", "phone");
            passwordRecoveryFragment.setArguments(args);
        } else {
            args = new Bundle();
            args.putString("passwordRecoveryType", "email");
            passwordRecoveryFragment.setArguments(args);
        }
        return passwordRecoveryFragment;
    }

    @Override
    public int getCount() {
        return mPasswordRecoveryOptionList.size();
    }

    // endregion
}
