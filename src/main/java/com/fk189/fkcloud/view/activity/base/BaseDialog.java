package com.fk189.fkcloud.view.activity.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the full-screen dialogs that stand in for pages (device selection, connection diagram,
 * output exchange, module editing). Subclasses inflate their own view in onCreateView; this class
 * gives the dialog no title, fills the screen with it and shows it.
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Shows the dialog unless it is already added, tagged with its class name.
     */
    public void showDialog(FragmentManager manager) {
        if (isAdded()) {
            return;
        }
        show(manager, getClass().getSimpleName());
    }
}
