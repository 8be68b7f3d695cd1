/*
 * Renders animated text into numbered frame image files for the host widget, in stages chosen by
 * bit flags read from host.getBaseHeight(). execute() can reload text effects and then calls
 * buildCoolContent(). That method clears the output directory, builds one bitmap per character
 * through buildCoolItems() and parses the JSON content list. It passes each type-0 entry through
 * renderSpecialFrame() to the renderEffectN method that matches the entry's name. Each
 * renderEffectN drives an effect renderer over coolItems, can mask each frame with
 * applyTextEffect(), saves the frames under the entry's prefix with consecutive indices and stores
 * the count in the entry. Every stage polls the inherited running flag, so a stop request ends the
 * work between frames.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.CoolItemModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.cool.effect.BounceEffect;
import app.cool.effect.BounceRenderer;
import app.cool.effect.CircularWaveEffect;
import app.cool.effect.FlipWaveEffect;
import app.cool.effect.GrowStepEffect;
import app.cool.effect.HalfFlipEffect;
import app.cool.effect.OrbitEffect;
import app.cool.effect.PathRenderer;
import app.cool.effect.PulseEffect;
import app.cool.effect.RadialRenderer;
import app.cool.effect.RotateEffect;
import app.cool.effect.RotateRenderer;
import app.cool.effect.ScaleRenderer;
import app.cool.effect.ScaleStepEffect;
import app.cool.effect.SpinEffect;
import app.cool.effect.WaveScaleEffect;
import app.cool.effect.WipeEffect;
import app.cool.effect.WobbleEffect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a task whose run() calls execute(); width, height, fontInterval, textPaint,
 * italicPadding, fontScale, outlineColor and the running and done flags are inherited from the
 * base class.
 */
public class CoolTextRenderer extends TextEffectRenderer {
    /**
     * The widget that supplies the cool-text model, the effect settings, the directories and the
     * file prefixes used by every stage.
     */
    private final AnimatedFrameRenderer host;
    /**
     * One entry per character of the text, filled by buildCoolItems(); it stays null until then,
     * and every effect renderer is handed this same list.
     */
    ArrayList<CoolItemModel> coolItems = null;
    /**
     * Target directory for all frame files; it is set at the start of buildCoolContent() and is
     * empty before that.
     */
    private String outputDir = "";

