/*
 * Renders a date and clock display element on an Android canvas from pre-rendered glyph strips,
 * not from live font text. draw paints an optional caption image, then the date, week and time
 * parts, then the lunar year, lunar date, solar term and nearest-holiday parts; when a text effect
 * is set, it renders all of these into an element-sized bitmap and draws that through a mask. Each
 * part looks up its formatted characters in fixed character tables and cuts the matching glyph
 * from a strip bitmap, using end offsets read from a per-kind content file. The glyphs are either
 * drawn one by one at a running x position that is passed from part to part, or joined into one
 * strip and centred in the element width. Format patterns come from string resources picked by the
 * model's format indexes, and a DateBitmapThread started in onPrepare decides whether the element
 * reports itself drawable or sizeable.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.HolidayModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.LunarCalendar;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the model plus cached formats, fonts, holiday data and flicker state; the flicker fields
 * change on every time draw, so the element keeps state from one frame to the next.
 */
public class DateElement extends ObjectRenderer {
    private DateModel dateModel = null;
    protected FontModel textFont = null;
    private FontModel dateFont = null;
    private final FontModel fallbackFont = null;
    /**
     * Characters that have glyphs in the holiday strip (kind 10), in the order used as glyph
     * indexes; an empty value makes drawHoliday rebuild it from the model through
     * buildHolidayDigits.
     */
    private String holidayText = "";
    /**
     * Selected holidays, built on first use by findNearestHoliday and then kept; setHolidayList
     * replaces the list, and null makes the next search rebuild it.
     */
    private List<HolidayModel> holidayList = null;
    private List<HolidayModel> userHolidays = null;
    /**
     * Day offset of the holiday last handled; drawHoliday resets it to 0 before searching.
     */
    private int holidayDayCount = 0;
    protected Typeface textTypeface = Typeface.DEFAULT;
    private Typeface dateTypeface;
    private String dateDateFormat;
    private String timeFormat;
    private String weekFormat;
    /**
     * Null until onPrepare; while it is null, isDrawable and isSizeable both report true.
     */
    private DateBitmapThread refreshThread;
    /**
     * Whether the time colons are currently visible when double flicker is enabled; drawDateTime
     * toggles it.
     */
    private boolean flickerOn;
    /**
     * Calls left before flickerOn toggles; starting at 4 keeps the colons visible for the first
     * four time draws.
     */
    private int flickerCounter;

    public DateElement(Context context, DateModel dateElement) {
        super(context, dateElement);
        this.dateDateFormat = "";
        this.timeFormat = "";
        this.weekFormat = "";
        this.refreshThread = null;
        this.dateTypeface = Typeface.DEFAULT;
        this.flickerOn = true;
        this.flickerCounter = 4;
        this.dateModel = dateElement;
    }

