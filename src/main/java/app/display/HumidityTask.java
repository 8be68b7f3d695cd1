/*
 * Builds the bitmaps for a humidity display on a worker thread and then marks them ready. execute
 * runs a fixed pipeline selected by bits of the element's base height: digit and unit bitmaps, an
 * optional text bitmap, spacing, padding or alignment, layout and text effects. The shared running
 * flag is also the stop request, so each check between steps can return early with done still
 * false.
 */
package app.display;

public class HumidityTask extends TextLayerBase {
    private HumidityDisplay element = null;

    public HumidityTask(HumidityDisplay element){
        super(element);
        this.element = element;
    }

    private void execute(){
        height = element.scaleHeight(1);
        width = element.scaleWidth(1);

        if (running == false){
            // Digits and the unit are rendered only when bit 0x10 or 0x20 is set; frame 0 holds
            // the characters and frame 1 the unit.
            if (((element.getBaseHeight() & 0x10) == 16) ||
                    ((element.getBaseHeight() & 0x20) == 32)){
                initContentPaints();
                loadFrameBitmap("bitmap", 0);
                renderCharBitmaps("0123456789.+-%*");
                if (running == true)
                    return;

                loadFrameBitmap("bitmap", 1);
                renderUnitBitmap("%RH");

                if (running == true)
                    return;
            }
        }

        if (running == false){
            if ((element.getBaseHeight() & 2) == 2){
                if (element.getModel().getTextSelect() == true){
                    initTextPaint();
                    loadFrameBitmap("bitmap", 2);
                    if (element.getModel().getTextValue().trim().isEmpty() == false)
                        renderTextBitmap();
                }
            }
        }

        if (running == true)
            return;

        element.measureSpacing();

        if (running == true)
            return;

        if (element.getModel().getSingleSelect() == true)
            padBitmaps();
        else
            alignBitmaps();
        if (running == true)
            return;

        layoutPositions();

        if (running == true)
            return;

        if ((element.getBaseHeight() & 8) == 8)
            loadTextEffects();

        if (running == true)
            return;

        // Bit 1 asks the model to be recreated once every bitmap is finished.
        if ((element.getBaseHeight() & 1) == 1){
            element.getModel().setReCreate(true);
        }

        // Setting running as well as done marks completion, so the element's isSizeable also turns
        // true.
        running = true;
        done = true;
    }

    @Override
    public void run(){
        execute();
    }
}
