/*
 * Builds the bitmaps for a temperature element on a worker thread. execute runs in order: digit
 * and unit bitmaps when base height bit 0x10 or 0x20 is set, and a text bitmap when bit 2 is set
 * and the model's selected text is not blank. Spacing, padding or alignment and layout follow,
 * then text effects when bit 8 is set. The element sets running to true to ask the task to stop,
 * and each check of running returns early with done still false.
 */
package app.display;

public class TemperatureTask extends TextLayerBase {
    private TemperatureElement element = null;

    public TemperatureTask(TemperatureElement element){
        super(element);
        this.element = element;
    }

    private void execute(){
        height = element.scaleHeight(1);
        width = element.scaleWidth(1);

        if (running == false) {
            if (((element.getBaseHeight() & 0x10) == 16) ||
                    ((element.getBaseHeight() & 0x20) == 32)) {
                initContentPaints();
                loadFrameBitmap("bitmap", 0);
                renderCharBitmaps("0123456789.+-%*");
                if (running == true)
                    return;

                loadFrameBitmap("bitmap", 1);
                String unit;
                // Unit type 0 takes the Celsius sign and any other value takes the Fahrenheit
                // sign, matching the sample value the element formats.
                if (element.getTemperatureModel().getUnitType() == 0)
                    unit = "\u2103";
                else
                    unit = "\u2109";
                renderUnitBitmap(unit);
            }
        }

        if (running == true)
            return;

        if (running == false){
            if ((element.getBaseHeight() & 2) == 2){
                if (element.getTemperatureModel().getTextSelect() == true){
                    initTextPaint();
                    loadFrameBitmap("bitmap", 2);
                    if (element.getTemperatureModel().getTextValue().trim().isEmpty() == false)
                        renderTextBitmap();
                }
            }
        }

        if (running == true)
            return;

        element.measureSpacing();

        if (running == true)
            return;

        if (element.getTemperatureModel().getSingleSelect() == true)
            padBitmaps();
        else
            alignBitmaps();

        if (running == true)
            return;

        layoutPositions();

        if ((element.getBaseHeight() & 8) == 8)
            loadTextEffects();

        if (running == true)
            return;

        if ((element.getBaseHeight() & 1) == 1){
            element.getTemperatureModel().setReCreate(true);
        }

        // Both flags end true, so the element's isDrawable and isSizeable both report true after
        // completion.
        running = true;
        done = true;
    }

    @Override
    public void run(){
        execute();
    }
}
