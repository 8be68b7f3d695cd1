/*
 * Builds its whole layout in code from the Bundle that Builder.create fills, so the options
 * survive recreation of the fragment. The chosen colour is kept in one field, color. Swatches,
 * shades, the random choice, the sliders and the hex field change it only through setCurrentColor,
 * which then pushes the value back into the preview, sliders, hex text and shade row. Two flags
 * keep those updates from feeding back: updating silences the hex watcher while the field is
 * rewritten, and sliding stops slider moves from being written back into the sliders. OK reports
 * color with the dialog id, and each dismissal reports the id.
 */
package com.fk189.fkcloud.view.user.colorPicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker dialog. It offers the preset palette the caller gives (tap a swatch), optionally
 * the standard colours, and, when custom colours are allowed, red, green and blue sliders; a hex
 * field, an alpha slider, shades and a "random" choice may be added. OK hands the colour and the dialog id to the listener. For a mono or dual colour card
 * (colour type 1 or 2) the sliders are not offered, since only the palette colours can be shown.
 */
public class ColorPickerDialog extends DialogFragment {

    public static class Builder {
        private int color = Color.RED;
        private int dialogId;
        /**
         * Kept as given and may stay null; with no presets and no standard row, no grid is built.
         */
        private int[] presets;
        private int colorType = 0;
        private boolean showStandard;
        private boolean showCustom = true;
        private boolean showHex;
        private boolean showAlpha;
        private boolean showPreview = true;
        private boolean showBrightness;
        private boolean showRandom;
        private boolean showShades;
        private int dialogType = 0;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public Builder setPresets(int[] presets) {
            this.presets = presets;
            return this;
        }

        public Builder setColorType(int colorType) {
            this.colorType = colorType;
            return this;
        }

        /**
         * A row of the eight standard colours besides the presets.
         */
        public Builder setShowStandardColors(boolean show) {
            this.showStandard = show;
            return this;
        }

        public Builder setShowCustom(boolean show) {
            this.showCustom = show;
            return this;
        }

        public Builder setShowHex(boolean show) {
            this.showHex = show;
            return this;
        }

        public Builder setShowAlpha(boolean show) {
            this.showAlpha = show;
            return this;
        }

        public Builder setShowPreview(boolean show) {
            this.showPreview = show;
            return this;
        }

        /**
         * A brightness slider that scales the chosen colour.
         */
        public Builder setShowBrightness(boolean show) {
            this.showBrightness = show;
            return this;
        }

        /**
         * A "random" choice, reported as the colour value 2.
         */
        public Builder setShowRandom(boolean show) {
            this.showRandom = show;
            return this;
        }

        /**
         * A row of darker and lighter shades of the current colour.
         */
        public Builder setShowShades(boolean show) {
            this.showShades = show;
            return this;
        }

        /**
         * The AlertDialog theme constant, such as AlertDialog.THEME_DEVICE_DEFAULT_DARK (4); 0 takes
         * the activity's theme.
         */
        public Builder setDialogType(int type) {
            this.dialogType = type;
            return this;
        }

        public ColorPickerDialog create() {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt("color", color);
            args.putInt("id", dialogId);
            args.putIntArray("presets", presets);
            args.putBoolean("standard", showStandard);
            // Sliders are offered only for colour types other than 1 and 2; the other flags pass
            // through as set.
            args.putBoolean("custom", showCustom && colorType != 1 && colorType != 2);
            args.putBoolean("hex", showHex);
            args.putBoolean("alpha", showAlpha);
            args.putBoolean("preview", showPreview);
            args.putBoolean("brightness", showBrightness);
            args.putBoolean("random", showRandom);
            args.putBoolean("shades", showShades);
            args.putInt("type", dialogType);
            // The options travel as arguments, not fields, so DialogFragment restores them on
            // recreation; the listener is not among them and must be set again on a new instance.
            dialog.setArguments(args);
            return dialog;
        }
    }

    private static final int[] STANDARD_COLORS = {Color.BLACK, Color.RED, Color.GREEN, Color.YELLOW,
            Color.BLUE, Color.MAGENTA, Color.CYAN, Color.WHITE};