    /**
     * Joins two glyph bitmaps side by side. The result takes its height from the first bitmap, so
     * glyphs of one kind are expected to share a height. A null first bitmap returns the second
     * unchanged, which lets callers start accumulating from null. Example: widths 10 and 7 give a
     * 17-wide bitmap with bitmap2 drawn at x 10.
     */
    private Bitmap concatBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null) {
            return bitmap2;
        }
        int sumWidth = bitmap1.getWidth() + bitmap2.getWidth();
        int height = bitmap1.getHeight();
        Bitmap bitmap3 = Bitmap.createBitmap(sumWidth, height, AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap3);
        canvas.drawBitmap(bitmap1, 0.0f, 0.0f, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0.0f, null);
        return bitmap3;
    }

    /**
     * Widens a bitmap by the model's space width and keeps the original at the left. Example:
     * width 20 with a space width of 4 gives 24, and the extra 4 columns are left as created.
     */
    private Bitmap appendSpace(Bitmap bitmap) {
        Bitmap bitmap3 = Bitmap.createBitmap(bitmap.getWidth() + dateModel.getDateSpaceWidth(), bitmap.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap3);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        return bitmap3;
    }

    /**
     * Draws the lunar date text from LunarCalendar. Each character's position in the table chosen
     * by the simplified flag is its glyph index in strip kind 7, and characters not in the table
     * are skipped. Returns the running x, which advances only in single-select mode; in combined
     * mode it stays at the start x.
     */
    private int drawNongliDate(Canvas canvas, Paint paint, int x, int y, LunarCalendar nongliCal, int baseX) {
        Bitmap bitmap = null;
        String nongli = !dateModel.getNongliIsSimpleChinese()
                ? "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u6b63\u51ac\u81d8\u6708\u521d\u5eff" : "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u6b63\u51ac\u814a\u6708\u521d\u5eff";
        int word_x = dateModel.getNongliDateX();
        int word_y = dateModel.getNongliDateY();
        // In single-select mode a nonzero baseX chains this part directly after the previous one;
        // a zero baseX, or combined mode, uses the part's own configured x.
        int hSpace = dateModel.getNongliSingleSelect() && baseX != 0 ? baseX : word_x;
        String date = nongliCal.getChineseDate(dateModel.getNongliIsSimpleChinese());

        for (int k = 0; k < date.length(); k = k + 1) {
            String letter2 = date.substring(k, k + 1);
            // Spaces draw nothing: they advance x in single-select mode, or widen the accumulated
            // strip otherwise.
            if (letter2.equals(" ")) {
                if (dateModel.getNongliSingleSelect()) {
                    hSpace = hSpace + dateModel.getDateSpaceWidth();
                } else {
                    bitmap = appendSpace(bitmap);
                }
            } else {
                int index = nongli.indexOf(letter2);
                if (index >= 0) {
                    Bitmap letter_bitmap = loadDigitBitmap(index, (byte) 7);
                    if (letter_bitmap != null) {
                        if (dateModel.getNongliSingleSelect()) {
                            canvas.drawBitmap(letter_bitmap, dateModel.getX() + hSpace + x, dateModel.getY() + word_y + y, paint);
                            hSpace = hSpace + letter_bitmap.getWidth();
                        } else {
                            bitmap = concatBitmaps(bitmap, letter_bitmap);
                        }
                    }
                }
            }
        }
        // Combined mode centres the joined strip across the element width, starting from hSpace.
        if (!dateModel.getNongliSingleSelect()) {
            drawBitmapCentered(canvas, paint, hSpace + x, word_y + y, bitmap);
        }
        return hSpace;
    }

    /**
     * Draws the text for the nearest selected holiday, built by buildHolidayText from its name and
     * day offset. Characters found in holidayText use strip kind 10, digits not found there use
     * strip kind 11, and anything else is skipped. If no holiday is found, it returns the start x
     * without drawing anything.
     */
    private int drawHoliday(Canvas canvas, Paint paint, int x, int y, Calendar calendar, LunarCalendar nongliCal, int baseX) {
        String digits = "0123456789";
        Bitmap bitmap = null;
        // holidayText is built lazily, so a value set earlier through setHolidayText is kept.
        if (StringUtils.isNullOrEmpty(this.holidayText)) {
            this.holidayText = buildHolidayDigits();
        }
        int word_x = dateModel.getNongliHolidayX();
        int word_y = dateModel.getNongliHolidayY();
        int hSpace = dateModel.getNongliSingleSelect() && baseX != 0 ? baseX : word_x;
        this.holidayDayCount = 0;
        HolidayModel todayHoliday = findNearestHoliday(calendar, nongliCal);
        if (todayHoliday == null) {
            return hSpace;
        }
        // Recomputes the offset for the chosen holiday and overwrites the minimum stored by
        // findNearestHoliday; both use the same rule for each holiday type.
        this.holidayDayCount = getHolidayOffset(todayHoliday, calendar, nongliCal);
        String holidayStr = buildHolidayText(todayHoliday.getName().trim(), this.holidayDayCount, true);

        for (int k = 0; k < holidayStr.length(); k++) {
            String letter = holidayStr.substring(k, k + 1);
            if (letter.equals(" ")) {
                if (dateModel.getNongliSingleSelect()) {
                    hSpace = hSpace + dateModel.getDateSpaceWidth();
                } else {
                    bitmap = appendSpace(bitmap);
                }
                continue;
            }
            Bitmap letter_bitmap;
            // holidayText is checked first, so a digit that also appears in a holiday name uses
            // its kind-10 glyph instead of the kind-11 one.
            int index = this.holidayText.indexOf(letter);
            if (index >= 0) {
                letter_bitmap = loadDigitBitmap(index, (byte) 10);
            } else {
                int index2 = digits.indexOf(letter);
                if (index2 < 0) {
                    continue;
                }
                letter_bitmap = loadDigitBitmap(index2, (byte) 11);
            }
            if (letter_bitmap == null) {
                continue;
            }
            if (dateModel.getNongliSingleSelect()) {
                canvas.drawBitmap(letter_bitmap, dateModel.getX() + hSpace + x, dateModel.getY() + word_y + y, paint);
                hSpace += letter_bitmap.getWidth();
            } else {
                bitmap = concatBitmaps(bitmap, letter_bitmap);
            }
        }
        if (!dateModel.getNongliSingleSelect()) {
            drawBitmapCentered(canvas, paint, hSpace + x, word_y + y, bitmap);
        }
        return hSpace;
    }

    /**
     * Draws the formatted time string. Characters in the label table come from strip kind 0,
     * digits and the punctuation /-:., from kind 2, and a, p, m, A, P, M from kind 4 at their
     * index in "apmAPM". In single-select mode glyphs are drawn at once at a running x; otherwise
     * the text is collected into up to five pieces and passed to drawCombinedBitmaps. Each call
     * advances the flicker counter, so the flicker rate follows the draw rate.
     */
    private int drawDateTime(Canvas canvas, Paint paint, int x, int y, String str, int baseX) {
        int word_x = dateModel.getDateTimeX();
        int word_y = dateModel.getDateTimeY();
        if (dateModel.getDateSingleSelect() && baseX != 0) {
            word_x = baseX;
        }
        // Flicker trace: the counter starts at 4 with colons visible. Calls one to four decrement
        // it to 3, 2, 1 and 0. Call five sees 0, resets it to 4, hides the colons and decrements
        // to 3, so visibility flips every four calls.
        if (this.flickerCounter <= 0) {
            this.flickerCounter = 4;
            this.flickerOn = !this.flickerOn;
        }
        this.flickerCounter--;
        // The text is split at the first two colons so that the colons can flicker on their own
        Bitmap bitmap1 = null;
        Bitmap colon1 = null;
        Bitmap bitmap2 = null;
        Bitmap colon2 = null;
        Bitmap bitmap3 = null;
        // flag1 and flag2 record that the first and second colon have been seen, which routes
        // later glyphs into bitmap2 and then bitmap3; a third colon is not split out and joins
        // bitmap3 as an ordinary glyph.
        int flag1 = 0;
        int flag2 = 0;
        for (int k = 0; k < str.length(); k = k + 1) {
            String letter = str.substring(k, k + 1);
            Bitmap word_bitmap;
            if (letter.equals(" ")) {
                if (dateModel.getDateSingleSelect()) {
                    word_x += dateModel.getDateSpaceWidth();
                } else if (flag1 == 0) {
                    bitmap1 = appendSpace(bitmap1);
                } else if (flag2 == 0) {
                    bitmap2 = appendSpace(bitmap2);
                } else {
                    bitmap3 = appendSpace(bitmap3);
                }
                continue;
            }
            // The same label table and kind-0 strip are used by the date and week parts, so the
            // three parts share one set of label glyphs.
            String str_label = "\u5e74\u6708\u65e5\u65f6\u5206\u79d2\u661f\u671f\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e5\u4e0a\u4e0b\u5348";
            int index = str_label.indexOf(letter);
            if (index >= 0) {
                word_bitmap = loadDigitBitmap(index, (byte) 0);
            } else {
                String str_digit = "0123456789/-:.,";
                int index2 = str_digit.indexOf(letter);
                if (index2 >= 0) {
                    Bitmap letter_bitmap = loadDigitBitmap(index2, (byte) 2);
                    if (letter_bitmap == null) {
                        continue;
                    }
                    boolean isSingleSelect = dateModel.getDateSingleSelect();
                    boolean isColon = letter.equals(":");
                    if (isSingleSelect) {
                        // A colon is skipped only when double flicker is on and flickerOn is
                        // false; its width is still added, so the following digits do not shift
                        // while it blinks.
                        if (!isColon || !dateModel.getDateDoubleFlickerFlag() || this.flickerOn) {
                            canvas.drawBitmap(letter_bitmap, dateModel.getX() + word_x + x, dateModel.getY() + word_y + y, paint);
                        }
                        word_x += letter_bitmap.getWidth();
                        continue;
                    }
                    if (isColon && flag1 == 0) {
                        colon1 = letter_bitmap;
                        flag1 = 1;
                        continue;
                    }
                    if (isColon && flag2 == 0) {
                        colon2 = letter_bitmap;
                        flag2 = 1;
                        continue;
                    }
                    word_bitmap = letter_bitmap;
                } else {
                    // Case changes only the index: 'a' is 0 and 'A' is 3, so the two forms can
                    // have separate glyphs.
                    String str_ampm = "apmAPM";
                    int index_ampm = str_ampm.indexOf(letter);
                    if (index_ampm < 0) {
                        continue;
                    }
                    word_bitmap = loadDigitBitmap(index_ampm, (byte) 4);
                }
            }
            if (word_bitmap == null) {
                continue;
            }
            if (dateModel.getDateSingleSelect()) {
                canvas.drawBitmap(word_bitmap, dateModel.getX() + word_x + x, dateModel.getY() + word_y + y, paint);
                word_x += word_bitmap.getWidth();
            } else if (flag1 == 0) {
                bitmap1 = concatBitmaps(bitmap1, word_bitmap);
            } else if (flag2 == 0) {
                bitmap2 = concatBitmaps(bitmap2, word_bitmap);
            } else {
                bitmap3 = concatBitmaps(bitmap3, word_bitmap);
            }
        }
        // In combined mode word_x is never advanced, so the configured time x is returned.
        if (dateModel.getDateSingleSelect()) {
            return word_x;
        }
        // The combined pieces are centred from x itself, not from the configured time x.
        drawCombinedBitmaps(canvas, paint, x, word_y + y, bitmap1, colon1, bitmap2, colon2, bitmap3);
        return word_x;
    }

    /**
     * Draws the current solar term name. Characters in the table chosen by the simplified flag use
     * strip kind 8, digits and /-:., use kind 9, and other characters are skipped. Layout follows
     * the same single-select or combined rule as the other lunar parts.
     */
    private int drawSolarTerm(Canvas canvas, Paint paint, int x, int y, LunarCalendar nongliCal, int baseX) {
        Bitmap bitmap = null;
        String nongli = !dateModel.getNongliIsSimpleChinese()
                ? "\u5c0f\u5927\u5bd2\u7acb\u6625\u96e8\u6c34\u9a5a\u87c4\u5206\u6e05\u660e\u7a40\u590f\u6eff\u8292\u7a2e\u81f3\u6691\u79cb\u8655\u767d\u9732\u971c\u964d\u51ac\u96ea\u8ddd\u5929\u4eca\u65e5" : "\u5c0f\u5927\u5bd2\u7acb\u6625\u96e8\u6c34\u60ca\u86f0\u5206\u6e05\u660e\u8c37\u590f\u6ee1\u8292\u79cd\u81f3\u6691\u79cb\u5904\u767d\u9732\u971c\u964d\u51ac\u96ea\u8ddd\u5929\u4eca\u65e5";
        String split = nongli;
        int word_x = dateModel.getNongliJieQiX();
        int word_y = dateModel.getNongliJieQiY();
        int hSpace = dateModel.getNongliSingleSelect() && baseX != 0 ? baseX : word_x;
        String date = nongliCal.getSolarTermName(dateModel.getNongliIsSimpleChinese());
        for (int k = 0; k < date.length(); k = k + 1) {
            int i = k + 1;
            String letter = date.substring(k, i);
            if (letter.equals(" ")) {
                if (dateModel.getNongliSingleSelect()) {
                    hSpace = hSpace + dateModel.getDateSpaceWidth();
                } else {
                    bitmap = appendSpace(bitmap);
                }
            } else {
                int index = split.indexOf(letter);
                if (index >= 0) {
                    Bitmap letter_bitmap = loadDigitBitmap(index, (byte) 8);
                    if (letter_bitmap != null) {
                        if (dateModel.getNongliSingleSelect()) {
                            canvas.drawBitmap(letter_bitmap, dateModel.getX() + hSpace + x, dateModel.getY() + word_y + y, paint);
                            hSpace = hSpace + letter_bitmap.getWidth();
                        } else {
                            bitmap = concatBitmaps(bitmap, letter_bitmap);
                        }
                    }
                } else {
                    int index2 = "0123456789/-:.,".indexOf(letter);
                    if (index2 >= 0) {
                        Bitmap letter_bitmap2 = loadDigitBitmap(index2, (byte) 9);
                        if (letter_bitmap2 != null) {
                            if (dateModel.getNongliSingleSelect()) {
                                canvas.drawBitmap(letter_bitmap2, dateModel.getX() + hSpace + x, dateModel.getY() + word_y + y, paint);
                                hSpace = hSpace + letter_bitmap2.getWidth();
                            } else {
                                bitmap = concatBitmaps(bitmap, letter_bitmap2);
                            }
                        }
                    }
                }
            }
        }
        if (!dateModel.getNongliSingleSelect()) {
            drawBitmapCentered(canvas, paint, hSpace + x, word_y + y, bitmap);
        }
        return hSpace;
    }

    /**
     * Centres a bitmap horizontally inside the element width and adds the element position.
     * Example: element width 100 and bitmap width 41 give (100 - 41) / 2 in int arithmetic, which
     * is 29, so the bitmap starts 29 past baseX. A bitmap as wide as the element or wider is drawn
     * at baseX with no offset.
     */
    private void drawBitmapCentered(Canvas canvas, Paint paint, int baseX, int baseY, Bitmap bitmap) {
        int hSpace = baseX;
        if (dateModel.getWidth() > bitmap.getWidth()) {
            hSpace += (int) Math.ceil((dateModel.getWidth() - bitmap.getWidth()) / 2);
        }
        canvas.drawBitmap(bitmap, dateModel.getX() + hSpace, dateModel.getY() + baseY, paint);
    }

    /**
     * Lays out the five time pieces (text, first colon, text, second colon, rest) as one centred
     * row, and null pieces take no width. Both colon pieces are hidden together while double
     * flicker is on and flickerOn is false, but their width is always counted, so the row does not
     * shift as the colons blink.
     */
    private void drawCombinedBitmaps(Canvas canvas, Paint paint, int baseX, int y, Bitmap bmp1, Bitmap bmp2, Bitmap bmp3, Bitmap bmp4, Bitmap bmp5) {
        int hSpace = baseX;
        int totalWidth = 0;
        if (bmp1 != null) {
            totalWidth += bmp1.getWidth();
        }
        if (bmp2 != null) {
            totalWidth += bmp2.getWidth();
        }
        if (bmp3 != null) {
            totalWidth += bmp3.getWidth();
        }
        if (bmp4 != null) {
            totalWidth += bmp4.getWidth();
        }
        if (bmp5 != null) {
            totalWidth += bmp5.getWidth();
        }
        if (dateModel.getWidth() > totalWidth) {
            // Example: element width 120 and pieces of 30, 6, 30, 6 and 30 (102 in total) give an
            // offset of 9.
            int offset = (int) Math.ceil((dateModel.getWidth() - totalWidth) / 2);
            hSpace += offset;
        }
        if (bmp1 != null) {
            canvas.drawBitmap(bmp1, dateModel.getX() + hSpace, dateModel.getY() + y, paint);
            int bmpWidth = bmp1.getWidth();
            hSpace += bmpWidth;
        }
        if (bmp2 != null) {
            if (!dateModel.getDateDoubleFlickerFlag() || this.flickerOn) {
                canvas.drawBitmap(bmp2, dateModel.getX() + hSpace, dateModel.getY() + y, paint);
            }
            int bmpWidth = bmp2.getWidth();
            hSpace += bmpWidth;
        }
        if (bmp3 != null) {
            canvas.drawBitmap(bmp3, dateModel.getX() + hSpace, dateModel.getY() + y, paint);
            int bmpWidth = bmp3.getWidth();
            hSpace += bmpWidth;
        }
        if (bmp4 != null) {
            if (!dateModel.getDateDoubleFlickerFlag() || this.flickerOn) {
                canvas.drawBitmap(bmp4, dateModel.getX() + hSpace, dateModel.getY() + y, paint);
            }
            int bmpWidth = bmp4.getWidth();
            hSpace += bmpWidth;
        }
        if (bmp5 != null) {
            canvas.drawBitmap(bmp5, dateModel.getX() + hSpace, dateModel.getY() + y, paint);
        }
    }

    /**
     * Draws the caption image (file type 14 from the element's bitmap directory) when the caption
     * is enabled and not blank. Returns 0 when it is off, which makes the date part fall back to
     * its own x. Otherwise it returns the image width in single-select mode, or the space width in
     * combined mode or when no image was loaded.
     */
    private int drawText(Canvas canvas, int baseX, int baseY, Paint paint) {
        int hSpace;
        int nextWord = dateModel.getTextX();
        int word_y = dateModel.getTextY();
        if (!dateModel.getTextSelect() || dateModel.getTextValue().trim().isEmpty()) {
            return 0;
        }
        String basePath = bitmapDirectory("");
        String filePrefix = filePrefix("", -1);
        int fileType = 14;
        int mode = 1;
        Bitmap bitmap = ImageUtils.loadBitmap(basePath, filePrefix, fileType, mode);
        hSpace = dateModel.getDateSpaceWidth();
        if (bitmap != null) {
            if (dateModel.getDateSingleSelect()) {
                canvas.drawBitmap(bitmap, dateModel.getX() + nextWord + baseX, dateModel.getY() + word_y + baseY, paint);
                hSpace = bitmap.getWidth();
            } else {
                drawBitmapCentered(canvas, paint, nextWord + baseX, word_y + baseY, bitmap);
            }
        }
        return hSpace;
    }

    /**
     * Draws the lunar year name: each character's position in the table chosen by the simplified
     * flag is its glyph index in strip kind 6, and other characters are skipped. Spaces and layout
     * follow the same rules as the lunar date.
     */
    private int drawNongliYear(Canvas canvas, Paint paint, int baseX, int baseY, LunarCalendar nongli, int textBase) {
        Bitmap yearBitmap = null;
        String nongli_large = !this.dateModel.getNongliIsSimpleChinese()
                ? "\u5e74\u7532\u4e59\u4e19\u4e01\u620a\u5df1\u5e9a\u8f9b\u58ec\u7678\u5b50\u4e11\u5bc5\u536f\u8fb0\u5df3\u5348\u672a\u7533\u9149\u620c\u4ea5\u9f20\u725b\u864e\u5154\u9f8d\u86c7\u99ac\u7f8a\u7334\u96de\u72d7\u8c6c"
                : "\u5e74\u7532\u4e59\u4e19\u4e01\u620a\u5df1\u5e9a\u8f9b\u58ec\u7678\u5b50\u4e11\u5bc5\u536f\u8fb0\u5df3\u5348\u672a\u7533\u9149\u620c\u4ea5\u9f20\u725b\u864e\u5154\u9f99\u86c7\u9a6c\u7f8a\u7334\u9e21\u72d7\u732a";
        int yearX = dateModel.getNongliYearX();
        int yearY = dateModel.getNongliYearY();
        // drawNongliElements always passes 0 for textBase, so the year starts at its configured x.
        int hSpace = dateModel.getNongliSingleSelect() && textBase != 0 ? textBase : yearX;
        String yearStr = nongli.getChineseYearName(dateModel.getNongliIsSimpleChinese());
        for (int i = 0; i < yearStr.length(); ++i) {
            String letter = yearStr.substring(i, i + 1);
            if (letter.equals(" ")) {
                if (dateModel.getNongliSingleSelect()) {
                    hSpace += dateModel.getDateSpaceWidth();
                } else {
                    yearBitmap = appendSpace(yearBitmap);
                }
            } else {
                int index = nongli_large.indexOf(letter);
                if (index >= 0) {
                    Bitmap letter_bitmap = loadDigitBitmap(index, (byte) 6);
                    if (letter_bitmap != null) {
                        if (dateModel.getNongliSingleSelect()) {
                            canvas.drawBitmap(letter_bitmap, dateModel.getX() + hSpace + baseX, dateModel.getY() + yearY + baseY, paint);
                            hSpace = hSpace + letter_bitmap.getWidth();
                        } else {
                            yearBitmap = concatBitmaps(yearBitmap, letter_bitmap);
                        }
                    }
                }
            }
        }
        if (!dateModel.getNongliSingleSelect()) {
            drawBitmapCentered(canvas, paint, hSpace + baseX, yearY + baseY, yearBitmap);
        }
        return hSpace;
    }

    /**
     * Draws the weekday. Characters in the shared label table use strip kind 0, and ASCII letters
     * and '.' use kind 5: index 0 to 25 for a-z, 26 to 51 for A-Z and 52 for '.'. Spaces get no
     * special handling and are skipped like any unknown character.
     */
    private int drawDateWeek(Canvas canvas, Paint paint, int x, int y, String week, int baseX) {
        int word_x = dateModel.getDateWeekX();
        int word_y = dateModel.getDateWeekY();
        if (dateModel.getDateSingleSelect() && baseX != 0) {
            word_x = baseX;
        }
        Bitmap bitmap = null;
        for (int k = 0; k < week.length(); k++) {
            Bitmap letter_bitmap;
            String letter = week.substring(k, k + 1);
            String str_weekday = "\u5e74\u6708\u65e5\u65f6\u5206\u79d2\u661f\u671f\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e5\u4e0a\u4e0b\u5348";
            String weekday = str_weekday;
            int index_weekday = weekday.indexOf(letter);
            if (index_weekday >= 0) {
                letter_bitmap = loadDigitBitmap(index_weekday, (byte) 0);
            } else {
                String str_word = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.";
                String word = str_word;
                int index_word = word.indexOf(letter);
                if (index_word < 0 || (letter_bitmap = loadDigitBitmap(index_word, (byte) 5)) == null) {
                    continue;
                }
            }
            if (letter_bitmap == null) {
                continue;
            }
            if (dateModel.getDateSingleSelect()) {
                canvas.drawBitmap(letter_bitmap, dateModel.getX() + word_x + x, dateModel.getY() + word_y + y, paint);
                word_x += letter_bitmap.getWidth();
            } else {
                bitmap = concatBitmaps(bitmap, letter_bitmap);
            }
        }
        if (dateModel.getDateSingleSelect()) {
            return word_x;
        }
        // Combined mode centres from the configured or chained x plus x.
        drawBitmapCentered(canvas, paint, word_x + x, word_y + y, bitmap);
        return word_x;
    }

    /**
     * Draws the formatted date. Characters are looked up first in the label table (kind 0), then
     * among digits and /-:., (kind 1), then among ASCII letters (kind 3), and anything else is
     * skipped. Spaces advance x or widen the strip as in the other parts.
     */
    private int drawDateDate(Canvas canvas, Paint paint, int x, int y, String dateStr, int baseX) {
        int hSpace = dateModel.getDateDateX();
        int word_y = dateModel.getDateDateY();
        if (dateModel.getDateSingleSelect() && baseX != 0) {
            hSpace = baseX;
        }
        Bitmap word_bitmap;
        Bitmap bitmap = null;
        for (int k = 0; k < dateStr.length(); k++) {
            String letter = dateStr.substring(k, k + 1);
            if (letter.equals(" ")) {
                if (dateModel.getDateSingleSelect()) {
                    hSpace += dateModel.getDateSpaceWidth();
                }
                else {
                bitmap = appendSpace(bitmap); }
            } else {
                String str_weekday = "\u5e74\u6708\u65e5\u65f6\u5206\u79d2\u661f\u671f\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e5\u4e0a\u4e0b\u5348";
                int index_weekday = str_weekday.indexOf(letter);
                if (index_weekday >= 0) {
                    word_bitmap = loadDigitBitmap(index_weekday, (byte) 0);
                } else {
                    String str_number = "0123456789/-:.,";
                    int index_number = str_number.indexOf(letter);
                    if (index_number >= 0) {
                        word_bitmap = loadDigitBitmap(index_number, (byte) 1);
                    } else {
                        String str_letter = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        int index_letter = str_letter.indexOf(letter);
                        if (index_letter < 0 || (word_bitmap = loadDigitBitmap(index_letter, (byte) 3)) == null) {
                            continue;
                        }
                    }
                }
                if (word_bitmap == null) {
                    continue;
                }
                if (dateModel.getDateSingleSelect()) {
                    canvas.drawBitmap(word_bitmap, dateModel.getX() + hSpace + x, dateModel.getY() + word_y + y, paint);
                    hSpace += word_bitmap.getWidth();
                } else {
                    bitmap = concatBitmaps(bitmap, word_bitmap);
                }
            }
        }
        if (dateModel.getDateSingleSelect()) {
            return hSpace;
        }
        // Combined mode centres from x alone, without the configured date x.
        drawBitmapCentered(canvas, paint, x, word_y + y, bitmap);
        return hSpace;
    }

    // Cuts one glyph out of the strip bitmap of the given kind; the content file holds the glyph end offsets
    private Bitmap loadDigitBitmap(int index, byte digit) {
        int letter_start;
        int letter_end;
        String content = loadContentFile(digit);
        if (content.isEmpty()) {
            return null;
        }
        // The content file lists cumulative end columns. Example: "12,25,40" makes index 0 span
        // columns 0 to 12, index 1 span 12 to 25 (width 13) and index 2 span 25 to 40. Callers
        // must keep index below the number of entries; an empty content file yields null before
        // any parsing.
        String[] content_list = content.split(",");
        if (index == 0) {
            letter_end = Integer.parseInt(content_list[index]);
            letter_start = 0;
        } else {
            letter_start = Integer.parseInt(content_list[index - 1]);
            letter_end = Integer.parseInt(content_list[index]);
        }
        Bitmap letter_bitmap = loadBitmap("bitmap", digit);
        if (letter_bitmap == null) {
            return null;
        }
        // The glyph keeps the full strip height and takes only the columns between its start and
        // end offsets.
        return Bitmap.createBitmap(letter_bitmap, letter_start, 0, letter_end - letter_start, letter_bitmap.getHeight());
    }

    /**
     * Builds the holiday text from fixed characters that also head holidayText, so they always
     * have kind-10 glyphs. Day 0 gives a two-character prefix followed by the name; any other day
     * gives a one-character prefix, the name, the day count and a one-character suffix. Example:
     * day 12 puts "12" after the name, drawn from the digit strip unless those digits appear in
     * holidayText.
     */
    private String buildHolidayText(String name, int day, boolean format) {
        String str = "";
        if (day == 0) {
            return str + "\u4eca\u65e5" + name;
        }
        return (str + "\u8ddd") + name + day + "\u5929";
    }

    /**
     * Renders caption, date and lunar parts, including holidays, into an element-sized bitmap.
     * Passing the negative element x and y cancels the element position that every draw helper
     * adds, so glyphs land relative to the bitmap's top-left corner.
     */
    private Bitmap renderTextEffect(Paint paint, boolean hidden) {
        Bitmap bitmap = Bitmap.createBitmap(dateModel.getWidth(), dateModel.getHeight(), AppConst.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        int textWidth = drawText(canvas, 0 - dateModel.getX(), 0 - dateModel.getY(), paint);
        drawDateElements(canvas, paint, 0 - dateModel.getX(), 0 - dateModel.getY(), hidden, textWidth);
        drawNongliElements(canvas, paint, 0 - dateModel.getX(), 0 - dateModel.getY(), hidden, true);
        return bitmap;
    }

    /**
     * Day offset to a holiday: type 0 is measured with daysToMonthDay from today, and every other
     * type with daysUntilLunarDate. findNearestHoliday applies the same rule.
     */
    private int getHolidayOffset(HolidayModel item, Calendar today, LunarCalendar nongliCal) {
        if (item.getType() == 0) {
            return nongliCal.daysToMonthDay(today, item.getMonth(), item.getDay());
        }
        return nongliCal.daysUntilLunarDate(item.getMonth(), item.getDay());
    }

    /**
     * Formats the adjusted current time after removing the pattern pieces of hidden fields. Index
     * 0 removes hour, minute and second together with their label characters, using the Chinese
     * locale. Index 1 removes "HH:", "mm:" and ":ss" with the US locale; indexes 2 and 3 remove
     * "hh:", "mm:" and ":ss" with the US locale; 4 and 5 do the same with the Chinese locale. Any
     * other index returns an empty string. Example: "HH:mm:ss" with hour and seconds hidden
     * becomes "mm".
     */
    private String formatDateTime(String str) {
        SimpleDateFormat sdf;
        Date now = getAdjustedDate();
        byte index = dateModel.getDateTimeFormatIndex();
        String result = "";
        if (index != 0) {
            if (index != 1) {
                if (index != 2 && index != 3) {
                    if (index != 4 && index != 5) {
                        return result;
                    }
                    if (!dateModel.getDateHourFlag()) {
                        str = str.replace("hh:", "");
                    }
                    if (!dateModel.getDateMinuteFlag()) {
                        str = str.replace("mm:", "");
                    }
                    if (!dateModel.getDateSecondFlag()) {
                        str = str.replace(":ss", "");
                    }
                    sdf = new SimpleDateFormat(str, Locale.CHINA);
                } else {
                    if (!dateModel.getDateHourFlag()) {
                        str = str.replace("hh:", "");
                    }
                    if (!dateModel.getDateMinuteFlag()) {
                        str = str.replace("mm:", "");
                    }
                    if (!dateModel.getDateSecondFlag()) {
                        str = str.replace(":ss", "");
                    }
                    sdf = new SimpleDateFormat(str, Locale.US);
                }
            } else {
                if (!dateModel.getDateHourFlag()) {
                    str = str.replace("HH:", "");
                }
                if (!dateModel.getDateMinuteFlag()) {
                    str = str.replace("mm:", "");
                }
                if (!dateModel.getDateSecondFlag()) {
                    str = str.replace(":ss", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
            }
        } else {
            if (!dateModel.getDateHourFlag()) {
                str = str.replace("HH\u65f6", "");
            }
            if (!dateModel.getDateMinuteFlag()) {
                str = str.replace("mm\u5206", "");
            }
            if (!dateModel.getDateSecondFlag()) {
                str = str.replace("ss\u79d2", "");
            }
            sdf = new SimpleDateFormat(str, Locale.CHINA);
        }
        return sdf.format(now);
    }

    /**
     * Formats the weekday: index 0 uses the pattern with the Chinese locale, index 1 with the US
     * locale, index 2 uses StringUtils.getWeekdayName and ignores the pattern, and any other index
     * gives an empty string.
     */
    private String formatWeek(String str) {
        Date now = getAdjustedDate();
        byte index = dateModel.getDateWeekFormatIndex();
        if (index != 0) {
            if (index != 1) {
                return index != 2 ? "" : StringUtils.getWeekdayName(now);
            }
            return new SimpleDateFormat(str, Locale.US).format(now);
        }
        return new SimpleDateFormat(str, Locale.CHINA).format(now);
    }

    /**
     * Formats the adjusted current date after removing hidden parts from the pattern. Each index
     * removes its own separators with the part, so the parts that remain stay correctly joined. An
     * unknown index returns an empty string.
     */
    private String formatDate(String str) {
        SimpleDateFormat sdf;
        Date now = getAdjustedDate();
        byte index = dateModel.getDateDateFormatIndex();
        String result = "";
        switch (index) {
            case 0:
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("yyyy\u5e74", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM\u6708", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("dd\u65e5", "");
                }
                sdf = new SimpleDateFormat(str, Locale.CHINA);
                break;
            case 1:
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("yyyy-", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM-", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("-dd", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 2:
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("yyyy/", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM/", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("/dd", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 3:
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM/", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("dd/", "");
                }
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("/yyyy", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 4:
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("dd/", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM/", "");
                }
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("/yyyy", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 5:
                // The separator removed with the month depends on whether the day is shown.
                // Example for "dd MMM.,yyyy": hiding the day leaves "MMM.,yyyy", and hiding the
                // month as well removes "MMM.," to leave "yyyy". With the day shown and the month
                // hidden, " MMM." is removed, giving "dd,yyyy".
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("dd ", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace(dateModel.getDateDayFlag() ? " MMM." : "MMM.,", "");
                }
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace(",yyyy", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 6:
                // Month-first counterpart of case 5. Example: "MMM. dd,yyyy" with the month hidden
                // becomes "dd,yyyy", and hiding the day as well removes "dd," to leave "yyyy".
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MMM. ", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace(dateModel.getDateMonthFlag() ? "dd" : "dd,", "");
                }
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace(",yyyy", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 7:
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace("yyyy.", "");
                }
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM.", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace(".dd", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            case 8:
            case 9:
                if (!dateModel.getDateMonthFlag()) {
                    str = str.replace("MM.", "");
                }
                if (!dateModel.getDateDayFlag()) {
                    str = str.replace("dd.", "");
                }
                if (!dateModel.getDateYearFlag()) {
                    str = str.replace(".yyyy", "");
                }
                sdf = new SimpleDateFormat(str, Locale.US);
                break;
            default:
                return result;
        }
        return sdf.format(now);
    }

    /**
     * Returns the current time shifted by the model's hour and minute correction: subtracted when
     * equation select is set, added otherwise. Calendar is lenient by default, so out-of-range
     * field values roll into neighbouring fields; for example, minute 10 minus 25 becomes minute
     * 45 of the previous hour.
     */
    private Date getAdjustedDate() {
        Calendar calUtil = Calendar.getInstance();
        if (dateModel.getEquationSelect()) {
            calUtil.set(Calendar.HOUR, calUtil.get(Calendar.HOUR) - dateModel.getEquationHour());
            calUtil.set(Calendar.MINUTE, calUtil.get(Calendar.MINUTE) - dateModel.getEquationMinute());
        } else {
            calUtil.set(Calendar.HOUR, calUtil.get(Calendar.HOUR) + dateModel.getEquationHour());
            calUtil.set(Calendar.MINUTE, calUtil.get(Calendar.MINUTE) + dateModel.getEquationMinute());
        }
        return calUtil.getTime();
    }

    /**
     * Applies the same shift as getAdjustedDate but returns the Calendar, so lunar calculations
     * and holiday offsets use the same corrected moment as the text.
     */
    private Calendar getAdjustedCalendar() {
        Calendar calUtil = Calendar.getInstance();
        if (dateModel.getEquationSelect()) {
            calUtil.set(Calendar.HOUR, calUtil.get(Calendar.HOUR) - dateModel.getEquationHour());
            calUtil.set(Calendar.MINUTE, calUtil.get(Calendar.MINUTE) - dateModel.getEquationMinute());
        } else {
            calUtil.set(Calendar.HOUR, calUtil.get(Calendar.HOUR) + dateModel.getEquationHour());
            calUtil.set(Calendar.MINUTE, calUtil.get(Calendar.MINUTE) + dateModel.getEquationMinute());
        }
        return calUtil;
	}

    /**
     * An empty string here makes drawHoliday rebuild the glyph characters from the model.
     */
    public void setHolidayText(String text) {
        this.holidayText = text;
    }

    /**
     * Passing null makes the next findNearestHoliday rebuild the list from the model.
     */
    public void setHolidayList(List<HolidayModel> holidays) {
        this.holidayList = holidays;
    }

    public void setTextTypeface(Typeface font) {
        this.textTypeface = font;
	}

    // True when the time is shown with time format index 2 or 3
    public boolean isDateTimeFormatSelected() {
        return dateModel.getDateTimeSelect() && (dateModel.getDateTimeFormatIndex() == 2 || dateModel.getDateTimeFormatIndex() == 3);
	}

    // True when the week is shown with week format index 1 or 2
    public boolean isWeekFormatSelected() {
        return dateModel.getDateWeekSelect() && (dateModel.getDateWeekFormatIndex() == 1 || dateModel.getDateWeekFormatIndex() == 2);
	}

    public boolean isDateDateFormatSelected() {
        // Format indexes 5 and 6 are the two date patterns that formatDate handles with month-name
        // (MMM.) separators.
        return dateModel.getDateDateSelect() && (dateModel.getDateDateFormatIndex() == 5 || dateModel.getDateDateFormatIndex() == 6);
	}

	// Draw the date, week and time parts
	protected void drawDateElements(Canvas canvas, Paint paint, int x, int y, boolean simple, int xPos) 
	{
		// Nothing is drawn when the flag is set
		if (simple) {
			return;
		}

		// Check if the date time element should be displayed
        if (!dateModel.getDateSelect()) {
			return;
		}
		// Draw the date
        int xPos2 = xPos;
        if (dateModel.getDateDateSelect())
		{
			// Each drawn part returns its end x, and the space width is added so the next part
			// starts after it in single-select mode. Example: caption width 40 and space width 4
			// make the date start at 40; if it ends at 120, the week starts at 124. When the date
			// is off, the caption value passes straight to the week.
			xPos = drawDateDate(canvas, paint, x, y, formatDate(this.dateDateFormat), xPos2) + dateModel.getDateSpaceWidth();
        } else {
			xPos = xPos2;
		}

		if (simple) {
			return;
		}

		// Draw the week
        if (dateModel.getDateWeekSelect())
		{
			xPos = drawDateWeek(canvas, paint, x, y, formatWeek(this.weekFormat), xPos) + dateModel.getDateSpaceWidth();
		}

		if (simple) {
			return;
		}

		// Draw the time
        if (dateModel.getDateTimeSelect())
		{
			drawDateTime(canvas, paint, x, y, formatDateTime(this.timeFormat), xPos);
		}
	}

	// Draw the lunar year, lunar date, solar term and holiday parts
	protected void drawNongliElements(Canvas canvas, Paint paint, int x, int y, boolean isSimpleTimer, boolean drawHoliday) {

		int xPos;
		// Nothing is drawn when the flag is set
		if (isSimpleTimer)
		{
			return;
		}

		// Check if the lunar element should be displayed
        if (!dateModel.getNongliSelect())
		{
			return;
		}
		// One adjusted calendar feeds all lunar parts and the holiday search, so they agree on the
		// same day.
		Calendar calendar = getAdjustedCalendar();
		LunarCalendar nongliCal = new LunarCalendar(calendar);
		if(dateModel.getNongliYearSelect())
		{
			xPos = drawNongliYear(canvas, paint, x, y, nongliCal, 0) + dateModel.getDateSpaceWidth();
		}
		else
		{
			// With the year off, the chain restarts at 0, so the lunar date uses its configured x.
			xPos = 0;
		}

		if (isSimpleTimer) {
			return;
		}

		// Draw the lunar date
        if (dateModel.getNongliDateSelect()) {
			xPos = drawNongliDate(canvas, paint, x, y, nongliCal, xPos) + dateModel.getDateSpaceWidth();
		}

		if (isSimpleTimer) {
			return;
		}

		// Draw the solar term
        if (dateModel.getNongliJieQiSelect())
		{
			xPos = drawSolarTerm(canvas, paint, x, y, nongliCal, xPos) + dateModel.getDateSpaceWidth();
		}

		// Draw the holiday information
        if (drawHoliday && dateModel.getNongliHolidaySelect() && ! StringUtils.isNullOrEmpty(dateModel.getNongliHolidaysContent())) {
			// Holidays are drawn only when the caller allows it, the option is on and the model
			// has holiday content.
			xPos = drawHoliday(canvas, paint, x, y, calendar, nongliCal, xPos) + dateModel.getDateSpaceWidth();
		}
	}

	/**
	 * Returns the user holiday list with the names of built-in entries replaced by string
	 * resources. Resource names are "nongli_holiday_item" plus the order number, with 100 added
	 * for the non-simplified variant; for example, order 3 gives item3 or item103. A missing
	 * resource leaves the name unchanged. Built-in entries are also marked unselected; the list's
	 * own objects are changed in place, and null is returned when no list was set.
	 */
	public List<HolidayModel> localizeHolidays() {
		List<HolidayModel> loadedHolidays =  getUserHolidays();
        if (loadedHolidays != null)
		{
			for (int i = 0; i < loadedHolidays.size(); i++)
			{
                HolidayModel holiday = loadedHolidays.get(i);
				
				if (!holiday.getIsUser())
				{
					int resId = holiday.getOrderNo();

                    if (!dateModel.getNongliIsSimpleChinese()) {
						resId += 100;
					}
					
					String resourceName = "nongli_holiday_item" + resId;
			        int resIdRes = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
			         
			        if (resIdRes != 0)
			        {
			        	String holidayName = context.getString(resIdRes);
			        	loadedHolidays.get(i).setName(holidayName);
			        }
					holiday.setSelected(false);
				}
			}
		}
		return loadedHolidays;
	}

    public FontModel getDateFont() {
		return dateFont;
	}

    public DateModel getDateModel() {
		return dateModel;
	}

    public Typeface getDateTypeface() {
		return dateTypeface;
	}

    @Override
    public boolean isDrawable() {
        // Once onPrepare has run, the element counts as drawable only when the background thread
        // reports it is done.
        if (refreshThread != null) {
            return refreshThread.isDone();
        }
        return true;
    }

    public List<HolidayModel> getUserHolidays()
	{
		return userHolidays;
	}

    // Characters usable in the holiday text: the fixed ones plus the distinct characters of the selected holiday names
    public String buildHolidayDigits()
	{
        if (StringUtils.isNullOrEmpty(dateModel.getNongliHolidaysContent())) {
			return "\u8ddd\u5929\u4eca\u65e5";
		}		
		String allString = "";
		
        // Each comma-separated item must have at least four ';'-separated fields, and field 3 is
        // the name. Example: names "AB" and "BC" give the fixed prefix followed by "ABC"; each
        // character's glyph index is its first position in this string.
        String[] holidaysStr = dateModel.getNongliHolidaysContent().split(",");
		for (int i=0;i<holidaysStr.length;i++)
		{
			String[] itemStr = holidaysStr[i].split(";");
			String name = itemStr[3];
			for (int j=0;j<name.length();j++)
			{
				String letter = name.substring(j, j + 1);
				if (! allString.contains(letter))
				{
					allString += letter;
				}
			}
		}
		return "\u8ddd\u5929\u4eca\u65e5" + allString;
	}

	// Find the nearest holiday
    public HolidayModel findNearestHoliday(Calendar calendar, LunarCalendar nongliCal) {
		// The list is built once and reused, so later changes to the model's holiday content take
		// effect only after setHolidayList(null).
		if (holidayList == null) {
			holidayList = getMatchedHolidays();
		}
		
		// Starting at Integer.MAX_VALUE means any real offset is smaller.
		int minOffset = 0x7FFFFFFF;
        HolidayModel nearest = null;
		int selIndex = 0;
		
		int holidayOffset;
		for(int i=0;i<holidayList.size();i++)
		{
            HolidayModel holidayItem = holidayList.get(i);
			if (holidayItem.getType() == 0)
			{
				holidayOffset = nongliCal.daysToMonthDay(calendar, holidayItem.getMonth(), holidayItem.getDay());
			}
			else
			{
				holidayOffset = nongliCal.daysUntilLunarDate(holidayItem.getMonth(), holidayItem.getDay());
			}

			// Strict less-than keeps the earliest holiday on ties, and an offset of 0 ends the
			// search early. Example: offsets 5, 2, 2 select the second holiday with offset 2.
			if (holidayOffset < minOffset) {
				minOffset = holidayOffset;
				selIndex = i;
			}
			if (minOffset == 0) {
				break;
			}
		}
		holidayDayCount = minOffset;
		// With an empty list this returns null and leaves holidayDayCount at Integer.MAX_VALUE.
		nearest = holidayList.isEmpty() ? null : holidayList.get(selIndex);
		return nearest;
	}

	// Get the list of all selected holidays
    public List<HolidayModel> getMatchedHolidays()
	{
        // Content names are matched exactly against the localized names, so they must use the same
        // language variant. Unmatched names are dropped, the order follows the content, and a
        // repeated name adds its holiday again.
        List<HolidayModel> matchedHolidays = new ArrayList<>();

        if (StringUtils.isNullOrEmpty(dateModel.getNongliHolidaysContent())) {
			return matchedHolidays;
		}		

		List<HolidayModel> allHolidays =  localizeHolidays();
		
        String[] holidaysStr = dateModel.getNongliHolidaysContent().split(",");
		String name;
		for(int i=0;i<holidaysStr.length;i++)
		{
			String[] itemStr = holidaysStr[i].split(";");
			name =  itemStr[3]; 
			for (int j = 0;j< allHolidays.size();j++)
			{
				if (name.equals(allHolidays.get(j).getName()))
				{
					matchedHolidays.add(allHolidays.get(j));
					break;
				}
			}
		}
		return matchedHolidays;
	}	

    // If Chinese characters are used, return true, otherwise return false
	public boolean isChineseDateFormat()
	{
        // These are the format indexes that format with the Chinese locale: date index 0, time
        // indexes 0, 4 and 5, and week index 0.
        if (dateModel.getDateDateSelect() && dateModel.getDateDateFormatIndex() == 0) {
			return true;
		}
        if (dateModel.getDateTimeSelect() &&  (dateModel.getDateTimeFormatIndex() == 0 || dateModel.getDateTimeFormatIndex() == 4 || dateModel.getDateTimeFormatIndex() == 5)) {
			return true;
		}
        if (dateModel.getDateWeekSelect() && dateModel.getDateWeekFormatIndex() == 0) {
			return true;
		}
		return false;
	}

    @Override
    public boolean isSizeable() {
        // Once onPrepare has run, the element counts as sizeable only while the background thread
        // reports it is running.
        if (refreshThread != null) {
            return refreshThread.isRunning();
        }
        return true;
    }

    /**
     * Sets default patterns from the current locale's country. For CN the model's format indexes
     * are left as they are and the item1 patterns are loaded. Elsewhere all three indexes are set
     * to 1 and the item2 patterns are loaded, matching the index-plus-one naming used in
     * onPositionChanged.
     */
    public void initDefaultFormats()
	{
		String countryCode = LanguageManager.getInstance().getLocale().getCountry();
        String typeStr;
        String timeStr;
        String weekStr;
		if (countryCode.equals("CN"))
		{
			typeStr = "program_property_date_date_format_item1";
			timeStr = "program_property_date_time_format_item1";	
			weekStr = "program_property_date_week_format_item1";
        } else {
            dateModel.setDateDateFormatIndex((byte) 1);
            dateModel.setDateTimeFormatIndex((byte) 1);
            dateModel.setDateWeekFormatIndex((byte) 1);
			typeStr = "program_property_date_date_format_item2";
			timeStr = "program_property_date_time_format_item2";	
			weekStr = "program_property_date_week_format_item2";
		}
	
		int resId = context.getResources().getIdentifier(typeStr, "string", context.getPackageName());
	    setDateDateFormat(context.getString(resId));
	    
	    resId = context.getResources().getIdentifier(timeStr, "string", context.getPackageName());	    
		setTimeFormat(context.getString(resId));
		
		 resId = context.getResources().getIdentifier(weekStr, "string", context.getPackageName());	    
	     setWeekFormat(context.getString(resId));
	}
	

    public boolean containsHolidayName(String str, List<HolidayModel> list)
	{
		// Uses an exact, case-sensitive comparison with each name; a null list gives false.
		if (list == null )
		{
			return false;
		}
		for (int i=0;i<list.size();i++)
		{
			if ( str.equals(list.get(i).getName()) )
			{
				return true;
			}
		}
		return false;
	}

    public String loadContentFile(byte digitLetter) {
        // Builds <object directory>/content/<objectID>_<kind>.txt, the glyph offset file for one
        // strip kind; for example, object 17 and kind 2 give ".../content/17_2.txt". An empty
        // result makes loadDigitBitmap return null.
        StringBuilder builder = new StringBuilder();
        String directoryPath = getObjectDirectory();
        String separator = File.separator;
        StringBuilder sb = builder.append(directoryPath).append(separator).append("content");
        sb.append(separator);
        sb.append(this.getObject().getObjectID());
        sb.append("_");
        sb.append(digitLetter);
        sb.append(".txt");
        return AppFileUtils.readFileOrDefault(sb.toString(), "");
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y, boolean isSimpleTimer) {

        // A simple timer draws nothing. With text effect content, the mask image and the rendered
        // element bitmap go through ImageUtils2.applyMask, and the result is drawn once at the
        // element position; if either input or the result is missing, nothing is drawn. Otherwise
        // the caption width seeds the date chain, and the lunar parts draw with holidays.
        if (!isSimpleTimer) {
            int xPos;
            if (!dateModel.getTextEffectContent().isEmpty()) {
                String folderPath = bitmapDirectory("texteffect");
                String fileType = filePrefix("C", 0);
                Bitmap maskBitmap = ImageUtils.loadBitmap(folderPath, fileType, 0, 1);
                Bitmap bitmap;
                if (maskBitmap != null && (bitmap = renderTextEffect(paint, isSimpleTimer)) != null) {
                    Bitmap result = ImageUtils2.applyMask(maskBitmap, bitmap);
                    if (result != null) {
                        canvas.drawBitmap(result, dateModel.getX() + x, dateModel.getY() + y, paint);
                    }
                }
            } else {
                xPos = drawText(canvas, x, y, paint);

                drawDateElements(canvas, paint, x, y, isSimpleTimer, xPos);
                drawNongliElements(canvas, paint, x, y, isSimpleTimer, true);
            }
        }
    }

    public void setDateDateFormat(String format) {
        this.dateDateFormat = format;
	}

    public void setDateFont(FontModel font) {
        this.dateFont = font;
	}

    public void setDateTypeface(Typeface font) {
        this.dateTypeface = font;
	}

    public void setTimeFormat(String str) {
        this.timeFormat = str;
	}

    @Override
    public void onPositionChanged(Point cellConstraints, int xOffset, int yOffset) {
        // Reloads fonts and their ResourceCache typefaces, clears autoSize, and rereads the three
        // format patterns from resources named by format index plus one; for example, date index 0
        // loads "program_property_date_date_format_item1". Until this method or initDefaultFormats
        // runs, the pattern fields are empty strings.
        super.onPositionChanged(cellConstraints, xOffset, yOffset);
        this.textFont = loadFont(dateModel.getTextFontID());
        this.dateFont = loadFont(dateModel.getDateFontID());
        setTextTypeface(ResourceCache.getInstance().loadTypeface(context, this.textFont));
        setDateTypeface(ResourceCache.getInstance().loadTypeface(context, this.dateFont));
        if (autoSize) {
            autoSize = false;
        }

        String dateName = "program_property_date_date_format_item" + (dateModel.getDateDateFormatIndex() + 1);
        int resId = context.getResources().getIdentifier(dateName, "string", context.getPackageName());
        dateDateFormat = context.getString(resId);

        String weekName = "program_property_date_week_format_item" + (dateModel.getDateWeekFormatIndex() + 1);
        resId = context.getResources().getIdentifier(weekName, "string", context.getPackageName());
        weekFormat = context.getString(resId);

        String timeName = "program_property_date_time_format_item" + (dateModel.getDateTimeFormatIndex() + 1);
        resId = context.getResources().getIdentifier(timeName, "string", context.getPackageName());
        timeFormat = context.getString(resId);
    }

    @Override
    public void onPrepare() {
        // Starts the background thread in a not-running state; onDrawStateChanged later marks it
        // running.
        refreshThread = new DateBitmapThread(this);
		refreshThread.setRunning(false);
		refreshThread.start();
	}

    public void setWeekFormat(String str) {
        this.weekFormat = str;
	}

    @Override
    public void onDrawStateChanged(boolean updateFlag) {
        // Marks the thread running and, when updateFlag is set, blocks until it finishes; any
        // exception, such as an interrupt during join, is ignored.
        if (refreshThread != null) {
			try {
                refreshThread.setRunning(true);
                // Optionally wait for the thread to finish
                if (updateFlag) {
                    refreshThread.join();
                }
			}
			catch (Exception ex)
			{}
		}
	}

    public void setUserHolidays(List<HolidayModel> list)
	{
		this.userHolidays = list;
	}
}
