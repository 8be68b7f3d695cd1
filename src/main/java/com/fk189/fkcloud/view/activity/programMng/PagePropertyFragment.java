/*
 * Shows and edits the properties of a table element selected in the program editor: its page
 * orientation, plus a button that opens a table edit fragment. refreshFromEditor acts only when
 * the selected element has object type 9. It stores that element in pageProperties and copies its
 * orientation into the label, setting updatingFromModel so the listener ignores the change.
 * Orientation is picked from a lazily built list dialog whose listener writes the choice back to
 * the table model. The edit button opens the editor at once if the table view exists; otherwise
 * ImportTask waits in the background for the view and then opens the editor. The inflated rootView
 * is kept and reused across view recreation.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.TableWidget;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.dialog.CommonProgressDialog;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.user.colorPicker.ColorPickerListener;

import java.util.ArrayList;

/*
    表格类属性
    用来编辑表格控件的属性
 */
public class PagePropertyFragment extends AnimationPropertyFragment2 implements ColorPickerListener {
    /**
     * The selected table element, assigned in refreshFromEditor; onClick and orientationListener
     * dereference it, so a refresh with an element of type 9 must come before any click.
     */
    private TableWidget pageProperties;
    private TextView editButton;
    private LinearLayout pageOrientationLayout;
    private TextView pageOrientationText;

    /**
     * Both are created on the first orientation click and then reused for every later one.
     */
    private ListSelectorDialog orientationDialog = null;
    private ArrayList<SelectorItemModel> orientationItems = null;

