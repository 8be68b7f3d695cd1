/*
 * Dialog fragment for editing a display's name, width, height, alignment and rotation. newInstance
 * packs the inputs into arguments, onCreate unpacks them, and convertView fills the layout, caps
 * the width and height fields as the user types, and opens CommonSelectorActivity to choose
 * alignment or rotation. Chosen values come back through onActivityResult and are read with
 * getAlignment and getRotation; name, width and height stay in the holder's views, which the
 * ViewConvertListener receives.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.view.activity.deviceMng.CommonSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayEditDialog extends BaseDialogFragment {
    /**
     * Supplies the ok handling; it is saved as a Parcelable in onSaveInstanceState and restored in
     * onCreate so a recreated dialog keeps it, and it is cleared in onDestroyView.
     */
    private ViewConvertListener convertListener;

    private String title;
    private String elementName;
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    /**
     * Alignment counts from 1 and matches display_show_size_type_item1 upward; rotation counts
     * from 0, so rotation r matches display_show_rotate_type_item(r+1).
     */
    private int alignment;
    private int rotation;

    // Set while the dialog itself writes into the edit fields, so the watchers ignore those changes
    private boolean updating = false;

    private ViewHolder viewHolder;


    /**
     * The caller's values travel as fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static DisplayEditDialog newInstance(String title, String name, int width, int height, int maxWidth, int maxHeight, int hAlignment, int rotation) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("name", name);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("maxWidth", maxWidth);
        args.putInt("maxHeight", maxHeight);
        args.putInt("alignment", hAlignment);
        args.putInt("rotation", rotation);

        DisplayEditDialog dialog = new DisplayEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getRotation() {
        return rotation;
    }

    public DisplayEditDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selector returns without changes, keeping the previous alignment or rotation
        // and its label.
        if(resultCode != Activity.RESULT_OK)
            return;

        switch(requestCode) {
            // Code 1 is the alignment selector and code 2 the rotation selector, matching the
            // startActivityForResult calls in convertView; the item's value is stored as is, so
            // alignment gets 1-based values and rotation 0-based ones.
            case 1:
                SelectorItemModel item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                viewHolder.setTextView(R.id.alignment_text, item.getName());
                alignment = item.getValue();
                break;
            case 2:
                item = (SelectorItemModel)data.getSerializableExtra("SelectedItem");
                viewHolder.setTextView(R.id.rotation_text, item.getName());
                rotation = item.getValue();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable("listener");
        }
        setMargin(30);
        setOutCancel(false);

        Bundle bundle = getArguments();
        // Without arguments, the fields keep their defaults: null strings and zero numbers.
        if (bundle == null) {
            return;
        }

        elementName = bundle.getString("name");
        title = bundle.getString("title");
        width = bundle.getInt("width");
        height = bundle.getInt("height");
        maxWidth = AppConst.SINGLE_WIDTH_MAX;
        maxHeight = AppConst.SINGLE_HEIGHT_MAX;
        alignment = bundle.getInt("alignment");
        rotation = bundle.getInt("rotation");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        convertListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.display_edit_layout;
    }

    @Override
    public void convertView(final ViewHolder holder, final BaseDialogFragment dialog) {
        // The watchers are added only after these writes, so these initial values never reach
        // them.
        updating = true;
        viewHolder = holder;
        holder.setEditText(R.id.name_edit, elementName);
        holder.setTextView(R.id.title, title);
        holder.setEditText(R.id.width_edit, "" + width);
        holder.setEditText(R.id.height_edit, "" + height);

        // Zero counts as unset and becomes the first alignment item; this changes the value
        // getAlignment returns even if the user picks nothing.
        if(alignment == 0)
            alignment = 1;

        // getIdentifier returns 0 for a missing resource, so an alignment with no matching string
        // leaves the label untouched.
        int alignmentNameId = getResources().getIdentifier("display_show_size_type_item" + alignment, "string", getContext().getPackageName());
        if (alignmentNameId != 0)
            holder.setTextView(R.id.alignment_text, getString(alignmentNameId));

        // Rotation 0 maps to display_show_rotate_type_item1, and rotation 2 maps to item3.
        int rotationNameId = getResources().getIdentifier("display_show_rotate_type_item" + (rotation + 1), "string", getContext().getPackageName());
        if (rotationNameId != 0)
            holder.setTextView(R.id.rotation_text, getString(rotationNameId));

        updating = false;
        // With a convertListener, the caller wires ok itself; without one, ok only dismisses.
        // Cancel always dismisses.
        if (convertListener != null) {
            convertListener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        holder.addTextWatcher(R.id.width_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns early on the nested call caused by writing the capped value below, so
                // that write does not re-run this check.
                if(updating)
                    return;
                if(s == null || s.length() <= 0)
                    return;

                String value = s.toString();
                if(value.equals("") || value.trim().isEmpty())
                    return;

                // Ten or more digits are over the cap, and past the int range they would not parse.
                int number = value.matches("\\d{10,}") ? Integer.MAX_VALUE : Integer.parseInt(value);
                // Example: with a cap of 4096, typing 5000 replaces the text with 4096;
                // 12345678901 matches the ten-digit pattern, becomes Integer.MAX_VALUE and is
                // capped the same way.
                if(number > maxWidth) {
                    updating = true;
                    holder.setEditText(R.id.width_edit, "" + maxWidth);
                    updating = false;
                }
            }
        });

        holder.addTextWatcher(R.id.height_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(updating)
                    return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(updating)
                    return;
                if(s == null || s.length() <= 0)
                    return;

                String value = s.toString();
                if(value.equals("") || value.trim().isEmpty())
                    return;

                // Ten or more digits are over the cap, and past the int range they would not parse.
                int number = value.matches("\\d{10,}") ? Integer.MAX_VALUE : Integer.parseInt(value);
                // Same capping as the width field, checked against maxHeight.
                if(number > maxHeight) {
                    updating = true;
                    holder.setEditText(R.id.height_edit, "" + maxHeight);
                    updating = false;
                }
            }
        });

        holder.setOnClickListener(R.id.alignment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map carries the screen title, the back title and the item list under Data to
                // the selector activity.
                HashMap<String, Object> map = new HashMap<>();
                map.put("Title", getString(R.string.program_property_weather_align_text));
                map.put("BackTitle", getString(R.string.edit_program_title));
                ArrayList<SelectorItemModel> list = new ArrayList<>();
                buildSizeTypeItems(list);
                map.put("Data", list);
                Intent intent = new Intent(getActivity(), CommonSelectorActivity.class);
                intent.putExtra("map", map);
                // Request code 1 routes the pick back to the alignment case of onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        holder.setOnClickListener(R.id.rotation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Title", getString(R.string.program_property_picture_rotate));
                map.put("BackTitle", getString(R.string.edit_program_title));
                ArrayList<SelectorItemModel> list = new ArrayList<>();
                buildRotateTypeItems(list);
                map.put("Data", list);
                Intent intent = new Intent(getActivity(), CommonSelectorActivity.class);
                intent.putExtra("map", map);
                // Request code 2 routes the pick to the rotation case.
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Adds one item for each existing string from display_show_size_type_item1 to item9 and stops
     * at the first missing one, so the items form an unbroken run starting at 1. Each item's value
     * is its index, and the item equal to the current alignment is marked selected.
     */
    private void buildSizeTypeItems(ArrayList<SelectorItemModel> list) {
        for(int i = 1; i < 10; i++) {
            int id = getResources().getIdentifier("display_show_size_type_item" + i, "string", getContext().getPackageName());
            if(id == 0)
                break;
            else {
                SelectorItemModel item = new SelectorItemModel();
                item.setName(getString(id));
                item.setValue(i);
                if(i == alignment)
                    item.setSelected(true);
                else
                    item.setSelected(false);
                list.add(item);
            }
        }
    }

    /**
     * Same walk over display_show_rotate_type_item1 to item9, but values are shifted down by one:
     * item1 has value 0 and item3 has value 2, and the item equal to rotation plus one is marked
     * selected.
     */
    private void buildRotateTypeItems(ArrayList<SelectorItemModel> list) {
        for(int i = 1; i < 10; i++) {
            int id = getResources().getIdentifier("display_show_rotate_type_item" + i, "string", getContext().getPackageName());
            if(id == 0)
                break;
            else {
                SelectorItemModel item = new SelectorItemModel();
                item.setName(getString(id));
                item.setValue(i - 1);
                if(i == rotation + 1)
                    item.setSelected(true);
                else
                    item.setSelected(false);
                list.add(item);
            }
        }
    }
}
