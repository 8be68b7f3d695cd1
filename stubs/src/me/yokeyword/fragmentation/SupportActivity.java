// Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation library, not served):
// single-activity fragment navigation over androidx's FragmentManager. Each fragment loaded or
// started here is one back-stack entry, so a stack count of 1 means only the root is left.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** The transition the fragments of this activity use. */
    public FragmentAnimator a() {
        return new DefaultHorizontalAnimator();
    }

    /** Loads the root fragment into containerId as the first back-stack entry. */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        fragment.root = true;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The fragment of that class in this activity's FragmentManager, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    /** Pops the top fragment; a fragment started for a result hands it back. */
    public void I() {
        SupportFragment.popTop(getSupportFragmentManager(), this);
    }

    /** Hides the soft keyboard of the focused view. */
    public void G() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Back press that no fragment consumed: pop while more than the root is left, else finish. */
    public void c() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            I();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The visible fragment (its own children first) may consume the back press.
        if (SupportFragment.dispatchBack(getSupportFragmentManager())) {
            return;
        }
        c();
    }
}
