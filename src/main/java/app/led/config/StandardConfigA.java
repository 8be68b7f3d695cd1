/*
 * Sets the parent's cycleMode to 1 and picks overrideV from a four-entry table indexed by the
 * display's refresh multiple.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class StandardConfigA extends ChipTimingConfig{
    protected int[] refreshSizes=new int[]{67,515,259,131};
    public StandardConfigA(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        super.cycleMode=1;

        int refreshMultiple=displayConfig.getParameters().getRefreshMultiple();

        // Multiples above 3, as well as 0, give 67; multiples 1, 2 and 3 give 515, 259 and 131.
        if(refreshMultiple>3){
            super.overrideV=this.refreshSizes[0];
        }else {
            super.overrideV=this.refreshSizes[refreshMultiple];
        }
    }
}
