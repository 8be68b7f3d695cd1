/*
 * Edits a movie element in a program editor. The user builds a list of cloud video materials and
 * video streams, then sets rotation, size mode, frame number and play mode for the checked item,
 * plus volume and mute for the whole element. selectedMedia (the thumbnails) and
 * propertyModel.getFileContents() are kept as parallel lists, both indexed by the adapter's
 * checked index. Each edit changes the content model, serializes the whole list back into the
 * element's file content with contentsToJson, then calls setEnabled(true) and setBaseWidth. While
 * refreshFromEditor copies model state into widgets, updatingFromModel is set so that listeners
 * ignore those changes. The view is set up in onCreateView, and onStart then reloads it from the
 * editor.
 */
package com.fk189.fkcloud.view.activity.programMng;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;
import app.display.MovieItem;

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
import com.fk189.fkcloud.view.dialog.VideoPlayDialog;
import com.fk189.fkcloud.view.dialog.VideoStreamDialog;
import com.fk189.fkcloud.view.dialog.option.DropdownPopup;
import com.fk189.fkcloud.view.dialog.option.PopupItem;
import com.fk189.fkcloud.view.user.SwitchView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on inherited state that is not declared here: rootView, programEditor, isReady,
 * updatingFromModel and view. The lifecycle methods below override base-class hooks and call super
 * first.
 */
public class PropertyAnimationFragment extends TextEffectPropertyFragment {

    private LinearLayout radioGroup;
    private CheckBox mediaTypeVideoCb;
    private TextView mediaTypeVideoTv;
    private CheckBox mediaTypeStreamCb;
    private TextView mediaTypeStreamTv;
    private RecyclerView pictureList;
    /**
     * The adapter is handed this same list instance. It is cleared and refilled in
     * refreshFromEditor and onDelete, and its order must match the file contents at every point.
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<>();
    private MediaSelectAdapter pictureAdapter;
    private LinearLayout rotateLayout;
    private TextView rotateText;
    private DropdownPopup rotatePopup = null;
    private LinearLayout sizeModeLayout;
    private TextView sizeModeText;
    private DropdownPopup sizeModePopup = null;
    private LinearLayout cropLayout;
    private TextView playModeText;
    private LinearLayout speedLayout;
    private TextView speedText;
    private ListSelectorDialog volumeDialog = null;
    private final ListSelectorDialog emptyDialog = null;
    private LinearLayout volumeLayout;
    private SwitchView volumeSwitch;
    private LinearLayout volumeView;
    private TextView volumeText;
    private ListSelectorDialog playModeDialog = null;
    /**
     * Starts as a fresh model, so its play mode can be read before any item is checked.
     * refreshFromEditor replaces it with the flagged entry, or with a default whose play mode is
     * 1.
     */
    private MovieContentModel selectedContent = new MovieContentModel();
    /**
     * Set only in refreshFromEditor. Every listener and builder below dereferences it without a
     * check, so they assume a refresh has already run.
     */
    private MovieItem propertyModel;
    private VideoPlayDialog previewDialog = null;
    /**
     * A semicolon-separated list of material types. onAddClick stores it and onLoadDone later
     * passes it to getMaterialModels.
     */
    private String mediaTypeFilter = "";
    /**
     * The video checkbox decides the source. Checked starts the cloud material flow; otherwise the
     * user types streams into a VideoStreamDialog.
     */
    private final MediaSelectAdapter.AddMediaListener pickerListener = new MediaSelectAdapter.AddMediaListener() {
        @Override
        public void onAddClick() {
            if (mediaTypeVideoCb.isChecked()) {
                // video and video-stream materials
                mediaTypeFilter = "2;5";
                runWhenIdle(0);
            } else { // 视频流
                // Any earlier stream dialog is dismissed first, so only one is tied to this
                // fragment.
                if (materialDialog != null)
                    materialDialog.dismiss();

                materialDialog = new VideoStreamDialog();
                materialDialog.setCallback(new VideoStreamDialog.VideoStreamSelectListener() {
                    @Override
                    public void onMediaSelected(List<LocalMedia> medias) {
                        // Selected streams arrive with no real path, so addMaterials stores them
                        // as stream entries.
                        addMaterials(medias);
                    }
                });

                if (materialDialog.isVisible())
                    return;

                materialDialog.show(getFragmentManager());
            }

        }
    };
    private VideoStreamDialog materialDialog = null;


