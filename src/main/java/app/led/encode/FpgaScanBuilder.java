/*
 * Builds the input for a smart-scan session: the constructor copies width, height, scan height,
 * scan type, colour type, both IC types and the scan parameters from the scan bits into a new
 * module. A ModuleParamsManager then adds the two chips' register values, and the module is put
 * into the given config. getSessionInput returns that same config object.
 */
package app.led.encode;

import app.display.DisplayConfig;
import app.display.ModuleParamsManager;
import app.display.ScanParamBits;

import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.TaskSmartScanModel;

// 智能扫描会话：由智能扫描参数组成模组，按会话 3 编码，不保存到控制卡
public class FpgaScanBuilder extends ResetSession {

    // 带扫描模组的屏配置，校色会话也以它为输入
    private DisplayConfig sessionInput;

    public FpgaScanBuilder(DisplayConfig conf, ScanParamBits scanBits, ChipBase chip, ChipBase decodeChip) {
        super(conf);
        TaskSmartScanModel scan = scanBits.getScanParams();

        ModuleModel module = new ModuleModel();
        module.setUnitWidth(scan.getWidth());
        module.setUnitHeight(scan.getHeight());
        module.setScanHeight(scan.getScanHeight());
        module.setScanType(scan.getScanType());
        module.setColorType((byte) scan.getColorType());
        module.setiCTypeID(scan.getIcType());
        module.setDecodeIcType(scan.getDecodeIcType());
        module.setScanParams(scan.getScanParams());

        // 芯片寄存器参数写入模组
        ModuleParamsManager params = new ModuleParamsManager(conf.getContext(), module, conf.getSysChip(), conf.getAuxSysChip());
        params.applyIcParams(chip);
        params.applyDecodeIcParams(decodeChip);

        // The caller's config is changed in place, and the superclass constructor received it
        // before this module was set.
        conf.setModuleModel(module);
        sessionInput = conf;
    }

    public DisplayConfig getSessionInput() {
        return sessionInput;
    }
}
