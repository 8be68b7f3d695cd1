/*
 * Shows a paged, filterable list of cloud materials and lets the user add, verify, edit and delete
 * them. Each action calls runTaskOrDefer with a code that onTaskResult maps to one of four request
 * methods. Each request posts JSON, or a multipart body for uploads, through OkHttp, and its
 * callback sends a Message whose what code processMessage matches to update materialList and the
 * adapter. filterRequest carries the active type, status, name and date filters plus the page
 * number. The tab popups write to it directly, while the filter drawer works on pendingRequest.
 * currentPage, totalPages, needReload and refreshOnShow are shared state that decide when the list
 * reloads from page 1 and when the filter choices are rebuilt.
 */
package com.fk189.fkcloud.view.activity.materialMng;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;
import app.display.MaterialFilterUtils;

import c.a.a.a.b_2;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.MaterialFilterModel;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.model.SelectorItemModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.request.MaterialFilterRequest;
import com.fk189.fkcloud.response.CloudResult;
import com.fk189.fkcloud.response.MaterialResult;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.MainFragment;
import com.fk189.fkcloud.view.activity.base.FilterDrawerFragment;
import com.fk189.fkcloud.view.adapter.CheckableTextAdapter;
import com.fk189.fkcloud.view.adapter.MaterialAdapter;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.MaterialInfoDialog;
import com.fk189.fkcloud.view.dialog.MaterialTypeDialog;
import com.fk189.fkcloud.view.dialog.VideoPlayDialog;
import com.fk189.fkcloud.view.dialog.VideoStreamDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
import com.fk189.fkcloud.view.user.filterView.MaterialFilterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Members used here but not declared here, such as tvOne, tvTwo, handler, call, messageDialog and
 * runTaskOrDefer, come from FilterDrawerFragment or its ancestors.
 */
public class MaterialFragment extends FilterDrawerFragment {

    /**
     * Filled in onClick with the checked items of materialList and sent by verifyMaterials through
     * task 2. Being final, the same list is cleared and refilled on each verify click.
     */
    private final List<MaterialModel> verifyList = new ArrayList<>();
    private TextView titleView;
    private ImageView backButton;
    private TextView addButton;
    private TextView verifyButton;
    private TextView deleteButton;
    /**
     * Created in initViews and handed to the base class in initListeners, so initViews must run
     * first; setupFilter loads it with filterModel and pendingRequest.
     */
    private MaterialFilterView filterView;
    /**
     * Shared by both tab popups; each tab click returns early while this popup is showing, so only
     * one is open at a time.
     */
    private PopupWindow filterPopup;
    private MaterialAdapter adapter;

    /**
     * selectedMedia and selectedPaths are parallel: index i of each describes the same picked
     * file. uploadMaterials pairs them by index, so both are cleared and filled together.
     */
    private List<MaterialModel> selectedMedia = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * The list the adapter shows. A page-1 response replaces it, later pages append to it, and
     * uploaded items are put in front of it.
     */
    private List<MaterialModel> materialList = new ArrayList<>();

    /**
     * Requests are always built from filterRequest. The drawer edits pendingRequest, a copy, so
     * nothing changes until onMaterialFilterOk copies the confirmed values back.
     */
    private MaterialFilterRequest filterRequest = new MaterialFilterRequest();
    private MaterialFilterRequest pendingRequest = new MaterialFilterRequest();

    /**
     * Holds the selector items for type and status plus the material name, shared by the tab
     * popups and the drawer view; rebuilt by buildTypeData and buildStatusData.
     */
    private final MaterialFilterModel filterModel = new MaterialFilterModel();
    /**
     * Recreated for every play request; the previous one is dismissed first.
     */
    private VideoPlayDialog previewDialog = null;
    /**
     * Created once on first use and reused; its listener is replaced on every showSourceChooser
     * call.
     */
    private MaterialTypeDialog sourceDialog = null;

    /**
     * Created once on first use; onInfoClick points it at the tapped material each time.
     */
    private MaterialInfoDialog detailDialog;
    /**
     * Recreated each time the video-stream source is picked, after dismissing the previous one.
     */
    private VideoStreamDialog mediaPickerDialog = null;

    /**
     * When true, the next list response under the default filter rebuilds the status selector data
     * and clears this flag. Delete, upload and edit results set it again.
     */
    private boolean needReload = true;
    //当前页数
    private int currentPage = 1;
    //总页数
    private int totalPages = 1;
    //是否强制刷新界面
    private boolean refreshOnShow = true;

    /**
     * Clearing refreshOnShow keeps the list from reloading when this fragment shows again after
     * the editor closes. Request code 5 is the case handled in onFragmentResult.
     */
    MaterialAdapter.MaterialEditListener itemListener = new MaterialAdapter.MaterialEditListener() {
        @Override
        public void onEditClick(MaterialModel material) {
            refreshOnShow = false;
            startFragmentForResult(EditMaterialFragment.newInstance(false, material, null, null), 5);
        }
    };


