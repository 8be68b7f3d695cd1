// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation library, not served):
// starts, pops, shows and hides fragments through androidx's FragmentManager and hands a result
// back to the fragment that started another one for it.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    /** The host activity, set when the fragment is attached. */
    protected FragmentActivity activity;

    // loaded by SupportActivity.loadRootFragment
    boolean root;
    private boolean initialized;
    private Bundle savedState;

    // set on a fragment started for a result
    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle resultData;

    /** The transition this fragment uses. */
    public FragmentAnimator a() {
        return new DefaultHorizontalAnimator();
    }

    /** Called once, the first time the fragment is visible, after its view exists. */
    public void onInitView(Bundle savedInstanceState) {
    }

    /** Called each time the fragment becomes visible. */
    public void p() {
    }

    /** Back press; return true when consumed. */
    public boolean onBackPressed() {
        return false;
    }

    /** The result of a fragment started with startForResult, handed back when it is popped. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Sets the result handed back to the fragment that started this one for a result. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    /** Shows fragment over this one, in the same container, as a new back-stack entry. */
    public void start(SupportFragment fragment) {
        FragmentManager fm = getParentFragmentManager();
        String tag = fragment.getClass().getName();
        fm.beginTransaction()
                .add(getId(), fragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
        fm.executePendingTransactions();
    }

    /** Like start; when fragment is popped, onFragmentResult of this fragment receives its result. */
    public void startForResult(SupportFragment fragment, int requestCode) {
        fragment.resultTarget = this;
        fragment.requestCode = requestCode;
        start(fragment);
    }

    /**
     * Pops the top fragment of the FragmentManager that holds this fragment. Popping the root
     * fragment of the activity closes the activity instead of leaving it empty.
     */
    public void pop() {
        popTop(getParentFragmentManager(), getParentFragment() == null ? getActivity() : null);
    }

    /** The top (last shown) fragment of the FragmentManager that holds this fragment. */
    public SupportFragment v() {
        SupportFragment top = top(getParentFragmentManager());
        return top != null ? top : this;
    }

    /** The child fragment of that class, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /** Adds all fragments to containerId among the children; only the one at showPosition shows. */
    public void w(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
    }

    /** Shows one fragment and hides another of the same FragmentManager. */
    public void z(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = show.getParentFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commitNow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && (getParentFragment() == null || !getParentFragment().isHidden())) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (!initialized) {
            initialized = true;
            onInitView(savedState);
        }
        p();
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getClass() == fragmentClass) {
                return fragmentClass.cast(fragments.get(i));
            }
        }
        return null;
    }

    /** The last added SupportFragment that is not hidden, or null. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && !f.isHidden()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    static void popTop(final FragmentManager fm, Activity host) {
        if (fm.getBackStackEntryCount() == 0) {
            return;
        }
        final SupportFragment popped = top(fm);
        if (popped != null && popped.root && host != null) {
            // the activity's root fragment: close the screen rather than leave it empty
            ActivityCompat.finishAfterTransition(host);
            return;
        }
        // Queued, as the library's pop is: the caller keeps its context until it returns, and a
        // start() after it runs after it. A result is handed back once the pop has run.
        fm.popBackStack();
        if (popped == null || popped.resultTarget == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fm.isDestroyed()) {
                    fm.executePendingTransactions();
                }
                if (popped.resultTarget != null && !fm.getFragments().contains(popped)) {
                    SupportFragment target = popped.resultTarget;
                    popped.resultTarget = null;
                    target.onFragmentResult(popped.requestCode, popped.resultCode, popped.resultData);
                }
            }
        });
    }

    /** Offers the back press to the visible fragment of fm, its own children first. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = top(fm);
        if (top == null) {
            return false;
        }
        return dispatchBack(top.getChildFragmentManager()) || top.onBackPressed();
    }
}
