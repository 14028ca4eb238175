/*
 * Pairs a LostFoundFilterItem with a string naming the picker it came from. Unlike the
 * neighbouring events it has setters, so both fields can be replaced after it is created.
 */
package sa.elraro.makkahbuses.eventbus;

import sa.elraro.makkahbuses.data.LostFoundFilterItem;

public class PickerEvent {

    private LostFoundFilterItem filterItem;
    private String pickerItemType;

    public PickerEvent(LostFoundFilterItem filterItem, String pickerItemType) {
        this.filterItem = filterItem;
        this.pickerItemType = pickerItemType;
    }

    public LostFoundFilterItem getFilterItem() {
        return filterItem;
    }

    public String getPickerItemType() {
        return pickerItemType;
    }

    /**
     * Replaces the item in place, so any holder of this same instance sees the new value.
     */
    public void setFilterItem(LostFoundFilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public void setPickerItemType(String pickerItemType) {
        this.pickerItemType = pickerItemType;
    }
}
