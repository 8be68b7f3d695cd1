/*
 * Drives the material tab under Robolectric at a 360x780dp screen. Each test opens the company tab
 * on materials, finds the MaterialFragment, then adds, edits, verifies, deletes or opens materials
 * through the app's own views and dialogs. The tests write their files to the activity's cache
 * directory. A gallery pick is played by calling PictureSelector's result listener directly, after
 * the app has opened its chooser and storage prompt or its edit photo prompt. Results are checked
 * in the list's texts and in the files the cloud keeps under the user's thumb and stream folders.
 * forgetTap runs before each chain that reaches the picker.
 */
package com.fk189.fkcloud.view.activity.materialMng;

import static com.fk189.fkcloud.view.activity.AppDriver.CLOUD;
import static com.fk189.fkcloud.view.activity.AppDriver.MATERIAL;
import static com.fk189.fkcloud.view.activity.AppDriver.companyTab;
import static com.fk189.fkcloud.view.activity.AppDriver.confirm;
import static com.fk189.fkcloud.view.activity.AppDriver.find;
import static com.fk189.fkcloud.view.activity.AppDriver.first;
import static com.fk189.fkcloud.view.activity.AppDriver.keepHandler;
import static com.fk189.fkcloud.view.activity.AppDriver.texts;
import static com.fk189.fkcloud.view.activity.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
import com.fk189.fkcloud.view.dialog.MaterialInfoDialog;
import com.fk189.fkcloud.view.dialog.VideoPlayDialog;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.cloud.CloudHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Jobs of the Material tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MaterialJobsTest {
    /**
     * As a JUnit rule, the result of keepHandler wraps each test of the class.
     */
    @Rule
    public final TestRule handler = keepHandler();

    /**
     * PictureSelector's double-tap guard keeps its last tap time in a static field across tests,
     * while Robolectric's clock starts over in each test: forget the earlier tap.
     */
    private static void forgetTap() throws Exception {
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        // The static field is written by reflection whatever its access modifier; null is the
        // receiver because the field is static.
        lastTap.setAccessible(true);
        // Half of Long.MIN_VALUE rather than Long.MIN_VALUE itself: a current time t minus
        // Long.MIN_VALUE overflows a long for any t of zero or more, while t minus half of it
        // stays positive for any t below 2^62.
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Adds a local file through the chooser, the storage prompt and the gallery's answer. */
    private static void addFromGallery(MaterialFragment materials, File file, String mimeType) throws Exception {
        // Cleared first, so the picker reached later in this chain is not turned away as a repeat
        // of an earlier test's tap.
        forgetTap();
        materials.getView().findViewById(R.id.material_add).performClick();
        // Requiring local_resource_text makes sure the latest dialog is the source chooser and not
        // some earlier dialog.
        until("the source chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.local_resource_text) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.local_resource_text).performClick();
        chooser.findViewById(R.id.ok).performClick();
        // The storage prompt is told apart as a showing dialog other than the chooser.
        until("the storage prompt", () -> ShadowDialog.getLatestDialog() != chooser && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The user picks the file in PictureSelector's gallery, which hands it back to the caller.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType(mimeType);
        media.setSize(file.length());
        // The same 64x48 size is given for every file passed in, including the GIF and mp4 of
        // other tests.
        media.setWidth(64);
        media.setHeight(48);
        // The listener is read from PictureSelector's shared config, so it is the one in place
        // when the app opened the picker; the one picked item goes in a new ArrayList.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
    }

    /** A one-colour PNG picture made on the phone. */
    private static File picture(MainActivity main, String name, int width, int height, int color) throws Exception {
        File picture = new File(main.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect, and the file depends only on
            // the size and colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Uploads a picture made on the phone and waits for it in the list. */
    private static void uploadPicture(MainActivity main, MaterialFragment materials) throws Exception {
        // Named sunrise.png so the list can be searched for "sunrise" afterwards.
        addFromGallery(materials, picture(main, "sunrise.png", 64, 48, Color.RED), "image/png");
        until("the uploaded picture in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("sunrise")));
    }

    /** Ticks the first row, presses the button and confirms. */
    private static void onFirstRow(MaterialFragment materials, int button) {
        RecyclerView list = materials.getView().findViewById(R.id.list_view);
        // Adapter position 0 must be laid out: otherwise findViewHolderForAdapterPosition returns
        // null and the chained call throws.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.material_item_selected).performClick();
        materials.getView().findViewById(button).performClick();
        confirm();
    }

    @Test
    public void uploadedPictureIsListedWithItsThumbnail() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        uploadPicture(main, materials);
        // The pattern needs four digits of year, then two digits each for month, day, hour, minute
        // and second, with no milliseconds.
        assertTrue("the row's date to the second", texts(materials.getView()).stream()
                .anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));

        // The thumbnails sit in a folder named by the signed-in user's id under the cloud's files
        // root. If that folder is missing, listFiles returns null and the length check throws
        // instead of failing.
        File[] thumbs = new File(CLOUD.getFilesRoot(), "thumb/" + CloudHttpClient.getInstance().getUserModel().getUserID()).listFiles();
        assertEquals("one thumbnail kept by the cloud", 1, thumbs.length);
        // The app sends a 200x200 thumbnail of the picture, and the row shows it from the cloud.
        assertEquals(200, BitmapFactory.decodeFile(thumbs[0].getPath()).getWidth());
        // The row's drawable must have the same 200 width as the kept thumbnail, so a drawable of
        // the 64-wide original would not pass.
        until("the thumbnail in the row", () -> {
            Drawable shown = ((ImageView) first(materials.getView(), v -> v.getId() == R.id.material_item_image)).getDrawable();
            return shown != null && shown.getIntrinsicWidth() == 200;
        });
    }

    @Test
    public void materialIsVerifiedThenDeleted() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        uploadPicture(main, materials);
        // The pending text is built from the same two string resources joined by a colon, so the
        // check follows whatever language the resources resolve to.
        String waiting = main.getString(R.string.program_check_actstatus) + ":" + main.getString(R.string.program_check_actstatus_1);
        assertTrue(texts(materials.getView()).contains(waiting));

        onFirstRow(materials, R.id.material_verify);
        // Both parts are needed: the pending text gone and the row still listed, so an emptied
        // list does not count as verified.
        until("the verified status", () -> !texts(materials.getView()).contains(waiting)
                && texts(materials.getView()).stream().anyMatch(t -> t.contains("sunrise")));

        onFirstRow(materials, R.id.material_delete);
        // Deletion counts only once no text in the fragment mentions "sunrise".
        until("the list without it", () -> texts(materials.getView()).stream().noneMatch(t -> t.contains("sunrise")));
    }

    /** Edits the first row: the new PNG picture in place of its file (and the name, if given), confirmed. */
    private static void replaceFirstFile(MainActivity main, MaterialFragment materials, File picture, String name) throws Exception {
        RecyclerView list = materials.getView().findViewById(R.id.list_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.material_item_edit).performClick();
        // A one-element array lets the lambda given to until store the fragment it finds, since a
        // captured local must be effectively final.
        EditMaterialFragment[] edit = new EditMaterialFragment[1];
        until("the edit screen", () -> (edit[0] = find(main.getSupportFragmentManager(), EditMaterialFragment.class)) != null);
        // The tap guard is cleared again, because the photo button leads to the picker.
        forgetTap();
        edit[0].getView().findViewById(R.id.material_edit_photo_pros).performClick();
        confirm();
        // Unlike addFromGallery, no width or height are set on this item.
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        media.setMimeType("image/png");
        media.setSize(picture.length());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
        // A null name leaves the material's existing name in the field.
        if (name != null) ((EditText) edit[0].getView().findViewById(R.id.material_name)).setText(name);
        edit[0].getView().findViewById(R.id.submit).performClick();
        confirm();
    }

    /** The material files the cloud keeps for the signed-in user whose names end so. */
    private static File[] kept(String ending) {
        // Without a filter match or folder, kept returns an empty array instead of null, and an
        // empty ending matches every file.
        File[] files = new File(CLOUD.getFilesRoot(), "stream/" + CloudHttpClient.getInstance().getUserModel().getUserID())
                .listFiles(f -> f.isFile() && f.getName().endsWith(ending));
        return files == null ? new File[0] : files;
    }

    @Test
    public void editedMaterialGetsItsNewNameAndFile() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        uploadPicture(main, materials);
        // A new name and a larger picture in place of the old one.
        File bigger = picture(main, "sunset.png", 128, 96, Color.BLUE);
        // The bytes are read up front, so each stream the supplier hands out serves the same
        // content.
        byte[] png = Files.readAllBytes(bigger.toPath());
        boolean[] closed = {false};
        // The content resolver serves the picked file's URI from these bytes, and the close
        // override records whether any stream it handed out was closed.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(bigger), () -> new ByteArrayInputStream(png) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        replaceFirstFile(main, materials, bigger, "evening");
        // This is checked right after the edit is submitted, with no wait.
        assertTrue("the picked file is closed once its preview is made", closed[0]);

        until("the new name in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("evening")));
        // With an empty ending, kept lists every file the user has in the stream folder, and the
        // first one's length must equal the 128x96 picture's.
        assertEquals("the cloud keeps the new file", bigger.length(), kept("")[0].length());
    }

    @Test
    public void gifIsReplacedByAPicture() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        File gif = new File(main.getCacheDir(), "wave.gif");
        // ImageIO writes a 64x48 GIF whose pixels are all zero, that is black.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "gif", gif);
        addFromGallery(materials, gif, "image/gif");
        until("the GIF in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("wave")));

        // The GIF decoder makes no thumbnail of a PNG: the picture goes up alone.
        File still = picture(main, "still.png", 64, 48, Color.GREEN);
        replaceFirstFile(main, materials, still, null);
        // Exactly one .png file must appear; the length comparison then ties it to the still
        // picture's bytes.
        until("the picture at the cloud", () -> kept(".png").length == 1);
        assertEquals(still.length(), kept(".png")[0].length());
    }

    @Test
    public void streamAddressIsListed() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        materials.getView().findViewById(R.id.material_add).performClick();
        // Waiting for stream_resource_text makes sure the latest dialog is the source chooser
        // before its stream option is picked.
        until("the source chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.stream_resource_text) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.stream_resource_text).performClick();
        chooser.findViewById(R.id.ok).performClick();
        // The stream dialog is recognised by its address field.
        until("the stream dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.stream_address) != null);
        Dialog stream = ShadowDialog.getLatestDialog();
        // An address whose last part has no dot.
        ((EditText) stream.findViewById(R.id.stream_address)).setText("rtsp://cam.example/hall");
        stream.findViewById(R.id.btn_ok).performClick();
        until("the stream in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("rtsp://cam.example/hall")));
    }

    @Test
    public void materialShowsItsDetailsAndPlaysFromTheCloud() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        // 4096 zero bytes under an .mp4 name: the content is never decoded, and only its size is
        // compared at the end.
        File clip = new File(main.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        addFromGallery(materials, clip, "video/mp4");
        until("the clip in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("clip")));
        // The row is looked up once and reused for both the info and the play buttons.
        View row = ((RecyclerView) materials.getView().findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView;

        row.findViewById(R.id.material_item_info).performClick();
        until("the details", () -> find(main.getSupportFragmentManager(), MaterialInfoDialog.class) != null);
        TextView name = find(main.getSupportFragmentManager(), MaterialInfoDialog.class).getView().findViewById(R.id.material_name_text);
        assertTrue(name.getText().toString().contains("clip"));

        row.findViewById(R.id.material_item_play_video).performClick();
        until("the player", () -> find(main.getSupportFragmentManager(), VideoPlayDialog.class) != null);
        VideoView player = find(main.getSupportFragmentManager(), VideoPlayDialog.class).getView().findViewById(R.id.videoView);
        // The player's URL carries the session's material token: the cloud hands out the clip.
        try (Response played = CloudHttpClient.getInstance().getHttpClient(main)
                .newCall(new Request.Builder().url(shadowOf(player).getVideoPath()).build()).execute()) {
            assertEquals(200, played.code());
            // bytes() reads the whole body, whose length must match the 4096-byte clip.
            assertEquals(clip.length(), played.body().bytes().length);
        }
    }
}
