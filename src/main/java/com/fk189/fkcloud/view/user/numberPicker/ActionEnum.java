package com.fk189.fkcloud.view.user.numberPicker;

/**
 * How a NumberPicker's value changed: by its + or - button, or by typing.
 */
public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
