/*
 * Tests RgbChannelDialog, opened with preset 0 in a bare themed FragmentActivity. Tapping channel
 * 1's layout opens a colour picker AlertDialog. swatch finds the blue swatch in that dialog, and
 * the positive button confirms the choice. The test then checks the new background colour of
 * channel 1 and the preset index from findPresetIndex.
 */
package com.fk189.fkcloud.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The module screen's RGB channel exchange: a colour picked for a channel comes back to the
 * channel through the colour picker's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbChannelDialogTest {

    /**
     * Depth-first search over leaf views only, returning the first whose background is a
     * ColorDrawable with exactly this colour; group backgrounds are ignored, and null means no
     * swatch has that colour.
     */
    private static View swatch(View view, int color) {
        if (!(view instanceof ViewGroup) && view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == color) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = swatch(((ViewGroup) view).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void colourPickedForAChannelReachesThatChannel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Preset 0 maps channels 1 to 4 to red, green, blue and black.
        RgbChannelDialog dialog = RgbChannelDialog.newInstance(0);
        dialog.show(activity.getSupportFragmentManager());
        // Idling lets the show transaction run, so getView returns the dialog's views.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertEquals(Color.RED, ((ColorDrawable) root.findViewById(R.id.color_1).getBackground()).getColor());

        root.findViewById(R.id.color_1_layout).performClick();
        // Both the platform fragment manager and the main looper are flushed before the latest
        // dialog is read as the picker.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The blue swatch must be found, or the click below would throw.
        View blue = swatch(picker.getWindow().getDecorView(), Color.BLUE);
        assertNotNull(blue);
        blue.performClick();
        // The positive button confirms the picked blue.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's listener update the channel before its colour is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLUE, ((ColorDrawable) root.findViewById(R.id.color_1).getBackground()).getColor());
        // Channels blue, green, blue, black match no preset, so the last match (0) stays.
        assertEquals(0, dialog.findPresetIndex());
    }
}
