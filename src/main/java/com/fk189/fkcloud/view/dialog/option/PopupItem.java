/*
 * Mutable holder for one row of the dropdown and option popups: its text, an optional icon,
 * selected and highlighted flags, and card detail text.
 */
package com.fk189.fkcloud.view.dialog.option;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PopupItem {
  public boolean selected;
  public boolean highlighted;
  public CharSequence text;
  public Drawable icon;

  public CharSequence portNumber;
  public CharSequence totalDots;

  /**
   * The context is not kept; icon starts null and both flags start false.
   */
  public PopupItem(Context context, CharSequence text) {
    this.text = text;
    this.icon = null;
  }

  public PopupItem(Context context, CharSequence text, boolean selected) {
    this.text = text;
    this.icon = null;
    this.selected = selected;
  }
}
