/*
 * A bottom dialog fragment for editing a list of background content entries and each entry's stay
 * time. The caller passes contents, a title and a callback before the view is created.
 * onCreateView shows the type-2 entries as thumbnails in a grid. The add tile fetches materials
 * through runWhenIdle, onLoadDone and getMaterialModels, and the reply, message 69, opens a
 * gallery over them. Picked items are merged back into contentList. The stay-time field writes
 * milliseconds into selectedContent, using the updatingStayTime flag to skip programmatic edits.
 * Back controls and cancel both hand contentList to the callback.
 */
package com.fk189.fkcloud.view.dialog;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.CloudHttpClient;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.ContentModel;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.programMng.FullyGridLayoutManager;
import com.fk189.fkcloud.view.activity.programMng.LocalMediaFolderLoader;
import com.fk189.fkcloud.view.activity.programMng.ProgramCloudFragment;
import com.fk189.fkcloud.view.adapter.MediaSelectAdapter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加背景图片/视频
 */
public class BackgroundImageDialog2 extends ProgramCloudFragment implements View.OnClickListener {

    /**
     * Receives the dialog's current contentList instance itself (not a copy) when the dialog is
     * closed by a back control or cancelled.
     */
    public interface SelectionCallback {
        void onSelected(List<ContentModel> contents);
    }

    /**
     * Kept across onCreateView calls, so the layout is inflated and listeners are bound only the
     * first time; later calls detach it from its old parent.
     */
    protected View rootView;
    private TextView titleText;
    private TextView leftText;
    private ImageView leftIcon;
    private RecyclerView pictureList;
    private EditText stayTimeEdit;

    private String title;
    private SelectionCallback callback;
    private MediaSelectAdapter mediaAdapter;

    /**
     * Set by setContents, replaced by the rebuilt list after a gallery pick, and nulled in
     * onDestroyView, which is why setupAdapter recreates it when null.
     */
    private List<ContentModel> contentList = new ArrayList<>();
    /**
     * Thumbnails shown by the adapter; adapter click and delete indexes are used directly as
     * contentList indexes.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();

    //标识是否为修改停留时间
    protected boolean updatingStayTime = false;

	/**
	 * Must run after rootView is inflated, since every lookup goes through it.
	 */
	private void bindViews() {
		titleText = rootView.findViewById(R.id.title_tv_title);
		leftText = rootView.findViewById(R.id.title_tv_left);
		leftIcon = rootView.findViewById(R.id.title_iv_left);
		pictureList = rootView.findViewById(R.id.picture_list);
        stayTimeEdit = rootView.findViewById(R.id.property_stay_time);
	}

	/**
	 * Four-column vertical grid; the title must already be set through setTitle.
	 */
	private void setupList() {
		titleText.setText(title);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
		pictureList.setLayoutManager(manager);
	}

	/**
	 * The callback is optional, but dismiss always runs.
	 */
	private void confirmSelection() {
        if (callback != null)
            callback.onSelected(contentList);
        dismiss();
    }

