/*
 * Describes one field of an input form: its id, kind of input, label, current value, and whether
 * it is validated, mandatory or shows a required marker. The int constants name the eight input
 * kinds that itemType is meant to hold. The generated ids give each known form field a view id
 * when the class loads. All properties can be changed through setters after construction.
 */
package sa.elraro.makkahbuses.data;

import android.view.View;

public class FormItem {

    /**
     * Input kinds meant for itemType run from 1 to 8 with no 0, so an item type left at 0 matches
     * none of them.
     */
    public static final int FORM_TEXT_INPUT = 0x1;
    public static final int FORM_RADIO_INPUT = 0x2;
    public static final int FORM_DROP_DOWN_INPUT = 0x3;
    public static final int FORM_PHONE_INPUT = 0x4;
    public static final int FORM_COUNTRY_PICKER = 0x5;
    public static final int FORM_TIME_PICKER_INPUT = 0x6;
    public static final int FORM_TEXT_MULTIROW_INPUT = 0x7;
    public static final int FORM_CALENDAR_PICKER = 0x8;

    /**
     * Assigned once when the class loads. View.generateViewId gives values that do not clash with
     * resource ids, but they may differ between runs, so they should not be saved or compared
     * across processes.
     */
    public static final int ITEM_TYPE_ID = View.generateViewId();
    public static final int ITEM_DESCRIPTION_ID = View.generateViewId();
    public static final int DATE_LOST_ID = View.generateViewId();
    public static final int APPROX_TIME_ID = View.generateViewId();
    public static final int LOCATION_LOST_ID = View.generateViewId();
    public static final int LOCATION_LOST_NAME_ID = View.generateViewId();
    public static final int FULL_NAME_ID = View.generateViewId();
    public static final int COUNTRY_ID = View.generateViewId();
    public static final int EMAIL_ID = View.generateViewId();
    public static final int PHONE_ID = View.generateViewId();
    public static final int ADDRESS_ID = View.generateViewId();

    private int id;
    private int itemType;
    private String title;
    private String value;
    private boolean shouldValidate;
    private boolean isMandatory;
    private boolean isRequiredTextVisible;
    private int typeId;

    /**
     * Stores all values as given; nothing checks that itemType is one of the constants above.
     */
    public FormItem(int id, int itemType, String title, String value, boolean shouldValidate, boolean isMandatory, boolean isRequiredTextVisible, int typeId) {
        this.id = id;
        this.itemType = itemType;
        this.title = title;
        this.value = value;
        this.shouldValidate = shouldValidate;
        this.isMandatory = isMandatory;
        this.isRequiredTextVisible = isRequiredTextVisible;
        this.typeId = typeId;
    }

    public int getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isShouldValidate() {
        return shouldValidate;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isRequiredTextVisible() {
        return isRequiredTextVisible;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setRequiredTextVisible(boolean requiredTextVisible) {
        isRequiredTextVisible = requiredTextVisible;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
