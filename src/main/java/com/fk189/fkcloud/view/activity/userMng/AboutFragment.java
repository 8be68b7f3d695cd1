/*
 * Shows an about screen whose title bar has a back text and back icon, and whose body shows the
 * app's version name read from the package manager. onCreateView inflates the layout, then
 * bindViews stores the views and fills in the version, setupTitle labels the title bar, and
 * setListeners wires both back controls to onClick. bindViews must run first because the other two
 * steps use the views it stores. Tapping either back control or pressing back calls pop.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fk189.fkcloud.R;

public class AboutFragment extends UserBaseActivity2 implements View.OnClickListener {

    private TextView tvTitle;               //标题
    private TextView tvLeft;                //左
    private ImageView ivLeft;               //返回

    private TextView versionText;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static AboutFragment newInstance() {

        Bundle args = new Bundle();

        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_about, container, false);

        bindViews(view);
        setupTitle();
        setListeners();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The icon and the text form one back control, so their cases fall through to the same
            // pop.
            case R.id.title_iv_left:
            case R.id.title_tv_left: {
                pop();
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        pop();
        return true;
    }

    private void bindViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.title_tv_title);
        tvLeft = (TextView) view.findViewById(R.id.title_tv_left);
        ivLeft = (ImageView) view.findViewById(R.id.title_iv_left);

        versionText = view.findViewById(R.id.more_about_current_version);
        versionText.setText(getVersionName());
    }

    private void setupTitle() {
        tvTitle.setText(getString(R.string.more_about));

        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(getString(R.string.more_title));

        ivLeft.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        tvLeft.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    /**
     * Looks up this app's own package; on any exception the stack trace is printed and null is
     * returned, the value pi still holds.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = getContext().getPackageManager();
            pi = pm.getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * The version shown is the versionName of the installed package, not a value built into this
     * screen.
     */
    private String getVersionName() {
        return getPackageInfo().versionName;
    }
}
