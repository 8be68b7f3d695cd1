/*
 * Shows a read-only summary of a MaterialModel: name, resolution, readable size, review status and
 * creation and modification dates, plus video rows for some types. setMaterial stores the model
 * and captures its type. updateContent then fills the shared fields through fillInfo and reveals
 * the rows for that type. Content is filled on the first view creation and again in each onStart,
 * so a material set after creation still appears when the dialog next starts. OK and back both
 * only dismiss.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.MaterialModel;

import java.math.BigDecimal;

public class MaterialInfoDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;

    private TextView titleText;
    private ImageView backButton;
    private TextView okButton;

    // 素材名称
    private TextView materialNameText;

    // 分辨率
    private TextView resolutionText;

    // 素材大小
    private TextView sizeText;

    // 仅限视频有此项
    // 视频编码
    private LinearLayout videoCodeLayout;
    private TextView videoCodeText;

    // 仅限视频有此项
    // 视频时长
    private LinearLayout videoTimeLayout;
    private TextView videoTimeText;

    // 审核状态
    private TextView checkStatusText;

    // 创建时间
    private TextView createDateText;

    // 更新时间
    private TextView modifyDateText;

    // 素材类型
    private int materialType = 1;

    // 素材信息
    private MaterialModel material = new MaterialModel();

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleText = (TextView) rootView.findViewById(R.id.title);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        okButton = (TextView) rootView.findViewById(R.id.btn_ok);

        // 素材名称
        materialNameText = (TextView) rootView.findViewById(R.id.material_name_text);

        // 分辨率
        resolutionText = (TextView) rootView.findViewById(R.id.material_resolving_power_text);

        // 素材大小
        sizeText = (TextView) rootView.findViewById(R.id.material_size_text);;

        // 仅限视频有此项
        // 视频编码
        videoCodeLayout = (LinearLayout) rootView.findViewById(R.id.material_video_code_layout);
        videoCodeText = (TextView) rootView.findViewById(R.id.material_video_code_text);

        // 仅限视频有此项
        // 视频时长
        videoTimeLayout = (LinearLayout) rootView.findViewById(R.id.material_video_time_layout);
        videoTimeText = (TextView) rootView.findViewById(R.id.material_video_time_text);

        // 审核状态
        checkStatusText = (TextView) rootView.findViewById(R.id.material_check_actstatus_text);

        // 创建时间
        createDateText = (TextView) rootView.findViewById(R.id.material_create_date_text);

        // 更新时间
        modifyDateText = (TextView) rootView.findViewById(R.id.material_modify_date_text);
    }

    /**
     * 填充素材信息到相应控件
     * 不区分不同的素材类型
     */
    private void fillInfo() {
        // 标题
        titleText.setText(getString(R.string.material_info));

        // 素材名称
        materialNameText.setText(material.getName());

        // 分辨率
        resolutionText.setText(material.getWidth() + " * " + material.getHeight());

        // 隐藏视频时长布局的信息
        videoTimeLayout.setVisibility(View.GONE);
        // 隐藏视频编码布局的信息
        videoCodeLayout.setVisibility(View.GONE);

        // 素材大小
        double srcSize = material.getSize();
        // 1 GB = 1000^3 B
        if (srcSize * Math.pow(10, -9) >= 1) {
            // Picks the largest decimal unit whose value is at least 1, rounds to two places
            // half-up and appends G, M or K. For example, 2,345,678 bytes gives 2.35M. Exactly
            // 2,000,000 bytes shows as 2.0M because the double is printed with Double.toString.
            double destSize = new BigDecimal(srcSize * Math.pow(10, -9)).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            sizeText.setText(destSize + "G");
        }
        // 1 MB = 1000^2 B
        else if (srcSize * Math.pow(10, -6) >= 1) {
            double destSize = new BigDecimal(srcSize * Math.pow(10, -6)).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            sizeText.setText(destSize + "M");
        }
        // 1 KB = 1000^1 B
        else if (srcSize * Math.pow(10, -3) >= 1) {
            double destSize = new BigDecimal(srcSize * Math.pow(10, -3)).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            sizeText.setText(destSize + "K");
        }
        else {
            // Below 1000 bytes the raw count is shown, cut to a whole number, for example 999B.
            sizeText.setText((long) srcSize + "B");
        }

        // 审核状态
        String actStatusStringName = "program_check_actstatus_" + material.getActStatus();
        // The status code becomes a string resource name such as program_check_actstatus_2, looked
        // up by name at runtime, so each status value needs a matching string resource.
        int actStatusStringResource = getResources().getIdentifier(actStatusStringName, "string", getContext().getPackageName());
        checkStatusText.setText(getString(actStatusStringResource));

        // 创建时间
        createDateText.setText(material.getCreateDate());

        // 更新时间
        modifyDateText.setText(material.getModifyDate());
    }

    /**
     * 显示图片特定信息
     */
    private void showImageInfo() {

    }

    /**
     * 显示视频特定信息
     */
    private void showVideoInfo() {
        // 显示视频时长布局的信息
        videoTimeLayout.setVisibility(View.VISIBLE);
        // Duration and codec are shown exactly as stored in the model, without formatting. Both
        // video rows were hidden in fillInfo, so only the rows shown here stay visible after a
        // type change.
        videoTimeText.setText(material.getVideoTime());

        // 显示视频编码
        videoCodeLayout.setVisibility(View.VISIBLE);
        videoCodeText.setText(material.getVideoCode());
    }

    /**
     * 仅显示视频编码
     */
    private void showVideoCode() {
        // 显示视频编码
        videoCodeLayout.setVisibility(View.VISIBLE);
        // Type 4 reveals only the codec row; the duration row stays hidden from fillInfo.
        videoCodeText.setText(material.getVideoCode());
    }

    /**
     * 根据素材类型更新页面
     */
    private void updateContent() {
        // 隐藏返回键
        backButton.setVisibility(View.GONE);

        // 显示通用信息
        fillInfo();

        // fillInfo has already run, so each case only adds type-specific rows on top of the shared
        // fields.
        switch (materialType) {
            case 1:
                showImageInfo();
                break;
            case 2:
            case 3:
                showVideoInfo();
                break;
            case 4:
                showVideoCode();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 设置素材信息
     *
     * <p>
     * 包括素材类型
     * 和其它素材信息
     * </p>
     *
     * @param material 素材信息
     */
    public void setMaterial(MaterialModel material) {
        // The type is captured when the material is set; later changes to the model's type are not
        // seen until setMaterial is called again.
        this.material = material;

        // 设置素材类型,会影响到页面显示的内容
        this.materialType = this.material.getType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.btn_ok:
                // Both controls dismiss, but updateContent hides the back button, so OK is the
                // visible way to close.
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // First creation inflates, binds and fills. A reused view is only detached from its old
        // parent so it can be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_material_info, container, false);

            bindViews();// 控件初始化
            bindListeners();// 绑定监听
            updateContent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // 限制Dialog显示的位置
        setDimAmount(0.3f);
        setMargin(30);
        setHeight(500);
        setShowPosition(0);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fills again on each start, so a material passed to setMaterial after the first creation
        // is shown. On the first show this repeats the fill already done in onCreateView.
        updateContent();
    }
}