    /**
     * Runs on every view creation, rebuilding mediaList from contentList. Each thumbnail path is
     * FILES_THUMB_URL/userID/materialID.png, so user "u1" and material "42" give ".../u1/42.png",
     * while realPath keeps the entry's cover for later matching.
     */
    private void setupAdapter() {
        mediaAdapter = new MediaSelectAdapter(getContext(), mediaAddListener);

        mediaList.clear();
        // Needed because onDestroyView nulls contentList and the fragment can create its view
        // again.
        if (contentList == null) contentList = new ArrayList<>();
        if (contentList != null) {
            for (int i=0; i<contentList.size(); i++) {
                if (contentList.get(i).getType() == 2) {
                    LocalMedia localMedia = new LocalMedia();

                    ContentModel model = contentList.get(i);
                    localMedia.setPath(CloudConst.FILES_THUMB_URL + File.separator + model.getUserID() + File.separator + model.getMaterialID() + ".png");
                    localMedia.setRealPath(model.getCover());
                    localMedia.setSize(model.getSize());
                    mediaList.add(localMedia);
                }
            }
        }

        // Preselects the first entry and checks its tile so the stay-time field has an entry to
        // edit from the start.
        if (contentList.size() > 0) {
            selectedContent = contentList.get(0);
            mediaList.get(0).setChecked(true);
        }

        mediaAdapter.setMedias(mediaList);
        // 256 matches the gallery's maximum selection count.
        mediaAdapter.setMaxCount(256);
        pictureList.setAdapter(mediaAdapter);

        mediaAdapter.setActionListener(new MediaSelectAdapter.MediaActionListener() {
            @Override
            public void onPreview(LocalMedia media) {

            }

            @Override
            public void onItemClick(int index, View view) {
                // Selecting a tile makes its entry the target of the stay-time field and shows its
                // value.
                selectedContent = contentList.get(index);
                refreshStayTime();
            }

            @Override
            public void onDelete(int index) {
                // Deleting the selected entry moves the selection to the previous one. Deleting
                // index 2 selects index 1; deleting index 0 selects whatever shifts into index 0,
                // or null if the list empties.
                if (contentList.get(index).equals(selectedContent)) {
                    int deletePos = index - 1;
                    if (deletePos < 0)
                        deletePos = 0;

                    // Removal goes by object, so it relies on ContentModel.equals.
                    contentList.remove(contentList.get(index));
                    if (contentList.size() > 0) {
                        selectedContent = contentList.get(deletePos);
                    } else
                        selectedContent = null;
                } else {
                    contentList.remove(contentList.get(index));
                }

                // When the selection became null, refreshStayTime returns early and the field
                // keeps its old text.
                refreshStayTime();
            }
        });
    }

    //当前选中的背景
    private ContentModel selectedContent = null;

    //刷新停留时间显示
    private void refreshStayTime() {
        // With no selected entry there is nothing to show.
        if (selectedContent == null) return;

        // Raised so the TextWatcher ignores the setText below and does not write the value back or
        // trim it.
        updatingStayTime = true;

        // Milliseconds to seconds, e.g. 5000 shows "5.0" and 2500 shows "2.5".
        float stayTime = (float)selectedContent.getStayTime() / (float)(1000);
        stayTimeEdit.setText("" + stayTime);

        updatingStayTime = false;

    }

    //添加素材图片/动画/视频监听
    private String materialType = "";

    /**
     * Called for runWhenIdle(what); what 0 requests the materials of the types stored in
     * materialType.
     */
    @Override
    protected void onLoadDone(int what) {

        if (what == 0) {
            getMaterialModels(materialType);
        }
    }

   /**
    * Handles the grid's add tile by deferring the material request through runWhenIdle.
    */
   private final MediaSelectAdapter.AddMediaListener mediaAddListener = new MediaSelectAdapter.AddMediaListener() {
        @Override
        public void onAddClick() {
            //加载图片和动画素材
            materialType = "1;3";
            // The type list must be stored before the deferred call, because onLoadDone reads it.
            runWhenIdle(0);
        }
   };