    /**
     * Returns b itself when a is null; otherwise it returns a new array with a's entries first, so
     * the standard colours follow the caller's presets.
     */
    private static int[] concat(int[] a, int[] b) {
        if (a == null) {
            return b;
        }
        int[] all = new int[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private ColorPickerListener listener;
    private int color;
    private int dialogId;
    private View preview;
    /**
     * Indices 0 to 2 are red, green and blue, and 3 is alpha; the array always exists after
     * onCreateDialog, and an entry is null when its slider is not shown.
     */
    private SeekBar[] channels;
    private SeekBar brightness;
    private EditText hexEdit;
    /**
     * True while setCurrentColor writes to the controls, so the hex watcher ignores the text it
     * sets.
     */
    private boolean updating;
    /**
     * True while fromSliders applies slider values, so setCurrentColor leaves the red, green, blue
     * and brightness sliders where the user put them.
     */
    private boolean sliding;
    private LinearLayout shades;

    public void setColorPickerListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * dp to pixels: 16 dp at density 3.0 is 48 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private SeekBar slider(Context context, LinearLayout parent, int max, int value) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves recompute the colour; setProgress calls from setCurrentColor
                // arrive with fromUser false, which avoids a loop.
                if (fromUser) {
                    fromSliders();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        parent.addView(bar);
        return bar;
    }

    private void fromSliders() {
        // Alpha comes from its slider when that is shown, otherwise from the current colour.
        int a = channels[3] != null ? channels[3].getProgress() : Color.alpha(color);
        // Without colour sliders, only the alpha slider can call here, so only alpha changes.
        if (channels[0] == null) {
            setCurrentColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
            return;
        }
        // Brightness scales each channel: sliders at 200, 100 and 50 with brightness 50 give 100,
        // 50 and 25.
        float scale = brightness != null ? brightness.getProgress() / 100f : 1f;
        // Without this flag, setCurrentColor would write the scaled 100, 50 and 25 into the
        // sliders and reset brightness to 100, losing the user's positions.
        sliding = true;
        setCurrentColor(Color.argb(a, (int) (channels[0].getProgress() * scale),
                (int) (channels[1].getProgress() * scale), (int) (channels[2].getProgress() * scale)));
        sliding = false;
    }

    /**
     * Makes the colour current and shows it in the preview, sliders and hex field.
     */
    private void setCurrentColor(int color) {
        this.color = color;
        // Set before any control is touched, since hexEdit.setText below fires the text watcher.
        updating = true;
        if (preview != null) {
            preview.setBackgroundColor(color);
        }
        // Skipped while sliding; otherwise the new colour is written unscaled, so brightness goes
        // back to 100.
        if (channels != null && channels[0] != null && !sliding) {
            channels[0].setProgress(Color.red(color));
            channels[1].setProgress(Color.green(color));
            channels[2].setProgress(Color.blue(color));
            if (brightness != null) {
                brightness.setProgress(100);
            }
        }
        if (channels != null && channels[3] != null) {
            channels[3].setProgress(Color.alpha(color));
        }
        if (hexEdit != null) {
            // Only the RGB part is shown: 0x801E88E5 appears as 1E88E5, and alpha lives in the
            // alpha slider.
            hexEdit.setText(String.format("%06X", color & 0xFFFFFF));
        }
        if (shades != null) {
            for (int i = 0; i < shades.getChildCount(); i++) {
                // Every shade is recomputed from the new colour, so the row follows the current
                // choice.
                shades.getChildAt(i).setBackgroundColor(shade(color, i, shades.getChildCount()));
            }
        }
        updating = false;
    }

    /**
     * Shade i of n: from dark (i = 0) through the colour itself to light.
     */
    private static int shade(int color, int i, int n) {
        // f runs from below 0 (darker) to above 0 (lighter). For n = 8 the divisor is 4.5, so i =
        // 0 gives f of about -0.78, i = 3 gives -0.11, i = 4 gives 0.11 and i = 7 gives 0.78.
        float f = (i + 1f) / (n / 2f + 0.5f) - 1f;
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Negative f scales each channel toward 0 and positive f moves it toward 255: with n = 8,
        // a red channel of 200 becomes 44 at i = 0 and 242 at i = 7.
        if (f < 0) {
            r = (int) (r * (1 + f));
            g = (int) (g * (1 + f));
            b = (int) (b * (1 + f));
        } else {
            r = (int) (r + (255 - r) * f);
            g = (int) (g + (255 - g) * f);
            b = (int) (b + (255 - b) * f);
        }
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * fill is what the swatch shows and reported is what a tap makes current; the view is returned
     * so callers can change it further.
     */
    private View swatch(Context context, int fill, final int reported, ViewGroup parent, ViewGroup.LayoutParams lp) {
        View swatch = new View(context);
        swatch.setBackgroundColor(fill);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentColor(reported);
            }
        });
        parent.addView(swatch, lp);
        return swatch;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        dialogId = args.getInt("id");
        // After recreation the saved colour wins over the argument, so a choice in progress is
        // kept.
        color = savedInstanceState != null ? savedInstanceState.getInt("color") : args.getInt("color");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dp(16), dp(16), dp(16), 0);

