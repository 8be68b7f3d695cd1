/*
 * A clickable text span tied to one cell: a tap on its range calls the cell's CellAction.onClick
 * and ignores the returned flag.
 */
package com.fk189.fkcloud.view.user.action;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fk189.fkcloud.view.user.model.Cell2;

public class LinkSpan extends ClickableSpan
{

	private final CellAction action;
	private final Cell2 cell;

	public LinkSpan(Cell2 cell, CellAction action) {
		super();
		this.action = action;
		this.cell = cell;
	}

	@Override
	public void onClick(View widget) {
		if (action != null) {
			action.onClick(cell);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces ClickableSpan's default link styling without calling super, so the text keeps
		// its own color and gets no underline.
		ds.setUnderlineText(false);
	}

}