    @Override
    protected void onUiMessage(Message message) {
        super.onUiMessage(message);
        // Message 69 carries a MaterialResult.
        if (message.what == 69) {
            view.dismissLoading();
            MaterialResult result = (MaterialResult)message.obj;
            // The token from the response is stored on the shared user model before the empty
            // check, so it is kept even when nothing is returned.
            CloudHttpClient.getInstance().getUserModel().setMaterialTokenID(result.getMaterialTokenID());
            // A missing or empty material list shows a message and never opens the gallery.
            if (result.getMaterialList() == null || result.getMaterialList().getData().size() == 0) {
                ActivityUtils.showMessageDialog(getParentFragmentManager(), getString(R.string.settings_program_no_material));
                return;
            }

            ArrayList<LocalMedia> localMediaList = new ArrayList<>();
            for (MaterialModel model: result.getMaterialList().getData()) {
                String imagePath = CloudConst.FILES_THUMB_URL + File.separator + model.getUserID() + File.separator + model.getMaterialID() + ".png";
                LocalMedia localMedia = new LocalMedia();
                // Long.parseLong throws if a material ID is not numeric.
                localMedia.setId(Long.parseLong(model.getMaterialID()));
                localMedia.setPath(imagePath);
                localMedia.setSize(model.getSize());
                // Packs "userID;materialID;suffix", e.g. "u1;42;jpg", which onResult splits to
                // rebuild a new ContentModel.
                localMedia.setRealPath(model.getUserID()+";"+model.getMaterialID()+";"+model.getSuffix());
                localMedia.setDuration(model.getVideoDuration());
                // The folder name groups items in the gallery; animations (type 3) also get an
                // image MIME type.
                if (model.getType() == 1) {
                    localMedia.setParentFolderName(getString(R.string.picture_name));
                    localMedia.setMimeType("image/jpeg");
                } else if (model.getType() == 3) {
                    localMedia.setParentFolderName(getString(R.string.gif_name));
                    localMedia.setMimeType("image/jpeg");
                } else if (model.getType() == 2) {
                    localMedia.setParentFolderName(getString(R.string.movie_name));
                    localMedia.setMimeType("video/mp4");
                } else if (model.getType() == 4) {
                    localMedia.setParentFolderName(getString(R.string.music_name));
                    localMedia.setMimeType("audio/mpeg");
                }

                localMediaList.add(localMedia);
            }

            // The gallery lists only the fetched materials through the custom loader instead of
            // device media, with no camera and between 1 and 256 picks.
            PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofAll())
                    .setImageEngine(ImageEngineFactory.getInstance())
                    .setExtendLoaderEngine(new LocalMediaFolderLoader(getContext(), localMediaList, 0))
                    .setMaxSelectNum(256)
                    .setMinSelectNum(1)
                    .isGif(true)
                    .isPreviewVideo(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isDisplayCamera(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // Picks are appended to the tiles already shown.
                            mediaList.addAll(result);
                            mediaAdapter.setMedias(mediaList);
                            mediaAdapter.notifyDataSetChanged();

                            if (mediaList.size() == 0) {
                                if (contentList != null) contentList.clear();
                                selectedContent = null;
                                return;
                            }

                            // Rebuilds contentList in mediaList order, reusing an existing
                            // ContentModel when the path matches its cover or path, so stay times
                            // already set are kept.
                            List<ContentModel> newList = new ArrayList<>();
                            boolean isSelected = false;
                            for (int i=0; i<mediaList.size(); i++) {
                                LocalMedia media = mediaList.get(i);

                                ContentModel model = new ContentModel();
                                boolean isExists = false;
                                for (int j = 0; j<contentList.size(); j++) {
                                    // realPath is preferred: for old tiles it holds the cover, for
                                    // new picks the packed "userID;materialID;suffix" string.
                                    String path = StringUtils.isNullOrEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                                    if (path.equals(contentList.get(j).getCover()) || path.equals(contentList.get(j).getPath())) {
                                        model = contentList.get(j);
                                        isExists = true;
                                        break;
                                    }
                                }

                                // New picks get type 2 and a 5000 ms stay. The path first holds
                                // the packed string, is then replaced by the thumbnail URL, and
                                // the cover keeps the packed string for later matching.
                                if (!isExists) {
                                    String path = StringUtils.isNullOrEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                                    model.setPath(path);
                                    model.setCover(path);
                                    // The ";gif" test covers the packed form, e.g. "u1;42;GIF"
                                    // gives fileType 0 and name "42.GIF", while "u1;42;jpg" gives
                                    // fileType 2.
                                    if (model.getPath().endsWith(".gif") || model.getPath().endsWith(".GIF") || model.getPath().toLowerCase().endsWith(";gif")) {
                                        model.setFileType(0);
                                    } else {
                                        model.setFileType(2);
                                    }
                                    model.setType(2);
                                    model.setStayTime(5000);
                                    String[] values = media.getRealPath().split(";");
                                    model.setUserID(values[0]);
                                    model.setMaterialID(values[1]);
                                    model.setSuffix(values[2]);
                                    model.setSize(media.getSize());
                                    String filePath = CloudConst.FILES_THUMB_URL +
                                            File.separator +
                                            model.getUserID() +
                                            File.separator +
                                            model.getMaterialID() +
                                            ".png";
                                    model.setPath(filePath);
                                    model.setName(model.getMaterialID()+"."+model.getSuffix());
                                }

                                newList.add(model);

                                // The selection survives if its model is still in the rebuilt
                                // list.
                                if (model.equals(selectedContent)) {
                                    isSelected = true;
                                }
                            }
                            // The list instance is replaced, so a caller holding the list from
                            // setContents no longer sees changes; the callback receives the new
                            // one.
                            contentList = newList;

                            // Falls back to the first entry and checks its tile.
                            if (!isSelected) {
                                selectedContent = contentList.get(0);
                                mediaList.get(0).setChecked(true);
                            }

                            refreshStayTime();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }
    }

	/**
	 * Runs once per inflation, together with bindViews.
	 */
	private void bindListeners() {
		leftText.setOnClickListener(this);
		leftIcon.setOnClickListener(this);

        //停留时间修改
        stayTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (updatingStayTime) return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (updatingStayTime) return;


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skips edits made by refreshStayTime or by the clamp below.
                if (updatingStayTime) return;

                if (selectedContent == null) return;

                // Ignores text restored while the dialog is not visible.
                if (!isVisible()) return;

                String text = editable.toString();
                int pointIndex = text.indexOf(".");
                // Without a point, at most three digits are allowed, so a fourth typed digit is
                // deleted. The deletion fires afterTextChanged again with the shorter text.
                if (pointIndex < 0) {
                    if (text.length() > 3) {
                        editable.delete(text.length() - 1, text.length());
                        return;
                    }

                    // An empty field means zero stay time.
                    if (editable.toString().equals("")) {
                        selectedContent.setStayTime(0);
                        return;
                    }

                    // 如果输入的数字大于100，则只保留数字100
                    if (Integer.parseInt(editable.toString()) > 100) {
                        // Clamps whole seconds above 100, e.g. "150" becomes "100" and 100000 ms.
                        // The flag keeps the setText from re-entering this method.
                        updatingStayTime = true;

                        stayTimeEdit.setText("100");
                        stayTimeEdit.setSelection(stayTimeEdit.getText().length());
                        selectedContent.setStayTime(100 * 1000);

                        updatingStayTime = false;

                        return;
                    }
                } else  {
                    // With a point, the integer part is limited to two digits, so typing "." after
                    // "100" removes it again.
                    if (pointIndex >= 3) {
                        editable.delete(text.length() - 1, text.length());
                        return;
                    }

                    // Only two decimals are kept: "1.234" has pointIndex 1 and 3 decimals, so the
                    // character at index 4 is removed, leaving "1.23".
                    int decimalCount = text.length() - pointIndex - 1;
                    if (decimalCount > 2) {
                        editable.delete(pointIndex+3, pointIndex+4);
                        return;
                    }
                }

                // 将用户输入的数字转换为浮点数并存储
                String value = editable.toString();
                // A lone point is read as 0; ".5" parses directly to 0.5.
                if (value.equals(".")) value = "0";
                float userValue = Float.parseFloat(value);
                // Seconds to milliseconds with truncation, e.g. "2.75" stores 2750.
                selectedContent.setStayTime((int)(userValue * 1000));
            }
        });
	}

    /**
     * Stores the given list itself. It must be called before the view is created for setupAdapter
     * to show the entries.
     */
    public void setContents(ArrayList<ContentModel> contents) {
        contentList = contents;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	/**
	 * Cancelling the dialog also delivers the current selection to the callback.
	 */
	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        confirmSelection();
	}

	/**
	 * Only the title text and icon get this listener in bindListeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_tv_left:
			case R.id.title_iv_left:
			case R.id.btn_back:
			case R.id.tv_des:
                confirmSelection();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

		// First creation inflates and binds. Later ones reuse rootView, which must be detached
		// from its previous parent before being returned again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_background_image_dialog, container, false);
            bindViews();
            setupList();
            bindListeners();

        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        // The adapter is rebuilt on every creation so the grid reflects the current contentList.
        setupAdapter();

        refreshStayTime();

		setDimAmount(0.3f);
		setShowPosition(2);

		return rootView;
	}

    /**
     * After this, a new view starts with an empty list unless setContents is called again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentList = null;
        selectedContent = null;
    }
}
