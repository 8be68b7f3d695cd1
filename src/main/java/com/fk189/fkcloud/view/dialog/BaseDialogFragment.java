/*
 * Base class for dialog fragments that are configured by chained setters before they are shown.
 * Subclasses supply a layout id and fill the inflated view in convertView through a ViewHolder.
 * onCreate picks the dialog style from showPosition and restores every setting from saved state,
 * and onSaveInstanceState writes them back under the same keys. onStart turns the settings into
 * window size, gravity, dim and animation, so setters must run before onStart to show on screen.
 * show and reshow add the fragment with a tag made from the current time in milliseconds.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Passed to ActivityUtils.dpToPx; a centered dialog (position 0) with width 0 subtracts the
     * result twice from the screen width.
     */
    private int margin;

    /**
     * 0 selects a width computed from the screen, -1 wraps content, and any other value goes
     * through ActivityUtils.dpToPx.
     */
    private int width;

    /**
     * 0 wraps content at position 0 and fills the parent at positions other than 0 and 5; other
     * values go through ActivityUtils.dpToPx.
     */
    private int height;

    private float dimAmount = 0.5f;

    private int showPosition = 0;

    private boolean outCancel = true;

    /**
     * Window animation resource; position 0 never assigns it, so a restored or earlier value
     * carries over there.
     */
    private int animStyle;

    /**
     * 0 makes onCreateView return no view.
     */
    protected int layoutId;

    /**
     * 0: center
     * 1: left
     * 2: right
     * 3: fill, sliding in from the right
     * 4: bottom right
     * 5: full screen
     */
    public BaseDialogFragment setShowPosition(int showPosition) {
        this.showPosition = showPosition;
        return this;
    }

    public BaseDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseDialogFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean cancel) {
        outCancel = cancel;
        return this;
    }

    /**
     * Shows an already added fragment or adds it under a new tag; commitAllowingStateLoss lets
     * this run after the host saved its state without throwing, but the change is dropped if that
     * state is restored.
     */
    public BaseDialogFragment show(FragmentManager fragmentManager) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (this.isAdded()) {
            mTransaction.show(this);
        } else {
            mTransaction.add(this, String.valueOf(System.currentTimeMillis()));
        }
        mTransaction.commitAllowingStateLoss();

        return this;
    }

    /**
     * Always ends with a fresh add, so an added fragment goes through onCreate and onStart again,
     * which sets pendingWindowSetup and replays the entering animation.
     */
    public BaseDialogFragment reshow(FragmentManager fragmentManager) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (isAdded()) {
            // the removal is its own transaction: a transaction can be committed only once
            mTransaction.remove(this).commitNow();
            mTransaction = fragmentManager.beginTransaction();
        }
        mTransaction.add(this, String.valueOf(System.currentTimeMillis()));
        mTransaction.commitAllowingStateLoss();

        return this;
    }

    // Set in onCreate and cleared after the first onStart; selects the entering animation
    private boolean pendingWindowSetup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style depends on showPosition, restored from saved state if any; otherwise
        // setShowPosition must be called before onCreate.
        if (savedInstanceState != null) {
            showPosition = savedInstanceState.getInt("show_position");
        }
        // Only position 3 gets the wide style with STYLE_NORMAL; setStyle has to run here, before
        // the dialog is built.
        if (showPosition != 3) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FKDialog);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FKWideDialog);
        }
        layoutId = getLayoutId();
        // Saved values override both the field defaults and getLayoutId, so settings made by
        // setters survive recreation.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dim_amount");
            showPosition = savedInstanceState.getInt("show_position");
            outCancel = savedInstanceState.getBoolean("out_cancel");
            animStyle = savedInstanceState.getInt("anim_style");
            layoutId = savedInstanceState.getInt("layout_id");
        }
        pendingWindowSetup = true;
    }

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId == 0)
            return null;
        View view = inflater.inflate(layoutId, container, false);
        // Runs once per created view, before it is attached, so subclasses bind data and listeners
        // here.
        convertView(ViewHolder.of(view), this);
        return view;
    }

    public abstract void convertView(ViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dim_amount", dimAmount);
        outState.putInt("show_position", showPosition);
        outState.putBoolean("out_cancel", outCancel);
        outState.putInt("anim_style", animStyle);
        outState.putInt("layout_id", layoutId);
    }

    /**
     * isNeedShowAnim only affects positions 1 and 2, which switch to styles without an entering
     * animation when it is false.
     */
    private void applyWindowParams(boolean isNeedShowAnim) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            switch (showPosition) {
                case 1: {
                    params.gravity = Gravity.LEFT;
                    animStyle = isNeedShowAnim ? R.style.AnimLeft : R.style.AnimLeftNoneEnter;
                    break;
                }
                // Centered: no gravity or animation is set here. Example in landscape with width
                // 0: a screen 1920 px wide and a margin converting to 60 px gives 1920 / 2 - 120 =
                // 840 px, and anything above 1024 is capped at 1024. Other orientations leave the
                // width untouched.
                case 0:
                    if (width == 0) {
                        int ori = getResources().getConfiguration().orientation;
                        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                            int scale_width = ActivityUtils.getScreenWidth(getContext()) / 2 - ActivityUtils.dpToPx(getContext(), margin) * 2;
                            params.width = scale_width > 1024 ? 1024 : scale_width;
                        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            params.width = ActivityUtils.getScreenWidth(getContext()) - ActivityUtils.dpToPx(getContext(), margin) * 2;
                        }
                    } else if (width == -1) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.width = ActivityUtils.dpToPx(getContext(), width);
                    }
                    if (height == 0) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = ActivityUtils.dpToPx(getContext(), height);
                    }
                    break;
                case 2: {
                    params.gravity = Gravity.RIGHT;
                    animStyle = isNeedShowAnim ? R.style.AnimRight : R.style.AnimRightNoneEnter;
                    break;

                }
                case 4: {
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    // Keeps an animation already set, for example one restored from saved state,
                    // and only falls back to AnimBottom.
                    if (animStyle == 0) {
                        animStyle = R.style.AnimBottom;
                    }
                    break;
                }
                case 5: {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    animStyle = R.style.AnimBottom;
                    break;
                }
                case 3: {
                    params.gravity = Gravity.FILL;
                    animStyle = R.style.AnimRight1;
                    break;
                }
            }
            // Every position except 0 and 5, including values with no case above, gets side-panel
            // sizing. With width 0 it takes half of the longer screen side, so 1080 x 1920 gives
            // 960, and height 0 fills the parent.
            if (showPosition != 0 && showPosition != 5) {
                if (width == 0) {
                    int w = ActivityUtils.getScreenWidth(getContext());
                    int h = ActivityUtils.getScreenHeight(getContext());
                    params.width = w > h ? w / 2 : h / 2;
                } else if (width == -1) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.width = ActivityUtils.dpToPx(getContext(), width);
                }
                if (height == 0) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.height = ActivityUtils.dpToPx(getContext(), height);
                }
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Runs even when there is no window, so cancelability always follows outCancel.
        setCancelable(outCancel);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Later starts, such as returning from another screen, reapply the same layout with the
        // flag already false.
        applyWindowParams(pendingWindowSetup);
        pendingWindowSetup = false;
    }
}