    MaterialAdapter.MaterialActionListener itemActionListener = new MaterialAdapter.MaterialActionListener() {
        @Override
        public void onInfoClick(MaterialModel materialModel) {
            // The material is set even when the dialog is already showing; only the show call is
            // skipped in that case.
            if (detailDialog == null)
                detailDialog = new MaterialInfoDialog();

            detailDialog.setMaterial(materialModel);
            if (detailDialog.isVisible())
                return;

            detailDialog.show(getFragmentManager());
        }

        @Override
        public void onPlayClick(MaterialModel model) {

            // Dismissing the previous player keeps a single preview open.
            if (previewDialog != null)
                previewDialog.dismiss();

            previewDialog = new VideoPlayDialog();
            String path = model.getPath();
            // Type 5 items play from their stored path as is; every other type plays from a stream
            // URL built from the material ID and suffix.
            if (model.getType() != 5) {
                path = MaterialUrls.buildMaterialStreamUrl(model.getMaterialID(), model.getSuffix(), "");
            }
            previewDialog.setVideoPath(path);
            previewDialog.setCallback(new VideoPlayDialog.VideoPlayDialogListener() {
            });
            if (previewDialog.isVisible())
                return;

            previewDialog.show(getFragmentManager());
        }
    };

    List<String> deleteIds = new ArrayList<>();

    @Override
    protected void onMaterialFilterOk(MaterialFilterRequest request) {
        super.onMaterialFilterOk(request);
        MaterialFilterUtils.resetFilter(filterRequest);
        filterRequest = MaterialFilterUtils.copyFilter(request);

        refreshTypeLabel();

        currentPage = 1;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(0, null);
    }

    /**
     * Runs after the drawer is confirmed or closed, so the first tab label follows filterRequest
     * rather than the drawer's pending values.
     */
    private void refreshTypeLabel() {
        // A default filter shows the plain type label. Otherwise the label names the chosen type
        // and tab 4 is selected. parseInt throws if the type is not numeric.
        if (isDefaultFilter()) {
            tvOne.setText(getString(R.string.material_type));
            resetTabs();
        } else {
            // For example type "2" shows the movie label. A numeric type outside 0–5 matches no
            // case and leaves the label as it was, but tab 4 is still selected.
            switch (Integer.parseInt(filterRequest.getType())) {
                case 0:
                    tvOne.setText(getString(R.string.device_filter_all));
                    break;
                case 1:
                    tvOne.setText(getString(R.string.picture_name));
                    break;
                case 2:
                    tvOne.setText(getString(R.string.movie_name));
                    break;
                case 3:
                    tvOne.setText(getString(R.string.gif_name));
                    break;
                case 4:
                    tvOne.setText(getString(R.string.music_name));
                    break;
                case 5:
                    tvOne.setText(getString(R.string.settings_program_video_stream));
                    break;
            }
            selectTab(4);
        }
    }

