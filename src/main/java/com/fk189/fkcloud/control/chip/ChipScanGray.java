/*
 * applyModule derives timing fields from the module's scan type and the parameter clocks and
 * writes them into extended registers 0, 1, 2, 3, 4 and 10. It reads the current contents of
 * registers 2, 3 and 4 through calcScanLines first and only then overwrites registers 2, 3 and 4,
 * so the timing base reflects their previous values. The writes happen only when more than ten
 * extended registers exist, and they change the shared register objects in place.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import app.led.encode.LookupTables;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;

import java.util.List;

public class ChipScanGray extends ChipBase {
	/**
	 * maxLines, dataGroup and ratio feed applyModule, which clamps maxLines to 64 and dataGroup to
	 * 3 so they fit their register fields.
	 */
	protected int maxLines = 64;
	protected int dataGroup = 2;
	protected double ratio = 0.8;

	public ChipScanGray(Context aContext, SysChipModel chipModel) {
		super(aContext, chipModel);
	}

	@Override
	public void applyDefaults(ParameterModel parameterModel) {
		parameterModel.setClockFreq(5);
		parameterModel.setGclkFreq(3);
		parameterModel.setGrayLevel(13);
		parameterModel.setDisplayMode(2);
		parameterModel.setRefreshMultiple(1);
	}

	@Override
	public boolean usesExtraCycle() {
		return false;
	}

	@Override
	public int getDefaultScale() {
		return 2;
	}

	@Override
	public void applyModule(ParameterModel paramModel, ModuleModel moduleModel) {
		if (moduleModel == null)
			return;
		if (paramModel == null)
			return;

		if (this.maxLines > 64)
			this.maxLines = 64;
		if (this.dataGroup > 3)
			this.dataGroup = 3;

		// Clamped to 7 to fit the 3-bit field at the bottom of register 4, which calcScanLines
		// reads back as its divisor.
		int dotClkDiv = paramModel.getGclkFreq();
		if (dotClkDiv > 7)
			dotClkDiv = 7;
		// The six bits kept clear by mask 0xFFC0 hold the scan type minus one, so scan types above
		// 64 are capped at 63.
		int scanLines = moduleModel.getScanType() - 1;
		if (scanLines > 63)
			scanLines = 63;
		int timeBase0 = calcScanLines(paramModel);
		int freqLineRefresh = 60 * moduleModel.getScanType();
		// The rate table entry times a million, divided by timeBase0 times 60 times the scan type,
		// capped at 64 and stored minus one in the low 7 bits of register 1.
		int dualReg9 = (int) (LookupTables.rateTableA[paramModel.getClockFreq()] * 1000000 / (timeBase0 * freqLineRefresh));
		if (dualReg9 > 64)
			dualReg9 = 64;

		double highLevel = 0.4;
		// Truncated to int and capped at 31 so it fits bits 3 to 7 of register 4 beside dotClkDiv.
		int dotClkDiv3 = (int) ((this.ratio * highLevel * LookupTables.rateTableA[paramModel.getClockFreq()]) * ((double) dotClkDiv + 1) - 1);
		if (dotClkDiv3 > 31)
			dotClkDiv3 = 31;

		int dotClkDiv0 = (int) ((LookupTables.rateTableA[paramModel.getClockFreq()] * highLevel * ((double) dotClkDiv + 1)) / 2 - 1);
		int firstRed10 = 4;

		float head_co = LookupTables.rateTableA[paramModel.getClockFreq()];

		List<ChipRegisterModel> extendRegs = getExtendedRegisters();
		if (extendRegs != null && extendRegs.size() > 10) {
			ChipRegisterModel tempReg = extendRegs.get(0);
			tempReg.setRedReg((tempReg.getRedReg() & 0xFFC0) | scanLines);
			tempReg.setGreenReg((tempReg.getGreenReg() & 0xFFC0) | scanLines);
			tempReg.setBlueReg((tempReg.getBlueReg() & 0xFFC0) | scanLines);

			ChipRegisterModel reg1 = extendRegs.get(1);
			reg1.setRedReg((reg1.getRedReg() & 0xFF80) | (dualReg9 - 1));
			reg1.setGreenReg((reg1.getGreenReg() & 0xFF80) | (dualReg9 - 1));
			reg1.setBlueReg((reg1.getBlueReg() & 0xFF80) | (dualReg9 - 1));

			ChipRegisterModel reg2 = extendRegs.get(2);
			reg2.setRedReg((reg2.getRedReg() & 0xFF80) | (this.maxLines - 1));
			reg2.setGreenReg((reg2.getGreenReg() & 0xFF80) | (this.maxLines - 1));
			reg2.setBlueReg((reg2.getBlueReg() & 0xFF80) | (this.maxLines - 1));

			ChipRegisterModel reg3 = extendRegs.get(3);
			reg3.setRedReg((reg3.getRedReg() & 0xFF00) | firstRed10);
			reg3.setGreenReg((reg3.getGreenReg() & 0xFF00) | firstRed10);
			reg3.setBlueReg((reg3.getBlueReg() & 0xFF00) | firstRed10);

			ChipRegisterModel reg4 = extendRegs.get(4);
			// Example: dotClkDiv 3 and dotClkDiv3 20 give 3 | 160 = 0xA3 in the low byte.
			reg4.setRedReg((reg4.getRedReg() & 0xFF00) | dotClkDiv | (dotClkDiv3 << 3));
			reg4.setGreenReg((reg4.getGreenReg() & 0xFF00) | dotClkDiv | (dotClkDiv3 << 3));
			reg4.setBlueReg((reg4.getBlueReg() & 0xFF00) | dotClkDiv | (dotClkDiv3 << 3));

			ChipRegisterModel reg10 = extendRegs.get(10);
			// dataGroup fills bits 6 and 7; with the default 2, the field becomes 0x80.
			reg10.setRedReg((reg10.getRedReg() & 0xFF3F) | (this.dataGroup << 6));
			reg10.setGreenReg((reg10.getGreenReg() & 0xFF3F) | (this.dataGroup << 6));
			reg10.setBlueReg((reg10.getBlueReg() & 0xFF3F) | (this.dataGroup << 6));
		}
	}

	/**
	 * 根据扩展寄存器2、3、4和消隐时间计算基准值
	 * 
	 * @param paramModel
	 * @return
	 */
	public int calcScanLines(ParameterModel paramModel) {
		if (paramModel == null)
			return 0;

		List<ChipRegisterModel> extendRegs = getExtendedRegisters();
		ChipRegisterModel reg2 = extendRegs.get(2);
		ChipRegisterModel reg3 = extendRegs.get(3);
		ChipRegisterModel reg4 = extendRegs.get(4);
		// Uses only red values and needs at least five extended registers. Example: reg3 red 0x12
		// and reg2 red 0x3F give 2*2 + 2*3 + 4*64 = 266; reg4 red low bits 1 divide this by 2 to
		// 133 with integer division, and the blanking time is added afterwards.
		return (2 * (((reg3.getRedReg() & 0xF0) >> 4) + 1) + 2 * (((reg3.getRedReg() & 0x0F) + 1)) + 4 * ((reg2.getRedReg() & 0x7F) + 1))
				/ ((reg4.getRedReg() & 0x07) + 1) + paramModel.getBlankingTime();
	}
}