        if (args.getBoolean("preview")) {
            preview = new View(context);
            layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(32)));
        }
        int[] presets = args.getIntArray("presets");
        if (args.getBoolean("standard")) {
            // With no presets, concat returns the standard colours alone.
            presets = concat(presets, STANDARD_COLORS);
        }
        if (presets != null) {
            GridLayout grid = new GridLayout(context);
            // Eight columns per row, so the swatches wrap to a new row after every eighth one.
            grid.setColumnCount(8);
            for (final int preset : presets) {
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = dp(28);
                lp.height = dp(28);
                lp.setMargins(dp(3), dp(3), dp(3), dp(3));
                swatch(context, preset, preset, grid, lp);
            }
            layout.addView(grid);
        }
        if (args.getBoolean("random")) {
            // Grey stands for "random"; picking it reports 2.
            TextView random = new TextView(context);
            random.setText("?");
            random.setGravity(Gravity.CENTER);
            random.setBackgroundColor(Color.LTGRAY);
            random.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap makes 2 the current colour, the value the Builder documents for
                    // random; it then passes through setCurrentColor like any colour, so the hex
                    // field reads 000002.
                    setCurrentColor(2);
                }
            });
            layout.addView(random, new LinearLayout.LayoutParams(dp(28), dp(28)));
        }
        if (args.getBoolean("shades")) {
            shades = new LinearLayout(context);
            for (int i = 0; i < 8; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(24), 1f);
                // The shades start from the opening colour, and setCurrentColor redraws them on
                // every change.
                View v = swatch(context, shade(color, i, 8), 0, shades, lp);
                // Replaces the listener that swatch installed, so a tap makes current the colour
                // the shade shows at that moment, read from its background.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shade as shown; the row is then rebuilt around it.
                        setCurrentColor(((ColorDrawable) view.getBackground()).getColor());
                    }
                });
            }
            layout.addView(shades);
        }
        // Allocated even when no sliders are shown, so the per-element null checks in fromSliders
        // and setCurrentColor work.
        channels = new SeekBar[4];
        if (args.getBoolean("custom")) {
            channels[0] = slider(context, layout, 255, Color.red(color));
            channels[1] = slider(context, layout, 255, Color.green(color));
            channels[2] = slider(context, layout, 255, Color.blue(color));
            if (args.getBoolean("brightness")) {
                // Brightness is a percentage that starts at 100, which leaves the channels
                // unscaled.
                brightness = slider(context, layout, 100, 100);
            }
        }
        if (args.getBoolean("alpha")) {
            channels[3] = slider(context, layout, 255, Color.alpha(color));
        }
        if (args.getBoolean("hex")) {
            hexEdit = new EditText(context);
            hexEdit.setSingleLine(true);
            // At most six characters, the RGB digits; alpha is not typed here.
            hexEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            hexEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignores text written by setCurrentColor and any partial entry; only a full
                    // six-character value is applied.
                    if (updating || s.length() != 6) {
                        return;
                    }
                    try {
                        // Six hex digits are at most 0xFFFFFF, so the value always fits an int;
                        // non-hex characters throw and are caught.
                        int rgb = Integer.parseInt(s.toString(), 16);
                        // The current alpha is kept: with 0x80FF0000 current, typing 00FF00 gives
                        // 0x8000FF00.
                        setCurrentColor((color & 0xFF000000) | rgb);
                    } catch (NumberFormatException e) {
                        // Not hex yet: the colour stays.
                    }
                }
            });
            layout.addView(hexEdit);
        }
        // One call, made once every control exists, fills the preview, sliders, hex field and
        // shades from the starting colour.
        setCurrentColor(color);

        return new AlertDialog.Builder(context, args.getInt("type"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onColorChanged(dialogId, color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the colour in progress, which onCreateDialog reads back.
        outState.putInt("color", color);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed(dialogId);
        }
    }
}