    /**
     * Posts filterRequest, including its needPage value, as the data of a CloudRequest. The result
     * comes back through the handler as what 69, and processMessage applies it to materialList.
     */
    private void requestMaterialList() {
        // The online flag is cleared again in onFailure and in the finally block of onResponse, so
        // it stays set only while this request is in flight.
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));
        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<MaterialFilterRequest> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        // The endpoint path is sent twice: inside the JSON as the connect URL and appended to the
        // base URL of the HTTP request.
        cloudInfo.setConnectUrl("/client/getMaterialModelList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(filterRequest);


        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);

        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/getMaterialModelList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so results are handed to the handler
        // instead of touching views here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still ends the refresh or load-more indicator, so the list does
                // not stay in its loading state.
                sendNetworkError();
                finishRefresh();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (!checkResponse(call, response))
                        finishRefresh();
                    else {

                        // The body can be read only once, so the string is parsed right away into
                        // MaterialResult.
                        String data = response.body().string();

                        Gson gson = new Gson();
                        final MaterialResult cloudResult = gson.fromJson(data, MaterialResult.class);


                        final Message msg = new Message();
                        // Matched by case 69 in processMessage.
                        msg.what = 69;
                        msg.obj = cloudResult;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });

    }

    /**
     * Builds six status items with values 0 to 5, where 0 is the "all" entry. Only the item whose
     * value equals filterRequest's actStatus is selected; for example actStatus 3 selects just the
     * fourth item.
     */
    private void buildStatusData() {
        List<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.system_group_tab_all));
        allItem.setValue(0);
        allItem.setSelected(filterRequest.getActStatus() == 0);
        items.add(allItem);

        SelectorItemModel canUse = new SelectorItemModel();
        canUse.setName(getString(R.string.user_check_actstatus_1));
        canUse.setValue(1);
        canUse.setSelected(filterRequest.getActStatus() == 1);
        items.add(canUse);

        SelectorItemModel canNotUse = new SelectorItemModel();
        canNotUse.setName(getString(R.string.user_check_actstatus_2));
        canNotUse.setValue(2);
        canNotUse.setSelected(filterRequest.getActStatus() == 2);
        items.add(canNotUse);

        SelectorItemModel canRefuse = new SelectorItemModel();
        canRefuse.setName(getString(R.string.user_check_actstatus_3));
        canRefuse.setValue(3);
        canRefuse.setSelected(filterRequest.getActStatus() == 3);
        items.add(canRefuse);

        SelectorItemModel canAllow = new SelectorItemModel();
        canAllow.setName(getString(R.string.user_check_actstatus_4));
        canAllow.setValue(4);
        canAllow.setSelected(filterRequest.getActStatus() == 4);
        items.add(canAllow);

        SelectorItemModel notAllow = new SelectorItemModel();
        notAllow.setName(getString(R.string.user_check_actstatus_5));
        notAllow.setValue(5);
        notAllow.setSelected(filterRequest.getActStatus() == 5);
        items.add(notAllow);

        filterModel.setActStatusData(items);

    }

    /**
     * Type items are rebuilt after every list response. Status items are rebuilt only when the
     * filter is at its defaults and needReload is set, and the flag is cleared afterwards, so
     * later responses keep the current status selections.
     */
    private void refreshFilterData() {
        buildTypeData();

        if (isDefaultFilter() && needReload) {
            buildStatusData();
            needReload = false;
        }

    }

    /**
     * Builds six type items whose value equals their position, 0 to 5. Selection compares
     * filterRequest's type string with that value, so type "3" selects the GIF item. showTypeList
     * relies on value and position being equal.
     */
    private void buildTypeData() {
        List<SelectorItemModel> items = new ArrayList<>();
        SelectorItemModel allItem = new SelectorItemModel();
        allItem.setName(getString(R.string.system_group_tab_all));
        allItem.setValue(0);
        allItem.setSelected(filterRequest.getType().equals("0"));
        items.add(allItem);

        SelectorItemModel pictureItem = new SelectorItemModel();
        pictureItem.setName(getString(R.string.picture_name));
        pictureItem.setValue(1);
        pictureItem.setSelected(filterRequest.getType().equals("1"));
        items.add(pictureItem);

        SelectorItemModel movieItem = new SelectorItemModel();
        movieItem.setName(getString(R.string.movie_name));
        movieItem.setValue(2);
        movieItem.setSelected(filterRequest.getType().equals("2"));
        items.add(movieItem);

        SelectorItemModel gifItem = new SelectorItemModel();
        gifItem.setName(getString(R.string.gif_name));
        gifItem.setValue(3);
        gifItem.setSelected(filterRequest.getType().equals("3"));
        items.add(gifItem);

        SelectorItemModel musicItem = new SelectorItemModel();
        musicItem.setName(getString(R.string.music_name));
        musicItem.setValue(4);
        musicItem.setSelected(filterRequest.getType().equals("4"));
        items.add(musicItem);

        filterModel.setTypeData(items);

        SelectorItemModel videoItem = new SelectorItemModel();
        videoItem.setName(getString(R.string.settings_program_video_stream));
        videoItem.setValue(5);
        videoItem.setSelected(filterRequest.getType().equals("5"));
        items.add(videoItem);

        filterModel.setTypeData(items);
    }

    /**
     * True only when the type is "0", the status is 0, and the name and all four date bounds are
     * null or empty. getType must not be null, because equals is called on it.
     */
    private boolean isDefaultFilter() {

        return filterRequest.getType().equals("0")
                && filterRequest.getActStatus() == 0
                && StringUtils.isNullOrEmpty(filterRequest.getMaterialName())

                && StringUtils.isNullOrEmpty(filterRequest.getCreateMinTime())

                && StringUtils.isNullOrEmpty(filterRequest.getCreateMaxTime())

                && StringUtils.isNullOrEmpty(filterRequest.getModifyMinTime())

                && StringUtils.isNullOrEmpty(filterRequest.getModifyMaxTime());
    }

    /**
     * The fragment takes no arguments; the bundle is empty.
     */
    public static MaterialFragment newInstance() {

        Bundle bundle = new Bundle();
        MaterialFragment fragment = new MaterialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * super.bindViews runs first so the views the base class binds exist before these lookups.
     */
    @Override
    protected void bindViews(View root) {

        super.bindViews(root);
        titleView = root.findViewById(R.id.title);
        backButton = root.findViewById(R.id.iv_back);
        addButton = root.findViewById(R.id.material_add);
        verifyButton = root.findViewById(R.id.material_verify);
        deleteButton = root.findViewById(R.id.material_delete);

    }

    /**
     * A MaterialFilterView is created here and added as the drawer's navigation view.
     */
    @Override
    protected void initViews() {
        super.initViews();
        backButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.system_file_resource));
        filterView = new MaterialFilterView(getContext());
        addNavView(filterView);
        verifyButton.setVisibility(View.VISIBLE);
        // The verify button is shown to every user except those whose user type is 0.
        if (CloudHttpClient.getInstance().getUserModel().getUserType() == 0)
            verifyButton.setVisibility(View.GONE);
    }

    /**
     * Loads the next page only when one remains. With currentPage 2 and totalPages 3, page 3 is
     * requested. At 3 of 3 an end-of-list alert shows and the indicator stops. totalPages starts
     * at 1 and changes only on responses that carry data.
     */
    @Override
    protected void delayFinishLoadMore() {
        super.delayFinishLoadMore();

        if (currentPage >= totalPages) {
            showAlert(getString(R.string.load_more_end_message));
            finishRefresh();
            return;
        }

        currentPage++;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(0, null);

    }

    /**
     * Pull-to-refresh always restarts at page 1, which makes case 69 replace materialList instead
     * of appending to it.
     */
    @Override
    protected void delayFinishRefresh() {
        super.delayFinishRefresh();
        currentPage = 1;
        filterRequest.setNeedPage(currentPage);
        runTaskOrDefer(0, null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();


        // All three buttons are routed to this fragment's onClick.
        addButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        super.bindMaterialFilter(filterView);

    }

    /**
     * Type 0 from the chooser opens the gallery picker, first showing a confirm dialog if write
     * storage permission is not granted. Any other type opens the video-stream picker. Both paths
     * end in task 3, which uploads selectedMedia.
     */
    public void showSourceChooser() {

        if (sourceDialog == null)
            sourceDialog = new MaterialTypeDialog();

        sourceDialog.setListener(new MaterialTypeDialog.MaterialTypeSelectListener() {
            @Override
            public void onTypeSelected(int type) {
                if (type == 0) {
                    // Without the permission, the gallery opens only when OK is pressed in the
                    // confirm dialog; dismissing the dialog any other way opens nothing.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String message = getString(R.string.permission_message_external_storage);
                        ConfirmDialog.newInstance(1, message, "")
                                .setListener(new ViewConvertListener() {
                                    @Override
                                    public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                openGallery();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setShowPosition(0)
                                .reshow(getActivity().getSupportFragmentManager());
                    } else {
                        openGallery();
                    }
                } else {

                    if (mediaPickerDialog != null)
                        mediaPickerDialog.dismiss();

                    mediaPickerDialog = new VideoStreamDialog();
                    mediaPickerDialog.setCallback(new VideoStreamDialog.VideoStreamSelectListener() {
                        @Override
                        public void onMediaSelected(List<LocalMedia> selectList) {
                            // A null or empty selection returns before the lists are cleared, so
                            // the previous selection stays as it was.
                            if (selectList == null)
                                return;

                            if (selectList.size() == 0)
                                return;

                            // Both lists are cleared together so that index i stays aligned
                            // between them.
                            selectedMedia.clear();
                            selectedPaths.clear();
                            for (LocalMedia localMedia : selectList) {


                                final MaterialModel model = new MaterialModel();

                                selectedPaths.add(localMedia.getPath());

                                model.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
                                model.setOrganizationNo(CloudHttpClient.getInstance().getUserModel().getOrganizationNo());
                                // Stream entries get type 5 and a duration, but no size or
                                // dimensions.
                                model.setType((short) 5);
                                model.setPath(localMedia.getPath());
                                model.setVideoDuration(localMedia.getDuration());
                                model.setVideoTime(DateUtils.formatDurationTime(localMedia.getDuration()));
                                selectedMedia.add(model);
                            }

                            //开始上传文件
                            refreshOnShow = false;
                            // refreshOnShow is cleared just before, so showing the fragment again
                            // does not fire a reload alongside the upload.
                            runTaskOrDefer(3, null);
                        }
                    });
                    if (mediaPickerDialog.isVisible())
                        return;

                    mediaPickerDialog.show(getFragmentManager());

                }
            }
        });

        if (sourceDialog.isVisible())
            return;

        sourceDialog.show(getFragmentManager());
    }


    /**
     * Decodes a frame for types 2 and 5, the full image for type 1, and a sampled decode for type
     * 3. Any other type, such as 4, or a failed decode returns "". The bitmap is scaled with 200
     * by 200 and saved as a PNG named after the source's base name under files/user; for example
     * /sdcard/a.mp4 gives <filesDir>/user/a.png.
     */
    private String saveThumbnail(String path, int type) {

        Bitmap b = null;

        switch (type) {
            case 5:
                b = ImageUtils2.getVideoFrame(path, getContext());
                break;
            case 2:
                b = ImageUtils2.getVideoFrame(path, getContext());
                break;
            case 1:
                b = ImageUtils2.decodeFile(path);
                break;
            case 3:
                b = ImageUtils2.decodeSampledFile(path);
                break;
        }

        if (b == null)
            return "";

        Bitmap thumbnail = ImageUtils2.scaleBitmap(b, 200, 200);

        String saveDir = getContext().getFilesDir().getAbsolutePath() + File.separator  + "user";

        String name = AppFileUtils.getFileNameWithoutExtension(path) + ".png";

        String savedName = "";
        if (thumbnail != null) {
            ImageUtils.saveBitmap(saveDir, thumbnail, name);
            savedName = name;
        }

        return saveDir + File.separator + savedName;
    }

    /**
     * Opens the picker for all media types, allowing 1 to 256 items, including GIFs, with the
     * camera entry hidden and portrait orientation.
     */
    private void openGallery() {
        PictureSelector.create(MaterialFragment.this)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(ImageEngineFactory.getInstance())
                .setMaxSelectNum(256)
                .setMinSelectNum(1)
                .isGif(true)
                .setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT)
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> selectList) {
                        if (selectList == null)
                            return;

                        if (selectList.size() == 0)
                            return;

                        selectedMedia.clear();
                        selectedPaths.clear();
                        // i advances once per loop pass, so selectList.get(i) is the same element
                        // as photo. The real path is used when it is non-empty, otherwise the
                        // plain path.
                        int i = 0;
                        for (LocalMedia photo : selectList) {

                            String filePath = "";
                            if (StringUtils.isNullOrEmpty(selectList.get(i).getRealPath())) {
                                filePath = selectList.get(i).getPath();
                            } else {
                                filePath = selectList.get(i).getRealPath();
                            }
                            i++;
                            selectedPaths.add(filePath);
                            final MaterialModel model = new MaterialModel();

                            // The size is cast to int.
                            model.setSize((int) photo.getSize());

                            model.setWidth(photo.getWidth());
                            model.setHeight(photo.getHeight());

                            model.setUserID(CloudHttpClient.getInstance().getUserModel().getUserID());
                            model.setOrganizationNo(CloudHttpClient.getInstance().getUserModel().getOrganizationNo());

                            //判断素材类型
                            String mimeType = photo.getMimeType();
                            // The subtype after the slash of the file's video MIME type; for
                            // example "video/mp4" gives "mp4". An empty result is kept as it is,
                            // and a non-empty value is expected to contain a slash.
                            String videoCode = AppFileUtils.getVideoMimeType(filePath);
                            if (!StringUtils.isNullOrEmpty(videoCode))
                                videoCode = videoCode.split("\\/")[1];

                            // Order matters: the GIF test runs first, so a GIF gets type 3 before
                            // the picture test is reached. Video items get no sync status or flag
                            // here, and a MIME type that matches no branch leaves the model's type
                            // unset.
                            if (PictureMimeType.isHasGif(mimeType)) {
                                model.setVideoCode(videoCode);
                                model.setType((short) 3);
                                model.setSyncStatus(2);
                                model.setSyncFlag(true);
                                model.setVideoDuration(photo.getDuration());
                                model.setVideoTime(DateUtils.formatDurationTime(photo.getDuration()));
                            } else if (PictureMimeType.isHasImage(mimeType)) {
                                model.setType((short) 1);
                                model.setSyncStatus(2);
                                model.setSyncFlag(true);

                            } else if (PictureMimeType.isHasVideo(mimeType)) {
                                model.setVideoCode(videoCode);
                                model.setType((short) 2);
                                model.setVideoDuration(photo.getDuration());
                                model.setVideoTime(DateUtils.formatDurationTime(photo.getDuration()));
                            } else if (PictureMimeType.isHasAudio(mimeType)) {
                                model.setVideoCode(videoCode);
                                model.setSyncStatus(2);
                                model.setSyncFlag(true);
                                model.setType((short) 4);
                                model.setVideoDuration(photo.getDuration());
                                model.setVideoTime(DateUtils.formatDurationTime(photo.getDuration()));
                            }

                            selectedMedia.add(model);
                        }

                        //开始上传文件
                        refreshOnShow = false;
                        // Upload starts at once with the lists just filled.
                        runTaskOrDefer(3, null);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Status 0 selects only the first item. Any other status marks the items whose value matches,
     * so an unknown status leaves none selected. The status data must already have been built by
     * buildStatusData.
     */
    private void selectActStatus(MaterialFilterRequest request) {

        if (request.getActStatus() == 0) {
            setActStatusSelected(0);
            return;
        }

        for (int i = 0; i < filterModel.getActStatusData().size(); i++) {

            SelectorItemModel model = filterModel.getActStatusData().get(i);
            model.setSelected(model.getValue() == request.getActStatus());
        }
    }

    /**
     * Clears every item, then selects the one at index, which must be within the list.
     */
    private void setActStatusSelected(int index) {
        for (SelectorItemModel itemModel : filterModel.getActStatusData())
            itemModel.setSelected(false);

        filterModel.getActStatusData().get(index).setSelected(true);
    }

    /**
     * The adapter and its listeners are created only on the first call; later calls pass the same
     * adapter to the base class again.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new MaterialAdapter(getContext());
            adapter.setEditListener(itemListener);
            adapter.setActionListener(itemActionListener);
        }
        super.setAdapter(adapter);
    }

    /**
     * Runs however a tab popup closes, whether from an item tap or a touch outside, so the tabs
     * and the mask always reset.
     */
    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            resetTabs();
            setMaskVisible(false);
        }
    }

    /**
     * A tap writes the row position as the type string, which works because each type item's value
     * equals its position; for example the fourth row writes "3". The list then reloads from page
     * 1.
     */
    private void showTypeList(RelativeLayout layout) {
        ListView listView = layout.findViewById(R.id.lv);
        listView.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getTypeData()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = filterModel.getTypeData().get(position).getName();
                tvOne.setText(value);

                filterRequest.setType("" + position);

                setTypeSelected(position);

                resetTab(1);
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(0, null);

                filterPopup.dismiss();
            }
        });

    }

    /**
     * Unlike the type list, the chosen item's value rather than its position goes into actStatus.
     * The list then reloads from page 1.
     */
    private void showActStatusList(RelativeLayout layout) {
        ListView listView = layout.findViewById(R.id.lv);
        listView.setAdapter(new CheckableTextAdapter(getActivity(), filterModel.getActStatusData()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = filterModel.getActStatusData().get(position).getName();
                tvTwo.setText(value);

                filterRequest.setActStatus(filterModel.getActStatusData().get(position).getValue());

                setActStatusSelected(position);

                resetTab(2);
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(0, null);

                filterPopup.dismiss();
            }
        });
    }

    /**
     * 将领域对象中的筛选项同步到过滤器控制器中
     */
    private void syncFilterState() {
        syncTypeSelection(filterRequest);
        selectActStatus(filterRequest);

        syncMaterialName(filterRequest);
    }

    private void syncMaterialName(MaterialFilterRequest request) {
        filterModel.setMaterialName(request.getMaterialName());
    }

    /**
     * Type "0" selects only the first item. Otherwise each item is selected when its value, turned
     * into a string, equals the type.
     */
    private void syncTypeSelection(MaterialFilterRequest request) {
        if (request.getType().equals("0")) {
            setTypeSelected(0);
            return;
        }
        for (int i = 0; i < filterModel.getTypeData().size(); i++) {

            SelectorItemModel model = filterModel.getTypeData().get(i);
            model.setSelected(request.getType().equals("" + model.getValue()));
        }
    }

    /**
     * Clears every type item, then selects the one at index, which must be within the list.
     */
    private void setTypeSelected(int index) {
        for (SelectorItemModel itemModel : filterModel.getTypeData())
            itemModel.setSelected(false);

        filterModel.getTypeData().get(index).setSelected(true);
    }

    /**
     * Builds a multipart upload with two slots per item: slot 2i for the original file and slot
     * 2i+1 for its thumbnail. For example three items give six slots, and item 1 uses slots 2 and
     * 3. Stream items have no original, and a failed thumbnail leaves its slot null. Null slots
     * are skipped, so fewer than 2×size file parts can be sent. The result arrives as what 82.
     */
    private void uploadMaterials(List<MaterialModel> list, List<String> selectedPaths) {
        CloudHttpClient.getInstance().setOnline(true);

        // Only a single stream item gets the plain loading view; every other upload gets the
        // cancelable dialog whose percentage the progress listener updates.
        if (list.size() == 1 && list.get(0).getType() == 5) {
            showLoading(getString(R.string.message_loading_loading));
        } else {
            showCancelableDialog(getString(R.string.message_loading_loading));
        }

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<List<MaterialModel>> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/uploadMaterialList");
        cloudRequest.setCloudInfo(cloudInfo);
        // The list is serialized later, after the loop below, so the durations re-read for stream
        // items are included in the JSON.
        cloudRequest.setData(list);


        //开始填充上传文件

        File[] fileArray = new File[list.size() * 2];

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getType() != 5) {
                //上传原文件
                fileArray[i * 2] = new File(selectedPaths.get(i));
                //上传缩略图
                String saveFile = saveThumbnail(selectedPaths.get(i), list.get(i).getType());
                if (StringUtils.isNullOrEmpty(saveFile)) {
                    fileArray[i * 2 + 1] = null;
                } else {
                    fileArray[i * 2 + 1] = new File(saveFile);
                }
            } else {
                //视频流没有原文件
                fileArray[i * 2] = null;
                //上传缩略图
                String saveFile = saveThumbnail(list.get(i).getPath(), list.get(i).getType());
                if (StringUtils.isNullOrEmpty(saveFile)) {
                    fileArray[i * 2 + 1] = null;
                } else {
                    fileArray[i * 2 + 1] = new File(saveFile);
                    // The duration is re-read from the stream path only when a thumbnail was
                    // saved.
                    long duration = ImageUtils2.extractDurationMs(list.get(i).getPath());
                    list.get(i).setVideoDuration(duration);
                    list.get(i).setVideoTime(DateUtils.formatDurationTime(duration));
                }
            }

        }

        // Uses a fixed boundary string instead of a generated one.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");

        // 添加多个文件
        for (File f : fileArray) {
            if (f == null)
                continue;
            // Each file part is named "file", with a URL-encoded file name.
            String fileName = StringUtils.encodeForUrl(f.getName());
            builder.addFormDataPart("file", fileName, okhttp3.RequestBody.create(MultipartBody.FORM, f));
        }

        //生成包含用户信息的附加JSON文件
        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);


        // The request JSON is written to files/user/CloudRequest.json, overwriting any earlier
        // copy, and then attached as the "CloudRequest" part.
        String jsonPath = getContext().getFilesDir().getAbsolutePath() + File.separator  + "user" + File.separator + "CloudRequest.json";
        File jsonFile = new File(jsonPath);
        AppFileUtils.writeStringToFile(jsonPath, json);

        builder.addFormDataPart("CloudRequest", jsonFile.getName(), okhttp3.RequestBody.create(MultipartBody.FORM, jsonFile));


        //上传进度监听
        RequestBody buildRequest = builder.build();

        RequestBody body = b_2.a(buildRequest, new c.a.a.a.f() {

            @Override
            public void f(long numBytes, long totalBytes, float progress, float speed) {
                if (messageDialog != null) {
                    // Multiplies progress by 100 and truncates it; for example 0.425 shows as 42.
                    messageDialog.setPercentage((int) (progress * 100));
                }
            }

            @Override
            public void g() {
                super.g();
            }

            @Override
            public void h(long totalBytes) {
                super.h(totalBytes);
            }
        });

        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/uploadMaterialList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        // Kept in the call field, which the cancel button cancels. A failure after that call was canceled shows no network error.
        call = okHttpClient.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) sendNetworkError();


                CloudHttpClient.getInstance().setOnline(false);
                // The upload dialog is closed whether or not the call was canceled.
                dismissMessageDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!checkResponse(call, response)) {
                        // A rejected response closes only the upload dialog; the selected lists
                        // stay as they are.
                        dismissMessageDialog();
                        return;
                    }

                    String responseJson = response.body().string();

                    //物料更新成功
                    Gson gson1 = new Gson();
                    // The server returns the stored materials as a JSON array, which is passed on
                    // to case 82.
                    final List<MaterialModel> materials = gson1.fromJson(responseJson, new TypeToken<List<MaterialModel>>() {
                    }.getType());

                    final Message msg = new Message();
                    msg.what = 82;
                    msg.obj = materials;
                    handler.sendMessage(msg);
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });
    }

    /**
     * super runs first. Each code handled here returns true. Any other code shows the generic
     * error title only if super did not handle it. The method always returns true.
     */
    @Override
    protected boolean processMessage(Message msg) {
        boolean processed = super.processMessage(msg);

        switch (msg.what) {
            // The material token from the response is stored on the user model before the list is
            // touched.
            case 69: {
                dismissLoading();

                MaterialResult cloudResult = (MaterialResult) msg.obj;

                CloudHttpClient.getInstance().getUserModel().setMaterialTokenID(cloudResult.getMaterialTokenID());

                // A response with data replaces the list on page 1 and appends on later pages; for
                // example 20 items on page 2 after 20 on page 1 give 40. A response without data
                // empties the list and sets the count to 0, whatever the page.
                if (cloudResult.getMaterialList() != null && cloudResult.getMaterialList().getData() != null && cloudResult.getMaterialList().getData().size() != 0) {

                    setItemCount(cloudResult.getMaterialList().getTotalCount());

                    if (currentPage == 1) {
                        materialList = cloudResult.getMaterialList().getData();
                    } else {
                        if (materialList == null)
                            materialList = new ArrayList<>();

                        materialList.addAll(cloudResult.getMaterialList().getData());
                    }
                    totalPages = cloudResult.getMaterialList().getTotalPage();

                } else {
                    materialList = new ArrayList<>();
                    setItemCount(0);
                }

                adapter.setData(materialList);

                finishRefresh();

                // Called after the list is applied, so the type selector follows the filterRequest
                // that produced this response.
                refreshFilterData();
            }
            return true;
            case 83: {
                // After a delete, the whole list reloads from page 1 so the removed items and the
                // count are refreshed from the server.
                setLoadingTitle(getString(R.string.message_loading_delete_success), 2000);
                needReload = true;
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(0, null);
            }
            return true;
            case 82: {
                dismissLoading();
                dismissMessageDialog();
                // Uploaded items go in front of the current list without a reload; for example 2
                // new items and 20 shown give 22, with the new ones on top.
                List<MaterialModel> serverData = (List<MaterialModel>) msg.obj;
                List<MaterialModel> newList = new ArrayList<>();
                newList.addAll(serverData);
                newList.addAll(materialList);

                materialList = newList;

                adapter.setData(materialList);


                needReload = true;
                //尝试删除缩略图
                String saveDir = getContext().getFilesDir().getAbsolutePath() + File.separator  + "user";
                // Deletes the thumbnails by rebuilding the same files/user/<base name>.png path
                // that saveThumbnail used.
                for (int i = 0; i < selectedPaths.size(); i++) {
                    String name = AppFileUtils.getFileNameWithoutExtension(selectedPaths.get(i)) + ".png";
                    if (StringUtils.isNullOrEmpty(name))
                        continue;

                    File f = new File(saveDir + File.separator + name);
                    AppFileUtils.deleteRecursively(f);
                }

            }
            return true;
            case 89: {
                setLoadingTitle(getString(R.string.program_check_actstatus_3), 2000);

                List<MaterialModel> serverData = (List<MaterialModel>) msg.obj;
                // When the sizes match, the returned list replaces the shown list wholesale.
                // Otherwise each returned item replaces the shown item with the same material ID,
                // for example 3 verified out of 20 are swapped in place.
                if (materialList.size() == serverData.size()) {
                    materialList = serverData;
                } else {
                    for (int i = 0; i < serverData.size(); i++) {
                        for (int j = 0; j < materialList.size(); j++) {
                            if (materialList.get(j).getMaterialID().equals(serverData.get(i).getMaterialID())) {
                                materialList.set(j, serverData.get(i));
                                break;
                            }
                        }
                    }
                }
                adapter.setData(materialList);

            }
            return true;
        }

        if (!processed) {
            setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
        }

        return true;
    }

    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean processed = super.onMessageReceived(msg);

        // Code 0 carries a CloudResult. The upload dialog is closed and the server's message shows
        // in the loading view for 2.8 seconds.
        if (msg.what == 0) {
            CloudResult result = (CloudResult) msg.obj;
            dismissMessageDialog();
            showLoading(getString(R.string.message_loading_loading));
            setLoadingMessage(result.getMessage(), 2800);
            return true;
        }

        if (!processed) {
            setLoadingTitle(getString(R.string.common_handle_error_messages), 1500);
        }

        return true;
    }

    @Override
    protected void onTaskResult(int taskCode, Object value) {
        // Task codes: 0 loads the list, 1 deletes deleteIds, 2 verifies verifyList, and 3 uploads
        // the selected media. Each uses the field values current at the time it runs.
        switch (taskCode) {
            case 0:
                requestMaterialList();
                break;
            case 1:
                deleteMaterials(deleteIds);
                break;
            case 3:
                uploadMaterials(selectedMedia, selectedPaths);
                break;
            case 2:
                verifyMaterials(verifyList);
                break;
        }
    }

    @Override
    protected void onTabOneClick(View view) {
        // While a popup is open, another tab tap is ignored.
        if (filterPopup != null && filterPopup.isShowing())
            return;

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout dialogButton = layout.findViewById(R.id.dialog_button);
        dialogButton.setVisibility(View.GONE);

        // The popup is full width (-1) and 380 pixels high, and opens below the tapped tab.
        filterPopup = new PopupWindow(layout, -1, 380);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        filterPopup.showAsDropDown(view);

        showTypeList(layout);

        filterPopup.setOnDismissListener(new DismissListener());

        // The mask is shown after the popup opens; DismissListener hides it again.
        setMaskVisible(true);
    }

    @Override
    protected void onTabTwoClick(View view) {
        // Works like the first tab, but fills the popup with the status list.
        if (filterPopup != null && filterPopup.isShowing())
            return;

        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.pup_list_layout, null);
        LinearLayout dialogButton = layout.findViewById(R.id.dialog_button);
        dialogButton.setVisibility(View.GONE);

        filterPopup = new PopupWindow(layout, -1, 380);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        filterPopup.showAsDropDown(view);

        showActStatusList(layout);

        filterPopup.setOnDismissListener(new DismissListener());

        setMaskVisible(true);
    }

    @Override
    public boolean onBackPressed() {
        // Always pops this fragment and reports the back press as handled.
        pop();
        return true;
    }

    /**
     * Posts the selected materials as JSON. The server's updated materials come back as what 89
     * and are merged by material ID in processMessage.
     */
    protected void verifyMaterials(List<MaterialModel> list) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<List<MaterialModel>> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/verifyMaterialList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(list);


        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);

        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/verifyMaterialList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (checkResponse(call, response)) {

                        String data = response.body().string();

                        Gson gson = new Gson();
                        final List<MaterialModel> result = gson.fromJson(data, new TypeToken<List<MaterialModel>>() {
                        }.getType());


                        final Message msg = new Message();
                        msg.what = 89;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
            }
        });

    }

    /**
     * Posts the material IDs as JSON. On success the ID list is sent as what 83 and the response
     * is closed without reading its body.
     */
    protected void deleteMaterials(List<String> list) {
        CloudHttpClient.getInstance().setOnline(true);

        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient okHttpClient = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<List<String>> cloudRequest = new CloudRequest<>();

        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/deleteMaterialList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(list);


        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        Gson gson = new Gson();
        String json = gson.toJson(cloudRequest);

        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/deleteMaterialList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (checkResponse(call, response)) {
                    final Message msg = new Message();
                    msg.what = 83;
                    msg.obj = list;
                    handler.sendMessage(msg);
                    response.close();
                }
                // The online flag is cleared whether or not the response passed the check.
                CloudHttpClient.getInstance().setOnline(false);
            }
        });

    }

    /**
     * Restores the first tab label from filterRequest, so closing the drawer without confirming
     * leaves the label unchanged.
     */
    @Override
    protected void closeFilterDrawer() {
        super.closeFilterDrawer();
        refreshTypeLabel();
    }

    /**
     * Add needs checkAuth and role 11, verify needs role 12, and delete needs role 11. Verify and
     * delete collect the checked items, show an alert when none are checked, and run their task
     * only after OK in the confirm dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.material_add: {
                if (!checkAuth())
                    return;
                if (!checkRole(11))
                    return;
                showSourceChooser();
            }
            break;
            case R.id.material_verify: {
                if (!checkRole(12))
                    return;
                if(materialList == null){
                    showAlert(getString(R.string.material_verify_error));
                    return;
                }
                verifyList.clear();
                for (MaterialModel model : materialList) {
                    if (model.getSelected())
                        verifyList.add(model);
                }
                if (verifyList.size() == 0) {
                    showAlert(getString(R.string.material_verify_error));
                    return;
                }

                String message = getString(R.string.material_verify_message);

                ConfirmDialog.newInstance(1, message, "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        runTaskOrDefer(2, null);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getActivity().getSupportFragmentManager());

            }
            break;
            case R.id.material_delete: {
                if (!checkRole(11))
                    return;
                if(materialList == null){
                    showAlert(getString(R.string.material_delete_error));
                    return;
                }
                deleteIds.clear();
                for (MaterialModel model : materialList) {
                    if (model.getSelected())
                        deleteIds.add(model.getMaterialID());
                }
                if (deleteIds.size() == 0) {
                    showAlert(getString(R.string.material_delete_error));
                    return;
                }

                String message = getString(R.string.material_delete_message);

                ConfirmDialog.newInstance(1, message, "")
                        .setListener(new ViewConvertListener() {
                            @Override
                            public void convert(ViewHolder holder, BaseDialogFragment dialog) {
                                holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        runTaskOrDefer(1, null);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setShowPosition(0)
                        .reshow(getActivity().getSupportFragmentManager());

            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup p, Bundle savedState) {
        // The order matters: views are bound before initViews uses them, listeners need the views,
        // and the adapter is attached last.
        View root = i.inflate(R.layout.property_material, p, false);
        bindViews(root);
        initViews();
        initListeners();
        setupAdapter();
        // The image engine is initialized here because openGallery passes it to the picker.
        ImageEngineFactory.getInstance().init(getContext());
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible the list reloads from page 1 unless refreshOnShow was cleared by the
        // editor or a picker. The flag is then set back to true, so only one show is skipped.
        if (!hidden) {
            if (refreshOnShow) {
                ((MainFragment) getParentFragment()).setPosition(3);
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(0, null);
            }

            refreshOnShow = true;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the parent is at position 3, under the same skip-once rule for
        // refreshOnShow.
        if(((MainFragment) getParentFragment()).getPosition() == 3) {
            if(refreshOnShow) {
                currentPage = 1;
                filterRequest.setNeedPage(currentPage);
                runTaskOrDefer(0, null);
            }
            refreshOnShow = true;
        }
    }

    @Override
    protected void openFilterDrawer() {
        super.openFilterDrawer();
        setupFilter();
    }

    /**
     * pendingRequest is taken from filterRequest and the selectors are synced before setData, so
     * the drawer opens showing the active filter.
     */
    private void setupFilter() {
        pendingRequest = MaterialFilterUtils.copyFilter(filterRequest);
        syncFilterState();
        filterView.setData(filterModel, pendingRequest);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
            return;

        // Code 5 is the edit request. When dataChanged is set, the edited model replaces the item
        // with the same material ID in place, without a reload. If no ID matches, the list is left
        // unchanged.
        switch (requestCode) {
            case 5:
                boolean dataChanged = data.getBoolean("dataChanged");
                if(dataChanged) {
                    //刷新显示
                    MaterialModel model = (MaterialModel) data.getSerializable("materialModel");

                    for(int i = 0; i < materialList.size(); i++) {
                        if(materialList.get(i).getMaterialID().equals(model.getMaterialID())) {
                            materialList.set(i, model);
                            break;
                        }
                    }
                    adapter.enableThumbnailMode();

                    needReload = true;
                }
            break;
        }
    }

}
