/*
 * Describes one font setup for table text: sizes, style flags, margin, font name and id, and a
 * loaded Typeface. create fills a new instance from TextMetrics for a context, while the
 * no-argument constructor only sets a -1 text size and a default font id. copy duplicates every
 * value under a new time-based key, and equals compares the visual values but not the key or the
 * Typeface object, so copies made from one style compare equal.
 */
package com.fk189.fkcloud.view.user.FkTableView.style;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.util.TextMetrics;

public class FontStyle {
    /**
     * Identity string; left out of equals and replaced with a fresh time value by copy.
     */
    private String key;
    private int textSize;
    private int fontSize;
    private int typefaceStyle;
    private boolean underline;
    private boolean strikethrough;
    private int margin;     // 间距
    /**
     * Compared with TextUtils.equals, so two nulls match but null and an empty string do not.
     */
    private String fontName;
    private String fontId;  //字体ID
    /**
     * Loaded font object; set apart from fontName and fontId, and ignored by equals.
     */
    private Typeface typeface;

    /**
     * Blank keys become the current time in milliseconds; typeface style and margin start at 0,
     * the other values come from TextMetrics for the given context.
     */
    public static FontStyle create(Context context, String key) {
        FontStyle style = new FontStyle();
        style.setKey(StringUtils.isNullOrEmpty(key) ? System.currentTimeMillis() + "" : key);
        style.setTypefaceStyle(0);
        style.setMargin(0);
        TextMetrics metrics = new TextMetrics(context);
        style.setFontSize(metrics.getTextColor());
        style.setTextSize(metrics.getTextSize());
        return style;
    }

    public FontStyle() {
        // The text size starts at -1 and fontId at a fixed default; create overwrites the text size.
        this.textSize = -1;
        this.fontId = "200001";
    }

    /**
     * fontName already starts null in the new instance, so the guard gives the same result as a
     * plain assignment.
     */
    public FontStyle copy() {
        FontStyle textStyle = new FontStyle();
        if(this.fontName!=null){
            textStyle.fontName=this.fontName;
        }

        // The copy never keeps this key; it gets the current time in milliseconds as decimal
        // digits.
        textStyle.setKey(System.currentTimeMillis() + "");

        textStyle.textSize = this.textSize;
        textStyle.fontId = this.fontId;
        textStyle.fontSize = this.fontSize;
        textStyle.typefaceStyle = this.typefaceStyle;

        textStyle.underline = this.underline;
        textStyle.strikethrough = this.strikethrough;
        textStyle.margin = this.margin;
        // Both instances share the same Typeface object; it is not duplicated.
        textStyle.typeface = this.typeface;
        return textStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontStyle)) {
            return false;
        }
        FontStyle o = (FontStyle) obj;

        // Key and typeface are left out of equality; fontName and fontId compare null-safely, with two
        // nulls counting as equal.
        return TextUtils.equals(this.fontName, o.fontName)
                && this.textSize == o.textSize
                && this.fontSize == o.fontSize
                && this.typefaceStyle == o.typefaceStyle
                && this.underline == o.underline
                && this.strikethrough == o.strikethrough
                && this.margin == o.margin
                && TextUtils.equals(this.fontId, o.fontId);
    }

    /**
     * Starts at -1 from the constructor until setTextSize or create assigns a value.
     */
    public  int getTextSize() {
        return this.textSize;
    }

    public String getKey() {
        return key;
    }

    public  int getTypefaceStyle() {
        return typefaceStyle;
    }

    public  int getMargin() {
        return this.margin;
    }

    public  Typeface getTypeface() {
        return this.typeface;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isUnderline() {
        return underline;
    }

    public  void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public  void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public  void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public  void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public  void setKey(String key) {
        this.key = key;
    }

    public  void setTypefaceStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }

    public  void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Kept apart from the underline and strikethrough flags; equals ignores it.
     */
    public void setTypeface(Typeface font) {
        this.typeface = font;
    }

    public void setUnderline(boolean o) {
        this.underline = o;
    }
}
