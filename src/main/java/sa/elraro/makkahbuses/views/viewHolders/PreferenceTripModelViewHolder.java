/*
 * Shows one trip mode as a toggle image button and keeps the button's selected state in step with
 * the TripMode's selected flag. setTripMode binds the model, then sets the icon, the enabled state
 * and a click toggle, then forces BUS to selected. Only BUS and METRO get icons or respond to
 * taps.
 */
package sa.elraro.makkahbuses.views.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.network.data.sysetmPref.TripMode;

public class PreferenceTripModelViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public so code outside the holder can reach the button directly.
     */
    public ImageButton tripModelButton;
    private Context context;
    private TripMode tripMode;

    public PreferenceTripModelViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        tripModelButton = itemView.findViewById(R.id.preferenceModelIcon);
    }

    /**
     * Returns the bound model, whose selected flag reflects the latest tap.
     */
    public TripMode getTripMode() {
        return tripMode;
    }

    /**
     * The order matters. setItem sets the icon and selected state and enableItem may clear the selection, then
     * BUS is forced to selected with the white icon. So BUS always starts selected, even when
     * disabled.
     */
    public void setTripMode(TripMode tripMode) {
        this.tripMode = tripMode;
        setItem();
        enableItem();
        setClickListeners();

        if (tripMode.getType().equals("BUS")) {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rtl_bus_white));
            tripModelButton.setSelected(true);
            tripMode.setSelected(true);
        }

    }

    private void setItem() {
        if (tripMode.getType().equals("BUS")) {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rtl_bus_grey));
        }else if (tripMode.getType().equals("METRO")) {
            // METRO counts as selected only when it is enabled and its selected value is
            // Boolean.TRUE, so a null or false value gives the grey icon and an unselected button.
            boolean selected = tripMode.isEnabled() && Boolean.TRUE.equals(tripMode.getSelected());
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context,
                    selected ? R.drawable.ic_tram_white : R.drawable.ic_tram_gray));
            tripModelButton.setSelected(selected);
        }
    }

    private void enableItem() {

        if (tripMode.isEnabled()) {
            tripModelButton.setEnabled(true);
            tripModelButton.setClickable(true);
        } else {
            tripModelButton.setEnabled(false);
            tripModelButton.setClickable(false);
            // Disabling also clears the model's selected flag, so a disabled mode reports
            // unselected to anyone reading getTripMode.
            tripMode.setSelected(false);
        }

    }

    private void setClickListeners() {
        // The toggle reads the button's current selected state, not the model's, and writes the
        // new state to both.
        tripModelButton.setOnClickListener(view -> {
            if (tripMode.getType().equals("BUS")) {
                setPreferenceModeBusBtnColors();
            }else if (tripMode.getType().equals("METRO")){
                setPreferenceModeTramBtnColors();
            }
        });
    }

    private void setPreferenceModeBusBtnColors() {
        // For example, BUS forced to selected by setTripMode turns grey and clears both flags on
        // the first tap, then returns to white and selected on the second.
        if (tripModelButton.isSelected()) {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rtl_bus_grey));
            tripModelButton.setSelected(false);
            tripMode.setSelected(false);
        } else {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rtl_bus_white));
            tripModelButton.setSelected(true);
            tripMode.setSelected(true);
        }
    }

    private void setPreferenceModeTramBtnColors() {
        if (tripModelButton.isSelected()) {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tram_gray));
            tripModelButton.setSelected(false);
            tripMode.setSelected(false);
        } else {
            tripModelButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tram_white));
            tripModelButton.setSelected(true);
            tripMode.setSelected(true);
        }
    }

}
