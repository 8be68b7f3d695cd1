/*
 * Checks three custom input views under Robolectric. Each test builds one view on a fresh
 * FragmentActivity and clicks it as a user would. Where a dialog opens, the test drives it through
 * ShadowDialog and then reads what the view shows or reports. After a positive button, the main
 * looper is idled so anything the click posted runs before the view is read. collectWheels finds a
 * dialog's NumberPicker wheels when the test cannot look them up by id.
 */
package com.fk189.fkcloud.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The input views the publish, lock, notice and timer screens read: what the user picks in their
 * dialogs, within their limits, and what a switch hands its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is ready to show the
        // dialogs the views open.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    // DevicePositionSelectDialog limits both pickers to the last week up to today.
    @Test
    public void datePickedInTheDialogStaysWithinMinAndMax() {
        DatePicker picker = new DatePicker(activity);
        picker.setMinDate(2024, 0, 10);
        picker.setMaxDate(2024, 0, 20);
        picker.setDate(2024, 0, 15);

        picker.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so (2024, 2, 1) is 1 March, past the 20 January maximum. The
        // picker held 15 January, so reading 20 January shows the pick is clamped to the maximum
        // rather than dropped.
        dialog.updateDate(2024, 2, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20240120", picker.formatDate("yyyyMMdd"));

        picker.performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 31 December 2023 is before the 10 January minimum. The picker now holds 20 January, so
        // reading 10 January shows clamping to the minimum.
        dialog.updateDate(2023, 11, 31);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20240110", picker.formatDate("yyyyMMdd"));
        // The screens' watchers parse the shown text in the medium date format.
        assertEquals(android.text.format.DateFormat.getMediumDateFormat(activity).format(
                new java.util.GregorianCalendar(2024, 0, 10).getTime()), picker.getText().toString());
    }

    // A picker switched off (the "no limit" and "play all dates" switches) opens no dialog.
    @Test
    public void disabledDatePickerOpensNoDialog() {
        DatePicker picker = new DatePicker(activity);
        picker.setEditEnable(false);
        picker.performClick();
        // Null here only because nothing earlier in this test has shown a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first, in child order, so wheels are listed in layout order; the test takes index 0,
     * 1, 2 as hour, minute, second. NumberPicker is itself a ViewGroup, so it is matched before
     * the ViewGroup branch to keep the walk out of its inner views.
     */
    private static void collectWheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // The publish and notice screens turn the text into HHmmss integers.
    @Test
    public void timeWheelsCoverADayAndGiveHhMmSsText() {
        TimePickerWithSecond picker = new TimePickerWithSecond(activity);
        picker.setTime(12, 0, 0);
        picker.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        assertEquals(3, wheels.size());
        assertEquals(23, wheels.get(0).getMaxValue());
        assertEquals(59, wheels.get(1).getMaxValue());
        assertEquals(59, wheels.get(2).getMaxValue());

        // Starting from 12:00:00, every wheel changes. NumberPicker.setValue does not notify
        // value-change listeners, so the expected text shows the values are taken when OK is
        // pressed.
        wheels.get(0).setValue(7);
        wheels.get(1).setValue(8);
        wheels.get(2).setValue(9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:08:09", picker.getText().toString());
        assertEquals("070809", picker.formatTime("HHmmss"));
        // 7 * 3600 + 8 * 60 + 9 = 25689 seconds, so the three getters must agree with the shown
        // text.
        assertEquals(7 * 3600 + 8 * 60 + 9, picker.getHour() * 3600 + picker.getMinute() * 60 + picker.getSecond());
    }

    @Test
    public void switchTapHandsTheNewStateToItsListenerOnce() {
        SwitchView view = new SwitchView(activity);
        final List<Boolean> states = new ArrayList<>();
        view.setOnCheckedChangeListener(new SwitchView.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                states.add(checked);
            }
        });
        view.performClick();
        // The view is already checked after the first click. Only the two clicks reach the
        // listener, as the list size of 2 shows.
        view.setChecked(true);
        view.performClick();
        assertEquals(2, states.size());
        assertTrue(states.get(0));
        assertEquals(Boolean.FALSE, states.get(1));
        // The second click turned the view back off, matching the false it reported.
        assertEquals(false, view.isChecked());
    }
}
