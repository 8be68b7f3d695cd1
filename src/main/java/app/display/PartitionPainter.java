/*
 * Manages one rectangular partition of a display program. It draws the partition's border, a
 * generated background pattern, and animated background and foreground frames read from files, and
 * it owns the renderers placed inside the partition. Position and size live in the shared
 * PartitionModel. getOriginPoint, getInnerWidth and getInnerHeight find the inner area by taking
 * the border bitmap's height off every side, and most drawing and layout code reuses those three
 * results. Background and foreground playback keep index, frame and hold counters between calls,
 * so each call to drawBackground or drawForeground moves one step through the content. New
 * elements come from createElement, which needs the ProgramView so it can clear selections across
 * partitions; the move and resize methods then rewrite the model and place every element at the
 * new inner origin.
 */
package app.display;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.HtmlModel;
import com.fk189.fkcloud.model.HumidityModel;
import com.fk189.fkcloud.model.MovieModel;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.model.SubtitleModel;
import com.fk189.fkcloud.model.TableModel;
import com.fk189.fkcloud.model.TemperatureModel;
import com.fk189.fkcloud.model.TextModel;
import com.fk189.fkcloud.model.TimeModel;
import com.fk189.fkcloud.model.WeatherModel;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The painter hands itself to a ContentRenderThread in startRender. isRenderReady and isRenderDone
 * both answer through that thread, and both return true while no thread has been started.
 */
public class PartitionPainter {
    protected Context context = null;
    /**
     * The constructor stores this reference as given, so every move, resize and border change made
     * here edits the caller's model object directly.
     */
    private PartitionModel partitionModel = null;
    private boolean enabled = false;
    private ProgramView programView = null;
    private boolean loaded = false;

    /**
     * Renderers in stacking order. Every add method appends to the end, and moveElement keeps each
     * object's orderBy equal to its list position plus one.
     */
    private List<ObjectRenderer> elements = null;

    /**
     * While true, the next resizeToFit call turns the partition into a square and then clears this
     * flag, so the fit happens once per setNeedsFit(true).
     */
    protected boolean needsFit = false;

    /**
     * Set by createElement and setSelectedElement. Each add method clears this renderer's selected
     * mark before appending a new element.
     */
    private ObjectRenderer selectedElement = null;

    /**
     * Returned by getFlags; relayout overwrites it with 0xffff.
     */
    protected int flags = 16;
    /**
     * Returned by getAlpha; setPosition sets it to 1 and resetPositions sets it to 0xffff.
     */
    protected int alpha = 16;
    protected boolean moved = false;

    /**
     * Border strip image. Its height is the border thickness that the inner-area getters subtract
     * on each side. While it is null, no image border is drawn and no thickness is subtracted.
     */
    private Bitmap borderBitmap = null;

    /**
     * Frame number within the current background item. It returns to 0 when the item changes or
     * when the frame file for this step cannot be decoded.
     */
    private int bgFrame = 0;
    /**
     * Position of the playing item in backgroundContent, or -1 when no item is playable. It can
     * briefly equal the list size after the last item ends, until updateBackgroundIndex wraps it.
     */
    private int bgIndex = 0;
    /**
     * Draws left before a held item moves on. drawBackground decrements it after each draw while
     * bgHold is set.
     */
    private int bgDelay = 0;
    /**
     * True while an item of file type 2 is being held on frame 0, instead of stepping through its
     * frames.
     */
    private boolean bgHold = false;
    /**
     * Filled from the model's JSON by getBackgroundContent, or assigned directly through
     * setBackgroundContent.
     */
    private List<ContentModel> backgroundContent = null;

    /**
     * Foreground counterpart of bgFrame, advanced by nextForegroundFrame.
     */
    private int fgFrame = 0;
    /**
     * Foreground counterpart of bgIndex. -1 means nothing is playable.
     */
    private int fgIndex = 0;
    /**
     * Foreground hold countdown, decremented by drawForeground.
     */
    private int fgDelay = 0;
    /**
     * Foreground hold flag, set at frame 0 of an item of file type 2.
     */
    private boolean fgHold = false;
    /**
     * Replaced by parseForegroundContent whenever the model's foreground JSON is non-empty, which
     * happens on every updateForegroundIndex call.
     */
    private List<ContentModel> foregroundContent = null;

    /**
     * Null until startRender runs; relayout also starts a new thread through startRender.
     */
    private ContentRenderThread renderThread = null;

    /**
     * The element list starts empty and the border bitmap stays null until setBorderBitmap, so
     * inner sizes equal the full partition size at first.
     */
    public PartitionPainter(Context context, PartitionModel model) {
        this.context = context;
        this.partitionModel = model;

        elements = new ArrayList<>();
    }

    /**
     * Border used when the border type is not 1. It draws the same image border as effect indices
     * 0 to 8.
     */
    private void drawDefaultBorder(Canvas canvas, Paint paint, int rx, int ry) {
        drawImageBorder(canvas, paint, rx, ry);
    }

