/*
 * Drives the Notice tab of MainActivity through its real views under Robolectric, then checks the
 * results both on screen and by posting requests to the cloud that the app talks to. Each test
 * opens the tab with companyTab(NOTICE) and builds its data through createNotice or direct post
 * calls. It then waits with until for the asynchronous UI and network to catch up. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each wait names a view ID that only the
 * expected dialog has. The ViewPager in NoticeFragment moves from notices (page 0) to notice lists
 * (page 1) and publish records (page 2).
 */
package com.fk189.fkcloud.view.activity.noticeMng;

import static com.fk189.fkcloud.view.activity.AppDriver.CLOUD;
import static com.fk189.fkcloud.view.activity.AppDriver.NOTICE;
import static com.fk189.fkcloud.view.activity.AppDriver.bindDevice;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.newDeviceId;
import static com.fk189.fkcloud.view.activity.AppDriver.pickAllDevices;
import static com.fk189.fkcloud.view.activity.AppDriver.runForResult;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static com.fk189.fkcloud.view.activity.AppDriver.confirm;
import static com.fk189.fkcloud.view.activity.AppDriver.post;
import static com.fk189.fkcloud.view.activity.AppDriver.task;
import static com.fk189.fkcloud.view.activity.AppDriver.taskLogs;
import static com.fk189.fkcloud.view.activity.AppDriver.settle;
import static com.fk189.fkcloud.view.activity.AppDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.NoticeInfoDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.cloud.CloudHttpClient;
import cloudstandin.CloudStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs of the Notice tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class NoticeJobsTest {
    @Rule
    public final TestRule handler = keepHandler();

    /** A new notice: its name in the dialog, then its text in the editor, saved on leaving. */
    private static void createNotice(MainActivity main, NoticeNewFragment notices, String name) {
        // The add button opens the name dialog first. The wait checks for name_edit because
        // getLatestDialog can still hand back null or an older dialog until the new one is shown.
        notices.getView().findViewById(R.id.notice_add).performClick();
        until("the name dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.name_edit) != null);
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.name_edit)).setText(name);
        named.findViewById(R.id.ok).performClick();
        // runForResult gives the lambda the NoticeActivity that the OK button started. The text is
        // set before back is pressed, because back is the step that leaves the editor and stores
        // the text.
        runForResult(main, NoticeActivity.class, editor -> {
            ((EditText) editor.findViewById(R.id.property_notice_editor_text)).setText("Open 9 to 5");
            editor.findViewById(R.id.iv_back).performClick();
        });
        // The list refresh is asynchronous, so the helper returns only once the name is among the
        // list's texts. Callers then take row 0 as this notice, which holds in these tests because
        // it is the only notice in the list at that point.
        until("the new notice in the list", () -> texts(notices.getView()).contains(name));
    }

    @Test
    public void createdAndSentNoticeLeavesAPublishRecord() throws Exception {
        MainActivity main = companyTab(NOTICE);
        // bindDevice(newDeviceId()) yields a fresh device ID. The publish record is later matched
        // against this ID, so records for other devices don't count.
        String deviceId = bindDevice(newDeviceId());
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);

        createNotice(main, notices, "Opening hours");
        // Sent to the bound device from the row's send button; the publish records page lists it.
        sendAndOpenRecords(main, notices, deviceId);
    }

    @Test
    public void noticeListMadeOfANoticeIsListed() throws Exception {
        MainActivity main = companyTab(NOTICE);
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");
        // Only verified notices go into a list; the notice just made is the one selected.
        notices.getView().findViewById(R.id.notice_verify).performClick();
        // The wait requires a reject button. The verify dialog has one and the name dialog from
        // createNotice does not, so this proves getLatestDialog is now the verify dialog before
        // its OK is pressed.
        until("the verify dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.reject) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Verification shows as the unverified status disappearing. The wait ends once no text
        // equals the status label joined by a colon to the label of status 1, as the row shows it
        // before verifying.
        until("the notice verified", () -> !texts(notices.getView()).contains(
                main.getString(R.string.program_check_actstatus) + ":" + main.getString(R.string.program_check_actstatus_1)));

        ViewPager pager = find(main.getSupportFragmentManager(), NoticeFragment.class).getView().findViewById(R.id.viewPager);
        // Page 1 of the pager holds NoticeListFragment. settle lets that page's fragment be
        // created before find looks it up.
        pager.setCurrentItem(1);
        settle();
        NoticeListFragment lists = find(main.getSupportFragmentManager(), NoticeListFragment.class);
        lists.getView().findViewById(R.id.program_list_add).performClick();
        // A one-element array lets the polling lambda keep the fragment it found, since a lambda
        // cannot assign a local variable.
        NoticeListAddFragment[] add = new NoticeListAddFragment[1];
        until("the notices to pick from", () -> (add[0] = find(main.getSupportFragmentManager(), NoticeListAddFragment.class)) != null
                && texts(add[0].getView()).contains("Opening hours"));
        RecyclerView offered = add[0].getView().findViewById(R.id.list_view);
        // Row 0 of the offered notices is the one made above, the only notice there. Its add
        // button puts it into the list being built, and program_List_next then asks for the list's
        // name.
        offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_add).performClick();
        add[0].getView().findViewById(R.id.program_List_next).performClick();
        until("the list name dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit) != null);
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.edit)).setText("Morning");
        named.findViewById(R.id.ok).performClick();
        // isShown makes sure the add page has closed and the list page is back in view before its
        // texts are read for the new name.
        until("the new notice list", () -> lists.getView().isShown() && texts(lists.getView()).contains("Morning"));
    }
    /** Sends the first notice to every device and opens the publish records page once it lists deviceId. */
    private static NoticePubListFragment sendAndOpenRecords(MainActivity main, NoticeNewFragment notices, String deviceId) {
        RecyclerView list = notices.getView().findViewById(R.id.list_view);
        // The row's send button starts device selection. pickAllDevices ticks every device
        // offered, so the device the caller bound is among them.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notice_item_send).performClick();
        pickAllDevices(notices.getFragmentManager());
        ViewPager pager = find(main.getSupportFragmentManager(), NoticeFragment.class).getView().findViewById(R.id.viewPager);
        // Page 2 holds the publish records. The wait polls until that fragment exists and one of
        // its texts contains deviceId, so a record for any other device does not end it.
        pager.setCurrentItem(2);
        NoticePubListFragment[] records = new NoticePubListFragment[1];
        until("the publish record", () -> (records[0] = find(main.getSupportFragmentManager(), NoticePubListFragment.class)) != null
                && texts(records[0].getView()).stream().anyMatch(t -> t.contains(deviceId)));
        return records[0];
    }

    /** The notice sendings (task 25) in the stand-in's task log. */
    private static long sendings() {
        // Each log entry is a JSON object with a taskID. The count rises by one per sending, which
        // is the figure the resend test compares before and after.
        return taskLogs().stream().filter(t -> t.get("taskID").getAsInt() == 25).count();
    }

    /**
     * Row 0's view comes from a laid-out view holder. findViewHolderForAdapterPosition gives null
     * for a row that has not been laid out, so callers use this only after waiting for the list's
     * content.
     */
    private static View firstRow(Fragment fragment) {
        return ((RecyclerView) fragment.getView().findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void renamedNoticeShowsItsNewNameInItsDetails() throws Exception {
        MainActivity main = companyTab(NOTICE);
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");

        // The row's edit-name button reopens the same kind of name dialog as creation. The
        // isShowing check keeps the dismissed creation dialog, still the latest until the new one
        // shows, from matching.
        firstRow(notices).findViewById(R.id.notice_item_edit_name).performClick();
        until("the name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.name_edit) != null);
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.name_edit)).setText("Closing hours");
        named.findViewById(R.id.ok).performClick();
        // The rename is checked at the cloud through getNotices first, so the details are opened
        // only once the cloud holds the new name.
        until("the new name at the cloud", () -> post("getNotices", new JsonObject()).toString().contains("Closing hours"));

        firstRow(notices).findViewById(R.id.notice_item_info).performClick();
        // NoticeInfoDialog is a fragment, so it is found through the fragment manager rather than
        // ShadowDialog, and its view's texts are searched for the new name.
        until("the details with the new name", () -> find(main.getSupportFragmentManager(), NoticeInfoDialog.class) != null
                && texts(find(main.getSupportFragmentManager(), NoticeInfoDialog.class).getView()).contains("Closing hours"));
    }

    @Test
    public void deletedNoticeLeavesTheListAndTheCloud() throws Exception {
        MainActivity main = companyTab(NOTICE);
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");

        // A long press on the row asks to delete that notice, and confirm accepts the question.
        firstRow(notices).performLongClick();
        confirm();
        until("the list without it", () -> !texts(notices.getView()).contains("Opening hours"));
        // Once the list no longer shows the name, the cloud's getNotices answer must not contain
        // it either, so the delete reached the cloud and not just the screen.
        assertFalse(post("getNotices", new JsonObject()).toString().contains("Opening hours"));
    }

    @Test
    public void publishRecordIsSentAgainClearedAndDeleted() throws Exception {
        MainActivity main = companyTab(NOTICE);
        String deviceId = bindDevice(newDeviceId());
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");
        NoticePubListFragment records = sendAndOpenRecords(main, notices, deviceId);
        // The sending count is read after the first send, so the resend from the record's row must
        // raise it by exactly one.
        long sent = sendings();

        // Sent again from the record's row.
        firstRow(records).findViewById(R.id.task_play_item_send).performClick();
        confirm();
        until("the notice sent again", () -> sendings() == sent + 1);

        // The notices on the devices cleared.
        records.getView().findViewById(R.id.notice_clear).performClick();
        // Clearing asks for devices in the same way sending does. The records fragment's own
        // fragment manager hosts that picker.
        pickAllDevices(records.getFragmentManager());
        task(26);

        // The record deleted.
        firstRow(records).findViewById(R.id.task_play_item_delete).performClick();
        confirm();
        // Deletion is seen as no record text containing deviceId. That holds because only one
        // device is bound and one record made in this test.
        until("the records without it", () -> texts(records.getView()).stream().noneMatch(t -> t.contains(deviceId)));
    }

    /** The publish records at the stand-in, newest first. */
    private static JsonArray records() {
        // The getNoticePubLists answer is walked down to noticePubListModelList.data. Its index 0
        // is the newest record.
        return post("getNoticePubLists", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("noticePubListModelList").getAsJsonArray("data");
    }

    /** A record whose delete is confirmed after the list was refreshed with a newer record is the one deleted. */
    @Test
    public void recordDeletedAfterARefreshIsTheOneAskedFor() throws Exception {
        MainActivity main = companyTab(NOTICE);
        String deviceId = bindDevice(newDeviceId());
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");
        NoticePubListFragment records = sendAndOpenRecords(main, notices, deviceId);
        // The record asked for is read before anything else is sent, while it is the only one and
        // so sits at index 0.
        JsonObject asked = records().get(0).getAsJsonObject();

        firstRow(records).findViewById(R.id.task_play_item_delete).performClick();
        // The confirmation is opened and then held open while a second record is made. The delete
        // it confirms must still target the row tapped before the refresh.
        until("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirmation = ShadowDialog.getLatestDialog();
        // Sent once more meanwhile, and the list refreshed: the newer record now heads it.
        post("pubNotice", asked, null, false, java.util.Collections.singletonMap("devices", deviceId));
        // delayFinishRefresh reloads page 1. The adapter then holds both records, with the new one
        // at position 0, where the tapped row used to be.
        records.delayFinishRefresh();
        until("both records listed", () -> rows(records) == 2);
        confirmation.findViewById(R.id.ok).performClick();
        // Worked: 2 records, one deleted, 1 left. Its pubDate must differ from the asked record's,
        // so the older record that was asked for is gone and the newer one remains.
        until("one record left", () -> records().size() == 1);
        assertNotEquals("the record asked for is gone", asked.get("pubDate"), records().get(0).getAsJsonObject().get("pubDate"));
    }

    private static int rows(Fragment fragment) {
        // This counts the adapter's items, which includes loaded rows that are not laid out,
        // unlike the RecyclerView's getChildCount.
        return ((RecyclerView) fragment.getView().findViewById(R.id.list_view)).getAdapter().getItemCount();
    }

    /** Notices over two pages (50 a page): a row checked on page 1 is deleted, and an emptied page 2 keeps the rows. */
    @Test
    public void pagedNoticesKeepTheirRowsAndChecks() throws Exception {
        MainActivity main = companyTab(NOTICE);
        NoticeNewFragment notices = find(main.getSupportFragmentManager(), NoticeNewFragment.class);
        createNotice(main, notices, "Opening hours");
        // The notice made through the UI serves as a template. Its stored model is read back, then
        // deleted so it is not counted, and cloned 52 times below.
        JsonObject made = post("getNotices", new JsonObject()).getAsJsonObject().getAsJsonObject("noticeList")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray ids = new JsonArray();
        ids.add(made.get("noticeID"));
        post("deleteNotices", ids);
        for (int i = 0; i < 52; i++) {
            JsonObject copy = made.deepCopy();
            // noticeID is removed so that no copy carries the template's ID. The copies differ
            // only in name, from Notice 0 to Notice 51.
            copy.remove("noticeID");
            copy.addProperty("noticeName", "Notice " + i);
            JsonObject data = new JsonObject();
            data.add("noticeModel", copy);
            post("addNotice", data);
        }
        // Newest first: Notice 51 heads page 1, and page 2 holds Notice 1 and Notice 0.
        notices.delayFinishRefresh();
        // Worked: 52 notices at 50 a page give 50 rows after a refresh, then 52 after one
        // load-more.
        until("page 1", () -> rows(notices) == 50);
        notices.delayFinishLoadMore();
        until("page 2", () -> rows(notices) == 52);
        CheckBox box = firstRow(notices).findViewById(R.id.notice_item_selected);
        // A click toggles the box, so it is clicked only when unchecked. That tick on page 1's
        // first row (Notice 51) must survive the page-2 load for the delete to hit it.
        if (!box.isChecked()) box.performClick();
        notices.getView().findViewById(R.id.notice_delete).performClick();
        confirm();
        // Success is read at the cloud: Notice 51 was the ticked first row, so only its name must
        // be gone.
        until("the row checked on page 1 deleted", () -> !post("getNotices", new JsonObject()).toString().contains("Notice 51"));

        // Pulled down again and one row deleted: page 2 is empty now, and loading it keeps the rows.
        notices.delayFinishRefresh();
        // Worked: 51 notices are left and page 1 shows 50 of them, without Notice 51. Deleting one
        // more by long press leaves 50 in the cloud and 49 rows shown.
        until("page 1 again", () -> rows(notices) == 50 && !texts(notices.getView()).contains("Notice 51"));
        firstRow(notices).performLongClick();
        confirm();
        until("the row deleted", () -> rows(notices) == 49);
        // With 50 notices in the cloud, page 2 comes back empty. settle lets that load finish
        // before the count must still read 49.
        notices.delayFinishLoadMore();
        settle();
        assertEquals(49, rows(notices));
    }

    /**
     * A load-more whose connection drops: the stand-in is kept from answering while the app's call
     * is cut, and the network error shown is closed.
     */
    private static void loadMoreCutOff(Runnable loadMore) throws Exception {
        // The cloud object's private store field is opened by reflection. Holding its monitor
        // keeps the cloud from answering while the client cancels every call in flight.
        Field store = CloudStandIn.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(CLOUD)) {
            loadMore.run();
            // cancelAll on the app's OkHttp dispatcher ends the pending load-more call with an
            // error. The app reports that in a dialog with a cancel button.
            CloudHttpClient.getInstance().getHttpClient(RuntimeEnvironment.getApplication()).dispatcher().cancelAll();
        }
        until("the network error", () -> showing(d -> d.findViewById(R.id.cancel) != null) != null);
        // The error dialog is closed through its cancel button before the test asks for the page
        // again.
        showing(d -> d.findViewById(R.id.cancel) != null).findViewById(R.id.cancel).performClick();
    }

    /** Notice lists over two pages: page 2, lost to a dropped connection, comes with the next load-more. */
    @Test
    public void noticeListPageLostToTheNetworkIsLoadedAgain() throws Exception {
        MainActivity main = companyTab(NOTICE);
        for (int i = 0; i < 52; i++) {
            JsonObject list = new JsonObject();
            list.addProperty("noticeListName", "List " + i);
            // multiNoticeID is empty, so each list holds no notices. Only the number of lists
            // matters here.
            list.addProperty("multiNoticeID", "");
            post("addNoticeList", list);
        }
        ViewPager pager = find(main.getSupportFragmentManager(), NoticeFragment.class).getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        NoticeListFragment[] lists = new NoticeListFragment[1];
        // Worked: 52 lists give 50 rows on page 1. The array keeps the fragment found by the
        // polling lambda.
        until("page 1", () -> (lists[0] = find(main.getSupportFragmentManager(), NoticeListFragment.class)) != null && rows(lists[0]) == 50);
        settle();
        // The first load-more is cut off, so page 2 stays unloaded. The second call must then
        // bring the rows from 50 to 52.
        loadMoreCutOff(lists[0]::delayFinishLoadMore);
        lists[0].delayFinishLoadMore();
        until("page 2", () -> rows(lists[0]) == 52);
    }
}