    /**
     * The position is the index in the four-item rotate popup and is stored as the rotation.
     * updateContentViews maps it back through a resource name, so position 2 is shown as
     * rotate_item3.
     */
    private final DropdownPopup.DropdownSelectListener rotateListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if (updatingFromModel)
                return;

            ContentModel movieModel = getSelectedContent();
            if (movieModel == null)
                return;

            // Returns before the label changes when the value is the same, so an unchanged pick
            // costs no re-serialization.
            if (movieModel.getRotate() == position)
                return;

            rotateText.setText(item.text);

            movieModel.setRotate(position);
            // The rotation lives inside one content entry, so the whole content list is serialized
            // again to keep the stored JSON in sync.
            propertyModel.getModel().setFileContent(propertyModel.contentsToJson(propertyModel.getFileContents()));
            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(3);
        }
    };

    /**
     * Returns null when nothing is checked (-1). Otherwise the adapter's checked index is used
     * directly as an index into getFileContents(), so both lists must be in the same order.
     */
    private MovieContentModel getSelectedContent() {
        int pos = pictureAdapter.getCheckedIndex();
        if (pos == -1)
            return null;

        return propertyModel.getFileContents().get(pos);
    }

    /**
     * The list position is offset by one to give the frame number: position 0 stores 1 and
     * position 14 stores 15. The label changes even when no item is checked, but the model then
     * stays untouched.
     */
    private final ListSelectorDialog.OnSelectItemClickListener speedListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel)
                return;

            speedText.setText(item.getName());

            ContentModel movieModel = getSelectedContent();
            if (movieModel == null)
                return;

            if (movieModel.getFrameNumber() == position + 1)
                return;

            movieModel.setFrameNumber(position + 1);
            propertyModel.getModel().setFileContent(propertyModel.contentsToJson(propertyModel.getFileContents()));
            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(1);
        }
    };

    /**
     * The volume lives on the element model, not on a content entry, so no JSON rebuild is needed.
     * The item value equals its position, from 0 to 100.
     */
    private final ListSelectorDialog.OnSelectItemClickListener volumeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel)
                return;

            volumeText.setText(item.getName());

            if (propertyModel.getModel().getVolume() == item.getValue())
                return;

            propertyModel.getModel().setVolume(item.getValue());
            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(1);
        }
    };

    /**
     * Finds the content entry by orderBy, so each orderBy must be unique. addMaterials guarantees
     * this by setting it to the list index. Only the first match changes.
     */
    private final ListSelectorDialog.OnSelectItemClickListener playModeListener = new ListSelectorDialog.OnSelectItemClickListener() {
        @Override
        public void onItemClick(SelectorItemModel item, int position) {
            if (updatingFromModel)
                return;

            playModeText.setText(item.getName());
            if (selectedContent.getPlayMode() == item.getValue())
                return;

            selectedContent.setPlayMode((byte) item.getValue());
            List<MovieContentModel> mvContents = propertyModel.getFileContents();
            for (MovieContentModel movieModel : mvContents) {
                if (movieModel.getOrderBy() == selectedContent.getOrderBy()) {
                    movieModel.setPlayMode((byte) item.getValue());
                    selectedContent.setPlayMode((byte) item.getValue());
                    break;
                }
            }

            playModeDialog = null;

            propertyModel.getModel().setFileContent(propertyModel.contentsToJson(mvContents));
            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(1);
        }
    };

    /**
     * Builds 101 items whose position equals their value. This is why setSelectedPosition(volume)
     * lands on the right row: a volume of 40 selects index 40.
     */
    private ArrayList<SelectorItemModel> buildVolumeOptions() {
        ArrayList<SelectorItemModel> models = new ArrayList<>();
        int volume = propertyModel.getModel().getVolume();
        for (int i = 0; i <= 100; i++) {
            SelectorItemModel item = new SelectorItemModel();
            item.setName(i + "");
            item.setValue(i);
            item.setSelected(i == volume);
            models.add(item);
        }

        return models;
    }

    /**
     * Value 0 is offline and value 1 is online, in that order. The play mode is used directly as a
     * list index, so it must be 0 or 1.
     */
    private ArrayList<SelectorItemModel> buildPlayModeOptions() {
        ArrayList<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel item = new SelectorItemModel();
        item.setName(getString(R.string.material_play_mode_offline));
        item.setSelected(false);
        item.setValue(0);
        items.add(item);

        item = new SelectorItemModel();
        item.setName(getString(R.string.material_play_mode_online));
        item.setSelected(false);
        item.setValue(1);
        items.add(item);

        if (selectedContent != null)
            items.get(selectedContent.getPlayMode()).setSelected(true);

        return items;
    }

    /**
     * A switch that is on means sound. Mute is stored as the inverse, and the volume row is hidden
     * while muted.
     */
    private final SwitchView.CheckedChangeListener volumeSwitchListener = new SwitchView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean selected) {
            if (updatingFromModel)
                return;

            if (selected) {
                volumeView.setVisibility(View.VISIBLE);
                propertyModel.getModel().setMute(false);
            } else {
                volumeView.setVisibility(View.GONE);
                propertyModel.getModel().setMute(true);
            }

            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(1);
        }
    };

    /**
     * Together the two checkboxes act as a two-way radio. A click on either forces the pair into
     * the state shown, so they are never both checked.
     */
    private View.OnClickListener videoTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updatingFromModel)
                return;

            mediaTypeVideoCb.setChecked(true);
            mediaTypeStreamCb.setChecked(false);
        }
    };

    private View.OnClickListener streamTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updatingFromModel)
                return;

            mediaTypeVideoCb.setChecked(false);
            mediaTypeStreamCb.setChecked(true);
        }
    };

    /**
     * Rebuilds the whole content list from selectedMedia, not just the new items. orderBy becomes
     * the list index and play mode resets to 0 for every entry, so earlier per-item play modes are
     * not kept. Rotation and size mode are kept from the content at the same position.
     */
    private void addMaterials(List<LocalMedia> medias) {
        // New items go after the current ones, so the check kept below still points to the same
        // media.
        selectedMedia.addAll(medias);
        pictureAdapter.setMedias(selectedMedia);
        pictureAdapter.notifyDataSetChanged();

        ArrayList<MovieContentModel> movieContents = new ArrayList<>();
        // Read before the checked index is set again below, so selectedContent and the check follow
        // the item that was checked before this call.
        int selectPos = pictureAdapter.getCheckedIndex();
        // Rotation and scale are copied by position only. Entries past the old length keep the
        // MovieContentModel defaults.
        List<MovieContentModel> oldContents = propertyModel.getFileContents();
        for (int i = 0; i < selectedMedia.size(); i++) {
            MovieContentModel model = new MovieContentModel();
            if (i < oldContents.size()) {
                model.setRotate(oldContents.get(i).getRotate());
                model.setScale(oldContents.get(i).getScale());
            }

            String[] tmp;
            // Cloud media carry "userID;materialID;suffix" in their real path. Media from the
            // stream dialog leave it empty and take the other branch.
            if (!StringUtils.isNullOrEmpty(selectedMedia.get(i).getRealPath())
                    && (tmp = selectedMedia.get(i).getRealPath().split(";")).length != 0) {  // 云素材
                model.setUserID(tmp[0]);
                model.setMaterialID(tmp[1]);
                model.setSuffix(tmp[2]);
                // Cloud entries play from a URL built from the material id and suffix, not from
                // the picked media's path.
                String path = MaterialUrls.buildMaterialStreamUrl(tmp[1], tmp[2], "");
                model.setPath(path);
                model.setType(2);
                model.setSize(selectedMedia.get(i).getSize());

                model.setName(model.getMaterialID() + "." + model.getSuffix());
            } else {  // 视频流
                model.setPath(selectedMedia.get(i).getPath());
                model.setType(4);
                model.setStream(true);
            }

            // The cover field holds the media's MIME type, and refreshFromEditor reads it back
            // into setMimeType.
            model.setCover(selectedMedia.get(i).getMimeType());
            model.setWidth(selectedMedia.get(i).getWidth());
            model.setHeight(selectedMedia.get(i).getHeight());
            model.setPlayMode((byte) 0);
            if (i == selectPos)
                model.setSelected(true);
            model.setDuration(selectedMedia.get(i).getDuration());
            model.setOrderBy(i);
            movieContents.add(model);
        }

        // For example, with three items and index 1 checked, adding two gives five entries with
        // orderBy 0 to 4, and selectedContent becomes entry 1. With no check, selectedContent
        // keeps its old value.
        if (movieContents.size() > 0) {
            if (selectPos != -1)
                selectedContent = movieContents.get(selectPos);
        }

        // After any rebuild the item checked before stays checked (the first when none was), or
        // none when the list is empty (-1).
        if (movieContents.size() > 0)
            pictureAdapter.setCheckedIndex(Math.max(selectPos, 0));
        else
            pictureAdapter.setCheckedIndex(-1);

        // The JSON comes from the new list before that list replaces the element's contents, so
        // the two always describe the same items.
        propertyModel.getModel().setFileContent(propertyModel.contentsToJson(movieContents));
        propertyModel.setFileContents(movieContents);
        propertyModel.setEnabled(true);
        propertyModel.setBaseWidth(3);
    }

    /**
     * Items are added in order, so popup positions 0 to 3 line up with rotate_item1 to
     * rotate_item4 and with the stored rotation.
     */
    private void initRotatePopup() {
        rotatePopup = new DropdownPopup(getContext());
        rotatePopup.setOnSelectListener(rotateListener);
        rotatePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item1)));
        rotatePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item2)));
        rotatePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item3)));
        rotatePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_picture_rotate_item4)));
    }

    /**
     * Runs on every onCreateView, even when rootView is reused. Because selectedMedia survives, a
     * new adapter shows the same items. The cap of 256 matches the picker's maximum selection.
     */
    private void initPictureAdapter() {
        pictureAdapter = new MediaSelectAdapter(getContext(), pickerListener);
        pictureAdapter.setMedias(selectedMedia);
        pictureAdapter.setMaxCount(256);
        pictureList.setAdapter(pictureAdapter);
        pictureAdapter.setActionListener(new MediaSelectAdapter.MediaActionListener() {
            @Override
            public void onPreview(LocalMedia item) {
                // Cloud items, which have a real path, preview from their stream URL in
                // originalPath. Streams preview from their own path.
                if (previewDialog != null)
                    previewDialog.dismiss();

                previewDialog = new VideoPlayDialog();
                if (StringUtils.isNullOrEmpty(item.getRealPath()))
                    previewDialog.setVideoPath(item.getPath());
                else
                    previewDialog.setVideoPath(item.getOriginalPath());

                previewDialog.setFullScreen(false);
                previewDialog.setCallback(new VideoPlayDialog.VideoPlayDialogListener() {
                });
                if (previewDialog.isVisible())
                    return;

                previewDialog.show(getFragmentManager());
            }

            @Override
            public void onItemClick(int position, View view) {
                // The clicked position indexes the file contents directly, which relies on the
                // parallel-list order. The labels are then redrawn from the newly selected entry.
                propertyModel.selectItem(position);
                List<MovieContentModel> mvContents = propertyModel.getFileContents();
                selectedContent = mvContents.get(position);

                updatePlayModeText();
                updateContentViews();
            }

            @Override
            public void onDelete(int position) {
                // Copied before selectedMedia is cleared. If the adapter hands back that same
                // list, clearing it would otherwise empty the source too. The deleted item's
                // content goes first, so the rest line up with the copy.
                List<LocalMedia> medias = new ArrayList<>(pictureAdapter.getMedias());
                selectedMedia.clear();
                propertyModel.getFileContents().remove(position);
                // Rebuilds the full content list from the copy and renumbers orderBy. Deleting
                // index 1 of four items leaves orderBy 0, 1 and 2.
                addMaterials(medias);
            }
        });
    }

    /**
     * Any play mode other than 0 is shown as online.
     */
    private void updatePlayModeText() {
        if (selectedContent.getPlayMode() == 0)
            playModeText.setText(getString(R.string.material_play_mode_offline));
        else
            playModeText.setText(getString(R.string.material_play_mode_online));
    }

    /**
     * The resource name is built from the rotation, so the rotation must be 0 to 3. Any other
     * value gives identifier 0, and getString then throws. A scale of 0 shows size mode 1 and any
     * other value shows size mode 2.
     */
    private void updateContentViews() {
        ContentModel movieModel = getSelectedContent();
        if (movieModel != null) { // 旋转角度
            int id = getResources().getIdentifier("program_property_picture_rotate_item" + (movieModel.getRotate() + 1), "string", getContext().getPackageName());
            rotateText.setText(getString(id));

            // 尺寸模式
            if (movieModel.getScale() == 0)
                sizeModeText.setText(getString(R.string.program_property_size_mode_item1));
            else
                sizeModeText.setText(getString(R.string.program_property_size_mode_item2));

            // 播放速度
            speedText.setText(movieModel.getFrameNumber() + "");
        }
    }

    /**
     * Shows 15 when no item is checked, which is the speed label's default for an empty list.
     */
    private void updateSpeedText() {
        ContentModel movieModel = getSelectedContent();
        int frameNumber = 15;
        if (movieModel != null) { // 播放速度
            frameNumber = movieModel.getFrameNumber();
        }
        speedText.setText(frameNumber + "");
    }

    /**
     * Two items, so the position stored as scale is 0 or 1, matching the check in
     * updateContentViews.
     */
    private void initSizeModePopup() {
        sizeModePopup = new DropdownPopup(getContext());
        sizeModePopup.setOnSelectListener(sizeModeListener);
        sizeModePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_size_mode_item1)));
        sizeModePopup.addItem(new PopupItem(getContext(), getString(R.string.program_property_size_mode_item2)));
    }

    /**
     * Follows the same pattern as rotateListener: skip while syncing or when nothing is checked,
     * skip when the value is unchanged, then update the label and the JSON.
     */
    private final DropdownPopup.DropdownSelectListener sizeModeListener = new DropdownPopup.DropdownSelectListener() {
        @Override
        public void onItemSelected(PopupItem item, int position) {
            if (updatingFromModel)
                return;

            ContentModel movieModel = getSelectedContent();
            if (movieModel == null)
                return;

            if (movieModel.getScale() == position)
                return;

            sizeModeText.setText(item.text);

            movieModel.setScale(position);

            propertyModel.getModel().setFileContent(propertyModel.contentsToJson(propertyModel.getFileContents()));
            propertyModel.setEnabled(true);
            propertyModel.setBaseWidth(3);
        }
    };

    /**
     * Message 69 carries the MaterialResult for the material request. Loading is dismissed first
     * so it closes on both the empty path and the picker path.
     */
    @Override
    protected void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        if (msg.what == 69) {
            view.dismissLoading();

            MaterialResult model = (MaterialResult) msg.obj;
            // The token is saved before the empty check, so it is kept even when no material is
            // returned.
            CloudHttpClient.getInstance().getUserModel().setMaterialTokenID(model.getMaterialTokenID());
            if (model.getMaterialList() == null || model.getMaterialList().getData().size() == 0) {
                ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.settings_program_no_material));
                return;
            }

            ArrayList<LocalMedia> medias = new ArrayList<>();
            for (MaterialModel materialModel : model.getMaterialList().getData()) {
                // The thumbnail URL is built from the user and material ids with a .png name. The
                // real path packs the same ids and the suffix, which onResult splits again.
                String thumnailUrl = CloudConst.FILES_THUMB_URL + File.separator + materialModel.getUserID() + File.separator + materialModel.getMaterialID() + ".png";
                LocalMedia localMedia = new LocalMedia();
                // The material id must be numeric, otherwise parseLong throws and the whole list
                // is abandoned.
                localMedia.setId(Long.parseLong(materialModel.getMaterialID()));
                localMedia.setPath(thumnailUrl);
                localMedia.setSize(materialModel.getSize());
                localMedia.setRealPath(materialModel.getUserID() + ";" + materialModel.getMaterialID() + ";" + materialModel.getSuffix());

                String originalPath;
                // Type 5 keeps the material's own path and flags itself as original. onResult
                // reads that flag back as the stream marker. Every other type gets a built stream
                // URL.
                if (materialModel.getType() != 5) {
                    originalPath = MaterialUrls.buildMaterialStreamUrl(materialModel.getMaterialID(), materialModel.getSuffix(), "");
                    localMedia.setOriginal(false);
                } else {
                    originalPath = materialModel.getPath();
                    localMedia.setOriginal(true);
                }

                localMedia.setOriginalPath(originalPath);
                localMedia.setDuration(materialModel.getVideoDuration());
                // Sets the folder name and MIME type by material type. A type outside 1 to 5
                // leaves both unset.
                switch (materialModel.getType()) {
                    case 2:
                        localMedia.setParentFolderName(getString(R.string.movie_name));
                        localMedia.setMimeType("video/mp4");
                        break;
                    case 1:
                        localMedia.setParentFolderName(getString(R.string.picture_name));
                        localMedia.setMimeType("image/jpeg");
                        break;
                    case 4:
                        localMedia.setParentFolderName(getString(R.string.music_name));
                        localMedia.setMimeType("audio/mpeg");
                        break;
                    case 3:
                        localMedia.setParentFolderName(getString(R.string.gif_name));
                        localMedia.setMimeType("image/jpeg");
                        break;
                    case 5:
                        localMedia.setParentFolderName(getString(R.string.settings_program_video_stream));
                        localMedia.setMimeType("video/mp4");
                        break;
                }
                medias.add(localMedia);
            }

            // Opens the picker over the prepared list through LocalMediaFolderLoader rather than
            // the device camera. It allows 1 to 256 items, portrait only.
            PictureSelector.create(PropertyAnimationFragment.this)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(ImageEngineFactory.getInstance())
                    .setExtendLoaderEngine(new LocalMediaFolderLoader(getContext(), medias, 1))
                    .setMaxSelectNum(256)
                    .setMinSelectNum(1)
                    .isGif(true)
                    .isPreviewVideo(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .isDisplayCamera(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // New entries are appended to the existing contents. orderBy continues
                            // from the current size, so with three entries the picks get 3, 4 and
                            // so on.
                            List<MovieContentModel> movieContents = propertyModel.getFileContents();
                            for (int i = 0; i < result.size(); i++) {
                                LocalMedia media = result.get(i);
                                MovieContentModel model = new MovieContentModel();

                                model.setCover(media.getMimeType());
                                model.setWidth(media.getWidth());
                                model.setHeight(media.getHeight());
                                model.setDuration(media.getDuration());
                                model.setType(2);
                                model.setOrderBy(movieContents.size());
                                model.setSize(media.getSize());

                                // Every media built in onUiMessage has a three-part real path, so
                                // indexes 0 to 2 are present.
                                String[] tmp = media.getRealPath().split(";");
                                model.setUserID(tmp[0]);
                                model.setMaterialID(tmp[1]);
                                model.setSuffix(tmp[2]);
                                model.setPath(media.getOriginalPath());

                                // The original flag was set only for type 5 materials, so only
                                // those become stream entries here.
                                if (media.isOriginal())
                                    model.setStream(true);
                                else
                                    model.setStream(false);

                                model.setName(model.getMaterialID() + "." + model.getSuffix());
                                movieContents.add(model);
                            }

                            propertyModel.getModel().setFileContent(propertyModel.contentsToJson(movieContents));

                            propertyModel.setFileContents(movieContents);
                            propertyModel.setEnabled(true);
                            propertyModel.setBaseWidth(3);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Only code 0 starts the material request. Any other code leaves the picker closed.
     */
    @Override
    protected void onLoadDone(int code) {
        if (code == 0) {
            getMaterialModels(mediaTypeFilter);
        }
    }

    /**
     * Must run before releaseResources and bindAllListeners, because both use the fields assigned
     * here.
     */
    @Override
    protected void initViews() {
        super.initViews();
        radioGroup = rootView.findViewById(R.id.radio_group);
        mediaTypeVideoCb = rootView.findViewById(R.id.media_type_video);
        mediaTypeVideoTv = rootView.findViewById(R.id.media_type_video_tv);
        mediaTypeStreamCb = rootView.findViewById(R.id.media_type_stream);
        mediaTypeStreamTv = rootView.findViewById(R.id.media_type_stream_tv);
        pictureList = rootView.findViewById(R.id.picture_list);
        rotateLayout = rootView.findViewById(R.id.program_property_animation_rotate);
        rotateText = rootView.findViewById(R.id.program_property_animation_rotate_tv);
        speedText = rootView.findViewById(R.id.property_animation_speed);
        sizeModeLayout = rootView.findViewById(R.id.program_property_size_mode);
        sizeModeText = rootView.findViewById(R.id.program_property_size_mode_tv);
        cropLayout = rootView.findViewById(R.id.program_property_crop);
        volumeLayout = rootView.findViewById(R.id.volume_layout);
        volumeView = rootView.findViewById(R.id.volume_view);
        volumeSwitch = rootView.findViewById(R.id.property_animation_volume_cb);
        volumeText = rootView.findViewById(R.id.property_animation_volume);
        playModeText = rootView.findViewById(R.id.property_object_play_mode);
        speedLayout = rootView.findViewById(R.id.property_video_speed);
    }

    /**
     * Puts the panel in its default state. Video is checked inside updatingFromModel so no
     * listener acts on it, the speed row is hidden, and the thumbnail grid gets four columns. The
     * rotate and size popups are built here, before any click can open them.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        hideAnimationTab();

        updatingFromModel = true;
        mediaTypeVideoCb.setChecked(true);
        mediaTypeStreamCb.setChecked(false);
        updatingFromModel = false;

        volumeLayout.setVisibility(View.VISIBLE);
        cropLayout.setVisibility(View.VISIBLE);
        speedLayout.setVisibility(View.GONE);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        pictureList.setLayoutManager(manager);
        initRotatePopup();
        initSizeModePopup();
    }

    /**
     * Only the rotate and size-mode rows are unbound here, beyond what the base class clears.
     */
    @Override
    protected void unbindListeners() {
        super.unbindListeners();
        rotateLayout.setOnClickListener(null);
        sizeModeLayout.setOnClickListener(null);
    }

    /**
     * The checkboxes use their own listeners, while labels and rows go through onClick via this.
     */
    @Override
    protected void bindAllListeners() {
        super.bindAllListeners();
        mediaTypeVideoCb.setOnClickListener(videoTypeClickListener);
        mediaTypeStreamCb.setOnClickListener(streamTypeClickListener);
        mediaTypeVideoTv.setOnClickListener(this);
        mediaTypeStreamTv.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        speedText.setOnClickListener(this);
        volumeSwitch.setOnCheckedChangeListener(volumeSwitchListener);
        volumeText.setOnClickListener(this);
        playModeText.setOnClickListener(this);
        sizeModeLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);
    }

    /**
     * Does nothing until onCreateView has marked the fragment ready, or when the selected element
     * is not of object type 1. updatingFromModel stays set for the whole sync, so widget changes
     * are not written back.
     */
    @Override
    public void refreshFromEditor() {
        if (!isReady)
            return;

        if (programEditor == null || programEditor.getSelected() == null || programEditor.getSelected().getSelectedElement() == null)
            return;

        if (programEditor.getSelected().getSelectedElement().getObject().getObjectType() != 1)
            return;

        updatingFromModel = true;

        super.refreshFromEditor();

        propertyModel = (MovieItem) programEditor.getSelected().getSelectedElement();

        selectedMedia.clear();
        // The check is cleared and then set again while rebuilding. A stored selected index of -1
        // falls back to 0, so with three entries the first is checked. An empty list leaves it at
        // -1.
        pictureAdapter.setCheckedIndex(-1);

        int selPos = propertyModel.getSelectedIndex();

        if (selPos == -1)
            selPos = 0;

        if (propertyModel.getFileContents() != null) {
            for (int i = 0; i < propertyModel.getFileContents().size(); i++) {
                LocalMedia media = new LocalMedia();
                MovieContentModel movieModel = propertyModel.getFileContents().get(i);
                String thumbUrl = CloudConst.FILES_THUMB_URL + File.separator + movieModel.getUserID() + File.separator + movieModel.getMaterialID() + ".png";

                String path;
                if (movieModel.isStream())
                    path = movieModel.getPath();
                else
                    path = MaterialUrls.buildMaterialStreamUrl(movieModel.getMaterialID(), movieModel.getSuffix(), "");

                media.setOriginalPath(path);
                // Cloud materials are rebuilt in the same "userID;materialID;suffix" form as the
                // material list uses, so addMaterials and onDelete can split it again after a refresh.
                // Streams keep no real path and carry their own path, like entries from the stream dialog.
                if (!movieModel.isStream())
                    media.setRealPath(movieModel.getUserID() + ";" + movieModel.getMaterialID() + ";" + movieModel.getSuffix());
                media.setSize(movieModel.getSize());
                // Streams have no thumbnail, so their own path is shown in its place.
                media.setPath(movieModel.isStream() ? path : thumbUrl);
                media.setMimeType(movieModel.getCover());
                media.setWidth(movieModel.getWidth());
                media.setHeight(movieModel.getHeight());
                media.setDuration(movieModel.getDuration());

                if (i == selPos) {
                    media.setChecked(true);
                    pictureAdapter.setCheckedIndex(i);
                }

                selectedMedia.add(media);
            }

            pictureAdapter.setMedias(selectedMedia);
            pictureAdapter.notifyDataSetChanged();

        }

        // The switch shows sound on, which is the inverse of mute, matching volumeSwitchListener.
        volumeSwitch.setChecked(!propertyModel.getModel().getMute());
        if (propertyModel.getModel().getMute())
            volumeView.setVisibility(View.GONE);
        else
            volumeView.setVisibility(View.VISIBLE);
        volumeText.setText(propertyModel.getModel().getVolume() + "");

        updateContentViews();
        updateSpeedText();

        // Falls back to play mode 1 when no entry is flagged selected. In that case
        // updatePlayModeText is not called, so the label keeps its previous text.
        selectedContent = new MovieContentModel();
        selectedContent.setPlayMode((byte) 1);

        for (MovieContentModel movieModel : propertyModel.getFileContents()) {
            if (movieModel.getSelected()) {
                selectedContent = movieModel;
                updatePlayModeText();
                break;
            }
        }

        updatingFromModel = false;
    }

    /**
     * Label taps set the checkboxes inside updatingFromModel, as other programmatic changes do.
     * The rotate popup is anchored to its row and the size popup to its text.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.media_type_video_tv:
                updatingFromModel = true;
                mediaTypeVideoCb.setChecked(true);
                mediaTypeStreamCb.setChecked(false);
                updatingFromModel = false;
                break;

            case R.id.media_type_stream_tv:
                updatingFromModel = true;
                mediaTypeVideoCb.setChecked(false);
                mediaTypeStreamCb.setChecked(true);
                updatingFromModel = false;
                break;

            case R.id.program_property_animation_rotate: {
                rotatePopup.showAt(rotateLayout);
            }
            break;

            case R.id.program_property_size_mode:
                sizeModePopup.showAt(sizeModeText);
                break;

            case R.id.property_object_play_mode: {
                // A new dialog and a fresh item list are built on every tap, so the highlighted
                // row always matches the selected entry's play mode.
                ArrayList<SelectorItemModel> items = buildPlayModeOptions();
                playModeDialog = new ListSelectorDialog();
                playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode), "");
                playModeDialog.setItems(items);
                playModeDialog.setItemClickListener(playModeListener);

                if (playModeDialog == null) {
                    playModeDialog = new ListSelectorDialog();
                    playModeDialog.setTitleAndSubtitle(getString(R.string.material_play_mode), "");
                    playModeDialog.setItems(items);
                    playModeDialog.setItemClickListener(playModeListener);
                }

                playModeDialog.setSelectedPosition(selectedContent.getPlayMode());
                if (playModeDialog.isVisible())
                    return;
                playModeDialog.show(getFragmentManager());
            }
            break;

            case R.id.property_animation_volume: {
                // The dialog is built once and reused, so the items are only passed on first
                // creation. Later opens rely on setSelectedPosition, where the volume equals the
                // row index.
                ArrayList<SelectorItemModel> items = buildVolumeOptions();

                if (volumeDialog == null) {
                    volumeDialog = new ListSelectorDialog();
                    volumeDialog.setTitleAndSubtitle(getString(R.string.program_property_video_volume_title), "");
                    volumeDialog.setItems(items);
                    volumeDialog.setItemClickListener(volumeListener);
                }

                volumeDialog.setSelectedPosition(propertyModel.getModel().getVolume());
                if (volumeDialog.isVisible())
                    return;
                volumeDialog.show(getFragmentManager());
            }
            break;


        }
    }

    /**
     * rootView is kept across view recreation. A reused view is detached from its old parent
     * first, because Android refuses to add a view that already has one. The init chain runs once,
     * on first inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.property_animation, container, false);

            initViews();
            releaseResources();
            bindAllListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        initPictureAdapter();

        // Set last, so refreshFromEditor has no effect until the views and the adapter exist.
        isReady = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the panel from the editor's current selection each time the fragment becomes
        // visible.
        refreshFromEditor();
    }
}
