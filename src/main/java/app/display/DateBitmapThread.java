/*
 * Renders the characters needed for date, time, weekday, lunar-calendar and free text into bitmap
 * strips, stores each strip and a width table in numbered slots, and then writes line heights,
 * space widths and vertical positions to the host's DateModel. run performs one pass through
 * renderAll. That pass draws the date and time strips (slots 0 to 5), the lunar strips (6 to 11)
 * and optional free text (14). It then reloads the strips, bottom-aligns them to a common
 * lineHeight, measures space widths and lays out lines. With italic off, each strip is one text
 * run with prefix-measured widths; with italic on, it is a row of separately cropped glyphs joined
 * side by side. The running flag is checked between steps and ends the pass early when true, and
 * the paints and height fields set by the init methods are shared by every draw method.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import app.cloud.LogUtil;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.utility.ImageUtils2;

import java.util.ArrayList;

/**
 * Keeps per-pass state: three paints with the pixel heights derived from them, the glyph widening
 * used under italic, and lineHeight, which only grows as strips are merged and is never lowered
 * within this class.
 */
public class DateBitmapThread extends BaseRenderer {
	private final int baseOffset = 0;
	/**
	 * Supplies the DateModel, typeface, scaling, holiday strings and the stored bitmaps that the
	 * merge steps read back.
	 */
	private DateElement host = null;
	/**
	 * datePaint and nongliPaint are rebuilt by their init methods and shared by every draw method
	 * of their group.
	 */
	private TextPaint datePaint = null;
	private TextPaint nongliPaint = null;
	private TextPaint contentPaint = null;
	/**
	 * Extra columns added to each per-glyph bitmap when italic is on, so the slanted glyph is not
	 * cut off before blank columns are trimmed; it stays 0 while italic is off. Both initDatePaint
	 * and initNongliPaint write it, and their identical settings give the same value.
	 */
	private int italicExtra = 0;
	/**
	 * ceil(descent - ascent) of datePaint; it is the height of every date strip and of every
	 * bitmap built by renderGlyphs and joinBitmaps, lunar ones included.
	 */
	private int dateHeight = 0;
	private int nongliHeight = 0;
	private int contentHeight = 0;
	/**
	 * Width padding for the free-text bitmap, set only when italic is on.
	 */
	private int contentPadX = 0;
	/**
	 * Tallest cropped strip seen by mergeDateBitmaps and mergeNongliBitmaps; layoutLines uses it
	 * as the height of each line.
	 */
	protected int lineHeight = 0;

	public DateBitmapThread(DateElement dateElement) {
		super(dateElement);
		this.host = dateElement;
	}

	@Override
	public void run() {
		renderAll();
	}

	private void renderAll() {
		// Area size comes from the host at scale 1 before anything is drawn; layoutLines centres
		// lines inside this height.
		height = host.scaleHeight(1);
		width = host.scaleWidth(1);
		// Order matters: strips must be saved before the merge steps reload them, and lineHeight
		// is only known after both merges, which layoutLines depends on.
		renderDate();
		// Each check ends the pass early when running is true; only a pass that reaches the end
		// sets done.
		if (running) {
			return;
		}
		drawNongliMonthAll();
		if (running) {
			return;
		}
		// Bit 2 of getBaseHeight() together with the text switch enables the free-text strip. Slot
		// 14 goes through deletePngFrame before drawing, and drawContentText runs only for text
		// that is not blank after trimming.
		if ((host.getBaseHeight() & 2) == 2 && host.getDateModel().getTextSelect()) {
			deletePngFrame("bitmap", 14);
			String text = host.getDateModel().getTextValue().trim();
			if (!text.isEmpty()) {
				drawContentText();
			}
		}
		mergeDateBitmaps();
		mergeNongliBitmaps();
		if (running) {
			return;
		}
		// Space widths need the paints made by the init methods; each measure step checks the same
		// selection flags as the draw step that built its paint.
		measureDateSpace();
		measureNongliSpace();
		layoutLines();
		if (running) {
			return;
		}
		if (running) {
			return;
		}
		// Bit 8 loads text effects after layout and bit 1 marks the model for re-creation; both
		// happen only if the pass was not stopped.
		if ((host.getBaseHeight() & 8) == 8) {
			loadTextEffects();
		}
		if (running) {
			return;
		}
		if ((host.getBaseHeight() & 1) == 1) {
			host.getDateModel().setReCreate(true);
			if (running) {
				return;
			}
		}
		// Sets both flags at the end; while running is true the init methods skip rebuilding their
		// paints.
		running = true;
		done = true;
	}

	protected void renderDate() {
		// Nothing is drawn unless date display and generation are both on. The paint is built even
		// when bit 4 of getBaseHeight() is clear, but glyph strips are drawn only when that bit is
		// set.
		if (host.getDateModel().getDateSelect() && host.getDateModel().getGenerateFlag()) {
			initDatePaint();
			if ((host.getBaseHeight() & 4) == 4) {
				// The label strip (slot 0) depends only on the date format flag, not on the date
				// digits switch.
				if (host.isDateDateFormatSelected()) {
					drawDateSwitch();
					if (running) {
						return;
					}
				}

				if (running) {
					return;
				}

				// Letters (slot 3) are added only when the digits are drawn and the date format
				// flag is also set.
				if (host.getDateModel().getDateDateSelect()) {
					drawDateDigitsSwitch();
					if (running) {
						return;
					}

					if (host.isDateDateFormatSelected()) {
						drawDateLettersSwitch();
					}
				}

				if (running) {
					return;
				}

				// AM/PM (slot 4) needs both the time switch and the time format flag.
				if (host.getDateModel().getDateTimeSelect()) {
					drawTimeDigitsSwitch();
					if (running) {
						return;
					}

					if (host.isDateTimeFormatSelected()) {
						drawAmPmSwitch();
					}
				}

				if (running) {
					return;
				}

				if (host.getDateModel().getDateWeekSelect() && host.isWeekFormatSelected()) {
					LogUtil.log("----DateThread.generateWeekLetter - 生成星期字母图片----");
					drawWeekSwitch();
				}
			}
		}
	}

