/*
 * Models a display driver chip as a list of colour registers plus comma-separated command
 * parameters, both held on a SysChipModel. The static create factory picks a subclass from the
 * model's numeric value, and the static helpers build a throwaway chip through it to read one
 * value. Registers load from the model's JSON regConfig in the constructor and are grouped by
 * index into base (1 to 500), middle (501 to 1000) and extended (1001 and up) lists. toBytes packs
 * these groups into bytes, while parseBytes and mergeRegisters merge registers back in and rewrite
 * regConfig. Subclasses override the defaults and applyModule to tune extended registers in place.
 */
package com.fk189.fkcloud.control.chip;

import android.content.Context;

import app.display.ModuleParamsManager;
import app.util.bytes.ByteConverter;

import com.fk189.fkcloud.model.ChipRegisterModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChipBase {

	/**
	 * Both bits must be set for hasFlag to be true; create's default branch uses this to pick
	 * Refresh1920Chip for values missing from its switch.
	 */
	public static int FLAG_MASK = 0x60000;

	/**
	 * 判断值是否包含全部标志位
	 * 
	 * @param value
	 * @return
	 */
	public static boolean hasFlag(int value) {
		// Example: 0x60001 passes, while 0x20001 fails because only one of the two mask bits is
		// set.
		return (value & FLAG_MASK) == FLAG_MASK;
	}

	public static boolean hasExtraBit(Context aContext, SysChipModel sysChip) {
		// Tests bit 0x10 of the short that getWidth reads from the command bytes; a chip with no
		// command bytes has width 0, so this returns false.
		return (getWidthOf(aContext, sysChip) & 0x10) == 0x10;
	}

	private Context context = null;
	private SysChipModel chipModel = null;
	/**
	 * Every grouping and lookup method reads this list, and the lists they return hold these same
	 * objects, so changing an element of a returned list changes this chip's registers.
	 */
	protected List<ChipRegisterModel> registers = new ArrayList<ChipRegisterModel>();

	public static int getWidthOf(Context aContext, SysChipModel sysChip) {
		// Builds a fresh chip for each read; nothing is cached, so every call parses the model's
		// regConfig again and, through getWidth, its command parameters.
		ChipBase chip = create(aContext, sysChip);
		if (chip == null)
			return 0;
		else
			return chip.getWidth();
	}

	public static int countRegisters(Context aContext, SysChipModel sysChip) {
		ChipBase chip = create(aContext, sysChip);
		if (chip == null)
			return 0;
		else
			return chip.getExtendedRegisters().size();
	}

	public static int getFirstRedReg(Context aContext, SysChipModel sysChip) {
		ChipBase chip = create(aContext, sysChip);
		if (chip == null)
			return 0;
		else {
			// Extended registers keep stored list order, so this is the first stored register with
			// index 1001 or more, not necessarily the lowest index.
			List<ChipRegisterModel> regList = chip.getExtendedRegisters();
			if (regList != null && regList.size() > 0)
				return regList.get(0).getRedReg();
			else
				return 0;
		}
	}

	public static int getScanRepeatOf(Context aContext, SysChipModel sysChip) {
		// The value comes from getScanRepeat: the first command int, or the chip's getDefaultScale
		// when the model has no command parameters.
		ChipBase chip = create(aContext, sysChip);
		if (chip == null)
			return 1;
		else
			return chip.getScanRepeat();
	}

	/**
	 * 根据芯片型号的值，创建具体的芯片对象
	 * 
	 * @param aContext
	 * @param sysChipModel
	 * @return
	 */
	public static ChipBase create(Context aContext, SysChipModel sysChipModel) {
		// A null model still yields a plain ChipBase with no registers rather than null.
		if (sysChipModel == null)
			return new ChipBase(aContext, sysChipModel);

		ChipBase chip;
		switch (sysChipModel.getValue()) {
		case 0x10003:
			chip = new ChipScanSimple(aContext, sysChipModel);
			break;
		case 0x10004:
			chip = new ChipICN2065(aContext, sysChipModel);
			break;
		case 0x10005:
			chip = new ScanTypeC0Chip(aContext, sysChipModel);
			break;
		case 0x10006:
			chip = new ChipIcnStandard(aContext, sysChipModel);
			break;
		case 0x10007:
			chip = new ScanTypeE0Chip(aContext, sysChipModel);
			break;
		case 0x20004:
			chip = new ScanLine7Chip(aContext, sysChipModel);
			break;
		case 0x20005:
			chip = new DualRegisterChip(aContext, sysChipModel);
			break;
		case 0x20006:
			chip = new ChipTableDriver(aContext, sysChipModel);
			break;
		case 0x20007:
			chip = new RefreshLevelChip(aContext, sysChipModel);
			break;
		case 0x20008:
			chip = new RefreshMultipleChip(aContext, sysChipModel);
			break;
		case 0x20009:
			chip = new Clock4ScanLine7Chip(aContext, sysChipModel);
			break;
		case 0x30005:
			chip = new ChipIcnVariantA(aContext, sysChipModel);
			break;
		case 0x30006:
			chip = new ChipIcnAlt(aContext, sysChipModel);
			break;
		case 0x30007:
			chip = new ChipIcnPlain(aContext, sysChipModel);
			break;
		case 0x30008:
			chip = new ChipScanBasic(aContext, sysChipModel);
			break;
		case 0x40002:
			chip = new ScanTypeShift6Chip(aContext, sysChipModel);
			break;
		case 0x50002:
			chip = new ChipScanGray(aContext, sysChipModel);
			break;
		default:
			// Unlisted values with both FLAG_MASK bits set get Refresh1920Chip; every other
			// unlisted value gets the base behaviour.
			if (ChipBase.hasFlag(sysChipModel.getValue()))
				chip = new Refresh1920Chip(aContext, sysChipModel);
			else
				chip = new ChipBase(aContext, sysChipModel);
			break;
		}

		return chip;
	}

	/**
	 * 构造函数
	 * 
	 * @param aContext
	 * @param chipModel
	 */
	public ChipBase(Context aContext, SysChipModel chipModel) {
		this.context = aContext;
		this.chipModel = chipModel;
		// Only this constructor loads registers; without regConfig JSON the list stays empty
		// rather than null.
		if (this.chipModel != null && !StringUtils.isNullOrEmpty(this.chipModel.getRegConfig()))
			this.registers = parseRegisters(this.chipModel.getRegConfig());
	}

	/**
	 * 构造函数
	 * 
	 * @param chipModel
	 */
	public ChipBase(SysChipModel chipModel) {
		// Keeps the empty register list even when the model carries regConfig, so register methods
		// see nothing until mergeRegisters or parseBytes adds entries.
		this.chipModel = chipModel;
	}

	public boolean usesExtraCycle() {
		return false;
	}

	/**
	 * OE 极性: the chip's own OE polarity. No chip in this table overrides it, so it is the
	 * parameter default (false).
	 */
	public boolean isOePolarity() {
		return false;
	}

	/**
	 * 行译码: the row decoder the chip needs. 0, the plain decoder, unless a chip overrides it.
	 */
	public int getRowDecode() {
		return 0;
	}

	/**
	 * 获取芯片的默认扫描重复值
	 * 
	 * @return
	 */
	public int getDefaultScale() {
		return 1;
	}

	/**
	 * 设置参数为缺省
	 * 
	 * @param paramModel
	 */
	public void applyDefaults(ParameterModel paramModel) {
		// Only the gclk frequency and refresh multiple are set and other fields keep their values;
		// the shown overrides set their own values without calling this one.
		paramModel.setGclkFreq(6);
		paramModel.setRefreshMultiple(1);
	}

	/**
	 * 根据模组的设置，设置芯片参数
	 * 
	 * @param paramModel
	 * @param moduleModel
	 */
	public void applyModule(ParameterModel paramModel, ModuleModel moduleModel) {
		// DO NOTHING
	}

	/**
	 * 设置芯片的扩展值
	 * 
	 * @param index
	 * @param value
	 */
	public void setExtendItem(int index, String value) {
		// Needs a chip model. Example: config "a,b,c", index 1, value "x" gives "a,x,c"; an index
		// past the end leaves the config unchanged, and an empty config is replaced by value alone
		// whatever the index.
		String extendConfig = getChipModel().getExtendConfig();
		if (!StringUtils.isNullOrEmpty(extendConfig)) {
			// split drops trailing empty items, so "a,b," is stored as "a,b" after any edit.
			String[] items = extendConfig.split(",");
			if (index >= items.length)
				return;

			items[index] = value;
			String newConfig = "";
			for (int i = 0; i < items.length; ++i)
				newConfig = newConfig + items[i] + ",";
			// Removes the comma appended after the last item.
			newConfig = newConfig.substring(0, newConfig.length() - 1);
			value = newConfig;
		}
		getChipModel().setExtendConfig(value);
	}

	/**
	 * 获取芯片的扩展值
	 * 
	 * @param index
	 * @return
	 */
	public String getExtendItem(int index) {
		String extendConfig = getChipModel().getExtendConfig();
		// An empty config or an index past the last item reads as "".
		if (!StringUtils.isNullOrEmpty(extendConfig)) {
			String[] items = extendConfig.split(",");
			if (index >= items.length)
				return "";

			return items[index];
		} else
			return "";
	}

	/**
	 * 返回芯片型号字节数据的字符串形式
	 * 
	 * @return
	 */
	public String toEncodedString() {
		byte[] bytes = toBytes();
		return StringUtils.toUnsignedString(bytes);
	}

	/**
	 * 从一个字符串中读取芯片参数（由逗号分隔的字符串）
	 * 
	 * @param strCode
	 */
	public void loadFromString(String strCode) {
		// The text is a comma-separated byte list, the separator getCmdBytes also uses; a null or
		// empty result leaves the registers untouched.
		byte[] bytes = StringUtils.parseBytes(strCode, ",");
		if (bytes != null && bytes.length > 0)
			parseBytes(bytes);
	}

	/**
	 * 得到扩展寄存器的链表
	 * 
	 * @return
	 */
	public List<ChipRegisterModel> getExtendedRegisters() {
		// Returns a new list of the shared register objects in stored order, empty but never null
		// when there are no registers.
		List<ChipRegisterModel> extendedRegs = new ArrayList<ChipRegisterModel>();
		if (this.registers == null || this.registers.size() == 0)
			return extendedRegs;

		for (ChipRegisterModel reg : this.registers) {
			if (isExtendedRegister(reg))
				extendedRegs.add(reg);
		}

		return extendedRegs;
	}

	/**
	 * 将芯片型号转换为字节数据
	 * 
	 * @return
	 */
	public byte[] toBytes() {
		// Layout read back by parseBytes: four header ints (extended count; base count in the low
		// 16 bits with middle count in the high 16; then two zeros), then six shorts per register
		// in base, middle, extended order. Example: 2 base, 1 middle and 3 extended give header
		// ints 3 and 0x10002 followed by six records. Registers with index below 1 are in no group
		// and are not written.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
		byte[] bytes = null;
		try {
			List<ChipRegisterModel> lowRegs = getLowRegisters();
			List<ChipRegisterModel> middleRegs = getMiddleRegisters();
			List<ChipRegisterModel> extendedRegs = getExtendedRegisters();

			int baseCount = lowRegs.size();
			int middleCount = middleRegs.size();
			int extCount = extendedRegs.size();

			baos.write(ByteConverter.intToBytes((extCount & 0xffff)));
			baos.write(ByteConverter.intToBytes((baseCount & 0xffff) | ((middleCount & 0xffff) << 16)));
			baos.write(ByteConverter.intToBytes(0));
			baos.write(ByteConverter.intToBytes(0));

			// 写入501以下的寄存器的内容
			for (ChipRegisterModel reg : lowRegs) {
				baos.write(ByteConverter.shortToBytes((short) reg.getRedReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getGreenReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getBlueReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getAddr()));
				baos.write(ByteConverter.shortToBytes((short) reg.getIndex()));
				// The sixth short is padding; parseBytes reads and discards it.
				baos.write(ByteConverter.shortToBytes((short) 0));
			}

			// 写入501-1000的寄存器的内容
			for (ChipRegisterModel reg : middleRegs) {
				baos.write(ByteConverter.shortToBytes((short) reg.getRedReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getGreenReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getBlueReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getAddr()));
				baos.write(ByteConverter.shortToBytes((short) reg.getIndex()));
				baos.write(ByteConverter.shortToBytes((short) 0));
			}

			// 写入1001以上的寄存器的内容
			for (ChipRegisterModel reg : extendedRegs) {
				baos.write(ByteConverter.shortToBytes((short) reg.getRedReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getGreenReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getBlueReg()));
				baos.write(ByteConverter.shortToBytes((short) reg.getAddr()));
				baos.write(ByteConverter.shortToBytes((short) reg.getIndex()));
				baos.write(ByteConverter.shortToBytes((short) 0));
			}
		} catch (Exception ex) {
		}

		try {
			bytes = baos.toByteArray();
			baos.close();
		} catch (Exception ex) {
		}
		return bytes;
	}

	/**
	 * 
	 * @param changeType
	 * @param paramsMgr
	 */
	public void notifyChange(int changeType, ModuleParamsManager paramsMgr) {
		// DO NOTHING
	}

	/**
	 * 解析一段字节，将其中的芯片寄存器内容保存到this中
	 * 
	 * @param aBytes
	 *            放置芯片扩展参数
	 */
	public boolean parseBytes(byte[] aBytes) {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(aBytes));
			// Only the sum of the counts matters here, because records are merged by their own
			// index field, not by the group they were written in.
			int qtyDualCtrlReg = ByteConverter.reverseInt(dis.readInt());
			int qtySingleCtrlReg = ByteConverter.reverseInt(dis.readInt());
			// The last two header ints are read only to skip them.
			ByteConverter.reverseInt(dis.readInt());
			ByteConverter.reverseInt(dis.readInt());

			// Example: header ints 3 and 0x10002 give 3 + 2 + 1 = 6 records of 12 bytes each after
			// the 16-byte header.
			int totalCount = (qtyDualCtrlReg & 0xffff) + (qtySingleCtrlReg & 0xffff) + ((qtySingleCtrlReg >> 16) & 0xffff);

			for (int index = 0; index < totalCount; ++index) {
				ChipRegisterModel reg = new ChipRegisterModel();
				// The 0xffff mask keeps each field unsigned, so a stored 0xFFFF reads as 65535
				// rather than -1.
				reg.setRedReg(ByteConverter.reverseShort(dis.readShort()) & 0xffff);
				reg.setGreenReg(ByteConverter.reverseShort(dis.readShort()) & 0xffff);
				reg.setBlueReg(ByteConverter.reverseShort(dis.readShort()) & 0xffff);
				reg.setAddr(ByteConverter.reverseShort(dis.readShort()) & 0xffff);
				reg.setIndex(ByteConverter.reverseShort(dis.readShort()) & 0xffff);
				dis.readShort(); // 读出nullReg

				// A register with the same index keeps its object and address and takes only the
				// three colour values; unknown indexes are appended.
				ChipRegisterModel existed = this.findRegister(reg.getIndex());
				if (existed != null) {
					existed.setRedReg(reg.getRedReg());
					existed.setGreenReg(reg.getGreenReg());
					existed.setBlueReg(reg.getBlueReg());
				} else {
					if (this.registers == null)
						this.registers = new ArrayList<ChipRegisterModel>();
					this.registers.add(reg);
				}
			}

			Gson gson = new Gson();
			// Saves the merged list to regConfig so a later constructor reload sees it; this needs
			// a non-null chip model.
			this.chipModel.setRegConfig(gson.toJson(registers));
			return true;
		} catch (Exception ex) {
			// Short or malformed input ends here; records merged before the failure stay in the
			// list, but regConfig is not rewritten.
			return false;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 返回501以下的寄存器（基本寄存器，Base Register）列表
	 * 
	 * @return
	 */
	public List<ChipRegisterModel> getLowRegisters() {
		List<ChipRegisterModel> extendedRegs = new ArrayList<ChipRegisterModel>();
		if (this.registers == null || this.registers.size() == 0)
			return extendedRegs;

		for (ChipRegisterModel reg : this.registers) {
			if (isBaseRegister(reg))
				extendedRegs.add(reg);
		}

		return extendedRegs;
	}

	/**
	 * 判断是否为基本寄存器
	 * 
	 * @param reg
	 * @return
	 */
	public boolean isBaseRegister(ChipRegisterModel reg) {
		// Index 0 or below falls in none of the three groups.
		return (reg.getIndex() >= 1 && reg.getIndex() < 501);
	}

	/**
	 * 返回501-1000的寄存器（中间寄存器，Middle Register）列表
	 * 
	 * @return
	 */
	public List<ChipRegisterModel> getMiddleRegisters() {
		List<ChipRegisterModel> extendedRegs = new ArrayList<ChipRegisterModel>();
		if (this.registers == null || this.registers.size() == 0)
			return extendedRegs;

		for (ChipRegisterModel reg : this.registers) {
			if (isMiddleRegister(reg))
				extendedRegs.add(reg);
		}

		return extendedRegs;
	}

	/**
	 * 判断是否为中间寄存器
	 * 
	 * @param reg
	 * @return
	 */
	public boolean isMiddleRegister(ChipRegisterModel reg) {
		return (reg.getIndex() >= 501 && reg.getIndex() < 1001);
	}

	/**
	 * 判断是否为扩展寄存器
	 * 
	 * @param reg
	 * @return
	 */
	public boolean isExtendedRegister(ChipRegisterModel reg) {
		return (reg.getIndex() >= 1001);
	}

	/**
	 * 根据字符串，返回寄存器的列表
	 * 
	 * @param jsonText
	 * @return
	 */
	public List<ChipRegisterModel> parseRegisters(String jsonText) {
		if (StringUtils.isNullOrEmpty(jsonText))
			return new ArrayList<ChipRegisterModel>();

		Gson gson = new Gson();
		// The TypeToken subclass keeps the generic element type, so Gson builds ChipRegisterModel
		// objects rather than maps.
		Type regListType = new TypeToken<List<ChipRegisterModel>>() {
		}.getType();
		List<ChipRegisterModel> regList = gson.fromJson(jsonText, regListType);
		// An entry with index -1 gets its position plus 1001, so entry 0 becomes 1001 and entry 2
		// becomes 1003, both extended; the loop stops at the first null entry.
		for (int i = 0; i < regList.size() && regList.get(i) != null; ++i) {
			if (regList.get(i).getIndex() == -1)
				regList.get(i).setIndex(i + 1001);
		}
		return regList;
	}

	/**
	 * 将寄存器列表合并到现有的寄存器中
	 * 
	 * @param aChipRegList
	 */
	public void mergeRegisters(List<ChipRegisterModel> aChipRegList) {
		if (aChipRegList == null || aChipRegList.size() == 0)
			return;

		// Same merge rule as parseBytes: a matching index copies only the colour values, new
		// indexes are appended, then regConfig is rewritten, which needs a non-null chip model.
		for (ChipRegisterModel reg : aChipRegList) {
			ChipRegisterModel existed = this.findRegister(reg.getIndex());
			if (existed != null) {
				existed.setRedReg(reg.getRedReg());
				existed.setGreenReg(reg.getGreenReg());
				existed.setBlueReg(reg.getBlueReg());
			} else {
				if (this.registers == null)
					this.registers = new ArrayList<ChipRegisterModel>();
				this.registers.add(reg);
			}
		}

		Gson gson = new Gson();
		this.chipModel.setRegConfig(gson.toJson(this.registers));
	}

	/**
	 * 返回芯片型号
	 * 
	 * @return
	 */
	public SysChipModel getChipModel() {
		return this.chipModel;
	}

	/**
	 * 在先有的寄存器链表中，寻找匹配的寄存器
	 * 
	 * @param index
	 * @return
	 */
	public ChipRegisterModel findRegister(int index) {
		// Without a chip model this returns null even when registers are loaded; otherwise it
		// returns the first register in list order with that index.
		if (chipModel == null || this.registers == null)
			return null;

		for (ChipRegisterModel temp : this.registers) {
			if (temp.getIndex() == index)
				return temp;
		}

		return null;
	}

	/**
	 * 读取命令参数中前8个字节之后的短整数值
	 * 
	 * @return
	 */
	public int getWidth() {
		DataInputStream dis = null;
		int imageWidth = 0;
		byte[] cmdBytes = getCmdBytes();
		if (cmdBytes == null || cmdBytes.length == 0)
			return imageWidth;

		try {
			dis = new DataInputStream(new ByteArrayInputStream(cmdBytes));
			ByteConverter.reverseInt(dis.readInt());
			ByteConverter.reverseInt(dis.readInt());
			// Reads the signed short right after the first 8 command bytes, so at least 10 bytes
			// are needed; shorter input prints the error and leaves 0, and a stored value with its
			// top bit set comes back negative.
			short temp = ByteConverter.reverseShort(dis.readShort());
			imageWidth = (int) temp;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (dis != null) {
			try {
				dis.close();
			} catch (Exception ex) {
			}
		}

		return imageWidth;
	}

	/**
	 * 获取第一个字节的值
	 * 
	 * @return
	 */
	public int getFirstByte() {
		DataInputStream dis = null;
		// Returned as a signed byte, so stored values 0x80 to 0xFF read as negative; stays 0 when
		// there are no command bytes.
		byte firstByte = 0;
		byte[] cmdBytes = getCmdBytes();
		if (cmdBytes == null || cmdBytes.length == 0)
			return firstByte;

		try {
			dis = new DataInputStream(new ByteArrayInputStream(cmdBytes));
			firstByte = dis.readByte();
		} catch (Exception ex) {
		}

		if (dis != null) {
			try {
				dis.close();
			} catch (Exception ex) {
			}
		}
		return firstByte;
	}

	/**
	 * 获取芯片的扫描重复值
	 * 
	 * @return
	 */
	public int getScanRepeat() {
		// The first command int replaces the chip default; with fewer than four command bytes the
		// read fails and the default is kept.
		int scanRepeat = getDefaultScale();
		byte[] cmdBytes = getCmdBytes();
		if (cmdBytes == null || cmdBytes.length == 0)
			return scanRepeat;

		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new ByteArrayInputStream(cmdBytes));
			scanRepeat = ByteConverter.reverseInt(dis.readInt());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (dis != null) {
			try {
				dis.close();
			} catch (Exception ex) {
			}
		}
		return scanRepeat;
	}

	/**
	 * 获取字节形式的命令参数
	 * 
	 * @return
	 */
	public byte[] getCmdBytes() {
		if (chipModel == null)
			return null;

		String cmdParams = chipModel.getCmdParams();
		if (cmdParams == null || cmdParams.length() == 0)
			return null;

		// The comma-separated text is turned into bytes again on every call.
		return StringUtils.parseBytes(cmdParams, ",");
	}

	/**
	 * 获取命令参数
	 * 
	 * @return
	 */
	public String getCmdParams() {
		if (chipModel == null)
			return null;

		return chipModel.getCmdParams();
	}

	/**
	 * 获取扩展参数
	 * 
	 * @return
	 */
	public String getExtendConfig2() {
		if (chipModel == null)
			return null;

		return chipModel.getExtendConfig();
	}

	/**
	 * 设置命令参数
	 * 
	 * @param aCmdParams
	 */
	public void setCmdParams(String aCmdParams) {
		if (chipModel != null)
			chipModel.setCmdParams(aCmdParams);
	}

	/**
	 * 设置扩展参数
	 * 
	 * @param aExtendConfig
	 */
	public void setExtendConfig2(String aExtendConfig) {
		if (chipModel != null)
			chipModel.setExtendConfig(aExtendConfig);
	}
}
