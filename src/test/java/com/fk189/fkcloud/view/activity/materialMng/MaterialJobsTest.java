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

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.view.activity.MainActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import app.cloud.CloudHttpClient;

/**
 * Issue 12 jobs of the Material tab, reached from the launcher, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MaterialJobsTest {
    @Rule
    public final TestRule handler = keepHandler();

    /** Adds a local file through the chooser, the storage prompt and the gallery's answer. */
    private static void addFromGallery(MaterialFragment materials, File file, String mimeType) throws Exception {
        // PictureSelector's double-tap guard keeps its last tap time in a static field across
        // tests, while Robolectric's clock starts over in each test: forget the earlier tap.
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        materials.getView().findViewById(R.id.material_add).performClick();
        until("the source chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.local_resource_text) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.local_resource_text).performClick();
        chooser.findViewById(R.id.ok).performClick();
        until("the storage prompt", () -> ShadowDialog.getLatestDialog() != chooser && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The user picks the file in PictureSelector's gallery, which hands it back to the caller.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType(mimeType);
        media.setSize(file.length());
        media.setWidth(64);
        media.setHeight(48);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
    }

    /** Uploads a picture made on the phone and waits for it in the list. */
    private static void uploadPicture(MainActivity main, MaterialFragment materials) throws Exception {
        File picture = new File(main.getCacheDir(), "sunrise.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        addFromGallery(materials, picture, "image/png");
        until("the uploaded picture in the list", () -> texts(materials.getView()).stream().anyMatch(t -> t.contains("sunrise")));
    }

    /** Ticks the first row, presses the button and confirms. */
    private static void onFirstRow(MaterialFragment materials, int button) {
        RecyclerView list = materials.getView().findViewById(R.id.list_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.material_item_selected).performClick();
        materials.getView().findViewById(button).performClick();
        confirm();
    }

    @Test
    public void uploadedPictureIsListedWithItsThumbnail() throws Exception {
        MainActivity main = companyTab(MATERIAL);
        MaterialFragment materials = find(main.getSupportFragmentManager(), MaterialFragment.class);
        uploadPicture(main, materials);

        File[] thumbs = new File(CLOUD.getFilesRoot(), "thumb/" + CloudHttpClient.getInstance().getUserModel().getUserID()).listFiles();
        assertEquals("one thumbnail kept by the cloud", 1, thumbs.length);
        // The app sends a 200x200 thumbnail of the picture, and the row shows it from the cloud.
        assertEquals(200, BitmapFactory.decodeFile(thumbs[0].getPath()).getWidth());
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
        String waiting = main.getString(R.string.program_check_actstatus) + ":" + main.getString(R.string.program_check_actstatus_1);
        assertTrue(texts(materials.getView()).contains(waiting));

        onFirstRow(materials, R.id.material_verify);
        until("the verified status", () -> !texts(materials.getView()).contains(waiting)
                && texts(materials.getView()).stream().anyMatch(t -> t.contains("sunrise")));

        onFirstRow(materials, R.id.material_delete);
        until("the list without it", () -> texts(materials.getView()).stream().noneMatch(t -> t.contains("sunrise")));
    }
}
