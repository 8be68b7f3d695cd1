/*
 * Chip configuration for one IC type that sets targetLineTime from the scan-line count given by
 * the module's IC chip object.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

import com.fk189.fkcloud.control.chip.ChipScanGray;
import com.fk189.fkcloud.model.ParameterModel;

/**
 * ChipConfigA 表示一种特定类型的芯片配置 (ICTypeID = 0x50002)。
 */
public class ChipConfigA extends ChipConfig2 {

    /**
     * 构造函数，初始化配置。
     *
     * @param session       全局配置会话引用。
     * @param params        模块参数管理器。
     */
    public ChipConfigA(DisplayConfig session, ModuleParamsManager params) {
        super(session, params);
        targetLineTime = queryChipValue(session.getParameters());
    }

     /**
     * 使用IC类型逻辑查询特定于芯片的值。
     *
     * @param paramModel 用于查询的参数模型。
     * @return 查询到的整数值（默认为0）。
     */
    public int queryChipValue(ParameterModel paramModel) {
        // The built chip object is cast to ChipScanGray and asked for scan lines under the current
        // parameters.
        ChipScanGray chipScanOpr = (ChipScanGray) source.buildIcChip();
        // A null chip object yields 0.
        if (chipScanOpr != null) {
            return chipScanOpr.calcScanLines(paramModel);
        } else {
            return 0;
        }
    }

}
