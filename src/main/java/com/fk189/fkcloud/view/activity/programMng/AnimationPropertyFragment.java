/*
 * Edits the properties of an animation element in the program editor: an ordered list of material
 * frames, each with its own rotation, size mode and play mode, plus one frame speed for the whole
 * element. refreshFromEditor copies the selected AnimationDisplayItem's contents into mediaList
 * for the grid adapter. The dropdown and list-selector listeners write changes back into those
 * ContentModel objects, reserialize the list with serializeContents into the animation's file
 * content, then call setEnabled(true) and setBaseWidth. Adding frames stores a request type, and
 * the material reply in message 69 opens a picker over the returned materials. Every listener
 * returns early while updatingFromModel is set, so refilling the views does not write back into
 * the model.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.content.pm.ActivityInfo;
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
import app.display.AnimationDisplayItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.model.MovieContentModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.adapter.MediaSelectAdapter;
import com.fk189.fkcloud.view.dialog.ListSelectorDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnimationPropertyFragment extends TextEffectPropertyFragment {

    /**
     * Grid of frame thumbnails. It gets its layout manager in releaseResources and its adapter in
     * initPictureAdapter.
     */
    private RecyclerView pictureList;

    /**
     * The same list object is handed to the adapter with setMedias and is cleared and refilled in
     * place, never reassigned. Its order must match animationItem.getFileContents(), because
     * adapter positions are used as content indexes.
     */
    private final List<LocalMedia> mediaList = new ArrayList<>();
    private MediaSelectAdapter pictureAdapter;

    private LinearLayout rotateLayout;
    private TextView rotateText;

    private LinearLayout sizeModeLayout;
    private TextView sizeModeText;

    private TextView speedText;
    private TextView playModeText;

    /**
     * Both dropdowns are built once in releaseResources, and onClick only shows them. The two
     * ListSelectorDialogs are created lazily in onClick.
     */
    private DropdownPopup rotateDialog = null;
    private DropdownPopup sizeModeDialog = null;
    private ListSelectorDialog frameSpeedDialog = null;
    private ListSelectorDialog playModeDialog = null;

    /**
     * The element being edited. It is set in refreshFromEditor and read by every listener, so
     * nothing may fire before the first refresh.
     */
    private AnimationDisplayItem animationItem;

    /**
     * Target of the play-mode selector and the play-mode label. It can be an entry of the content
     * list or a detached empty ContentModel when no content is marked selected.
     */
    private ContentModel selectedContent = new ContentModel();
    /**
     * Material request type later passed to getMaterialModels when onLoadDone receives 0.
     */
    private String requestType = "";

    private final MediaSelectAdapter.AddMediaListener pictureAdapterListener = new MediaSelectAdapter.AddMediaListener() {
        @Override
        public void onAddClick() {
            // The add tile records type "3" before runWhenIdle(0). The request is sent from
            // onLoadDone with this value.
            requestType = "3";
            runWhenIdle(0);
        }
    };

    private final DropdownPopup.DropdownSelectListener rotateSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    // The dropdown index is stored directly as the rotate value, 0 to 3 for the
                    // four items added in initRotateDialog. Picking the current value changes
                    // nothing.
                    if(updatingFromModel) return;
                    ContentModel contentModel = getSelectedContent();
                    if(contentModel == null) return;
                    if(contentModel.getRotate() == index) return;
                    rotateText.setText(item.text);
                    contentModel.setRotate(index);
                    // The edited ContentModel lives inside getFileContents(), so reserializing
                    // that same list is enough to carry the change into the animation's file
                    // content.
                    animationItem.getAnimation().setFileContent(
                            animationItem.serializeContents(animationItem.getFileContents()));
                    animationItem.setEnabled(true);
                    animationItem.setBaseWidth(3);
                }
            };

    private final ListSelectorDialog.OnSelectItemClickListener frameSpeedSelectListener =
            new ListSelectorDialog.OnSelectItemClickListener() {
                @Override
                public void onItemClick(SelectorItemModel selected, int index) {
                    // Frame values are 1-based and list indexes are 0-based. Picking index 4 gives
                    // frame value 5, and the model is only touched when the value really changes.
                    if(updatingFromModel) return;
                    // The label is updated even when the value is unchanged.
                    speedText.setText(selected.getName());
                    int frameValue = animationItem.getAnimation().getFrameValue();
                    if(frameValue != index + 1) {
                        animationItem.getAnimation().setFrameValue(index+1);
                        animationItem.setEnabled(true);
                        animationItem.setBaseWidth(1);
                    }
                }
            };

    private final ListSelectorDialog.OnSelectItemClickListener playModeSelectListener =
            new ListSelectorDialog.OnSelectItemClickListener() {
                @Override
                public void onItemClick(SelectorItemModel selected, int index) {
                    if(updatingFromModel) return;
                    playModeText.setText(selected.getName());
                    // selected.getValue() is 0 or 1 from buildPlayModeItems and is compared with
                    // the stored byte before anything is written.
                    if(selectedContent.getPlayMode() == selected.getValue()) return;
                    selectedContent.setPlayMode((byte) selected.getValue());
                    List<ContentModel> contentList = animationItem.getFileContents();
                    // The matching entry is found by orderBy rather than by position. When
                    // selectedContent is itself that list entry, both setPlayMode calls hit the
                    // same object.
                    for (ContentModel content: contentList) {
                        if(content.getOrderBy() == selectedContent.getOrderBy()) {
                            content.setPlayMode((byte) selected.getValue());
                            selectedContent.setPlayMode((byte) selected.getValue());
                            break;
                        }
                    }
                    // Only the reference is dropped. onClick builds a new play-mode dialog on
                    // every open anyway.
                    playModeDialog = null;
                    animationItem.getAnimation().setFileContent(animationItem.serializeContents(contentList));
                    animationItem.setEnabled(true);
                    animationItem.setBaseWidth(1);
                }
            };

    private final DropdownPopup.DropdownSelectListener sizeModeSelectListener =
            new DropdownPopup.DropdownSelectListener() {
                @Override
                public void onItemSelected(PopupItem item, int index) {
                    if(updatingFromModel) return;
                    ContentModel contentModel = getSelectedContent();
                    if(contentModel == null) return;
                    // Index 0 and 1 match the two size-mode items. updateRotateAndSizeText maps
                    // scale 0 to item1 and any other value to item2.
                    if(contentModel.getScale() == index) return;
                    sizeModeText.setText(item.text);
                    contentModel.setScale(index);
                    animationItem.getAnimation().setFileContent(
                            animationItem.serializeContents(animationItem.getFileContents()));
                    animationItem.setEnabled(true);
                    animationItem.setBaseWidth(3);
                }
            };

    /**
     * Builds the two play-mode choices, value 0 then value 1, so a play mode doubles as the list
     * position to mark selected.
     */
    private ArrayList<SelectorItemModel> buildPlayModeItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();

        SelectorItemModel selectorItemModel = new SelectorItemModel();
        selectorItemModel.setName(getString(R.string.material_play_mode_offline));
        selectorItemModel.setSelected(false);
        selectorItemModel.setValue(0);
        items.add(selectorItemModel);

        selectorItemModel = new SelectorItemModel();
        selectorItemModel.setName(getString(R.string.material_play_mode_online));
        selectorItemModel.setSelected(false);
        selectorItemModel.setValue(1);
        items.add(selectorItemModel);

        if(selectedContent != null){
            // getPlayMode() must be 0 or 1 here, since any other value makes items.get throw
            // IndexOutOfBoundsException.
            items.get(selectedContent.getPlayMode()).setSelected(true);
        }
        return items;
    }
    /**
     * Returns null when nothing is checked (-1). Otherwise the checked index must be a valid
     * position in getFileContents().
     */
    private ContentModel getSelectedContent(){
        int index = pictureAdapter.getCheckedIndex();
        if(index == -1) return null;
        return animationItem.getFileContents().get(index);
    }


    /**
     * Builds 100 entries named "1" to "100" with values 0 to 99. With frame value 5 the fifth
     * entry, value 4, is marked selected. A frame value outside 1..100 leaves none marked.
     */
    private ArrayList<SelectorItemModel> buildFrameSpeedItems(){
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        int frameSpeed = animationItem.getAnimation().getFrameValue();
        for(int i = 0; i < 100; i++){
            SelectorItemModel item = new SelectorItemModel();
            item.setName("" + (i + 1));
            item.setValue(i);
            item.setSelected((i + 1) == frameSpeed);
            items.add(item);
        }
        return items;
    }


    /**
     * The order of addItem calls sets the index the listener receives, so item1 must stay first to
     * keep rotate 0 mapped to it.
     */
    private void initRotateDialog(){
        rotateDialog = new DropdownPopup(getContext());
        rotateDialog.setOnSelectListener(rotateSelectListener);
        rotateDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item1)));
        rotateDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item2)));
        rotateDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item3)));
        rotateDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item4)));
    }

    /**
     * Item order fixes the scale value: item1 gives 0 and item2 gives 1.
     */
    private void initSizeModeDialog(){
        sizeModeDialog = new DropdownPopup(getContext());
        sizeModeDialog.setOnSelectListener(sizeModeSelectListener);
        sizeModeDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_size_mode_item1)));
        sizeModeDialog.addItem(new PopupItem(getContext(), getString(R.string.program_property_size_mode_item2)));
    }

    /**
     * Rebuilds every ContentModel from mediaList after the new items are appended. orderBy is
     * renumbered from 0, play mode is reset to 0, rotation and size mode are kept from the content
     * at the same position, and the adapter check stays on the item checked before (the first when
     * none was), or moves to -1 when the list is empty.
     */
    private void appendMaterials(List<LocalMedia> images){
        // The adapter is refreshed before the loop, so getCheckedIndex below reflects the
        // adapter's state after the new items were added.
        mediaList.addAll(images);
        pictureAdapter.setMedias(mediaList);
        pictureAdapter.notifyDataSetChanged();

        List<ContentModel> contents = new ArrayList<>();
        int checkIndex = pictureAdapter.getCheckedIndex();
        List<ContentModel> oldContents = animationItem.getFileContents();

        // Example: 2 old contents and 1 appended media give 3 contents with orderBy 0, 1, 2. The
        // third keeps ContentModel's default rotate and scale because oldContents has no entry at
        // index 2.
        for (int i = 0; i < mediaList.size(); i++){
            ContentModel contentItemModel = new ContentModel();
            if(i < oldContents.size()) {
                contentItemModel.setRotate(oldContents.get(i).getRotate());
                contentItemModel.setScale(oldContents.get(i).getScale());
            }

            // real path holds "userID;materialID;suffix"
            String[] realPaths = mediaList.get(i).getRealPath().split(";");
            contentItemModel.setUserID(realPaths[0]);
            contentItemModel.setMaterialID(realPaths[1]);
            contentItemModel.setSuffix(realPaths[2]);
            contentItemModel.setPath(MaterialUrls.buildMaterialStreamUrl(realPaths[1], realPaths[2], ""));

            String materialId = contentItemModel.getMaterialID();
            String suffix = contentItemModel.getSuffix();
            String fileName = materialId + "." + suffix;
            contentItemModel.setName(fileName);


            // The type is chosen from the built stream path: a path ending in ".gif" or ".GIF"
            // gives file type 0, and any other gives 2.
            if(contentItemModel.getPath().endsWith(".gif") || contentItemModel.getPath().endsWith(".GIF"))
                contentItemModel.setFileType(0);
            else
                contentItemModel.setFileType(2);
            if(i == checkIndex)
                contentItemModel.setSelected(true);
            contentItemModel.setSize(mediaList.get(i).getSize());
            contentItemModel.setType(2);
            contentItemModel.setOrderBy(i);
            contentItemModel.setPlayMode((byte)0);
            contents.add(contentItemModel);
        }

        // selectedContent is taken at the check index read before the loop, and the check is set
        // to that index again below.
        if(contents.size() > 0 && checkIndex != -1)
            selectedContent = contents.get(checkIndex);

        // The check moves to 0 when it was -1 and the list is not empty, but selectedContent is
        // only replaced when checkIndex was already valid.
        if(contents.size() > 0)
            pictureAdapter.setCheckedIndex(Math.max(checkIndex, 0));
        else
            pictureAdapter.setCheckedIndex(-1);

        // The animation's serialized content and its in-memory list are both replaced, so later
        // listeners serialize this new list.
        animationItem.getAnimation().setFileContent(animationItem.serializeContents(contents));
        animationItem.setFileContents(contents);
        animationItem.setEnabled(true);
        animationItem.setBaseWidth(3);
    }
    /**
     * Runs on every onCreateView, so a new adapter is created each time over the same mediaList.
     * It caps the grid at 256 items, the same limit the picker uses.
     */
    private void initPictureAdapter(){
        pictureAdapter = new MediaSelectAdapter(getContext(), pictureAdapterListener);
        pictureAdapter.setMedias(mediaList);

        pictureAdapter.setMaxCount(256);
        pictureList.setAdapter(pictureAdapter);

        pictureAdapter.setActionListener(new MediaSelectAdapter.MediaActionListener() {
            @Override
            public void onPreview(LocalMedia data) {

            }

            @Override
            public void onItemClick(int position, View view) {
                // The editor's selection is changed first so that later refreshes find the
                // selected flag on this content.
                animationItem.selectContent(position);
                List<ContentModel> contentList = animationItem.getFileContents();
                // The click position indexes getFileContents(), so the adapter list and the content
                // list must stay in the same order.
                selectedContent = contentList.get(position);
                updatePlayModeText();
                updateRotateAndSizeText();
            }

            @Override
            public void onDelete(int position) {
                // Snapshot first. mediaList is cleared next, and appendMaterials rebuilds both
                // mediaList and the content list from this copy. The deleted frame's content goes
                // first, so the rest line up with the copy.
                ArrayList<LocalMedia> medias = new ArrayList<>(pictureAdapter.getMedias());

                mediaList.clear();
                // The content entry is removed by the same position the adapter reports, which
                // relies on both lists being in the same order.
                animationItem.getFileContents().remove(position);
                appendMaterials(medias);
            }
        });
    }

    /**
     * Play mode 0 shows the offline text, and any other value shows the online text.
     */
    private void updatePlayModeText(){
        if(selectedContent.getPlayMode() == 0)
            playModeText.setText(getString(R.string.material_play_mode_offline));
        else
            playModeText.setText(getString(R.string.material_play_mode_online));
    }

    private void updateRotateAndSizeText(){
        ContentModel content = getSelectedContent();
        if(content != null){
            // The string name is built from the rotate value plus one, so rotate 2 looks up
            // program_property_picture_rotate_item3. This only works while rotate stays 0 to 3,
            // the four strings added in initRotateDialog.
            int resId = getResources().getIdentifier("program_property_picture_rotate_item"+(content.getRotate()+1),
                    "string", getContext().getPackageName());
            rotateText.setText(getString(resId));


            if(content.getScale() == 0)
                sizeModeText.setText(getString(R.string.program_property_size_mode_item1));
            else
                sizeModeText.setText(getString(R.string.program_property_size_mode_item2));

        }
    }
    @Override
    protected void onUiMessage(Message msg){
        // The base class handles its own messages first, and this override only adds message 69.
        super.onUiMessage(msg);
        switch (msg.what)
        {
            case 69:
            {
                view.dismissLoading();
                MaterialResult result = (MaterialResult)msg.obj;
                // The token is stored before the empty check, so it is kept even when no materials
                // come back.
                CloudHttpClient.getInstance().getUserModel().setMaterialTokenID(result.getMaterialTokenID());
                // With no materials a message dialog is shown and the picker is never opened.
                if(result.getMaterialList() == null || result.getMaterialList().getData().size() == 0){
                    ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.settings_program_no_material));
                    return;
                }
                ArrayList<LocalMedia> medias = new ArrayList<>();
                for (MaterialModel material: result.getMaterialList().getData())
                {
                    LocalMedia media = new LocalMedia();
                    // Material IDs must be numeric. Long.parseLong throws NumberFormatException
                    // otherwise.
                    media.setId(Long.parseLong(material.getMaterialID()));
                    media.setPath(CloudConst.FILES_THUMB_URL + File.separator +
                            material.getUserID() + File.separator +
                            material.getMaterialID() + ".png");
                    media.setSize(material.getSize());
                    // Same "userID;materialID;suffix" format that appendMaterials and onResult
                    // split on ';'.
                    media.setRealPath(material.getUserID() + ";" + material.getMaterialID() + ";" + material.getSuffix());
                    media.setDuration(material.getVideoDuration());
                    // Types 1 and 3 are shown as JPEG images, 2 and 5 as MP4 video, and 4 as MPEG
                    // audio. Any other type leaves folder name and MIME type unset.
                    switch (material.getType()){
                        case 1:
                        {
                            media.setParentFolderName(getString(R.string.picture_name));
                            media.setMimeType("image/jpeg");
                            break;
                        }
                        case 3:
                        {
                            media.setParentFolderName(getString(R.string.gif_name));
                            media.setMimeType("image/jpeg");
                            break;
                        }
                        case 4:
                        {
                            media.setParentFolderName(getString(R.string.music_name));
                            media.setMimeType("audio/mpeg");
                            break;
                        }
                        case 5:
                        {
                            media.setParentFolderName(getString(R.string.settings_program_video_stream));
                            media.setMimeType("video/mp4");
                            break;
                        }
                        case 2:
                        {
                            media.setParentFolderName(getString(R.string.movie_name));
                            media.setMimeType("video/mp4");
                            break;
                        }
                    }
                    medias.add(media);
                }

                // The picker lists the converted materials through LocalMediaFolderLoader and
                // allows 1 to 256 picks, matching the adapter's limit.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofAll())
                        .setImageEngine(ImageEngineFactory.getInstance())
                        .setExtendLoaderEngine(new LocalMediaFolderLoader(getContext(), medias, 2))
                        .setMaxSelectNum(256)
                        .setMinSelectNum(1)
                        .isGif(true)
                        .isPreviewVideo(false)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .isDisplayCamera(false)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Picked items are appended to the existing content list rather
                                // than replacing it. orderBy continues after the existing entries.
                                List<ContentModel> contentList = animationItem.getFileContents();
                                for (int i = 0; i < result.size(); i++) {
                                    LocalMedia media = result.get(i);
                                    MovieContentModel movieContentModel = new MovieContentModel();
                                    // This path is replaced later by the stream URL built from the
                                    // split real path, so the final path never depends on this
                                    // choice.
                                    movieContentModel.setPath(StringUtils.isNullOrEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
                                    movieContentModel.setCover(media.getMimeType());
                                    movieContentModel.setWidth(media.getWidth());
                                    movieContentModel.setHeight(media.getHeight());
                                    movieContentModel.setDuration(media.getDuration());
                                    movieContentModel.setType(2);
                                    // Taken before the add, so each new entry's orderBy equals its
                                    // index in the list. Three existing contents give the first
                                    // pick orderBy 3.
                                    movieContentModel.setOrderBy(contentList.size());
                                    movieContentModel.setSize(media.getSize());

                                    String[] realPaths = media.getRealPath().split(";");
                                    movieContentModel.setUserID(realPaths[0]);
                                    movieContentModel.setMaterialID(realPaths[1]);
                                    movieContentModel.setSuffix(realPaths[2]);
                                    movieContentModel.setPath(MaterialUrls.buildMaterialStreamUrl(realPaths[1], realPaths[2], ""));

                                    String materialId = movieContentModel.getMaterialID();
                                    String suffix = movieContentModel.getSuffix();
                                    String fileName = materialId + "." + suffix;
                                    movieContentModel.setName(fileName);

                                    // Unlike appendMaterials, the type is chosen from the suffix
                                    // without regard to case, so "gif" or "Gif" gives file type 0.
                                    if(movieContentModel.getSuffix().toUpperCase().equals("GIF"))
                                        movieContentModel.setFileType(0);
                                    else
                                        movieContentModel.setFileType(2);

                                    contentList.add(movieContentModel);
                                }

                                // Content is appended to the same list returned by
                                // getFileContents(), then serialized and set back.
                                animationItem.getAnimation().setFileContent(animationItem.serializeContents(contentList));
                                animationItem.setFileContents(contentList);
                                animationItem.setEnabled(true);
                                animationItem.setBaseWidth(3);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            }

            default:
                break;
        }
    }


    @Override
    protected void onLoadDone(int resultCode) {
        // Only result code 0 starts a material request, using the type stored by the add tile.
        // Other codes are ignored.
        switch (resultCode){
            case 0: {
                getMaterialModels(requestType);
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The rotate and size-mode rows are clicked through their layouts, and the values are
        // shown in the matching text views.
        pictureList = rootView.findViewById(R.id.picture_list);

        rotateLayout = rootView.findViewById(R.id.program_property_animation_rotate);
        rotateText = rootView.findViewById(R.id.program_property_animation_rotate_tv);

        speedText = rootView.findViewById(R.id.property_animation_speed );
        playModeText = rootView.findViewById(R.id.property_object_play_mode);

        sizeModeLayout = rootView.findViewById(R.id.program_property_size_mode);
        sizeModeText = rootView.findViewById(R.id.program_property_size_mode_tv);
    }

    /**
     * Runs once, right after initViews when the root view is first inflated. It sets up the
     * four-column grid and both dropdowns that onClick shows, so onClick depends on it having run.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        hideAnimationTab();

        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        pictureList.setLayoutManager(manager);

        initRotateDialog();
        initSizeModeDialog();
    }

    @Override
    protected void unbindListeners() {
        // Only the rotate and size-mode rows are cleared here. The speed and play-mode texts keep
        // this fragment as their listener.
        super.unbindListeners();

        rotateLayout.setOnClickListener(null);
        sizeModeLayout.setOnClickListener(null);
    }

    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();

        rotateLayout.setOnClickListener(this);
        speedText.setOnClickListener(this);
        playModeText.setOnClickListener(this);
        sizeModeLayout.setOnClickListener(this);
    }

    /**
     * Reloads the views from the editor's currently selected element. updatingFromModel stays set
     * until the end, so listener callbacks caused by the reload return early.
     */
    @Override
    public void refreshFromEditor() {
        // isReady is only set at the end of onCreateView, after the adapter exists, so a refresh
        // that comes earlier is skipped.
        if(!isReady) return;

        // only animation objects (type 3) are handled here
        if(programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 3) return;

        updatingFromModel = true;

        super.refreshFromEditor();
        animationItem = (AnimationDisplayItem)programEditor.getSelected().getSelectedElement();

        mediaList.clear();
        // The adapter's previous check is kept across reloads. With 3 contents and check 1, the
        // second media is marked checked, and -1 falls back to the first item.
        int checkIndex = pictureAdapter.getCheckedIndex();
        if(checkIndex == -1) checkIndex = 0;
        if(animationItem.getFileContents() != null) {

            for (int i = 0; i < animationItem.getFileContents().size(); i++) {
                LocalMedia media = new LocalMedia();
                ContentModel originMaterial = animationItem.getFileContents().get(i);
                media.setPath(originMaterial.getPath());
                media.setRealPath(originMaterial.getUserID() + ";" + originMaterial.getMaterialID() + ";" + originMaterial.getSuffix());
                if (i == checkIndex) {
                    media.setChecked(true);
                    pictureAdapter.setCheckedIndex(i);
                }
                media.setSize(originMaterial.getSize());
                mediaList.add(media);
            }

            pictureAdapter.setMedias(mediaList);
            pictureAdapter.notifyDataSetChanged();
        }

        updateRotateAndSizeText();

        // selectedContent comes from the content's own selected flag, not from the adapter check.
        // When no content is flagged it stays an empty ContentModel and the play-mode label is
        // left unchanged.
        this.selectedContent = new ContentModel();
        for (ContentModel content: animationItem.getFileContents()) {
            if(content.getSelected()){
                this.selectedContent = content;
                updatePlayModeText();
                break;
            }
        }
        // Frame speed is shown as the raw 1-based frame value, the same number shown as the list
        // item's name.
        speedText.setText(animationItem.getAnimation().getFrameValue()+"");
        updatingFromModel = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.program_property_animation_rotate: {
                rotateDialog.showAt(rotateLayout);
                break;
            }

            case R.id.program_property_size_mode: {
                sizeModeDialog.showAt(sizeModeText);
                break;
            }

            case R.id.property_animation_speed:{
                ArrayList<SelectorItemModel> items = buildFrameSpeedItems();

                // The items are rebuilt on every click but only handed to the dialog when it is
                // first created. Later opens only move the selection to frameValue - 1.
                if(frameSpeedDialog == null){
                    frameSpeedDialog = new ListSelectorDialog();
                    frameSpeedDialog.setTitleAndSubtitle(getString(R.string.program_property_animation_frame_speed_title), "");
                    frameSpeedDialog.setItems(items);
                    frameSpeedDialog.setItemClickListener(frameSpeedSelectListener);
                }

                frameSpeedDialog.setSelectedPosition(animationItem.getAnimation().getFrameValue()-1);

                // Returning while the dialog is visible prevents showing the same dialog instance
                // twice.
                if(frameSpeedDialog.isVisible()) return;
                frameSpeedDialog.show(getFragmentManager());
                break;
            }

            case R.id.property_object_play_mode:
                ArrayList<SelectorItemModel> items = buildPlayModeItems();
                // A new dialog is built on every click, so its items always reflect the current
                // selectedContent's play mode.
                playModeDialog = new ListSelectorDialog();
                playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode), "");
                playModeDialog.setItems(items);
                playModeDialog.setItemClickListener(playModeSelectListener);
                if(playModeDialog == null) {
                    playModeDialog = new ListSelectorDialog();
                    playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode), "");
                    playModeDialog.setItems(items);
                    playModeDialog.setItemClickListener(playModeSelectListener);
                }

                // The play mode doubles as the list position, because buildPlayModeItems puts
                // value 0 first and value 1 second.
                playModeDialog.setSelectedPosition(selectedContent.getPlayMode());

                if(playModeDialog.isVisible()) return;
                playModeDialog.show(getFragmentManager());
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and set up only once. On later calls the cached view is
        // removed from its old parent, because a view that still has a parent cannot be returned
        // and attached again.
        super.onCreateView(inflater, container, savedInstanceState);

        if(rootView == null) {
            rootView = inflater.inflate(R.layout.property_animation, container, false);
            initViews();
            releaseResources();
            bindAllListeners();
        }else{
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null) parent.removeView(rootView);
        }

        initPictureAdapter();
        isReady = true;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start reloads from the editor, so changes made elsewhere while the fragment was
        // stopped show up here.
        refreshFromEditor();
    }

}
