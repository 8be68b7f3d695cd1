package com.fk189.fkcloud.view.user.gifView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail view for animated GIF materials. Glide loads into it as into any ImageView and
 * animates the GIF itself, so the callers need nothing beyond an ImageView.
 */
public class GIFView extends AppCompatImageView {
    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
