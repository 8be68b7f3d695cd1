/*
 * Tests GroupSelectDialog on a small company tree that Gson builds from JSON, shown in a bare
 * themed FragmentActivity after the main looper is idled. The user model's group is set to g0, the
 * root with an empty parent. The dialog's callback writes the picked id and name into a two-slot
 * array, which the tests check after OK. rowWithText finds a tree row by its label, so nodes can
 * be tapped and a collapsed child can be shown to be absent.
 */
package com.fk189.fkcloud.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.response.GroupResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking a group from the tree (device, user and filter screens use this dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectDialogTest {

    /**
     * Depth-first search that returns the parent of the first TextView whose text equals the
     * label, so a click lands on the whole row; it returns null when no such view exists, for
     * example under a collapsed node.
     */
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog opened on the user's company tree, highlighting curGroupId; picked holds what OK reports. */
    private static GroupSelectDialog shown(String curGroupId, final String[] picked) {
        UserBridgeModel user = new UserBridgeModel();
        // g0 is the root of the tree below, so the dialog opens on the whole company.
        user.setGroupID("g0");
        CloudHttpClient.getInstance().setUserModel(user);
        GroupResult result = new Gson().fromJson("{\"groupList\":["
                + "{\"groupID\":\"g0\",\"parentGroupID\":\"\",\"groupName\":\"Company\"},"
                + "{\"groupID\":\"g1\",\"parentGroupID\":\"g0\",\"groupName\":\"Sales\"}]}", GroupResult.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog's views need the app theme.
        activity.setTheme(R.style.AppTheme);
        GroupSelectDialog dialog = new GroupSelectDialog();
        // curGroupId is the group that is highlighted when the dialog opens.
        dialog.setGroupResult(result, curGroupId);
        dialog.setCallback((groupId, groupName) -> {
            picked[0] = groupId;
            picked[1] = groupName;
        });
        dialog.show(activity.getSupportFragmentManager());
        // Idling the main looper lets the show transaction run, so getView is not null for the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void okWithoutATapKeepsTheHighlightedGroup() {
        // As the device edit screen opens it: the device's own group is highlighted.
        String[] picked = new String[2];
        // OK is pressed with no tap, so the callback must report the highlighted g1.
        shown("g1", picked).getView().findViewById(R.id.btn_ok).performClick();
        assertEquals("g1", picked[0]);
        assertEquals("Sales", picked[1]);
    }

    @Test
    public void tappedNodeIsTheGroupReportedOnOk() {
        UserBridgeModel user = new UserBridgeModel();
        user.setGroupID("g0");
        CloudHttpClient.getInstance().setUserModel(user);
        // As the server sends it.
        GroupResult result = new Gson().fromJson("{\"groupList\":["
                + "{\"groupID\":\"g0\",\"parentGroupID\":\"\",\"groupName\":\"Company\"},"
                + "{\"groupID\":\"g1\",\"parentGroupID\":\"g0\",\"groupName\":\"Sales\"},"
                + "{\"groupID\":\"g2\",\"parentGroupID\":\"g1\",\"groupName\":\"North\"}]}", GroupResult.class);

        // The setup repeats shown, but with a third level, g2 under g1.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        GroupSelectDialog dialog = new GroupSelectDialog();
        dialog.setGroupResult(result, "g1");
        final String[] picked = new String[2];
        dialog.setCallback(new GroupSelectDialog.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(String groupId, String groupName) {
                picked[0] = groupId;
                picked[1] = groupName;
            }
        });
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();

        // Children show once their parent is expanded by a tap.
        assertNull(rowWithText(root, "North"));
        // Each tap expands one level: Company shows Sales, then Sales shows North.
        rowWithText(root, "Company").performClick();
        rowWithText(root, "Sales").performClick();
        View north = rowWithText(root, "North");
        assertNotNull(north);
        // Tapping North selects it in place of the highlighted g1.
        north.performClick();
        root.findViewById(R.id.btn_ok).performClick();

        // OK reports the tapped node, not the group that was highlighted at first.
        assertEquals("g2", picked[0]);
        assertEquals("North", picked[1]);
    }
}
