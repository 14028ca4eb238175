/*
 * Shows a delete-account confirmation panel whose delete button stays unclickable until the user
 * ticks the acknowledgement checkbox. Ticking the box tints the button with the error colour and
 * makes it clickable. Unticking restores the muted tint and disables it again. Close and cancel
 * both pop the host activity's fragment back stack. Delete sends the account number, read from the
 * UserData singleton, to UserLoggedInNetworkUtil.deleteAccount. Nothing in this fragment listens
 * for the result.
 */
package sa.elraro.makkahbuses.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.utility.UserData;

public class DeleteAccountFragment extends Fragment {
    private ImageView closeButton;
    private Button cancelButton;
    private Button deleteButton;
    private CheckBox understandCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_account, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        findViews(view);
        setListeners();
        // Must come after setListeners, because setOnClickListener marks a view clickable.
        // Disabling it earlier would be undone, and the button would accept taps before the box is
        // ticked.
        deleteButton.setClickable(false);
    }

    private void findViews(View view) {
        closeButton = view.findViewById(R.id.DFCloseButton);
        cancelButton = view.findViewById(R.id.DFCancelButton);
        deleteButton = view.findViewById(R.id.DFDeleteButton);
        understandCheckBox = view.findViewById(R.id.DFUnderstandCheckBox);
    }

    private void setListeners() {
        closeButton.setOnClickListener(v -> closeFragment());
        cancelButton.setOnClickListener(v -> closeFragment());
        deleteButton.setOnClickListener(v -> deleteAccount());
        understandCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // buttonView.isChecked() carries the same value as the isChecked argument.
            if(buttonView.isChecked()) {
                deleteButton.setBackgroundTintList(AppCompatResources.getColorStateList(requireActivity(), R.color.create_account_error_color));
                deleteButton.setClickable(true);
                AppCompatResources.getColorStateList(requireActivity(), R.color.create_account_error_color);
            } else {
                deleteButton.setBackgroundTintList(AppCompatResources.getColorStateList(requireActivity(), R.color.change_account_type_arrow_color));
                deleteButton.setClickable(false);
            }
        });
    }

    private void closeFragment() {
        // Pops the top back-stack entry, which closes this panel only if it was added with
        // addToBackStack.
        requireActivity().getSupportFragmentManager().popBackStack();
    }
    private void deleteAccount() {
        // The account number is read at tap time from UserData's stored user.
        UserLoggedInNetworkUtil.getInstance(requireActivity())
                .deleteAccount(UserData.getInstance(requireActivity()).getUserData().getAccountNumber());
    }
}
