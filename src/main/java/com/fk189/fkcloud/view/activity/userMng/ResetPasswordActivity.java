/*
 * Hosts the password-reset flow as fragments in one container. onCreate loads
 * ResetPasswordStep1Fragment as the root unless it is already there. c() calls I() while the back
 * stack holds more than one entry, and otherwise finishes the activity with its exit transition.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.os.Bundle;

import com.fk189.fkcloud.R;

import me.yokeyword.fragmentation.SupportActivity;

public class ResetPasswordActivity extends SupportActivity {

    @Override
    public void c() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) { // 如果返回栈长度大于1，则只执行pop
            I();
        } else { // 否则结束这个`Activity`
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // ResetPasswordStep1Fragment is placed in fl_container only when it is not there yet.
        if (findFragment(ResetPasswordStep1Fragment.class) == null) {
            loadRootFragment(R.id.fl_container, ResetPasswordStep1Fragment.newInstance());
        }
    }
}
