/*
 * Hosts MainFragment as the root fragment in fl_container and handles back presses. With more than
 * one back-stack entry it calls I; otherwise the user must press twice within two seconds to
 * finish.
 */
package com.fk189.fkcloud.view.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.base.BaseActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Main Container Activity based on Single-Activity Multi-Fragment Architecture
 */
public class MainActivity extends BaseActivity {

    @Override
    public FragmentAnimator a() {
        return new DefaultHorizontalAnimator();
    }

    private long lastBackPressTime = 0;

    @Override
    public void c() {
        G();

        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount > 1) {
            I();
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000. A second press at
            // 11500 finishes. A press at 12500 instead stores 12500 and shows the toast again.
            if ((currentTime - lastBackPressTime) < 2000) {
                finish();
            } else {
                lastBackPressTime = currentTime;
                Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the restored MainFragment is found here, so a second one is not loaded.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }
}
