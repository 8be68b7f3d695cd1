/*
 * Declares a chip settings fragment that adds no members of its own to ChipBaseFragment.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

public class ChipSettingExtraFragment extends ChipBaseFragment {
}
