package com.fk189.fkcloud.view.user.FkTableView.style;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.user.util.TextMetrics;

public class FontStyle {
    private String key;
    private int alignment;  //对齐方式
    private int fontSize;
    private int textAlignment;//居中 居左 居右
    private boolean bold;   // 加粗
    private boolean italic; // 斜体
    private int margin;     // 间距
    private String text;    //文本
    private String fontId;  //字体ID
    private Typeface typeface;

    /**
     * Blank keys become the current time in milliseconds; text alignment and margin start at 0,
     * the other values come from TextMetrics for the given context.
     */
    public static FontStyle create(Context context, String key) {
        FontStyle style = new FontStyle();
        style.setKey(StringUtils.isNullOrEmpty(key) ? System.currentTimeMillis() + "" : key);
        style.setTextAlignment(0);
        style.setMargin(0);
        TextMetrics metrics = new TextMetrics(context);
        style.setFontSize(metrics.getTextColor());
        style.setAlignment(metrics.getTextSize());
        return style;
    }

    public FontStyle() {
        // Alignment starts at -1 and fontId at a fixed default; create overwrites the alignment.
        this.alignment = -1;
        this.fontId = "200001";
    }

    public FontStyle copy() {
        FontStyle textStyle = new FontStyle();
        if(this.text!=null){
            textStyle.text=this.text;
        }

        // Every copy gets a new time-based key; keys are not carried over.
        textStyle.setKey(System.currentTimeMillis() + "");

        textStyle.alignment = this.alignment;
        textStyle.fontId = this.fontId;
        textStyle.fontSize = this.fontSize;
        textStyle.textAlignment = this.textAlignment;

        textStyle.bold = this.bold;
        textStyle.italic = this.italic;
        textStyle.margin = this.margin;
        // The typeface is shared by reference, not duplicated.
        textStyle.typeface = this.typeface;
        return textStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontId() {
        return fontId;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontStyle)) {
            return false;
        }
        FontStyle o = (FontStyle) obj;

        // Key and typeface are left out of equality; text and fontId compare null-safely, with two
        // nulls counting as equal.
        return TextUtils.equals(this.text, o.text)
                && this.alignment == o.alignment
                && this.fontSize == o.fontSize
                && this.textAlignment == o.textAlignment
                && this.bold == o.bold
                && this.italic == o.italic
                && this.margin == o.margin
                && TextUtils.equals(this.fontId, o.fontId);
    }

    public  int getAlignment() {
        return this.alignment;
    }

    public String getKey() {
        return key;
    }

    public  int getTextAlignment() {
        return textAlignment;
    }

    public  int getMargin() {
        return this.margin;
    }

    public  Typeface getTypeface() {
        return this.typeface;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public  void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public  void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public  void setText(String text) {
        this.text = text;
    }

    public  void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public  void setKey(String key) {
        this.key = key;
    }

    public  void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public  void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Kept apart from the bold and italic flags; equals ignores it.
     */
    public void setTypeface(Typeface font) {
        this.typeface = font;
    }

    public void setBold(boolean o) {
        this.bold = o;
    }
}
