/*
 * Subclass of ChipTimingConfig that adds nothing; the constructor only forwards both arguments to
 * it.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class WideConfig extends ChipTimingConfig{
    public WideConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
    }
}
