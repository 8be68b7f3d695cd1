/*
 * Sets the parent's overrideV from a four-entry table indexed by the display's refresh multiple.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class HighResConfig extends ChipTimingConfig{
    protected int[] refreshSizes=new int[]{1025,513,257,129};
    public HighResConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        // Multiples above 3 fall back to entry 0, which is 1025; 0–3 index directly, so 2 gives
        // 257.
        if(displayConfig.getParameters().getRefreshMultiple()>3){
            super.overrideV=this.refreshSizes[0];
        }else {
            super.overrideV=this.refreshSizes[displayConfig.getParameters().getRefreshMultiple()];
        }
    }
}
