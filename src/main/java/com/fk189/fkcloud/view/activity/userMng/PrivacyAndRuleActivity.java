/*
 * Shows a title and a scrollable body of text that the caller passes as a serializable map under
 * the extra "map", using the keys "title" and "count". The back arrow or the left title text
 * closes the screen through ActivityUtils' right-out exit, while the hardware back key finishes
 * the activity directly.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;

import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

public class PrivacyAndRuleActivity extends SupportActivity implements View.OnClickListener {

    private ImageView leftImageView;
    private TextView leftTextView;
    private TextView titleView;
    private TextView contentView;

    private void bindViews(){
        titleView = findViewById(R.id.title_tv_title);
        contentView = findViewById(R.id.text);
        leftTextView = findViewById(R.id.title_tv_left);
        leftImageView = findViewById(R.id.title_iv_left);
    }

    private void loadContent(){
        Intent intent = getIntent();
        // This is an unchecked cast: the extra must be a Map with String values. If the extra is
        // absent, map.get throws NullPointerException.
        Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("map");
        String count = map.get("count");
        String title = map.get("title");
        titleView.setText(title);
        contentView.setText(count);
        // ScrollingMovementMethod lets the TextView scroll long text on its own, with no
        // ScrollView around it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftImageView.setVisibility(View.VISIBLE);
    }

    private void bindListeners(){
        leftTextView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_iv_left:
            case R.id.title_tv_left:
                ActivityUtils.finishActivityRightOut(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privace_rule);
        bindViews();
        loadContent();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes directly, then still hands the key event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrivacyAndRuleActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
