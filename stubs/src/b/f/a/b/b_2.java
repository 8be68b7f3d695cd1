// Stand-in for the SpringView refresh header b.f.a.b.b_2 (pull-to-refresh library, not served):
// shown at the top of a SpringView while a refresh runs.
package b.f.a.b;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {
    /** spinner: a round spinner when true, a thin bar otherwise. */
    public b_2(Context context, boolean spinner) {
        super(context);
        a_2.addProgress(this, spinner);
    }
}
