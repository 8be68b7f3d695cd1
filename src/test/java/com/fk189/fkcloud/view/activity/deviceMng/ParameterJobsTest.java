package com.fk189.fkcloud.view.activity.deviceMng;

import static com.fk189.fkcloud.view.activity.AppDriver.DEVICES;
import static com.fk189.fkcloud.view.activity.AppDriver.bindAndRefresh;
import static com.fk189.fkcloud.view.activity.AppDriver.devices;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.ok;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pick;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.task;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.DisplayParamImExport;
import com.fk189.fkcloud.model.FpgaModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.adapter.ParameterAdapter;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Issue 10 jobs from the Devices tab's Parameter tool, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestRule handler = keepHandler();

    /** Opens the parameter-set list with the password the Devices tab checks. */
    private static DeviceParameterListActivity parameterList(MainActivity main) {
        devices(main).getView().findViewById(R.id.device_parameter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) find(main.getSupportFragmentManager(), EditDialog.class).getView().findViewById(R.id.edit)).setText("168");
        ok(main.getSupportFragmentManager(), EditDialog.class);
        return next(main, DeviceParameterListActivity.class);
    }

    /** Imports a set with its module (driver chip chipType) from a file through the import button. */
    private DeviceParameterListActivity importedSet(MainActivity main, ParameterModel set, int chipType) throws Exception {
        File in = folder.newFile();
        JsonObject file = new Gson().toJsonTree(new DisplayParamImExport(set, module(set))).getAsJsonObject();
        file.getAsJsonObject("moduleModel").addProperty("iCTypeID", chipType);
        Files.write(in.toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        DeviceParameterListActivity list = parameterList(main);
        list.findViewById(R.id.parameter_import).performClick();
        pick(list, Uri.fromFile(in));
        ok(list.getSupportFragmentManager(), ConfirmDialog.class);
        until("the imported set in the list", () -> {
            ParameterModel selected = ((ParameterAdapter) ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter()).getSelectedModel();
            return selected != null && set.getName().equals(selected.getName());
        });
        return list;
    }

    private static ParameterModel set() {
        ParameterModel set = new ParameterModel();
        set.setName("Hall screen");
        set.setWidth(128);
        set.setHeight(64);
        set.setModuleID("module-" + System.nanoTime());
        return set;
    }

    private static ModuleModel module(ParameterModel set) {
        ModuleModel module = new ModuleModel();
        module.setModuleID(set.getModuleID());
        module.setFactoryID(set.getFactoryID());
        module.setModuleName("P10 outdoor");
        module.setColorType((byte) 4);
        module.setUnitWidth(32);
        module.setUnitHeight(16);
        module.setScanType(4);
        module.setScanHeight(16);
        return module;
    }

    /** Opens the set the list shows last, then its receiving-card page. */
    private static DeviceParameterReceiveCardActivity receivingCard(DeviceParameterListActivity list) {
        RecyclerView rows = list.findViewById(R.id.list_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        DeviceParameterActivity edit = next(list, DeviceParameterActivity.class);
        edit.findViewById(R.id.device_hardware_receiving_card).performClick();
        DeviceParameterReceiveCardActivity card = next(edit, DeviceParameterReceiveCardActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    @Test
    public void parameterSetImportedThenExportedComesBackEqual() throws Exception {
        ParameterModel set = set();
        DeviceParameterListActivity list = importedSet(personTab(DEVICES, null), set, 0);
        File out = folder.newFile("out.fkd");
        list.findViewById(R.id.parameter_export).performClick();
        ok(list.getSupportFragmentManager(), EditDialog.class);
        pick(list, Uri.fromFile(out));
        until("the exported file", () -> out.length() > 0);

        DisplayParamImExport back = new Gson().fromJson(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), DisplayParamImExport.class);
        assertNotEquals("the stand-in gives the import its own id", set.getParameterID(), back.getParameterModel().getParameterID());
        assertEquals(set.getName(), back.getParameterModel().getName());
        assertEquals(128, back.getParameterModel().getWidth());
        assertEquals(64, back.getParameterModel().getHeight());
        assertEquals(set.getModuleID(), back.getParameterModel().getModuleID());
        assertEquals("P10 outdoor", back.getModuleModel().getModuleName());
        assertEquals(16, back.getModuleModel().getScanHeight());
    }

    @Test
    public void receivingCardSendCarriesTheSessionBytesToTheStandIn() throws Exception {
        MainActivity main = personTab(DEVICES, null);
        String id = newDeviceId();
        bindAndRefresh(main, id);
        ParameterModel set = set();
        DeviceParameterReceiveCardActivity card = receivingCard(importedSet(main, set, 0));
        card.findViewById(R.id.send).performClick();
        pickAllDevices(card.getSupportFragmentManager());

        JsonObject task = task(21);
        assertEquals(id, task.get("deviceID").getAsString());
        assertTrue(task.get("recverParamSetFlag").getAsBoolean());
        assertEquals(set.getModuleID(), task.getAsJsonObject("moduleModel").get("moduleID").getAsString());
        FpgaModel fpga = new Gson().fromJson(task.getAsJsonObject("taskFpgaModel").get("fpgaContent").getAsString(), FpgaModel.class);
        assertFalse(fpga.getFpgaSessionModelList().isEmpty());
        for (FpgaSessionModel session : fpga.getFpgaSessionModelList()) {
            assertFalse(session.getCmds().isEmpty());
            assertFalse(session.getCmds().get(0).getCmdData().isEmpty());
        }
    }
}
