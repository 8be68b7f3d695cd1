/*
 * Robolectric tests that drive the Devices tab's Parameter tool through its real activities,
 * fragments and dialogs, then check what the cloud backend the app talks to recorded. A typical
 * test opens the Devices tab with personTab, may bind a new device, enters the parameter list
 * through the password dialog and imports a set written as a JSON file. It then reaches a page
 * with openSet, receivingCard or connectionScreen, edits it through runForResult and select, and
 * sends with pickAllDevices. The recorded task JSON is read back with Gson, and chip register
 * strings are parsed with ChipBase. The helpers must run in this order, because each one waits
 * with until for the CloudHttpClient singleton to go offline before the next step reads loaded
 * data.
 */
package com.fk189.fkcloud.view.activity.deviceMng;

import static com.fk189.fkcloud.view.activity.AppDriver.DEVICES;
import static com.fk189.fkcloud.view.activity.AppDriver.bindAndRefresh;
import static com.fk189.fkcloud.view.activity.AppDriver.devices;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.first;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.ok;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pick;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.runForResult;
import static com.fk189.fkcloud.view.activity.AppDriver.settle;
import static com.fk189.fkcloud.view.activity.AppDriver.task;
import static com.fk189.fkcloud.view.activity.AppDriver.taskLogs;
import static com.fk189.fkcloud.view.activity.AppDriver.type;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.control.chip.ChipBase;
import com.fk189.fkcloud.model.ConnectModel;
import com.fk189.fkcloud.model.ConnectSettingModel;
import com.fk189.fkcloud.model.DisplayParamImExport;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.model.SysChipModel;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipICN2038SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16207SActivity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16369Activity;
import com.fk189.fkcloud.view.activity.deviceMng.chip.DeviceParameterChipSM16389Activity;
import com.fk189.fkcloud.view.activity.deviceMng.decodeChip.DeviceParameterDecodeChipICN2018Activity;
import com.fk189.fkcloud.view.adapter.ParameterAdapter;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ConnectionEditDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ReceiveEditDialog;
import com.fk189.fkcloud.view.dialog.RgbChannelDialog;
import com.fk189.fkcloud.view.dialog.SendSettingDialog;
import com.fk189.fkcloud.view.dialog.SmartScanInfoDialog;
import com.fk189.fkcloud.view.user.SwitchView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.cloud.CloudHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Jobs from the Devices tab's Parameter tool, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterJobsTest {
    /**
     * Each test gets a fresh folder for the import and export files; JUnit deletes it after the
     * test, so file names such as out.fkd never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The rule AppDriver.keepHandler returns is applied around every test; it is kept in a field
     * because JUnit only applies rules held in public fields.
     */
    @Rule
    public final TestRule handler = keepHandler();

    /** Opens the parameter-set list with the password the Devices tab checks. */
    private static DeviceParameterListActivity parameterList(MainActivity main) {
        // As a user waits for the Devices tab to settle before opening the tool.
        until("no request in flight", () -> !CloudHttpClient.getInstance().isOnline());
        // The tool button opens a password EditDialog rather than the list itself, so the list
        // activity only starts once the dialog is confirmed.
        devices(main).getView().findViewById(R.id.device_parameter).performClick();
        // Idling the main looper runs the pending fragment transaction; without it find would not
        // locate the EditDialog on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(main.getSupportFragmentManager(), EditDialog.class).getView().findViewById(R.id.edit)).setText("168");
        // Confirming the dialog with the typed password is what starts
        // DeviceParameterListActivity; next then returns that started activity.
        ok(main.getSupportFragmentManager(), EditDialog.class);
        DeviceParameterListActivity list = next(main, DeviceParameterListActivity.class);
        // The list loads its sets from the cloud, so the caller gets the activity only after the
        // request has finished and the list is filled.
        until("the set list", () -> !CloudHttpClient.getInstance().isOnline());
        return list;
    }

    /** Imports a set with its module (driver chip chipType) from a file through the import button. */
    private DeviceParameterListActivity importedSet(MainActivity main, ParameterModel set, int chipType) throws Exception {
        // Decode chip type 0 is passed for sets that only need a driver chip.
        return importedSet(main, set, chipType, 0);
    }

    /**
     * Writes the set and its module as an import file, imports it through the list's own import
     * button and returns the list once the new set is selected in it.
     */
    private DeviceParameterListActivity importedSet(MainActivity main, ParameterModel set, int chipType, int decodeType) throws Exception {
        File in = folder.newFile();
        // Serialising to a JsonObject lets the chip fields be overwritten under their JSON names;
        // ModuleModel is only shown with setters for the other fields.
        JsonObject file = new Gson().toJsonTree(new DisplayParamImExport(set, module(set))).getAsJsonObject();
        // addProperty replaces the value Gson wrote, so the module in the file carries the chip
        // type the caller asked for; the chip type decides which chip page the receiving card
        // later opens.
        file.getAsJsonObject("moduleModel").addProperty("iCTypeID", chipType);
        file.getAsJsonObject("moduleModel").addProperty("decodeIcType", decodeType);
        // Writes UTF-8 so the import reads the same characters the test wrote, including the set's
        // name that is matched below.
        Files.write(in.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        DeviceParameterListActivity list = parameterList(main);
        // Import is a three-step flow: the button asks for a file, pick answers the picker with
        // the file's URI, and a ConfirmDialog must be accepted before the set is created.
        list.findViewById(R.id.parameter_import).performClick();
        pick(list, Uri.fromFile(in));
        ok(list.getSupportFragmentManager(), ConfirmDialog.class);
        // Waits on the adapter's selected model instead of the row count, because the list may
        // already hold sets imported by earlier steps; only a selection carrying this set's name
        // proves the import finished.
        until("the imported set in the list", () -> {
            ParameterModel selected = ((ParameterAdapter) ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter()).getSelectedModel();
            return selected != null && set.getName().equals(selected.getName());
        });
        return list;
    }

    /**
     * A 128x64 set named "Hall screen"; the import gives it a new parameter ID, so tests match it
     * by name and by module ID.
     */
    private static ParameterModel set() {
        ParameterModel set = new ParameterModel();
        set.setName("Hall screen");
        set.setWidth(128);
        set.setHeight(64);
        // nanoTime makes the module ID different on each call, so a module imported in one test is
        // never mistaken for another test's module.
        set.setModuleID("module-" + System.nanoTime());
        return set;
    }

    /**
     * The module sent with each imported set: 32x16 cells with scan type 4 and scan height 16; the
     * smart-scan test later asserts these same numbers.
     */
    private static ModuleModel module(ParameterModel set) {
        ModuleModel module = new ModuleModel();
        module.setModuleID(set.getModuleID());
        // Copies whatever factory ID the set holds; set() never sets one, so the module keeps the
        // set's default.
        module.setFactoryID(set.getFactoryID());
        // receivingCard waits for this exact name to appear, so changing it here means changing
        // that wait and the asserts that compare module names.
        module.setModuleName("P10 outdoor");
        module.setColorType((byte) 4);
        module.setUnitWidth(32);
        module.setUnitHeight(16);
        module.setScanType(4);
        module.setScanHeight(16);
        return module;
    }

    /** Opens the set the list shows last. */
    /** The connection screen of the set imported on a newly bound device, once its module has come. */
    private DeviceParameterConnectionActivity connectionScreen(ParameterModel set) throws Exception {
        // A device is bound first, so the send flow on the connection screen has a device for
        // pickAllDevices to pick.
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        DeviceParameterActivity edit = openSet(importedSet(main, set, 0));
        // The connection page is started from the set's editor, so the set has to be opened before
        // this button exists.
        edit.findViewById(R.id.device_hardware_connection).performClick();
        DeviceParameterConnectionActivity connection = next(edit, DeviceParameterConnectionActivity.class);
        // The connection page fetches the set's module from the cloud; tests read its cabinets and
        // diagram only after that request is done.
        until("the set's module", () -> !CloudHttpClient.getInstance().isOnline());
        return connection;
    }

    /**
     * Opens the editor of the set in the list's last row, which is where a newly imported set
     * appears in these tests.
     */
    private static DeviceParameterActivity openSet(DeviceParameterListActivity list) {
        RecyclerView rows = list.findViewById(R.id.list_view);
        // A RecyclerView only binds view holders during layout, so it is measured and laid out at
        // 480x800 first; without this findViewHolderForAdapterPosition returns null and the click
        // below throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // With N sets the last row is position N-1; clicking its item view starts
        // DeviceParameterActivity, which next returns.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        return next(list, DeviceParameterActivity.class);
    }

    /** Opens the set the list shows last, then its receiving-card page. */
    private static DeviceParameterReceiveCardActivity receivingCard(DeviceParameterListActivity list) {
        DeviceParameterActivity edit = openSet(list);
        edit.findViewById(R.id.device_hardware_receiving_card).performClick();
        DeviceParameterReceiveCardActivity card = next(edit, DeviceParameterReceiveCardActivity.class);
        // The module name text is filled asynchronously from the cloud, so it serves as the sign
        // the card page has loaded.
        TextView module = card.findViewById(R.id.settings_param_tv_module_common);
        // Compares with the name module() gives, "P10 outdoor"; the tests that follow read module
        // fields that are only present after this text is shown.
        until("the set's module", () -> module.getText().toString().equals("P10 outdoor"));
        return card;
    }

    @Test
    public void parameterSetImportedThenExportedComesBackEqual() throws Exception {
        ParameterModel set = set();
        DeviceParameterListActivity list = importedSet(personTab(DEVICES, null), set, 0);
        File out = folder.newFile("out.fkd");
        list.findViewById(R.id.parameter_export).performClick();
        // Export first asks for a name in an EditDialog; only after it is confirmed does the file
        // picker open for pick to answer.
        ok(list.getSupportFragmentManager(), EditDialog.class);
        pick(list, Uri.fromFile(out));
        // Export writes asynchronously, so the test waits until the file is non-empty before
        // reading it.
        until("the exported file", () -> out.length() > 0);

        DisplayParamImExport back = new Gson().fromJson(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), DisplayParamImExport.class);
        // The import assigns a new parameter ID, so the IDs differ while name, size, module ID and
        // module fields all survive the round trip.
        assertNotEquals("the stand-in gives the import its own id", set.getParameterID(), back.getParameterModel().getParameterID());
        assertEquals(set.getName(), back.getParameterModel().getName());
        assertEquals(128, back.getParameterModel().getWidth());
        assertEquals(64, back.getParameterModel().getHeight());
        assertEquals(set.getModuleID(), back.getParameterModel().getModuleID());
        assertEquals("P10 outdoor", back.getModuleModel().getModuleName());
        assertEquals(16, back.getModuleModel().getScanHeight());
    }

    @Test
    public void fileThatIsNotAParameterSetIsRefusedOnImport() throws Exception {
        File in = folder.newFile();
        Files.write(in.toPath(), "not a parameter set".getBytes(StandardCharsets.UTF_8));
        DeviceParameterListActivity list = parameterList(personTab(DEVICES, null));
        list.findViewById(R.id.parameter_import).performClick();
        pick(list, Uri.fromFile(in));
        // ShadowToast records the last toast shown; its text must equal the app's
        // parameter_module_file_import_null string.
        assertEquals(list.getString(R.string.parameter_module_file_import_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshRatePickedWithTheModuleCountClearedIsShown() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0));
        // Clearing the display width leaves the module count empty; the refresh-rate picker must
        // still open and show its pick.
        type(card, R.id.settings_param_et_display_width, "");
        card.findViewById(R.id.settings_param_refresh_rate).performClick();
        // Position 1 is the second entry of the selector, which must read "480" on the card after
        // the pick returns.
        select(card, 1);
        assertEquals("the second rate offered", "480", ((TextView) card.findViewById(R.id.settings_param_tv_refresh_rate)).getText().toString());
    }

    @Test
    public void receivingCardSendCarriesTheSessionBytesToTheStandIn() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        bindAndRefresh(main, id);
        ParameterModel set = set();
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set, 0));
        card.findViewById(R.id.send).performClick();
        // Send opens a device picker; pickAllDevices selects every bound device, here only the one
        // just bound, and confirms.
        pickAllDevices(card.getSupportFragmentManager());

        // AppDriver.task returns the recorded task with ID 21 as JSON; deviceID must be the device
        // bound above.
        JsonObject task = task(21);
        assertEquals(id, task.get("deviceID").getAsString());
        // The receiving card's send sets the receiver flag; the sending card test below checks the
        // sender flag with this one false.
        assertTrue(task.get("recverParamSetFlag").getAsBoolean());
        assertEquals(set.getModuleID(), task.getAsJsonObject("moduleModel").get("moduleID").getAsString());
        // fpgaContent is itself a JSON string inside the task, so it is parsed a second time into
        // FpgaModel.
        FpgaModel fpga = new Gson().fromJson(task.getAsJsonObject("taskFpgaModel").get("fpgaContent").getAsString(), FpgaModel.class);
        assertFalse(fpga.getFpgaSessionModelList().isEmpty());
        // Every session must carry at least one command whose first command has data; an empty
        // session would mean no bytes reach the device.
        for (FpgaSessionModel session : fpga.getFpgaSessionModelList()) {
            assertFalse(session.getCmds().isEmpty());
            assertFalse(session.getCmds().get(0).getCmdData().isEmpty());
        }
    }

    /** Sends the receiving card's set to a bound device and returns the module that reached the stand-in. */
    private static JsonObject sentModule(DeviceParameterReceiveCardActivity card) {
        card.findViewById(R.id.send).performClick();
        pickAllDevices(card.getSupportFragmentManager());
        return task(21).getAsJsonObject("moduleModel");
    }

    @Test
    public void chipPageRegisterValueReachesTheModuleSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // Chip type 0x10002 makes the chip setting row open DeviceParameterChipICN2038SActivity,
        // the class runForResult waits for.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x10002));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipICN2038SActivity.class, chip -> {
            ((EditText) chip.findViewById(R.id.settings_parameter_chip_setting_register1_red_tv)).setText("12 34");
            // The title's left button closes the chip page and returns its result, which the card
            // keeps for the next send.
            chip.findViewById(R.id.title_tv_left).performClick();
        });

        // An empty SysChipModel is enough to build a ChipBase that can parse the iCParams string
        // the module carried.
        ChipBase sent = new ChipBase(new SysChipModel());
        sent.loadFromString(sentModule(card).get("iCParams").getAsString());
        assertEquals(0x1234, sent.findRegister(1001).getRedReg());
        // Only red was typed, so green keeps the chip's register value, which is 0 here.
        assertEquals("the other colours keep the chip's register", 0, sent.findRegister(1001).getGreenReg());
    }

    @Test
    public void decodeChipLevelReachesTheModuleSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // The fourth argument sets the module's decode chip type to 0x10003, which makes the
        // decode chip row visible and opens DeviceParameterDecodeChipICN2018Activity.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x10002, 0x10003));
        View decode = card.findViewById(R.id.settings_parameter_decode_chip_setting);
        assertEquals(View.VISIBLE, decode.getVisibility());
        decode.performClick();
        runForResult(card, DeviceParameterDecodeChipICN2018Activity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_silencing_potential_layout).performClick();
            // The silencing level selector's position 3 is shown as "2.75" on the page.
            select(chip, 3);
            assertEquals("2.75", ((TextView) chip.findViewById(R.id.settings_parameter_chip_setting_silencing_potential)).getText().toString());
            chip.findViewById(R.id.title_tv_left).performClick();
        });

        ChipBase sent = new ChipBase(new SysChipModel());
        // The decode chip settings travel in decodeIcParams, separate from the driver chip's
        // iCParams.
        sent.loadFromString(sentModule(card).get("decodeIcParams").getAsString());
        // The level sits in bits 0-2 after 8 is taken off the first extended register's red; for
        // example a red of 11 gives (11-8)&7 = 3.
        assertEquals("level 3 in bits 0-2 of the red register less 8", 3, (sent.getExtendedRegisters().get(0).getRedReg() - 8) & 7);
    }

    @Test
    public void connectionLayoutChangedReachesTheDevicesWithTheSet() throws Exception {
        DeviceParameterConnectionActivity connection = connectionScreen(set());
        // Opens the cabinet count dialog; idling runs its fragment transaction so find can reach
        // ReceiveEditDialog.
        connection.findViewById(R.id.device_parameter_receive_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cabinets = find(connection.getSupportFragmentManager(), ReceiveEditDialog.class).getView();
        ((EditText) cabinets.findViewById(R.id.width_edit)).setText("3");
        ((EditText) cabinets.findViewById(R.id.height_edit)).setText("2");
        // Confirming 3 wide by 2 high rebuilds net 1's layout, which the send below must carry.
        cabinets.findViewById(R.id.ok).performClick();
        connection.findViewById(R.id.send).performClick();
        pickAllDevices(connection.getSupportFragmentManager());

        JsonObject task = task(21);
        // connectSetting is sent as a JSON string inside the parameter model and parsed separately
        // into ConnectSettingModel.
        ConnectSettingModel sent = new Gson().fromJson(task.getAsJsonObject("parameterModel").get("connectSetting").getAsString(), ConnectSettingModel.class);
        ConnectModel net1 = null;
        // Keeps the last ConnectModel whose net ID is 1; if none exists net1 stays null and the
        // next line fails with a NullPointerException.
        for (ConnectModel net : sent.getConnectList()) if (net.getNetId() == 1) net1 = net;
        assertEquals(3, net1.getColumn());
        assertEquals(2, net1.getRow());
        // 3 columns times 2 rows gives 6 receiving cards chained on net 1.
        assertEquals("3x2 cabinets chained on net 1", 6, net1.getReceiveList().size());
        // A connection send also carries FPGA sessions, not only the changed layout.
        FpgaModel fpga = new Gson().fromJson(task.getAsJsonObject("taskFpgaModel").get("fpgaContent").getAsString(), FpgaModel.class);
        assertFalse(fpga.getFpgaSessionModelList().isEmpty());
    }

    @Test
    public void connectionScreenMadeAgainWithItsDiagramOpenKeepsItsLayout() throws Exception {
        // No device is bound, since this test only rebuilds the screen and never sends.
        DeviceParameterActivity edit = openSet(importedSet(personTab(DEVICES, null), set(), 0));
        edit.findViewById(R.id.device_hardware_connection).performClick();
        // The connection activity is built from the started intent with an ActivityController, so
        // the test can recreate it later.
        ActivityController<DeviceParameterConnectionActivity> connection = Robolectric.buildActivity(
                DeviceParameterConnectionActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        until("the set's module", () -> !CloudHttpClient.getInstance().isOnline());
        // Records the cabinet count text before recreation so it can be compared after.
        String cabinets = ((TextView) connection.get().findViewById(R.id.device_parameter_receive_number_tv)).getText().toString();
        // Opens the diagram fragment, so it exists when the screen is recreated.
        connection.get().findViewById(R.id.device_parameter_connection_diagram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // As after a configuration change (rotation, language): the screen is made again.
        connection.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the diagram fragment must not come back, because it would lack the layout
        // it was opened with.
        assertEquals("no diagram made again without its layout", null, find(connection.get().getSupportFragmentManager(), DeviceParameterConnectionDiagramFragment.class));
        // The cabinet count must show the same text as before recreation.
        assertEquals(cabinets, ((TextView) connection.get().findViewById(R.id.device_parameter_receive_number_tv)).getText().toString());
    }

    @Test
    public void longScreenFoldedIntoRowsIsSent() throws Exception {
        ParameterModel set = set();
        // Marks the set as a long screen; the fold length below is only expected for such sets.
        set.setLongScreen(1);
        set.setUiDisplayWidth(4096);
        set.setUiDisplayHeight(64);
        set.setMaxWidth(1920);
        set.setMaxHeight(1080);
        // connectionScreen imports the set, so these long-screen fields reach the app through the
        // import file.
        DeviceParameterConnectionActivity connection = connectionScreen(set);
        connection.findViewById(R.id.send).performClick();
        pickAllDevices(connection.getSupportFragmentManager());

        ConnectSettingModel sent = new Gson().fromJson(task(21).getAsJsonObject("parameterModel").get("connectSetting").getAsString(), ConnectSettingModel.class);
        // 4096/128 gives 32 boxes of 128; 1920/128 gives 15 boxes a row, so the fold length is
        // 15*128 = 1920.
        assertEquals("32 boxes of 128 folded into rows of 15 within the 1920 maximum", 15 * 128, sent.getFoldLength());
    }

    @Test
    public void decodeChipSeriesWithoutChipsKeepsTheChipPicked() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0x10002));
        card.findViewById(R.id.settings_param_module_common).performClick();
        runForResult(card, DeviceParameterModuleActivity.class, opened -> {
            DeviceParameterModuleActivity modules = (DeviceParameterModuleActivity) opened;
            // Only the imported set's module is expected, so a count of 1 means the list has
            // loaded.
            until("the module list", () -> ((ListView) modules.findViewById(R.id.settings_param_listview)).getAdapter().getCount() == 1);
            // The row's info icon, not the row, opens the module editor fragment.
            moduleRow(modules, 0).findViewById(R.id.info).performClick();
            // Waits until the editor shows a chip name, so the decode type row opened next has its
            // module loaded.
            until("the module in the editor", () -> {
                DeviceParameterModuleEditFragment shown = find(modules.getSupportFragmentManager(), DeviceParameterModuleEditFragment.class);
                return shown != null && ((TextView) shown.getView().findViewById(R.id.settings_module_chip)).length() > 0;
            });
            find(modules.getSupportFragmentManager(), DeviceParameterModuleEditFragment.class).getView()
                    .findViewById(R.id.settings_module_decoding_type_layout).performClick();
            runForResult(modules, DeviceParameterDecodeChipActivity.class, chips -> {
                ListView list = chips.findViewById(R.id.settings_param_listview);
                until("the decode chips", () -> list.getAdapter().getCount() > 0);
                chips.findViewById(R.id.settings_param_chip_serial_layout).performClick();
                // The series list opens in a popup window; Robolectric's application shadow
                // returns the latest one, whose content holds the list.
                ListView series = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
                // Series 2 (SM) has no decode chip at the stand-in.
                series.performItemClick(series.getAdapter().getView(2, null, series), 2, 2);
                // With no decode chip in that series, the list becomes empty.
                assertEquals(0, list.getAdapter().getCount());
                chips.findViewById(R.id.title_tv_left).performClick();
                // The result intent must still carry the chip that was set before, value 0x00001.
                assertEquals("the chip picked before", 0x00001, ((SysChipModel) shadowOf(chips).getResultIntent().getSerializableExtra("DecodeChipModel")).getValue());
            });
            // settle lets pending work finish before the module page is confirmed.
            settle();
            modules.findViewById(R.id.settings_parameter_ok).performClick();
        });
    }

    @Test
    public void chipColourPageLevelReachesItsRegisterField() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // Chip type 0x20001 opens DeviceParameterChipSM16207SActivity.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x20001));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16207SActivity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red).performClick();
            // Position 5 in the level selector, shown as "5".
            select(chip, 5);
            assertEquals("5", ((TextView) chip.findViewById(R.id.settings_parameter_chip_setting_first_line_level_red_tv)).getText().toString());
            chip.findViewById(R.id.title_tv_left).performClick();
        });

        ChipBase sent = new ChipBase(new SysChipModel());
        sent.loadFromString(sentModule(card).get("iCParams").getAsString());
        // Level 5 is placed in bits 10-12 of register 1001's red: 5 << 10 = 5120.
        assertEquals("level 5 in bits 10-12 of the first register's red", 5 << 10, sent.findRegister(1001).getRedReg());
    }

    @Test
    public void chipColourPageSwitchTurnedOnShowsOnWhenOpenedAgain() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0x20001));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16207SActivity.class, chip -> {
            // SwitchView toggles on click; this turns the red low-colour compensation on before
            // the page closes.
            chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_cb).performClick();
            chip.findViewById(R.id.title_tv_left).performClick();
        });
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16207SActivity.class, chip -> {
            // The reopened page reads the module the card kept, so the switch must show as
            // checked.
            assertTrue(((SwitchView) chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation_red_cb)).isChecked());
            chip.findViewById(R.id.title_tv_left).performClick();
        });
    }

    @Test
    public void gammaTableAndDataExchangeReachTheSetSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0));
        card.findViewById(R.id.settings_parameter_gamma_table).performClick();
        runForResult(card, GammaTableActivity.class, gamma -> {
            // Slope 0 with gamma 2.4, so the table follows the curve only.
            type(gamma, R.id.parameter_slope, "0");
            type(gamma, R.id.parameter_gamma, "2.4");
            gamma.findViewById(R.id.ok).performClick();
        });
        card.findViewById(R.id.settings_param_data_exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Data exchange opens as a fragment on the card, reached after idling the looper.
        View exchange = find(card.getSupportFragmentManager(), DeviceParameterDataOutputExchangeFragment.class).getView();
        // Pressing the initial value fills the exchange slots before the fragment is closed with
        // its title button.
        exchange.findViewById(R.id.settings_parameter_initial_value).performClick();
        exchange.findViewById(R.id.title_tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        card.findViewById(R.id.send).performClick();
        pickAllDevices(card.getSupportFragmentManager());
        JsonObject task = task(21);
        JsonObject sent = task.getAsJsonObject("parameterModel");
        // The gamma table is sent as 256 comma-separated values, one for each input level 0-255.
        String[] table = sent.get("gammaTable").getAsString().split(",");
        assertEquals(256, table.length);
        // (127/255)^2.4 is about 0.188, and 0.188*255 is about 47.9, which rounds to 48.
        assertEquals("row 127 is (127/255)^2.4*255", "48", table[127]);
        assertEquals("255", table[255]);
        // redEntry reads entry 127 of the FPGA colour table, which must equal the gamma table's
        // 48.
        assertEquals("the colour table sent is the gamma table's", 48, redEntry(task, 127));
        String[] exchangeSlots = sent.get("outputExchange").getAsString().split(",");
        assertEquals("output 1 to the first slot", "1", exchangeSlots[0]);
        // A 64-high set with scan 16 in one group fills 4 outputs, 1 to 4; slots after those hold
        // 255.
        assertEquals("the 4 rows (64 high, scan 16, one group) fill 4 outputs, the rest stay empty", "4,255", exchangeSlots[3] + "," + exchangeSlots[4]);
    }

    @Test
    public void gammaTableLineStartsAtAFractionalInitial() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0));
        card.findViewById(R.id.settings_parameter_gamma_table).performClick();
        runForResult(card, GammaTableActivity.class, gamma -> {
            type(gamma, R.id.parameter_gamma, "2.4");
            type(gamma, R.id.parameter_slope, "2");
            type(gamma, R.id.parameter_inital, "0.5");
            gamma.findViewById(R.id.ok).performClick();
            // The gamma page returns its table in the GammaTab extra of its result intent.
            String[] table = shadowOf(gamma).getResultIntent().getStringExtra("GammaTab").split(",");
            // Row 100 is below 127.5, so it keeps the curve: (100/255)^2.4*255 is about 26.98,
            // which rounds to 27.
            assertEquals("row 100 lies below the line's start at 0.5*255, so keeps the curve", "27", table[100]);
        });
    }

    @Test
    public void overlongCabinetPositionIsCappedInTheConnectionDiagram() throws Exception {
        DeviceParameterConnectionActivity connection = connectionScreen(set());
        connection.findViewById(R.id.device_parameter_receive_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView boxes = find(connection.getSupportFragmentManager(), ConnectionDiagramDialog.class).getView()
                .findViewById(R.id.listview);
        // getView with no recycled view builds a fresh row, whose x field is edited directly.
        EditText x = boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.value_x);
        x.setText("12345678901");
        assertEquals("65535", x.getText().toString());
    }

    @Test
    public void overlongBoxBoundsAreCappedInTheBoxDialog() throws Exception {
        DeviceParameterConnectionActivity connection = connectionScreen(set());
        connection.findViewById(R.id.device_parameter_connection_diagram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button lives in the diagram fragment, so the fragment must be shown first.
        find(connection.getSupportFragmentManager(), DeviceParameterConnectionDiagramFragment.class).getView()
                .findViewById(R.id.cell_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View box = find(connection.getSupportFragmentManager(), ConnectionEditDialog.class).getView();
        // Each field gets the same overlong text and must come out as 9999.
        for (int field : new int[]{R.id.x_edit, R.id.y_edit, R.id.width_edit, R.id.height_edit}) {
            EditText edit = box.findViewById(field);
            edit.setText("12345678901");
            assertEquals("9999", edit.getText().toString());
        }
    }

    @Test
    public void overlongCabinetCountIsCappedInTheCabinetsDialog() throws Exception {
        DeviceParameterConnectionActivity connection = connectionScreen(set());
        connection.findViewById(R.id.device_parameter_receive_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText width = find(connection.getSupportFragmentManager(), ReceiveEditDialog.class).getView().findViewById(R.id.width_edit);
        width.setText("12345678901");
        assertEquals("9999", width.getText().toString());
    }

    @Test
    public void sm16389CouplingOptimisation2AndBadPointReachTheModuleSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // Chip type 0x20006 opens DeviceParameterChipSM16389Activity.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x20006));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16389Activity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_coupling_optimization2_red).performClick();
            // Position 300 is picked in coupling optimisation 2's selector.
            select(chip, 300);
            chip.findViewById(R.id.settings_parameter_chip_setting_bad_point_cb).performClick();
            chip.findViewById(R.id.title_tv_left).performClick();
        });

        ChipBase sent = new ChipBase(new SysChipModel());
        sent.loadFromString(sentModule(card).get("iCParams").getAsString());
        // 300 is 0x12C; its bits 8-9 (value 1) go into the 0x0B word, giving 0x0B01.
        assertEquals("300 = 0x12C: bits 8-9 in the 0x0B word", 0x0B01, sent.findRegister(1001).getRedReg());
        // The low byte 0x2C goes into the 0x0C word, giving 0x0C2C.
        assertEquals("and the low byte in the 0x0C word", 0x0C2C, sent.findRegister(1002).getRedReg());
        // Bad point detection sets bit 3 (0x08) of the 0x14 word, giving 0x1408.
        assertEquals("bad point detection in bit 3 of the red 0x14 word", 0x1408, sent.findRegister(1005).getRedReg());
    }

    @Test
    public void chipPageEditSurvivesRecreationAndIsSaved() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // An ICN2038S edit made before a recreation must still be in the result once the page
        // closes.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x10002));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        // The chip page is built from the intent the card started for a result, so it can be
        // recreated.
        ActivityController<DeviceParameterChipICN2038SActivity> chip = Robolectric.buildActivity(
                DeviceParameterChipICN2038SActivity.class, shadowOf(card).getNextStartedActivityForResult().intent).setup();
        ((EditText) chip.get().findViewById(R.id.settings_parameter_chip_setting_register1_red_tv)).setText("12 34");
        // As after a configuration change (rotation, language): the screen is made again.
        chip.recreate();
        // Idling after recreate lets the new activity finish restoring before its title button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        chip.get().findViewById(R.id.title_tv_left).performClick();

        // The result intent carries the edited module under ModuleModel; its iCParams hold the
        // typed register.
        ModuleModel saved = (ModuleModel) shadowOf(chip.get()).getResultIntent().getSerializableExtra("ModuleModel");
        ChipBase sent = new ChipBase(new SysChipModel());
        sent.loadFromString(saved.getiCParams());
        // "12 34" read as hex gives 0x1234 in register 1001's red.
        assertEquals(0x1234, sent.findRegister(1001).getRedReg());
    }

    /** Entry i of the red table in the colour-correction session (2) of the FPGA content a task sent. */
    private static int redEntry(JsonObject task, int i) {
        // fpgaContent is a JSON string inside the task, parsed a second time into FpgaModel.
        FpgaModel fpga = new Gson().fromJson(task.getAsJsonObject("taskFpgaModel").get("fpgaContent").getAsString(), FpgaModel.class);
        for (FpgaSessionModel session : fpga.getFpgaSessionModelList()) {
            if (session.getId() != 2) continue;
            // The first command's data is split into frames by semicolons and into bytes by
            // commas; only the first frame is read.
            String[] frame = session.getCmds().get(0).getCmdData().split(";")[0].split(",");
            // Frame head and length (3 bytes), packet header (16), then 4 bytes an entry, low byte first.
            int at = 3 + 16 + 4 * i;
            // The low byte comes first, so the value is frame[at] plus frame[at+1] shifted left by
            // 8.
            return Integer.parseInt(frame[at]) | Integer.parseInt(frame[at + 1]) << 8;
        }
        return -1;
    }

    /** Picks the item at position in the selector the activity started for a result. */
    private static void select(android.app.Activity from, int position) {
        runForResult(from, CommonSelectorActivity.class, selector -> {
            ListView items = selector.findViewById(R.id.listview);
            // The position is passed as both position and id, as the list passes them itself.
            items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        });
    }

    @Test
    public void editedSetIsSavedWithItsSendTargetAndSendingCard() throws Exception {
        ParameterModel set = set();
        DeviceParameterActivity edit = openSet(importedSet(personTab(DEVICES, null), set, 0));
        // The title's right button opens SendSettingDialog, which shows asynchronously, hence the
        // wait below.
        edit.findViewById(R.id.title_tv_right).performClick();
        until("the send settings", () -> find(edit.getSupportFragmentManager(), SendSettingDialog.class) != null);
        View target = find(edit.getSupportFragmentManager(), SendSettingDialog.class).getView();
        // Single send turns on the net and receiving card pickers used next.
        target.findViewById(R.id.send_single).performClick();
        target.findViewById(R.id.net).performClick();
        // Net picks position 2 and receiving card position 3; the title shows them as "(3,4)", one
        // more than each position.
        select(edit, 2);
        target.findViewById(R.id.receive_card).performClick();
        select(edit, 3);
        target.findViewById(R.id.ok).performClick();
        assertTrue(((TextView) edit.findViewById(R.id.title_tv_right)).getText().toString().endsWith("(3,4)"));

        edit.findViewById(R.id.device_hardware_sending_card).performClick();
        runForResult(edit, DeviceParameterSendCardActivity.class, card -> {
            // Inside the sending card page the receive option, width 256 and the long-screen
            // option are set before the maximum size is picked.
            card.findViewById(R.id.device_parameter_receive_cb).performClick();
            type(card, R.id.settings_param_et_send_width, "256");
            card.findViewById(R.id.settings_param_long_screen_cb).performClick();
            card.findViewById(R.id.device_parameter_max_width_height).performClick();
            // The card types open in a popup; the wait below needs its adapter with exactly 3
            // types.
            ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
            until("the card types in the open popup", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
            // Position 2 is the third card type, whose maximum must be saved as 1920x1080.
            types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
            card.findViewById(R.id.iv_back).performClick();
        });
        // After the sending card changes, the editor must show the connection row.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.device_hardware_connection).getVisibility());
        // Leaving the editor saves the set; finishing means the save ran.
        edit.findViewById(R.id.iv_back).performClick();
        until("the set saved", edit::isFinishing);

        JsonObject saved = null;
        // Reads the cloud's parameter list and keeps the entry with the set's name; if none
        // matches saved is null and the asserts throw.
        for (JsonElement p : post("getParameterList", new JsonObject()).getAsJsonObject().getAsJsonArray("parameterList")) {
            if (set.getName().equals(p.getAsJsonObject().get("name").getAsString())) saved = p.getAsJsonObject();
        }
        // The cloud must hold currentType 3 for the saved set.
        assertEquals(3, saved.get("currentType").getAsInt());
        assertEquals(256, saved.get("uiDisplayWidth").getAsInt());
        assertEquals("the third card type's maximum", 1920, saved.get("maxWidth").getAsInt());
        assertEquals(1080, saved.get("maxHeight").getAsInt());
    }

    @Test
    public void sendingCardSendCarriesItsSettingsToTheDevice() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        DeviceParameterActivity edit = openSet(importedSet(main, set(), 0));
        edit.findViewById(R.id.device_hardware_sending_card).performClick();
        runForResult(edit, DeviceParameterSendCardActivity.class, card -> {
            type(card, R.id.settings_param_et_send_width, "256");
            card.findViewById(R.id.send).performClick();
            // The card page opens its own device picker, reached through its fragment manager.
            pickAllDevices(((DeviceParameterSendCardActivity) card).getSupportFragmentManager());
            card.findViewById(R.id.iv_back).performClick();
        });

        JsonObject task = task(21);
        assertTrue(task.get("senderParamSetFlag").getAsBoolean());
        // The receiver flag must be false for this send, unlike the receiving card's send.
        assertFalse(task.get("recverParamSetFlag").getAsBoolean());
        // Width 256 typed on the sending card is sent as uiDisplayWidth.
        assertEquals(256, task.getAsJsonObject("parameterModel").get("uiDisplayWidth").getAsInt());
    }

    /** Waits for the smart-scan task (22) of that scan command at the stand-in; returns its scan model, after checking its FPGA session bytes. */
    private static JsonObject scan(int scanCmd) {
        // A one-element array lets the lambda below store its find, since a lambda cannot assign a
        // local variable.
        JsonObject[] found = new JsonObject[1];
        until("scan " + scanCmd + " at the stand-in", () -> {
            // Scans every task log and keeps the last one with ID 22 and the given scan command.
            for (JsonObject t : taskLogs()) {
                if (t.get("taskID").getAsInt() == 22 && t.getAsJsonObject("taskSmartScanModel").get("scanCmd").getAsInt() == scanCmd) found[0] = t;
            }
            return found[0] != null;
        });
        FpgaModel fpga = new Gson().fromJson(found[0].getAsJsonObject("taskFpgaModel").get("fpgaContent").getAsString(), FpgaModel.class);
        // Only the first session's first command is checked for data.
        assertFalse(fpga.getFpgaSessionModelList().get(0).getCmds().get(0).getCmdData().isEmpty());
        return found[0].getAsJsonObject("taskSmartScanModel");
    }

    /** The OE polarity bit (bit 1 of word 0) of a scan model's scan parameters. */
    private static int oePolarity(JsonObject scan) {
        return Integer.parseInt(scan.get("scanParams").getAsString().split(",")[0]) >> 1 & 1;
    }

    @Test
    public void smartScanStepsSendTheirScanSessionsToTheDevice() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x10002));
        // Smart scan add first asks for devices, then starts step 1 for a result.
        card.findViewById(R.id.settings_parameter_smart_scan_add).performClick();
        pickAllDevices(card.getSupportFragmentManager());
        runForResult(card, DeviceParameterSmartScanStep1Activity.class, step1 -> {
            step1.findViewById(R.id.next_step).performClick();
            runForResult(step1, DeviceParameterSmartScanStep2Activity.class, step2 -> {
                // Step 2 waits for scan 1108, the task step 1 sent when moving on.
                scan(1108);
                step2.findViewById(R.id.settings_param_smart_scan_oe_polarity_status_view).performClick();
                // Position 1 in the OE polarity selector; scan 1109 from step 3 must carry it.
                select(step2, 1);
                step2.findViewById(R.id.next_step).performClick();
                runForResult(step2, DeviceParameterSmartScanStep3Activity.class, step3 -> {
                    // Step 3 waits for its scan 1109, then cancels.
                    scan(1109);
                    step3.findViewById(R.id.cancel).performClick();
                });
            });
        });

        JsonObject first = scan(1108);
        // Width 32, height 16 and scan type 4 are the module's own, as module() builds it.
        assertEquals("step 1's module and chip", 32, first.get("width").getAsInt());
        assertEquals(16, first.get("height").getAsInt());
        assertEquals(4, first.get("scanType").getAsInt());
        assertEquals(0x10002, first.get("icType").getAsInt());
        // The first scan keeps the set's OE polarity, 0; only the scan after step 2 carries the
        // picked 1.
        assertEquals("the set's OE polarity", 0, oePolarity(first));
        assertEquals("the OE polarity picked in step 2", 1, oePolarity(scan(1109)));
        // Asks AppDriver for the recorded task 23 as well.
        task(23);
    }

    @Test
    public void smartScanModuleVendorRowListsTheCloudsVendors() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // A one-row module four cells wide, so three presses of step 3's smart button number them all.
        ParameterModel set = set();
        JsonObject file = new Gson().toJsonTree(new DisplayParamImExport(set, module(set))).getAsJsonObject();
        JsonObject small = file.getAsJsonObject("moduleModel");
        small.addProperty("iCTypeID", 0x10002);
        // A 4x1 module with scan type 1 and scan height 1, so three presses of step 3's smart
        // button number all its cells.
        small.addProperty("unitWidth", 4);
        small.addProperty("unitHeight", 1);
        small.addProperty("scanType", 1);
        small.addProperty("scanHeight", 1);
        File in = folder.newFile();
        Files.write(in.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        DeviceParameterListActivity list = parameterList(main);
        list.findViewById(R.id.parameter_import).performClick();
        pick(list, Uri.fromFile(in));
        ok(list.getSupportFragmentManager(), ConfirmDialog.class);
        // Waits on the row count because the list is only used for receivingCard, which opens its
        // last row.
        until("the imported set in the list", () -> ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter().getItemCount() > 0);
        DeviceParameterReceiveCardActivity card = receivingCard(list);
        card.findViewById(R.id.settings_parameter_smart_scan_add).performClick();
        pickAllDevices(card.getSupportFragmentManager());
        runForResult(card, DeviceParameterSmartScanStep1Activity.class, step1 -> {
            step1.findViewById(R.id.next_step).performClick();
            runForResult(step1, DeviceParameterSmartScanStep2Activity.class, step2 -> {
                step2.findViewById(R.id.next_step).performClick();
                runForResult(step2, DeviceParameterSmartScanStep3Activity.class, step3 -> {
                    // Three presses number the four cells, after which a ConfirmDialog is
                    // confirmed.
                    for (int i = 0; i < 3; i++) step3.findViewById(R.id.smart_smart).performClick();
                    ok(((DeviceParameterSmartScanStep3Activity) step3).getSupportFragmentManager(), ConfirmDialog.class);
                });
            });
        });

        // The name and vendor dialog opens on the card after the steps close.
        until("the name and vendor dialog", () -> find(card.getSupportFragmentManager(), SmartScanInfoDialog.class) != null);
        find(card.getSupportFragmentManager(), SmartScanInfoDialog.class).getView().findViewById(R.id.vendor).performClick();
        // The vendor row starts CommonSelectorActivity for a result; its intent is checked instead
        // of run.
        Intent vendors = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(CommonSelectorActivity.class.getName(), vendors.getComponent().getClassName());
        // The selector's items are in the Data entry of the map extra.
        List<?> items = (List<?>) ((Map<?, ?>) vendors.getSerializableExtra("map")).get("Data");
        // The first vendor must be named "Custom".
        assertEquals("the cloud's vendor", "Custom", ((SelectorItemModel) items.get(0)).getName());
    }

    /** The row at position of the module list, made as the list makes it. */
    private static View moduleRow(android.app.Activity modules, int position) {
        // Builds the row with getView and no recycled view, as the ListView builds it.
        ListView rows = modules.findViewById(R.id.settings_param_listview);
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void moduleEditedWithAnotherChipIsFoundPickedAndSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x10002));
        card.findViewById(R.id.settings_param_module_common).performClick();
        runForResult(card, DeviceParameterModuleActivity.class, opened -> {
            DeviceParameterModuleActivity modules = (DeviceParameterModuleActivity) opened;
            until("the module list", () -> ((ListView) modules.findViewById(R.id.settings_param_listview)).getAdapter().getCount() == 1);
            moduleRow(modules, 0).findViewById(R.id.info).performClick();
            until("the module in the editor", () -> {
                DeviceParameterModuleEditFragment shown = find(modules.getSupportFragmentManager(), DeviceParameterModuleEditFragment.class);
                return shown != null && ((TextView) shown.getView().findViewById(R.id.settings_module_chip)).length() > 0;
            });
            DeviceParameterModuleEditFragment editor = find(modules.getSupportFragmentManager(), DeviceParameterModuleEditFragment.class);
            editor.getView().findViewById(R.id.settings_module_chip_layout).performClick();
            runForResult(modules, DeviceParameterChipModuleActivity.class, chips -> {
                ListView list = chips.findViewById(R.id.settings_param_listview);
                // More than one chip must be listed, since the pick is position 1.
                until("the ICN chips", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
                // Position 1 gives chip type 0x10003, asserted on the sent module.
                list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            });
            // Two modules at the cloud means the edit saved a copy beside the original.
            until("the edited copy at the stand-in", () -> post("getModuleList", new JsonObject()).getAsJsonObject()
                    .getAsJsonArray("moduleList").size() == 2);
            settle();
            editor.getView().findViewById(R.id.settings_module_rgb_layout).performClick();
            until("the RGB dialog", () -> find(modules.getSupportFragmentManager(), RgbChannelDialog.class) != null);
            View rgb = find(modules.getSupportFragmentManager(), RgbChannelDialog.class).getView();
            // Channel 1 takes palette place 1 (green) and channel 2 place 0 (red), giving "GRBN".
            pickColour(rgb.findViewById(R.id.color_1_layout), 1);
            pickColour(rgb.findViewById(R.id.color_2_layout), 0);
            rgb.findViewById(R.id.ok).performClick();
            assertEquals("GRBN", ((TextView) editor.getView().findViewById(R.id.settings_module_rgb)).getText().toString());
            until("the order at the stand-in", () -> {
                for (JsonElement m : post("getModuleList", new JsonObject()).getAsJsonObject().getAsJsonArray("moduleList")) {
                    if (m.getAsJsonObject().get("moduleName").getAsString().startsWith("\u25cb")
                            && !m.getAsJsonObject().get("scanParams").getAsString().isEmpty() && colourOrder(m.getAsJsonObject()) == 1) return true;
                }
                return false;
            });
            editor.getView().findViewById(R.id.title_tv_left).performClick();

            // Searching "P10" lists both the original and the edited copy.
            type(modules, R.id.txt_query, "P10");
            modules.findViewById(R.id.parameter_module_query).performClick();
            until("both found", () -> ((ListView) modules.findViewById(R.id.settings_param_listview)).getAdapter().getCount() == 2);
            for (int i = 0; i < 2; i++) {
                View row = moduleRow(modules, i);
                if (((TextView) row.findViewById(R.id.common_listview_item_text)).getText().toString().startsWith("\u25cb")) {
                    ((ListView) modules.findViewById(R.id.settings_param_listview)).performItemClick(row, i, i);
                }
            }
            modules.findViewById(R.id.settings_parameter_ok).performClick();
        });

        // The module sent must be the copy with the picked chip and RGB order.
        JsonObject sent = sentModule(card);
        assertEquals("\u25cbP10 outdoor", sent.get("moduleName").getAsString());
        assertEquals("the chip picked in the editor", 0x10003, sent.get("iCTypeID").getAsInt());
        // GRBN gives colour order 1 in bits 2-4 of scan word 0.
        assertEquals("the RGB order picked in the editor (GRBN)", 1, colourOrder(sent));
    }

    /** Opens the colour picker of an RGB channel and picks the colour at that place of its palette (red, green, blue, black). */
    private static void pickColour(View channel, int place) {
        // The channel opens an AlertDialog; idling shows it so ShadowDialog can return it.
        channel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) first(picker.getWindow().getDecorView(), v -> v instanceof GridLayout)).getChildAt(place).performClick();
        // The positive button closes the dialog with that colour.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour order (bits 2-4 of scan word 0) of a module. */
    private static int colourOrder(JsonObject module) {
        // For example word 4 gives (4 >> 2) & 7 = 1.
        return Integer.parseInt(module.get("scanParams").getAsString().split(",")[0]) >> 2 & 7;
    }

    @Test
    public void sm16369LevelReachesTheModuleSent() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        bindAndRefresh(main, newDeviceId());
        // Chip type 0x20008 opens DeviceParameterChipSM16369Activity.
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set(), 0x20008));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16369Activity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red).performClick();
            // Position 7 in silencing level 1, shown as "7".
            select(chip, 7);
            assertEquals("7", ((TextView) chip.findViewById(R.id.settings_parameter_chip_setting_silencing1_level_red_tv)).getText().toString());
            chip.findViewById(R.id.title_tv_left).performClick();
        });

        JsonObject sent = sentModule(card);
        // The module sent keeps chip type 0x20008.
        assertEquals(0x20008, sent.get("iCTypeID").getAsInt());
        ChipBase chip = new ChipBase(new SysChipModel());
        chip.loadFromString(sent.get("iCParams").getAsString());
        // Level 7 in bits 10-14 of register 1003's red: 7 << 10 = 7168.
        assertEquals("level 7 in bits 10-14 of the third register's red", 7 << 10, chip.findRegister(1003).getRedReg());
    }

    @Test
    public void sm16369LowColourCompensation2ReachesItsOwnWords() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0x20008));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16369Activity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_red).performClick();
            select(chip, 5);
            chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation2_green).performClick();
            select(chip, 3);
            chip.findViewById(R.id.title_tv_left).performClick();
            ChipBase saved = new ChipBase(new SysChipModel());
            saved.loadFromString(((ModuleModel) shadowOf(chip).getResultIntent().getSerializableExtra("ModuleModel")).getiCParams());
            // Red 5 in bits 13-15: 5 << 13 = 40960.
            assertEquals("red 5 in bits 13-15 of the fourth register's red", 5 << 13, saved.findRegister(1004).getRedReg());
            // Green 3 in register 1004's green: 3 << 13 = 24576.
            assertEquals("green 3 in its green", 3 << 13, saved.findRegister(1004).getGreenReg());
            assertEquals("compensation 1 keeps its field", 0, saved.findRegister(1002).getRedReg());
        });
    }

    @Test
    public void sm16369LowColourCompensation1PickedLowerAfterHighKeepsOnlyTheLowerValue() throws Exception {
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(personTab(DEVICES, null), set(), 0x20008));
        card.findViewById(R.id.settings_parameter_chip_setting).performClick();
        runForResult(card, DeviceParameterChipSM16369Activity.class, chip -> {
            chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red).performClick();
            select(chip, 9);
            chip.findViewById(R.id.settings_parameter_chip_setting_low_color_compensation1_red).performClick();
            select(chip, 3);
            chip.findViewById(R.id.title_tv_left).performClick();
            ChipBase saved = new ChipBase(new SysChipModel());
            saved.loadFromString(((ModuleModel) shadowOf(chip).getResultIntent().getSerializableExtra("ModuleModel")).getiCParams());
            // Only 3 << 12 = 12288 may remain; combining with 9 would give 11 << 12.
            assertEquals("3 in bits 12-15 of the second register's red, nothing left of 9", 3 << 12, saved.findRegister(1002).getRedReg());
        });
    }
}
