/*
 * Wraps a screen's parameter model together with its module and chip models and derives output
 * wiring from them. The output exchange string, a comma-separated list of output numbers, is read
 * by getOutputExchangeArray, checked by isExchangeValid and rebuilt by resetOutputExchange, all
 * sized from getMaxOutputs and getRowCount. buildConnectSettings and copyParameters build new
 * objects from the parameters, and applyParameters writes them into a ModuleParamsManager's chip
 * params. Methods that read the parameters need the constructor's parameter model to be non-null.
 */
package app.display;

import android.content.Context;

import com.fk189.fkcloud.model.ConnectItemModel;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DisplayConfig {
    private Context context = null;

    private ModuleModel moduleModel = null;

    private SysChipModel sysChip = null;

    private SysChipModel auxSysChip = null;

    private ParameterModel parameters;

    public DisplayConfig(Context context, ParameterModel parameters, ModuleModel moduleModel, SysChipModel sysChipModel, SysChipModel auxSysChipModel)
    {
        this.context = context;

        this.parameters = parameters;

        this.moduleModel = moduleModel;

        this.sysChip = sysChipModel;

        this.auxSysChip = auxSysChipModel;
    }

    /**
     * Returns false only for a list that parses but breaks the layout rules; a null or empty
     * string, a single item "1", a non-number item and a second value below 1 all count as valid.
     * 255 marks an empty slot, and empty slots may only trail the real values.
     */
    public boolean isExchangeValid()
    {
        if(StringUtils.isNullOrEmpty(parameters.getOutputExchange()))
            return true;

        try
        {
            String[] split = parameters.getOutputExchange().split(",");

            int hangeValue = 0;
            int needSetArray = 0;
            int emptyFound = 0;

            int maxCount = split.length;

            int arrayLen = split.length;

            int[] intArray = new int[arrayLen];
            for(int i=0;i<maxCount;i++)
            {
                intArray[i] = Integer.parseInt(split[i]);
            }

            // 第一个值必须为1

            if(intArray[0] != 1)
                return false;
            if(arrayLen == 1)
                return true;

            int step = 0;

            if(arrayLen >= 2)
            {
                if(intArray[1] == 1)
                    return false;

                // A second value of 255 is handled as the step-1 case with an empty slot already
                // seen, so every later item must also be 255.
                if(intArray[1] == 255)
                {
                    step = 1;
                    emptyFound = 1;
                }
                else
                {
                    step =  intArray[1] - intArray[0];
                    if(step < 0)
                        return true;
                    if(step == 0)
                        return false;
                    emptyFound = 0;
                }
            }

            // Step 1 means a plain sequence where item i must be i + 1, e.g. "1,2,3,255,255"
            // passes while "1,2,255,4" fails because 4 follows an empty slot.
            if(step == 1)
            {
                // 第二通道之后按顺序递增，遇到空值后不能再有正常值

                for (int i = 2; i < maxCount; i++)
                {
                    if (intArray[i] == 255)
                    {
                        if (emptyFound == 0) emptyFound = 1; // 遇到第一个空值
                        continue;
                    }

                    if (intArray[i] != i +1)
                    {
                        return false;   // 值不是顺序值，不正常
                    }

                    // 发现后续的值比前面大一，但是前面刚好遇到空值，不正常
                    if (emptyFound == 1)
                    {
                        return false;
                    }
                }

                return true; // 已经是正常的顺序了
            }
            else
            {
                // 首先判断，递增是否正常

                int index;
                // Step above 1 expects an interleaved layout whose first run follows index * step
                // + 1; in "1,3,2,4" the step is 2 and the run ends at index 2, where 5 was
                // expected. A list that follows the stride to its end, such as "1,3,5", or has 255
                // inside the run, is rejected.
                for(index = 2; ; index ++)
                {
                    if(index >= maxCount)
                    {
                        index = 0;
                        break;
                    }

                    int useValue = index * step  + 1;

                    if(intArray[index] == 255)
                    {
                        return false; // 空值
                    }

                    if(intArray[index] != useValue)
                        break;
                }

                if(index == 0)  return false; // 全部值都按步长递增

                // 递增到 index 后，后面的值需要重新来递增

                int startIndex = index;

                // The run length becomes the cycle length: expected values are needSetArray * step
                // + hangeValue, with hangeValue starting at 2 and rising by one each time
                // needSetArray wraps at startIndex. Tracing "1,3,2,4", index 2 expects 2, index 3
                // expects 4, then the count wraps, so the list passes.
                for(needSetArray = 0, hangeValue = 2; index < maxCount; index ++)
                {
                    int useValue2 = needSetArray * step + hangeValue;

                    // After the first 255 only further 255s may follow; a later non-empty value
                    // returns false.
                    if(intArray[index] == 255)
                    {
                        // 空值
                        if(emptyFound == 0)
                        {
                            emptyFound = 1;
                            continue;
                        }
                    }
                    else
                    {
                        if(emptyFound == 1)
                            return false; // 前面有空值，后面却有正常值，不符合
                        if(intArray[index] != useValue2)
                            return false; // 值不对

                        needSetArray ++;
                        if(needSetArray == startIndex)
                        {
                            hangeValue ++;
                            needSetArray = 0;
                        }
                    }
                }

                return true;
            }
        }
        catch (Exception e)
        {
            return true; // 解析错误，认为是正确的
        }
    }

    /**
     * Uses the module passed in, not the stored one. Returns 2 when the module columns (width /
     * unit width) do not split evenly into outputMode + 1 groups, 3 when groups * height / scan
     * height exceeds getMaxOutputs, else 1; e.g. width 128 with unit width 32 gives 4 columns,
     * outputMode 2 gives 3 groups, and 4 % 3 = 1, so 2. A zero unit width or scan height throws
     * ArithmeticException.
     */
    public int computeLineType(int width, int height, int outputMode, ModuleModel moduleModel)
    {
        int lineType;
        int groupCount = outputMode + 1;
        if ((width / moduleModel.getUnitWidth()) % groupCount != 0)
        {
            lineType = 2;
        }
        else if (((groupCount * height) / moduleModel.getScanHeight()) > getMaxOutputs())
        {
            lineType = 3;
        }
        else
        {
            lineType = 1;
        }
        return lineType;
    }

    public SysChipModel getSysChip()
    {
        return sysChip;
    }

    /**
     * Parses the stored connect-setting JSON with Gson; a parse error is printed and yields null,
     * and a null or empty string also gives null.
     */
    public ConnectSettingModel getConnectSetting()
    {
        ConnectSettingModel result = null;

        try {

            com.google.gson.Gson gson = new com.google.gson.Gson();

            result = gson.fromJson(parameters.getConnectSetting(), ConnectSettingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Maps the output-count code to a number of outputs: 0 gives 16, 2 gives 10, 3 gives 12, 4
     * gives 20, 5 gives 64, 6 gives 128, and any other code, 1 included, gives 32.
     */
    public int getMaxOutputs() {
        int needCount = parameters.getOutputCount();
        switch (needCount)
        {
            case 0:
                return 16;
            case 4:
                return 20;
            case 2:
                return 10;
            case 3:
                return 12;
            case 5:
                return 64;

            case 6:
                return 128;
        }

        return 32;
    }

    public int getOutputGroups()
    {
        return parameters.getOutputMode() + 1;
    }

    /**
     * Uses getMaxOutputs' table as the cap, then computes rows as height * groups / scan height of
     * the stored module (32 when none is set), raised to at least 1. E.g. height 64, outputMode 1
     * and scan height 16 give 64 * 2 / 16 = 8 rows, under the cap of 16 for code 0, so 8.
     */
    public int getRowCount()
    {
        int needCount = parameters.getOutputCount();
        int maxCount = 32;
        switch (needCount) {
            case 0:
                maxCount = 16;
                break;
            case 4:
                maxCount = 20;
                break;
            case 2:
                maxCount = 10;
                break;
            case 3:
                maxCount = 12;
                break;
            case 5:
                maxCount = 64;
                break;
            case 6:
                maxCount = 128;
                break;
        }

        ModuleModel moduleModel = getModuleModel();
        int moduleLineCount = 32;
        if(moduleModel != null)
        {
            moduleLineCount = moduleModel.getScanHeight();
        }

        int lineCount = parameters.getHeight() * getOutputGroups() / moduleLineCount;

        if(lineCount <= 0)
            lineCount = 1;

        return Math.min(maxCount, lineCount);
    }

    /**
     * Same calculation as getRowCount but with the module passed in; a null module falls back to a
     * scan height of 32, and a zero scan height throws.
     */
    public int getRowCountFor(ModuleModel module)
    {
        int needCount = parameters.getOutputCount();
        int maxCount = 32;
        switch (needCount) {
            case 0:
                maxCount = 16;
                break;
            case 4:
                maxCount = 20;
                break;
            case 2:
                maxCount = 10;
                break;
            case 3:
                maxCount = 12;
                break;
            case 5:
                maxCount = 64;
                break;
            case 6:
                maxCount = 128;
                break;
        }

        int lineCount = 32;
        if(module != null)
        {
            lineCount = module.getScanHeight();
        }


        int lineCount2 = parameters.getHeight() * getOutputGroups() / lineCount;

        if(lineCount2 <= 0)
            lineCount2 = 1;

        return Math.min(maxCount, lineCount2);
    }

    public SysChipModel getAuxSysChip() {
        return auxSysChip;
    }

    public ModuleModel getModuleModel() {
        return moduleModel;
    }

    /**
     * Starts from 1..n with n = getMaxOutputs and overwrites the front with the stored values,
     * never more than n; with code 2 (10 outputs) and "1,3,2,4" the result is
     * 1,3,2,4,5,6,7,8,9,10. A non-number item stops the overwrite there, keeping earlier parsed
     * items and defaults after it.
     */
    public int[] getOutputExchangeArray()
    {
        // 数量默认为最大数量，并设置为顺序值

        int outputs = getMaxOutputs();
        int[] exchangeList = new int[outputs];

        for(int i=0;i<outputs;i++)
            exchangeList[i] = i + 1; // 默认为顺序值 1..n

        // 将 OutputExchanges 转换为列表

        try
        {
            String[] items;

            if (!StringUtils.isNullOrEmpty(parameters.getOutputExchange()))
                 items = parameters.getOutputExchange().split(",");
            else
                 items = new String[]{ };

            int itemCount = items.length;
            itemCount = Math.min(itemCount, outputs);

            for(int j=0;j<itemCount;j++)
            {
                exchangeList[j] = Integer.parseInt(items[j]);
            }

        }
        catch(Exception e)
        {
        }

        return exchangeList;
    }

    public ParameterModel getParameters() {
        return parameters;
    }

    /**
     * Builds a one-network layout for the whole screen: the module size defaults to 32 by 32 when
     * no module is set, and the screen, LCD and UI sizes all take the parameter width and height.
     * Any exception is printed and the partly filled setting is still returned.
     */
    public ConnectSettingModel buildConnectSettings()
    {
        ConnectSettingModel connectSetting = new ConnectSettingModel();

        try
        {

            // 设置一些基本值

            int moduleWidth = 32;
            int moduleHeight = 32;

            ModuleModel moduleModel = this.getModuleModel();
            if(moduleModel != null)
            {
                moduleWidth = moduleModel.getUnitWidth();
                moduleHeight = moduleModel.getUnitHeight();
            }

            connectSetting.setWidth(getParameters().getWidth());
            connectSetting.setHeight(getParameters().getHeight());


            connectSetting.setModuleWidth(moduleWidth);
            connectSetting.setModuleHeight(moduleHeight);

           connectSetting.setLcdWidth(getParameters().getWidth());
            connectSetting.setLcdHeight(getParameters().getHeight());

            connectSetting.setUiDisplayWidth(getParameters().getWidth());
            connectSetting.setUiDisplayHeight(getParameters().getHeight());


            List<ConnectModel> connectModelList = new ArrayList<>();


            // 第一块无效

            int index;
            // Index 0 of the connect list is a zeroed placeholder with an empty receive list, so
            // the real network sits at index 1 with netId 1.
            for(index=0;index<1;index++)
            {
                ConnectModel connectModel = new ConnectModel();

                connectModel.setNetId(0);
                connectModel.setRow(0);
                connectModel.setColumn(0);
                connectModel.setControlX(0);
                connectModel.setControlY(0);
                connectModel.setControlWidth(0);
                connectModel.setControlHeight(0);

                connectModel.setReceiveList(new ArrayList<>());

                connectModelList.add(connectModel);
            }


            ConnectModel connectModel = new ConnectModel();

            connectModel.setNetId(1);
            connectModel.setRow(1);
            connectModel.setColumn(1);
            connectModel.setControlX(0);
            connectModel.setControlY(0);
            connectModel.setControlWidth(getParameters().getWidth());
            connectModel.setControlHeight(getParameters().getHeight());


            List<ConnectItemModel> connectItemModelList = new ArrayList<>();

            int id = 1;

            // With one row and one column this makes a single receive item at (0, 0) covering the
            // whole screen, with id 1.
            for(int i=0;i<connectModel.getRow();i++)
            {
                for(int j=0;j<connectModel.getColumn();j++)
                {
                    ConnectItemModel connectItemModel = new ConnectItemModel();

                    int x = j * connectSetting.getWidth();
                    int y = i * connectSetting.getHeight();

                    connectItemModel.setX(x);
                    connectItemModel.setY(y);

                    connectItemModel.setWidth(connectSetting.getWidth());
                    connectItemModel.setHeight(connectSetting.getHeight());

                    connectItemModel.setNetId(connectModel.getNetId());
                    connectItemModel.setId(id);

                    connectItemModelList.add(connectItemModel);

                    id ++;
                }
            }

            connectModel.setReceiveList(connectItemModelList);

            connectModelList.add(connectModel);

            connectSetting.setConnectList(connectModelList);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return connectSetting;
    }

    /**
     * Deep copy by a Gson round trip to JSON and back, so the copy is built from new objects
     * rather than the stored ones; any failure returns null.
     */
    public ParameterModel copyParameters()
    {
        ParameterModel result = null;

        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();

            String json = gson.toJson(parameters, ParameterModel.class);

            result = gson.fromJson(json, ParameterModel.class);

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Without force, the list is rebuilt only when isExchangeValid passes; force skips that check.
     * Slots start at 255 (empty) and position i * groups + j gets j * rowsPerGroup + i + 1, so 8
     * rows in 2 groups give 1,5,2,6,3,7,4,8 followed by 255s up to getMaxOutputs.
     */
    public void resetOutputExchange(boolean force)
    {
        if(!force)
        {
            if(!isExchangeValid())
                return;
        }

        int outputs = getMaxOutputs();
        int[] exchangeList = new int[outputs];

        for(int i=0;i<outputs;i++)
            exchangeList[i] = 0xff;

        int outputGroups = getOutputGroups();

        // Integer division drops rows left over when getRowCount does not divide by the group
        // count, e.g. 5 rows in 2 groups give 2 per group and only 4 filled slots.
        int rowsPerGroup = getRowCount() / outputGroups;

        int position = 0;
        int j = 0;

        for(int i=0;i<rowsPerGroup;i++) // 每通道
        {
            for(j=0;j<outputGroups;j++)
            {
               if(position >= outputs) break;

               exchangeList[position] = j * rowsPerGroup + i + 1;

               position ++;
            }
        }

        parameters.setOutputExchange(StringUtils.joinInts(exchangeList));
    }

    public void setModuleModel(ModuleModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    /**
     * Does nothing without a manager, parameters or chip params. Each chip field takes a
     * differently named parameter (gap from gray level, mode from display mode and so on), so the
     * pairing must be kept exactly as listed; the edited object is handed back through
     * setPerforData.
     */
    public void applyParameters(ModuleParamsManager moduleParamsManager)
    {
        if(moduleParamsManager == null || parameters == null)
            return;

        ModuleParamsManager.ChipParams chipParams = moduleParamsManager.getPerforData();
        if(chipParams == null)
            return;

        chipParams.setGap(parameters.getGrayLevel());
        chipParams.setMode(parameters.getDisplayMode());
        chipParams.setSpeed(parameters.getRefreshRate());
        chipParams.setRepeat(parameters.getRefreshMultiple());
        chipParams.setDelay(parameters.getClockFreq());
        chipParams.setDirection(parameters.getBrightnessMode());
        chipParams.setPhase(parameters.getGclkFreq());
        chipParams.setBrightness(parameters.getBlankingTime());
        chipParams.setOffset(parameters.getLineChangeTime());
        chipParams.setLevel(parameters.getOutputDirection());
        chipParams.setCount(parameters.getOutputMode());
        chipParams.setScale(parameters.getOutputCount());
        chipParams.setText(parameters.getOutputExchange());


        moduleParamsManager.setPerforData(chipParams);
    }
}
