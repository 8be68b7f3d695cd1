// Stand-in for com.contrarywind.interfaces.IPickerViewData (picker-view library, not served): a
// model that a picker wheel can list, shown by its text. ProvinceModel implements it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    /** The text the picker shows for this item. */
    String getPickerViewText();
}
