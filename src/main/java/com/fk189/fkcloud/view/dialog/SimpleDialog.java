/*
 * Generic dialog whose layout and content both come from the caller. setLayoutId picks the layout
 * resource, and a ViewConvertListener fills the holder in convertView. Both setters return this so
 * they can be chained after newInstance. The listener is parcelled into saved state, restored in
 * onCreate and dropped when the view is destroyed.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;

public class SimpleDialog  extends BaseDialogFragment {
    private ViewConvertListener convertListener;

    public static SimpleDialog newInstance() {
        return new SimpleDialog();
    }

    public SimpleDialog setConvertListener(ViewConvertListener convertListener ) {
        this .convertListener = convertListener;
        return this ;
    }

    /**
     * Writes the layoutId field inherited from BaseDialogFragment, which getLayoutId then returns.
     */
    public SimpleDialog setLayoutId(int layoutId) {
        this .layoutId = layoutId;
        return this ;
    }

    @Override
    public int getLayoutId () {
        return layoutId;
    }

    @Override
    public void convertView (ViewHolder holder, BaseDialogFragment dialog ) {
        if (convertListener != null) {
            convertListener.convert( holder, dialog);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        // Restores the listener saved in onSaveInstanceState under the same key.
        if (savedInstanceState != null) {
            convertListener = (ViewConvertListener) savedInstanceState.getParcelable("listener");
        }
    }

    @Override
    public void onDestroyView () {
        super .onDestroyView();
        // Releases the listener once the view is gone.
        convertListener = null ;
    }

    @Override
    public void onSaveInstanceState (Bundle outState ) {
        super .onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }
}
