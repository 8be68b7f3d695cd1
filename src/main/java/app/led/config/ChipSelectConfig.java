/*
 * Sets the parent's overrideV from one of two four-entry tables: bit 15 of the chip's red register
 * picks the table and the display's refresh multiple picks the entry.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.control.chip.DualRegisterChip;

public class ChipSelectConfig extends ChipTimingConfig {
    protected int[] refreshSizesA =new int[]{1027,515,259,131};
    protected int[] refreshSizesB =new int[]{1041,529,273,145};

    public ChipSelectConfig(DisplayConfig displayConfig, ModuleParamsManager moduleParams) {
        super(displayConfig, moduleParams);
        int chipCode=this.readChipCode();

        int refreshMultiple=displayConfig.getParameters().getRefreshMultiple();

        // Bit 15 set selects refreshSizesB, clear selects refreshSizesA; multiples 1–3 index
        // entries 1–3 and any other value, including 0, takes entry 0, so multiple 2 with bit 15
        // set gives 273.
        if((chipCode&32768)==32768){
            switch (refreshMultiple){
                case 1:{
                    super.overrideV=this.refreshSizesB[1];
                    break;
                }

                case 2:{
                    super.overrideV=this.refreshSizesB[2];
                    break;
                }

                case 3:{
                    super.overrideV=this.refreshSizesB[3];
                    break;
                }
                default:{
                    super.overrideV=this.refreshSizesB[0];
                }
            }
        }else {
            switch (refreshMultiple){
                case 1:{
                    super.overrideV=this.refreshSizesA[1];
                    break;
                }

                case 2:{
                    super.overrideV=this.refreshSizesA[2];
                    break;
                }

                case 3:{
                    super.overrideV=this.refreshSizesA[3];
                    break;
                }
                default:{
                    super.overrideV=this.refreshSizesA[0];
                }
            }
        }

    }

    /**
     * Returns 0 when buildIcChip yields null, which leads to refreshSizesA; a non-null chip must
     * be a DualRegisterChip or the cast throws ClassCastException.
     */
    private int readChipCode() {
        int code = 0;
        ChipBase chip = source.buildIcChip();
        if (chip != null) {
            code = ((DualRegisterChip)chip).getRedRegister(parameters);
        }

        return code;
    }
}
