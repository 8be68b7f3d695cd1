/*
 * Show and hide animations for a view. fadeOut shrinks the view vertically to zero while fading it
 * to transparent over 300 ms, then sets it GONE. fadeIn makes it VISIBLE and animates alpha and
 * vertical scale back to 1, using the caller's listener. Both share one static FastOutSlowIn
 * interpolator.
 */
package com.fk189.fkcloud.utility;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import android.view.View;
import android.view.animation.Interpolator;

public class ViewAnimUtils {

    private static final Interpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();

    public static void fadeOut(View view) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        animator.alpha(0.0F);
        animator.scaleY(0.0F);
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        // Only onAnimationEnd hides the view (GONE); the other two do nothing.
        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationCancel(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(View view) {

            }
        });
        animator.start();
    }

    public static void fadeIn(View view, ViewPropertyAnimatorListener listener) {
        // Visibility is set before animating because a GONE view is not drawn. After fadeOut,
        // alpha and scaleY start at 0, so the view grows back in.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view)
                .alpha(1.0F)
                .scaleY(1.0F)
                .setInterpolator(interpolator)
                .setDuration(300)
                .setListener(listener)
                .start();
    }
}
