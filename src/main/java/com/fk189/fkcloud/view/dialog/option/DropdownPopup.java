/*
 * Shows a list of PopupItem entries in a PopupWindow anchored below a view, with the layout and
 * row styling chosen by an integer type given at construction. addItem and clearItems only change
 * the list and mark it dirty. showAt rebuilds the adapter when the list is dirty, then drops the
 * window below the anchor. Tapping a row dismisses the window and reports the item and its index
 * to the DropdownSelectListener. Types 0 and 1 show white text rows, types 2 and 3 show colour
 * swatches whose text is parsed as an integer colour, and type 4 shows text rows coloured by the
 * highlighted flag.
 */
package com.fk189.fkcloud.view.dialog.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cloud.ViewLookup;

import com.fk189.fkcloud.R;

import java.util.ArrayList;

public class DropdownPopup extends PopupWindow {

  /**
   * Receives the tapped item and its position in the list; it is called after the window has
   * already been dismissed.
   */
  public interface DropdownSelectListener {
    void onItemSelected(PopupItem item, int index);
  }

  private ListView listView;
  private final ArrayList<PopupItem> items;
  private final Context context;
  private final int type;
  private final int screenWidth;
  private final int screenHeight;
  /**
   * Set when items change and cleared when the adapter is rebuilt, so showAt only replaces the
   * adapter if the list changed since the last show.
   */
  private boolean dirty;

  private DropdownSelectListener listener;

  protected final int maxItems = 10;

  private final Rect anchorRect = new Rect();

  private final int[] location = new int[2];

  /**
   * Uses type 0, with the window sized to its content in both directions.
   */
  public DropdownPopup(Context context) {
    this(context, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  private final int mode = 0;

  /**
   * Width and height go straight to PopupWindow, so they may be pixel sizes or LayoutParams
   * constants such as WRAP_CONTENT.
   */
  public DropdownPopup(Context context, int _type, int width, int height) {
    items = new ArrayList<>();
    this.context = context;
    this.type = _type;
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    wm.getDefaultDisplay().getSize(size);
    screenWidth = size.x;
    screenHeight = size.y;
    setWidth(width);
    setHeight(height);

    setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

    if (_type == 0) {
      setContentView(LayoutInflater.from(context).inflate(R.layout.common_dropdown_left, null));
      this.setAnimationStyle(R.style.AnimTop);

    } else if (_type == 1) {
      setContentView(LayoutInflater.from(context).inflate(R.layout.common_dropdown_right, null));
      this.setAnimationStyle(R.style.AnimHead);

    } else if (_type == 2 || _type == 3) {
      setContentView(LayoutInflater.from(context).inflate(R.layout.common_dropdown_left, null));
      this.setAnimationStyle(R.style.AnimTop);

    } else if (_type == 4) {
      setContentView(LayoutInflater.from(context).inflate(R.layout.common_dropdown_right, null));
      this.setAnimationStyle(R.style.AnimHead);
    }

    // Must run after one of the branches above has set a content view, because it looks up the
    // list inside that view.
    bindListView();
  }

  private void bindListView() {
    listView = (ListView) getContentView().findViewById(R.id.title_popup_list);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying. The position indexes items directly because the adapter maps
        // rows one to one onto items.
        dismiss();
        if (listener != null) {
          listener.onItemSelected(items.get(position), position);
        }
      }
    });
  }

  /**
   * A fresh adapter is created on each rebuild; it reads items and type through this popup's
   * fields rather than a copy.
   */
  private void updateAdapter() {
    dirty = false;
    listView.setAdapter(new BaseAdapter() {

      @Override
      public int getCount() {
        return items.size();
      }

      @Override
      public Object getItem(int position) {
        return items.get(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View view = createItemView(position);
        bindItemView(view, position);
        return view;
      }

      // Inflates a new row on every getView call, without reusing convertView.
      private View createItemView(int postion) {
        if (type == 0 || type == 1) {
          return LayoutInflater.from(context).inflate(R.layout.common_title_item_pop, null);

        } else if (type == 2) {
          // For type 2 with more than one item, the last row gets a special layout. With four
          // items the last row is position 3 and uses dropdown_color_3; any other count uses
          // dropdown_color_7, so eight items put dropdown_color_7 at position 7. A single item
          // uses the plain swatch layout.
          if (items.size() > 1 && postion == (items.size() - 1)) {
            if (postion == 3) {
              return LayoutInflater.from(context).inflate(R.layout.dropdown_color_3, null);

            } else {
              return LayoutInflater.from(context).inflate(R.layout.dropdown_color_7, null);
            }
          } else {
            return LayoutInflater.from(context).inflate(R.layout.dropdown_color, null);
          }

        } else if (type == 3) {
          return LayoutInflater.from(context).inflate(R.layout.dropdown_color, null);
        }
        return LayoutInflater.from(context).inflate(R.layout.common_title_item_pop, null);
      }

      private void bindItemView(View view, int position) {
        TextView tv = (TextView) ViewLookup.findCachedView(view, R.id.txt_title);

        if (type == 0 || type == 1) {
          tv.setTextColor(Color.WHITE);
          tv.setTextSize(16);
          tv.setGravity(Gravity.CENTER_VERTICAL);
          tv.setSingleLine(true);
          final PopupItem item = items.get(position);
          tv.setText(item.text);
          // Rows without an icon stop here, so no compound drawable or padding is applied.
          if(item.icon == null) {
            return;
          }
          tv.setCompoundDrawablePadding(20);
          tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

        } else if (type == 2) {
          // Every type 2 row except the last of a multi-item list becomes a swatch. The text must
          // be a decimal ARGB int: "-65536" is 0xFFFF0000, opaque red, and any other text makes
          // parseInt throw NumberFormatException. The last row keeps whatever its special layout
          // shows.
          if(position == 0 || position != (items.size() - 1)) {
            tv.setText("");
            tv.setBackgroundColor(Integer.parseInt(items.get(position).text.toString()));
          }
        } else if (type == 3) {
          tv.setText("");
          tv.setBackgroundColor(Integer.parseInt(items.get(position).text.toString()));

        }else if(type == 4){
          tv.setTextSize(16);
          tv.setGravity(Gravity.CENTER_VERTICAL);
          tv.setSingleLine(true);
          final PopupItem item = items.get(position);
          tv.setText(item.text);
          // Only highlighted rows draw in white; the rest are gray.
          if(item.highlighted){
            tv.setTextColor(Color.WHITE);
          } else{
            tv.setTextColor(Color.GRAY);
          }
          if(item.icon == null) {
            return;
          }
          tv.setCompoundDrawablePadding(20);
          tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        }
      }
    });
  }

  /**
   * Null items are ignored; duplicates are kept and appear as separate rows.
   */
  public void addItem(PopupItem item) {
    if (item != null) {

      items.add(item);
      dirty = true;
    }
  }

  /**
   * Clearing an already empty list leaves dirty unchanged, so no rebuild is forced.
   */
  public void clearItems() {
    if (!items.isEmpty()) {
      items.clear();
      dirty = true;
    }
  }

  public void setOnSelectListener(DropdownSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Records the anchor's screen bounds in anchorRect, then rebuilds the adapter only if the items
   * changed, then places the window directly below the anchor.
   */
  public void showAt(View view) {
    view.getLocationOnScreen(location);
    anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    if (dirty) {
      updateAdapter();
    }

    showAsDropDown(view);
  }
}
