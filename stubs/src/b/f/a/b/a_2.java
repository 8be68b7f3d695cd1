// Stand-in for the SpringView load-more footer b.f.a.b.a_2 (pull-to-refresh library, not served):
// shown at the bottom of a SpringView while more items load.
package b.f.a.b;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class a_2 extends FrameLayout {
    /** spinner: a round spinner when true, a thin bar otherwise. */
    public a_2(Context context, boolean spinner) {
        super(context);
        addProgress(this, spinner);
    }

    static void addProgress(FrameLayout parent, boolean spinner) {
        ProgressBar progress = spinner ? new ProgressBar(parent.getContext())
                : new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        parent.addView(progress, new LayoutParams(spinner ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
