/*
 * Shows an editable dialog for a connection's position and size. newInstance packs the title, x,
 * y, width and height into the arguments Bundle, onCreate reads them back into fields, and
 * convertView writes them into four edit fields and wires the buttons. Each edit field gets a
 * watcher that replaces a number above the cap with the cap value. The shared updating flag keeps
 * writes made in code from re-entering those watchers. An optional ViewConvertListener, carried
 * across recreation in the saved state, takes over the OK button.
 */
package com.fk189.fkcloud.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fk189.fkcloud.R;

public class ConnectionEditDialog extends BaseDialogFragment {
    private ViewConvertListener listener;
    private String title;
    private int posX;
    private int posY;
    private int width;
    private int height;

    /**
     * These are the upper bounds for each field. All start at 9999 and no shown code changes them,
     * so typed values are clamped to 9999.
     */
    private int maxX = 9999;
    private int maxY = 9999;
    private int maxWidth = 9999;
    private int maxHeight = 9999;

    // set while the fields are filled in code, so the watchers leave them alone
    private boolean updating = false;

    /**
     * The keys written here must match the ones onCreate reads. Putting the values in the
     * arguments Bundle lets onCreate read them again after the fragment is recreated.
     */
    public static ConnectionEditDialog newInstance(String title, int posX, int posY, int width, int height) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("x", posX);
        args.putInt("y", posY);
        ConnectionEditDialog dialog = new ConnectionEditDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public ConnectionEditDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state, so on first creation the listener given
        // through setListener is kept.
        if (savedInstanceState != null) {
            //dialogFragment被回收后，重新生成实例，重新设置监听器
            listener = savedInstanceState.getParcelable("listener");
        }

        setMargin(30);
        setOutCancel(false);

        Bundle args = getArguments();
        // Without arguments, the early return leaves title null and the four numbers at 0, which
        // convertView then shows as "0".
        if (args == null) return;

        title = args.getString("title");
        posX = args.getInt("x");
        posY = args.getInt("y");
        width = args.getInt("width");
        height = args.getInt("height");
    }

    @Override
    public int getLayoutId() {
        return R.layout.connection_edit_pop;
    }

    /**
     * Returns true when ss is a whole number greater than max. "12345" with max 9999 gives true.
     * On a parse failure it returns true only for an optional plus sign followed by digits, which
     * at that point means a number too large for an int. So "99999999999" gives true, while "-5",
     * "1.5" or " 12" give false.
     */
    private static boolean exceedsCap(String ss, int max) {
        try {
            return Integer.parseInt(ss) > max;
        } catch (NumberFormatException e) {
            return ss.matches("\\+?\\d+");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is written into the Bundle as a Parcelable so that onCreate can restore it
        // when the fragment is rebuilt.
        outState.putParcelable("listener", listener);
    }

    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {
        // The fields are filled with updating raised, so any watcher already attached to them
        // skips these writes.
        updating = true;
        holder.setTextView(R.id.title, title);
        holder.setEditText(R.id.x_edit, "" + posX);
        holder.setEditText(R.id.y_edit, "" + posY);
        holder.setEditText(R.id.width_edit, "" + width);
        holder.setEditText(R.id.height_edit, "" + height);
        updating = false;

        // A supplied listener gets the holder and dialog and is left to handle the OK button.
        // Without one, OK just dismisses.
        if (listener != null) {
            listener.convert(holder, dialog);
        } else {
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Cancel is bound to dismiss in both branches.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        holder.addTextWatcher(R.id.x_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                boolean t = updating;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writing the capped value below fires this watcher again, and the flag makes that
                // nested call return at once.
                if (updating) return;
                if (s != null && s.length() > 0) {
                    String ss = s.toString();
                    // For example, typing 12345 with maxX at 9999 replaces the text with 9999.
                    // Digit strings beyond int range count as over the cap; other text that is
                    // not a whole number is left as typed.
                    if (!ss.equals("") && !ss.trim().isEmpty() && exceedsCap(ss, maxX)) {
                        // The flag is raised around the write so the text change it causes is
                        // ignored, then lowered so later typing is checked again.
                        updating = true;
                        holder.setEditText(R.id.x_edit, "" + maxX);
                        updating = false;
                    }
                }
            }
        });

        holder.addTextWatcher(R.id.y_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                boolean t = updating;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                if (s != null && s.length() > 0) {
                    String ss = s.toString();
                    if (!ss.equals("") && !ss.trim().isEmpty() && exceedsCap(ss, maxX)) {
                        updating = true;
                        holder.setEditText(R.id.y_edit, "" + maxY);
                        updating = false;
                    }
                }
            }
        });
        holder.addTextWatcher(R.id.width_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                boolean t = updating;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                if (s != null && s.length() > 0) {
                    String ss = s.toString();
                    if (!ss.equals("") && !ss.trim().isEmpty() && exceedsCap(ss, maxWidth)) {
                        updating = true;
                        holder.setEditText(R.id.width_edit, "" + maxWidth);
                        updating = false;
                    }
                }
            }
        });
        holder.addTextWatcher(R.id.height_edit, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                boolean t = updating;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                if (s != null && s.length() > 0) {
                    String ss = s.toString();
                    if (!ss.equals("") && !ss.trim().isEmpty() && exceedsCap(ss, maxHeight)) {
                        updating = true;
                        holder.setEditText(R.id.height_edit, "" + maxHeight);
                        updating = false;
                    }
                }
            }
        });
    }
}
