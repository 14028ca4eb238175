/*
 * Builds one login form page per entry in the given option list, each a new LoginFormFragment told
 * through its arguments whether it is a phone or an email form. The page count is the list's size,
 * and a position's form type is read from that list at the same position.
 */
package sa.elraro.makkahbuses.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import sa.elraro.makkahbuses.fragments.LoginFormFragment;

public class LoginFormPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> mLoginOptionList;

    public LoginFormPagerAdapter(@NonNull ArrayList<String> loginOptionList, @NonNull  FragmentManager fm) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // kept by the pager stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mLoginOptionList = loginOptionList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        LoginFormFragment loginFormFragment = new LoginFormFragment();

        Bundle loginFormArguments = new Bundle();
        // The match ignores case, so "Phone" gives a phone form. Every other entry, such as
        // "email" or anything unknown, gives an email form.
        if (mLoginOptionList.get(position).equalsIgnoreCase("phone")) {
            loginFormArguments.putString("LoginFormType", "phone");
        } else {
            loginFormArguments.putString("LoginFormType", "email");
        }
        loginFormFragment.setArguments(loginFormArguments);

        return loginFormFragment;
    }

    @Override
    public int getCount() {
        return mLoginOptionList.size();
    }
}
