/*
 * Shows a dialog without a title with latitude and longitude fields. When both are non-empty, it
 * posts a CoordinatesEnteredEvent with the two strings as typed on the default EventBus and
 * closes; EventBus subscribers receive them. An empty field keeps the dialog open and shows a
 * toast.
 */
package sa.elraro.makkahbuses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.eventbus.CoordinatesEnteredEvent;

public class EnterCoordinatesDialogFragment extends DialogFragment {
    private ImageView mCloseBtn;
    private EditText mLatitudeEt;
    private EditText mLongitudeEt;
    private TextView mSaveCoordinatesBtn;

    private String mNewLatitude;
    private String mNewLongitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to come before the dialog's content is set, which DialogFragment does afterwards
        // with the view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_enter_coordinates, container, false);

        mCloseBtn = view.findViewById(R.id.enter_coordinate_close_btn);
        mLatitudeEt = view.findViewById(R.id.latitude_field);
        mLongitudeEt = view.findViewById(R.id.longitude_field);
        mSaveCoordinatesBtn = view.findViewById(R.id.save_coordinates_btn);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mSaveCoordinatesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are kept exactly as typed, with no trimming or number parsing, so text
                // such as "abc" or a single space passes and is posted as it is.
                mNewLatitude = mLatitudeEt.getText().toString();
                mNewLongitude = mLongitudeEt.getText().toString();

                if (checkCoordinates(mNewLatitude, mNewLongitude)){
                    EventBus.getDefault().post(new CoordinatesEnteredEvent(mNewLatitude, mNewLongitude));
                    getDialog().dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please ented both coordinates", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    private boolean checkCoordinates(String latitude, String longitude){
        // Only null or empty text fails; for example latitude "21.4" with an empty longitude
        // returns false and the toast appears.
        if (latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("")){
            return true;
        }
        return false;
    }
}
