/*
 * Sets the parent's overrideV to 257 or 129, depending on the display's refresh multiple.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class LowResConfig extends ChipTimingConfig{
    protected int[] refreshSizes=new int[]{257,129};
    public LowResConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        // Only a multiple of 2 picks 257; 3 and every other value, including 0 and 1, get 129.
        switch (displayConfig.getParameters().getRefreshMultiple()){
            case 2: {
                super.overrideV = this.refreshSizes[0];
                break;
            }
            case 3: {
                super.overrideV = this.refreshSizes[1];
                break;
            }
            default:{
                super.overrideV=this.refreshSizes[1];
            }
        }

    }
}
