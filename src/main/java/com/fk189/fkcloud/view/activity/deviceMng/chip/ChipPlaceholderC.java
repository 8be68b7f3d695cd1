/*
 * Chip settings page that adds nothing to ChipBaseFragment and inherits all its behaviour.
 */
package com.fk189.fkcloud.view.activity.deviceMng.chip;

public class ChipPlaceholderC extends ChipBaseFragment {
}
