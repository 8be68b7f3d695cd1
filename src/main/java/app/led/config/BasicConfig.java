/*
 * Subclass of ChipTimingConfig that adds nothing; the constructor only forwards both arguments to
 * it.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class BasicConfig extends ChipTimingConfig{
    public BasicConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
    }
}
