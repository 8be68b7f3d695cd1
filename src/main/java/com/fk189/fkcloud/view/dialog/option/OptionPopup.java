/*
 * Shows a full-width list of PopupItem options that slides up from the bottom, with an optional
 * title and close button, and tracks which items are selected. The integer type picks the row
 * layout and how each row is bound: plain text, text with icon, colour swatches, a shape list or
 * card details. One adapter instance serves the popup for its whole lifetime. addItem, clearItems
 * and selectItem change items and set dirty, and showAt reattaches the adapter when dirty before
 * showing below an anchor. A row tap either single-selects and dismisses or, for type 6, toggles
 * the row and stays open, then notifies the OptionSelectListener.
 */
package com.fk189.fkcloud.view.dialog.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fk189.fkcloud.R;

import java.util.ArrayList;

public class OptionPopup extends PopupWindow implements View.OnClickListener {
  // Selects the item layout and how each item is bound
  private int type = 0;
  private String title = "";
  private ListView listView;
  private final ArrayList<PopupItem> items = new ArrayList<>();
  private final Context context;
  private OptionSelectListener listener;
  /**
   * Set by item or selection changes and cleared by updateAdapter; showAt reads it to decide
   * whether to reattach the adapter.
   */
  private boolean dirty;

  /**
   * Caches a row's child views in the row's tag so recycled rows skip findViewById. Which fields
   * are filled depends on type, and the rest stay null.
   */
  class ViewHolder {
    ImageView checkMark;
    TextView title;
    TextView portNumber;
    TextView totalDots;
    ImageView icon;

  }

  private final BaseAdapter adapter = new BaseAdapter() {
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
      View view;
      ViewHolder viewHolder;
      // A recycled convertView already carries the holder stored by createViewHolder, so only new
      // rows are inflated and looked up.
      if (convertView == null) {
        view = createItemView();
        viewHolder = createViewHolder(view);
      } else {
        view = convertView;
        viewHolder = (ViewHolder) view.getTag();
      }
      bindView(viewHolder, position);
      return view;
    }

    private View createItemView() {
      View view = null;

      switch (type) {
        case 0:
        case 1:
        case 2:
        case 6:
          view = LayoutInflater.from(context).inflate(R.layout.common_popup_item, null);
          break;
        case 3:
        case 5:
          view = LayoutInflater.from(context).inflate(R.layout.border_color_popup_item, null);
          break;
        case 4:
          view = LayoutInflater.from(context).inflate(R.layout.background_shape_popup_item, null);
          break;
        case 7:
          view = LayoutInflater.from(context).inflate(R.layout.card_type_popup_item, null);
        default:
          break;
      }

      return view;
    }

