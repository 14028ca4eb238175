/*
 * Shows a list of extra-luggage fare products in a dialog with a transparent window background.
 * The products and a "oneWay" or "return" type come in through the fragment arguments. Tapping a
 * row posts an AdditionalLuggageSelectedEvent on the default EventBus with that type and the
 * tapped product, then closes the dialog. A close button also dismisses the dialog without posting
 * anything.
 */
package sa.elraro.makkahbuses.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.adapters.AdditionalLuggageAdapter;
import sa.elraro.makkahbuses.adapters.RecyclerViewItemClickListener;
import sa.elraro.makkahbuses.eventbus.AdditionalLuggageSelectedEvent;
import sa.elraro.makkahbuses.network.data.FareProduct;

public class AdditionalLuggageDialogFragment extends DialogFragment {

    private RecyclerView mLuggageListRv;

    private ArrayList<FareProduct> mAdditionalLuggageList;

    private String mAdditionalLuggageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window's default background so that only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_additional_luggage_dialog, container, false);

        // Must run before the adapter is attached, because setupUI is what assigns mLuggageListRv.
        setupUI(view);

        // Both argument keys must be supplied by whoever creates the dialog; getArguments() is
        // read without a check.
        mAdditionalLuggageList = getArguments().getParcelableArrayList("Luggage");
        mAdditionalLuggageType = getArguments().getString("luggageType");

        // The adapter and the click handler both use mAdditionalLuggageList, so a row position
        // picks the same product the row shows.
        AdditionalLuggageAdapter adapter = new AdditionalLuggageAdapter(mAdditionalLuggageList);
        mLuggageListRv.setAdapter(adapter);

        // Clicks come through a touch listener on the RecyclerView, not through the adapter; long
        // presses are ignored.
        mLuggageListRv.addOnItemTouchListener(new RecyclerViewItemClickListener(getActivity(), mLuggageListRv, new RecyclerViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The type is matched ignoring case. Any value other than "oneWay" or "return"
                // posts no event, but the dialog still closes.
                if (mAdditionalLuggageType.equalsIgnoreCase("oneWay")) {

                    EventBus.getDefault().post(new AdditionalLuggageSelectedEvent("oneWay", mAdditionalLuggageList.get(position)));

                } else if (mAdditionalLuggageType.equalsIgnoreCase("return")) {

                    EventBus.getDefault().post(new AdditionalLuggageSelectedEvent("return", mAdditionalLuggageList.get(position)));

                }

                // Runs after either branch, so the dialog closes on every tap, whether or not an
                // event was posted.
                dismiss();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return view;
    }

    private void setupUI(View rootView) {
        ((ImageView) rootView.findViewById(R.id.additional_luggage_dialog_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLuggageListRv = (RecyclerView) rootView.findViewById(R.id.additional_luggage_list);
        // Vertical list in normal top-to-bottom order.
        mLuggageListRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }
}