	private void drawDateLabels() {
		// The bitmap is as wide as the whole label measured at once and dateHeight tall; the parts
		// are then drawn left to right in four colour groups.
		String label = "年月日时分秒星期一二三四五六日上下午";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(label)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c3 = new Canvas(bitmap);
		c3.drawColor(Color.TRANSPARENT);
		// x advances by the rounded-up width of each part, e.g. a part measuring 47.2 starts the
		// next part at 48.
		int x = 0;
		// When text-effect content is set, the characters are drawn white instead of in their own
		// colour; every draw method in this class follows the same rule.
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateDateRGB());
		String yearMonthDay = "年月日";
		// 基线对齐：文本顶端 + 字体ascent的绝对值 = 基线位置
		c3.drawText(yearMonthDay, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		x = (int) Math.ceil((double) datePaint.measureText(yearMonthDay));

		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateTimeRGB());
		String timePart = "时分秒";
		c3.drawText(timePart, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		x += (int) Math.ceil((double) datePaint.measureText(timePart));

		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateWeekRGB());
		String weekPart = "星期一二三四五六日";
		c3.drawText(weekPart, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		x += (int) Math.ceil((double) datePaint.measureText(weekPart));

		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateTimeRGB());
		String amPmPart = "上下午";
		c3.drawText(amPmPart, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		// Saving the strip to slot 0 and sending its prefix widths under type 0 go together; in
		// every method of this class the type byte equals the slot number.
		if (running)
			return;
		saveBitmapFrame("bitmap", bitmap, 0);
		if (running)
			return;
		sendCharWidths(label, (byte) 0, datePaint);
	}

	private void drawDateDigits() {
		// Date digits and separators share one strip in the date colour (slot 1); drawTimeDigits
		// draws the same characters in the time colour into slot 2.
		String digits = "0123456789/-:.,";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(digits)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateDateRGB());
		int x = 0;
		c2.drawText(digits, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		if (running)
			return;
		saveBitmapFrame("bitmap", bitmap, 1);
		if (running)
			return;
		sendCharWidths(digits, (byte) 1, datePaint);
	}

	private void drawDateLetters() {
		// Both cases of the Latin alphabet in the date colour, slot 3; drawWeekLetters uses the
		// same set plus a period.
		String en = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(en)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		int x = 0;
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateDateRGB());
		c2.drawText(en, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		if (running)
			return;
		saveBitmapFrame("bitmap", bitmap, 3);
		if (running)
			return;
		sendCharWidths(en, (byte) 3, datePaint);
	}