    private ViewHolder createViewHolder(View view) {
      ViewHolder viewHolder = new ViewHolder();
      switch (type) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 6:
          viewHolder.checkMark = view.findViewById(R.id.common_popup_item_select);
          viewHolder.title = view.findViewById(R.id.common_popup_item_text);
          viewHolder.icon = view.findViewById(R.id.common_popup_item_image);
          break;
        case 3:
        case 5:
          viewHolder.checkMark = view.findViewById(R.id.common_popup_item_select);
          viewHolder.title = view.findViewById(R.id.common_popup_item_text);

          break;
        case 7:
          viewHolder.checkMark = view.findViewById(R.id.common_popup_item_select);
          viewHolder.title = view.findViewById(R.id.item_card_type);
          viewHolder.portNumber = view.findViewById(R.id.item_port_number);
          viewHolder.totalDots = view.findViewById(R.id.item_total_dots);
      }
      view.setTag(viewHolder);
      return viewHolder;
    }

    private void bindView(ViewHolder viewHolder, int position) {
      final PopupItem item = items.get(position);

      // The check mark is used for every type, so every row layout has to provide
      // common_popup_item_select.
      if (item.selected) {
        viewHolder.checkMark.setVisibility(View.VISIBLE);
      } else {
        viewHolder.checkMark.setVisibility(View.GONE);
      }


      switch (type) {
        case 0:
          viewHolder.title.setText(item.text);
          break;
        case 1:
        case 6:
          viewHolder.title.setText(item.text);
          break;
        // Type 2 shows the item's icon beside the text; a null icon leaves the image view empty
        // but visible.
        case 2:
          viewHolder.title.setText(item.text);
          viewHolder.icon.setVisibility(View.VISIBLE);
          viewHolder.icon.setImageDrawable(item.icon);
          break;

        case 3:
          // Type 3 rows are swatches. The text must be a decimal ARGB int such as "-16776961"
          // (0xFF0000FF, opaque blue), or parseInt throws NumberFormatException.
          viewHolder.title.setBackgroundColor(Integer.parseInt(item.text.toString()));

          break;
        case 4:
          // Both views are hidden first because a recycled row may carry the other state. The
          // first row then shows its text as a header, and every later row shows only its icon.
          viewHolder.title.setVisibility(View.GONE);
          viewHolder.icon.setVisibility(View.GONE);
          if(position == 0) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(item.text);

          } else{
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageDrawable(item.icon);
          }
          break;
        case 5:
          // Background and text are reset first because rows are recycled. With more than one
          // item, the last row shows its text on white and all other rows are swatches: five items
          // give swatches at 0 to 3 and a text row at 4. A single item is a swatch.
          viewHolder.title.setBackgroundColor(Color.WHITE);
          viewHolder.title.setText("");
          if(items.size() == 1 || position != (items.size() - 1)) {
            viewHolder.title.setBackgroundColor(Integer.parseInt(item.text.toString()));
          } else{
            viewHolder.title.setText(item.text);
          }
          break;
        case 7:
          // Card rows fill the title, port number and total dots from the item's three text
          // fields.
          viewHolder.title.setText(item.text);
          viewHolder.portNumber.setText(item.portNumber);
          viewHolder.totalDots.setText(item.totalDots);
      }
    }

  };

  private void setupViews() {
    // Needs the content view inflated by the constructor.
    listView = (ListView) getContentView().findViewById(R.id.listview);

    // Only type 0 leaves the title and close button as the layout defines them. Every other type
    // shows the title text and routes the close button to onClick.
    if (type != 0) {
      TextView tx = (TextView) getContentView().findViewById(R.id.title);
      tx.setVisibility(View.VISIBLE);
      tx.setText(title);
      ImageView close = (ImageView) getContentView().findViewById(R.id.close);
      close.setVisibility(View.VISIBLE);
      close.setOnClickListener(this);
    }


    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single-select types close the window and leave only the tapped item selected. Type 6 is
        // multi-select: it toggles the tapped item and refreshes the rows so the check mark
        // updates while the window stays open.
        if (type != 6) {
          dismiss();
          for (int index = 0; index < items.size(); ++index) {
            items.get(index).selected = (index == position);
          }
        } else {
          items.get(position).selected = !items.get(position).selected;
          adapter.notifyDataSetChanged();
        }

        // The listener sees the item after its selected flag has already been updated.
        if (listener != null) {
          listener.onOptionSelected(items.get(position), position);
        }
      }
    });
  }

  /**
   * Setting the same adapter again makes the list rebind all rows from the current items.
   */
  private void updateAdapter() {
    dirty = false;
    listView.setAdapter(adapter);
  }

  /**
   * The type, the title and the inflated content view must all be in place before setupViews,
   * which reads all three. The window spans the full width and takes its height from the list.
   */
  public OptionPopup(Context context, int _type, String _title) {
    this.context = context;
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    setBackgroundDrawable(new BitmapDrawable());
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Point size = new Point();
    wm.getDefaultDisplay().getSize(size);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    type = _type;
    title = _title;

    setContentView(LayoutInflater.from(context).inflate(R.layout.common_popup, null));

    setAnimationStyle(R.style.AnimBottom);

    setupViews();
  }

  /**
   * Makes index the only selected item and marks the list dirty so the next showAt redraws the
   * check marks. An out-of-range index or an already selected item returns without change. For
   * example, with three items and item 0 selected, selectItem(2) clears 0 and sets 2, while
   * selectItem(0) or selectItem(3) does nothing.
   */
  public void selectItem(final int index) {
    if (index < 0 || index >= items.size()) {
      return;
    }

    final PopupItem item = items.get(index);
    if (item.selected) {
      return;
    }

    for (int i = 0; i < items.size(); i++) {
      PopupItem curItem = items.get(i);
      if (i == index) {
        curItem.selected = true;
        dirty = true;
      } else {
        curItem.selected = false;
      }
    }

  }

  /**
   * Null items are ignored; each added item makes the next showAt reattach the adapter.
   */
  public void addItem(PopupItem item) {
    if (item != null) {

      items.add(item);
      dirty = true;
    }
  }

  public void clearItems() {
    if (!items.isEmpty()) {
      items.clear();
      dirty = true;
    }
  }

  public void setOnSelectListener(OptionSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Reattaches the adapter only when items or selection changed since the last show, then places
   * the window below the anchor.
   */
  public void showAt(View view) {
    if (dirty) {
      updateAdapter();
    }
    showAsDropDown(view);
  }

  public interface OptionSelectListener {
    void onOptionSelected(PopupItem item, int index);
  }

  /**
   * Handles the close button, which setupViews wires up only for types other than 0.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.close) {
      dismiss();
    }
  }
}
