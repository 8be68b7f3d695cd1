/*
 * Provides the shared frame of a filter side panel: a subclass inflates a layout, then the
 * constructor finds the title, back, reset and OK views and attaches one debounced click listener
 * to the back, reset and OK views. Clicks reach onViewClicked, which subclasses override to
 * dispatch by view id. Results leave through the close-menu and OK callbacks that the host sets.
 */
package com.fk189.fkcloud.view.user.filterView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.deviceMng.DebouncedClickListener;

public class BaseFilterView<T> extends RelativeLayout {
    protected Context context;
    protected boolean handlingClick = false;

    private ImageView backIcon;

    private TextView titleText;
    private Button resetButton;        //重置
    private RelativeLayout selectFrameLayout;        //选择区域
    private Button okButton;        //确定

    protected T data;
    protected CloseMenuCallBack closeMenuCallBack;
    protected OkClickedCallBack okClickedCallBack;
    public interface CloseMenuCallBack {
        void onCloseMenu();
    }
    public interface OkClickedCallBack {
        void onOkClicked(Object obj);
    }
    /**
     * initViews and bindListeners run here, before any subclass field initializer, so overrides
     * can rely only on views and on fields of this class.
     */
    public BaseFilterView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    /**
     * Looks the views up among already-inflated children; a subclass must inflate a layout with
     * these ids before calling this, or the lookups return null and setText fails.
     */
    protected void initViews() {
        titleText = findViewById(R.id.title);
        titleText.setText(context.getString(R.string.device_filter_title));
        backIcon = findViewById(R.id.iv_back);
        resetButton = findViewById(R.id.reset);
        selectFrameLayout = findViewById(R.id.select_frame_lay);
        okButton = findViewById(R.id.filter_ok);
    }

    protected void bindListeners() {
        backIcon.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    /**
     * Initialized before the constructor body runs, so bindListeners can attach it to each view.
     */
    protected DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View view) {
            onViewClicked(view);
        }
    };

    protected void onViewClicked(View view) {

    }

    protected void onReset() {

    }

    public void setCloseMenuCallBack(CloseMenuCallBack closeMenuCallBack) {
        this.closeMenuCallBack = closeMenuCallBack;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setOkClickedCallBack(OkClickedCallBack okClickedCallBack) {
        this.okClickedCallBack = okClickedCallBack;
    }
}
