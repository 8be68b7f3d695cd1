package app.led.config;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;

/**
 * ChipConfigD 表示一种特定类型的芯片配置 (ICTypeID = 0x30006)。
 */
public class ChipConfigD extends ChipConfig2 {
    /**
     * 构造函数，初始化配置。
     *
     * @param session       全局配置会话引用。
     * @param params        模块参数管理器。
     */
    public ChipConfigD(DisplayConfig session, ModuleParamsManager params) {
        super(session, params);
        // This is the only difference from ChipConfig2. It is assigned after the super constructor
        // has run.
        modeFlag = 1;
    }
}
