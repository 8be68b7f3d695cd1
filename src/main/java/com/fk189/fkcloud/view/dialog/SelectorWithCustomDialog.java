/*
 * Shows a dialog with a list of SelectorItemModel rows, where the last row stands for custom text.
 * Tapping any other row updates the items' selected flags (exclusively in single-choice mode, by
 * toggling otherwise). It then refreshes the list, reports the row to the ItemSelectListener and
 * closes. Tapping the last row opens an EditDialog, and non-empty text entered there renames that
 * item and is reported the same way. The back icon reports all selected items to the
 * ResultListener, and so does cancelling in multi-choice mode. The content view is built once in
 * onCreateView and reused after that.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.view.adapter.CommonListAdapter;

import java.util.ArrayList;

public class SelectorWithCustomDialog extends ViewConvertDialog implements View.OnClickListener {
    private TextView titleText;
    private ImageView backIcon;

    private ListView listView;

    protected View contentView;

    private CommonListAdapter adapter;
    /**
     * Starts true and nothing in this class changes it, so a normal pick always closes the dialog.
     */
    private boolean dismissOnSelect = true;
    /**
     * Starts true, so a pick clears every other row's flag. When it is false, picks toggle instead
     * and onCancel reports the result.
     */
    private boolean singleChoice = true;

    private ArrayList<SelectorItemModel> items;
    private ItemSelectListener itemSelectListener;
    private ResultListener resultListener;
    /**
     * Always 0 in this class, so the list scrolls back to the top row on creation and on each
     * resume.
     */
    private int selectedPosition = 0;
    private String title;
    private String subtitle;


    private void bindViews() {
        this.titleText = (TextView) this.contentView.findViewById(R.id.title);
        this.backIcon = (ImageView)this.contentView.findViewById(R.id.iv_back);
        this.listView = (ListView)this.contentView.findViewById(R.id.listview);
    }

    /**
     * Walks the items in order and keeps the flagged ones; the result is an empty list when none
     * are selected.
     */
    private ArrayList<SelectorItemModel> getSelectedItems() {
        ArrayList<SelectorItemModel> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected()) {
                result.add(items.get(i));
            }
        }

        return result;
    }

    /**
     * Called only when the view is first built, so setTitles must be called before the dialog is
     * shown for the title to appear.
     */
    private void showTitle() {
        this.titleText.setText(title);
    }

    private void setupAdapter() {
        // Without items the list gets no adapter, and a later setItems then only stores the new
        // list.
        if (items == null) {
            return;
        }

        adapter = new CommonListAdapter(this.getContext(), items);
        listView.setAdapter(adapter);
        listView.setSelection(selectedPosition);
    }

    private void bindListeners() {
        this.backIcon.setOnClickListener(this);
        this.listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // the last item lets the user enter custom text
            if (position == items.size()-1) {
                // The custom row changes no selected flag; it only takes its name from the entered
                // text.
                EditDialog.newInstance(2, getString(R.string.html_code),
                        getString(R.string.html_code), "", false)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String s = holder.getText(R.id.edit);
                                        // Empty input shows a message and keeps the editor open so
                                        // the user can try again.
                                        if (s.isEmpty()) {
                                            ActivityUtils.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.html_code_msg));
                                            return;
                                        }
                                        SelectorItemModel item = items.get(position);
                                        // The entered text overwrites the item's name in the
                                        // shared list, so the row shows it the next time the list
                                        // is drawn.
                                        item.setName(s);

                                        if (itemSelectListener != null) {
                                            itemSelectListener.onItemSelected(item, position);
                                        }

                                        // After a valid entry both the editor and this selector
                                        // close, whatever dismissOnSelect says.
                                        dialog.dismiss();
                                        SelectorWithCustomDialog.this.dismiss();
                                    }
                                });
                                holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).setShowPosition(0).reshow(getActivity().getSupportFragmentManager());
            } else {
                // Single choice with rows 0 to 3 and position 2: only item 2 ends up selected, and
                // items 0, 1 and 3 are cleared.
                if (singleChoice) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(i == position);
                    }
                } else {
                    // Multiple choice flips only the tapped row and leaves the others as they are.
                    items.get(position).setSelected(!items.get(position).getSelected());
                }
                // Redraws the rows so the new flags show before the listener runs and the dialog
                // may close.
                adapter.notifyDataSetChanged();

                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(items.get(position), position);
                }
                if (dismissOnSelect) {
                    SelectorWithCustomDialog.this.dismiss();
                }
            }
        }
    };

    /**
     * Before the view exists, only the field is set and setupAdapter uses it later; after that,
     * the existing adapter gets the new list.
     */
    public void setItems(ArrayList<SelectorItemModel> items) {
        this.items = items;
        if (this.adapter != null) {
            this.adapter.setItems(items);
        }
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only multi-choice mode reports on cancel; in single-choice mode each pick was already
        // reported through itemSelectListener.
        if (!singleChoice) {
            if (resultListener != null) {
                ArrayList<SelectorItemModel> list = getSelectedItems();
                resultListener.onResult(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.title_iv_left:
            case R.id.title_tv_left:
                // Reports the current selection, which may be empty, before closing.
                if (resultListener != null) {
                    ArrayList<SelectorItemModel> list = getSelectedItems();
                    resultListener.onResult(list);
                }
                this.dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.common_listview, container, false);
            this.bindViews();
            this.bindListeners();
            this.showTitle();
            this.setupAdapter();
        } else {
            // A reused view may still sit in its old container, and Android refuses to add a view
            // that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup)this.contentView.getParent();
            if (parent != null) {
                parent.removeView(this.contentView);
            }
        }


        this.setDimAmount(0.3F);
        this.setShowPosition(2);
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ListView's child views when the view is torn down, while contentView itself
        // is kept for reuse.
        this.listView.removeAllViewsInLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (listView != null) {
            // Scrolls back to selectedPosition each time the dialog resumes.
            listView.setSelection(selectedPosition);
        }
    }

    /*
     输出选择的结果
     */
    public interface ResultListener {
        void onResult(ArrayList<SelectorItemModel> items);
    }

    public interface ItemSelectListener {
        void onItemSelected(SelectorItemModel item, int position);
    }
}
