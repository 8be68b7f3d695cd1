package com.fk189.fkcloud.view.activity.programMng;

import static com.fk189.fkcloud.view.activity.AppDriver.PROGRAMS;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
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
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.display.TableWidget;
import app.display.TextElement;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.DisplayEditDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.ProgramPubSettingDialog;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.model.SimpleRichText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Issue 11 jobs from the Programs tab, reached from the launcher, against the cloud stand-in. The
 * editor renders its objects, which needs real text metrics (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramJobsTest {
    @Rule
    public final TestRule handler = keepHandler();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's pull down on a pull-to-refresh list. */
    private static void pullDown(View spring) {
        long t = android.os.SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
    }

    /** Adds a program from the Programs tab (G2) and returns its editor once the fonts are in. */
    private static ProgramActivity newProgram(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        find(fm, ProgramNewFragment.class).getView().findViewById(R.id.program_add).performClick();
        idle();
        ok(fm, DisplayEditDialog.class);
        ProgramActivity editor = next(main, ProgramActivity.class);
        until("the fonts", () -> editor.getPresenter() != null);
        return editor;
    }

    /** Adds a partition holding the object at that position of the editor's type chooser. */
    private static void addObject(ProgramActivity editor, int position) {
        editor.findViewById(R.id.program_add).performClick();
        idle();
        ListView types = find(editor.getSupportFragmentManager(), ListSelectorDialog.class).getView().findViewById(R.id.listview);
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
        idle();
    }

    /** G2, E2: add a program, give it a text partition in the editor, save it. */
    @Test
    public void programWithATextPartitionIsSavedWithThatText() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        ProgramNewFragment programs = find(main.getSupportFragmentManager(), ProgramNewFragment.class);
        ProgramActivity editor = newProgram(main);
        addObject(editor, 0);
        TextPropertyFragment2 panel = find(editor.getSupportFragmentManager(), TextPropertyFragment2.class);
        ((EditText) panel.getView().findViewById(R.id.property_editor_text)).setText("Hello LED");
        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);

        String programId = editor.getPresenter().getProgramModel().getProgramID();
        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", programId)).getAsJsonObject();
        JsonObject text = saved.getAsJsonArray("textList").get(0).getAsJsonObject();
        assertEquals("Hello LED", text.get("text").getAsString());
        assertEquals(programId, saved.getAsJsonObject("programModel").get("programID").getAsString());

        // G1, G3: the refreshed list shows it, and opening its row loads the text back.
        pullDown(programs.getView().findViewById(R.id.spring_view));
        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        until("the saved program in the list", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ProgramActivity reopened = next(main, ProgramActivity.class);
        until("the program fetched", () -> reopened.getPresenter() != null);
        TextElement element = (TextElement) reopened.getPresenter().getPartitions().get(0).getElements().get(0);
        assertEquals("Hello LED", element.getTextModel().getText());
    }

    /** E2: an edit in the text panel renders the object's frame again, as the preview shows it. */
    @Test
    public void textEditRendersTheFrameAgain() throws Exception {
        // A phone with mounted storage and room to spare: frames are saved only then.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        addObject(editor, 0);
        TextElement element = (TextElement) editor.getPresenter().getSelected().getSelectedElement();
        File frames = new File(element.getObjectDirectory(), "bitmap");
        until("the first frame", () -> element.isDrawable() && frame(frames) != null);
        byte[] before = frame(frames);

        TextPropertyFragment2 panel = find(editor.getSupportFragmentManager(), TextPropertyFragment2.class);
        ((EditText) panel.getView().findViewById(R.id.property_editor_text)).setText("WWWW");
        until("the frame drawn again", () -> {
            byte[] now = frame(frames);
            return element.isDrawable() && now != null && !java.util.Arrays.equals(before, now);
        });
    }

    /** The first frame file of an object's bitmap folder, or null while there is none. */
    private static byte[] frame(File folder) {
        String[] names = folder.list((d, n) -> n.endsWith(".png"));
        if (names == null || names.length == 0) return null;
        java.util.Arrays.sort(names);
        try {
            return java.nio.file.Files.readAllBytes(new File(folder, names[0]).toPath());
        } catch (IOException e) {
            return null;
        }
    }


    /** A program of that name, 64 x 32 with a text partition, stored for the user and shown in the refreshed list; returns its ID. */
    private static String listedProgram(ProgramNewFragment programs, String name) {
        JsonObject data = new JsonObject();
        JsonObject model = new JsonObject();
        String programId = "" + System.nanoTime();
        model.addProperty("programID", programId);
        model.addProperty("partitionName", name);
        model.addProperty("width", 64);
        model.addProperty("height", 32);
        data.add("programModel", model);
        data.add("partitionList", com.google.gson.JsonParser.parseString("[{partitionID:'p" + programId
                + "', programID:'" + programId + "', width:64, height:32}]"));
        data.add("textList", com.google.gson.JsonParser.parseString("[{objectID:'t" + programId + "', partitionID:'p"
                + programId + "', programID:'" + programId + "', objectType:5, text:'Kept text'}]"));
        post("updateProgram", data);
        pullDown(programs.getView().findViewById(R.id.spring_view));
        until(name + " in the list", () -> texts(programs.getView()).contains(name));
        return programId;
    }

    /** The stand-in's programs of the user, by ID. */
    private static java.util.Map<String, JsonObject> storedPrograms() {
        java.util.Map<String, JsonObject> programs = new java.util.HashMap<>();
        for (JsonElement row : post("getPrograms", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("programList").getAsJsonArray("data")) {
            programs.put(row.getAsJsonObject().get("programID").getAsString(), row.getAsJsonObject());
        }
        return programs;
    }

    /** The shown view of that ID in the fragment's view tree. */
    private static View shown(androidx.fragment.app.Fragment fragment, int id) {
        return first(fragment.getView(), v -> v.getId() == id && v.isShown());
    }

    /** G4, G5: the row pencil renames a program; a new size fetches, rebuilds and saves it. */
    @Test
    public void pencilRenamesAndResizesAProgram() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        String programId = listedProgram(programs, "Old name");

        shown(programs, R.id.program_item_edit_name).performClick();
        idle();
        DisplayEditDialog edit = find(fm, DisplayEditDialog.class);
        ((EditText) edit.getView().findViewById(R.id.name_edit)).setText("New name");
        ok(fm, DisplayEditDialog.class);
        until("the new name stored", () -> "New name".equals(storedPrograms().get(programId).get("partitionName").getAsString()));
        assertEquals(64, storedPrograms().get(programId).get("width").getAsInt());

        shown(programs, R.id.program_item_edit_name).performClick();
        idle();
        ((EditText) find(fm, DisplayEditDialog.class).getView().findViewById(R.id.width_edit)).setText("96");
        ok(fm, DisplayEditDialog.class);
        until("the program saved at the new size", () -> storedPrograms().get(programId).get("width").getAsInt() == 96);
        assertEquals("New name", storedPrograms().get(programId).get("partitionName").getAsString());
        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", programId)).getAsJsonObject();
        assertEquals("Kept text", saved.getAsJsonArray("textList").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals(1, saved.getAsJsonArray("partitionList").size());
    }

    /** G1: a tall list shows a row per program, and the name filter keeps the program of that name. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void nameFilterKeepsTheNamedProgram() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        ProgramNewFragment programs = find(main.getSupportFragmentManager(), ProgramNewFragment.class);
        listedProgram(programs, "Morning news");
        listedProgram(programs, "Evening news");
        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        until("a row per program", () -> list.getChildCount() == 2);

        programs.getView().findViewById(R.id.tab_four).performClick();
        idle();
        ((EditText) programs.getView().findViewById(R.id.filter_program_name)).setText("morning");
        programs.getView().findViewById(R.id.filter_ok).performClick();
        until("only the named program", () -> texts(list).contains("Morning news") && !texts(list).contains("Evening news"));
    }

    /** G6, G8: a row's info shows its details; a long press deletes the program. */
    @Test
    public void rowShowsDetailsAndLongPressDeletes() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        String programId = listedProgram(programs, "Doomed");

        shown(programs, R.id.program_item_info).performClick();
        idle();
        until("the details", () -> find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class) != null);
        List<String> details = texts(find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).getView());
        assertTrue(details.contains("Doomed"));
        // The cloud counts what it keeps of the program: under a megabyte.
        assertTrue(details.contains("1M"));
        find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).dismiss();
        idle();

        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        list.getChildAt(0).performLongClick();
        idle();
        ok(fm, ConfirmDialog.class);
        until("the program deleted", () -> !storedPrograms().containsKey(programId));
    }

    /** G7: a company verifies a selected program, and rejects it with a reason. */
    @Test
    public void companyVerifiesAndRejectsPrograms() throws Exception {
        MainActivity main = companyTab(PROGRAMS);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        String programId = listedProgram(programs, "To check");
        // The first row of a fresh list comes selected.
        assertTrue(((android.widget.CheckBox) shown(programs, R.id.program_item_selected)).isChecked());
        programs.getView().findViewById(R.id.program_verify).performClick();
        idle();
        ok(fm, com.fk189.fkcloud.view.dialog.VerifyDialog.class);
        until("the program verified", () -> storedPrograms().get(programId).get("checkFlag").getAsBoolean());

        programs.getView().findViewById(R.id.program_verify).performClick();
        idle();
        until("the audit dialog", () -> find(fm, com.fk189.fkcloud.view.dialog.VerifyDialog.class) != null);
        find(fm, com.fk189.fkcloud.view.dialog.VerifyDialog.class).getView().findViewById(R.id.reject).performClick();
        idle();
        until("the reason dialog", () -> find(fm, EditDialog.class) != null);
        ((EditText) find(fm, EditDialog.class).getView().findViewById(R.id.edit)).setText("Blurry");
        ok(fm, EditDialog.class);
        until("the program rejected", () -> !storedPrograms().get(programId).get("checkFlag").getAsBoolean());
        assertEquals("Blurry", storedPrograms().get(programId).get("failReason").getAsString());
    }

    /** The stand-in's program lists of the user, by ID. */
    private static java.util.Map<String, JsonObject> storedLists() {
        java.util.Map<String, JsonObject> lists = new java.util.HashMap<>();
        for (JsonElement row : post("getProgramLists", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("programListModelList").getAsJsonArray("data")) {
            lists.put(row.getAsJsonObject().get("programListID").getAsString(), row.getAsJsonObject());
        }
        return lists;
    }

    /** Turns the Programs tab to its program-list page. */
    private static ProgramProgramListFragment listPage(FragmentManager fm) {
        ((ViewPager) find(fm, ProgramFragment.class).getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        until("the program-list page", () -> find(fm, ProgramProgramListFragment.class) != null
                && find(fm, ProgramProgramListFragment.class).isVisible());
        return find(fm, ProgramProgramListFragment.class);
    }

    /** G10, G15, G12, G13: a list is listed, shows its details, is renamed, gets its programs edited and is deleted. */
    @Test
    public void programListIsListedShownRenamedAndDeleted() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        String programId = listedProgram(find(fm, ProgramNewFragment.class), "Listed");
        JsonObject model = new JsonObject();
        model.addProperty("programListName", "Morning");
        model.addProperty("multiProgramID", programId);
        String listId = post("addProgramList", model).getAsJsonObject().get("programListID").getAsString();
        ProgramProgramListFragment lists = listPage(fm);
        until("the list shown", () -> texts(lists.getView()).contains("Morning"));

        shown(lists, R.id.program_item_info).performClick();
        idle();
        until("the details", () -> find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class) != null);
        assertTrue(texts(find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).getView()).contains("Morning"));
        find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).dismiss();
        idle();

        shown(lists, R.id.program_item_edit_name).performClick();
        idle();
        until("the name dialog", () -> find(fm, EditDialog.class) != null);
        ((EditText) find(fm, EditDialog.class).getView().findViewById(R.id.edit)).setText("Evening");
        ok(fm, EditDialog.class);
        until("the new name stored", () -> "Evening".equals(storedLists().get(listId).get("programListName").getAsString()));

        // Its programs are edited: the program is picked once more and the change confirmed.
        shown(lists, R.id.program_item_edit_program_list).performClick();
        idle();
        until("programs to pick", () -> find(fm, ProgramListAddFragment.class) != null
                && shown(find(fm, ProgramListAddFragment.class), R.id.btn_add) != null);
        ProgramListAddFragment edit = find(fm, ProgramListAddFragment.class);
        shown(edit, R.id.btn_add).performClick();
        edit.getView().findViewById(R.id.program_List_next).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        until("the programs stored", () -> (programId + ";" + programId).equals(storedLists().get(listId).get("multiProgramID").getAsString()));
        until("the list page back", lists::isVisible);

        shown(lists, R.id.program_item_selected).performClick();
        lists.getView().findViewById(R.id.program_list_delete).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        until("the list deleted", () -> !storedLists().containsKey(listId));
    }

    /** G11, G14: a list made from a picked program is stored, and publishing it leaves a record. */
    @Test
    public void programListIsAddedAndPublished() throws Exception {
        String deviceId = newDeviceId();
        MainActivity main = personTab(PROGRAMS, deviceId);
        FragmentManager fm = main.getSupportFragmentManager();
        String programId = listedProgram(find(fm, ProgramNewFragment.class), "Pick me");
        ProgramProgramListFragment lists = listPage(fm);

        lists.getView().findViewById(R.id.program_list_add).performClick();
        idle();
        until("programs to pick", () -> find(fm, ProgramListAddFragment.class) != null
                && shown(find(fm, ProgramListAddFragment.class), R.id.btn_add) != null);
        ProgramListAddFragment add = find(fm, ProgramListAddFragment.class);
        shown(add, R.id.btn_add).performClick();
        add.getView().findViewById(R.id.program_List_next).performClick();
        idle();
        until("the name dialog", () -> find(fm, EditDialog.class) != null);
        ((EditText) find(fm, EditDialog.class).getView().findViewById(R.id.edit)).setText("Picked");
        ok(fm, EditDialog.class);
        until("the list stored", () -> storedLists().values().stream().anyMatch(l ->
                "Picked".equals(l.get("programListName").getAsString()) && programId.equals(l.get("multiProgramID").getAsString())));
        String listId = storedLists().values().iterator().next().get("programListID").getAsString();

        until("the list shown", () -> texts(lists.getView()).contains("Picked"));
        shown(lists, R.id.program_item_send).performClick();
        pickAllDevices(fm);
        find(fm, ProgramPubSettingDialog.class).getView().findViewById(R.id.btn_ok).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        until("the publish record", () -> {
            for (JsonElement row : post("getPubLists", new JsonObject()).getAsJsonObject()
                    .getAsJsonObject("pubListModelList").getAsJsonArray("data")) {
                JsonObject r = row.getAsJsonObject();
                if (listId.equals(r.get("playID").getAsString()) && deviceId.equals(r.get("deviceID").getAsString())) return true;
            }
            return false;
        });
    }

    /** E1-E15: every object type the editor offers opens its own property panel. */
    @Test
    public void eachObjectTypeOpensItsPanel() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));

        Class<?>[] panels = {TextPropertyFragment2.class, TextPropertyFragment.class, SubtitleEditorFragment.class,
                PicturePropertyFragment.class, PropertyAnimationFragment.class, AnimationPropertyFragment.class,
                ClockPropertyFragment.class, DatePropertyFragment.class, TimePropertyFragment.class,
                TemperaturePropertyFragment2.class, HumidityPropertyFragment.class, WeatherPropertyFragment.class,
                PagePropertyFragment.class, HtmlPropertyFragment.class};
        for (int i = 0; i < panels.length; i++) {
            addObject(editor, i);
            Class<?> expected = panels[i];
            until(expected.getSimpleName(), () -> {
                for (androidx.fragment.app.Fragment f : editor.getSupportFragmentManager().getFragments()) {
                    if (f.getClass() == expected && f.isVisible()) return true;
                }
                return false;
            });
        }
        assertEquals(panels.length, editor.getPresenter().getPartitions().size());
    }

    /** G9, G16: publish a program to a bound device from its row; a publish record is kept. */
    @Test
    public void programPublishedToADeviceLeavesAPublishRecord() throws Exception {
        String deviceId = newDeviceId();
        MainActivity main = personTab(PROGRAMS, deviceId);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);

        JsonObject data = new JsonObject();
        JsonObject model = new JsonObject();
        String programId = "" + System.currentTimeMillis();
        model.addProperty("programID", programId);
        model.addProperty("partitionName", "Publish me");
        model.addProperty("width", 64);
        model.addProperty("height", 32);
        data.add("programModel", model);
        post("updateProgram", data);
        pullDown(programs.getView().findViewById(R.id.spring_view));
        Predicate<View> send = v -> v.getId() == R.id.program_item_send && v.getVisibility() == View.VISIBLE;
        until("the program in the list", () -> first(programs.getView(), send) != null);

        first(programs.getView(), send).performClick();
        pickAllDevices(fm);
        find(fm, ProgramPubSettingDialog.class).getView().findViewById(R.id.btn_ok).performClick();
        idle();
        ok(fm, ConfirmDialog.class);

        until("the publish record", () -> {
            for (JsonElement row : post("getPubLists", new JsonObject()).getAsJsonObject()
                    .getAsJsonObject("pubListModelList").getAsJsonArray("data")) {
                JsonObject r = row.getAsJsonObject();
                if (programId.equals(r.get("playID").getAsString()) && deviceId.equals(r.get("deviceID").getAsString())) return true;
            }
            return false;
        });

        // G16: the publish page lists the record with the program's name.
        ((ViewPager) find(fm, ProgramFragment.class).getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        until("the record on the publish page", () -> {
            PubListFragment records = find(fm, PubListFragment.class);
            return records != null && records.isVisible()
                    && texts(records.getView()).stream().anyMatch(t -> t.contains(deviceId))
                    && texts(records.getView()).contains(":Publish me");
        });
    }

    /** E13: a table exported to an Excel document and opened again reads back equal. */
    @Test
    public void tableExportedToExcelReadsBackEqual() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        addObject(editor, 12);
        find(editor.getSupportFragmentManager(), PagePropertyFragment.class).getView().findViewById(R.id.property_table_edit).performClick();
        until("the table editor", () -> find(editor.getSupportFragmentManager(), PropertyTableEditFragment.class) != null);
        PropertyTableEditFragment tableEditor = find(editor.getSupportFragmentManager(), PropertyTableEditFragment.class);
        TableWidget widget = (TableWidget) editor.getPresenter().getSelected().getSelectedElement();
        Sheet2 table = widget.getTableView();
        SimpleRichText text = new SimpleRichText();
        text.setText("A1 text");
        table.getCell(0, 0).setRichText(text);
        text = new SimpleRichText();
        text.setText("B2 text");
        table.getCell(1, 1).setRichText(text);
        int rows = widget.getTableModel().getRowCount();
        int columns = widget.getTableModel().getColumnCount();
        List<String> before = cellTexts(table, rows, columns);

        // The document picker hands back a document that the test's provider keeps in a file.
        File file = File.createTempFile("table", ".xlsx");
        Uri document = Uri.parse("content://documents/table.xlsx");
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        resolver.registerOutputStreamSupplier(document, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        resolver.registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });

        tableEditor.getView().findViewById(R.id.property_editor_action_save).performClick();
        pick(editor, document);
        until("the exported file", () -> file.length() > 0);
        until("the export to finish", () -> ShadowToast.getTextOfLatestToast() != null);

        tableEditor.getView().findViewById(R.id.property_editor_action_open).performClick();
        pick(editor, document);
        until("the imported table", () -> widget.getTableView() != table);
        assertEquals(before, cellTexts(widget.getTableView(), rows, columns));
        assertTrue(before.contains("A1 text") && before.contains("B2 text"));
    }

    private static List<String> cellTexts(Sheet2 table, int rows, int columns) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                Cell2 cell = table.getCell(row, col);
                texts.add(cell == null ? "" : String.valueOf(cell.getTextValue()));
            }
        }
        return texts;
    }
}
