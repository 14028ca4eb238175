/*
 * Defines the fixed set of fields for a lost-item report, then reads, validates and collects their
 * values from the views the activity shows for them. The constructor builds the field list, and
 * each field's view must already be in the activity under that field's generated id before
 * isFormValid or createItem runs, since both look views up with findViewById. isFormValid marks
 * empty or malformed fields by swapping background drawables. createItem walks the same list and
 * stores each converted value on a LostItem under the field's type id.
 */
package sa.elraro.makkahbuses.dataControllers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import sa.elraro.makkahbuses.R;
import sa.elraro.makkahbuses.data.FormItem;
import sa.elraro.makkahbuses.network.data.CategoryLostAndFound;
import sa.elraro.makkahbuses.network.data.LostItem;
import sa.elraro.makkahbuses.views.FormItemCalendarPicker;
import sa.elraro.makkahbuses.views.FormItemDropDownType;
import sa.elraro.makkahbuses.views.FormItemInputTextMultirowType;
import sa.elraro.makkahbuses.views.FormItemInputTextType;
import sa.elraro.makkahbuses.views.FormItemPhoneNumber;
import sa.elraro.makkahbuses.views.FormItemPickCountry;
import sa.elraro.makkahbuses.views.FormItemRadioType;
import sa.elraro.makkahbuses.views.FormItemTimePicker;

public class FormItemsDataController {

    /**
     * Used both to find field views by id and to load the valid and invalid background drawables.
     */
    private final Activity activity;
    /**
     * Built once in the constructor; its order is the order in which fields are checked and
     * copied. Ids come from View.generateViewId, so each controller instance has its own ids.
     */
    public ArrayList<FormItem> formItems;

    public FormItemsDataController(Activity activity) {
        this.activity = activity;
        prepareFormItems();
    }

    public boolean isFormValid() {

        // Both checks run into locals before they are combined, so the e-mail field's highlight is
        // updated even when a mandatory field is empty.
        boolean areFieldsFilled = areMandatoryFieldsFilled();
        boolean isEmailValid = isEmailValid();

        return areFieldsFilled && isEmailValid;
    }

