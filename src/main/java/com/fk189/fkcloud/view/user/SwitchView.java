package com.fk189.fkcloud.view.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setChecked tells the listener too when the state changes, so screens that fill their
 * controls from a model guard their listeners with a flag.
 */
public class SwitchView extends View implements View.OnClickListener {

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private static final int COLOR_ON = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private CheckedChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled switch gets no clicks from View, so only enabled ones toggle.
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(h, w / 2f);
        float left = getPaddingLeft() + (w - size * 2f) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        track.set(left, top, left + size * 2f, top + size);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        paint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawRoundRect(track, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        float cx = checked ? track.right - size / 2f : track.left + size / 2f;
        canvas.drawCircle(cx, track.centerY(), size / 2f - 2f, paint);
    }
}