    public CoolTextRenderer(AnimatedFrameRenderer widget) {
        super(widget);
        this.host = widget;
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * Returns null for null input; otherwise it overlays the first text-effect mask, with prefix
     * filePrefix("C", 0) and index 0, on the frame.
     */
    protected Bitmap applyTextEffect(Bitmap source) {
        if (source == null)
            return null;
        // The mask is loaded again on each call, so every frame of every effect triggers a fresh
        // file read.
        Bitmap mask = ImageUtils.loadBitmap(host.bitmapDirectory("texteffect"), host.filePrefix("C", 0), 0, 1);
        if (mask == null) {
            // 特效图片不存在时重新生成后再载入
            loadTextEffects();
            mask = ImageUtils.loadBitmap(host.bitmapDirectory("texteffect"), host.filePrefix("C", 0), 0, 1);
        }
        // When there is still no mask, or a stop was requested (running set), the frame is returned unmasked
        // rather than dropped.
        if (mask == null)
            return source;
        if (running)
            return source;
        // Reached only when a mask exists and no stop was requested.
        return ImageUtils2.applyMask(mask, source);
    }

    // 提取特效渲染为独立方法（传入实例变量）
    private boolean renderEffect18(ContentModel content, String destPrefix) {
        // Radial effect; it shares the per-line loop used by most effects here.
        RadialRenderer renderer = new RadialRenderer(
                host.getCoolModel(), coolItems, fontInterval, width, height
        );

        int totalFrames = 0;
        // Lines are numbered from 1 to getLineCount(), and reset() restarts the renderer before
        // each line, which then yields frames until it sets finished. totalFrames keeps counting
        // across lines, so two lines of 30 and 25 frames are saved as indices 0 to 54 under one
        // prefix.
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                // A stop returns false before setFrameNumber, so the entry is not counted as
                // changed and its stored frame number is not updated.
                if (running) return false;
                Bitmap frame = renderer.render(lineIndex);
                // Masking applies only when text-effect content is set and the static flag is on;
                // otherwise frames are saved as rendered.
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                // A null frame is skipped and does not use up an index, so the saved indices stay
                // contiguous.
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        // The frame count is stored in the entry so that the serialized content list records how
        // many files the sequence has.
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect11(ContentModel content, String destPrefix) {
        PathRenderer renderer = new PathRenderer(
                host.getCoolModel(), coolItems, fontInterval, width, height
        );

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.render(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private void buildCoolContent() {
        // Wiping the directory before writing keeps stale frames from an earlier, longer sequence
        // from mixing with new ones.
        outputDir = host.bitmapDirectory("");
        // 生成帧图片前，先删除旧目录
        AppFileUtils.deleteRecursively(new File(outputDir));
        // The stop check comes before the costly glyph building.
        if (running)
            return;
        // 生成每个字符的位图
        buildCoolItems();
        String coolText = host.getCoolModel().getCoolContent();
        Gson gson2 = new Gson();
        // The model's cool content is a JSON array of ContentModel; a null result and an empty
        // array are handled alike below.
        List<ContentModel> contentModelList2 = gson2.fromJson(coolText, new TypeToken<List<ContentModel>>() {
        }.getType());
        boolean isChanged = false;
        // Falling back to a single selected STS1.gif entry of type 0 means at least one animation
        // is always rendered when nothing is configured.
        if (contentModelList2 == null || contentModelList2.size() == 0) {
            //add a default animation content if cooltext is empty.
            contentModelList2 = new ArrayList<>();
            ContentModel content = new ContentModel();
            content.setType(0);
            content.setName("STS1.gif");
            content.setPath(CloudConst.FILES_UIRES_COOLTEXT_URL + File.separator + "STS1.gif");
            content.setCover(CloudConst.FILES_UIRES_COOLTEXT_URL + File.separator + "STS1.gif");
            content.setSelected(true);
            contentModelList2.add(content);
        }
        // The host receives the list before rendering starts, including the fallback entry, and
        // the loop below updates those same objects.
        host.setContentList(contentModelList2);
        // 渲染特效动画帧
        for (ContentModel contentModel : contentModelList2) {
            if (running)
                return;
            // The prefix comes from each entry's orderBy, so entries write separate file sequences
            // into the shared directory.
            String destPrefix = host.filePrefix("", contentModel.getOrderBy());
            // Only type-0 entries are rendered; other types are skipped but stay in the list.
            if (contentModel.getType() != 0) continue;
            // 调用特效渲染方法
            isChanged |= renderSpecialFrame(contentModel, destPrefix);
        }

        // The list is written back only if at least one entry finished rendering, which stores the
        // new frame numbers and, when used, the fallback entry.
        if (isChanged) {
            String localData2 = gson2.toJson(contentModelList2, new TypeToken<List<ContentModel>>() {
            }.getType());
            host.getCoolModel().setCoolContent(localData2);
        }
    }

    private boolean renderEffect17(ContentModel content, String destPrefix) {
        // Rotating effect, using the same per-line loop as renderEffect18.
        RotateRenderer renderer = new RotateRenderer(
                host.getCoolModel(), coolItems, fontInterval, width, height
        );

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.render(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect5(ContentModel content, String destPrefix) {
        // Scale-step effect, using the same per-line loop as renderEffect18, with frames obtained
        // from draw().
        ScaleStepEffect renderer = new ScaleStepEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);

        int zIndex = 0;
        for (int i = 1; i <= renderer.getLineCount(); i++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running)
                    return false;
                Bitmap bitmap = renderer.draw(i);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                    bitmap = applyTextEffect(bitmap);
                if (bitmap != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
                }
            }
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect6(ContentModel content, String destPrefix) {
        // Fixed-length flip wave of 40 frames per line; the running index goes to draw() directly,
        // so 3 lines give indices 0 to 119 and a frame count of 120.
        FlipWaveEffect renderer = new FlipWaveEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 40);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 40 * length; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.draw(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect7(ContentModel content, String destPrefix) {
        // Half-flip effect of 64 frames per line; 2 lines give 128 frames, indices 0 to 127.
        HalfFlipEffect renderer = new HalfFlipEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 64);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 64 * length; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.draw(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect16(ContentModel content, String destPrefix) {
        // Grow-step effect, using the same per-line loop as renderEffect18, with frames obtained
        // from draw().
        GrowStepEffect renderer = new GrowStepEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);
        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.draw(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    /**
     * 为文本中的每个字符构建一个动画元素位图
     */
    private void buildCoolItems() {
        // The list is rebuilt on every call. With no meta bitmaps, each character is drawn with
        // textPaint; otherwise the prepared PNG for each character index is loaded.
        coolItems = new ArrayList<>();
        if (!host.getCoolModel().getHasMetaBitmaps()) {
            // Center alignment lets drawText at x = itemRealWidth / 2 center each glyph
            // horizontally in its bitmap.
            textPaint.setTextAlign(Paint.Align.CENTER);
            String content = host.getCoolModel().getText();
            final Rect rect = new Rect();
            // The height is measured over the whole string, so every character bitmap gets the
            // same height whatever its own glyph.
            int itemRealHeight = measureTextHeight(content, textPaint);
            FontMetricsInt fm = textPaint.getFontMetricsInt();
            // This gives the baseline y that centers the text vertically, corrected by the gap
            // between top and ascent against that between bottom and descent. For height 20, top
            // -18, ascent -15, descent 4 and bottom 5: 10 - 11.5 + 18 - (3 - 1) / 2 = 15.5.
            float textOffsetY = (float) itemRealHeight / 2
                    - (float) (fm.bottom - fm.top) / 2 - fm.top
                    - ((float) (Math.abs(fm.top - fm.ascent) - (fm.bottom - fm.descent)) / 2);
            // A stroke adds strokeValue above and below the glyph, and the baseline moves down one
            // pixel to leave room for it.
            if (host.getEffect().getStrokeFlag()) {
                itemRealHeight += host.getEffect().getStrokeValue() * 2;
                textOffsetY += 1;
            }

            for (int i = 0; i < content.length(); i++) {
                int index = i + 1;
                // Characters are taken one UTF-16 unit at a time, so each unit becomes its own
                // item.
                String character = content.substring(i, index);
                //空格情况
                if (character.equals(" "))
                    textPaint.getTextBounds("-", 0, 1, rect);
                else
                    textPaint.getTextBounds(character, 0, 1, rect);
                // A space is measured as "-" so it keeps a nonzero width, but nothing is drawn for
                // it below; italicPadding leaves room for slanted glyphs.
                int itemRealWidth = rect.width() + italicPadding;

                // The stroke also widens the bitmap by strokeValue on each side.
                if (host.getEffect().getStrokeFlag()) {
                    itemRealWidth += host.getEffect().getStrokeValue() * 2;
                }

                //绘制文字
                Bitmap bitmap = Bitmap.createBitmap(itemRealWidth, itemRealHeight, AppConst.BITMAP_CONFIG);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
                // For font color modes 3 and 7, each character gets a new random color, chosen
                // from the stroke flag, stroke and partition colors, color type and the previous
                // outlineColor. The color stays on textPaint for later characters.
                if (host.getCoolModel().getFontColorRGB() == 3 || host.getCoolModel().getFontColorRGB() == 7) {
                    outlineColor = ImageUtils.randomColorExcluding(
                            host.getCoolModel().getStrokeFlag(),
                            (int) host.getCoolModel().getStrokeColorRGB(),
                            (int) host.getCoolModel().getPartitionColorRGB(),
                            host.getCoolModel().getColorType(),
                            outlineColor);
                    textPaint.setColor(outlineColor);
                }
                if (!character.equals(" ")) {
                    // The stroke is drawn first in the stroke color with FILL_AND_STROKE at width
                    // strokeValue + 1, then the plain fill is drawn over it, so the outline shows
                    // only around the glyph edges.
                    if (host.getEffect().getStrokeFlag()) {

                        int strokeValue = host.getEffect().getStrokeValue();
                        //临时使用勾边颜色
                        int tmpColor = textPaint.getColor();
                        Style tmpStyle = textPaint.getStyle();
                        textPaint.setColor(
                                (int) host.getEffect().getStrokeColorRGB());
                        //这个厚度多测试了一个像素点
                        textPaint.setStrokeWidth(strokeValue + 1);
                        textPaint.setStyle(Style.FILL_AND_STROKE);

                        canvas.drawText(character, itemRealWidth / 2,
                                textOffsetY, textPaint);
                        // Color, width and style are restored because textPaint is shared by all
                        // characters and by the second drawText below.
                        textPaint.setColor(tmpColor);
                        textPaint.setStrokeWidth(0);
                        textPaint.setStyle(tmpStyle);

                    }
                    canvas.drawText(character, itemRealWidth / 2,
                            textOffsetY, textPaint);
                }

                // A positive fontScale stretches the bitmap vertically by that many pixels and
                // leaves the width unchanged.
                if (fontScale > 0)
                    bitmap = ImageUtils2.scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight() + fontScale);
                // FontT picks the rotation: 1 uses quadrant 3 except for Japanese characters,
                // which stay unrotated; 2 uses quadrant 2 for all; 3 uses quadrant 1, or quadrant
                // 2 for Japanese. Any other value leaves the bitmap as drawn.
                switch (host.getCoolModel().getFontT()) {
                    case 1:
                        if (!isJapaneseText(character))
                            bitmap = ImageUtils2.rotateByQuadrant(bitmap, 3);
                        break;
                    case 2:
                        bitmap = ImageUtils2.rotateByQuadrant(bitmap, 2);
                        break;
                    case 3:
                        if (!isJapaneseText(character))
                            bitmap = ImageUtils2.rotateByQuadrant(bitmap, 1);
                        else
                            bitmap = ImageUtils2.rotateByQuadrant(bitmap, 2);
                        break;
                    default:
                        break;
                }
                // Items are appended in text order, so list index i matches character i.
                CoolItemModel item = new CoolItemModel();
                item.setMeta(bitmap);
                coolItems.add(item);
            }
        } else {
            // Prepared bitmaps are read from files named objectID_index.png in the object
            // directory, one per character of getText(). They are used as decoded, with no stroke,
            // scaling or rotation applied here.
            String path = host.getObjectDirectory();
            for (int i = 0; i < host.getCoolModel().getText().length(); i++) {
                String file = path + File.separator + host.getCoolModel().getObjectID() + "_" + i + ".png";
                Bitmap bmp = ImageUtils2.decodeFile(file);
                CoolItemModel item = new CoolItemModel();
                item.setMeta(bmp);
                coolItems.add(item);
            }
        }
    }

    private boolean renderEffect12(ContentModel content, String destPrefix) {
        // Rotation effect of 36 steps per line; draw() receives i * 10, so one line passes 0, 10,
        // …, 350 and a second line continues from 360 to 710.
        RotateEffect renderer = new RotateEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 36);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 36 * length; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.draw(i * 10f);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect2(ContentModel content, String destPrefix) {
        // Orbit effect, using the same per-line loop as renderEffect18, with frames obtained from
        // draw().
        OrbitEffect renderer = new OrbitEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);
        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.draw(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect10(ContentModel content, String destPrefix) {
        // Wave-scale effect that always writes exactly 36 frames, whatever the line count.
        WaveScaleEffect renderer = new WaveScaleEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);

        int zIndex = 0;
        for (int i = 0; i < 36; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.draw(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }

        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect15(ContentModel content, String destPrefix) {
        // Wipe effect of 15 frames per line; 4 lines give 60 frames.
        WipeEffect renderer = new WipeEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 15);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 15 * length; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.draw(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect9(ContentModel content, String destPrefix) {
        // Bounce effect, using the same per-line loop as renderEffect18, with frames obtained from
        // renderFrame().
        BounceEffect renderer = new BounceEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);

        int totalFrames = 0;
        // 不断使用 renderer 渲染每一帧
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) {
                    return false;
                }
                Bitmap frame = renderer.renderFrame(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }

        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect13(ContentModel content, String destPrefix) {
        // Pulse effect, using the same per-line loop as renderEffect18, with frames obtained from
        // renderFrame().
        PulseEffect renderer = new PulseEffect(
                host.getCoolModel(), coolItems, fontInterval, width, height
        );

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.renderFrame(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect14(ContentModel content, String destPrefix) {
        // Wobble effect, using the same per-line loop as renderEffect18, with frames obtained from
        // renderFrame().
        WobbleEffect renderer = new WobbleEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height);

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.renderFrame(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect1(ContentModel content, String destPrefix) {
        // Circular wave of 36 frames per line, the effect used by the fallback STS1.gif entry; 2
        // lines give 72 frames.
        CircularWaveEffect renderer = new CircularWaveEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 36);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 36 * length; i++) {
            if (running)
                return false;

            Bitmap bitmap = renderer.renderFrame(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean renderEffect8(ContentModel content, String destPrefix) {
        // Spin effect of 21 frames per line; 3 lines give 63 frames.
        SpinEffect renderer = new SpinEffect(host.getCoolModel(),
                coolItems, fontInterval, width, height, 21);
        int length = renderer.getLineCount();

        int zIndex = 0;
        for (int i = 0; i < 21 * length; i++) {
            if (running)
                return false;
            Bitmap bitmap = renderer.renderFrame(i);
            if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic())
                bitmap = applyTextEffect(bitmap);
            ImageUtils.saveBitmapIndexed(outputDir, bitmap, destPrefix, zIndex++);
        }
        content.setFrameNumber(zIndex);
        return true;
    }

    private boolean isJapaneseText(String text) {
        // Returns true only when the app locale language is "ja" and the character is listed in
        // JAPAN_TEXT; under other locales every character takes the general rotation in
        // buildCoolItems().
        if (LanguageManager.getInstance().getLocale().getLanguage().toLowerCase().equals("ja"))
            return AppConst.JAPAN_TEXT.contains(text);
        return false;
    }

    /**
     * 按标志位生成文字特效、动画帧，或标记需要重新生成
     */
    private void execute() {
        // The paint is set up first because buildCoolItems() draws with textPaint. Bits of
        // getBaseHeight() pick the stages: 8 reloads text effects, 2 rebuilds the frames and 1
        // only flags the model for recreation, so a value of 11 runs all three in that order.
        super.initPaint();
        if ((host.getBaseHeight() & 8) == 8) {
            loadTextEffects();
        }
        // Checked after each stage so a stop request skips the later stages.
        if (running) return;
        if ((host.getBaseHeight() & 2) == 2) {
            buildCoolContent();
            if (running) return;
        }
        if (running) return;
        if ((host.getBaseHeight() & 1) == 1) {
            // Bit 1 renders nothing here; it only marks the model.
            host.getCoolModel().setReCreate(true);
        }
        // Setting running marks the run as done, so later running checks see it as ended.
        running = true;
        done = true;
    }

    private boolean renderSpecialFrame(ContentModel contentModel, String destPrefix) {
        if (running) return false;
        // The entry's name picks one of 18 effects, STS1.gif to STS18.gif. An unknown name returns
        // false, so the entry is left unchanged and not counted as rendered.
        switch (contentModel.getName()) {
            case "STS1.gif":
                return renderEffect1(contentModel, destPrefix);
            case "STS2.gif":
                return renderEffect2(contentModel, destPrefix);
            case "STS3.gif":
                return renderEffect3(contentModel, destPrefix);
            case "STS4.gif":
                return renderEffect4(contentModel, destPrefix);
            case "STS5.gif":
                return renderEffect5(contentModel, destPrefix);
            case "STS6.gif":
                return renderEffect6(contentModel, destPrefix);
            case "STS7.gif":
                return renderEffect7(contentModel, destPrefix);
            case "STS8.gif":
                return renderEffect8(contentModel, destPrefix);
            case "STS9.gif":
                return renderEffect9(contentModel, destPrefix);
            case "STS10.gif":
                return renderEffect10(contentModel, destPrefix);
            case "STS11.gif":
                return renderEffect11(contentModel, destPrefix);
            case "STS12.gif":
                return renderEffect12(contentModel, destPrefix);
            case "STS13.gif":
                return renderEffect13(contentModel, destPrefix);
            case "STS14.gif":
                return renderEffect14(contentModel, destPrefix);
            case "STS15.gif":
                return renderEffect15(contentModel, destPrefix);
            case "STS16.gif":
                return renderEffect16(contentModel, destPrefix);
            case "STS17.gif":
                return renderEffect17(contentModel, destPrefix);
            case "STS18.gif":
                return renderEffect18(contentModel, destPrefix);
            default:
                return false;
        }
    }

    private boolean renderEffect4(ContentModel content, String destPrefix) {
        ScaleRenderer renderer = new ScaleRenderer(
                host.getCoolModel(), coolItems, fontInterval, width, height
        );

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.render(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    private boolean renderEffect3(ContentModel content, String destPrefix) {
        BounceRenderer renderer = new BounceRenderer(
                host.getCoolModel(), coolItems, fontInterval, width, height, 20
        );

        int totalFrames = 0;
        for (int lineIndex = 1; lineIndex <= renderer.getLineCount(); lineIndex++) {
            renderer.reset();
            while (!renderer.finished) {
                if (running) return false;
                Bitmap frame = renderer.render(lineIndex);
                if (!host.getCoolModel().getTextEffectContent().isEmpty() && host.getCoolModel().getTextEffectStatic()) {
                    frame = applyTextEffect(frame);
                }
                if (frame != null) {
                    ImageUtils.saveBitmapIndexed(outputDir, frame, destPrefix, totalFrames++);
                }
            }
        }
        content.setFrameNumber(totalFrames);
        return true;
    }

    /**
     * Uses the ink bounds of the whole text rather than the font's line height, so the result
     * depends on which glyphs appear in the string.
     */
    protected int measureTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

}
