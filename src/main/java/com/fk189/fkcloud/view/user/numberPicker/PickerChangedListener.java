/*
 * Callback through which NumberPicker reports a user change: the new, clamped value and whether +,
 * - or typing caused it.
 */
package com.fk189.fkcloud.view.user.numberPicker;

public interface PickerChangedListener {
    void onValueChanged(int value, ActionEnum action);
}
