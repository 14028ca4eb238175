/*
 * A spinner that also notifies its item-selected listener when the position that is already
 * selected is set again. Both setSelection overloads run that check before handing off to the base
 * spinner.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MySpinner extends AppCompatSpinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public void setSelection(int position) {
        processSelection(position);
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        processSelection(position);
        super.setSelection(position, animate);
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // No listener is registered yet at this point, so processSelection finds none and fires
        // nothing for this reset to position 0.
        setSelection(0, false);
        super.setOnItemSelectedListener(listener);
    }

    // Re-selecting the current item still notifies the listener
    private void processSelection(int position) {
        // Compared before super.setSelection runs, while the selection still holds the old
        // position.
        boolean sameSelected = position == getSelectedItemPosition();
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (sameSelected && null != listener) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
