/*
 * Hosts a VerifyFragment for changing the bound phone or email, and returns the resulting
 * UserResult to the caller. onCreate reads the int type extra and the userResult bundle; on a
 * fresh start it builds the fragment with a title, starting step, hint and button text chosen by
 * type. When a VerifyFragment already exists, only the listener is attached again. stepListener
 * wraps the result into a bundle under "code", sets RESULT_OK and finishes the activity.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.response.UserResult;

import me.yokeyword.fragmentation.SupportActivity;

//修改手机或邮箱activity
public class UserVerifyActivity extends SupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        //接收activity跳转传参
        Intent intent = getIntent();
        int type = intent.getIntExtra("type",0);

        // The UserResult travels as a Serializable inside a Bundle extra, both keyed userResult.
        Bundle bundle = getIntent().getBundleExtra("userResult");//获取传递的绑定数据
        UserResult userResult = (UserResult) bundle.getSerializable("userResult");


        // An existing fragment is reused instead of creating a second one in the container.
        VerifyFragment fragment = findFragment(VerifyFragment.class);
        if (fragment == null) {
            String title="";
            int current=0;
            String des="";
            String actionTextDes="";
            switch (type) {
                // Types 0 and 1 start at step 1 with a next-step button and the update_hint_old
                // hint for phone or email; types 2 and 3 start at step 3 with an OK button and the
                // plain phone or email hint.
                case 0:
                    title =getString(R.string.retrieve_password_title);
                    current =1;
                    des=getString(R.string.update_hint_old_phone);
                    actionTextDes=getString(R.string.update_next_step);
                    fragment = VerifyFragment.newInstance(userResult,title, current, des, actionTextDes,type);
                    fragment.setResultListener(stepListener);
                    break;
                case 1:
                    title =getString(R.string.retrieve_password_title);
                    current =1;
                    des=getString(R.string.update_hint_old_email);
                    actionTextDes=getString(R.string.update_next_step);
                    fragment = VerifyFragment.newInstance(userResult,title, current, des, actionTextDes,type);
                    fragment.setResultListener(stepListener);
                    break;
                case 2:
                    title =getString(R.string.update_authentication_phone_title);
                    current =3;
                    des=getString(R.string.phone_hint);
                    actionTextDes=getString(R.string.ok);
                    fragment = VerifyFragment.newInstance(userResult,title, current, des, actionTextDes,type);
                    fragment.setResultListener(stepListener);
                    break;
                case 3:
                    title =getString(R.string.update_authentication_email_title);
                    current =3;
                    des=getString(R.string.email_hint);
                    actionTextDes=getString(R.string.ok);
                    fragment = VerifyFragment.newInstance(userResult,title, current, des, actionTextDes,type);
                    fragment.setResultListener(stepListener);
                    break;
                default:
                    // Any other type loads no fragment and returns after initData, leaving the
                    // container empty.
                    initData();
                    return;
            }
            loadRootFragment(R.id.fl_container, fragment);

        } else {
            fragment.setResultListener(stepListener);
        }
        initData();
    }
    private void initData() {


    }
    VerifyFragment.OnResultListener stepListener = new VerifyFragment.OnResultListener() {

        @Override
        public void onResult(int step, UserResult result) {
            // The step argument is ignored; the result goes back under extra key "code" as a
            // bundle whose userResult entry holds the result.
            Intent mIntent=new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("userResult", result);
            mIntent.putExtra("code", mBundle);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
    };
    //退出当前页面
    @Override
    public void c() {
        // I() is called only when the back stack holds more than 1 entry; otherwise the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            I();
        } else {
            // With at most one back-stack entry, the activity finishes, running an exit transition
            // if one is set.
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }
}
