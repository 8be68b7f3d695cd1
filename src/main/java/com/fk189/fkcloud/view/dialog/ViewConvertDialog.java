/*
 * Shows a dialog whose content is filled in by a ViewConvertListener: convertView hands the holder
 * and the dialog to it, and does nothing when none is set. The listener is saved as a Parcelable
 * in the state Bundle, restored in onCreate and dropped when the view is destroyed. The layout
 * comes from the inherited layoutId field.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewConvertDialog extends BaseDialogFragment {
    private ViewConvertListener listener;

    /**
     * Returns this, so setup calls can be chained.
     */
    public ViewConvertDialog setConvertListener(ViewConvertListener convertListener) {
        this.listener = convertListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        if (listener != null) {
            listener.convert(holder, dialog);
        }
    }
}
