/*
 * Adds nothing to ChipBaseFragment and inherits all its behaviour unchanged.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

public class BasicChipFragmentB extends ChipBaseFragment {

    public BasicChipFragmentB() {
        super();
    }
}
