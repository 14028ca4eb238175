/*
 * Shows a dialog that either saves a new favorite location or edits an existing one, chosen by the
 * "manageFavoriteDialogType" argument read in onCreateView. setupUI must run first so the view
 * fields exist. The save or edit setup then fills the title, name and text field, decides whether
 * the icon selector is shown, and installs the confirm listener. The icon buttons and the confirm
 * handler share mFavoriteType and mFavoriteIconCode. On confirm these go, with the trimmed title
 * and the coordinates, into a parameter map passed to UserLoggedInNetworkUtil, and the dialog is
 * dismissed.
 */
package sa.elraro.makkahbuses.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.UserLoggedInNetworkUtil;
import sa.elraro.makkahbuses.network.data.JourneyPOI;

/**
 * Implements View.OnClickListener so setupUI can register this one instance for the close button
 * and all three icon buttons, while the confirm button gets its own listener from the save or edit
 * setup.
 */
public class ManageFavoriteDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both are read from the arguments only when a dialog type is given, and are passed unchanged
     * to the network call on confirm.
     */
    private String mCalledFrom, mAccountNumber;
    private LinearLayout mCustomIconSelectorContainer;
    private EditText mFavoriteTitleField;
    private TextView mDialogTitleTv, mFavoriteNameTv, mConfirmBtnLabel;
    private ImageView mCloseBtn, mGeneralIconTypeBtn, mHomeIconTypeBtn, mWorkIconTypeBtn;
    private LinearLayout mConfirmBtn;
    /**
     * Taken from the arguments or from the edited JourneyPOI. Only "CUSTOM" keeps the icon
     * selector visible, and "STOP" switches the save dialog to the bus-stop title.
     */
    private String mFavoriteType;
    /**
     * Sent as "iconCode". It is one of "GENERAL", "HOME" or "WORK", set by the select methods or
     * forced to "GENERAL" for non-custom types.
     */
    private String mFavoriteIconCode;

    public ManageFavoriteDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes the dialog window's default background transparent, leaving the inflated layout to
        // draw its own.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_dialog_manage_favorite, container, false);

        // Must run before the adjust methods, because they write into the view fields it looks up.
        setupUI(view);

        // Check is the dialog called to save new favorite or editing an existing one
        if (getArguments() != null && getArguments().getString("manageFavoriteDialogType") != null) {
            // Matching is case-insensitive, so "SAVEFAVORITE" also selects the save form. A value
            // other than the two leaves the layout as inflated and the confirm button without a
            // listener.
            String dialogType = getArguments().getString("manageFavoriteDialogType");
            mCalledFrom = getArguments().getString("calledFrom");
            mAccountNumber = getArguments().getString("accountNumber");

            if (dialogType.equalsIgnoreCase("saveFavorite")) {
                adjustUIforSaveFavorite();
            } else if (dialogType.equalsIgnoreCase("editFavorite")) {
                adjustUIforEditFavorite();
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the close and icon buttons are registered with this listener; the confirm button
        // uses the listener installed by the adjust methods.
        if (view.getId() == R.id.manage_favorite_dialog_close_btn) {
            dismiss();
        } else if (view.getId() == R.id.manage_favorite_general_icon_btn) {
            selectGeneralIcon();
        } else if (view.getId() == R.id.manage_favorite_home_icon_btn) {
            selectHomeIcon();
        } else if (view.getId() == R.id.manage_favorite_work_icon_btn) {
            selectWorkIcon();
        }
    }

    /**
     * Fills the dialog from the JourneyPOI stored under "favorites" and keeps that object for the
     * confirm handler. The handler reuses its id and coordinates, so only the name, type and icon
     * code can change. Example: a CUSTOM favorite with icon code "work" highlights the work icon
     * because the comparison ignores case, and any unknown code falls back to GENERAL.
     */
    private void adjustUIforEditFavorite() {
        final JourneyPOI favorite = getArguments().getParcelable("favorites");

        mDialogTitleTv.setText(R.string.edit_favorite_dialog_title);

        mFavoriteNameTv.setText(favorite.getName());

        mFavoriteType = favorite.getFavoriteType();
        // check if the type of the favorite is custom, if it is then show the icon selector header
        if (mFavoriteType.equalsIgnoreCase("CUSTOM")) {
            // Get icon type HOME/WORK/GENERAL
            String favoriteIconCodeStr = favorite.getIconCode();
            if (favoriteIconCodeStr.equalsIgnoreCase("HOME")) {
                selectHomeIcon();
            } else if (favoriteIconCodeStr.equalsIgnoreCase("WORK")) {
                selectWorkIcon();
            } else {
                selectGeneralIcon();
            }

        } else { // if favorite type is not custom then hide the icon selector header and set the icon code to general
            // Non-custom favorites send GENERAL whatever icon code they had stored. The selector
            // is hidden, so the user cannot change it.
            mFavoriteIconCode = "GENERAL";
            mCustomIconSelectorContainer.setVisibility(View.GONE);
        }

        // Prefills the editable title with the current name, so confirming without edits resends
        // it.
        mFavoriteTitleField.setText(favorite.getName());

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title made only of spaces trims to empty and is rejected here. The field is
                // marked invalid and the dialog stays open.
                if (mFavoriteTitleField.getText().toString().trim().isEmpty()) {
                    mFavoriteTitleField.setBackground(getActivity().getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                    Toast.makeText(getActivity(), "Please fill title field", Toast.LENGTH_SHORT).show();
                } else {
                    // Restores the normal background in case an earlier tap marked the field
                    // invalid.
                    mFavoriteTitleField.setBackground(getActivity().getResources().getDrawable(R.drawable.background_create_account_field));

                    Map<String, Object> params = new HashMap<>();
                    params.put("name", mFavoriteTitleField.getText().toString().trim());
                    params.put("latitude", favorite.getLatitude());
                    params.put("longitude", favorite.getLongitude());
                    params.put("favoriteType", mFavoriteType);
                    params.put("iconCode", mFavoriteIconCode);

                    // The dialog closes right after the call, without waiting for the update's
                    // outcome.
                    UserLoggedInNetworkUtil.getInstance(getActivity()).updateFavorite(mAccountNumber, favorite.getId(), params, mCalledFrom);
                    dismiss();

                }
            }
        });
    }

    /**
     * Reads the name, coordinates and type from the arguments. The coordinates arrive as an
     * osmdroid GeoPoint, and its latitude and longitude are copied into the save request.
     */
    private void adjustUIforSaveFavorite() {
        final String favoriteName = getArguments().getString("favoriteName");
        final GeoPoint favoriteCoordinates = getArguments().getParcelable("favoriteCoordinates");
        mFavoriteType = getArguments().getString("favoriteType");


        mDialogTitleTv.setText(R.string.save_favorite_dialog_title);

        mFavoriteNameTv.setText(favoriteName);

        mConfirmBtnLabel.setText(R.string.save_favorite_btn_label);


        // Replaces the title set just above: STOP favorites get the bus-stop title, and every
        // other type gets the generic save title.
        if (mFavoriteType.equalsIgnoreCase("STOP")) {
            mDialogTitleTv.setText(R.string.save_favorite_bus_stop_dialog_title);
        } else {
            mDialogTitleTv.setText(R.string.save_favorite_dialog_title);
        }

        // check if the type of the favorite is custom, if it is then show the icon selector header
        if (mFavoriteType.equalsIgnoreCase("CUSTOM")) {
            // Initialize with general type
            selectGeneralIcon();
        } else { // if favorite type is not custom then hide the icon selector header and set the icon code to general
            mFavoriteIconCode = "GENERAL";
            mCustomIconSelectorContainer.setVisibility(View.GONE);
        }

        // Prefills the title field with the suggested name so the user can confirm it as is.
        mFavoriteTitleField.setText(favoriteName);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavoriteTitleField.getText().toString().trim().isEmpty()) {
                    mFavoriteTitleField.setBackground(getActivity().getResources().getDrawable(R.drawable.background_create_account_field_not_valid));
                    Toast.makeText(getActivity(), "Please fill title field", Toast.LENGTH_SHORT).show();
                } else {
                    mFavoriteTitleField.setBackground(getActivity().getResources().getDrawable(R.drawable.background_create_account_field));

                    Map<String, Object> params = new HashMap<>();
                    params.put("name", mFavoriteTitleField.getText().toString().trim());
                    params.put("latitude", favoriteCoordinates.getLatitude());
                    params.put("longitude", favoriteCoordinates.getLongitude());
                    params.put("favoriteType", mFavoriteType);
                    params.put("iconCode", mFavoriteIconCode);

                    // Unlike the edit path, no favorite id is sent. The call gets only the account
                    // number, the map and mCalledFrom, and the dialog closes immediately.
                    UserLoggedInNetworkUtil.getInstance(getActivity()).saveLocationToFavorite(mAccountNumber, params, mCalledFrom);
                    dismiss();

                }
            }
        });
    }

    /**
     * Each select method sets the icon code and swaps all three button images, so exactly one
     * shows the selected drawable. The last method called decides the code that is sent.
     */
    private void selectGeneralIcon() {
        mFavoriteIconCode = "GENERAL";

        mGeneralIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_general_icon_selected);
        mHomeIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_home_icon_not_selected);
        mWorkIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_work_icon_not_selected);
    }

    private void selectHomeIcon() {
        mFavoriteIconCode = "HOME";

        mHomeIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_home_icon_selected);
        mGeneralIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_general_icon_not_selected);
        mWorkIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_work_icon_not_selected);
    }

    private void selectWorkIcon() {
        mFavoriteIconCode = "WORK";

        mWorkIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_work_icon_selected);
        mHomeIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_home_icon_not_selected);
        mGeneralIconTypeBtn.setImageResource(R.drawable.rtl_fav_settings_general_icon_not_selected);
    }

    /**
     * Looks up every view the other methods use and registers this fragment as click listener for
     * the close and icon buttons. It runs once per onCreateView.
     */
    private void setupUI(View rootView) {
        mCloseBtn = rootView.findViewById(R.id.manage_favorite_dialog_close_btn);
        mDialogTitleTv = rootView.findViewById(R.id.manage_favorite_dialog_title);
        mFavoriteNameTv = rootView.findViewById(R.id.manage_favorite_name);

        mCustomIconSelectorContainer = rootView.findViewById(R.id.manage_favorite_icon_selector_container);
        mGeneralIconTypeBtn = rootView.findViewById(R.id.manage_favorite_general_icon_btn);
        mHomeIconTypeBtn = rootView.findViewById(R.id.manage_favorite_home_icon_btn);
        mWorkIconTypeBtn = rootView.findViewById(R.id.manage_favorite_work_icon_btn);

        mFavoriteTitleField = rootView.findViewById(R.id.manage_favorite_title_et);
        mConfirmBtn = rootView.findViewById(R.id.manage_favorite_submit_btn);
        mConfirmBtnLabel = rootView.findViewById(R.id.manage_favorite_submit_btn_label);

        mCloseBtn.setOnClickListener(this);
        mGeneralIconTypeBtn.setOnClickListener(this);
        mHomeIconTypeBtn.setOnClickListener(this);
        mWorkIconTypeBtn.setOnClickListener(this);
    }
}