	private void drawNongliMonthStatic() {
		String lunarMonth = "";
		// The two sets differ only in the traditional or simplified form of one character; the
		// flag picks which set is drawn.
		if (!host.getDateModel().getNongliIsSimpleChinese()) {
			lunarMonth = "一二三四五六七八九十正冬臘月初廿";
		} else {
			lunarMonth = "一二三四五六七八九十正冬腊月初廿";
		}

		// Sized with nongliPaint and nongliHeight and coloured with the lunar date colour; stored
		// in slot 7.
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) nongliPaint.measureText(lunarMonth)), nongliHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		int x = 0;
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliDateRGB());

		c2.drawText(lunarMonth, x, Math.abs(nongliPaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 7);
		if (running) {
			return;
		}
		sendCharWidths(lunarMonth, (byte) 7, nongliPaint);
	}

	/**
	 * Used when italic is off; slot 10. The character set comes from host.buildHolidayDigits(). An
	 * empty string measures 0 wide, which Bitmap.createBitmap rejects.
	 */
	private void drawNongliHolidayText() {
		// Reads the host's holiday characters before drawHolidaySwitch clears the host's holiday
		// text and list; drawn in the holiday colour.
		String holidayDigits = host.buildHolidayDigits();
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) nongliPaint.measureText(holidayDigits)),
				nongliHeight, AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		int x = 0;
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliHolidayRGB());

		c2.drawText(holidayDigits, x, Math.abs(nongliPaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 10);
		if (running) {
			return;
		}
		sendCharWidths(holidayDigits, (byte) 10, nongliPaint);
	}

	private void drawNongliHolidayDigits() {
		String digits = "0123456789";
		// Digits 0 to 9 in the holiday colour, slot 11. The baseline uses datePaint's ascent, so
		// datePaint must already exist; drawNongliMonthAll creates it alongside nongliPaint.
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(nongliPaint.measureText(digits)), nongliHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliHolidayRGB());

		int x = 0;
		c2.drawText(digits, x, Math.abs(datePaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 11);
		if (running) {
			return;
		}
		sendCharWidths(digits, (byte) 11, nongliPaint);
	}

	private void drawSolarTermText() {
		// Solar-term characters plus the four fixed characters that drawHolidayCountdown also
		// starts with; slot 8 in the solar-term colour.
		String terms = "";
		if (!host.getDateModel().getNongliIsSimpleChinese()) {
			terms = "小大寒立春雨水驚蟄分清明穀夏滿芒種至暑秋處白露霜降冬雪距天今日";
		} else {
			terms = "小大寒立春雨水惊蛰分清明谷夏满芒种至暑秋处白露霜降冬雪距天今日";
		}

		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) nongliPaint.measureText(terms)), nongliHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		int x = 0;
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliJieQiRGB());

		c2.drawText(terms, x, Math.abs(nongliPaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 8);
		if (running) {
			return;
		}
		sendCharWidths(terms, (byte) 8, nongliPaint);
	}

	private void drawSolarTermDigitsStatic() {
		// Slot 9 digits in the solar-term colour, using nongliPaint's own ascent as the baseline.
		String digits = "0123456789";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(nongliPaint.measureText(digits)), nongliHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliJieQiRGB());

		int x = 0;
		c2.drawText(digits, x, Math.abs(nongliPaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 9);
		if (running) {
			return;
		}
		sendCharWidths(digits, (byte) 9, nongliPaint);
	}

	private void drawGanzhiText() {
		String ganzhi = "";
		// Thirty-five characters: the year character, ten stems, twelve branches and twelve
		// animals, with the traditional or simplified set chosen by the flag; slot 6 in the
		// lunar-year colour.
		if (!host.getDateModel().getNongliIsSimpleChinese()) {
			ganzhi = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龍蛇馬羊猴雞狗豬";
		} else {
			ganzhi = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龙蛇马羊猴鸡狗猪";
		}

		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) nongliPaint.measureText(ganzhi)), nongliHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			nongliPaint.setColor(Color.WHITE);
		else
			nongliPaint.setColor((int) host.getDateModel().getNongliYearRGB());

		int x = 0;
		c2.drawText(ganzhi, x, Math.abs(nongliPaint.getFontMetrics().ascent), nongliPaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 6);
		if (running) {
			return;
		}
		sendCharWidths(ganzhi, (byte) 6, nongliPaint);
	}

	/**
	 * Used when italic is off (see drawTimeDigitsSwitch); slot 2 in the time colour.
	 */
	private void drawTimeDigits() {
		// Same characters as drawDateDigits, so slots 1 and 2 get identical width tables and
		// differ only in colour.
		String digits = "0123456789/-:.,";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(digits)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateTimeRGB());

		int x = 0;
		c2.drawText(digits, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 2);
		if (running) {
			return;
		}
		sendCharWidths(digits, (byte) 2, datePaint);
	}

	private void drawAmPm() {
		// Lower- and upper-case a, p and m in the time colour, slot 4.
		String ampm = "apmAPM";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(ampm)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateTimeRGB());

		int x = 0;
		c2.drawText(ampm, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 4);
		if (running) {
			return;
		}
		sendCharWidths(ampm, (byte) 4, datePaint);
	}

	private void drawWeekLetters() {
		// Alphabet plus a period in the weekday colour, slot 5; its width table has one more entry
		// than the date letters table.
		String en = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.";
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil((double) datePaint.measureText(en)), dateHeight,
				AppConst.BITMAP_CONFIG);
		Canvas c2 = new Canvas(bitmap);
		c2.drawColor(Color.TRANSPARENT);
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			datePaint.setColor(Color.WHITE);
		else
			datePaint.setColor((int) host.getDateModel().getDateWeekRGB());

		int x = 0;
		c2.drawText(en, x, Math.abs(datePaint.getFontMetrics().ascent), datePaint);
		if (running) {
			return;
		}
		saveBitmapFrame("bitmap", bitmap, 5);
		if (running) {
			return;
		}
		sendCharWidths(en, (byte) 5, datePaint);
	}

	private Bitmap joinBitmaps(ArrayList<Bitmap> bitmaps, int totalWidth) {
		// Glyphs are placed edge to edge at y 0 in list order, e.g. widths 9, 12 and 10 start at x
		// 0, 9 and 21 on a canvas 31 wide. totalWidth must equal that sum for the last glyph to
		// fit, and the height is dateHeight for date and lunar strips alike.
		Bitmap bm = Bitmap.createBitmap(totalWidth, dateHeight, AppConst.BITMAP_CONFIG);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.TRANSPARENT);
		int offsetX = 0;
		for (Bitmap k : bitmaps) {
			c.drawBitmap(k, offsetX, 0, null);
			offsetX += k.getWidth();
		}
		return bm;
	}

	private void drawDateDigitGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		String glyphs = "0123456789/-:.,";
		int totalWidth = 0;
		// Per-glyph form of slot 1 used under italic; the joined strip and the running edges from
		// sendBitmapWidths come from the same cropped list, so they agree.
		int color = (int) host.getDateModel().getDateDateRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, glyphs, color, (byte) 0x01);
		if (running)
			return;
		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running)
			return;
		saveBitmapFrame("bitmap", mergedBitmap, 1);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 1);
	}

	private void drawTimeDigitGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		String glyphs = "0123456789/-:.,";
		int totalWidth = 0;
		// Per-glyph form of slot 2 in the time colour.
		int color = (int) host.getDateModel().getDateTimeRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, glyphs, color, (byte) 0x02);
		if (running)
			return;
		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running)
			return;
		saveBitmapFrame("bitmap", mergedBitmap, 2);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 2);
	}

	private void drawDateLetterGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		// Per-glyph form of slot 3; the strip is joined and saved in one step.
		String glyphs = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int totalWidth = 0;
		int color = (int) host.getDateModel().getDateDateRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, glyphs, color, (byte) 0x03);
		if (running)
			return;
		saveBitmapFrame("bitmap", joinBitmaps(glyphBitmaps, totalWidth), 3);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 3);
	}

	private void drawAmPmGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		String glyphs = "apmAPM";
		int totalWidth = 0;
		// Per-glyph form of slot 4 in the time colour.
		int color = (int) host.getDateModel().getDateTimeRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, glyphs, color, (byte) 0x04);
		if (running)
			return;
		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running)
			return;
		saveBitmapFrame("bitmap", mergedBitmap, 4);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 4);
	}

	private void drawWeekGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		String glyphs = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.";
		int totalWidth = 0;
		// Per-glyph form of slot 5 in the weekday colour.
		int color = (int) host.getDateModel().getDateWeekRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, glyphs, color, (byte) 0x05);
		if (running)
			return;
		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running)
			return;
		saveBitmapFrame("bitmap", mergedBitmap, 5);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 5);
	}

	// Sends the running right edge of each glyph bitmap as a comma-separated list.
	protected void sendBitmapWidths(ArrayList<Bitmap> bitmaps, byte type) {
		// Example: cropped widths 9, 12 and 10 give "9,21,31", whose last entry equals the joined
		// strip's width; an empty list sends an empty string.
		String widths = "";
		int total = 0;
		int size = bitmaps.size();
		for (int idx = 0; idx < size; idx++) {
			total += bitmaps.get(idx).getWidth();
			widths += (idx < size - 1) ? (total + ",") : String.valueOf(total);
		}
		saveTextFrame("content", widths, type);
	}

	// Sends the measured width of each prefix of the string as a comma-separated list.
	private void sendCharWidths(String chars, byte type, TextPaint paint) {
		LogUtil.log("----bitmapType:----" + (int) type);
		// Each entry measures the whole prefix instead of summing single characters, so spacing
		// between neighbours counts as it does in the drawn run. Values are truncated, e.g.
		// prefixes measuring 10.6, 21.2 and 31.9 send "10,21,31".
		int length = chars.length();
		String widths = "";
		for (int idx = 0; idx < length; idx++) {
			String portion = chars.substring(0, idx + 1);
			LogUtil.log("----strPortionFont:----" + portion);
			int portionWidth = (int) paint.measureText(portion);
			widths += (idx < length - 1) ? (portionWidth + ",") : String.valueOf(portionWidth);
		}
		saveTextFrame("content", widths, type);
	}

	// Draws each character into its own bitmap, trimmed horizontally, and returns the summed width.
	private int renderGlyphs(TextPaint paint, ArrayList<Bitmap> output, String glyphs, int color,
			byte type) {
		// The colour is set once for every character of the call.
		paint.setColor(color);
		int totalWidth = 0;
		for (int idx = 0; idx < glyphs.length(); idx++) {
			// One character per bitmap: width is the rounded-up advance plus italicExtra, height
			// is dateHeight, and the baseline is at the absolute ascent.
			String ch = glyphs.substring(idx, idx + 1);
			Bitmap bm = Bitmap.createBitmap((int) Math.ceil(paint.measureText(ch)) + italicExtra, dateHeight,
					AppConst.BITMAP_CONFIG);
			Canvas c = new Canvas(bm);
			c.drawColor(Color.TRANSPARENT);
			c.drawText(ch, 0, Math.abs(paint.getFontMetrics().ascent), paint);
			// Blank columns on both sides are trimmed, so stored widths follow visible ink rather
			// than advance; e.g. a 14-column bitmap with 2 blank columns on the left and 3 on the
			// right becomes 9 wide.
			Bitmap cut = ImageUtils2.cropHorizontalMargins(bm, ImageUtils2.countLeftBlankColumns(bm), ImageUtils2.countRightBlankColumns(bm));
			output.add(cut);
			totalWidth += cut.getWidth();
		}
		return totalWidth;
	}

	/**
	 * Every switch method chooses on the date italic flag: off draws a single measured text run,
	 * on draws cropped per-glyph bitmaps joined into one strip.
	 */
	private void drawTimeDigitsSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawTimeDigits();
		} else {
			drawTimeDigitGlyphs();
		}
	}

	private void drawAmPmSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawAmPm();
		} else {
			drawAmPmGlyphs();
		}
	}

	private void drawWeekSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawWeekLetters();
		} else {
			drawWeekGlyphs();
		}
	}

	private void drawDateSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawDateLabels();
		} else {
			drawChineseDateGlyphs();
		}
	}

	private void drawDateDigitsSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawDateDigits();
		} else {
			drawDateDigitGlyphs();
		}
	}

	private void drawDateLettersSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawDateLetters();
		} else {
			drawDateLetterGlyphs();
		}
	}

	private void drawChineseDateGlyphs() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		int totalWidth = 0;
		// Same four colour groups as drawDateLabels, rendered glyph by glyph into one list, so the
		// width table covers all 18 characters in label order.
		int color = (int) host.getDateModel().getDateDateRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, "年月日", color, (byte) 0);
		if (running)
			return;
		color = (int) host.getDateModel().getDateTimeRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, "时分秒", color, (byte) 0);
		if (running)
			return;
		color = (int) host.getDateModel().getDateWeekRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, "星期一二三四五六日", color, (byte) 0);
		if (running)
			return;
		color = (int) host.getDateModel().getDateTimeRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty())
			color = Color.WHITE;
		totalWidth += renderGlyphs(datePaint, glyphBitmaps, "上下午", color, (byte) 0);
		if (running)
			return;
		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running)
			return;
		saveBitmapFrame("bitmap", mergedBitmap, 0);
		if (running)
			return;
		sendBitmapWidths(glyphBitmaps, (byte) 0);
	}

	private void drawNongliMonthSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawNongliMonthStatic();
		} else {
			drawNongliMonth();
		}
	}

	private void drawNongliMonth() {
		String lunarMonth = "";
		if (!host.getDateModel().getNongliIsSimpleChinese()) {
			lunarMonth = "一二三四五六七八九十正冬臘月初廿";
		} else {
			lunarMonth = "一二三四五六七八九十正冬腊月初廿";
		}

		// Italic form of slot 7; renderGlyphs builds each bitmap at dateHeight, not nongliHeight.
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		int totalWidth = 0;
		int color = (int) host.getDateModel().getNongliDateRGB();
		if (!host.getDateModel().getTextEffectContent().isEmpty()) {
			color = Color.WHITE;
		}

		totalWidth += this.renderGlyphs(this.nongliPaint, glyphBitmaps, lunarMonth, color, (byte) 7);
		if (running) {
			return;
		}

		Bitmap mergedBitmap = joinBitmaps(glyphBitmaps, totalWidth);
		if (running) {
			return;
		}

		saveBitmapFrame("bitmap", mergedBitmap, 7);
		if (running) {
			return;
		}
		sendBitmapWidths(glyphBitmaps, (byte) 7);
	}

	private void drawHolidaySwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawNongliHolidayText();
		} else {
			drawHolidayCountdown();
		}

		// Runs after either variant: the host's holiday text and list are reset once the strip is
		// drawn.
		host.setHolidayText("");
		host.setHolidayList(null);
	}

	private void drawHolidayDigitsSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawNongliHolidayDigits();
		} else {
			drawHolidayDigits();
		}
	}

	private void drawSolarTermSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawSolarTermText();
		} else {
			drawSolarTerms();
		}
	}

	private void drawSolarTermDigitsSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawSolarTermDigitsStatic();
		} else {
			drawSolarTermDigits();
		}
	}

	private void drawGanzhiSwitch() {
		if (!host.getDateModel().getDateFontItalic()) {
			drawGanzhiText();
		} else {
			drawGanzhiYear();
		}
	}

	// Resets all positions, then centres the selected lines vertically in the area.
	private void layoutLines() {
		// Every X position ends at 0; only Y values are computed here.
		DateModel model = host.getDateModel();
		int y = 0;
		model.setTextX(0);
		host.getDateModel().setDateDateX(0);
		host.getDateModel().setDateWeekX(0);
		host.getDateModel().setDateTimeX(0);
		host.getDateModel().setTextY(0);
		host.getDateModel().setDateDateY(0);
		host.getDateModel().setDateWeekY(0);
		host.getDateModel().setDateTimeY(0);
		host.getDateModel().setNongliYearX(0);
		host.getDateModel().setNongliYearY(0);
		host.getDateModel().setNongliDateX(0);
		host.getDateModel().setNongliDateY(0);
		host.getDateModel().setNongliJieQiX(0);
		host.getDateModel().setNongliJieQiY(0);
		host.getDateModel().setNongliHolidayX(0);
		host.getDateModel().setNongliHolidayY(0);
		// Both single-line modes: the date block is one line and the lunar block is one line. The
		// free text shares the date line's y instead of adding a line.
		if (host.getDateModel().getDateSingleSelect() && host.getDateModel().getNongliSingleSelect()) {
			int lineTotal;
			int lineCount;
			if (host.getDateModel().getDateSelect()) {
				lineTotal = lineHeight;
				lineCount = 1;
			} else {
				lineTotal = 0;
				lineCount = 0;
			}
			if (host.getDateModel().getNongliSelect()) {
				lineTotal += lineHeight;
				lineCount++;
			}
			// Centring example: lineHeight 20, two lines and lineSpace 4 give a block of 44, so in
			// an area 100 high y is (100 - 44) / 2 = 28. When the area is not taller than the
			// block, y stays 0 and lines start at the top.
			int blockHeight = lineTotal + (lineCount - 1) * host.getDateModel().getLineSpace();
			int areaHeight = this.height;
			if (areaHeight > blockHeight) {
				y = (int) Math.floor((areaHeight - blockHeight) / 2);
			}
			if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
				host.getDateModel().setTextY(y);
			}
			if (host.getDateModel().getDateSelect()) {
				host.getDateModel().setDateDateY(y);
				host.getDateModel().setDateWeekY(y);
				host.getDateModel().setDateTimeY(y);
				y += lineHeight + host.getDateModel().getLineSpace();
			}
			// Year, month and solar term share one y; y does not advance, so the final statement
			// puts the holiday on that same line.
			if (!host.getDateModel().getNongliSelect()) {
				return;
			}
			host.getDateModel().setNongliYearY(y);
			host.getDateModel().setNongliDateY(y);
			host.getDateModel().setNongliJieQiY(y);
		} else if (host.getDateModel().getDateSingleSelect() || !host.getDateModel().getNongliSingleSelect()) {
			// Date on one line with the text sharing its y; each selected lunar row gets its own
			// line in the order year, date, solar term, holiday.
			if (host.getDateModel().getDateSingleSelect() && !host.getDateModel().getNongliSingleSelect()) {
				int lineTotal;
				int lineCount;
				if (host.getDateModel().getDateSelect()) {
					lineTotal = lineHeight;
					lineCount = 1;
				} else {
					lineTotal = 0;
					lineCount = 0;
				}
				if (host.getDateModel().getNongliSelect()) {
					if (host.getDateModel().getNongliYearSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliDateSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliJieQiSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliHolidaySelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
				}
				int blockHeight = lineTotal + (lineCount - 1) * host.getDateModel().getLineSpace();
				int areaHeight = this.height;
				if (areaHeight > blockHeight) {
					y = (int) Math.floor((areaHeight - blockHeight) / 2);
				}
				if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
					host.getDateModel().setTextY(y);
				}
				if (host.getDateModel().getDateSelect()) {
					host.getDateModel().setDateDateY(y);
					host.getDateModel().setDateWeekY(y);
					host.getDateModel().setDateTimeY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (!host.getDateModel().getNongliSelect()) {
					return;
				}
				if (host.getDateModel().getNongliYearSelect()) {
					host.getDateModel().setNongliYearY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getNongliDateSelect()) {
					host.getDateModel().setNongliDateY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getNongliJieQiSelect()) {
					host.getDateModel().setNongliJieQiY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				// When holiday is selected, control falls to the final statement, which places it
				// at the y after the last lunar row.
				if (!host.getDateModel().getNongliHolidaySelect()) {
					return;
				}
			} else {
				// Neither block is single-line: text, each date row and each lunar row all get
				// their own lines, in that order.
				int lineTotal;
				int lineCount;
				if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
					lineTotal = lineHeight;
					lineCount = 1;
				} else {
					lineTotal = 0;
					lineCount = 0;
				}
				if (host.getDateModel().getDateSelect()) {
					if (host.getDateModel().getDateDateSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getDateWeekSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getDateTimeSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
				}
				if (host.getDateModel().getNongliSelect()) {
					if (host.getDateModel().getNongliYearSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliDateSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliJieQiSelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
					if (host.getDateModel().getNongliHolidaySelect()) {
						lineTotal += lineHeight;
						lineCount++;
					}
				}
				int blockHeight = lineTotal + (lineCount - 1) * host.getDateModel().getLineSpace();
				int areaHeight = this.height;
				if (areaHeight > blockHeight) {
					y = (int) Math.floor((areaHeight - blockHeight) / 2);
				}
				if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
					host.getDateModel().setTextY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getDateSelect()) {
					if (host.getDateModel().getDateDateSelect()) {
						host.getDateModel().setDateDateY(y);
						y += lineHeight + host.getDateModel().getLineSpace();
					}
					if (host.getDateModel().getDateWeekSelect()) {
						host.getDateModel().setDateWeekY(y);
						y += lineHeight + host.getDateModel().getLineSpace();
					}
					if (host.getDateModel().getDateTimeSelect()) {
						host.getDateModel().setDateTimeY(y);
						y += lineHeight + host.getDateModel().getLineSpace();
					}
				}
				if (!host.getDateModel().getNongliSelect()) {
					return;
				}
				if (host.getDateModel().getNongliYearSelect()) {
					host.getDateModel().setNongliYearY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getNongliDateSelect()) {
					host.getDateModel().setNongliDateY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getNongliJieQiSelect()) {
					host.getDateModel().setNongliJieQiY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (!host.getDateModel().getNongliHolidaySelect()) {
					return;
				}
			}
		} else {
			// Remaining case: date rows are separate and the lunar block is single-line. Text
			// takes a line above the date rows, and every lunar row, holiday included, shares the
			// last y.
			int lineTotal;
			int lineCount;
			if (host.getDateModel().getDateSelect()) {
				if (host.getDateModel().getDateDateSelect()) {
					lineTotal = lineHeight;
					lineCount = 1;
				} else {
					lineTotal = 0;
					lineCount = 0;
				}
				if (host.getDateModel().getDateWeekSelect()) {
					lineTotal += lineHeight;
					lineCount++;
				}
				if (host.getDateModel().getDateTimeSelect()) {
					lineTotal += lineHeight;
					lineCount++;
				}
			} else {
				lineTotal = 0;
				lineCount = 0;
			}
			if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
				lineTotal += lineHeight;
				lineCount++;
			}
			if (host.getDateModel().getNongliSelect()) {
				lineTotal += lineHeight;
				lineCount++;
			}
			int blockHeight = lineTotal + (lineCount - 1) * host.getDateModel().getLineSpace();
			int areaHeight = this.height;
			if (areaHeight > blockHeight) {
				y = (int) Math.floor((areaHeight - blockHeight) / 2);
			}
			if (host.getDateModel().getTextSelect() && !host.getDateModel().getTextValue().trim().isEmpty()) {
				host.getDateModel().setTextY(y);
				y += lineHeight + host.getDateModel().getLineSpace();
			}
			if (host.getDateModel().getDateSelect()) {
				if (host.getDateModel().getDateDateSelect()) {
					host.getDateModel().setDateDateY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getDateWeekSelect()) {
					host.getDateModel().setDateWeekY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
				if (host.getDateModel().getDateTimeSelect()) {
					host.getDateModel().setDateTimeY(y);
					y += lineHeight + host.getDateModel().getLineSpace();
				}
			}
			if (!host.getDateModel().getNongliSelect()) {
				return;
			}
			host.getDateModel().setNongliYearY(y);
			host.getDateModel().setNongliDateY(y);
			host.getDateModel().setNongliJieQiY(y);
		}
		// Reached from the first and last branches, and from the non-single lunar branches when
		// holiday is selected.
		host.getDateModel().setNongliHolidayY(y);
	}

	public void mergeDateBitmaps() {
		if (host.getDateModel().getDateSelect() && host.getDateModel().getGenerateFlag()) {
			// Reloads strips saved earlier in this pass; a null slot is skipped, so it neither
			// changes lineHeight nor gets rewritten. Each strip is cropped to its inked rows
			// first, so lineHeight follows visible height rather than dateHeight.
			Bitmap labelBitmap = host.loadBitmap("bitmap", 0);
			if (labelBitmap != null) {
				labelBitmap = ImageUtils2.cropVerticalMargins(labelBitmap, ImageUtils2.countTopBlankRows(labelBitmap),
						ImageUtils2.countBottomBlankRows(labelBitmap));
				lineHeight = Math.max(lineHeight, labelBitmap.getHeight());
			}
			Bitmap dateDigitBitmap = host.loadBitmap("bitmap", 1);
			if (dateDigitBitmap != null) {
				dateDigitBitmap = ImageUtils2.cropVerticalMargins(dateDigitBitmap, ImageUtils2.countTopBlankRows(dateDigitBitmap),
						ImageUtils2.countBottomBlankRows(dateDigitBitmap));
				lineHeight = Math.max(lineHeight, dateDigitBitmap.getHeight());
			}
			Bitmap timeDigitBitmap = host.loadBitmap("bitmap", 2);
			if (timeDigitBitmap != null) {
				timeDigitBitmap = ImageUtils2.cropVerticalMargins(timeDigitBitmap, ImageUtils2.countTopBlankRows(timeDigitBitmap),
						ImageUtils2.countBottomBlankRows(timeDigitBitmap));
				lineHeight = Math.max(lineHeight, timeDigitBitmap.getHeight());
			}
			Bitmap dateLetterBitmap = host.loadBitmap("bitmap", 3);
			if (dateLetterBitmap != null) {
				dateLetterBitmap = ImageUtils2.cropVerticalMargins(dateLetterBitmap, ImageUtils2.countTopBlankRows(dateLetterBitmap),
						ImageUtils2.countBottomBlankRows(dateLetterBitmap));
				lineHeight = Math.max(lineHeight, dateLetterBitmap.getHeight());
			}
			Bitmap amPmBitmap = host.loadBitmap("bitmap", 4);
			if (amPmBitmap != null) {
				amPmBitmap = ImageUtils2.cropVerticalMargins(amPmBitmap, ImageUtils2.countTopBlankRows(amPmBitmap),
						ImageUtils2.countBottomBlankRows(amPmBitmap));
				lineHeight = Math.max(lineHeight, amPmBitmap.getHeight());
			}
			Bitmap weekLetterBitmap = host.loadBitmap("bitmap", 5);
			if (weekLetterBitmap != null) {
				weekLetterBitmap = ImageUtils2.cropVerticalMargins(weekLetterBitmap, ImageUtils2.countTopBlankRows(weekLetterBitmap),
						ImageUtils2.countBottomBlankRows(weekLetterBitmap));
				lineHeight = Math.max(lineHeight, weekLetterBitmap.getHeight());
			}
			// Free text (slot 14) is not cropped here because drawContentText saved it already
			// cropped; it joins the height maximum only in single-line date mode.
			Bitmap textBitmap = host.loadBitmap("bitmap", 14);
			if (host.getDateModel().getDateSingleSelect() && textBitmap != null) {
				lineHeight = Math.max(lineHeight, textBitmap.getHeight());
			}

			// Bottom-align every bitmap on a canvas of the common line height
			if (labelBitmap != null) {
				// Example: with lineHeight 40 and a cropped strip 30 high, the strip is drawn at y
				// 10 so all bottoms line up; widths are unchanged.
				Bitmap aligned = Bitmap.createBitmap(labelBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(labelBitmap, 0.0F, lineHeight - labelBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 0);
			}
			if (dateDigitBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(dateDigitBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(dateDigitBitmap, 0.0F, lineHeight - dateDigitBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 1);
			}
			if (timeDigitBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(timeDigitBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(timeDigitBitmap, 0.0F, lineHeight - timeDigitBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 2);
			}
			if (dateLetterBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(dateLetterBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(dateLetterBitmap, 0.0F, lineHeight - dateLetterBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 3);
			}
			if (amPmBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(amPmBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(amPmBitmap, 0.0F, lineHeight - amPmBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 4);
			}
			if (weekLetterBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(weekLetterBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(weekLetterBitmap, 0.0F, lineHeight - weekLetterBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 5);
			}
			if (textBitmap != null) {
				if (host.getDateModel().getDateSingleSelect()) {
					Bitmap aligned = Bitmap.createBitmap(textBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
					Canvas canvas = new Canvas(aligned);
					canvas.drawColor(Color.TRANSPARENT);
					canvas.drawBitmap(textBitmap, 0.0F, lineHeight - textBitmap.getHeight(), null);
					saveBitmapFrame("bitmap", aligned, 14);
				} else {
					// Outside single-line mode the text strip keeps its own height but still
					// raises lineHeight, after the date strips above were saved at the earlier
					// value.
					lineHeight = Math.max(lineHeight, textBitmap.getHeight());
				}
			}
		}
	}

	public void mergeNongliBitmaps() {
		if (host.getDateModel().getNongliSelect() && host.getDateModel().getGenerateFlag()) {
			// Runs after mergeDateBitmaps, so lineHeight already holds the date maximum and lunar
			// strips are padded to at least that height. Slots 6 to 11 otherwise go through the
			// same crop, measure and bottom-align steps.
			Bitmap ganzhiBitmap = host.loadBitmap("bitmap", 6);
			if (ganzhiBitmap != null) {
				ganzhiBitmap = ImageUtils2.cropVerticalMargins(ganzhiBitmap, ImageUtils2.countTopBlankRows(ganzhiBitmap),
						ImageUtils2.countBottomBlankRows(ganzhiBitmap));
				lineHeight = Math.max(lineHeight, ganzhiBitmap.getHeight());
			}
			Bitmap lunarMonthBitmap = host.loadBitmap("bitmap", 7);
			if (lunarMonthBitmap != null) {
				lunarMonthBitmap = ImageUtils2.cropVerticalMargins(lunarMonthBitmap, ImageUtils2.countTopBlankRows(lunarMonthBitmap),
						ImageUtils2.countBottomBlankRows(lunarMonthBitmap));
				lineHeight = Math.max(lineHeight, lunarMonthBitmap.getHeight());
			}
			Bitmap solarTermBitmap = host.loadBitmap("bitmap", 8);
			if (solarTermBitmap != null) {
				solarTermBitmap = ImageUtils2.cropVerticalMargins(solarTermBitmap, ImageUtils2.countTopBlankRows(solarTermBitmap),
						ImageUtils2.countBottomBlankRows(solarTermBitmap));
				lineHeight = Math.max(lineHeight, solarTermBitmap.getHeight());
			}
			Bitmap solarTermDigitBitmap = host.loadBitmap("bitmap", 9);
			if (solarTermDigitBitmap != null) {
				solarTermDigitBitmap = ImageUtils2.cropVerticalMargins(solarTermDigitBitmap,
						ImageUtils2.countTopBlankRows(solarTermDigitBitmap), ImageUtils2.countBottomBlankRows(solarTermDigitBitmap));
				lineHeight = Math.max(lineHeight, solarTermDigitBitmap.getHeight());
			}
			Bitmap holidayBitmap = host.loadBitmap("bitmap", 10);
			if (holidayBitmap != null) {
				holidayBitmap = ImageUtils2.cropVerticalMargins(holidayBitmap, ImageUtils2.countTopBlankRows(holidayBitmap),
						ImageUtils2.countBottomBlankRows(holidayBitmap));
				lineHeight = Math.max(lineHeight, holidayBitmap.getHeight());
			}
			Bitmap holidayDigitBitmap = host.loadBitmap("bitmap", 11);
			if (holidayDigitBitmap != null) {
				holidayDigitBitmap = ImageUtils2.cropVerticalMargins(holidayDigitBitmap,
						ImageUtils2.countTopBlankRows(holidayDigitBitmap), ImageUtils2.countBottomBlankRows(holidayDigitBitmap));
				lineHeight = Math.max(lineHeight, holidayDigitBitmap.getHeight());
			}

			// Bottom-align every bitmap on a canvas of the common line height
			if (ganzhiBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(ganzhiBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(ganzhiBitmap, 0.0F, lineHeight - ganzhiBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 6);
			}
			if (lunarMonthBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(lunarMonthBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(lunarMonthBitmap, 0.0F, lineHeight - lunarMonthBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 7);
			}
			if (solarTermBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(solarTermBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(solarTermBitmap, 0.0F, lineHeight - solarTermBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 8);
			}
			if (solarTermDigitBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(solarTermDigitBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(solarTermDigitBitmap, 0.0F, lineHeight - solarTermDigitBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 9);
			}
			if (holidayBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(holidayBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(holidayBitmap, 0.0F, lineHeight - holidayBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 10);
			}
			if (holidayDigitBitmap != null) {
				Bitmap aligned = Bitmap.createBitmap(holidayDigitBitmap.getWidth(), lineHeight, AppConst.BITMAP_CONFIG);
				Canvas canvas = new Canvas(aligned);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawBitmap(holidayDigitBitmap, 0.0F, lineHeight - holidayDigitBitmap.getHeight(), null);
				saveBitmapFrame("bitmap", aligned, 11);
			}
		}
	}

	public void measureDateSpace() {
		if (host.getDateModel().getDateSelect() && host.getDateModel().getGenerateFlag()) {
			// Space width is the truncated width of the digit 8; italic scales it by 0.6 and
			// rounds up, e.g. 20 becomes 12 and 17 becomes 11 (ceil of 10.2).
			int spaceWidth = (int) this.datePaint.measureText("8");
			if (this.host.getDateModel().getDateFontItalic()) {
				spaceWidth = (int) Math.ceil((double) spaceWidth * 0.6D);
			}

			this.host.getDateModel().setDateSpaceWidth(spaceWidth);
		}
	}

	public void measureNongliSpace() {
		if (host.getDateModel().getNongliSelect() && host.getDateModel().getGenerateFlag()) {
			// Same rule with nongliPaint; the italic test reads the date italic flag, which is
			// also the flag nongliPaint was built from.
			int spaceWidth = (int) this.nongliPaint.measureText("8");
			if (this.host.getDateModel().getDateFontItalic()) {
				spaceWidth = (int) Math.ceil((double) spaceWidth * 0.6D);
			}

			this.host.getDateModel().setNongliSpaceWidth(spaceWidth);
		}
	}

	private void drawSolarTermDigits() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		String digits = "0123456789";
		int color = (int) this.host.getDateModel().getNongliJieQiRGB();
		if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
			// -1 is Color.WHITE as an int, the same override the other methods spell out by name.
			color = -1;
		}

		int totalWidth = this.renderGlyphs(this.nongliPaint, glyphBitmaps, digits, color, (byte) 9);
		if (this.running) {
			return;
		}

		Bitmap mergedBitmap = this.joinBitmaps(glyphBitmaps, totalWidth);
		if (this.running) {
			return;
		}

		this.saveBitmapFrame("bitmap", mergedBitmap, 9);
		if (this.running) {
			return;
		}
		this.sendBitmapWidths(glyphBitmaps, (byte) 9);
	}

	private void drawGanzhiYear() {
		// Italic form of slot 6, with the same traditional or simplified choice as drawGanzhiText.
		String ganzhi;
		if (!this.host.getDateModel().getNongliIsSimpleChinese()) {
			ganzhi = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龍蛇馬羊猴雞狗豬";
		} else {
			ganzhi = "年甲乙丙丁戊己庚辛壬癸子丑寅卯辰巳午未申酉戌亥鼠牛虎兔龙蛇马羊猴鸡狗猪";
		}

		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		int color = (int) this.host.getDateModel().getNongliYearRGB();
		if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
			color = -1;
		}

		int totalWidth = this.renderGlyphs(this.nongliPaint, glyphBitmaps, ganzhi, color, (byte) 6);
		if (this.running) {
			return;
		}

		Bitmap mergedBitmap = this.joinBitmaps(glyphBitmaps, totalWidth);
		if (this.running) {
			return;
		}

		this.saveBitmapFrame("bitmap", mergedBitmap, 6);
		if (this.running) {
			return;
		}

		this.sendBitmapWidths(glyphBitmaps, (byte) 6);
	}

	private void drawSolarTerms() {
		// Italic form of slot 8, with the same two character sets as drawSolarTermText.
		String terms;
		if (!this.host.getDateModel().getNongliIsSimpleChinese()) {
			terms = "小大寒立春雨水驚蟄分清明穀夏滿芒種至暑秋處白露霜降冬雪距天今日";
		} else {
			terms = "小大寒立春雨水惊蛰分清明谷夏满芒种至暑秋处白露霜降冬雪距天今日";
		}

		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		int color = (int) this.host.getDateModel().getNongliJieQiRGB();
		if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
			color = -1;
		}

		int totalWidth = this.renderGlyphs(this.nongliPaint, glyphBitmaps, terms, color, (byte) 8);
		if (this.running) {
			return;
		}

		Bitmap mergedBitmap = this.joinBitmaps(glyphBitmaps, totalWidth);
		if (this.running) {
			return;
		}

		this.saveBitmapFrame("bitmap", mergedBitmap, 8);
		if (this.running) {
			return;
		}

		this.sendBitmapWidths(glyphBitmaps, (byte) 8);
	}

	private void drawHolidayCountdown() {
		// The glyph set is the four fixed characters plus the third ;-separated field of each
		// ,-separated holiday entry. Example: entries "p;q;XY" and "r;s" add only "XY". Characters
		// are not de-duplicated, so a repeated character is drawn and listed once per occurrence.
		String[] holidays = this.host.getDateModel().getNongliHolidaysContent().split(",");
		String glyphs = "距天今日";
		for (int idx = 0; idx < holidays.length; ++idx) {
			String[] parts = holidays[idx].split(";");
			if (parts.length > 2) {
				glyphs = glyphs + parts[2];
			}
		}

		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		int color = (int) this.host.getDateModel().getNongliHolidayRGB();
		if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
			color = -1;
		}

		int totalWidth = this.renderGlyphs(this.nongliPaint, glyphBitmaps, glyphs, color, (byte) 10);
		if (this.running) {
			return;
		}

		Bitmap mergedBitmap = this.joinBitmaps(glyphBitmaps, totalWidth);
		if (this.running) {
			return;
		}

		this.saveBitmapFrame("bitmap", mergedBitmap, 10);
		if (this.running) {
			return;
		}

		this.sendBitmapWidths(glyphBitmaps, (byte) 10);
	}

	private void drawHolidayDigits() {
		ArrayList<Bitmap> glyphBitmaps = new ArrayList<>();
		// Italic form of slot 11 in the holiday colour.
		String digits = "0123456789";
		int color = (int) this.host.getDateModel().getNongliHolidayRGB();
		if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
			color = -1;
		}

		int totalWidth = this.renderGlyphs(this.nongliPaint, glyphBitmaps, digits, color, (byte) 11);
		if (this.running) {
			return;
		}

		Bitmap mergedBitmap = this.joinBitmaps(glyphBitmaps, totalWidth);
		if (this.running) {
			return;
		}

		this.saveBitmapFrame("bitmap", mergedBitmap, 11);
		if (this.running) {
			return;
		}

		this.sendBitmapWidths(glyphBitmaps, (byte) 11);
	}

	public void drawContentText() {
		// Builds its own paint, draws the trimmed text once and saves it cropped on all four sides
		// to slot 14; unlike the glyph strips, it sends no width table.
		this.initContentPaint();
		String text = this.host.getDateModel().getTextValue().trim();
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(this.contentPaint.measureText(text)) + this.contentPadX,
				this.contentHeight, AppConst.BITMAP_CONFIG);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawText(text, 0.0F, Math.abs(this.contentPaint.getFontMetrics().ascent), this.contentPaint);
		this.saveBitmapFrame("bitmap", ImageUtils2.cropMargins(bitmap, ImageUtils2.countTopBlankRows(bitmap),
				ImageUtils2.countBottomBlankRows(bitmap), ImageUtils2.countLeftBlankColumns(bitmap), ImageUtils2.countRightBlankColumns(bitmap)),
				14);
	}

	private void initContentPaint() {
		if (!this.running) {
			// Skipped when running is true, which leaves the previous paint and sizes in place.
			this.contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			// Created with the anti-alias flag and then switched off, so anti-aliasing ends up
			// disabled.
			this.contentPaint.setAntiAlias(false);
			this.contentPaint.setDither(true);
			this.contentPaint.setStyle(Paint.Style.FILL);
			if (!this.host.getDateModel().getTextEffectContent().isEmpty()) {
				this.contentPaint.setColor(Color.WHITE);
			} else {
				this.contentPaint.setColor((int) this.host.getDateModel().getTextFontColorRGB());
			}

			// Typeface, size, bold and underline come from the date font settings, not from
			// separate text settings.
			this.contentPaint.setTypeface(this.host.getDateTypeface());
			this.contentPaint.setTextSize(this.host.getDateModel().getDateFontSize());
			this.contentPaint.setFakeBoldText(this.host.getDateModel().getDateFontBold());
			this.contentPaint.setUnderlineText(this.host.getDateModel().getDateFontUnderline());
			if (this.host.getDateModel().getDateFontItalic()) {
				// A skew of -0.5 slants glyphs to the right; the pad is the truncated absolute
				// descent plus 2, e.g. descent 7.4 gives 9 columns.
				this.contentPaint.setTextSkewX(-0.5F);
				this.contentPadX = (int) Math.abs(this.contentPaint.getFontMetrics().descent) + 2;
			} else {
				this.contentPaint.setTextSkewX(0.0F);
			}

			// Height covers ascent to descent and is rounded up, so the full line fits when drawn
			// at the absolute ascent.
			this.contentHeight = (int) Math
					.ceil((double) (this.contentPaint.getFontMetrics().descent - this.contentPaint.getFontMetrics().ascent));
		}
	}

	protected void drawNongliMonthAll() {
		// Lunar strips need both the lunar switch and generation. Both paints are built because
		// drawNongliHolidayDigits reads datePaint's metrics.
		if (host.getDateModel().getNongliSelect() && host.getDateModel().getGenerateFlag()) {
			initNongliPaint();
			initDatePaint();
			// As in renderDate, bit 4 gates all drawing; rows are drawn in the order year, month,
			// solar term (text then digits) and holiday (text then digits).
			if ((host.getBaseHeight() & 4) == 4) {
				if (host.getDateModel().getNongliYearSelect()) {
					drawGanzhiSwitch();
					if (running)
						return;
				}
				if (host.getDateModel().getNongliDateSelect()) {
					drawNongliMonthSwitch();
					if (running)
						return;
				}
				if (host.getDateModel().getNongliJieQiSelect()) {
					drawSolarTermSwitch();
					if (running)
						return;
					drawSolarTermDigitsSwitch();
					if (running)
						return;
				}
				if (host.getDateModel().getNongliHolidaySelect()) {
					drawHolidaySwitch();
					if (running)
						return;
					drawHolidayDigitsSwitch();
					if (running)
						return;
				}
			}
		}
	}

	private void initDatePaint() {
		// Skipped when running is true; otherwise datePaint is rebuilt from the date font settings
		// on every call.
		if (!this.running) {
			this.datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			this.datePaint.setAntiAlias(false);
			this.datePaint.setDither(true);
			this.datePaint.setStyle(Paint.Style.FILL);
			this.datePaint.setTypeface(this.host.getDateTypeface());
			this.datePaint.setTextSize(this.host.getDateModel().getDateFontSize());
			this.datePaint.setFakeBoldText(this.host.getDateModel().getDateFontBold());
			this.datePaint.setUnderlineText(this.host.getDateModel().getDateFontUnderline());
			if (this.host.getDateModel().getDateFontItalic()) {
				this.datePaint.setTextSkewX(-0.5F);
				// Example: a descent of 7.2 gives italicExtra 9, added to the width of each
				// per-glyph bitmap.
				this.italicExtra = (int) Math.abs(this.datePaint.getFontMetrics().descent) + 2;
			} else {
				this.datePaint.setTextSkewX(0.0F);
			}

			// Example: ascent -28.5 and descent 7.2 give ceil(35.7) = 36 rows, and drawing at
			// baseline 28.5 leaves room for the descent below.
			this.dateHeight = (int) Math
					.ceil((double) (this.datePaint.getFontMetrics().descent - this.datePaint.getFontMetrics().ascent));
		}
	}

	private void initNongliPaint() {
		// Same settings as initDatePaint, taken from the date font fields, so nongliHeight equals
		// dateHeight and the shared italicExtra is rewritten with the same value.
		if (!this.running) {
			this.nongliPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			this.nongliPaint.setAntiAlias(false);
			this.nongliPaint.setDither(true);
			this.nongliPaint.setStyle(Paint.Style.FILL);
			this.nongliPaint.setTypeface(this.host.getDateTypeface());
			this.nongliPaint.setTextSize(this.host.getDateModel().getDateFontSize());
			this.nongliPaint.setFakeBoldText(this.host.getDateModel().getDateFontBold());
			this.nongliPaint.setUnderlineText(this.host.getDateModel().getDateFontUnderline());
			if (this.host.getDateModel().getDateFontItalic()) {
				this.nongliPaint.setTextSkewX(-0.5F);
				this.italicExtra = (int) Math.abs(this.nongliPaint.getFontMetrics().descent) + 2;
			} else {
				this.nongliPaint.setTextSkewX(0.0F);
			}

			this.nongliHeight = (int) Math
					.ceil((double) (this.nongliPaint.getFontMetrics().descent - this.nongliPaint.getFontMetrics().ascent));
		}
	}

}
