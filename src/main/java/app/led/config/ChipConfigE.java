/*
 * Chip configuration on ChipConfig2 that differs only by setting modeFlag to 1 once the parent
 * constructor has run.
 */
package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

public class ChipConfigE extends ChipConfig2 {

    /**
     * 构造函数，初始化配置。
     *
     * @param session       全局配置会话引用。
     * @param params        模块参数管理器。
     */
    public ChipConfigE(DisplayConfig session, ModuleParamsManager params) {
       super(session, params);
       modeFlag = 1;
    }

}