    /**
     * Switches on the effect index plus one, so index 0 lands on case 1. Indices 0 to 8 draw the
     * image border, 9 and 10 draw the top-and-right line border, and 11 and 12 draw the corner
     * marks. Any other index draws nothing.
     */
    private void drawBorderByEffect(Canvas canvas, Paint paint, int rx, int ry) {
        switch (partitionModel.getBorderEffectsIndex() + 1) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                drawImageBorder(canvas, paint, rx, ry);
                break;
            case 10:
            case 11:
                drawLineBorder(canvas, paint, rx, ry);
                break;
            case 12:
            case 13:
                drawCornerBorder(canvas, paint, rx, ry);
                break;
        }
    }

    /**
     * Draws two one-pixel corner marks in the border color: one at the top-left running right, and
     * a mirrored one at the bottom-right. The border is drawn unscaled, and rx and ry only shift
     * it.
     */
    private void drawCornerBorder(Canvas canvas, Paint paint, int rx, int ry) {
        int width = partitionModel.getWidth();
        int height = partitionModel.getHeight();

        int color = (int) partitionModel.getBorderColorRGB();
        int x = partitionModel.getX() + rx;
        int y = partitionModel.getY() + ry;

        // The integer average of width and height sets the length of each mark. When it exceeds
        // the width, the leftover length bends around the corner onto a side edge.
        int checkSize = (width + height) / 2;

        paint.setColor(color);

        // Example, width 20 and height 40: checkSize is 30. The top edge is drawn at its full 20
        // pixels, and the remaining run covers rows y+1 to y+10 down the right edge.
        if (checkSize > width) {
            canvas.drawRect(x, y, x + width, y + 1, paint);
            canvas.drawRect(x + width - 1, y + 1, x + width, y + checkSize - width, paint);
        } else {
            // Example, width 40 and height 20: checkSize is 30, which fits, so only the first 30
            // pixels of the top edge are drawn.
            canvas.drawRect(x, y, x + checkSize, y + 1, paint);
        }

        if (checkSize > width) {
            // Mirror of the top mark. With width 20 and height 40, the left run covers rows y+30
            // to y+38 and the bottom row is drawn at its full width.
            canvas.drawRect(x, y + height - checkSize + width, x + 1, y + height - 1, paint);
            canvas.drawRect(x, y + height - 1, x + width, y + height, paint);
        } else {
            // Example, width 40 and checkSize 30: the bottom row is drawn from x+10 to the right
            // edge.
            canvas.drawRect(x + width - checkSize, y + height - 1, x + width, y + height, paint);
        }
    }

    /**
     * Draws the image border at the partition's unscaled position. It uses either a single
     * prerendered file, or four edges cut from the border strip in borderBitmap.
     */
    private void drawImageBorder(Canvas canvas, Paint paint, int rx, int ry) {
        // Without a strip image nothing is drawn, including in special-border mode, which does not
        // use the strip itself.
        if (borderBitmap == null) {
            return;
        }

        if (partitionModel.getSpecialBorderFlag()) {
            // Example: partition ID 7 gives the file R7_0.png in the border/bitmap folder under
            // the partition directory.
            String s = "R" + partitionModel.getPartitionID() + "_" + 0 + ".png";
            String filePath = getBorderDir() + File.separator + "bitmap" + File.separator + s;

            Bitmap bitmap = ImageUtils2.decodeFile(filePath);
            // A missing or unreadable file skips the border for this draw only. The file is
            // decoded again on every call.
            if (bitmap == null) {
                return;
            }

            canvas.drawBitmap(bitmap, partitionModel.getX() + rx, partitionModel.getY() + ry, paint);

        } else {
            // The strip's height is the border thickness. The top and bottom strips take the full
            // width, and the side strips fill the height between them, so the corners belong to
            // the top and bottom edges.
            int width = partitionModel.getWidth();
            int height = partitionModel.getHeight();

            int borderWidth = borderBitmap.getWidth();
            int borderHeight = borderBitmap.getHeight();

            // The top edge is a copy of the full strip, passed to repeatToWidth with the partition
            // width and drawn at the top-left.
            Bitmap bitmap = Bitmap.createBitmap(borderBitmap, 0, 0, borderWidth, borderHeight);
            int x = partitionModel.getX() + rx;
            int y = partitionModel.getY() + ry;
            canvas.drawBitmap(ImageUtils2.repeatToWidth(bitmap, width), x, y, paint);

            Matrix matrix = new Matrix();
            // A 180 degree turn puts the strip's outer side at the bottom. The result is placed
            // borderHeight above the bottom edge.
            matrix.postRotate(180);
            bitmap = Bitmap.createBitmap(borderBitmap, 0, 0, borderWidth, borderHeight, matrix, true);
            x = partitionModel.getX() + rx;
            y = partitionModel.getY() + height - borderHeight + ry;
            canvas.drawBitmap(ImageUtils2.repeatToWidth(bitmap, width), x, y, paint);

            x = partitionModel.getX() + rx;
            y = partitionModel.getY() + borderHeight + ry;
            // Side length is the height less the top and bottom strips. For example, height 64
            // with a 4-pixel strip gives 56 pixels, which starts at y plus borderHeight.
            Bitmap sideBitmap = ImageUtils2.repeatToWidth(borderBitmap, height - borderHeight * 2);
            matrix = new Matrix();
            // After turning by -90 degrees the side bitmap is borderHeight wide and 56 tall in the
            // example, and it sits flush with the left edge.
            matrix.postRotate(-90);
            bitmap = Bitmap.createBitmap(sideBitmap, 0, 0, sideBitmap.getWidth(), sideBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmap, x, y, paint);

            // The right side uses the same run of strip turned 90 degrees. Its left edge sits
            // borderHeight in from the partition's right edge.
            x = partitionModel.getX() + width - borderHeight + rx;
            y = partitionModel.getY() + borderHeight + ry;
            matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(sideBitmap, 0, 0, sideBitmap.getWidth(), sideBitmap.getHeight(), matrix, true);
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    /**
     * Draws only the top edge and the right edge, each one pixel thick, in the border color. The
     * right edge starts one row down so it does not overlap the top row.
     */
    private void drawLineBorder(Canvas canvas, Paint paint, int rx, int ry) {
        int width = partitionModel.getWidth();
        int height = partitionModel.getHeight();

        int x = partitionModel.getX() + rx;
        int y = partitionModel.getY() + ry;

        paint.setColor((int) partitionModel.getBorderColorRGB());

        canvas.drawRect(x, y, x + width, y + 1, paint);
        canvas.drawRect(x + width - 1, y + 1, x + width, y + height, paint);
    }

    /**
     * Returns the background frame for this step and advances the playback state. It reads
     * B<partitionID>_<orderBy>_<frame>.png from background/bitmap. It returns null if the item is
     * null or the file does not decode. It must run after updateBackgroundIndex has checked
     * bgIndex.
     */
    private Bitmap nextBackgroundFrame() {
        ContentModel contentModel = backgroundContent.get(bgIndex);
        if (contentModel == null) {
            return null;
        }

        // Hold or play mode is chosen only at frame 0 of an item. File type 2 holds frame 0 for a
        // countdown of 16 draws, and any other type plays its frames once in order.
        if (bgFrame == 0) {
            if (contentModel.getFileType() == 2) {
                // The check on bgHold keeps later calls on the same held item from resetting the
                // countdown.
                if (!bgHold) {
                    bgHold = true;
                    bgDelay = 16;
                }
            } else {
                bgHold = false;
                bgDelay = 0;
            }
        }

        // Example: partition ID 7, orderBy 2 and frame 0 give B7_2_0.png.
        String s = "B" + partitionModel.getPartitionID() + "_" + contentModel.getOrderBy() + "_" + bgFrame + ".png";
        String filePath = getBackgroundDir() + File.separator + "bitmap" + File.separator + s;

        Bitmap bitmap = ImageUtils2.decodeFile(filePath);
        // Only a decoded frame advances the state. A missing file sets the frame back to 0 and
        // keeps the same item, so the next draw tries that item again.
        if (bitmap != null) {
            if (bgHold) {
                // Trace: bgDelay starts at 16 and drawBackground decrements it after each draw, so
                // this check sees 16, 15 and so on down to 1. On the 17th call it sees 0, shows
                // frame 0 one last time and moves on.
                if (bgDelay <= 0) {
                    bgIndex++;
                    bgFrame = 0;
                    bgDelay = 0;
                    bgHold = false;
                }
            } else {
                // Play mode, example frame count 3: successive calls return frames 0, 1 and 2, and
                // the third call also moves bgIndex to the next item.
                bgFrame++;
                if (bgFrame >= contentModel.getFrameNumber()) {
                    // bgIndex may now equal the list size. The next updateBackgroundIndex call
                    // wraps it back to the first playable item.
                    bgIndex++;
                    bgFrame = 0;
                    bgDelay = 0;
                    bgHold = false;
                }
            }
        } else {
            bgFrame = 0;
        }

        return bitmap;
    }

    /**
     * Moves bgIndex to the first playable item at or after its current value, wrapping to the
     * start when needed. Items of type 0 or 1 always count as playable; other types need a
     * non-empty path. Example, items [type 2 with no path, type 0, type 2 with a path]: starting
     * from 0 it stops at 1, and starting from 3 it rescans and stops at 1.
     */
    private void updateBackgroundIndex() {
        // getBackgroundContent also fills backgroundContent from the model's JSON on first use,
        // which the loop below reads directly.
        if (getBackgroundContent().size() == 0) {
            bgIndex = -1;
            return;
        }

        // A -1 left by an earlier scan restarts the search from the first item.
        if (bgIndex == -1) {
            bgIndex = 0;
        }

        // Each item that does not match leaves -1 behind, so after the loop bgIndex is either a
        // match or -1. If the starting index was already past the end, the loop never runs and the
        // index stays out of range until the check below.
        for (int i = bgIndex; i < backgroundContent.size(); i++) {
            if (backgroundContent.get(i).getType() == 0 || backgroundContent.get(i).getType() == 1) {
                bgIndex = i;
                break;
            } else if (!StringUtils.isNullOrEmpty(backgroundContent.get(i).getPath())) {
                bgIndex = i;
                break;
            }

            bgIndex = -1;
        }

        // past the end of the list: wrap around to the start
        if (bgIndex >= backgroundContent.size()) {
            bgIndex = -1;
        }

        if (bgIndex == -1) {
            // Second pass from the start. bgIndex ends at -1 only when no item in the list is
            // playable, and drawBackground then draws nothing.
            for (int i = 0; i < backgroundContent.size(); i++) {
                if (backgroundContent.get(i).getType() == 0 || backgroundContent.get(i).getType() == 1) {
                    bgIndex = i;
                    break;
                } else if (!StringUtils.isNullOrEmpty(backgroundContent.get(i).getPath())) {
                    bgIndex = i;
                    break;
                }

                bgIndex = -1;
            }
        }
    }

    /**
     * Same search and wrap rules as updateBackgroundIndex, applied to the foreground list.
     * parseForegroundContent parses the model's JSON again on every call, so a non-empty string in
     * the model replaces any list given to setForegroundContent.
     */
    private void updateForegroundIndex() {
        if (parseForegroundContent().size() == 0) {
            fgIndex = -1;
            return;
        }

        if (fgIndex == -1) {
            fgIndex = 0;
        }

        for (int i = fgIndex; i < foregroundContent.size(); i++) {
            if (foregroundContent.get(i).getType() == 0 || foregroundContent.get(i).getType() == 1) {
                fgIndex = i;
                break;
            } else if (!StringUtils.isNullOrEmpty(foregroundContent.get(i).getPath())) {
                fgIndex = i;
                break;
            }

            fgIndex = -1;
        }

        // past the end of the list: wrap around to the start
        if (fgIndex >= foregroundContent.size()) {
            fgIndex = -1;
        }

        if (fgIndex == -1) {
            for (int i = 0; i < foregroundContent.size(); i++) {
                if (foregroundContent.get(i).getType() == 0 || foregroundContent.get(i).getType() == 1) {
                    fgIndex = i;
                    break;
                } else if (!StringUtils.isNullOrEmpty(foregroundContent.get(i).getPath())) {
                    fgIndex = i;
                    break;
                }

                fgIndex = -1;
            }
        }
    }

    /**
     * Foreground counterpart of nextBackgroundFrame, with the same hold and play rules. It reads
     * F<partitionID>_<orderBy>_<frame>.png from foreground/bitmap, and drawForeground decrements
     * fgDelay after each draw.
     */
    private Bitmap nextForegroundFrame() {
        ContentModel contentModel = foregroundContent.get(fgIndex);
        if (contentModel == null) {
            return null;
        }

        // As in the background case, hold mode is chosen only at frame 0, and file type 2 holds
        // frame 0 for 16 draws.
        if (fgFrame == 0) {
            if (contentModel.getFileType() == 2) {
                if (!fgHold) {
                    fgHold = true;
                    fgDelay = 16;
                }
            } else {
                fgHold = false;
                fgDelay = 0;
            }
        }

        String s = "F" + partitionModel.getPartitionID() + "_" + contentModel.getOrderBy() + "_" + fgFrame + ".png";
        String filePath = getForegroundDir() + File.separator + "bitmap" + File.separator + s;

        Bitmap bitmap = ImageUtils2.decodeFile(filePath);
        // A frame that fails to decode resets fgFrame and keeps fgIndex, so the same item is tried
        // again on the next draw.
        if (bitmap != null) {
            if (fgHold) {
                if (fgDelay <= 0) {
                    fgIndex++;
                    fgFrame = 0;
                    fgDelay = 0;
                    fgHold = false;
                }
            } else {
                fgFrame++;
                if (fgFrame >= contentModel.getFrameNumber()) {
                    fgIndex++;
                    fgFrame = 0;
                    fgDelay = 0;
                    fgHold = false;
                }
            }
        } else {
            fgFrame = 0;
        }

        return bitmap;
    }

    /**
     * Builds a new animation element in this partition, marks it selected, places it over the
     * inner area and appends it. The other add methods follow these same steps with their own
     * model and renderer types.
     */
    private ObjectRenderer addAnimation() {
        // Walks the element lists of all partitions and clears the selected mark on every object
        // carrying this partition's ID. programView must already be set, which createElement does
        // before calling any add method.
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        AnimationModel animationModel = new AnimationModel();

        // The object ID is the current time in milliseconds written as text. The name gets the
        // ID's last three digits, so an ID ending in 5123 gives the suffix 123.
        String strID = "" + System.currentTimeMillis();

        animationModel.setObjectID(strID);
        animationModel.setUserID(partitionModel.getUserID());
        animationModel.setProgramID(partitionModel.getProgramID());
        animationModel.setPartitionID(partitionModel.getPartitionID());
        animationModel.setObjectType((byte) 3);
        animationModel.setObjectName(context.getString(R.string.animation_name) + strID.substring(strID.length() - 3));
        animationModel.setSelected(true);

        // Color type, gray level and color bytes are copied from the partition, so the element
        // starts in the same color mode.
        animationModel.setColorType(partitionModel.getColorType());
        animationModel.setGrayLevel(partitionModel.getGrayLevel());
        animationModel.setColorBytes(partitionModel.getColorBytes());

        AnimationDisplayItem animationItem = new AnimationDisplayItem(context, animationModel);
        // Auto size is switched on before onPositionChanged receives the inner origin and inner
        // size at zoom 1, so the element covers the area inside the border.
        animationItem.setAutoSize(true);

        animationItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        // Also clears the selection this painter was holding, before createElement records the new
        // element as selected.
        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        // Appended last, so it takes the highest position, and later moveElement calls see orderBy
        // equal to the list size.
        elements.add(animationItem);

        return animationItem;
    }

    /**
     * Same steps as addAnimation, using a ClockModel and a ClockWidget. createElement then sets
     * the default formats, the active state and the default text effect.
     */
    private ObjectRenderer addClock() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        ClockModel clockModel = new ClockModel();

        String strID = "" + System.currentTimeMillis();

        clockModel.setObjectID(strID);
        clockModel.setUserID(partitionModel.getUserID());
        clockModel.setProgramID(partitionModel.getProgramID());
        clockModel.setPartitionID(partitionModel.getPartitionID());
        clockModel.setObjectType((byte) 7);
        // As in every add method, the localized name is followed by the last three digits of the
        // millisecond ID.
        clockModel.setObjectName(context.getString(R.string.clock_name) + strID.substring(strID.length() - 3));
        clockModel.setSelected(true);

        clockModel.setColorType(partitionModel.getColorType());
        clockModel.setGrayLevel(partitionModel.getGrayLevel());
        clockModel.setColorBytes(partitionModel.getColorBytes());

        ClockWidget clockItem = new ClockWidget(context, clockModel);
        clockItem.setAutoSize(true);

        clockItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(clockItem);

        return clockItem;
    }

    /**
     * Same steps as addAnimation. The model also gets a default text from resources before the
     * AnimatedFrameRenderer is built, so the renderer starts with non-empty text.
     */
    private ObjectRenderer addCool() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        CoolModel coolModel = new CoolModel();

        String strID = "" + System.currentTimeMillis();

        coolModel.setObjectID(strID);
        coolModel.setUserID(partitionModel.getUserID());
        coolModel.setProgramID(partitionModel.getProgramID());
        coolModel.setPartitionID(partitionModel.getPartitionID());
        coolModel.setObjectType((byte) 6);
        coolModel.setObjectName(context.getString(R.string.cool_name) + strID.substring(strID.length() - 3));
        // Set before construction, so the renderer receives a model that already has its text.
        coolModel.setText(context.getString(R.string.program_property_cool_text));
        coolModel.setSelected(true);

        coolModel.setColorType(partitionModel.getColorType());
        coolModel.setGrayLevel(partitionModel.getGrayLevel());
        coolModel.setColorBytes(partitionModel.getColorBytes());

        AnimatedFrameRenderer coolItem = new AnimatedFrameRenderer(context, coolModel);
        coolItem.setAutoSize(true);

        coolItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(coolItem);

        return coolItem;
    }

    /**
     * Same steps as addAnimation, using a DateModel and a DateElement. createElement then sets the
     * default formats and the default text effect.
     */
    private ObjectRenderer addDate() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        DateModel dateModel = new DateModel();

        String strID = "" + System.currentTimeMillis();

        dateModel.setObjectID(strID);
        dateModel.setUserID(partitionModel.getUserID());
        dateModel.setProgramID(partitionModel.getProgramID());
        dateModel.setPartitionID(partitionModel.getPartitionID());
        dateModel.setObjectType((byte) 8);
        dateModel.setObjectName(context.getString(R.string.date_name) + strID.substring(strID.length() - 3));
        dateModel.setSelected(true);

        dateModel.setColorType(partitionModel.getColorType());
        dateModel.setGrayLevel(partitionModel.getGrayLevel());
        dateModel.setColorBytes(partitionModel.getColorBytes());

        DateElement dateItem = new DateElement(context, dateModel);
        dateItem.setAutoSize(true);

        dateItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(dateItem);

        return dateItem;
    }

    /**
     * Same steps as addAnimation, with two differences: the name prefix is the literal html rather
     * than a resource string, and reloadPage runs only once the widget is positioned and in the
     * list.
     */
    private ObjectRenderer addHtml() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        HtmlModel htmlModel = new HtmlModel();

        String strID = "" + System.currentTimeMillis();

        htmlModel.setObjectID(strID);
        htmlModel.setUserID(partitionModel.getUserID());
        htmlModel.setProgramID(partitionModel.getProgramID());
        htmlModel.setPartitionID(partitionModel.getPartitionID());
        htmlModel.setObjectType((byte) 17);
        htmlModel.setObjectName("html" + strID.substring(strID.length() - 3));
        htmlModel.setSelected(true);

        htmlModel.setColorType(partitionModel.getColorType());
        htmlModel.setGrayLevel(partitionModel.getGrayLevel());
        htmlModel.setColorBytes(partitionModel.getColorBytes());

        HtmlWidget htmlItem = new HtmlWidget(context, htmlModel);
        htmlItem.setAutoSize(true);

        htmlItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(htmlItem);

        // Called last, after the widget has its position and inner size and has joined elements.
        htmlItem.reloadPage();

        return htmlItem;
    }

    /**
     * Same steps as addAnimation, with the model's integer length set to 2 before the
     * HumidityDisplay is built.
     */
    private ObjectRenderer addHumidity() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        HumidityModel humidityModel = new HumidityModel();

        String strID = "" + System.currentTimeMillis();

        humidityModel.setObjectID(strID);
        humidityModel.setUserID(partitionModel.getUserID());
        humidityModel.setProgramID(partitionModel.getProgramID());
        humidityModel.setPartitionID(partitionModel.getPartitionID());
        humidityModel.setObjectType((byte) 12);
        humidityModel.setObjectName(context.getString(R.string.humidity_name) + strID.substring(strID.length() - 3));
        humidityModel.setSelected(true);

        humidityModel.setColorType(partitionModel.getColorType());
        humidityModel.setGrayLevel(partitionModel.getGrayLevel());
        humidityModel.setColorBytes(partitionModel.getColorBytes());
        // Both humidity and temperature models get an integer length of 2 before their renderers
        // are built.
        humidityModel.setIntegerLength((byte) 2);

        HumidityDisplay humidityItem = new HumidityDisplay(context, humidityModel);
        humidityItem.setAutoSize(true);

        humidityItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(humidityItem);

        return humidityItem;
    }

    /**
     * Same steps as addAnimation, using a MovieModel and a MovieItem. createElement then gives it
     * a base width of 1.
     */
    private ObjectRenderer addMovie() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        MovieModel movieModel = new MovieModel();

        String strID = "" + System.currentTimeMillis();

        movieModel.setObjectID(strID);
        movieModel.setUserID(partitionModel.getUserID());
        movieModel.setProgramID(partitionModel.getProgramID());
        movieModel.setPartitionID(partitionModel.getPartitionID());
        movieModel.setObjectType((byte) 1);
        movieModel.setObjectName(context.getString(R.string.movie_name) + strID.substring(strID.length() - 3));
        movieModel.setSelected(true);

        movieModel.setColorType(partitionModel.getColorType());
        movieModel.setGrayLevel(partitionModel.getGrayLevel());
        movieModel.setColorBytes(partitionModel.getColorBytes());

        MovieItem movieItem = new MovieItem(context, movieModel);
        movieItem.setAutoSize(true);

        movieItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(movieItem);

        return movieItem;
    }

    /**
     * Same steps as addAnimation, with the stop time set to 3000 before any other field. addText
     * uses the same stop time.
     */
    private ObjectRenderer addPicture() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        PictureModel pictureModel = new PictureModel();
        pictureModel.setStopTime(3000);

        String strID = "" + System.currentTimeMillis();

        pictureModel.setObjectID(strID);
        pictureModel.setUserID(partitionModel.getUserID());
        pictureModel.setProgramID(partitionModel.getProgramID());
        pictureModel.setPartitionID(partitionModel.getPartitionID());
        pictureModel.setObjectType((byte) 2);
        pictureModel.setObjectName(context.getString(R.string.picture_name) + strID.substring(strID.length() - 3));
        pictureModel.setSelected(true);

        pictureModel.setColorType(partitionModel.getColorType());
        pictureModel.setGrayLevel(partitionModel.getGrayLevel());
        pictureModel.setColorBytes(partitionModel.getColorBytes());

        PictureRenderer pictureItem = new PictureRenderer(context, pictureModel);
        pictureItem.setAutoSize(true);

        pictureItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(pictureItem);

        return pictureItem;
    }

    /**
     * Same steps as addAnimation. The subtitle gets entry effect index 2 and stop time 0, and its
     * text starts as its generated name.
     */
    private ObjectRenderer addSubtitle() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        SubtitleModel subtitleModel = new SubtitleModel();
        subtitleModel.setInEffectsIndex((byte) 2);
        subtitleModel.setStopTime(0);

        String strID = "" + System.currentTimeMillis();

        subtitleModel.setObjectID(strID);
        subtitleModel.setUserID(partitionModel.getUserID());
        subtitleModel.setProgramID(partitionModel.getProgramID());
        subtitleModel.setPartitionID(partitionModel.getPartitionID());
        subtitleModel.setObjectType((byte) 4);
        subtitleModel.setObjectName(context.getString(R.string.subtitle_name) + strID.substring(strID.length() - 3));
        // The text copies the name set on the line above, so the new subtitle starts with
        // non-empty text.
        subtitleModel.setText(subtitleModel.getObjectName());
        subtitleModel.setSelected(true);

        subtitleModel.setColorType(partitionModel.getColorType());
        subtitleModel.setGrayLevel(partitionModel.getGrayLevel());
        subtitleModel.setColorBytes(partitionModel.getColorBytes());

        SubtitleItem subtitleItem = new SubtitleItem(context, subtitleModel);
        subtitleItem.setAutoSize(true);
        subtitleItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(subtitleItem);

        return subtitleItem;
    }

    /**
     * Same steps as addAnimation, using a TableModel and a TableWidget. allTablesDone later checks
     * elements of this type.
     */
    private ObjectRenderer addTable() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        TableModel tableModel = new TableModel();

        String strID = "" + System.currentTimeMillis();

        tableModel.setObjectID(strID);
        tableModel.setUserID(partitionModel.getUserID());
        tableModel.setProgramID(partitionModel.getProgramID());
        tableModel.setPartitionID(partitionModel.getPartitionID());
        tableModel.setObjectType((byte) 9);
        tableModel.setObjectName(context.getString(R.string.table_name) + strID.substring(strID.length() - 3));
        tableModel.setSelected(true);

        tableModel.setColorType(partitionModel.getColorType());
        tableModel.setGrayLevel(partitionModel.getGrayLevel());
        tableModel.setColorBytes(partitionModel.getColorBytes());

        TableWidget tableItem = new TableWidget(context, tableModel);
        tableItem.setAutoSize(true);

        tableItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(tableItem);

        return tableItem;
    }

    /**
     * Same steps as addHumidity, including the integer length of 2, but with a TemperatureModel
     * and a TemperatureElement.
     */
    private ObjectRenderer addTemperature() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        TemperatureModel temperatureModel = new TemperatureModel();

        String strID = "" + System.currentTimeMillis();

        temperatureModel.setObjectID(strID);
        temperatureModel.setUserID(partitionModel.getUserID());
        temperatureModel.setProgramID(partitionModel.getProgramID());
        temperatureModel.setPartitionID(partitionModel.getPartitionID());
        temperatureModel.setObjectType((byte) 11);
        temperatureModel.setObjectName(context.getString(R.string.temperature_name) + strID.substring(strID.length() - 3));
        temperatureModel.setSelected(true);

        temperatureModel.setColorType(partitionModel.getColorType());
        temperatureModel.setGrayLevel(partitionModel.getGrayLevel());
        temperatureModel.setColorBytes(partitionModel.getColorBytes());
        temperatureModel.setIntegerLength((byte) 2);

        TemperatureElement temperatureItem = new TemperatureElement(context, temperatureModel);
        temperatureItem.setAutoSize(true);

        temperatureItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(temperatureItem);

        return temperatureItem;
    }

    /**
     * Same steps as addAnimation, with a stop time of 3000, and text that starts as the generated
     * name like addSubtitle.
     */
    private ObjectRenderer addText() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        TextModel textModel = new TextModel();
        textModel.setStopTime(3000);

        String strID = "" + System.currentTimeMillis();

        textModel.setObjectID(strID);
        textModel.setUserID(partitionModel.getUserID());
        textModel.setProgramID(partitionModel.getProgramID());
        textModel.setPartitionID(partitionModel.getPartitionID());
        textModel.setObjectType((byte) 5);
        textModel.setObjectName(context.getString(R.string.text_name) + strID.substring(strID.length() - 3));
        textModel.setText(textModel.getObjectName());
        textModel.setSelected(true);

        textModel.setColorType(partitionModel.getColorType());
        textModel.setGrayLevel(partitionModel.getGrayLevel());
        textModel.setColorBytes(partitionModel.getColorBytes());

        TextElement textItem = new TextElement(context, textModel);
        textItem.setAutoSize(true);

        textItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(textItem);

        return textItem;
    }

    /**
     * Same steps as addAnimation, with a TimeModel shown through a CountdownItem.
     */
    private ObjectRenderer addTime() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        TimeModel timeModel = new TimeModel();

        String strID = "" + System.currentTimeMillis();

        timeModel.setObjectID(strID);
        timeModel.setUserID(partitionModel.getUserID());
        timeModel.setProgramID(partitionModel.getProgramID());
        timeModel.setPartitionID(partitionModel.getPartitionID());
        timeModel.setObjectType((byte) 10);
        timeModel.setObjectName(context.getString(R.string.time_name) + strID.substring(strID.length() - 3));
        timeModel.setSelected(true);

        timeModel.setColorType(partitionModel.getColorType());
        timeModel.setGrayLevel(partitionModel.getGrayLevel());
        timeModel.setColorBytes(partitionModel.getColorBytes());

        CountdownItem countdownItem = new CountdownItem(context, timeModel);
        countdownItem.setAutoSize(true);

        countdownItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(countdownItem);

        return countdownItem;
    }

    /**
     * Same steps as addAnimation, using a WeatherModel and a WeatherDisplayItem.
     */
    private ObjectRenderer addWeather() {
        List<PartitionPainter> partitionPainters = programView.getPartitions();
        for (PartitionPainter partition : partitionPainters) {
            List<ObjectRenderer> objects = partition.getElements();
            for (ObjectRenderer object : objects) {
                if (object.getObject().getPartitionID().equals(partitionModel.getPartitionID())) {
                    object.getObject().setSelected(false);
                }
            }
        }

        WeatherModel weatherModel = new WeatherModel();

        String strID = "" + System.currentTimeMillis();

        weatherModel.setObjectID(strID);
        weatherModel.setUserID(partitionModel.getUserID());
        weatherModel.setProgramID(partitionModel.getProgramID());
        weatherModel.setPartitionID(partitionModel.getPartitionID());
        weatherModel.setObjectType((byte) 14);
        weatherModel.setObjectName(context.getString(R.string.weather_name) + strID.substring(strID.length() - 3));
        weatherModel.setSelected(true);

        weatherModel.setColorType(partitionModel.getColorType());
        weatherModel.setGrayLevel(partitionModel.getGrayLevel());
        weatherModel.setColorBytes(partitionModel.getColorBytes());

        WeatherDisplayItem weatherItem = new WeatherDisplayItem(context, weatherModel);
        weatherItem.setAutoSize(true);

        weatherItem.onPositionChanged(getOriginPoint(0, 0, 1.0f),
                getInnerWidth(1.0f),
                getInnerHeight(1.0f));

        if (selectedElement != null) {
            selectedElement.getObject().setSelected(false);
        }

        elements.add(weatherItem);

        return weatherItem;
    }

    /**
     * Draws the background pattern picked by the image index, laid out from the top-left over the
     * inner area at the given zoom. The caller passes the repeat count, and 0 means enough repeats
     * to cover the area. The caller's clip hides anything drawn past the inner edges.
     */
    private void drawPatternLeftToRight(Canvas canvas, Paint paint, int rx, int ry, int size, int number) {
        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point origin = getOriginPoint(0, 0, size);

        int color = (int) partitionModel.getBackgroundColorRGB();

        // The shared Paint is left in STROKE style with a stroke width equal to the zoom, so later
        // users of the same Paint object see these settings.
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        int index = partitionModel.getBackgroundImageIndex();
        // Image index 0 falls back to pattern 3, the square grid.
        if (index == 0) {
            index = 3;
        }

        switch (index) {
            case 1: {
                // Vertical lines every 8 pixels at zoom 1, with the spacing scaled by the zoom.
                int w = 8 * size;

                if (number == 0) {
                    // Default count covers the width, rounded up. Width 100 at zoom 1 gives 100 /
                    // 8 = 12 with 4 left over, so 13 lines at x offsets 0 to 96.
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    // Stops a caller count that is larger than the width can hold.
                    if (i * w >= width) {
                        break;
                    }

                    canvas.drawLine(origin.x + rx + i * w, origin.y + ry, origin.x + rx + i * w, origin.y + ry + height - 1, paint);
                }
                break;
            }
            case 2: {
                int left = origin.x + rx;
                int right = origin.x + rx + width - 1;
                int top = origin.y + ry;
                int bottom = origin.y + ry + height - 1;

                int w = 8 * size;

                if (number == 0) {
                    // Diagonals are indexed by the distance d = i * w measured along width plus
                    // height, so the count covers both edges. Width 40 and height 20 give 60 / 8
                    // rounded up, which is 8.
                    number = width + height;
                    number = number / w;
                    if ((width + height) % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    // d = 0 would be a single point, and at width plus height or beyond the line
                    // would fall outside the area.
                    if (i * w <= 0 || i * w >= width + height) {
                        continue;
                    }

                    float fStartX, fStartY;
                    float fEndX, fEndY;

                    // Three shapes of line: short 45 degree lines cutting the bottom-left corner,
                    // full-height lines across the middle, and lines that end on the right edge.
                    if (i * w < width) {
                        if (i * w < height) {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        } else {
                            // Example, width 40, height 20 and d = 24: the line starts at (left +
                            // 4, top) and ends at (left + 23, bottom), which is 19 pixels each
                            // way.
                            fStartX = left + i * w - height;
                            fStartY = top;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        }
                    } else {
                        if (i * w > height) {
                            fStartX = left + i * w - height;
                            fStartY = top;
                        } else {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;
                        }

                        // Beyond the width, the line ends on the right edge, d - width rows above
                        // the bottom.
                        fEndX = right;
                        fEndY = bottom - (i * w - width);
                    }

                    canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
                }
                break;
            }
            case 3: {
                // Grid patterns use an 18-pixel cell pitch and a 15-pixel shape, both scaled by
                // the zoom, which leaves a 3-pixel gap.
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    // Columns default to the width divided by the pitch, rounded up. Rows always
                    // use the height the same way. Width 50 and height 30 at zoom 1 give 3 columns
                    // and 2 rows.
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                // The grid starts one pixel in from the inner origin. Shapes in the last row or
                // column may run past the inner edge into the clipped area.
                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawRect(x0 + i * w, y0 + j * w, x0 + i * w + line, y0 + j * w + line, paint);
                    }
                }
                break;
            }
            case 4: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        // A diamond through the midpoints of the cell's square: top, right,
                        // bottom, then left.
                        path.moveTo(x0 + i * w + line / 2, y0 + j * w);
                        path.lineTo(x0 + i * w + line, y0 + j * w + line / 2);
                        path.lineTo(x0 + i * w + line / 2, y0 + j * w + line);
                        path.lineTo(x0 + i * w, y0 + j * w + line / 2);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
            case 5: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        // A circle inscribed in the square. line / 2 is integer division, so the
                        // radius is 7 at zoom 1.
                        canvas.drawCircle(x0 + i * w + line / 2, y0 + j * w + line / 2, line / 2, paint);
                    }
                }
                break;
            }
            case 6: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        // A triangle with its apex at the top middle and its base along the bottom
                        // of the square.
                        path.moveTo(x0 + i * w + line / 2, y0 + j * w);
                        path.lineTo(x0 + i * w, y0 + j * w + line);
                        path.lineTo(x0 + i * w + line, y0 + j * w + line);
                        path.close();
                        canvas.drawPath(path, paint);
                    }

                }
                break;
            }
        }
    }

    /**
     * Variant laid out from the top edge. It reads the repeat count from the model itself instead
     * of taking a parameter. Line patterns run horizontally, and grid patterns use i for rows and
     * j for columns.
     */
    private void drawPatternTopToBottom(Canvas canvas, Paint paint, int rx, int ry, int size) {
        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point origin = getOriginPoint(0, 0, size);

        // The model's count is used as given. Zero again means the count is computed from the
        // size.
        int number = partitionModel.getBackgroundNumberValue();

        int color = (int) partitionModel.getBackgroundColorRGB();

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        int index = partitionModel.getBackgroundImageIndex();
        if (index == 0) {
            index = 3;
        }

        switch (index) {
            case 1: {
                int w = 8 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {

                    if (i * w >= width) {
                        break;
                    }

                    // Horizontal line i * w below the top, spanning the inner width.
                    canvas.drawLine(origin.x + rx, origin.y + ry + i * w, origin.x + rx + width - 1, origin.y + ry + i * w, paint);
                }
                break;
            }
            case 2: {
                int left = origin.x + rx;
                int right = origin.x + rx + width - 1;
                int top = origin.y + ry;
                int bottom = origin.y + ry + height - 1;

                int w = 8 * size;

                if (number == 0) {
                    number = width + height;
                    number = number / w;
                    if ((width + height) % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    if (i * w <= 0 || i * w >= width + height) {
                        continue;
                    }

                    float fStartX, fStartY;
                    float fEndX, fEndY;

                    if (i * w < width) {
                        // Here the short diagonals start in the top-right corner. The longer
                        // diagonals use the same geometry as drawPatternLeftToRight.
                        if (i * w < height) {
                            fStartX = right;
                            fStartY = top + i * w - 1;

                            fEndX = right - i * w + 1;
                            fEndY = top;
                        } else {
                            fStartX = left + i * w - height;
                            fStartY = top;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        }
                    } else {
                        if (i * w > height) {
                            fStartX = left + i * w - height;
                            fStartY = top;
                        } else {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;
                        }

                        fEndX = right;
                        fEndY = bottom - (i * w - width);
                    }

                    canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
                }
                break;
            }
            case 3: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        // i and j swap roles compared with drawPatternLeftToRight: i steps down by
                        // the pitch and j steps across.
                        canvas.drawRect(x0 + j * w, y0 + i * w, x0 + j * w + line, y0 + i * w + line, paint);
                    }
                }
                break;
            }
            case 4: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        // The same diamond as the left-to-right version, with the row and column
                        // offsets swapped.
                        path.moveTo(x0 + j * w + line / 2, y0 + i * w);
                        path.lineTo(x0 + j * w + line, y0 + i * w + line / 2);
                        path.lineTo(x0 + j * w + line / 2, y0 + i * w + line);
                        path.lineTo(x0 + j * w, y0 + i * w + line / 2);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
            case 5: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawCircle(x0 + j * w + line / 2, y0 + i * w + line / 2, line / 2, paint);
                    }
                }
                break;
            }
            case 6: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        path.moveTo(x0 + j * w + line / 2, y0 + i * w);
                        path.lineTo(x0 + j * w, y0 + i * w + line);
                        path.lineTo(x0 + j * w + line, y0 + i * w + line);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
        }
    }

    /**
     * Variant laid out from the right edge. It takes the repeat count as a parameter, like
     * drawPatternLeftToRight.
     */
    private void drawPatternRightToLeft(Canvas canvas, Paint paint, int rx, int ry, int size, int number) {
        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point origin = getOriginPoint(0, 0, size);

        int color = (int) partitionModel.getBackgroundColorRGB();

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        int index = partitionModel.getBackgroundImageIndex();
        if (index == 0) {
            index = 3;
        }

        switch (index) {
            case 1: {
                int w = 8 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    if (i * w >= width) {
                        break;
                    }
                    // Line i * w left of the last inner column. Width 100 at zoom 1 gives x
                    // offsets 99, 91 and so on down to 3.
                    canvas.drawLine(origin.x + rx + width - 1 - i * w, origin.y + ry, origin.x + rx + width - 1 - i * w,
                            origin.y + ry + height - 1, paint);
                }
                break;
            }
            case 2: {
                int left = origin.x + rx;
                int right = origin.x + rx + width - 1;
                int top = origin.y + ry;
                int bottom = origin.y + ry + height - 1;

                int w = 8 * size;

                if (number == 0) {
                    number = width + height;
                    number = number / w;
                    if ((width + height) % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    if (i * w <= 0 || i * w >= width + height) {
                        continue;
                    }

                    float fStartX, fStartY;
                    float fEndX, fEndY;

                    if (i * w < width) {
                        if (i * w < height) {
                            // Corner diagonals match drawPatternTopToBottom: short lines start in
                            // the top-right corner.
                            fStartX = right;
                            fStartY = top + i * w - 1;

                            fEndX = right - i * w + 1;
                            fEndY = top;
                        } else {
                            fStartX = left + i * w - height;
                            fStartY = top;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        }
                    } else {
                        if (i * w > height) {
                            fStartX = left + i * w - height;
                            fStartY = top;
                        } else {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;
                        }

                        fEndX = right;
                        fEndY = bottom - (i * w - width);
                    }

                    canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
                }
                break;
            }
            case 3: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                // The anchor is the last inner column, and columns step left by the pitch. Each
                // shape still reaches to the right of its anchor, so the first column lies mostly
                // in the clipped area.
                int x0 = origin.x + rx + width - 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawRect(x0 - i * w, y0 + j * w, x0 - i * w + line, y0 + j * w + line, paint);
                    }
                }
                break;
            }
            case 4: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + width - 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        // The same diamond geometry, anchored on columns that step leftward.
                        path.moveTo(x0 - i * w + line / 2, y0 + j * w);
                        path.lineTo(x0 - i * w + line, y0 + j * w + line / 2);
                        path.lineTo(x0 - i * w + line / 2, y0 + j * w + line);
                        path.lineTo(x0 - i * w, y0 + j * w + line / 2);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
            case 5: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + width - 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawCircle(x0 - i * w + line / 2, y0 + j * w + line / 2, line / 2, paint);
                    }
                }
                break;
            }
            case 6: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + width - 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        path.moveTo(x0 - i * w + line / 2, y0 + j * w);
                        path.lineTo(x0 - i * w, y0 + j * w + line);
                        path.lineTo(x0 - i * w + line, y0 + j * w + line);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
        }
    }

    /**
     * Variant laid out from the bottom edge. It reads the repeat count from the model, and its
     * grid rows step upward from the last inner row.
     */
    private void drawPatternBottomToTop(Canvas canvas, Paint paint, int rx, int ry, int size) {
        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point origin = getOriginPoint(0, 0, size);

        int number = partitionModel.getBackgroundNumberValue();

        int color = (int) partitionModel.getBackgroundColorRGB();

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        int index = partitionModel.getBackgroundImageIndex();
        if (index == 0) {
            index = 3;
        }

        switch (index) {
            case 1: {
                int w = 8 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }

                for (int i = 0; i < number; i++) {
                    if (i * w >= width) {
                        break;
                    }
                    // Horizontal line i * w above the last inner row, starting one pixel in from
                    // the left.
                    canvas.drawLine(origin.x + rx + 1, origin.y + ry + height - 1 - i * w,
                            origin.x + rx + width - 1, origin.y + ry + height - 1 - i * w, paint);
                }
                break;
            }
            case 2: {
                int left = origin.x + rx;
                int right = origin.x + rx + width - 1;
                int top = origin.y + ry;
                int bottom = origin.y + ry + height - 1;

                int w = 8 * size;

                if (number == 0) {
                    number = width + height;
                    number = number / w;
                    if ((width + height) % w != 0) {
                        number++;
                    }
                }

                // The diagonals match drawPatternLeftToRight exactly.
                for (int i = 0; i < number; i++) {
                    if (i * w <= 0 || i * w >= width + height) {
                        continue;
                    }

                    float fStartX, fStartY;
                    float fEndX, fEndY;

                    if (i * w < width) {
                        if (i * w < height) {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        } else {
                            fStartX = left + i * w - height;
                            fStartY = top;

                            fEndX = left + i * w - 1;
                            fEndY = bottom;
                        }
                    } else {
                        if (i * w > height) {
                            fStartX = left + i * w - height;
                            fStartY = top;
                        } else {
                            fStartX = left;
                            fStartY = bottom - i * w + 1;
                        }

                        fEndX = right;
                        fEndY = bottom - (i * w - width);
                    }

                    canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
                }
                break;
            }
            case 3: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    // Only the square pattern sizes its upward steps from the height and its
                    // columns from the width. The other grid cases below keep the width-based
                    // count.
                    number = height / w;
                    if (height % w != 0) {
                        number++;
                    }
                }
                int line_number = width / w;
                if (width % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                // The anchor is the last inner row. Each shape reaches below its anchor, so the
                // first row lies mostly in the clipped area.
                int y0 = origin.y + ry + height - 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawRect(x0 + j * w, y0 - i * w, x0 + j * w + line, y0 - i * w + line, paint);
                    }
                }
                break;
            }
            case 4: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + height - 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        // The diamond's top point is at the anchor row, and its rows step upward.
                        path.moveTo(x0 + j * w + line / 2, y0 - i * w);
                        path.lineTo(x0 + j * w + line, y0 - i * w + line / 2);
                        path.lineTo(x0 + j * w + line / 2, y0 - i * w + line);
                        path.lineTo(x0 + j * w, y0 - i * w + line / 2);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
            case 5: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + height - 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        canvas.drawCircle(x0 + j * w + line / 2, y0 - i * w + line / 2, line / 2, paint);
                    }
                }
                break;
            }
            case 6: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + height - 1;

                for (int i = 0; i < number; i++) {
                    for (int j = 0; j < line_number; j++) {
                        Path path = new Path();
                        path.moveTo(x0 + j * w + line / 2, y0 - i * w);
                        path.lineTo(x0 + j * w, y0 - i * w + line);
                        path.lineTo(x0 + j * w + line, y0 - i * w + line);
                        path.close();
                        canvas.drawPath(path, paint);
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws a single run along the main diagonal from the top-left, not a full grid. Index 0 falls
     * back to 1 here, and index 2 has no case, so it draws nothing.
     */
    private void drawPatternSimple(Canvas canvas, Paint paint, int rx, int ry, int size) {
        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point origin = getOriginPoint(0, 0, size);

        int number = partitionModel.getBackgroundNumberValue();

        int color = (int) partitionModel.getBackgroundColorRGB();

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);

        int index = partitionModel.getBackgroundImageIndex();
        if (index == 0) {
            index = 1;
        }

        switch (index) {
            case 1: {
                int w = 8 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }

                float fStartX = origin.x + rx;
                float fStartY = origin.y + ry;
                float fEndX, fEndY;

                // One 45 degree line whose length is the shorter side. Width 60 and height 20 end
                // it at (x + 20, y + 20).
                if (width > height) {
                    fEndX = origin.x + rx + height;
                    fEndY = origin.y + ry + height;
                } else {
                    fEndX = origin.x + rx + width;
                    fEndY = origin.y + ry + width;
                }

                canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
                break;
            }
            case 3: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    // The width-based default count can carry shapes past the bottom when the area
                    // is wider than tall; the clip hides them.
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    // Shape i sits at offset (i * w, i * w), one step down and one step across per
                    // shape.
                    canvas.drawRect(x0 + i * w, y0 + i * w, x0 + i * w + line, y0 + i * w + line, paint);
                }
                break;
            }
            case 4: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    Path path = new Path();
                    path.moveTo(x0 + i * w + line / 2, y0 + i * w);
                    path.lineTo(x0 + i * w + line, y0 + i * w + line / 2);
                    path.lineTo(x0 + i * w + line / 2, y0 + i * w + line);
                    path.lineTo(x0 + i * w, y0 + i * w + line / 2);
                    path.close();
                    canvas.drawPath(path, paint);
                }
                break;
            }
            case 5: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    canvas.drawCircle(x0 + i * w + line / 2, y0 + i * w + line / 2, line / 2, paint);
                }
                break;
            }
            case 6: {
                int line = 15 * size;
                int w = 18 * size;

                if (number == 0) {
                    number = width / w;
                    if (width % w != 0) {
                        number++;
                    }
                }
                int line_number = height / w;
                if (height % w != 0) {
                    line_number++;
                }

                int x0 = origin.x + rx + 1;
                int y0 = origin.y + ry + 1;

                for (int i = 0; i < number; i++) {
                    Path path = new Path();
                    path.moveTo(x0 + i * w + line / 2, y0 + i * w);
                    path.lineTo(x0 + i * w, y0 + i * w + line);
                    path.lineTo(x0 + i * w + line, y0 + i * w + line);
                    path.close();
                    canvas.drawPath(path, paint);
                }
                break;
            }
        }
    }

    /**
     * Draws one background frame inside the inner area and advances playback. It does nothing in
     * preview mode or when no item is playable. Each call is one step of the frame sequence
     * described in nextBackgroundFrame.
     */
    protected void drawBackground(Canvas canvas, Paint paint, int rx, int ry, int size, boolean previewMode) {
        if (previewMode) {
            return;
        }

        // Must come first: it wraps or finds bgIndex before nextBackgroundFrame indexes the list.
        updateBackgroundIndex();
        if (bgIndex == -1) {
            return;
        }

        Bitmap bitmap = nextBackgroundFrame();
        if (bitmap != null) {
            int width = getInnerWidth(size);
            int height = getInnerHeight(size);

            Point point = getOriginPoint(0, 0, size);

            canvas.save();
            // Clipped to the inner area at the given zoom, but the frame bitmap is drawn without
            // scaling at the inner origin.
            canvas.clipRect(point.x + rx, point.y + ry,
                    point.x + rx + width, point.y + ry + height);

            // Each frame goes through makeColorTransparent with black before it is drawn over the
            // effect pattern.
            bitmap = ImageUtils2.makeColorTransparent(bitmap, Color.BLACK);
            canvas.drawBitmap(bitmap, point.x + rx, point.y + ry, paint);
            canvas.restore();
        }

        // Counted after drawing, to match the check in nextBackgroundFrame. A held item is
        // therefore shown 17 times in total.
        if (bgHold) {
            bgDelay--;
        }
    }

    /**
     * Same frame sequencing as drawBackground. The clip is the full partition rectangle scaled by
     * the zoom, border included, not the inner area.
     */
    public void drawForeground(Canvas canvas, Paint paint, int rx, int ry, int size, boolean previewMode) {
        if (previewMode) {
            return;
        }

        updateForegroundIndex();
        if (fgIndex == -1) {
            return;
        }

        Bitmap bitmap = nextForegroundFrame();
        if (bitmap != null) {
            int width = partitionModel.getWidth() * size;
            int height = partitionModel.getHeight() * size;

            // Position is the raw partition corner times the zoom, with no border offset.
            Point point = new Point((partitionModel.getX() + 0) * size, (partitionModel.getY() + 0) * size);

            canvas.save();
            canvas.clipRect(point.x + rx, point.y + ry,
                    point.x + rx + width, point.y + ry + height);

            bitmap = ImageUtils2.makeColorTransparent(bitmap, Color.BLACK);
            canvas.drawBitmap(bitmap, point.x + rx, point.y + ry, paint);
            canvas.restore();
        }

        if (fgHold) {
            fgDelay--;
        }
    }

    public ObjectRenderer getSelectedElement() {
        return selectedElement;
    }

    /**
     * True only when the render thread is ready and every element reports isDrawable. With no
     * elements, the result depends on the thread alone.
     */
    public boolean isAllFinished() {
        if (!isRenderReady()) {
            return false;
        }

        for (int i=0; i<elements.size(); i++) {
            if (elements.get(i).isDrawable()) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Returns the cached list while it is non-empty. Otherwise it parses the model's JSON into the
     * cache. An empty JSON string returns a fresh empty list and leaves the cache as it was.
     */
    public List<ContentModel> getBackgroundContent() {
        if (backgroundContent == null || backgroundContent.size() == 0) {
            if (StringUtils.isNullOrEmpty(partitionModel.getCoolBackgroundContent())) {
                return new ArrayList<>();
            } else {
                Gson gson = new Gson();
                backgroundContent = gson.fromJson(partitionModel.getCoolBackgroundContent(),
                        new TypeToken<List<ContentModel>>() {
                        }.getType());
            }
        }
        return backgroundContent;
    }

    protected String getBackgroundDir() {
        return getPartitionDir() + File.separator + "background";
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    protected String getBorderDir() {
        return getPartitionDir() + File.separator + "border";
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Inner height at the given zoom. Example: height 64 and a 4-pixel strip at zoom 2 give (64 -
     * 8) * 2 = 112. The cast cuts off any fraction after the multiply.
     */
    public int getInnerHeight(float zoom) {
        int border = 0;
        if (partitionModel.getBorderFlag() && !partitionModel.getSpecialBorderFlag()) {
            if (borderBitmap != null) {
                border = borderBitmap.getHeight();
            }
        }
        return (int) ((partitionModel.getHeight() - border * 2) * zoom);
    }

    /**
     * The inner area's top-left corner: the partition corner moved in by the border thickness,
     * scaled by the zoom, then offset by rx and ry. Example: x 10, border 4, zoom 2 and rx 5 give
     * 28 + 5 = 33.
     */
    public Point getOriginPoint(int rx, int ry, float size) {
        int border = 0;
        if (partitionModel.getBorderFlag() && !partitionModel.getSpecialBorderFlag()) {
            if (borderBitmap == null) {
                border = 0;
            } else {
                border = borderBitmap.getHeight();
            }
        }

        int x = (int) ((partitionModel.getX() + border) * size) + rx;
        int y = (int) ((partitionModel.getY() + border) * size) + ry;

        return new Point(x, y);
    }

    /**
     * Inner width, computed the same way as getInnerHeight. Width 61, a 4-pixel strip and zoom 1.5
     * give 53 * 1.5 = 79.5, which becomes 79.
     */
    public int getInnerWidth(float zoom) {
        int border = 0;
        if (partitionModel.getBorderFlag() && !partitionModel.getSpecialBorderFlag()) {
            if (borderBitmap != null) {
                border = borderBitmap.getHeight();
            }
        }
        return (int) ((partitionModel.getWidth() - border * 2) * zoom);
    }

    public Context getContext() {
        return context;
    }

    public boolean isMoved() {
        return moved;
    }

    /**
     * Only table elements are checked. Elements of other types and an empty or null list do not
     * hold the result back.
     */
    public boolean allTablesDone() {
        if (elements == null || elements.size() == 0) {
            return true;
        }
        for (int i=0; i<elements.size(); i++) {
            if (elements.get(i).getObject().getObjectType() == AppConst.OBJECT_TYPE_TABLE) {
                if (!elements.get(i).isDrawable()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reports the render thread's finished state, and returns true while no thread has been
     * started.
     */
    public boolean isRenderReady() {
        if (renderThread != null) {
            return renderThread.isFinished();
        }
        return true;
    }

    public List<ObjectRenderer> getElements() {
        return elements;
    }

    /**
     * Parses the model's foreground JSON on every call and replaces foregroundContent with the
     * result. An empty string returns a fresh empty list and leaves the field unchanged.
     */
    public List<ContentModel> parseForegroundContent() {
        if (StringUtils.isNullOrEmpty(partitionModel.getForegroundContent())) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            foregroundContent = gson.fromJson(partitionModel.getForegroundContent(),
                    new TypeToken<List<ContentModel>>() {
                    }.getType());
        }

        return foregroundContent;
    }

    protected String getForegroundDir() {
        return getPartitionDir() + File.separator + "foreground";
    }

    public int getAlpha() {
        return alpha;
    }

    public PartitionModel getPartitionModel() {
        return partitionModel;
    }

    /**
     * Reports the thread's cancelled flag, which startRender clears and stopRender sets. Returns
     * true with no thread.
     */
    public boolean isRenderDone() {
        if (renderThread != null) {
            return renderThread.isCancelled();
        }
        return true;
    }

    /**
     * The app's private files directory, followed by the user, program and partition IDs. The
     * border, background and foreground folders sit under this path.
     */
    public String getPartitionDir() {
        return context.getFilesDir().getAbsolutePath() + File.separator + partitionModel.getUserID() + File.separator +
                partitionModel.getProgramID() + File.separator +
                partitionModel.getPartitionID();
    }

    /**
     * When a fit is pending, the partition becomes a square whose side is the smaller of w and h,
     * aligned to the right and top of the given area. Example: w 128, h 32 and origin (0, 0) give
     * side 32 at x 96, y 0.
     */
    public void resizeToFit(SQLiteDatabase database, Point origin, int w, int h) {
        if (needsFit) {
            int v = Math.min(w, h);

            partitionModel.setWidth(v);
            partitionModel.setHeight(v);
            partitionModel.setX(w - partitionModel.getWidth() + origin.x);
            partitionModel.setY(origin.y);

            needsFit = false;
        }
    }

    /**
     * Creates an element of the given type through the matching add method, then enables it and
     * sets its base width. Clock, date, subtitle and text elements also get the default text
     * effect. The new renderer becomes the selected element.
     */
    public ObjectRenderer createElement(byte objectType, ProgramView programView) {
        ObjectRenderer renderer = null;

        // Stored before the switch because every add method walks programView's partitions to
        // clear selections.
        this.programView = programView;

        switch (objectType) {
            case AppConst.OBJECT_TYPE_ANIMATION://动画
                renderer = addAnimation();

                renderer.setEnabled(true);
                renderer.setBaseWidth(3);
                break;

            case AppConst.OBJECT_TYPE_CLOCK://模拟时钟
                renderer = addClock();

                ((DateElement) renderer).initDefaultFormats();
                ((ClockWidget) renderer).setActive(true);
                renderer.applyDefaultTextEffect();

                renderer.setEnabled(true);
                renderer.setBaseWidth(15);
                break;

            case AppConst.OBJECT_TYPE_COOL://COOL

                renderer = addCool();

                renderer.setEnabled(true);
                renderer.setBaseWidth(3);
                break;

            case AppConst.OBJECT_TYPE_DATE://日期时钟

                renderer = addDate();

                ((DateElement) renderer).initDefaultFormats();
                renderer.applyDefaultTextEffect();
                renderer.setEnabled(true);
                renderer.setBaseWidth(13);
                break;

            case AppConst.OBJECT_TYPE_HTML://Web(活动网页 Html)
                renderer = addHtml();
                renderer.setEnabled(true);
                renderer.setBaseWidth(3);
                break;

            case AppConst.OBJECT_TYPE_HUMIDITY://湿度显示

                renderer = addHumidity();

                renderer.setEnabled(true);
                renderer.setBaseWidth(49);
                break;

            case AppConst.OBJECT_TYPE_MOVIE://视频

                renderer = addMovie();

                renderer.setEnabled(true);
                renderer.setBaseWidth(1);
                break;

            case AppConst.OBJECT_TYPE_PICTURE://图片

                renderer = addPicture();

                renderer.setEnabled(true);
                renderer.setBaseWidth(3);
                break;

            case AppConst.OBJECT_TYPE_SUBTITLE://字幕
                renderer = addSubtitle();
                renderer.applyDefaultTextEffect();
                renderer.setEnabled(true);
                renderer.setBaseWidth(11);
                break;

            case AppConst.OBJECT_TYPE_TABLE://表格
                renderer = addTable();
                renderer.setEnabled(true);
                renderer.setBaseWidth(11);
                break;

            case AppConst.OBJECT_TYPE_TEMPERATURE://温度显示

                renderer = addTemperature();

                renderer.setEnabled(true);
                renderer.setBaseWidth(49);
                break;

            case AppConst.OBJECT_TYPE_TEXT://文字

                renderer = addText();
                renderer.applyDefaultTextEffect();
                renderer.setEnabled(true);
                renderer.setBaseWidth(11);
                break;

            case AppConst.OBJECT_TYPE_TIME://时间显示

                renderer = addTime();

                renderer.setEnabled(true);
                renderer.setBaseWidth(65);
                break;

            case AppConst.OBJECT_TYPE_WEATHER://天气

                renderer = addWeather();

                renderer.setEnabled(true);
                renderer.setBaseWidth(0x40b);
                break;

        }

        // A type with no case leaves the renderer null, so the selection is cleared and null is
        // returned.
        selectedElement = renderer;
        return renderer;
    }

    /**
     * Swaps an element with its neighbour in the stacking list. Example with [A, B, C]: moving B
     * with flag 1 gives [B, A, C] with orderBy 1 and 2, while flag 2 gives [A, C, B]. The element
     * must be in the list.
     */
    public void moveElement(ObjectRenderer element, int flag) {
        if (elements == null || elements.size() == 0) {
            return;
        }

        int v = elements.indexOf(element);
        int orderBy = v + 1;

        switch (flag) {
            case 1: //上移（下一层）
                if (orderBy == 1) {
                    return;
                }
                orderBy -= 1;
                break;

            case 2: //下移（上一层）
                if (orderBy == elements.size()) {
                    return;
                }
                orderBy += 1;
                break;

            default:
                return;
        }

        // The neighbour takes the element's old orderBy before the list is reordered, so orderBy
        // stays equal to position plus one.
        elements.get(orderBy - 1).getObject().setOrderBy(v + 1);
        element.getObject().setOrderBy(orderBy);

        elements.remove(element);
        elements.add(orderBy - 1, element);
    }

    /**
     * Moves the partition by a drag measured in screen pixels and keeps it inside rect, which is
     * also in screen pixels. The offsets are divided by the zoom with truncation, so dx 7 at zoom
     * 2 moves 3 units.
     */
    public void moveWithinBounds(int dx, int dy, Rect rect, int size) {
        dx /= size;
        dy /= size;

        int x = partitionModel.getX() + dx;
        int y = partitionModel.getY() + dy;

        // Example, zoom 2, rect.right 256, width 64: an x of 100 would reach 328, so x is clamped
        // to 128 - 64 = 64. The left check runs second, so it wins when the partition is wider
        // than the bounds.
        if ((partitionModel.getWidth() + x) * size > rect.right) {
            x = rect.right / size - partitionModel.getWidth();
        }
        if (x * size < rect.left) {
            x = rect.left / size;
        }
        if ((partitionModel.getHeight() + y) * size > rect.bottom) {
            y = rect.bottom / size - partitionModel.getHeight();
        }
        if (y * size < rect.top) {
            y = rect.top / size;
        }
        partitionModel.setX(x);
        partitionModel.setY(y);

        // Every element is moved to the same inner origin. Sizes are left unchanged because only
        // the position moved.
        for (int i = 0; i < elements.size(); i++) {
            ObjectRenderer element = elements.get(i);

            Point point = getOriginPoint(0, 0, 1);

            element.getObject().setX(point.x);
            element.getObject().setY(point.y);
        }
    }

    /**
     * Draws the background effect first and then the frame file over it, both at zoom 1.
     */
    public void drawContent(Canvas canvas, Paint paint, int rx, int ry, boolean previewMode) {
        if (previewMode) {
            return;
        }

        drawBackgroundEffect(canvas, paint, rx, ry, 1, previewMode);
        drawBackground(canvas, paint, rx, ry, 1, previewMode);
    }

    /**
     * Each call starts a new thread and replaces the stored reference. isRenderReady and
     * isRenderDone always report on the newest thread.
     */
    public void startRender() {
        renderThread = new ContentRenderThread(this);
        renderThread.setCancelled(false);
        renderThread.start();
    }

    /**
     * Sets the cancelled flag and, if isWait is set, blocks until the thread ends. Any exception
     * thrown while waiting is ignored.
     */
    public void stopRender(boolean isWait) {
        if (renderThread != null) {
            try {
                renderThread.setCancelled(true);
                if (isWait) {
                    renderThread.join();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resizes from an edge or corner drag. dx and dy move the left and top edges, and dw and dh
     * change the size, all divided by the zoom. The result keeps at least 8 units a side where the
     * code sets it and stays within rect.
     */
    public void resizeByDrag(int dx, int dy, int dw, int dh, Rect rect, int size) {
        dx = dx / size;
        dy = dy / size;
        dw = dw / size;
        dh = dh / size;

        int x = partitionModel.getX();
        int y = partitionModel.getY();
        int width = partitionModel.getWidth();
        int height = partitionModel.getHeight();
        // rx and by are the right and bottom edges before the drag, so moving the left or top edge
        // changes the size by the opposite amount.
        int rx = width + x;
        int by = height + y;
        int lx = x + dx;
        int ty = y + dy;

        // Example, zoom 1, x 10, width 50, dx 5, dw 0: the left edge goes to 15 and the width to
        // 60 - 15 = 45, keeping the right edge at 60.
        width = rx - lx + dw;
        height = by - ty + dh;

        int rightEdge = lx + width;
        int bottomEdge = ty + height;

        if (rightEdge > rect.right) {
            rightEdge = rect.right;
        }
        if (bottomEdge > rect.bottom) {
            bottomEdge = rect.bottom;
        }

        // Keeps 8 units. With dx 50 in the example, the left edge would reach 60, so it stops at
        // 60 - 8 = 52 with width 8. When only the right edge moves, the width itself is raised to
        // 8.
        if (lx + 8 >= rightEdge) {
            if (dx != 0) {
                if (dw == 0) {
                    lx = rx - 8;
                    width = 8;
                }
            } else {
                width = 8;
            }
        }
        if (ty + 8 >= bottomEdge) {
            if (dy != 0) {
                if (dh == 0) {
                    ty = by - 8;
                    height = 8;
                }
            } else {
                height = 8;
            }
        }

        // Bounds checks compare scaled values. The left and right checks run twice, so a
        // correction made by one pass is checked again.
        if (lx * size < rect.left) {
            lx = rect.left / size;
        }
        if ((lx + width) * size > rect.right) {
            if (dx == 0) {
                width = rect.right / size - lx;
                if (width < 8) {
                    width = 8;
                }
            } else if (dw == 0) {
                lx = rect.right / size - width;
            }
        }
        if (lx * size < rect.left) {
            lx = rect.left / size;
        }
        if ((lx + width) * size > rect.right) {
            width = rect.right / size - lx;
        }

        // The top and bottom go through the same two-pass clamp as the left and right.
        if (ty * size < rect.top) {
            ty = rect.top / size;
        }
        if ((ty + height) * size > rect.bottom) {
            if (dy == 0) {
                height = rect.bottom / size - ty;
                if (height < 8) {
                    height = 8;
                }
            } else if (dh == 0) {
                ty = rect.bottom / size - height;
            }
        }
        if (ty * size < rect.top) {
            ty = rect.top / size;
        }
        if ((ty + height) * size > rect.bottom) {
            height = rect.bottom / size - ty;
        }

        partitionModel.setX(lx);
        partitionModel.setY(ty);

        partitionModel.setWidth(width);
        partitionModel.setHeight(height);

        // Elements follow the new inner origin and take the new inner size at zoom 1.
        for (int i = 0; i < elements.size(); i++) {
            ObjectRenderer element = elements.get(i);

            Point point = getOriginPoint(0, 0, 1);

            element.getObject().setX(point.x);
            element.getObject().setY(point.y);

            element.setScaledWidth(getInnerWidth(1), 1);
            element.setScaledHeight(getInnerHeight(1), 1);
        }
    }

    /**
     * Pulls the partition inside the region that starts at point and spans width by height, in
     * model units. It returns whether x, y, width or height changed. Example, region 64 by 32 at
     * (0, 0) with a partition at x 60 and width 10: the right edge becomes 64, only 4 is left, so
     * x moves to 0 and the width becomes 64.
     */
    public boolean adjustSizeWithin(Point point, int width, int height) {
        boolean isModified = false;

        int tx = partitionModel.getX();
        int ty = partitionModel.getY();

        int rx = partitionModel.getX() + partitionModel.getWidth();
        int by = partitionModel.getY() + partitionModel.getHeight();

        int oldX = partitionModel.getX();
        int oldY = partitionModel.getY();
        int oldWidth = partitionModel.getWidth();
        int oldHeight = partitionModel.getHeight();

        if (rx > point.x + width) {
            rx = point.x + width;
        }
        if (by > point.y + height) {
            by = point.y + height;
        }

        // The height parameter is reused here to hold the clipped height of the partition.
        height = by - ty;

        // If less than 8 remains after the right edge is pulled in, the left edge jumps to the
        // region's left.
        if (rx - tx < 8) {
            tx = point.x;
        }
        if (tx < point.x) {
            tx = point.x;
        }

        // The vertical check works the same way: under 8 rows left moves the top to the region's
        // top.
        if (height < 8) {
            ty = point.y;
        }
        if (ty < point.y) {
            ty = point.y;
        }

        partitionModel.setX(tx);
        partitionModel.setY(ty);

        partitionModel.setWidth(rx - tx);
        partitionModel.setHeight(by - ty);

        // The new values are compared with the model values saved before any change.
        if ((oldX != partitionModel.getX()) ||
                (oldY != partitionModel.getY()) ||
                (oldWidth != partitionModel.getWidth()) ||
                (oldHeight != partitionModel.getHeight())) {
            isModified = true;
        }

        return isModified;
    }

    public void setSelectedElement(ObjectRenderer element) {
        selectedElement = element;
    }

    /**
     * Moves the partition to model coordinates x and y, marks it moved and sets alpha to 1. Every
     * element is then placed at the new inner origin, enabled, and given base width 1.
     */
    public void setPosition(int x, int y) {
        partitionModel.setX(x);
        partitionModel.setY(y);

        setMoved(true);
        setAlpha(1);

        if (elements != null && elements.size() != 0) {
            for (int i = 0; i < elements.size(); i++) {
                ObjectRenderer element = elements.get(i);

                Point point = getOriginPoint(0, 0, 1);

                element.getObject().setX(point.x);
                element.getObject().setY(point.y);

                element.setEnabled(true);
                element.setBaseWidth(1);
            }
        }
    }

    /**
     * Enables every element, sets its base width to 0xffff and marks it ready. A null or empty
     * list is skipped.
     */
    public void resetElementState() {
        if (elements != null && elements.size() != 0) {
            for (int i=0; i<elements.size(); i++) {
                elements.get(i).setEnabled(true);
                elements.get(i).setBaseWidth(0xffff);
                elements.get(i).setReady(true);
            }
        }
    }

    /**
     * Prepares the partition for rendering. It drops the border when too little room is left
     * inside, sets the flags, starts a render thread, and then re-places, rescales and prepares
     * every element.
     */
    public void relayout() {
        // An inner area under 8 in either direction clears the border flag, so the getters below
        // return the full partition size.
        if (getInnerWidth(1) < 8 || getInnerHeight(1) < 8) {
            partitionModel.setBorderFlag(false);
        }

        setFlags(0xffff);

        // Started before the elements are prepared, so the thread may already be running while
        // onPrepare is called on them.
        startRender();

        if (elements != null && elements.size() != 0) {
            for (int i = 0; i < elements.size(); i++) {
                ObjectRenderer element = elements.get(i);

                Point point = getOriginPoint(0, 0, 1);

                element.getObject().setX(point.x);
                element.getObject().setY(point.y);

                element.setScaledWidth(getInnerWidth(1), 1);
                element.setScaledHeight(getInnerHeight(1), 1);
                // Every element gets base height 0xffff just before its onPrepare call.
                element.setBaseHeight(0xffff);
                element.onPrepare();
            }
        }
    }

    public synchronized void setBackgroundContent(List<ContentModel> contentModels) {
        this.backgroundContent = contentModels;
    }

    /**
     * Marks the partition moved, sets alpha to 0xffff, and re-places and rescales every element to
     * the current inner area with base width 0xffff.
     */
    public void resetPositions() {
        setMoved(true);
        setAlpha(0xffff);

        if (elements != null && elements.size() != 0) {
            for (int i = 0; i < elements.size(); i++) {
                ObjectRenderer element = elements.get(i);

                Point point = getOriginPoint(0, 0, 1);

                element.getObject().setX(point.x);
                element.getObject().setY(point.y);

                element.setScaledWidth(getInnerWidth(1), 1);
                element.setScaledHeight(getInnerHeight(1), 1);
                element.setEnabled(true);
                element.setBaseWidth(0xffff);
            }
        }
    }

    public void setBorderBitmap(Bitmap bitmap) {
        this.borderBitmap = bitmap;
    }

    /**
     * True only when twice the border is smaller than both the width and the height. A 4-pixel
     * border on a width of 8 gives 8, which fails; a width of 9 passes if the height also exceeds
     * 8.
     */
    public boolean canFitBorder(int border) {
        boolean okay = true;

        int width = partitionModel.getWidth();
        int height = partitionModel.getHeight();

        if (border * 2 >= width) {
            okay = false;
        }

        if (border * 2 >= height) {
            okay = false;
        }

        return okay;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Draws the generated background pattern inside the inner area, clipped so that no pattern
     * shape can spill onto the border. It does nothing in preview mode or when the model's
     * background flag is off.
     */
    protected void drawBackgroundEffect(Canvas canvas, Paint paint, int rx, int ry, int size, boolean previewMode) {
        if (previewMode) {
            return;
        }

        if (!partitionModel.getBackgroundFlag()) {
            return;
        }

        int width = getInnerWidth(size);
        int height = getInnerHeight(size);

        Point point = getOriginPoint(0, 0, size);

        canvas.save();
        canvas.clipRect(point.x + rx, point.y + ry,
                point.x + rx + width, point.y + ry + height);

        // The model's repeat count. Some effect indices below replace it with 0 before the
        // left-to-right pattern is drawn.
        int number = partitionModel.getBackgroundNumberValue();

        // Index 3 lays the pattern out from the right, 4 from the bottom, 5 from the top and 14
        // along the diagonal. Indices 9, 10, 11 and 15 fall through to the default with the count
        // forced to 0. Every other index draws left-to-right with the model's count.
        switch (partitionModel.getBackgroundEffectsIndex()) {
            case 3:
                drawPatternRightToLeft(canvas, paint, rx, ry, size, number);
                break;
            case 4:
                drawPatternBottomToTop(canvas, paint, rx, ry, size);
                break;
            case 5:
                drawPatternTopToBottom(canvas, paint, rx, ry, size);
                break;
            case 9:
            case 10:
            case 11:
                number = 0;
            case 15:
                number = 0;
            default:
                drawPatternLeftToRight(canvas, paint, rx, ry, size, number);
                break;

            case 14:
                drawPatternSimple(canvas, paint, rx, ry, size);
                break;
        }
        canvas.restore();
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setElements(List<ObjectRenderer> elements) {
        this.elements = elements;
    }

    public synchronized void setForegroundContent(List<ContentModel> contentModels) {
        this.foregroundContent = contentModels;
    }

    public void setNeedsFit(boolean state) {
        this.needsFit = state;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Draws nothing in preview mode or while the border flag is off. Border type 1 picks the style
     * from the border effect index; any other type draws the image border.
     */
    public void drawBorder(Canvas canvas, Paint paint, int rx, int ry, boolean previewMode) {
        if (previewMode) {
            return;
        }
        if (!partitionModel.getBorderFlag()) {
            return;
        }
        if (partitionModel.getBorderType() == 1) {
            drawBorderByEffect(canvas, paint, rx, ry);
        } else {
            drawDefaultBorder(canvas, paint, rx, ry);
        }
    }
}
