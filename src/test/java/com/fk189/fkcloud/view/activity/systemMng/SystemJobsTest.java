/*
 * Drives the System tab of the app under Robolectric, logged in as a company, and checks what the
 * screens show and what the cloud returns through post. Private helpers open the group screen,
 * find a tree row's button by its glyph, pick popup-menu items, and fill in and submit the
 * company-user form. The tests chain these helpers and then check either the visible texts or the
 * getGroup answer. Each test starts from companyTab(SYSTEM) and reaches each screen by looking up
 * its fragment in the main activity's fragment manager, so the helpers need that activity to be up
 * already.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import static com.fk189.fkcloud.view.activity.AppDriver.MATERIAL;
import static com.fk189.fkcloud.view.activity.AppDriver.ME;
import static com.fk189.fkcloud.view.activity.AppDriver.PASSWORD;
import static com.fk189.fkcloud.view.activity.AppDriver.SYSTEM;
import static com.fk189.fkcloud.view.activity.AppDriver.bindDevice;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.confirm;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.first;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.login;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.newPhone;
import static com.fk189.fkcloud.view.activity.AppDriver.noRequests;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.tab;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.type;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.materialMng.MaterialFragment;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.activity.userMng.UserCenterFragment;
import com.fk189.fkcloud.view.dialog.GroupSelectDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.cloud.CloudHttpClient;

/**
 * Jobs of the System tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class SystemJobsTest {
    /**
     * JUnit applies the rule built by keepHandler around each test method in this class.
     */
    @Rule
    public final TestRule handler = keepHandler();

    /**
     * Clicks the System tab's group entry, then waits for the GroupFragment to attach and for its
     * tree to show "Test Co". It returns only once the tree has loaded, so callers can search its
     * rows straight away.
     */
    private static GroupFragment openGroups(MainActivity main) {
        find(main.getSupportFragmentManager(), SystemFragment.class).getView().findViewById(R.id.ll_system_group).performClick();
        // A one-element array lets the wait lambda store the fragment it finds, because a lambda
        // can capture only effectively final locals.
        GroupFragment[] group = new GroupFragment[1];
        until("the group screen", () -> (group[0] = find(main.getSupportFragmentManager(), GroupFragment.class)) != null);
        until("the company's group in the tree", () -> texts(group[0].getView()).contains("Test Co"));
        return group[0];
    }

    /** The button with that glyph in the tree row that shows the text. */
    private static View rowButton(View view, String text, String glyph) {
        // A match is a TextView whose whole text equals text. Its parent is taken as the row, and
        // all of that row's children, the match included, are checked for a TextView showing
        // exactly the glyph.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            ViewGroup row = (ViewGroup) view.getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                if (child instanceof TextView && glyph.equals(((TextView) child).getText().toString())) return child;
            }
        }
        // Searches depth first and returns the first row that has the glyph; a matching row
        // without the glyph does not stop the search. Returns null when no row in the tree
        // qualifies.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowButton(((ViewGroup) view).getChildAt(i), text, glyph);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item of the popup menu on show (the app's menus are appcompat's, shown in a PopupWindow). */
    private static void pickMenuItem(int position) {
        // Takes the last popup window the Robolectric application shadow recorded, so this must
        // run right after the click that opened the menu.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) first(popup.getContentView(), ListView.class::isInstance);
        // Clicks the list item with a null view and an id equal to the position; position 0 is the
        // menu's first entry.
        list.performItemClick(null, position, position);
    }

    /** Adds a sub-group under the company's group from the group screen, which stays open. */
    private static GroupFragment addSubGroup(MainActivity main, String name) {
        // The first entry of the "+" menu on the company row opens a name dialog; the name is
        // typed there and confirmed with ok.
        GroupFragment group = openGroups(main);
        rowButton(group.getView(), "Test Co", "+").performClick();
        pickMenuItem(0);
        // Both checks are needed: the latest dialog may still be an earlier one without an edit
        // field, or there may be none yet.
        until("the name dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        // Returns only once the new name shows in the tree, so callers can use the row at once.
        until("the new sub-group in the tree", () -> texts(group.getView()).contains(name));
        return group;
    }

    /** The row (the parent of the text) that shows text. */
    private static View row(View root, String text) {
        // Takes the first TextView whose whole text equals text and returns its parent, so a click
        // lands on the row itself and not on one of its glyph buttons.
        return (View) first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).getParent();
    }

    @Test
    public void addedSubGroupShowsInTheTree() throws Exception {
        // Creates the sub-group, then checks that it survives leaving and reopening the group
        // screen.
        MainActivity main = companyTab(SYSTEM);
        GroupFragment group = addSubGroup(main, "Branch A");

        // Opened again, the tree comes from the stand-in's group list.
        group.getView().findViewById(R.id.iv_back).performClick();
        // Waits for the old GroupFragment to go, so openGroups finds the new one and not the one
        // that is closing.
        until("the System tab", () -> find(main.getSupportFragmentManager(), GroupFragment.class) == null);
        GroupFragment again = openGroups(main);
        // The reopened fragment builds its tree from what the cloud returns, so this shows the
        // group was stored.
        until("the stored sub-group", () -> texts(again.getView()).contains("Branch A"));
    }

    /** A tap on the expanded company group folds it: its sub-group leaves the tree. */
    @Test
    public void tappedGroupFoldsItsSubGroups() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        GroupFragment group = addSubGroup(main, "Branch A");
        // Clicks the row itself, not its "+" button, which folds the expanded company group.
        row(group.getView(), "Test Co").performClick();
        // Checked right away without waiting, so folding must remove the child row at once.
        assertFalse(texts(group.getView()).contains("Branch A"));
    }

    @Test
    public void addedGroupIsDeletedOnTheSameScreen() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        GroupFragment group = addSubGroup(main, "Branch A");
        // The U+22EE vertical-ellipsis button on the new sub-group's row opens its menu; the first
        // entry is chosen and the confirmation accepted.
        rowButton(group.getView(), "Branch A", "\u22EE").performClick();
        pickMenuItem(0);
        confirm();
        until("the tree without it", () -> !texts(group.getView()).contains("Branch A"));
        // A groupList of size 1 means only the company's own group is left on the cloud side.
        until("the stand-in without it", () -> post("getGroup", new JsonObject()).getAsJsonObject()
                .getAsJsonArray("groupList").size() == 1);
    }

    @Test
    public void fontFromTheFontCentreIsDownloaded() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        // Opens the font centre from the System tab as a new ToolBoxFontActivity.
        find(main.getSupportFragmentManager(), SystemFragment.class).getView().findViewById(R.id.ll_system_font).performClick();
        ToolBoxFontActivity fonts = next(main, ToolBoxFontActivity.class);
        ListView list = fonts.findViewById(R.id.toolbox_font_listView);
        // More than two children must exist so that child index 2 can be read.
        until("the cloud's fonts", () -> list.getAdapter() != null && list.getChildCount() > 2);
        // The first font the app does not ship (the two in fonts.zip come first).
        View row = list.getChildAt(2);
        String name = ((TextView) row.findViewById(R.id.toolbox_item_font_name)).getText().toString();
        // The adapter item at 2 matches the list's child at 2 only while the list is scrolled to
        // the top, as it is right after loading.
        FontModel font = (FontModel) list.getAdapter().getItem(2);
        row.findViewById(R.id.toolbox_item_font_download).performClick();
        // The download is expected in the app's files directory under the font's relative path.
        File file = new File(fonts.getFilesDir(), font.getFontPath());
        // The wait ends when a regular, non-empty file exists at that path.
        until(name + " on the phone", () -> file.isFile() && file.length() > 0);
    }

    /** Adds a company user with that phone under the company's group: the form's default roles, plus those rows' boxes ticked. */
    private static CompanyUserFragment addCompanyUser(MainActivity main, String phone, int... roleRows) {
        // Passes an empty Runnable, so nothing runs between the first submit and the return to the
        // user screen.
        return addCompanyUser(main, phone, () -> { }, roleRows);
    }

    /** As above, with afterSubmit run once the first submit is confirmed. */
    private static CompanyUserFragment addCompanyUser(MainActivity main, String phone, Runnable afterSubmit, int... roleRows) {
        // Opens the company-user tree, then adds a user through the "+" menu of the "Test Co" row,
        // so the user goes under the company's group.
        find(main.getSupportFragmentManager(), SystemFragment.class).getView().findViewById(R.id.ll_system_company_user).performClick();
        CompanyUserFragment[] users = new CompanyUserFragment[1];
        until("the company user screen", () -> (users[0] = find(main.getSupportFragmentManager(), CompanyUserFragment.class)) != null
                && texts(users[0].getView()).contains("Test Co"));

        rowButton(users[0].getView(), "Test Co", "+").performClick();
        pickMenuItem(0);
        EditCompanyUserFragment[] edit = new EditCompanyUserFragment[1];
        until("the new user form", () -> (edit[0] = find(main.getSupportFragmentManager(), EditCompanyUserFragment.class)) != null);
        View form = edit[0].getView();
        ((EditText) form.findViewById(R.id.et_name)).setText("Operator");
        ((EditText) form.findViewById(R.id.et_password)).setText("abc123!");
        ((EditText) form.findViewById(R.id.et_password_second)).setText("abc123!");
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        // Each id names a role row; the first CheckBox inside it is clicked, which toggles it. The
        // roles the form ticks by default are left as they are.
        for (int roleRow : roleRows) first(form.findViewById(roleRow), CheckBox.class::isInstance).performClick();
        form.findViewById(R.id.ok).performClick();
        // Accepts the confirmation shown after ok, which sends the form.
        confirm();
        // Runs before the wait for the user screen, so afterSubmit can still work with the open
        // form, for example to resubmit it.
        afterSubmit.run();
        // The helper returns once the user screen is shown again, meaning the form has closed
        // after a stored submit.
        until("the user screen again", () -> users[0].getView().isShown());
        return users[0];
    }

    @Test
    public void roleListIsSentWholeAgainAfterARefusedSubmit() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        // Stores another company user directly through post with phone taken and role "2", so the
        // form's first submit hits a duplicate phone.
        JsonObject other = new JsonObject();
        String taken = newPhone();
        other.addProperty("subUserName", "Other");
        other.addProperty("phone", taken);
        other.addProperty("groupID", CloudHttpClient.getInstance().getUserModel().getGroupID());
        other.addProperty("roleID", "2");
        post("addCompanyUser", other);

        // The first submit uses the other user's phone and is refused; the second, with a new phone, is stored.
        String phone = newPhone();
        addCompanyUser(main, taken, () -> {
            // Waits for the refusal text and then for its dialog to close before the form is
            // edited again.
            until("the refusal", () -> texts(null).contains("A company user already has this phone number."));
            until("the refusal to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            View form = find(main.getSupportFragmentManager(), EditCompanyUserFragment.class).getView();
            ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
            form.findViewById(R.id.ok).performClick();
            confirm();
        }, R.id.role_type_11);

        String role = null;
        // Finds the roleID stored for the new phone in getGroup's userList; it stays null if no
        // user has that phone.
        for (JsonElement u : post("getGroup", new JsonObject()).getAsJsonObject().getAsJsonArray("userList")) {
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) role = u.getAsJsonObject().get("roleID").getAsString();
        }
        // "2;11" is the default role 2 plus the ticked role 11, joined by a semicolon, so the
        // second submit must carry the whole list again.
        assertEquals("2;11", role);
    }

    @Test
    public void addedCompanyUserShowsUnderItsGroup() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        CompanyUserFragment users = addCompanyUser(main, newPhone());
        // The group's row opens to show its users.
        ((View) rowButton(users.getView(), "Test Co", "+").getParent()).performClick();
        until("the new user in the tree", () -> texts(users.getView()).contains("Operator"));
    }

    @Test
    public void subUserWithoutTheRoleIsRefusedMaterialVerify() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        // Read before logging out, because the user model then belongs to the sub-user who logs
        // in.
        String organizationNo = CloudHttpClient.getInstance().getUserModel().getOrganizationNo();
        String phone = newPhone();
        // The sub-user gets the default role plus role 11, and not the role the material-verify
        // screen checks for.
        addCompanyUser(main, phone, R.id.role_type_11);

        // The company logs out from Me; the new user logs in with the company's number.
        tab(main, ME);
        View me = main.findFragment(MainFragment.class).getChildFragmentManager()
                .findFragmentByTag(UserCenterFragment.class.getName()).getView();
        // Waits for the profile and for no pending requests, so the log-out click does not race a
        // load still running.
        until("the profile", () -> texts(me).contains("Tester") && noRequests());
        me.findViewById(R.id.user_log_out).performClick();
        String question = main.getString(R.string.user_log_out_message);
        until("the log-out question", () -> texts(null).contains(question));
        // The ok button of the latest dialog answers the log-out question and leads to
        // LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        // Switches the login screen to company-user mode, which asks for the company's credit
        // code.
        login.findViewById(R.id.company_user_login_selected_layout).performClick();
        type(login, R.id.et_company_credit_code, organizationNo);
        login(login, phone, PASSWORD, false);
        MainActivity sub = next(login, MainActivity.class);
        // The role list the cloud stores for the sub-user arrives in the user model at login.
        assertEquals("2;11", CloudHttpClient.getInstance().getUserModel().getRoleID());

        tab(sub, MATERIAL);
        find(sub.getSupportFragmentManager(), MaterialFragment.class).getView().findViewById(R.id.material_verify).performClick();
        // The expected refusal is the role-error text filled in with the name of role type 12,
        // which this user lacks.
        String refused = sub.getString(R.string.system_tab_role_type_error, sub.getString(R.string.system_group_tab_role_type12));
        until("the role message", () -> texts(null).contains(refused));
    }

    @Test
    public void logsListWhatWasDone() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        // Binding a new device makes entries that both logs are expected to show with its id.
        String deviceId = bindDevice(newDeviceId());
        SystemFragment system = find(main.getSupportFragmentManager(), SystemFragment.class);

        system.getView().findViewById(R.id.ll_system_user_log).performClick();
        UserLogFragment[] userLog = new UserLogFragment[1];
        until("the user log with the binding", () -> (userLog[0] = find(main.getSupportFragmentManager(), UserLogFragment.class)) != null
                && texts(userLog[0].getView()).stream().anyMatch(t -> t.contains(deviceId)));
        // Goes back to the System tab before the device log is opened.
        userLog[0].getView().findViewById(R.id.iv_back).performClick();

        // Waits until the System fragment's view is visible again before clicking its next entry.
        until("the System tab", () -> system.getView().isShown());
        system.getView().findViewById(R.id.ll_system_device_log).performClick();
        DeviceLogFragment[] deviceLog = new DeviceLogFragment[1];
        until("the device log with the binding", () -> (deviceLog[0] = find(main.getSupportFragmentManager(), DeviceLogFragment.class)) != null
                && texts(deviceLog[0].getView()).stream().anyMatch(t -> t.contains(deviceId)));
    }

    @Test
    public void logTypePickedInTheFilterDrawerFiltersTheDeviceLog() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        String deviceId = bindDevice(newDeviceId());
        find(main.getSupportFragmentManager(), SystemFragment.class).getView().findViewById(R.id.ll_system_device_log).performClick();
        DeviceLogFragment[] deviceLog = new DeviceLogFragment[1];
        until("the device log with the binding", () -> (deviceLog[0] = find(main.getSupportFragmentManager(), DeviceLogFragment.class)) != null
                && texts(deviceLog[0].getView()).stream().anyMatch(t -> t.contains(deviceId)));
        View log = deviceLog[0].getView();

        // The stand-in's device is offline, so its binding is not a "Disconnected" log.
        log.findViewById(R.id.tab_four).performClick();
        String disconnected = main.getString(R.string.log_device_type_2);
        View[] type = new View[1];
        // Picks the CheckBox whose label equals the "Disconnected" type string.
        until("the log types", () -> (type[0] = first(log.findViewById(R.id.grid_online),
                v -> v instanceof CheckBox && disconnected.equals(((CheckBox) v).getText().toString()))) != null);
        type[0].performClick();
        // A click within 800 ms of the type's click counts as a double tap and is dropped.
        Thread.sleep(900);
        log.findViewById(R.id.filter_ok).performClick();
        // No pending requests is part of the wait, so an old list still on screen cannot pass as
        // the filtered result.
        until("the log without the binding", () -> noRequests()
                && texts(log.findViewById(R.id.list_view)).stream().noneMatch(t -> t.contains(deviceId)));
    }

    @Test
    public void deviceMovedToASubGroupIsStoredThere() throws Exception {
        MainActivity main = companyTab(SYSTEM);
        String deviceId = bindDevice(newDeviceId());
        // The group screen is left right after adding, and the wait below makes sure it has closed
        // before the device screen is opened.
        addSubGroup(main, "Branch A").getView().findViewById(R.id.iv_back).performClick();
        until("the System tab", () -> find(main.getSupportFragmentManager(), GroupFragment.class) == null);
        find(main.getSupportFragmentManager(), SystemFragment.class).getView().findViewById(R.id.ll_system_device).performClick();
        DeviceInfoFragment[] devices = new DeviceInfoFragment[1];
        until("the device tree", () -> (devices[0] = find(main.getSupportFragmentManager(), DeviceInfoFragment.class)) != null
                && texts(devices[0].getView()).contains("Test Co"));
        // Expands the company row so that its devices, the new one among them, show in the tree.
        row(devices[0].getView(), "Test Co").performClick();
        until("the device under the company", () -> texts(devices[0].getView()).contains(deviceId));

        // The device's edit screen: another group picked, saved and confirmed.
        rowButton(devices[0].getView(), deviceId, "\u270E").performClick();
        EditDeviceFragment[] edit = new EditDeviceFragment[1];
        until("the device edit screen", () -> (edit[0] = find(main.getSupportFragmentManager(), EditDeviceFragment.class)) != null);
        edit[0].getView().findViewById(R.id.group_edit_view).performClick();
        until("the group picker", () -> find(main.getSupportFragmentManager(), GroupSelectDialog.class) != null);
        View picker = find(main.getSupportFragmentManager(), GroupSelectDialog.class).getView();
        // Expands "Test Co" in the picker so that "Branch A" shows up, then picks it and confirms
        // with btn_ok.
        row(picker, "Test Co").performClick();
        row(picker, "Branch A").performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        // Saving the edit asks for a confirmation; it is accepted, and the tree shows again once
        // the save is done.
        edit[0].getView().findViewById(R.id.ok).performClick();
        confirm();
        until("the device tree again", () -> devices[0].getView().isShown());

        JsonObject groups = post("getGroup", new JsonObject()).getAsJsonObject();
        String branch = null;
        // Looks up the new group's id by its name; branch stays null if no group is named "Branch
        // A".
        for (JsonElement g : groups.getAsJsonArray("groupList")) {
            if ("Branch A".equals(g.getAsJsonObject().get("groupName").getAsString())) branch = g.getAsJsonObject().get("groupID").getAsString();
        }
        // Reads the first entry of deviceList.data and expects it to be the bound device, now
        // filed under the new group.
        JsonObject device = groups.getAsJsonObject("deviceList").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(branch, device.get("groupID").getAsString());
    }
}