    /**
     * Writes a chosen orientation to the model, then re-enables the element and sets its base
     * width to 3.
     */
    private final ListSelectorDialog.OnSelectItemClickListener orientationListener =   new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel itemModel, int position) {
            // True while refreshFromEditor fills the controls, so programmatic updates are not
            // written back as user edits.
            if (updatingFromModel)
                return;

            // Picking the orientation that is already stored changes nothing, so the element is
            // not re-enabled or resized needlessly.
            if (pageProperties.getTableModel().getPageOrientation() == itemModel.getValue()) {
                return;
            }

            pageOrientationText.setText(itemModel.getName());
            pageProperties.getTableModel().setPageOrientation((byte)itemModel.getValue());

            pageProperties.setEnabled(true);
            pageProperties.setBaseWidth(3);
        }
    };

    /**
     * Builds two items with values 1 and 2, named from the string resources ending in 1 and 2, so
     * the item at position p has value p+1; none is marked selected here.
     */
    private ArrayList<SelectorItemModel> buildOrientationItems() {
        ArrayList<SelectorItemModel> list = new ArrayList<>();

        for (int i=1; i<=2; i++) {
            // The resource is looked up by name at runtime; getIdentifier returns 0 when no
            // resource has that name.
            int id = getResources().getIdentifier("program_property_table_page_orientation_item" + i, "string", getActivity().getPackageName());

            SelectorItemModel item = new SelectorItemModel();
            item.setName(getString(id));
            item.setValue(i);
            item.setSelected(false);

            list.add(item);
        }
        return list;
    }

    /**
     * Turns on zoom and editing on the table view, then hands the widget to a new edit fragment as
     * its host; getTableView must be non-null, which onClick and ImportTask make sure of before
     * calling.
     */
    private void showEditFragment() {
        PropertyTableEditFragment fragment = new PropertyTableEditFragment ();
        pageProperties.getTableView().setZoom(5); // zoom, as new TableGrid(context, 5, ...) sets it
        pageProperties.getTableView().setEditable(true);
        fragment.setEditorHost(pageProperties);
        if (fragment.isVisible()) {
            return;
        }

        fragment.show(getActivity().getSupportFragmentManager());
    }

    /************************************************************************/
    // 重载父类的方法
    @Override
    protected void showExitAnimation() {
        // Tables show no exit animation section.
        setExitAnimationVisible(false);
    }

    @Override
    protected void refreshAnimationViews() {
        super.refreshAnimationViews();

    }

    @Override
    public void releaseViews() {
        super.releaseViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Looks up views inside rootView, so this runs only after onCreateView has inflated the
        // layout.
        editButton = (TextView)rootView.findViewById(R.id.property_table_edit);

        pageOrientationLayout = (LinearLayout)rootView.findViewById(R.id.property_table_page_orientation);
        pageOrientationText = (TextView)rootView.findViewById(R.id.property_table_page_orientation_text);

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();

    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        // The fragment itself handles both clicks, and onClick dispatches on the view id.
        editButton.setOnClickListener(this);
        pageOrientationLayout.setOnClickListener(this);
    }

    @Override
    public void refreshFromEditor() {
        // isReady is set only once onCreateView has built the views; before that the view fields
        // are still null.
        if (!isReady) {
            return;
        }

        // 获取属性对象
        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 9) {
            // Elements of any other type leave the panel unchanged, and updatingFromModel is not
            // touched.
            return;
        }

        // 标记正在更新控件的值
        updatingFromModel = true;

        // This cast relies on the object-type check above.
        pageProperties = (TableWidget) programEditor.getSelected().getSelectedElement();

        // 父类更新公共显示属性
        super.refreshFromEditor();

        // 显示方向
        byte pageOrientation = pageProperties.getTableModel().getPageOrientation();
        // An orientation of 1 or 2 selects the same item1 or item2 string that
        // buildOrientationItems uses.
        int id = getResources().getIdentifier("program_property_table_page_orientation_item" + pageOrientation, "string", getActivity().getPackageName());
        pageOrientationText.setText(getString(id));

        // 标记已更新完成
        updatingFromModel = false;
    }

    /*************************************************************/
    // 控件响应事件
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.property_table_edit:
                // The table view may not exist yet, so ImportTask shows a loading dialog, waits
                // for the view and then opens the editor.
                if (pageProperties.getTableView() != null) {
                    showEditFragment();
                }
                else {
                    new ImportTask().execute(0);
                }
                break;

            case R.id.property_table_page_orientation:
                // Orientation values 1 and 2 sit at list positions 0 and 1, hence the -1: an
                // orientation of 2 selects position 1.
                byte pageOrientation = pageProperties.getTableModel().getPageOrientation();
                if (orientationItems == null) {
                    orientationItems = buildOrientationItems();
                    // The selected flag is set only when the list is first built; each later
                    // opening passes the current position through setSelectedPosition.
                    orientationItems.get(pageOrientation - 1).setSelected(true);
                }

                if (orientationDialog == null) {
                    orientationDialog = new ListSelectorDialog();
                    orientationDialog.setTitleAndSubtitle(getString(R.string.program_property_table_page_orientation), "");
                    orientationDialog.setItems(orientationItems);
                    orientationDialog.setItemClickListener(orientationListener);
                }
                orientationDialog.setSelectedPosition(pageOrientation - 1);

                // An already visible dialog is not shown a second time.
                if (orientationDialog.isVisible()) {
                    break;
                }
                orientationDialog.show(getActivity().getSupportFragmentManager());
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated and wired only once; on reuse it is removed from its old parent,
        // because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_table, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        }
        else {
            ViewGroup group = (ViewGroup)rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        }

        // From here on refreshFromEditor is allowed to touch the views.
        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshing on every start keeps the panel in step with the element that is selected in
        // the editor now.
        refreshFromEditor();
    }

    // 等待表格数据加载完成后打开编辑界面
    private class ImportTask extends AsyncTask<Integer, String, Integer> {
        /**
         * Created on first show and cleared after dismissal, so the next show builds a fresh
         * dialog.
         */
        private CommonProgressDialog loadingDialog =  null;

        private void showDialog() {
            if (loadingDialog == null) {
                loadingDialog = new CommonProgressDialog(PagePropertyFragment.this.getContext());
                // The dialog cannot be cancelled, so the user waits until the table view exists.
                loadingDialog.setCancelable(false);

                String msg = getString(R.string.program_property_table_importing);
                loadingDialog.setMessage(msg);
            }
            loadingDialog.show();
        }

        // 关闭数据加载对话框
        private void dismissDialog() {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                // Any exception from dismiss is ignored, and the reference is cleared either way.
                try {
                    dialog.dismiss();
                }
                catch (Exception e) {
                }
                loadingDialog = null;
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // Runs off the UI thread, checking every 500 ms until the table view is non-null;
                // the returned value is not used.
                while (pageProperties.getTableView() == null) {
                    try {
                        Thread.sleep(500);
                    }
                    catch (Exception e1) {
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after the wait, so the editor opens only once the table view
            // exists.
            dismissDialog();
            showEditFragment();
        }

        @Override
        protected void onCancelled() {
            // On cancellation the loading dialog is closed and no editor is opened.
            dismissDialog();

            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            showDialog();
        }
    }
}
