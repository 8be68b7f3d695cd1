/*
 * Runs one render pass of a program view on this thread, drawing background, foreground and border
 * as the view's flag bits select, then marking the model for re-creation.
 */
package app.display;

public class RefreshThread extends ContentRenderThread {

    private ProgramView display = null;

    public RefreshThread(ProgramView display)
    {
        super(display);

        this.display = display;
    }

    private void renderAll()
    {
        // The canvas size is read from the program model at the start of each pass, before any
        // stage draws.
        canvasHeight = display.getProgramModel().getHeight();
        canvasWidth = display.getProgramModel().getWidth();

        // Cancellation is checked before each stage; a cancelled pass returns without setting
        // finished or reCreate.
        if (cancelled)
            return;

        // 0x80: background, 0x100: foreground, 0x200: border
        if ((display.getFlags() & 0x80) == 0x80)
            renderBackground();

        if (cancelled)
            return;

        if ((display.getFlags() & 0x100) == 0x100)
            renderForeground();

        if (cancelled)
            return;

        if ((display.getFlags() & 0x200) == 0x200)
            renderBorder();

        if (cancelled)
            return;

        display.getProgramModel().setReCreate(true);

        cancelled = true;
        finished = true;
    }
    @Override
    public void run() {
        renderAll();
    }
}
