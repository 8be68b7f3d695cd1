package com.fk189.fkcloud.utility;

import a.g.i.e0;
import a.g.i.i0;
import a.g.i.j0;

import android.view.View;
import android.view.animation.Interpolator;

public class ViewAnimUtils {

    private static final Interpolator interpolator = new a.m.a.a.b_2();

    public static void fadeOut(View view) {
        i0 animator = e0.c(view);
        animator.d(0.0F);
        animator.e(0.0F);
        animator.g(interpolator);
        animator.f(300);
        // Only b hides the view (GONE); a and c do nothing.
        animator.h(new j0() {
            @Override
            public void a(View view) {

            }

            @Override
            public void b(View view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void c(View view) {

            }
        });
        animator.l();
    }

    public static void fadeIn(View view, j0 listener) {
        // Made VISIBLE before animating, otherwise a view left GONE by fadeOut would stay hidden.
        view.setVisibility(View.VISIBLE);
        e0.c(view)
                .d(1.0F)
                .e(1.0F)
                .g(interpolator)
                .f(300)
                .h(listener)
                .l();
    }
}
