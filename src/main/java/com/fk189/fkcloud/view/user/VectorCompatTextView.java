package com.fk189.fkcloud.view.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose compound drawables may be vector drawables; AppCompat inflates them on every API
 * level.
 */
public class VectorCompatTextView extends AppCompatTextView {
    public VectorCompatTextView(Context context) {
        super(context);
    }

    public VectorCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
