/*
 * Drives the Programs tab and the program editor under Robolectric with native graphics. It checks
 * what the cloud stores by posting getProgram, getPrograms, getProgramLists and getPubLists. Tests
 * open personTab or companyTab and often seed programs, lists and materials straight through post
 * or an OkHttp upload. They then act through views, through dialogs found by class in a
 * FragmentManager, and through touch events. Work that waits on the cloud or a render goes through
 * until, and idle runs the main looper's due tasks between clicks. The editor's type chooser is
 * addressed by position, in the order of the panels array in everyObjectTypeIsEditedAndSaved.
 */
package com.fk189.fkcloud.view.activity.programMng;

import static com.fk189.fkcloud.view.activity.AppDriver.PROGRAMS;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.first;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.launch;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.next;
import static com.fk189.fkcloud.view.activity.AppDriver.ok;
import static com.fk189.fkcloud.view.activity.AppDriver.personTab;
import static com.fk189.fkcloud.view.activity.AppDriver.pick;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.roomyStorage;
import static com.fk189.fkcloud.view.activity.AppDriver.settle;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.cloud.CloudHttpClient;
import app.display.PartitionPainter;
import app.display.TableWidget;
import app.display.TextElement;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.adapter.MediaSelectAdapter;
import com.fk189.fkcloud.view.adapter.ProgramAdapter;
import com.fk189.fkcloud.view.dialog.BackgroundImageDialog2;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.CoolBackgroundImageDialog;
import com.fk189.fkcloud.view.dialog.CoolTextPickerDialog;
import com.fk189.fkcloud.view.dialog.DisplayEditDialog;
import com.fk189.fkcloud.view.dialog.EditDialog;
import com.fk189.fkcloud.view.dialog.ImagePickerDialog;
import com.fk189.fkcloud.view.dialog.ImagePickerDialog2;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.ProgramPubSettingDialog;
import com.fk189.fkcloud.view.user.cropImage.CropImageActivity;
import com.fk189.fkcloud.view.user.model.Cell2;
import com.fk189.fkcloud.view.user.model.Sheet2;
import com.fk189.fkcloud.view.user.model.SimpleRichText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.utils.DoubleUtils;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Jobs from the Programs tab, reached from the launcher, against the cloud stand-in. The
 * editor renders its objects, which needs real text metrics (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramJobsTest {
    @Rule
    public final TestRule handler = keepHandler();

    private static void idle() {
        // Runs the tasks due on the main looper, so the work a click posts (dialogs, fragment
        // transactions, list updates) is done before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's pull down on a pull-to-refresh list. */
    private static void pullDown(View spring) {
        // The gesture drags 390 px down from y 10 to y 400 over 100 ms of uptime, then idle lets
        // the refresh it starts get posted.
        long t = android.os.SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
        spring.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
    }

    /** Adds a program from the Programs tab (G2) and returns its editor once the fonts are in. */
    private static ProgramActivity newProgram(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        // The add button opens DisplayEditDialog for the new program's settings. ok accepts its
        // defaults, and next takes the ProgramActivity that this starts.
        find(fm, ProgramNewFragment.class).getView().findViewById(R.id.program_add).performClick();
        idle();
        ok(fm, DisplayEditDialog.class);
        ProgramActivity editor = next(main, ProgramActivity.class);
        // The presenter is null while the editor is still loading, so it is awaited before anyone
        // reads it.
        until("the fonts", () -> editor.getPresenter() != null);
        return editor;
    }

    /** Adds a partition holding the object at that position of the editor's type chooser. */
    private static void addObject(ProgramActivity editor, int position) {
        editor.findViewById(R.id.program_add).performClick();
        idle();
        // The type chooser is a ListSelectorDialog. The item view is built from its adapter
        // because performItemClick needs one, and position is passed as both the position and the
        // ID.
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
        // Position 0 of the chooser is the text object, whose panel is TextPropertyFragment2.
        addObject(editor, 0);
        TextPropertyFragment2 panel = find(editor.getSupportFragmentManager(), TextPropertyFragment2.class);
        ((EditText) panel.getView().findViewById(R.id.property_editor_text)).setText("Hello LED");
        editor.findViewById(R.id.program_save).performClick();
        // Saving closes the editor, so waiting for isFinishing puts the save before the cloud is
        // asked for the program.
        until("the editor to close after saving", editor::isFinishing);

        // The program ID is read from the closed editor's presenter, and getProgram is posted with
        // it under programID.
        String programId = editor.getPresenter().getProgramModel().getProgramID();
        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", programId)).getAsJsonObject();
        // Index 0 of textList is the only text object added. Its text and the program model's ID
        // must both match.
        JsonObject text = saved.getAsJsonArray("textList").get(0).getAsJsonObject();
        assertEquals("Hello LED", text.get("text").getAsString());
        assertEquals(programId, saved.getAsJsonObject("programModel").get("programID").getAsString());

        // G1, G3: the refreshed list shows it, and opening its row loads the text back.
        pullDown(programs.getView().findViewById(R.id.spring_view));
        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        // getChildCount counts laid-out rows, so the wait ends once the pull-down refresh has put
        // at least one row on screen.
        until("the saved program in the list", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ProgramActivity reopened = next(main, ProgramActivity.class);
        until("the program fetched", () -> reopened.getPresenter() != null);
        // The reopened editor rebuilds its partitions from the cloud. Partition 0, element 0 is
        // the text object saved above.
        TextElement element = (TextElement) reopened.getPresenter().getPartitions().get(0).getElements().get(0);
        assertEquals("Hello LED", element.getTextModel().getText());
    }

    /** E2: an edit in the text panel renders the object's frame again, as the preview shows it. */
    @Test
    public void textEditRendersTheFrameAgain() throws Exception {
        roomyStorage();
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        addObject(editor, 0);
        // Adding an object selects it, so the selected element is the text just added.
        TextElement element = (TextElement) editor.getPresenter().getSelected().getSelectedElement();
        // The object's frames are written as PNG files into the bitmap folder under its directory,
        // and frame() reads the first one by name.
        File frames = new File(element.getObjectDirectory(), "bitmap");
        until("the first frame", () -> element.isDrawable() && frame(frames) != null);
        byte[] before = frame(frames);

        TextPropertyFragment2 panel = find(editor.getSupportFragmentManager(), TextPropertyFragment2.class);
        ((EditText) panel.getView().findViewById(R.id.property_editor_text)).setText("WWWW");
        // The wait compares bytes, so it ends only once the first frame's content has changed
        // after the text became WWWW, not merely once a file exists.
        until("the frame drawn again", () -> {
            byte[] now = frame(frames);
            return element.isDrawable() && now != null && !java.util.Arrays.equals(before, now);
        });
    }

    /** The first frame file of an object's bitmap folder, or null while there is none. */
    private static byte[] frame(File folder) {
        // folder.list gives null when the folder does not exist yet, and the filter keeps only
        // .png names.
        String[] names = folder.list((d, n) -> n.endsWith(".png"));
        if (names == null || names.length == 0) return null;
        // Sorting makes the first frame the lowest name, since File.list promises no order.
        java.util.Arrays.sort(names);
        try {
            return java.nio.file.Files.readAllBytes(new File(folder, names[0]).toPath());
        } catch (IOException e) {
            // A file that cannot be read counts as no frame, so a polling caller just tries again.
            return null;
        }
    }


    /** A program of that name, 64 x 32 with a text partition, stored for the user and shown in the refreshed list; returns its ID. */
    private static String listedProgram(ProgramNewFragment programs, String name) {
        JsonObject data = new JsonObject();
        JsonObject model = new JsonObject();
        // nanoTime gives a new ID on each call, so the two programs listed in one test get their
        // own IDs.
        String programId = "" + System.nanoTime();
        model.addProperty("programID", programId);
        // The program's shown name is kept in partitionName, which the later checks read as its
        // name.
        model.addProperty("partitionName", name);
        model.addProperty("width", 64);
        model.addProperty("height", 32);
        data.add("programModel", model);
        // The partition and the text carry IDs made from programId with p and t before it.
        // JsonParser.parseString is lenient, so the unquoted keys and single quotes parse.
        data.add("partitionList", com.google.gson.JsonParser.parseString("[{partitionID:'p" + programId
                + "', programID:'" + programId + "', width:64, height:32}]"));
        data.add("textList", com.google.gson.JsonParser.parseString("[{objectID:'t" + programId + "', partitionID:'p"
                + programId + "', programID:'" + programId + "', objectType:5, text:'Kept text'}]"));
        // updateProgram stores the program straight at the cloud. The pull-down then refreshes the
        // list, which is awaited by the name.
        post("updateProgram", data);
        pullDown(programs.getView().findViewById(R.id.spring_view));
        until(name + " in the list", () -> texts(programs.getView()).contains(name));
        return programId;
    }

    /** The stand-in's programs of the user, by ID. */
    private static java.util.Map<String, JsonObject> storedPrograms() {
        // Rows are keyed by programID, so a second row with the same ID would replace the first.
        java.util.Map<String, JsonObject> programs = new java.util.HashMap<>();
        for (JsonElement row : post("getPrograms", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("programList").getAsJsonArray("data")) {
            programs.put(row.getAsJsonObject().get("programID").getAsString(), row.getAsJsonObject());
        }
        return programs;
    }

    /** The shown view of that ID in the fragment's view tree. */
    private static View shown(androidx.fragment.app.Fragment fragment, int id) {
        // The same ID can be found in views that are not on screen, so only a view with isShown is
        // taken. first returns the match that AppDriver.first finds.
        return first(fragment.getView(), v -> v.getId() == id && v.isShown());
    }

    /** G4, G5: the row pencil renames a program; a new size fetches, rebuilds and saves it. */
    @Test
    public void pencilRenamesAndResizesAProgram() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        // listedProgram seeds a 64 x 32 program with one text partition. The later width, text and
        // partition checks rely on that.
        String programId = listedProgram(programs, "Old name");

        // The row pencil opens DisplayEditDialog for the program, and at first only the name is
        // changed.
        shown(programs, R.id.program_item_edit_name).performClick();
        idle();
        DisplayEditDialog edit = find(fm, DisplayEditDialog.class);
        ((EditText) edit.getView().findViewById(R.id.name_edit)).setText("New name");
        ok(fm, DisplayEditDialog.class);
        until("the new name stored", () -> "New name".equals(storedPrograms().get(programId).get("partitionName").getAsString()));
        // Renaming alone must leave the stored width at 64.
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

    /**
     * G1, G6: loading more keeps the rows shown when the next page comes back empty, and after a
     * second page the row ticked on the first page is the one deleted.
     */
    @Test
    public void loadMoreKeepsTheRowsAndTheTickedRow() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        String last = null;
        // 51 programs are stored. last keeps the ID of the 51st, which is deleted after page 1
        // loads so that page 2 has nothing.
        for (int i = 0; i < 51; i++) {
            last = "" + System.nanoTime();
            post("updateProgram", JsonParser.parseString("{programModel:{programID:'" + last
                    + "', partitionName:'P" + i + "', width:64, height:32}}"));
        }
        // Two pages of 50; a program deleted elsewhere leaves the second page empty.
        pullDown(programs.getView().findViewById(R.id.spring_view));
        // Worked: 51 stored and 50 on page 1. Deleting the last leaves 50, so the load-more page
        // is empty.
        until("the first page", () -> list.getAdapter().getItemCount() == 50);
        post("deletePrograms", JsonParser.parseString("['" + last + "']"));
        programs.delayFinishLoadMore();
        // After the empty load-more the wait ends once the client reports it is not online. The
        // row count must then still be 50.
        until("the empty page", () -> !CloudHttpClient.getInstance().isOnline());
        idle();
        assertEquals(50, list.getAdapter().getItemCount());

        // With the second page back, delete takes the row ticked on the first page.
        post("updateProgram", JsonParser.parseString("{programModel:{programID:'" + System.nanoTime()
                + "', partitionName:'P51', width:64, height:32}}"));
        // The adapter's list object is kept so the wait below can tell the refreshed list by
        // identity, since its size stays 50.
        List<ProgramModel> shown = ((ProgramAdapter) list.getAdapter()).getPrograms();
        pullDown(programs.getView().findViewById(R.id.spring_view));
        until("the first page again", () -> ((ProgramAdapter) list.getAdapter()).getPrograms() != shown);
        programs.delayFinishLoadMore();
        // Worked: 50 stored plus P51 make 51, so the second page brings the count to 51.
        until("the second page", () -> list.getAdapter().getItemCount() == 51);
        // Nothing is ticked by this test; delete acts on the row the list already holds ticked on
        // page 1.
        programs.getView().findViewById(R.id.program_delete).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        // Worked: 51 stored, and deleting the ticked program leaves 50.
        until("the ticked program deleted", () -> storedPrograms().size() == 50);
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
        // The two seeded programs give two laid-out rows on the tall screen set by Config.
        until("a row per program", () -> list.getChildCount() == 2);

        programs.getView().findViewById(R.id.tab_four).performClick();
        idle();
        ((EditText) programs.getView().findViewById(R.id.filter_program_name)).setText("morning");
        programs.getView().findViewById(R.id.filter_ok).performClick();
        // texts(list) reads the rows on screen, so Evening news must be gone from them rather than
        // only pushed out of view.
        until("only the named program", () -> texts(list).contains("Morning news") && !texts(list).contains("Evening news"));
    }

    /** G1: reset clears a name typed in a section that was folded afterwards. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void resetClearsTheNameOfAFoldedSection() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        ProgramNewFragment programs = find(main.getSupportFragmentManager(), ProgramNewFragment.class);
        listedProgram(programs, "Morning news");
        listedProgram(programs, "Evening news");
        RecyclerView list = programs.getView().findViewById(R.id.list_view);

        programs.getView().findViewById(R.id.tab_four).performClick();
        idle();
        ((EditText) programs.getView().findViewById(R.id.filter_program_name)).setText("morning");
        programs.getView().findViewById(R.id.filter_ok).performClick();
        until("only the named program", () -> texts(list).contains("Morning news") && !texts(list).contains("Evening news"));
        // The panel's buttons drop a click that follows another within 800 ms.
        for (int id : new int[]{R.id.item_program, R.id.reset, R.id.filter_ok}) {
            Thread.sleep(850);
            programs.getView().findViewById(id).performClick();
        }
        // Both names back in the list show that reset cleared the name even in the folded section.
        until("both programs again", () -> texts(list).contains("Morning news") && texts(list).contains("Evening news"));
    }

    /** G6, G8: a row's info shows its details; a long press deletes the program. */
    @Test
    public void rowShowsDetailsAndLongPressDeletes() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        String programId = listedProgram(programs, "Doomed");

        // Info opens ProgramInfoDialog, a fragment found by class in the activity's manager.
        shown(programs, R.id.program_item_info).performClick();
        idle();
        until("the details", () -> find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class) != null);
        List<String> details = texts(find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).getView());
        assertTrue(details.contains("Doomed"));
        // The cloud counts what it keeps of the program: under a megabyte.
        assertTrue(details.contains("1M"));
        // The dialog is dismissed and idled away so it is gone before the list is used.
        find(fm, com.fk189.fkcloud.view.dialog.ProgramInfoDialog.class).dismiss();
        idle();

        RecyclerView list = programs.getView().findViewById(R.id.list_view);
        // Row 0 is the seeded program, the only one. A long press asks to delete it, and ok
        // confirms.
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
        // companyTab opens the tab as a company, which offers verify on the ticked rows.
        String programId = listedProgram(programs, "To check");
        // The first row of a fresh list comes selected.
        assertTrue(((android.widget.CheckBox) shown(programs, R.id.program_item_selected)).isChecked());
        // Verify acts on the ticked row, and ok in VerifyDialog accepts it, which must set
        // checkFlag at the cloud.
        programs.getView().findViewById(R.id.program_verify).performClick();
        idle();
        ok(fm, com.fk189.fkcloud.view.dialog.VerifyDialog.class);
        until("the program verified", () -> storedPrograms().get(programId).get("checkFlag").getAsBoolean());

        // The row comes back from the cloud unticked; the user ticks it again.
        until("the row unticked", () -> !((android.widget.CheckBox) shown(programs, R.id.program_item_selected)).isChecked());
        // The tick is put back so the second verify acts on the same program.
        shown(programs, R.id.program_item_selected).performClick();
        programs.getView().findViewById(R.id.program_verify).performClick();
        idle();
        until("the audit dialog", () -> find(fm, com.fk189.fkcloud.view.dialog.VerifyDialog.class) != null);
        // reject leads to an EditDialog for the reason. Its text must be stored as failReason,
        // with checkFlag back to false.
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
        // Built like storedPrograms, but keyed by programListID from programListModelList.data.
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
        // idle runs the page change. The wait then needs the fragment both present and visible,
        // since a ViewPager may make a page before it shows it.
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
        // The list is seeded holding the program once, with the program's ID as its
        // multiProgramID.
        JsonObject model = new JsonObject();
        model.addProperty("programListName", "Morning");
        model.addProperty("multiProgramID", programId);
        // addProgramList answers with the new list's ID, which later lookups use.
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
        // The pick page serves editing as well as adding. btn_add picks the program once more, and
        // program_List_next with ok confirms the change.
        ProgramListAddFragment edit = find(fm, ProgramListAddFragment.class);
        shown(edit, R.id.btn_add).performClick();
        edit.getView().findViewById(R.id.program_List_next).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        // Worked: the list held programId, and picking it again stores it twice, joined by a
        // semicolon as programId;programId.
        until("the programs stored", () -> (programId + ";" + programId).equals(storedLists().get(listId).get("multiProgramID").getAsString()));
        // Waiting for the list page to be visible again ensures the pick page has closed before a
        // row is ticked.
        until("the list page back", lists::isVisible);

        // The list's row is ticked so program_list_delete has a target, and ok confirms the
        // delete.
        shown(lists, R.id.program_item_selected).performClick();
        lists.getView().findViewById(R.id.program_list_delete).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        until("the list deleted", () -> !storedLists().containsKey(listId));
    }

    /** An emergency publish set to insert, then to normal play and back, shows insert now and is sent so. */
    @Test
    public void emergencyPublishShownAsInsertNowIsSentAsInsertNow() throws Exception {
        String deviceId = newDeviceId();
        MainActivity main = personTab(PROGRAMS, deviceId);
        FragmentManager fm = main.getSupportFragmentManager();
        ProgramNewFragment programs = find(fm, ProgramNewFragment.class);
        String programId = listedProgram(programs, "Urgent");
        // Only a send button with this ID that is VISIBLE matches.
        Predicate<View> send = v -> v.getId() == R.id.program_item_send && v.getVisibility() == View.VISIBLE;

        // Settings are clicked in order: type 3, its insert option, type 1, then type 3 again. The
        // record must still read playType 3 and insertType 1, so leaving type 3 and coming back
        // keeps the insert choice.
        JsonObject record = publishToAll(fm, first(programs.getView(), send), programId, deviceId,
                R.id.pub_type_3, R.id.pub_type_3_insert, R.id.pub_type_1, R.id.pub_type_3);
        assertEquals(3, record.get("playType").getAsInt());
        assertEquals("insert now", 1, record.get("insertType").getAsInt());
    }

    /** G11, G14: a list made from a picked program is stored, and publishing it leaves a record. */
    @Test
    public void programListIsAddedAndPublished() throws Exception {
        String deviceId = newDeviceId();
        MainActivity main = personTab(PROGRAMS, deviceId);
        FragmentManager fm = main.getSupportFragmentManager();
        String programId = listedProgram(find(fm, ProgramNewFragment.class), "Pick me");
        ProgramProgramListFragment lists = listPage(fm);

        // The add page lists the seeded program. btn_add picks it, and program_List_next asks for
        // a name.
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
        // The wait matches both the name Picked and a multiProgramID equal to the single picked
        // programId.
        until("the list stored", () -> storedLists().values().stream().anyMatch(l ->
                "Picked".equals(l.get("programListName").getAsString()) && programId.equals(l.get("multiProgramID").getAsString())));
        // Only one list exists in this test, so the first value of storedLists is the one just
        // made.
        String listId = storedLists().values().iterator().next().get("programListID").getAsString();

        until("the list shown", () -> texts(lists.getView()).contains("Picked"));
        // publishToAll waits for a record whose playID is the list's ID and whose deviceID is the
        // given device.
        publishToAll(fm, shown(lists, R.id.program_item_send), listId, deviceId);
    }

    /** G11: a quick second tap on a picked program's delete, before the list is laid out again, is ignored. */
    @Test
    public void quickSecondDeleteOfAPickedProgramIsIgnored() throws Exception {
        MainActivity main = personTab(PROGRAMS, null);
        FragmentManager fm = main.getSupportFragmentManager();
        listedProgram(find(fm, ProgramNewFragment.class), "Pick me");
        listPage(fm).getView().findViewById(R.id.program_list_add).performClick();
        idle();
        until("programs to pick", () -> find(fm, ProgramListAddFragment.class) != null
                && shown(find(fm, ProgramListAddFragment.class), R.id.btn_add) != null);
        ProgramListAddFragment add = find(fm, ProgramListAddFragment.class);
        // Two adds pick the program twice, so the picked list holds two rows, each with a delete.
        shown(add, R.id.btn_add).performClick();
        shown(add, R.id.btn_add).performClick();
        idle();
        // The delete view is fetched once and clicked twice before idle, so the second click lands
        // before the list is laid out again. Worked: 2 picked, one delete taken, 1 left.
        View delete = shown(add, R.id.delete_text);
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(1, ((RecyclerView) add.getView().findViewById(R.id.add_program_List_list_view)).getAdapter().getItemCount());
    }

    /**
     * Uploads a file as a material of that type (1 picture, 2 video, 3 GIF), as the Material tab
     * does; a person's material is usable at once. Returns its ID.
     */
    private static String material(int type, String fileName, byte[] data) throws IOException {
        // applyUserInfo fills a CloudInfo from the client's user settings, and Gson turns it into
        // the request's cloudInfo.
        CloudInfo info = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(info);
        JsonObject request = new JsonObject();
        request.add("cloudInfo", new Gson().toJsonTree(info));
        // data is a one-item array giving the material type, and lenient parsing accepts the
        // unquoted key.
        request.add("data", JsonParser.parseString("[{type:" + type + "}]"));
        // The multipart form carries the request JSON under CloudRequest and the bytes under file,
        // sent as an octet stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("CloudRequest", request.toString())
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        // The app's own OkHttp client posts to the base URL plus /client/uploadMaterialList and
        // runs synchronously. The try-with-resources block closes the response.
        try (Response response = CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication())
                .newCall(new Request.Builder().url(CloudHttpClient.getInstance().getBaseUrl()
                        + "/client/uploadMaterialList").post(body).build()).execute()) {
            // The answer is a JSON array, and its first item's materialID names the new material.
            return JsonParser.parseString(response.body().string()).getAsJsonArray().get(0)
                    .getAsJsonObject().get("materialID").getAsString();
        }
    }

    /** The shown panel of that class in the editor, once it is there. */
    private static <T extends Fragment> T panel(ProgramActivity editor, Class<T> cls) {
        // getFragments is searched on each poll with == on the class, so a fragment of a subclass
        // or superclass does not match, and only a visible one counts.
        Fragment[] shown = new Fragment[1];
        until(cls.getSimpleName(), () -> (shown[0] = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == cls && f.isVisible()).findFirst().orElse(null)) != null);
        return cls.cast(shown[0]);
    }

    /** Taps the panel's add tile (last in its media list) and picks the first material in the gallery. */
    @SuppressWarnings("unchecked")
    private static void pickMaterial(Fragment panel) {
        // The media list is found by its MediaSelectAdapter rather than by ID.
        RecyclerView media = (RecyclerView) first(panel.getView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof MediaSelectAdapter);
        RecyclerView.Adapter<RecyclerView.ViewHolder> tiles = media.getAdapter();
        // The add tile is built and bound by hand at the last adapter position with view type 1,
        // so no layout pass is needed to reach its view.
        RecyclerView.ViewHolder add = tiles.createViewHolder(media, 1);
        tiles.bindViewHolder(add, tiles.getItemCount() - 1);
        // PictureSelector's double-tap guard keeps its last tap time in a static field, while
        // Robolectric's clock starts over in each test: forget the earlier tap.
        try {
            java.lang.reflect.Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            // With Long.MIN_VALUE / 2 the time since the last tap comes out huge and positive,
            // while Long.MIN_VALUE itself would overflow that subtraction to a negative value.
            lastTap.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        add.itemView.findViewById(R.id.fiv).performClick();
        // The gallery has opened once its config holds a loader engine, which the wait polls for
        // through SelectorProviders.
        until("the gallery of " + panel.getClass().getSimpleName(), () -> gallery().loaderDataEngine != null);
        // The gallery lists what the panel's loader serves; the user picks its first item.
        SelectorConfig opened = gallery();
        // The pick is made inside the loader's callback: the first album's first item, in a
        // mutable ArrayList, goes to the result listener as a user's choice would.
        opened.loaderDataEngine.loadAllAlbumData(panel.getContext(), folders -> opened.onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(folders.get(0).getData().get(0)))));
        // The engine is cleared so the next pickMaterial waits for a freshly opened gallery
        // instead of seeing this one.
        opened.loaderDataEngine = null;
        idle();
    }

    /**
     * Always reads the config that SelectorProviders holds now, so each call sees the gallery
     * opened last.
     */
    private static SelectorConfig gallery() {
        return SelectorProviders.getInstance().getSelectorConfig();
    }

    /** Taps the row that opens a picker of the server's art, ticks the item at position and confirms. */
    private static void pickArt(ProgramActivity editor, Fragment panel, int row,
                                Class<? extends Fragment> picker, int position) {
        // position indexes the picker's grid. The wait needs the adapter to hold more than
        // position items before getView is asked for it.
        panel.getView().findViewById(row).performClick();
        idle();
        until("the " + picker.getSimpleName(), () -> find(editor.getSupportFragmentManager(), picker) != null);
        View dialog = find(editor.getSupportFragmentManager(), picker).getView();
        GridView grid = dialog.findViewById(R.id.gridview);
        until("its items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        settle();
        // The item's view is built from the adapter and its cb_check ticks it. btn_back then
        // closes the picker with the pick kept.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_check).performClick();
        dialog.findViewById(R.id.btn_back).performClick();
        idle();
    }

    /**
     * E2-E15: every object type the editor offers opens its panel, takes the edit its job names
     * where the cloud serves it (a text effect other than the default SCS3, cool text and a dial
     * from the server's art, a material for the picture, video and animation) and is saved with it.
     */
    @Test
    public void everyObjectTypeIsEditedAndSaved() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        // A 16 x 16 red bitmap, compressed to PNG, is uploaded as the picture material, and the
        // video material is 4096 zero bytes.
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = material(1, "red.png", png.toByteArray());
        String video = material(2, "clip.mp4", new byte[4096]);
        // A GIF of one red pixel.
        String gif = material(3, "dot.gif",
                java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));

        // The panels are in chooser order, so index i is both the addObject position and the panel
        // expected there.
        Class<?>[] panels = {TextPropertyFragment2.class, TextPropertyFragment.class, SubtitleEditorFragment.class,
                PicturePropertyFragment.class, PropertyAnimationFragment.class, AnimationPropertyFragment.class,
                ClockPropertyFragment.class, DatePropertyFragment.class, TimePropertyFragment.class,
                TemperaturePropertyFragment2.class, HumidityPropertyFragment.class, WeatherPropertyFragment.class,
                PagePropertyFragment.class, HtmlPropertyFragment.class};
        for (int i = 0; i < panels.length; i++) {
            addObject(editor, i);
            Fragment panel = panel(editor, panels[i].asSubclass(Fragment.class));
            // Only some positions take an edit: 0 a text effect, art item 2; 1 cool text, art item
            // 1 after its animation tab; 3 to 5 a material; 6 a dial, art item 1; 11 a check of
            // the weather panel's tabs.
            if (i == 0) {
                pickArt(editor, panel, R.id.property_editor_action_color_effect_layout, ImagePickerDialog2.class, 2);
            } else if (i == 1) {
                panel.getView().findViewById(R.id.property_tab_animation).performClick();
                pickArt(editor, panel, R.id.property_animation_enter_item_type, CoolTextPickerDialog.class, 1);
            } else if (i >= 3 && i <= 5) {
                pickMaterial(panel);
            } else if (i == 6) {
                pickArt(editor, panel, R.id.clock_style_layout, ImagePickerDialog.class, 1);
            } else if (i == 11) {
                showsAfterTabs(panel.getView(), R.id.property_weather_format, R.id.property_tab_common, R.id.property_tab_animation,
                        R.id.property_tab_weather_common, R.id.property_tab_weather_animation, R.id.property_tab_weather_format);
            }
        }
        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);

        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", editor.getPresenter().getProgramModel().getProgramID())).getAsJsonObject();
        // Each of the 14 object lists must hold exactly one object, one per panel added.
        for (String list : new String[]{"textList", "coolList", "subtitleList", "pictureList", "movieList", "animationList",
                "clockList", "dateList", "timeList", "temperatureList", "humidityList", "weatherList", "tableList", "htmlList"}) {
            assertEquals(list, 1, saved.getAsJsonArray(list).size());
        }
        // The names checked come from the art items picked above, and each material must show up
        // by its ID in fileContent.
        stores(saved, "textList", "textEffectContent", "SCS4.gif");
        stores(saved, "coolList", "coolContent", "STS2.gif");
        stores(saved, "clockList", "dialName", "SLS2.png");
        stores(saved, "pictureList", "fileContent", picture);
        stores(saved, "movieList", "fileContent", video);
        stores(saved, "animationList", "fileContent", gif);
    }

    /** E7: the crop row opens the cropper on the checked picture. */
    @Test
    public void cropRowOpensTheCheckedPicture() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        material(1, "red.png", png.toByteArray());
        // Position 3 adds a picture, whose panel is PicturePropertyFragment.
        addObject(editor, 3);
        Fragment panel = panel(editor, PicturePropertyFragment.class);
        pickMaterial(panel);
        // Back from the gallery, the panel shows the picture checked, as its onStart does.
        ((PicturePropertyFragment) panel).refreshFromEditor();
        // The crop row starts CropImageActivity. The wait takes started intents until one names
        // that class.
        panel.getView().findViewById(R.id.program_property_crop_image).performClick();
        android.content.Intent[] crop = new android.content.Intent[1];
        until("the cropper", () -> (crop[0] = shadowOf(editor).getNextStartedActivity()) != null
                && crop[0].getComponent().getClassName().equals(CropImageActivity.class.getName()));
        // launch starts the cropper with the same intent, so the picked picture reaches it as the
        // app would send it.
        assertTrue("the picture loads", !launch(CropImageActivity.class, crop[0]).isFinishing());
    }

    /** E11: a unit picked while the offset field is cleared is stored, with no offset. */
    @Test
    public void unitPickedWithTheOffsetClearedIsStored() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        addObject(editor, 9);
        View panel = panel(editor, TemperaturePropertyFragment2.class).getView();
        ((EditText) panel.findViewById(R.id.property_temperature_offset_value)).setText("");
        // With the offset field empty, the unit row opens a ListSelectorDialog, and position 1 of
        // its list is picked.
        panel.findViewById(R.id.property_temperature_unit_view).performClick();
        idle();
        ListView units = find(editor.getSupportFragmentManager(), ListSelectorDialog.class).getView().findViewById(R.id.listview);
        units.performItemClick(units.getAdapter().getView(1, null, units), 1, 1);
        app.display.TemperatureElement element = (app.display.TemperatureElement) editor.getPresenter().getSelected().getSelectedElement();
        // The element must hold unit 1 and an error value of 0, so the empty offset is stored as
        // none.
        assertEquals(1, element.getTemperatureModel().getUnitType());
        assertEquals(0, element.getTemperatureModel().getErrorValue());
    }

    /** E7: a video picked after another one is stored behind it, with its own order number. */
    @Test
    public void videoPickedAfterAnotherIsStoredBehindIt() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        material(2, "clip.mp4", new byte[4096]);
        // Position 4 adds a video, whose panel is PropertyAnimationFragment.
        addObject(editor, 4);
        Fragment panel = panel(editor, PropertyAnimationFragment.class);
        // Two picks of the one uploaded video add it twice.
        pickMaterial(panel);
        pickMaterial(panel);
        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);

        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", editor.getPresenter().getProgramModel().getProgramID())).getAsJsonObject();
        // fileContent is itself a JSON string holding an array of the picked videos.
        JsonArray videos = JsonParser.parseString(saved.getAsJsonArray("movieList").get(0).getAsJsonObject()
                .get("fileContent").getAsString()).getAsJsonArray();
        assertEquals(2, videos.size());
        // Worked: two picks give orderBy 0 for the first and 1 for the second.
        assertEquals(0, videos.get(0).getAsJsonObject().get("orderBy").getAsInt());
        assertEquals(1, videos.get(1).getAsJsonObject().get("orderBy").getAsInt());
    }

    /**
     * The checked item of a video or an animation takes the rotation after an item behind it is
     * deleted, and keeps it when an item before it is deleted.
     */
    @Test
    public void checkedItemTakesAndKeepsItsRotationWhenOthersAreDeleted() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        material(2, "clip.mp4", new byte[4096]);
        material(3, "dot.gif", java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
        Class<?>[] panels = {PropertyAnimationFragment.class, AnimationPropertyFragment.class};
        for (int i = 0; i < panels.length; i++) {
            // Positions 4 and 5 are the video and the animation. Both panels are cast as
            // TextEffectPropertyFragment.
            addObject(editor, 4 + i);
            TextEffectPropertyFragment panel = panel(editor, panels[i].asSubclass(TextEffectPropertyFragment.class));
            // Worked: three picks give items 0, 1 and 2 in the media list.
            for (int picks = 0; picks < 3; picks++) pickMaterial(panel);
            // Back from the gallery, the panel shows the items, as its onStart does.
            panel.refreshFromEditor();
            // Item 1 is checked and item 2, behind it, is deleted. Rotation 1 is picked from the
            // popup for the checked item, then item 0, before it, is deleted, and the item left
            // must keep rotate 1.
            tapTile(panel, 1, R.id.fiv);
            tapTile(panel, 2, R.id.ll_del);
            panel.getView().findViewById(R.id.program_property_animation_rotate).performClick();
            // The rotation choices are in the latest PopupWindow, reached through the
            // application's shadow.
            ListView rotations = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.title_popup_list);
            rotations.performItemClick(rotations.getAdapter().getView(1, null, rotations), 1, 1);
            tapTile(panel, 0, R.id.ll_del);
        }
        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);

        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", editor.getPresenter().getProgramModel().getProgramID())).getAsJsonObject();
        stores(saved, "movieList", "fileContent", "\"rotate\":1");
        stores(saved, "animationList", "fileContent", "\"rotate\":1");
    }

    /** Taps a part of the panel's media tile at position: its picture (fiv) checks it, its cross (ll_del) deletes it. */
    private static void tapTile(Fragment panel, int position, int part) {
        RecyclerView media = (RecyclerView) first(panel.getView(), v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof MediaSelectAdapter);
        // Measuring to 480 px wide and laying out creates the view holders that
        // findViewHolderForAdapterPosition needs.
        media.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        media.layout(0, 0, 480, media.getMeasuredHeight());
        media.findViewHolderForAdapterPosition(position).itemView.findViewById(part).performClick();
        idle();
    }

    /**
     * Presses send, picks every device, taps those settings and confirms; the stand-in then keeps a record of playId for
     * deviceId, which is returned.
     */
    private static JsonObject publishToAll(FragmentManager fm, View send, String playId, String deviceId, int... settings) {
        send.performClick();
        pickAllDevices(fm);
        View dialog = find(fm, ProgramPubSettingDialog.class).getView();
        // Setting IDs are clicked in the order given, so a later click can change an earlier
        // choice.
        for (int id : settings) dialog.findViewById(id).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        ok(fm, ConfirmDialog.class);
        JsonObject[] record = new JsonObject[1];
        // Each poll lists every publish record. If several match playID and deviceID, the last one
        // in the answer's order is kept.
        until("the publish record", () -> {
            for (JsonElement row : post("getPubLists", new JsonObject()).getAsJsonObject()
                    .getAsJsonObject("pubListModelList").getAsJsonArray("data")) {
                JsonObject r = row.getAsJsonObject();
                if (playId.equals(r.get("playID").getAsString()) && deviceId.equals(r.get("deviceID").getAsString())) record[0] = r;
            }
            return record[0] != null;
        });
        return record[0];
    }

    /** The first object of that list in the stored program has value in its field. */
    private static void stores(JsonObject program, String list, String field, String value) {
        // Only the list's first object is read. contains lets value be part of a longer stored
        // string, such as a JSON array.
        String stored = program.getAsJsonArray(list).get(0).getAsJsonObject().get(field).getAsString();
        assertTrue(list + "." + field + ": " + stored, stored.contains(value));
    }

    /** A user's tap at (x, y) of the view, confirmed once no second tap follows. */
    private static void tap(View view, float x, float y) {
        // A down and an up 50 ms apart make the tap. Idling the main looper by 500 ms of its clock
        // then runs the delayed work that confirms it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps those tabs of a panel in turn; the last one leaves that section shown. */
    private static void showsAfterTabs(View panel, int section, int... tabs) {
        // Only the section's visibility after the last tab is asserted.
        for (int tab : tabs) panel.findViewById(tab).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(section).getVisibility());
    }

    /** The frames drawn in a folder of a partition (or the page). */
    private static String[] frames(PartitionPainter painter, String folder) {
        // File.list gives null while the folder does not exist, which becomes an empty array so
        // callers can test its length.
        String[] names = new File(painter.getPartitionDir(), folder + "/bitmap").list();
        return names == null ? new String[0] : names;
    }

    /**
     * E1: a tap on a partition opens its panel, where a border is set; a tap off it opens the
     * page's, where a background, its shape and a cool background from the server's art are set.
     * Both are drawn and saved.
     */
    @Test
    public void partitionGetsABorderAndThePageABackground() throws Exception {
        roomyStorage();
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        addObject(editor, 0);
        app.display.ProgramView page = editor.getPresenter();
        PartitionPainter partition = page.getPartitions().get(0);
        View frame = editor.findViewById(R.id.program_frame);

        // The frame's centre, 2 px up, lands in the text partition, and assertSame checks that it
        // became the selected one.
        tap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f - 2);
        assertSame(partition, page.getSelected());
        View partitionPanel = panel(editor, PartitionNameFragment.class).getView();
        showsAfterTabs(partitionPanel, R.id.property_object_border, R.id.property_tab_common, R.id.property_tab_foreground,
                R.id.property_tab_background, R.id.property_tab_border);
        partitionPanel.findViewById(R.id.property_border_cb).performClick();
        until("the border drawn", () -> frames(partition, "border").length > 0);

        // (2, 2) lies off the partition, so the page itself, the presenter, becomes selected. Its
        // panel is also a PartitionNameFragment.
        tap(frame, 2, 2);
        assertSame(page, page.getSelected());
        PartitionNameFragment pagePanel = panel(editor, PartitionNameFragment.class);
        showsAfterTabs(pagePanel.getView(), R.id.property_object_background, R.id.property_tab_background);
        pagePanel.getView().findViewById(R.id.property_background_cb).performClick();
        pagePanel.getView().findViewById(R.id.property_background_item_shape).performClick();
        until("the shapes", () -> find(editor.getSupportFragmentManager(), ListSelectorDialog.class) != null);
        ListView shapes = find(editor.getSupportFragmentManager(), ListSelectorDialog.class).getView().findViewById(R.id.listview);
        // The shape list fills from the server's art. The wait needs all 7 items before item 2 is
        // picked.
        until("the shape art", () -> shapes.getAdapter() != null && shapes.getAdapter().getCount() == 7);
        shapes.performItemClick(shapes.getAdapter().getView(2, null, shapes), 2, 2);
        pagePanel.getView().findViewById(R.id.property_background_cool_cb).performClick();
        pickArt(editor, pagePanel, R.id.property_background_item_style_cool, CoolBackgroundImageDialog.class, 1);
        until("the background drawn", () -> frames(page, "background").length > 0);

        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);
        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", page.getProgramModel().getProgramID())).getAsJsonObject();
        JsonObject storedPartition = saved.getAsJsonArray("partitionList").get(0).getAsJsonObject();
        assertTrue(storedPartition.get("borderFlag").getAsBoolean());
        // Worked: shape item 2 is stored as backgroundImageIndex 2. The border and cool background
        // names come from the art served.
        assertEquals("SBR1_1.png", storedPartition.get("borderName").getAsString());
        JsonObject program = saved.getAsJsonObject("programModel");
        assertTrue(program.get("backgroundFlag").getAsBoolean());
        assertEquals(2, program.get("backgroundImageIndex").getAsInt());
        assertTrue(program.get("coolBackgroundContent").getAsString().contains("SBS2.gif"));
    }

    /** The page's own background images: a stay time set on one is kept when another is added, and a GIF is stored as one. */
    @Test
    public void userBackgroundKeepsItsStayTimeWhenAnotherIsAdded() throws Exception {
        roomyStorage();
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        material(3, "dot.gif", java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw=="));
        addObject(editor, 0);
        View frame = editor.findViewById(R.id.program_frame);
        tap(frame, 2, 2);
        View pagePanel = panel(editor, PartitionNameFragment.class).getView();
        showsAfterTabs(pagePanel, R.id.property_object_background, R.id.property_tab_background);
        // The user style input opens BackgroundImageDialog2. Two images are picked there, with a
        // stay time typed after the first.
        pagePanel.findViewById(R.id.property_background_cb).performClick();
        pagePanel.findViewById(R.id.property_background_user_style_input).performClick();
        BackgroundImageDialog2 images = panel(editor, BackgroundImageDialog2.class);
        pickMaterial(images);
        ((EditText) images.getView().findViewById(R.id.property_stay_time)).setText("2");
        pickMaterial(images);
        // title_iv_left closes the image dialog, and idle lets the panel take its result before
        // saving.
        images.getView().findViewById(R.id.title_iv_left).performClick();
        idle();

        editor.findViewById(R.id.program_save).performClick();
        until("the editor to close after saving", editor::isFinishing);
        JsonObject saved = post("getProgram", new JsonObject(), null, false,
                Collections.singletonMap("programID", editor.getPresenter().getProgramModel().getProgramID())).getAsJsonObject();
        // coolBackgroundContent holds a JSON array of the images, and index 0 is the first one
        // picked.
        JsonObject first = JsonParser.parseString(saved.getAsJsonObject("programModel").get("coolBackgroundContent").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject();
        // Worked: 2 typed as the stay time is stored as 2000, a thousand per unit typed. The
        // second pick must leave it in place.
        assertEquals(2000, first.get("stayTime").getAsInt());
        assertEquals("a GIF", 0, first.get("fileType").getAsInt());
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
        // currentTimeMillis gives the program's ID. This program is stored with no partitions.
        String programId = "" + System.currentTimeMillis();
        model.addProperty("programID", programId);
        model.addProperty("partitionName", "Publish me");
        model.addProperty("width", 64);
        model.addProperty("height", 32);
        data.add("programModel", model);
        post("updateProgram", data);
        pullDown(programs.getView().findViewById(R.id.spring_view));
        Predicate<View> send = v -> v.getId() == R.id.program_item_send && v.getVisibility() == View.VISIBLE;
        // The send button is matched by ID and VISIBLE, and the wait needs one before publishing.
        until("the program in the list", () -> first(programs.getView(), send) != null);

        publishToAll(fm, first(programs.getView(), send), programId, deviceId);

        // G16: the publish page lists the record with the program's name.
        ((ViewPager) find(fm, ProgramFragment.class).getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        // The record check needs the page visible, a text containing deviceId, and the program's
        // name shown after a colon.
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
        PropertyTableEditFragment tableEditor = tableEditor(editor);
        // The table was just added and so is selected, which makes the selected element its
        // TableWidget.
        TableWidget widget = (TableWidget) editor.getPresenter().getSelected().getSelectedElement();
        Sheet2 table = widget.getTableView();
        SimpleRichText text = new SimpleRichText();
        text.setText("A1 text");
        table.getCell(0, 0).setRichText(text);
        text = new SimpleRichText();
        text.setText("B2 text");
        table.getCell(1, 1).setRichText(text);
        // The row and column counts are read before export and used again to compare the reopened
        // table cell by cell.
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
        readsFrom(resolver, document, file);

        tableEditor.getView().findViewById(R.id.property_editor_action_save).performClick();
        // pick answers the document picker that save opened with this document.
        pick(editor, document);
        until("the exported file", () -> file.length() > 0);
        // The export is taken as finished once a toast has been shown.
        until("the export to finish", () -> ShadowToast.getTextOfLatestToast() != null);

        tableEditor.getView().findViewById(R.id.property_editor_action_open).performClick();
        pick(editor, document);
        // Import replaces the Sheet2 object, so the wait ends when the widget holds a new
        // instance.
        until("the imported table", () -> widget.getTableView() != table);
        assertEquals(before, cellTexts(widget.getTableView(), rows, columns));
        assertTrue(before.contains("A1 text") && before.contains("B2 text"));
    }

    /** E13: an Excel sheet with a blank row before its last row opens with that last row. */
    @Test
    public void sheetWithABlankRowOpensWithItsLastRow() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        PropertyTableEditFragment tableEditor = tableEditor(editor);
        TableWidget widget = (TableWidget) editor.getPresenter().getSelected().getSelectedElement();
        Sheet2 table = widget.getTableView();

        File file = File.createTempFile("blank-row", ".xlsx");
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        // Rows 0 and 2 are written and row 1 is left out, so the sheet has a blank row before its
        // last.
        sheet.createRow(0).createCell(0).setCellValue("A1");
        sheet.createRow(2).createCell(0).setCellValue("A3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        Uri document = Uri.parse("content://documents/blank-row.xlsx");
        readsFrom(shadowOf(editor.getContentResolver()), document, file);

        tableEditor.getView().findViewById(R.id.property_editor_action_open).performClick();
        pick(editor, document);
        until("the imported table", () -> widget.getTableView() != table);
        // Worked: 3 rows by 1 column give texts at 0, 1 and 2. Index 2 is row 2, which must read
        // A3.
        assertEquals("A3", cellTexts(widget.getTableView(), 3, 1).get(2));
    }

    /** E13: a document whose address does not end in its name opens by the name its provider gives. */
    @Test
    public void documentOpensByItsProvidedName() throws Exception {
        ProgramActivity editor = newProgram(personTab(PROGRAMS, null));
        PropertyTableEditFragment tableEditor = tableEditor(editor);
        TableWidget widget = (TableWidget) editor.getPresenter().getSelected().getSelectedElement();
        Sheet2 table = widget.getTableView();

        File file = File.createTempFile("named", ".xlsx");
        XSSFWorkbook workbook = new XSSFWorkbook();
        workbook.createSheet().createRow(0).createCell(0).setCellValue("A1");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        // The URI ends in 42, not in a file name. The cursor from readsFrom answers with the temp
        // file's name, which ends in .xlsx.
        Uri document = Uri.parse("content://documents/document/42");
        readsFrom(shadowOf(editor.getContentResolver()), document, file);

        tableEditor.getView().findViewById(R.id.property_editor_action_open).performClick();
        pick(editor, document);
        until("the imported table", () -> widget.getTableView() != table);
        assertEquals("A1", cellTexts(widget.getTableView(), 1, 1).get(0));
    }

    /** Adds a table to a new program's page and opens its editor. */
    private static PropertyTableEditFragment tableEditor(ProgramActivity editor) {
        // Position 12 adds a table, whose panel is PagePropertyFragment with the table-edit row.
        addObject(editor, 12);
        find(editor.getSupportFragmentManager(), PagePropertyFragment.class).getView().findViewById(R.id.property_table_edit).performClick();
        until("the table editor", () -> find(editor.getSupportFragmentManager(), PropertyTableEditFragment.class) != null);
        return find(editor.getSupportFragmentManager(), PropertyTableEditFragment.class);
    }

    /** The document picker's document reads from file, under the file's name. */
    private static void readsFrom(ShadowContentResolver resolver, Uri document, File file) {
        // The cursor answers any column with the file's name, and moveToFirst always succeeds, so
        // a query for the display name gets that name.
        resolver.setCursor(document, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return file.getName(); }
            @Override public void close() { }
        });
        // Each open gets a new FileInputStream on the file, and an IOException is rethrown as a
        // RuntimeException.
        resolver.registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Texts are collected row by row, left to right. A null cell adds an empty string, so tables
     * of the same size give lists of the same length.
     */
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
