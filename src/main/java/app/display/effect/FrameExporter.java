/*
 * Turns a ContentModel into numbered image files in outputDir. renderByName picks an effect from
 * the content's name and hands it to a private helper that draws one Bitmap per step and saves it
 * under imgName with indices from 0. A helper stops after a computed count or when the effect
 * reports it is done, then stores the number of frames saved in the content. Most loops check the
 * volatile cancelled flag once per frame, so another thread can stop an export through
 * setCancelled. The two clock methods instead save a face image at index 18 and hour, minute and
 * second hand images at 15, 16 and 17.
 */
package app.display.effect;

import android.content.Context;
import android.graphics.Bitmap;

import app.clock.face.DotFace;
import app.clock.face.FaceWithLabels;
import app.clock.face.NumberedFace;
import app.clock.face.PictureClockRenderer;
import app.clock.face.PlainFace;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.utility.ImageUtils;
import led.effect.HorizontalGradientEffect;
import led.effect.ImageRotateEffect;
import led.effect.RainbowEffect;
import led.effect.SlantedGradientEffect;
import led.effect.SweepGradientEffect;
import led.effect.VerticalGradientEffect;

/**
 * 按内容名称渲染特效或时钟，并将各帧逐一保存为图片。
 */
public class FrameExporter {

    /**
     * Display size in pixels, handed to every effect and used as the sweep range in the gradient
     * helpers.
     */
    private final int width;
    private final int height;
    /**
     * Passed unchanged as the third constructor argument of each effect; GrowTileEffect and
     * ShrinkTileEffect keep it in their size field.
     */
    private final int depth;
    /**
     * Target directory for every ImageUtils.saveBitmapIndexed call.
     */
    private final String outputDir;
    /**
     * volatile so a value set from another thread is seen at the next per-frame check. Nothing
     * here clears it, so after setCancelled(true) any loop that checks it returns false at the
     * start of its next iteration until setCancelled(false) is called.
     */
    private volatile boolean cancelled = false;

