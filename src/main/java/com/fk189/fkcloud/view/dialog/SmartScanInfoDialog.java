/*
 * Collects a name and a module vendor for a smart scan and passes both to a
 * SmartScanConfirmListener on OK. The vendor starts at a default label and id. Tapping it opens
 * CommonSelectorActivity with a list built from the ModuleResult, and the pick returns under
 * request code 1111 to replace the label and moduleId. OK refuses a blank name with a message
 * dialog; otherwise it reports the typed name and moduleId, then dismisses. setModuleResult must
 * be called before the vendor row is tapped, because the list is built from it.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ModuleFactoryModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.response.ModuleResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartScanInfoDialog extends ViewConvertDialog implements View.OnClickListener {
    protected View rootView;
    private TextView nameText;
    private LinearLayout vendorLayout;
    private TextView vendorText;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * Id of the chosen vendor, passed to onConfirm.
     */
    private String moduleId;
    private ModuleResult moduleResult;

    private void findViews() {
        nameText = rootView.findViewById(R.id.name);
        vendorLayout = rootView.findViewById(R.id.vendor);
        vendorText = rootView.findViewById(R.id.vendor_text);
        okButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
    }

    /**
     * Each vendor's display name comes from a string resource named
     * settings_parameter_module_factory_item plus its order number; for example, order 3 looks up
     * the name ending in item3. When no such resource exists, getIdentifier returns 0 and the
     * model's own name is kept. A found name is written back into the model itself.
     */
    private void buildModuleFactoryItems(ArrayList<SelectorItemModel> items) {
        for (int i = 0; i < moduleResult.getModuleFactoryList().size(); i++) {
            ModuleFactoryModel model = moduleResult.getModuleFactoryList().get(i);
            int resId = getResources().getIdentifier("settings_parameter_module_factory_item" + model.getOrderNo(),
                    "string", getContext().getPackageName());
            if (resId != 0) {
                model.setName(getString(resId));
            }
            SelectorItemModel item = new SelectorItemModel();
            item.setName(model.getName());
            item.setValue1(model.getId());
            // The current pick held in moduleId is marked; it starts as the default from
            // setDefaultVendor.
            if (model.getId().equals(moduleId)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            items.add(item);
        }
    }

    /**
     * Pairs the item0 label with a fixed id, so OK can be pressed without ever opening the
     * selector.
     */
    private void setDefaultVendor() {
        vendorText.setText(R.string.settings_parameter_module_factory_item0);
        moduleId = "100002";
    }

    private void bindClickListeners() {
        vendorLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public interface SmartScanConfirmListener {
        void onConfirm(String name, String module);
    }

    /**
     * Cleared in onDestroyView; the null check in onClick covers an unset listener.
     */
    private SmartScanConfirmListener confirmListener = null;

    public void setListener(SmartScanConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setModuleResult(ModuleResult moduleResult) {
        this.moduleResult = moduleResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1111: {
                SelectorItemModel item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                vendorText.setText(item.getName());
                moduleId = item.getValue1();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vendor: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Title", getString(R.string.settings_parameter_module_factory));
                map.put("BackTitle", getString(R.string.settings_parameter_smart_scan));
                ArrayList<SelectorItemModel> items = new ArrayList<>();
                buildModuleFactoryItems(items);
                map.put("Data", items);
                Intent intent = new Intent(getActivity(), CommonSelectorActivity.class);
                intent.putExtra("map", map);
                startActivityForResult(intent, 1111);
                break;
            }
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_ok: {
                // A whitespace-only name is rejected, but a valid name is passed on untrimmed.
                if (nameText.getText().toString().trim().isEmpty()) {
                    ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.message_smart_name_null));
                    return;
                }
                if (confirmListener != null)
                    confirmListener.onConfirm(nameText.getText().toString(), moduleId);
                dismiss();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.smart_scan_info, container, false);
            findViews();
            setDefaultVendor();
            bindClickListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        setMargin(30);
        setShowPosition(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        confirmListener = null;
    }
}