    /**
     * Each value is stored on the LostItem under the field's type id. Any other item type is
     * skipped.
     */
    public LostItem createItem(ArrayList<CategoryLostAndFound> categoryLostAndFounds) {
        LostItem lostItem = new LostItem();

        for (FormItem formItem : formItems) {
            if (formItem.getItemType() == FormItem.FORM_TEXT_INPUT) {
                FormItemInputTextType textType = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), textType.itemValue.getText().toString());

            } else if (formItem.getItemType() == FormItem.FORM_TEXT_MULTIROW_INPUT) {
                FormItemInputTextMultirowType textType = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), textType.itemValue.getText().toString());

            } else if (formItem.getItemType() == FormItem.FORM_DROP_DOWN_INPUT) {
                FormItemDropDownType dropDownType = activity.findViewById(formItem.getId());
                // The drop-down yields a category name; getCategory turns it into the matching
                // object from the supplied list.
                lostItem.updateItemWith(formItem.getTypeId(), getCategory(dropDownType.getValue(), categoryLostAndFounds));

            } else if (formItem.getItemType() == FormItem.FORM_RADIO_INPUT) {
                FormItemRadioType radioType = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), radioType.getLocationType());

            } else if (formItem.getItemType() == FormItem.FORM_PHONE_INPUT) {
                FormItemPhoneNumber itemPhoneNumber = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), itemPhoneNumber.getFullPhoneNumber());

            } else if (formItem.getItemType() == FormItem.FORM_COUNTRY_PICKER) {
                FormItemPickCountry itemPickCountry = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), itemPickCountry.getCountry());

            } else if (formItem.getItemType() == FormItem.FORM_TIME_PICKER_INPUT) {
                FormItemTimePicker itemTimePicker = activity.findViewById(formItem.getId());
                lostItem.updateItemWith(formItem.getTypeId(), itemTimePicker.getValue());

            } else if (formItem.getItemType() == FormItem.FORM_CALENDAR_PICKER) {
                FormItemCalendarPicker itemCalendarPicker = activity.findViewById(formItem.getId());
                // The calendar's displayed text is passed back through getDateValue to get the
                // value stored on the item.
                lostItem.updateItemWith(formItem.getTypeId(),
                        itemCalendarPicker.getDateValue(itemCalendarPicker.calendar.getText().toString()));
            }
        }

        Log.d("*********", lostItem.toString());
        return lostItem;
    }

    /**
     * Eleven fields in display and processing order. The last argument of each row is the key
     * createItem stores that field's value under. Drop-down, country and time fields are never
     * checked by areMandatoryFieldsFilled, whatever their flags say.
     */
    private void prepareFormItems() {
        formItems = new ArrayList<>();
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_DROP_DOWN_INPUT, "item type", null, false, true, true, FormItem.ITEM_TYPE_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TEXT_INPUT, "item description", null, false, true, false, FormItem.ITEM_DESCRIPTION_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_CALENDAR_PICKER, "date lost", null, false, true, false, FormItem.DATE_LOST_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TIME_PICKER_INPUT, "approximate time", null, false, false, false, FormItem.APPROX_TIME_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_RADIO_INPUT, "where did you lose it?", "", false, true, false, FormItem.LOCATION_LOST_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TEXT_MULTIROW_INPUT, "", "", false, false, false, FormItem.LOCATION_LOST_NAME_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TEXT_INPUT, "full name", "", false, true, false, FormItem.FULL_NAME_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_COUNTRY_PICKER, "country", "", false, true, false, FormItem.COUNTRY_ID));
        // isEmailValid finds this field by its exact title "e-mail", so the two must stay in step.
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TEXT_INPUT, "e-mail", "", true, true, false, FormItem.EMAIL_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_PHONE_INPUT, "phone", "", false, true, false, FormItem.PHONE_ID));
        formItems.add(new FormItem(View.generateViewId(), FormItem.FORM_TEXT_INPUT, "address", "", false, true, false, FormItem.ADDRESS_ID));
    }

    /**
     * Only text, radio, phone, multirow text and calendar fields are checked; drop-down, country
     * and time fields are never marked. Calendar fields are required whatever isMandatory says. The loop
     * does not stop at the first empty field, so every empty one gets highlighted.
     */
    private boolean areMandatoryFieldsFilled() {
        // Starts true and is only ever set to false, so one empty field makes the result false
        // while the loop goes on marking the rest.
        boolean mandatoryFieldsAreFilled = true;
        for (FormItem formItem : formItems) {
            if (formItem.getItemType() == FormItem.FORM_TEXT_INPUT) {// input text
                FormItemInputTextType textType = activity.findViewById(formItem.getId());
                String itemValue = textType.itemValue.getText().toString();
                if (formItem.isMandatory()) {
                    if (itemValue.isEmpty()) {
                        textType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
                        mandatoryFieldsAreFilled = false;
                    } else {
                        textType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field));
                    }
                }
            } else if (formItem.getItemType() == FormItem.FORM_TEXT_MULTIROW_INPUT) {// multirow input text
                FormItemInputTextMultirowType textType = activity.findViewById(formItem.getId());
                String itemValue = textType.itemValue.getText().toString();
                if (formItem.isMandatory()) {
                    if (itemValue.isEmpty()) {
                        textType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
                        mandatoryFieldsAreFilled = false;
                    } else {
                        textType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field));
                    }
                }
            } else if (formItem.getItemType() == FormItem.FORM_RADIO_INPUT) {
                FormItemRadioType radioType = activity.findViewById(formItem.getId());
                if (formItem.isMandatory()) {
                    // RadioGroup returns -1 when no button is checked.
                    if (radioType.radioGroup.getCheckedRadioButtonId() == -1) {
                        radioType.radioGroup.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
                        mandatoryFieldsAreFilled = false;
                    } else {
                        // Clearing the background removes an earlier invalid mark; this branch
                        // sets no normal-state drawable.
                        radioType.radioGroup.setBackground(null);
                    }
                }
            } else if (formItem.getItemType() == FormItem.FORM_PHONE_INPUT) {
                FormItemPhoneNumber phoneNumberType = activity.findViewById(formItem.getId());
                String itemValue = phoneNumberType.itemValue.getText().toString();
                if (formItem.isMandatory()) {
                    if (itemValue.isEmpty()) {
                        phoneNumberType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
                        mandatoryFieldsAreFilled = false;
                    } else {
                        phoneNumberType.itemValue.setBackground(activity.getDrawable(R.drawable.background_create_account_field));
                    }
                }
            } else if (formItem.getItemType() == FormItem.FORM_CALENDAR_PICKER) {
                FormItemCalendarPicker calendarPicker = activity.findViewById(formItem.getId());
                String itemValue = calendarPicker.calendar.getText().toString();
                if (itemValue.isEmpty()) {
                    calendarPicker.calendar.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
                    mandatoryFieldsAreFilled = false;
                } else {
                    calendarPicker.calendar.setBackground(activity.getDrawable(R.drawable.background_create_account_field));
                }
            }
        }
        return mandatoryFieldsAreFilled;
    }

    /**
     * Starts false, so if no text field is titled "e-mail" the form never validates. If several
     * fields matched, the last one checked would decide the result.
     */
    private boolean isEmailValid() {
        boolean isEmailValid = false;

        for (FormItem formItem : formItems) {
            if (formItem.getItemType() == FormItem.FORM_TEXT_INPUT) {
                FormItemInputTextType textType = activity.findViewById(formItem.getId());
                if (formItem.getTitle().equals("e-mail")) {
                    isEmailValid = checkEmail(textType.itemValue);
                }
            }
        }
        return isEmailValid;
    }

    private boolean checkEmail(EditText email) {
        String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        if (email.getText().toString().matches(emailPattern)) {
            email.setBackground(activity.getDrawable(R.drawable.background_create_account_field));
            return true;
        } else {
            email.setBackground(activity.getDrawable(R.drawable.background_create_account_field_not_valid));
            return false;
        }
    }

    /**
     * Returns the last category whose name equals categoryName exactly. If nothing matches, it
     * returns a new CategoryLostAndFound, so the caller always gets an object.
     */
    private CategoryLostAndFound getCategory(String categoryName, ArrayList<CategoryLostAndFound> categoryLostAndFounds) {
        CategoryLostAndFound categoryLostAndFound = new CategoryLostAndFound();
        for (CategoryLostAndFound categoryObject : categoryLostAndFounds) {
            if (categoryObject.getName().equals(categoryName)) {
                categoryLostAndFound = categoryObject;
            }
        }
        return categoryLostAndFound;
    }

}
