/*
 * A form row with a title and a country code picker. getCountry returns the name code of whichever
 * country is currently selected in the picker.
 */
package sa.elraro.makkahbuses.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hbb20.CountryCodePicker;

import sa.elraro.makkahbuses.R;

public class FormItemPickCountry extends ConstraintLayout {

    /**
     * mandatoryMark is looked up, but no method in this class changes it.
     */
    TextView itemTitle, mandatoryMark;
    CountryCodePicker countryCodePicker;

    public FormItemPickCountry(Context context) {
        super(context);
        initUI(context);
    }

    public FormItemPickCountry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.form_item_pick_country, this);

        itemTitle = view.findViewById(R.id.pickCountryItemTitle);
        mandatoryMark = view.findViewById(R.id.countryMandatoryMark);
        countryCodePicker = view.findViewById(R.id.countryPicker);

    }

    public void setItemTitle(String title){
        itemTitle.setText(title);
    }

    /**
     * Returns the picker's name code for the selected country, not its display name or dialing
     * code.
     */
    public String getCountry(){
       return countryCodePicker.getSelectedCountryNameCode();
    }

}
