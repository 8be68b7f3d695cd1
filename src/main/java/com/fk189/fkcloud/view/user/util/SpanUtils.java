/*
 * Applies Android text spans to the range start to end of a SpannableStringBuilder, each with
 * SPAN_EXCLUSIVE_EXCLUSIVE so text typed at either edge does not join the span. Each helper adds
 * nothing when its input is missing: a null action, a zero color or a null font.
 */
package com.fk189.fkcloud.view.user.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.fk189.fkcloud.view.user.FkTableView.style.CustomTypefaceSpan;
import com.fk189.fkcloud.view.user.FkTableView.style.FontStyle;
import com.fk189.fkcloud.view.user.action.CellAction;
import com.fk189.fkcloud.view.user.action.LinkSpan;
import com.fk189.fkcloud.view.user.model.Cell2;

public class SpanUtils
{

	public static void applyLinkSpan(Cell2 cell, CellAction action, int start, int end, SpannableStringBuilder spannable) {
		if (action == null) {
			return;
		}
		// The span calls action.onClick(cell) when this range is tapped, which needs the host
		// TextView to pass link clicks on, for example through LinkMovementMethod.
		LinkSpan linkSpan = new LinkSpan(cell, action);
		spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	public static void applyBackgroundSpan(int color, int start, int end, SpannableStringBuilder spannable) {
		// Zero, which is fully transparent in ARGB, means no background.
		if (color == 0) {
			return;
		}
		BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
		spannable.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}


	public static void applyFontSpans(FontStyle font, int start, int end, SpannableStringBuilder spannable, int borderSize) {
		if (font == null) {
			return;
		}
		String family = font.getFontName();
		// Every non-null font gets the typeface span, ahead of the optional styling spans.
		CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(family, font.getTypeface());
		spannable.setSpan(customTypefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A zero style means plain text; any other value goes to StyleSpan unchanged.
		if (font.getTypefaceStyle() != 0) {
			StyleSpan styleSpan = new StyleSpan(font.getTypefaceStyle());
			spannable.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		// The size is getTextSize() times borderSize, for example 3 * 4 = 12; only a product of
		// exactly -1 leaves the size span out.
		int size = font.getTextSize() * borderSize;
		if (size != -1) {
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
			spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (font.getFontSize() != 0) {
			ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(font.getFontSize());
			spannable.setSpan(foreColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Underline and strikethrough are independent and may both be set.
		if (font.isUnderline()) {
			UnderlineSpan underlineSpan = new UnderlineSpan();
			spannable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (font.isStrikethrough()) {
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			spannable.setSpan(strikethroughSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// getMargin() picks the vertical offset: 1 gives superscript, 2 gives subscript, and any
		// other value gives neither.
		if (font.getMargin() == 1) {
			SuperscriptSpan superscriptSpan = new SuperscriptSpan();
			spannable.setSpan(superscriptSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (font.getMargin() == 2) {
			SubscriptSpan subscriptSpan = new SubscriptSpan();
			spannable.setSpan(subscriptSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