    /**
     * 构造函数。
     *
     * @param width   显示宽度
     * @param height  显示高度
     * @param depth   显示深度
     * @param outputDir 输出目录
     */
    public FrameExporter(int width, int height, int depth, String outputDir) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.outputDir = outputDir;
    }

    /**
     * The frame count comes from FallingParticleEffect.computeStepCount. On cancel, frames already
     * written stay on disk and the frame number is left unchanged.
     */
    private boolean renderCounted(ColorPalette effect, ContentModel content, String imgName) {
        // Only the SBS6 case calls this helper, with a FallingParticleEffect, so that class
        // computes the count from the display size while frames come from render through the
        // ColorPalette type.
        int total = FallingParticleEffect.computeStepCount(width, height);
        for (int i = 0; i < total; i++) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            // The loop counter doubles as the file index, so files are numbered 0 to total-1 with
            // no gaps.
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(total);
        return true;
    }

    /**
     * Plays the effect forward until isComplete, then backward through renderBackward until
     * isRewound. One running index spans both phases, so file numbers continue across them: for
     * example, 10 forward and 10 backward frames are saved as 0 to 19 and give a frame number of
     * 20.
     */
    private boolean renderWipe(GridWaveEffect effect, ContentModel content, String imgName) {
        int i = 0;
        while (!effect.isComplete()) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        // If isRewound is already true when the forward phase ends, no backward frames are added
        // and the export holds only the forward run.
        while (!effect.isRewound()) {
            if (cancelled) return false;
            Bitmap frame = effect.renderBackward();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    private boolean renderRandom(ColorPalette effect, ContentModel content, String imgName) {
        // Random-colour content gets 36 frames and fixed-colour content a single one; for example,
        // a fixed colour saves only index 0 and sets the frame number to 1.
        int total = content.getRandomColor() ? 36 : 1;
        for (int i = 0; i < total; i++) {
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(total);
        return true;
    }

    /**
     * Saves 36 frames whatever the display size. render takes no argument, so any change between
     * frames comes from state kept inside the effect. SBS4 and SBS5 route here.
     */
    private boolean renderFull36(ColorPalette effect, ContentModel content, String imgName) {
        for (int i = 0; i < 36; i++) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(36);
        return true;
    }

    /**
     * Same 36-frame loop as renderFull36; SBS1, SBS2 and SBS3 route here.
     */
    private boolean renderFixed36(ColorPalette effect, ContentModel content, String imgName) {
        for (int i = 0; i < 36; i++) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(36);
        return true;
    }

    private boolean renderByCount(ColorPalette effect, ContentModel content, String imgName) {
        // The frame count is StrokeBarEffect.computeBarWidth(height), so it depends only on the
        // height; only SBS8 uses this helper.
        int total = StrokeBarEffect.computeBarWidth(height);
        for (int i = 0; i < total; i++) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(total);
        return true;
    }

    /**
     * Moves a sweep position from 0 toward height-1 in about 32 even steps. stepSize gives
     * height/32 clamped to 1, total is height/step, and stride spreads the full height over total
     * frames. For height 64: step 2, total 32, stride 2.0, sweep 0, 2, ..., 62, so 32 frames.
     */
    private boolean renderSpiral(ContentModel content, int imgType, String imgName) {
        VerticalGradientEffect effect = new VerticalGradientEffect(imgType, width, height);
        int step = stepSize(height);
        int total = height / step;
        // Adding 0.0 makes the division floating-point so the stride keeps its fraction; for
        // example, height 100 gives step 3, total 33 and a stride of about 3.03 rather than 3.
        float stride = (float) ((height + 0.0) / total);

        int i = 0;
        float sweep = 0;
        // The strict test against height-1 can end one frame short of total: height 16 clamps step
        // to 1, total is 16, stride is 1.0, and sweep stops at 14, giving 15 frames.
        while (sweep < height - 1) {
            if (cancelled) return false;
            Bitmap frame = effect.render(sweep);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            sweep += stride;
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * Steps like renderSpiral, but the stride is spread over span = width plus slant, where slant
     * is height times tan(0.5235988), while the loop still ends before width-1. For width 64 and
     * height 32: slant is (int)(32 × 0.577) = 18, span 82, step 2, total 41, stride 2.0, and sweep
     * runs 0 to 62, so 32 frames.
     */
    private boolean renderTangent(ContentModel content, int imgType, String imgName) {
        SlantedGradientEffect effect = new SlantedGradientEffect(imgType, width, height);
        int slant = (int) (height * Math.tan(0.5235988F));
        int span = width + slant;
        int step = stepSize(span);
        int total = span / step;
        float stride = (float) ((span + 0.0) / total);

        int i = 0;
        float sweep = 0;
        while (sweep < width - 1) {
            if (cancelled) return false;
            Bitmap frame = effect.render(sweep);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            sweep += stride;
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * Always saves exactly 20 frames. The argument to render is 0 every time, so frames differ
     * only through state inside RainbowEffect.
     */
    private boolean renderTwenty(ContentModel content, int imgType, String imgName) {
        RainbowEffect effect = new RainbowEffect(imgType, width, height);
        int i = 0;
        while (i < 20) {
            if (cancelled) return false;
            Bitmap frame = effect.render(0);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * Runs until OrbitEffect.isFinished reports true, so the effect decides the frame count. If
     * the effect is finished on creation, no file is written and the frame number is set to 0.
     */
    private boolean renderDrawable(OrbitEffect effect, ContentModel content, String imgName) {
        int i = 0;
        while (!effect.isFinished()) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * Steps the angle by 360/12 = 30 degrees, drawing 0, 30, ..., 330 for 12 frames; the strict
     * test leaves out 360, a full turn. 30 is exact in float, so accumulated rounding cannot add a
     * thirteenth frame.
     */
    private boolean renderRotate(ContentModel content, String imgName, Context context) {
        ImageRotateEffect effect = new ImageRotateEffect(205, width, height, context);
        int i = 0;
        float angle = 0;
        float stride = 360 / 12.0f;
        while (angle < 360.0f) {
            if (cancelled) return false;
            Bitmap frame = effect.render(angle);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            angle += stride;
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    private boolean renderRing(ContentModel content, int imgType, String imgName) {
        // Advances 20 degrees per frame over 0 to 340, so an uncancelled run always saves 18
        // frames.
        SweepGradientEffect effect = new SweepGradientEffect(imgType, width, height);
        int i = 0;
        float angle = 0;
        while (angle < 360) {
            if (cancelled) return false;
            Bitmap frame = effect.render(angle);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            angle += 20;
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * mode selects which of the four StripeEffect drawing methods produces every frame. Each
     * caller in renderByName passes the same number here and to the StripeEffect constructor, and
     * the effect's isFinished sets the frame count.
     */
    private boolean renderSequence(StripeEffect effect, ContentModel content, String imgName, int mode) {
        int i = 0;
        while (!effect.isFinished()) {
            if (cancelled) return false;
            Bitmap frame = null;
            switch (mode) {
                case 0: frame = effect.drawScrollLeft(); break;
                case 1: frame = effect.drawSplitOut(); break;
                case 2: frame = effect.drawSplitIn(); break;
                case 3: frame = effect.drawScrollRight(); break;
            }
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    private boolean renderSquare(ColorPalette effect, ContentModel content, String imgName) {
        // The frame count is SparkleEffect.computeStep(width, height); only SBS7 uses this helper.
        int total = SparkleEffect.computeStep(width, height);
        for (int i = 0; i < total; i++) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
        }
        content.setFrameNumber(total);
        return true;
    }

    /**
     * Steps like renderSpiral, but across the width with HorizontalGradientEffect: width 128 gives
     * step 4, total 32, stride 4.0 and sweep 0 to 124, so 32 frames.
     */
    private boolean renderRowSweep(ContentModel content, int imgType, String imgName) {
        HorizontalGradientEffect effect = new HorizontalGradientEffect(imgType, width, height);
        int step = stepSize(width);
        int total = width / step;
        float stride = (float) ((width + 0.0) / total);

        int i = 0;
        float sweep = 0;
        while (sweep < width - 1) {
            if (cancelled) return false;
            Bitmap frame = effect.render(sweep);
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            sweep += stride;
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * As in renderDrawable, SpiralEffect decides the number of frames through isFinished.
     */
    private boolean renderPath(SpiralEffect effect, ContentModel content, String imgName) {
        int i = 0;
        while (!effect.isFinished()) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * GrowTileEffect.isFinished turns true once twice the last drawn frame index reaches spacing
     * minus a quarter of spacing; for example, a spacing of 32 gives 13 frames.
     */
    private boolean renderGrow(GrowTileEffect effect, ContentModel content, String imgName) {
        int i = 0;
        while (!effect.isFinished()) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * ShrinkTileEffect.isFinished turns true once its offset has dropped to 0 or below; for
     * example, a spacing of 32 gives 12 frames.
     */
    private boolean renderShrink(ShrinkTileEffect effect, ContentModel content, String imgName) {
        int i = 0;
        while (!effect.isFinished()) {
            if (cancelled) return false;
            Bitmap frame = effect.render();
            ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, i);
            i++;
        }
        content.setFrameNumber(i);
        return true;
    }

    /**
     * Aims for about 32 steps over span. The clamp to 1 keeps total = span / step from dividing by
     * zero when span is under 32; for example, span 20 gives 0, which is raised to 1.
     */
    private int stepSize(int span) {
        int step = span / 32;
        return step < 1 ? 1 : step;
    }

    /**
     * 根据内容名称分发渲染至效果引擎，并输出帧文件。
     *
     * @param content  内容模型
     * @param imgName  输出文件名前缀
     * @param context  Android 上下文（部分特效需要）
     * @return 渲染成功返回 true
     */
    public boolean renderByName(ContentModel content, String imgName, Context context) {
        // A String switch compares with equals, so a null name throws NullPointerException, and an
        // unknown name reaches default and returns false without writing a file. Each case builds
        // a fresh effect from the shared width, height and depth plus the content, and passes it
        // to the helper that matches how that effect ends.
        switch (content.getName()) {
            case "SBS1.gif":
                return renderFixed36(new WaveEffect(width, height, depth, content), content, imgName);
            case "SBS18.gif":
                return renderSequence(new StripeEffect(width, height, depth, content, 3), content, imgName, 3);
            case "SBS9.gif":
                return renderDrawable(new OrbitEffect(width, height, depth, content), content, imgName);
            case "SBS3.gif":
                return renderFixed36(new RainEffect(width, height, depth, content), content, imgName);
            case "SBS5.gif":
                return renderFull36(new SpinningDotEffect(width, height, depth, 1, content), content, imgName);
            case "SBS4.gif":
                return renderFull36(new SpinningDotEffect(width, height, depth, 0, content), content, imgName);
            case "SBS15.gif":
                return renderSequence(new StripeEffect(width, height, depth, content, 0), content, imgName, 0);
            case "SBS16.gif":
                return renderSequence(new StripeEffect(width, height, depth, content, 1), content, imgName, 1);
            case "SBS7.gif":
                return renderSquare(new SparkleEffect(width, height, depth, content), content, imgName);
            case "SBS8.gif":
                return renderByCount(new StrokeBarEffect(width, height, depth, content), content, imgName);
            case "SBS13.gif":
                return renderWipe(new GridWaveEffect(width, height, depth, content), content, imgName);
            case "SBS12.gif":
                return renderShrink(new ShrinkTileEffect(width, height, depth, content), content, imgName);
            case "SBS2.gif":
                return renderFixed36(new RiseEffect(width, height, depth, content), content, imgName);
            // SCS cases pass a number that the helper uses as the first constructor argument of
            // the gradient effect it builds itself.
            case "SCS10.gif":
                return renderSpiral(content, 104, imgName);
            case "SBS10.gif":
                return renderRandom(new SolidColorEffect(width, height, depth, content), content, imgName);
            case "SBS14.gif":
                return renderPath(new SpiralEffect(width, height, depth, content), content, imgName);
            case "SCS2.gif":
                return renderRowSweep(content, 202, imgName);
            case "SCS1.gif":
                return renderTwenty(content, 201, imgName);
            case "SCS4.gif":
                return renderSpiral(content, 204, imgName);
            case "SCS3.gif":
                return renderTangent(content, 203, imgName);
            case "SCS7.gif":
                return renderTwenty(content, 101, imgName);
            case "SCS11.gif":
                return renderRing(content, 105, imgName);
            case "SCS8.gif":
                return renderRowSweep(content, 102, imgName);
            case "SCS9.gif":
                return renderTangent(content, 103, imgName);
            case "SBS11.gif":
                return renderGrow(new GrowTileEffect(width, height, depth, content), content, imgName);
            case "SBS17.gif":
                return renderSequence(new StripeEffect(width, height, depth, content, 2), content, imgName, 2);
            case "SBS6.gif":
                return renderCounted(new FallingParticleEffect(width, height, depth, content), content, imgName);
            // The only case that needs the Android context, which renderRotate passes to
            // ImageRotateEffect.
            case "SCS5.gif":
                return renderRotate(content, imgName, context);
            case "SCS6.gif":
                return renderRing(content, 206, imgName);
            default:
                return false;
        }
    }

    /**
     * 渲染时钟到输出目录（保存四部分：面板、时针、分针、秒针）。
     *
     * @param context     Android 上下文
     * @param content     内容模型
     * @param clockModel  时钟编辑参数
     * @param imgName     输出文件名前缀
     * @param pngClock    传给时钟渲染器的标志
     * @return 渲染成功返回 true
     */
    public boolean renderClock(Context context, ContentModel content, ClockModel clockModel, String imgName, boolean pngClock) {
        // One renderer supplies all four images: the face at index 18, then the hour, minute and
        // second hands at 15, 16 and 17. The frame number is set to 1 right after the face, though
        // four files are written, and this method does not read cancelled.
        PictureClockRenderer renderer = new PictureClockRenderer(context, content, clockModel, width, height, pngClock);
        Bitmap frame = renderer.renderFrame();
        ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, 18);
        content.setFrameNumber(1);
        frame = renderer.createHourHand();
        ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, 15);
        frame = renderer.createMinuteHand();
        ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, 16);
        frame = renderer.createSecondHand();
        ImageUtils.saveBitmapIndexed(outputDir, frame, imgName, 17);
        return true;
    }

    /**
     * 渲染 PNG 时钟到输出目录（保存四部分：面板、时针、分针、秒针）。
     *
     * @param context  Android 上下文
     * @param content  内容模型
     * @param clock    时钟数据模型
     * @param imgName  输出文件名前缀
     * @param complete 传给时钟渲染器的标志
     * @return 渲染成功返回 true
     */
    public boolean renderClockPng(Context context, ContentModel content, ClockModel clock, String imgName, boolean complete) {
        // Picks one of four face classes by content name and saves its images with the same index
        // layout as renderClock; any other name returns false before any file is written.
        switch (content.getName()) {
            case "SLS1.png":
                FaceWithLabels faceWithLabels = new FaceWithLabels(context, content, clock, width, height, complete);
                Bitmap clockBmp = faceWithLabels.render();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 18);
                content.setFrameNumber(1);
                clockBmp = faceWithLabels.createHourHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 15);
                clockBmp = faceWithLabels.createMinuteHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 16);
                clockBmp = faceWithLabels.createSecondHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 17);
                break;
            case "SLS2.png":
                PlainFace plainFace = new PlainFace(context, content, clock, width, height, complete);
                // clockBmp was declared in the SLS1 case; all cases share one switch scope, so
                // later cases assign it without redeclaring it.
                clockBmp = plainFace.render();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 18);
                content.setFrameNumber(1);
                clockBmp = plainFace.createHourHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 15);
                clockBmp = plainFace.createMinuteHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 16);
                clockBmp = plainFace.createSecondHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 17);
                break;
            case "SLS3.png":
                NumberedFace numberedFace = new NumberedFace(context, content, clock, width, height, complete);
                clockBmp = numberedFace.render();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 18);
                content.setFrameNumber(1);
                clockBmp = numberedFace.createHourHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 15);
                clockBmp = numberedFace.createMinuteHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 16);
                clockBmp = numberedFace.createSecondHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 17);
                break;
            case "SLS4.png":
                DotFace dotFace = new DotFace(context, content, clock, width, height, complete);
                clockBmp = dotFace.render();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 18);
                content.setFrameNumber(1);
                clockBmp = dotFace.createHourHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 15);
                clockBmp = dotFace.createMinuteHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 16);
                clockBmp = dotFace.createSecondHand();
                ImageUtils.saveBitmapIndexed(outputDir, clockBmp, imgName, 17);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 取消当前导出动作。
     *
     * @param cancelled true 表示取消
     */
    public void setCancelled(boolean cancelled) {
        // The flag stays as set, so an exporter reused after a cancel needs setCancelled(false)
        // before the next render.
        this.cancelled = cancelled;
    }
}
