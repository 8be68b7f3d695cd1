/*
 * Packs LED scan options into word 0 of a sixteen-word integer array, which the TaskSmartScanModel
 * stores as a comma-joined string. Every getter and setter re-parses that string, and each setter
 * masks its field into word 0 and writes the whole array back, so the string is the only state.
 * Bit 0 holds data polarity, bit 1 OE polarity, bits 2 to 4 ChangeRG, bit 5 row decode and bits 16
 * to 23 NullDoc. applyStepModel copies a step model's geometry into the model, resets the bits,
 * sets them again and then derives the draw offset.
 */
package app.display;

import com.fk189.fkcloud.model.TaskSmartScanModel;
import com.fk189.fkcloud.model.UISmartStepModel;
import com.fk189.fkcloud.utility.StringUtils;

//
// Scan parameter bits
//
public class ScanParamBits {
    private TaskSmartScanModel scanParams = new TaskSmartScanModel();

    // Constructor
    public ScanParamBits(TaskSmartScanModel scanParams) {
        this.scanParams = scanParams;

        // Check if defaults are needed
        if (StringUtils.isNullOrEmpty(scanParams.getScanParams())) {
            // An empty string is replaced by sixteen zero words, so the word accessors always have
            // data to parse.
            reset();
        }
    }

    // Set scan param
    private void setParamWord(int index, int value) {
        int params[] = getParamWords();

        // Indexes outside the parsed array are ignored and nothing is saved.
        if (index >= 0 && index < params.length) {
            params[index] = value;
            saveScanParams(params);
        }
    }

    // Save scan params
    private void saveScanParams(int[] params) {
        scanParams.setScanParams(StringUtils.joinInts(params));
    }

    // Apply step model scan params
    public boolean applyStepModel(UISmartStepModel params) {
        boolean result = false;

        try {
            // Apply values from model
            scanParams.setWidth(params.ModuleWidth);
            scanParams.setHeight(params.ModuleHeight);
            scanParams.setScanHeight(params.ControlRow);
            // Scan type is control rows divided by break rows. A zero BreakRow throws, the catch
            // returns false, and the fields set before that point stay changed.
            scanParams.setScanType(params.ControlRow / params.BreakRow);
            scanParams.setColorType(params.DisplayType);
            scanParams.setIcType(params.ICType);
            scanParams.setHubType(params.HubType);
            scanParams.setDecodeIcType(params.RowDecodeChipType);

            // Wipe all bits
            reset();

            // Set other bits (using methods)
            setDataPolarity(params.DataPolarity != 0);
            setOePolarity(params.OEPolarity != 0);
            setChangeRG(params.ChangeRG);
            setNullDoc(params.NullDoc);

            // Calculate drawing offset
            scanParams.setDrawOffset(0);
            // The draw offset starts from pixels per scan group: width times scan height over scan
            // type, plus NullDoc. It is stepped up to the first multiple that reaches 64, then one
            // step is taken back. For example, width 16, scan height 8 and scan type 8 give 16,
            // the steps run 16, 32, 48, 64, and the draw offset is 48; a value of 128 already
            // reaches 64 and gives 0. getNullDoc reads the bits set just above, so this must
            // follow setNullDoc.
            int pixelsHorizontal = scanParams.getWidth() * (scanParams.getScanHeight() / scanParams.getScanType()) + getNullDoc();
            int offset = pixelsHorizontal;
            while (offset < 64) { offset = offset + pixelsHorizontal; }
            scanParams.setDrawOffset(offset - pixelsHorizontal);

            // Row decode is set only when RowDecode is 1; otherwise the earlier reset leaves it
            // cleared.
            if (params.RowDecode == 1) setRowDecode(true);

            scanParams.setFpgaFile(params.FpgaFileName);
            scanParams.setProgramId(params.ProgramId);

            result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    // Get word value
    public int getParamWord(int index) {
        int result = 0;

        int params[] = getParamWords();
        if (params != null && index >= 0 && index < params.length) {
            result = params[index];
        }

        return result;
    }

    // Get param words
    public int[] getParamWords() {
        // With no stored string, sixteen zeros are returned; otherwise the array has as many words
        // as the string has fields.
        int result[] = new int[16];

        if(true != StringUtils.isNullOrEmpty(scanParams.getScanParams())) {
            result = StringUtils.parseInts(scanParams.getScanParams(), ",");
        }

        return result;
    }

    // Get scan params
    public TaskSmartScanModel getScanParams() { return scanParams; }

    // Reset
    public void reset() {
        // Overwrites all sixteen words, not just the flag bits in word 0.
        saveScanParams(new int[16]);
    }

    // Get change RG
    public int getChangeRG() { return ((getParamWord(0) >> 2) & 7); }

    // Set change RG
    public void setChangeRG(int value) {
        // Three bits at shift 2, so a value of 9 is masked to 1 and stored as 4 in word 0.
        int changeRg = (value & 7);
        setParamWord(0, (getParamWord(0) & ~(7 << 2)) | (changeRg << 2));
    }

    // Get data polarity
    public boolean isDataPolarity() { return ((getParamWord(0) >> 0) & 1) == 1; }

    // Set data polarity
    public void setDataPolarity(boolean value) {
        int dataPolarity = (value ? 1 : 0);
        setParamWord(0, (getParamWord(0) & ~(1 << 0)) | (dataPolarity << 0));
    }

    // Get null doc
    public int getNullDoc() { return ((getParamWord(0) >> 16) & 255); }

    // Set null doc
    public void setNullDoc(int value) {
        // Eight bits at shift 16, so a value of 300 is masked to 44.
        int nullDoc = (value & 255);
        setParamWord(0, (getParamWord(0) & ~(255 << 16)) | (nullDoc << 16));
    }

    // Get row decode
    public boolean isRowDecode() { return ((getParamWord(0) >> 5) & 1) == 1; }

    // Set row decode
    public void setRowDecode(boolean value) {
        int rowDecode = (value ? 1 : 0);
        setParamWord(0, (getParamWord(0) & ~(1 << 5)) | (rowDecode << 5));
    }

    // Get OE polarity
    public boolean isOEPolarity() {
        return ((getParamWord(0) >> 1) & 1) == 1;
    }

    // Set OE polarity
    public void setOePolarity(boolean value) {
        int oePolarity = (value ? 1 : 0);
        setParamWord(0, (getParamWord(0) & ~(1 << 1)) | (oePolarity << 1));
    }
}
