/*
 * Edits the pictures of one picture element in a program: the renderer's list of ContentModel
 * entries is shown as a thumbnail grid, new materials are picked from the cloud through a gallery,
 * and each picture can get its own rotation, flip, size mode, play mode and crop. Every edit
 * changes a ContentModel, serializes the whole list back into the PictureModel's file content,
 * then calls setEnabled(true) and setBaseWidth on the renderer. refreshFromEditor copies the
 * renderer's state back into the widgets, with updatingFromModel set so the listeners ignore
 * changes made during that copy. Setup order matters: onCreateView inflates the layout, finds
 * views, builds the grid and popups, binds clicks and creates the adapter before isReady allows
 * onStart's refresh to run.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;
import app.display.PictureRenderer;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.MediaSelectAdapter;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.cropImage.CropImage;
import com.fk189.fkcloud.view.user.cropImage.CropImageView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePropertyFragment extends TextEffectPropertyFragment {


    private RecyclerView pictureList;
    private MediaSelectAdapter pictureAdapter;
    /**
     * Thumbnail list shared by reference with the adapter; each entry's realPath packs
     * "userID;materialID;suffix" so it can be turned back into a ContentModel.
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<>();

    private LinearLayout rotateLayout;
    private TextView rotateText;
    private LinearLayout reverseLayout;
    private TextView reverseText;
    private LinearLayout sizeModeLayout;
    private TextView sizeModeText;
    private TextView playModeText;
    private LinearLayout cropImageLayout;

    private PictureRenderer pictureItem;
    private DropdownPopup rotateDialog = null;
    private DropdownPopup reverseDialog = null;
    private DropdownPopup sizeModeDialog = null;

    private ListSelectorDialog playModeDialog = null;
    /**
     * Picture whose play mode the play-mode dialog shows and edits; refreshFromEditor resets it to
     * an empty ContentModel when no content is flagged selected.
     */
    private ContentModel currentContent = new ContentModel();
    /**
     * Page key for the material fetch; the add button sets it to "1" and onLoadDone passes it to
     * getMaterialModels.
     */
    private String pageKey = "";


    /**
     * 生成播放模式选项，并选中当前内容的播放模式
     */
    private ArrayList<SelectorItemModel> buildPlayModeItems(){
        // The playMode value is used directly as the list index, so offline must stay at index 0
        // (value 0) and online at index 1 (value 1); a playMode outside 0..1 would index past the
        // two items.
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        SelectorItemModel offlineItem = new SelectorItemModel();
        offlineItem.setName(getString(R.string.material_play_mode_offline));
        offlineItem.setSelected(false);
        offlineItem.setValue(0);
        items.add(offlineItem);

        SelectorItemModel onlineItem = new SelectorItemModel();
        onlineItem.setName(getString(R.string.material_play_mode_online));
        onlineItem.setSelected(false);
        onlineItem.setValue(1);
        items.add(onlineItem);

        if(currentContent != null){
            items.get((int)currentContent.getPlayMode()).setSelected(true);
        }

        return items;
    }

    private final ListSelectorDialog.OnSelectItemClickListener playModeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel model, int position) {
            // Ignores selections made while refreshFromEditor is pushing model values into the
            // widgets.
            if(updatingFromModel) return;
            playModeText.setText(model.getName());
            // Only a real change is stored; the entry in the renderer's list with the same orderBy
            // gets the new mode too, in case currentContent is not that same object.
            if(currentContent.getPlayMode() != model.getValue()){
                currentContent.setPlayMode((byte)model.getValue());
                List<ContentModel> models = pictureItem.getFileContents();
                for (ContentModel temp : models){
                    if(temp.getOrderBy() == currentContent.getOrderBy()){
                        temp.setPlayMode((byte)model.getValue());
                        currentContent.setPlayMode((byte)model.getValue());
                        break;
                    }
                }
                playModeDialog = null;
                PictureModel pictureModel = pictureItem.getPictureModel();
                // The whole list is serialized again, not just the changed entry, because the
                // PictureModel keeps the contents as one serialized value.
                pictureModel.setFileContent(pictureItem.serializeContents(models));
                pictureItem.setEnabled(true);
                pictureItem.setBaseWidth(1);
            }
        }
    };

    /**
     * Returns null when nothing is checked (index -1); otherwise the index must be valid in
     * getFileContents.
     */
    private ContentModel getCurrentContent(){
        int selected = pictureAdapter.getCheckedIndex();
        if(selected == -1) return null;
        return pictureItem.getFileContents().get(selected);
    }


    private final DropdownPopup.DropdownSelectListener rotateListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if(updatingFromModel) return;
            ContentModel content = getCurrentContent();
            if(content == null) return;
            // The popup position is stored directly as the rotate value, so position 0 is item1;
            // choosing the value already stored does nothing.
            if(content.getRotate() == position) return;

            rotateText.setText(item.text);
            content.setRotate(position);
            PictureModel pictureModel = pictureItem.getPictureModel();
            pictureModel.setFileContent(pictureItem.serializeContents(pictureItem.getFileContents()));
            pictureItem.setEnabled(true);
            pictureItem.setBaseWidth(3);
        }
    };

    private final DropdownPopup.DropdownSelectListener reverseListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if(updatingFromModel) return;
            ContentModel content = getCurrentContent();
            if(content == null) return;
            // Flip uses the same scheme as rotate: the popup position is the stored flip value.
            if(content.getFlip() == position) return;

            reverseText.setText(item.text);
            content.setFlip(position);
            PictureModel pictureModel = pictureItem.getPictureModel();
            pictureModel.setFileContent(pictureItem.serializeContents(pictureItem.getFileContents()));
            pictureItem.setEnabled(true);
            pictureItem.setBaseWidth(3);
        }
    };

    private final DropdownPopup.DropdownSelectListener sizeModeListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if(updatingFromModel) return;
            ContentModel content = getCurrentContent();
            if(content == null) return;
            // Scale is stored as the popup position; updateEffectTexts shows item1 for 0 and item2
            // for any other value.
            if(content.getScale() == position) return;

            sizeModeText.setText(item.text);
            content.setScale(position);
            PictureModel pictureModel = pictureItem.getPictureModel();
            pictureModel.setFileContent(pictureItem.serializeContents(pictureItem.getFileContents()));
            pictureItem.setEnabled(true);
            pictureItem.setBaseWidth(3);
        }
    };

    /**
     * Item order defines the stored rotate values 0..3, and updateEffectTexts rebuilds the
     * resource name from value + 1, so the items must stay in this order.
     */
    private void initRotateDialog(){
        rotateDialog = new DropdownPopup(getContext());
        rotateDialog.setOnSelectListener(rotateListener);
        PopupItem item = new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item1));
        rotateDialog.addItem(item);
        item = new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item2));
        rotateDialog.addItem(item);
        item = new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item3));
        rotateDialog.addItem(item);
        item = new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item4));
        rotateDialog.addItem(item);
    }

    /**
     * Flip values 0..2 map to reverse_item1..3 the same way, so the order here must match the
     * resource names.
     */
    private void initReverseDialog(){
        reverseDialog = new DropdownPopup(getContext());
        reverseDialog.setOnSelectListener(reverseListener);
        PopupItem item = new PopupItem(getContext(), getString(R.string.program_property_picture_reverse_item1));
        reverseDialog.addItem(item);
        item = new PopupItem(getContext(),  getString(R.string.program_property_picture_reverse_item2));
        reverseDialog.addItem(item);
        item = new PopupItem(getContext(), getString(R.string.program_property_picture_reverse_item3));
        reverseDialog.addItem(item);
    }

    private void initSizeModeDialog(){
        sizeModeDialog = new DropdownPopup(getContext());
        sizeModeDialog.setOnSelectListener(sizeModeListener);
        PopupItem item = new PopupItem(getContext(), getString(R.string.program_property_size_mode_item1));
        sizeModeDialog.addItem(item);
        item = new PopupItem(getContext(), getString(R.string.program_property_size_mode_item2));
        sizeModeDialog.addItem(item);
    }

    private final MediaSelectAdapter.AddMediaListener addMediaListener = new MediaSelectAdapter.AddMediaListener() {
        @Override
        public void onAddClick() {
            // runWhenIdle(0) leads to onLoadDone, which loads materials with this page key when
            // its result is 0.
            pageKey = "1";
            runWhenIdle(0);
        }
    };



    /**
     * Rebuilds every ContentModel from the thumbnail list after adding medias, so per-picture
     * settings on the rebuilt entries start from ContentModel defaults with play mode 0.
     */
    private void appendMedia(List<LocalMedia> medias){
        selectedMedia.addAll(medias);

        pictureAdapter.setMedias(selectedMedia);
        pictureAdapter.notifyDataSetChanged();

        List<ContentModel> models = new ArrayList<>();
        int selected = pictureAdapter.getCheckedIndex();
        for (int i = 0; i < selectedMedia.size(); i++){
            ContentModel model = new ContentModel();
            // realPath 格式: userID;materialID;suffix
            String[] strs = selectedMedia.get(i).getRealPath().split(";");
            model.setUserID(strs[0]);
            model.setMaterialID(strs[1]);
            model.setSuffix(strs[2]);
            model.setSize(selectedMedia.get(i).getSize());
            model.setPath(MaterialUrls.buildMaterialStreamUrl(strs[1], strs[2], ""));
            model.setName(model.getMaterialID() + "." + model.getSuffix());
            model.setFileType(2);
            model.setType(2);
            model.setPlayMode((byte)0);
            model.setFrameNumber(1);

            // The entry at the adapter's current checked index is flagged selected and becomes
            // currentContent, but the adapter's check is then moved to the first item, or to -1
            // when the list is empty.
            if(i == selected){
                model.setSelected(true);
            }
            model.setOrderBy(i);
            models.add(model);
        }
        if(models.size() > 0 && selected != -1){
            currentContent = models.get(selected);
        }

        if(models.size() > 0){
            pictureAdapter.setCheckedIndex(0);
        }else{
            pictureAdapter.setCheckedIndex(-1);
        }

        PictureModel pictureModel = pictureItem.getPictureModel();
        pictureModel.setFileContent(pictureItem.serializeContents(models));
        // The renderer gets the new list as well as the serialized copy, so getFileContents and
        // the PictureModel agree.
        pictureItem.setFileContents(models);
        pictureItem.setEnabled(true);
        pictureItem.setBaseWidth(3);

    }

    private void initPictureAdapter(){
        pictureAdapter = new MediaSelectAdapter(getContext(), addMediaListener);
        pictureAdapter.setMedias(selectedMedia);
        // The grid accepts up to 256 pictures, the same limit the gallery picker uses.
        pictureAdapter.setMaxCount(256);
        pictureList.setAdapter(pictureAdapter);
        pictureAdapter.setActionListener(new MediaSelectAdapter.MediaActionListener() {
            @Override
            public void onPreview(LocalMedia media) {

            }

            @Override
            public void onItemClick(int pos, View v) {
                // The renderer's selection and currentContent follow the tapped position, then the
                // play mode and effect labels are refreshed for it.
                pictureItem.selectItem(pos);
                List<ContentModel> contents = pictureItem.getFileContents();
                currentContent = contents.get(pos);
                updatePlayModeText();
                updateEffectTexts();
            }

            @Override
            public void onDelete(int pos) {
                // Appending an empty list adds nothing; it only rebuilds the contents from
                // selectedMedia, as the adapter holds it after the delete.
                List<LocalMedia> medias = new ArrayList<>();
                appendMedia(medias);
            }
        });
    }

    private void updatePlayModeText(){
        // Any play mode other than 0 is shown as online.
        if(currentContent.getPlayMode() == 0){
            playModeText.setText(getString(R.string.material_play_mode_offline));
        }else{
            playModeText.setText(getString(R.string.material_play_mode_online));
        }
    }

    private void updateEffectTexts(){
        ContentModel content = getCurrentContent();
        if(content != null){
            // The label is found by resource name from the stored value plus one, for example
            // rotate 2 gives "program_property_picture_rotate_item3"; getIdentifier returns 0 when
            // no such string exists, and getString(0) then throws, so rotate must stay in 0..3 and
            // flip in 0..2.
            int rotateRes = getResources().getIdentifier("program_property_picture_rotate_item" + (content.getRotate() + 1), "string",
                    getContext().getPackageName());
            rotateText.setText(getString(rotateRes));

            rotateRes = getResources().getIdentifier("program_property_picture_reverse_item" + (content.getFlip() + 1), "string",
                    getContext().getPackageName());
            reverseText.setText(getString(rotateRes));

            if(content.getScale() == 0){
                sizeModeText.setText(getString(R.string.program_property_size_mode_item1));
            }else{
                sizeModeText.setText(getString(R.string.program_property_size_mode_item2));
            }

        }
    }

    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        // Only message 69 carries a MaterialResult; other messages are left to the parent class.
        if(msg.what == 69){
            view.dismissLoading();
            MaterialResult result = (MaterialResult)msg.obj;
            // The material token from the response is stored on the shared user model before the
            // list is checked, so it is kept even when no materials come back.
            CloudHttpClient.getInstance().getUserModel().setMaterialTokenID(result.getMaterialTokenID());
            if (result.getMaterialList() == null || result.getMaterialList().getData().size() == 0) {
                ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.settings_program_no_material));
                return;
            }

            ArrayList<LocalMedia> medias = new ArrayList<>();
            for (MaterialModel model : result.getMaterialList().getData()) {
                String thumb = CloudConst.FILES_THUMB_URL + File.separator + model.getUserID() + File.separator + model.getMaterialID() + ".png";

                LocalMedia media = new LocalMedia();
                // Material IDs must be numeric, since Long.parseLong throws on anything else.
                media.setId(Long.parseLong(model.getMaterialID()));
                media.setPath(thumb);
                media.setSize(model.getSize());
                // Packs the values appendMedia and onResult later split on ";" to rebuild the
                // ContentModel.
                media.setRealPath(model.getUserID() + ";" + model.getMaterialID() + ";" + model.getSuffix());
                // The material type sets the gallery folder name and MIME type; a type outside
                // 1..5 leaves both unset.
                switch (model.getType()){
                    case 1:
                        media.setParentFolderName(getString(R.string.picture_name));
                        media.setMimeType("image/jpeg");
                        break;
                    case 2:
                        media.setParentFolderName(getString(R.string.movie_name));
                        media.setMimeType("video/mp4");
                        break;
                    case 3:
                        media.setParentFolderName(getString(R.string.gif_name));
                        media.setMimeType("image/jpeg");
                        break;
                    case 4:
                        media.setParentFolderName(getString(R.string.music_name));
                        media.setMimeType("audio/mpeg");
                        break;
                    case 5:
                        media.setParentFolderName(getString(R.string.settings_program_video_stream));
                        media.setMimeType("video/mp4");
                }
                medias.add(media);
            }
            // The gallery lists only the fetched cloud materials through the extra loader, not the
            // device's own files, and requires 1 to 256 picks.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(ImageEngineFactory.getInstance())
                    .setExtendLoaderEngine(new LocalMediaFolderLoader(getContext(), medias, 0))
                    .setMaxSelectNum(256)
                    .setMinSelectNum(1)
                    .isGif(true)
                    .isPreviewVideo(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .isDisplayCamera(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> arrayList) {
                            // Picked items are appended to the editor's existing list; their
                            // orderBy continues from the end of modelList.
                            List<ContentModel> modelList = pictureItem.getFileContents();

                            for(int i = 0; i < arrayList.size(); i++){
                                LocalMedia localMedia = arrayList.get(i);
                                ContentModel model = new ContentModel();
                                model.setPath(StringUtils.isNullOrEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath());
                                model.setFileType(2);
                                model.setType(2);
                                // New entries get orderBy values after the existing list: with 3
                                // pictures already present, two picks get 3 and 4.
                                model.setOrderBy(modelList.size());
                                model.setSize(localMedia.getSize());
                                model.setFrameNumber(1);
                                // The picked media come from the list built above, so their
                                // realPath holds the three ";" parts; the stream URL then replaces
                                // the path set just before.
                                String[] strs = localMedia.getRealPath().split(";");
                                model.setUserID(strs[0]);
                                model.setMaterialID(strs[1]);
                                model.setSuffix(strs[2]);
                                model.setPath(MaterialUrls.buildMaterialStreamUrl(strs[1], strs[2], ""));
                                model.setName(model.getMaterialID() + "." + model.getSuffix());
                                modelList.add(model);
                            }

                            PictureModel pictureModel = pictureItem.getPictureModel();
                            // Only the renderer's list changes here; the thumbnail grid is rebuilt
                            // from that list when refreshFromEditor runs.
                            pictureModel.setFileContent(pictureItem.serializeContents(modelList));
                            pictureItem.setFileContents(modelList);
                            pictureItem.setEnabled(true);
                            pictureItem.setBaseWidth(3);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    protected void onLoadDone(int suc){
        // A result other than 0 skips the material request.
        if(suc == 0){
            getMaterialModels(pageKey);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        pictureList = (RecyclerView)rootView.findViewById(R.id.picture_list);
        rotateLayout = (LinearLayout)rootView.findViewById(R.id.program_property_picture_rotate);
        rotateText = (TextView)rootView.findViewById(R.id.program_property_picture_rotate_tv);
        reverseLayout = (LinearLayout)rootView.findViewById(R.id.program_property_picture_reverse);
        reverseText = (TextView)rootView.findViewById(R.id.program_property_picture_reverse_tv);


        sizeModeLayout = (LinearLayout)rootView.findViewById(R.id.program_property_size_mode);
        sizeModeText = (TextView)rootView.findViewById(R.id.program_property_size_mode_tv);
        playModeText = (TextView) rootView.findViewById(R.id.property_object_play_mode);

        cropImageLayout = (LinearLayout)rootView.findViewById(R.id.program_property_crop_image);

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Runs once, when the layout is first inflated: sets up the 4-column grid and builds the
        // three dropdown popups the click handler later shows.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        pictureList.setLayoutManager(layoutManager);
        initRotateDialog();
        initReverseDialog();
        initSizeModeDialog();

    }

    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        // Clears the click handlers bound in bindAllListeners for the layouts; the play-mode text
        // keeps its handler.
        rotateLayout.setOnClickListener(null);
        reverseLayout.setOnClickListener(null);
        sizeModeLayout.setOnClickListener(null);
        cropImageLayout.setOnClickListener(null);
    }

    public void onCropResult(int requestCode, Intent data){

        // Only result code 203 is treated as a crop result.
        if(requestCode == 203){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri uri = result.getUri();

            // A bitmap that cannot be decoded leaves the picture's path unchanged, but the list is
            // still serialized again below.
            Bitmap bitmap = ImageUtils2.decodeUri(getContext(), uri);
            if(bitmap != null){
                ContentModel model = getCurrentContent();

                // Assumes a picture is checked, since model is used without a null check.
                String directory = pictureItem.getObjectDirectory() + File.separator + "orgbitmap";
                String fileName = model.getMaterialID();
                ImageUtils.saveBitmapIndexed(directory, bitmap, fileName, 0);
                // The path is rebuilt as the file name plus index 0 plus ".png", so material 1001
                // gives ".../orgbitmap/10010.png"; it must match the name saveBitmapIndexed
                // writes.
                String path = directory + File.separator + fileName + "0.png";
                model.setPath(path);

            }

            PictureModel pictureModel = pictureItem.getPictureModel();
            pictureModel.setFileContent(pictureItem.serializeContents(pictureItem.getFileContents()));
            pictureItem.setEnabled(true);
            pictureItem.setBaseWidth(3);
        }

    }



    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        // All these views route to onClick below, which branches on the view ID.
        rotateLayout.setOnClickListener(this);
        reverseLayout.setOnClickListener(this);
        sizeModeLayout.setOnClickListener(this);
        cropImageLayout.setOnClickListener(this);
        playModeText.setOnClickListener(this);
    }

    @Override
    public void refreshFromEditor() {

        // Does nothing before onCreateView has finished or when the selected element's object type
        // is not 2, since the cast to PictureRenderer below needs that type.
        if (!isReady) return;
        if(programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 2) return;
        // Set before super.refreshFromEditor so that widget updates made while copying from the
        // model do not write back through the listeners.
        updatingFromModel = true;
        super.refreshFromEditor();

        pictureItem = (PictureRenderer) programEditor.getSelected().getSelectedElement();
        selectedMedia.clear();
        int selected = pictureItem.getSelectedIndex();
        // With no renderer selection the first picture is checked.
        if(selected == -1) selected = 0;
        if(pictureItem.getFileContents() != null){
            for (int i = 0; i < pictureItem.getFileContents().size(); i++) {
                LocalMedia media = new LocalMedia();
                ContentModel model = pictureItem.getFileContents().get(i);
                // Thumbnails are rebuilt from the contents, using the same URL pattern and
                // realPath packing as the material list in onUiMessage.
                media.setPath(CloudConst.FILES_THUMB_URL + File.separator + model.getUserID() + File.separator + model.getMaterialID() + ".png");
                media.setRealPath(model.getUserID() + ";" + model.getMaterialID() + ";" + model.getSuffix());
                if(i == selected){
                    media.setChecked(true);
                    pictureAdapter.setCheckedIndex(i);
                }
                media.setSize(model.getSize());
                selectedMedia.add(media);
            }
            pictureAdapter.setMedias(selectedMedia);
            pictureAdapter.notifyDataSetChanged();
        }


        updateEffectTexts();

        // currentContent becomes the entry flagged selected; if none is flagged it stays an empty
        // ContentModel and the play-mode label is not updated.
        currentContent = new ContentModel();
        List<ContentModel> contents = pictureItem.getFileContents();
        for(ContentModel model : contents){
            if(model.getSelected()){
                currentContent = model;
                updatePlayModeText();
                break;

            }
        }
        // Cleared at the end so that later user selections in the dialogs are stored again.
        updatingFromModel = false;
    }

    @Override
    public void onClick(View view) {
        DropdownPopup dialog = null;
        View clickView = null;
        super.onClick(view);
        switch (view.getId()){
            case R.id.property_object_play_mode:
                // The play-mode dialog is built fresh on every click, so its items and check mark
                // always follow currentContent.
                ArrayList<SelectorItemModel> items = buildPlayModeItems();

                playModeDialog = new ListSelectorDialog();

                playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode),"");
                playModeDialog.setItems(items);
                playModeDialog.setItemClickListener(playModeListener);
                if(playModeDialog == null){
                    playModeDialog = new ListSelectorDialog();

                    playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode),"");
                    playModeDialog.setItems(items);
                    playModeDialog.setItemClickListener(playModeListener);
                }

                playModeDialog.setSelectedPosition((int)currentContent.getPlayMode());
                // Returns early if the dialog is already on screen, so it is not shown twice.
                if (playModeDialog.isVisible()) {
                    return;
                }

                playModeDialog.show(getFragmentManager());
                break;

            case R.id.program_property_crop_image:
                // Cropping needs a checked picture; with none, the click is ignored.
                ContentModel model = getCurrentContent();
                if(model == null) return;
                final String path = MaterialUrls.buildMaterialStreamUrl(model.getMaterialID(), model.getSuffix(), "");
                final Activity activity = getActivity();
                // The cropper reads local files, so the picture is fetched into the image cache
                // first, off the main thread. A failed fetch gives the cropper no source, and it
                // closes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final File file = AppFileUtils.getCachedImageFile(path, activity);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null URI is passed when the fetch failed; the cropper is
                                // started from the activity, so its result comes back through the
                                // activity rather than this fragment.
                                CropImage.activity(file == null ? null : Uri.fromFile(file)).setGuidelines(CropImageView.Guidelines.ON)
                                        .start(activity);
                            }
                        });
                    }
                }).start();
                break;

            // Rotate and reverse popups are anchored to their row layouts, while the size-mode
            // popup below is anchored to its text view.
            case R.id.program_property_picture_rotate:
                dialog = rotateDialog;
                clickView = rotateLayout;
                break;
            case R.id.program_property_picture_reverse:
                dialog = reverseDialog;
                clickView = reverseLayout;
                break;

            case R.id.program_property_size_mode:
                dialog = sizeModeDialog;
                clickView = sizeModeText;
                break;
        }
        // The play-mode and crop branches set no dropdown, so only the three dropdown cases reach
        // showAt.
        if(dialog != null){
            dialog.showAt(clickView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view is kept across view re-creations; a reused view is detached from its old
        // parent first, because Android will not add a view that already has a parent.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.property_picture, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        }else{
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }

        // The adapter is created and attached on every call, over the same selectedMedia list, and
        // its listeners are set again.
        initPictureAdapter();

        // Set last so refreshFromEditor, called from onStart, only runs once views and the adapter
        // exist.
        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the widgets are reloaded from the currently selected
        // editor element.
        refreshFromEditor();
    }

}
