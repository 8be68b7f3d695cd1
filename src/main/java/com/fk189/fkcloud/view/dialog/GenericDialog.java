/*
 * Builds a dialog with a full-screen theme from a fixed layout holding a title row, a message area
 * and three buttons. The constructor inflates the layout, looks up each view and routes clicks on
 * all three buttons to this object's onClick. onClick forwards each click to the matching
 * DialogInterface listener, passing 0, 1 or 2 as the which value. setTitle controls the title row:
 * a null title hides it entirely.
 */
package com.fk189.fkcloud.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fk189.fkcloud.R;

public class GenericDialog extends Dialog implements View.OnClickListener {
	private static GenericDialog dialog;

	protected Context context;

	private LinearLayout rootLayout;
	private LinearLayout topLayout;
	private LinearLayout titleLayout;
	private TextView titleText;
	private View titleLine;

	private LinearLayout contentLayout;
	private TextView messageText;

	private LinearLayout bottomLayout;
	private Button button1;
	private Button button2;
	private Button button3;

	private DialogInterface.OnClickListener button1Listener;
	private DialogInterface.OnClickListener button2Listener;
	private DialogInterface.OnClickListener button3Listener;

	public GenericDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;

		setContentView(R.layout.common_dialog_generic);

		findViews();
		setButtonListeners();

		// Back can cancel the dialog, but the second setCanceledOnTouchOutside call leaves touches
		// outside it ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setCanceledOnTouchOutside(false);
	}

	private void setButtonListeners() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	/**
	 * This must run after setContentView, since every lookup searches the layout set there. The
	 * root layout and the title line start out visible.
	 */
	private void findViews() {
		rootLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_root);
		topLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_top);
		titleLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_title);
		titleText = (TextView) findViewById(R.id.dialog_generic_htv_title);
		titleLine = findViewById(R.id.dialog_generic_view_titleline);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		messageText = (TextView) findViewById(R.id.dialog_generic_htv_message);
		bottomLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_bottom);
		button1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
		button2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
		button3 = (Button) findViewById(R.id.dialog_generic_btn_button3);

		rootLayout.setVisibility(View.VISIBLE);
		setTitleLineVisibility(View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		titleLine.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// A button whose listener is null does nothing when clicked, and ids not listed fall to
		// the default case and are ignored.
		switch (v.getId()) {
		case R.id.dialog_generic_btn_button1:
			if (button1Listener != null)
				button1Listener.onClick(this, 0);
			break;
		case R.id.dialog_generic_btn_button2:
			if (button2Listener != null)
				button2Listener.onClick(this, 1);
			break;
		case R.id.dialog_generic_btn_button3:
			if (button3Listener != null)
				button3Listener.onClick(this, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog.setTitle so the text goes into the layout's own title view; super is
		// not called.
		if (title != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else
			titleLayout.setVisibility(View.GONE);
	}
}
