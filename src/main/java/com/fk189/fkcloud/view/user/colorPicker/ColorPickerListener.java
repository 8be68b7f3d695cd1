package com.fk189.fkcloud.view.user.colorPicker;

/**
 * Receives the colour confirmed in a ColorPickerDialog, with the dialog id the caller gave it.
 */
public interface ColorPickerListener {
    void onColorChanged(int dialogId, int color);

    /**
     * The dialog closed, with or without a colour.
     */
    default void onDialogDismissed(int dialogId) {
    }
}
