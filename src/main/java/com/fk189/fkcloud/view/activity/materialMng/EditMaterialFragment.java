/*
 * Lets the user upload new media materials or edit one that already exists. onCreateView reads the
 * arguments packed by newInstance, picks add mode or edit mode, and fills the views. In edit mode
 * the stored material is previewed as an image or a muted video. A replacement can be picked
 * through openPicker, and submit then sends either the new file with a thumbnail or only the
 * changed info. In add mode the given models and paths go out together in one multipart upload.
 * Responses arrive on OkHttp threads and are posted to the handler, where onMessageReceived sets
 * the fragment result and goes back, while CloudHttpClient's online flag is held for as long as a
 * request runs.
 */
package com.fk189.fkcloud.view.activity.materialMng;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cloud.CloudHttpClient;

import com.obdavex.uvideoplayer.UniversalMediaController;
import com.obdavex.uvideoplayer.UniversalVideoView;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.MaterialModel;
import com.fk189.fkcloud.request.CloudInfo;
import com.fk189.fkcloud.request.CloudRequest;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.ImageEngineFactory;
import com.fk189.fkcloud.utility.ImageUtils;
import com.fk189.fkcloud.utility.LanguageManager;
import com.fk189.fkcloud.utility.MaterialUrls;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.activity.userMng.UserBaseActivity2;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.ConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EditMaterialFragment extends UserBaseActivity2 implements View.OnClickListener {

    private ImageView ivBack;
    private TextView titleView;
    private View photoProgress;
    private ImageView bitmapView;
    private RelativeLayout movieLayout;
    private UniversalVideoView movieView;
    private UniversalMediaController mediaController;
    private RelativeLayout bitmapLayout;
    private LinearLayout nameLayout;
    private EditText nameEdit;
    private Button submitButton;
    /**
     * Set from the isAdd argument. It chooses the title, which rows are hidden, the picker filter
     * and which upload path submit takes.
     */
    private boolean addMode;
    /**
     * Set only by a picker result. It is read when the video surface is created and when submit
     * resolves the replacement file path.
     */
    private Uri fileUri;
    /**
     * Becomes true once a file has been picked. In edit mode it decides whether submit asks for
     * confirmation and sends the file, or sends only the info.
     */
    private boolean resourceChanged = false;
    /**
     * The initial model and lists are replaced in onCreateView when arguments exist. A list that
     * newInstance received as null is read back as null there.
     */
    private MaterialModel material = new MaterialModel();
    /**
     * Used only in add mode: these models go into the request JSON, and pathList supplies the file
     * parts.
     */
    private List<MaterialModel> materialList = new ArrayList<>();
    private  List<String> pathList = new ArrayList<>();
    /**
     * Filled from fileUri just before task 0 runs. onTaskResult then passes it to submitMaterial
     * as the file to upload.
     */
    private String resourcePath = "";
    /**
     * Copied into the result bundle, so the caller is told whether a change was submitted.
     */
    private boolean dataChanged = false;
    /**
     * Kept so that onStop removes the same callback instance that onStart added.
     */
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * Looks up every view from the inflated layout. It must run before bindClickListeners and
     * populateViews, because both dereference these fields.
     */
    private void bindViews(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.title);
        photoProgress = view.findViewById(R.id.material_edit_photo_pros);
        bitmapView = view.findViewById(R.id.material_bitmap);
        movieLayout = view.findViewById(R.id.material_item_movie_layout);
        movieView = view.findViewById(R.id.material_item_movie);
        mediaController = view.findViewById(R.id.media_controller);
        bitmapLayout = view.findViewById(R.id.material_bitmap_layout);
        nameLayout = view.findViewById(R.id.material_name_layout);
        nameEdit = view.findViewById(R.id.material_name);
        submitButton = view.findViewById(R.id.submit);
    }

    /**
     * In add mode only the title changes, and the preview and name rows are hidden. In edit mode
     * the preview source is a stream URL built from the material's ID and suffix, except for type
     * 5, which uses the stored path as it is.
     */
    private void populateViews() {
        if (addMode) {
            titleView.setText(getString(R.string.material_upload));
            bitmapLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.material_edit_resource_title));
            bitmapLayout.setVisibility(View.VISIBLE);
            String strUrl = MaterialUrls.buildMaterialStreamUrl(material.getMaterialID(), material.getSuffix(), "");
            if (material.getType() == 5) {
                strUrl = material.getPath();
            }
            // Types 1, 3 and 4 are loaded into the image view, and types 2 and 5 swap it for the
            // video layout. Any other type hides the video layout and loads nothing into the image
            // view.
            Short type = material.getType();
            movieLayout.setVisibility(View.GONE);
            bitmapView.setVisibility(View.VISIBLE);
            switch (type) {
                case 1:
                case 3:
                case 4:
                    ImageUtils2.displayImage(strUrl, getContext(), bitmapView);
                    break;
                case 2:
                case 5:
                    bitmapView.setVisibility(View.GONE);
                    movieLayout.setVisibility(View.VISIBLE);
                    movieView.setMediaController(mediaController);
                    movieView.setVideoPath(strUrl);
                    movieView.requestFocus();
                    // The preview plays muted: both channel volumes are set to zero once the
                    // player is prepared.
                    movieView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setVolume(0, 0);
                        }
                    });
                    break;
            }
            nameEdit.setText(material.getName());
        }

    }

    /**
     * Packs the mode, the model and the two lists into the arguments. Each list is copied into an
     * ArrayList so it can be stored as Serializable, and a null list is left out, so its argument
     * later reads back as null.
     */
    public static EditMaterialFragment newInstance(boolean isAdd, MaterialModel materialModel,
                                                   List<MaterialModel> materialModelList,
                                                   List<String> materialPathlist) {
        EditMaterialFragment fragment = new EditMaterialFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        bundle.putSerializable("materialModel", materialModel);
        if (materialModelList != null) {
            ArrayList<MaterialModel> list = new ArrayList<>();
            list.addAll(materialModelList);
            bundle.putSerializable("materialModelList", list);
        }
        if (materialPathlist != null) {
            ArrayList<String> list = new ArrayList<>();
            list.addAll(materialPathlist);
            bundle.putSerializable("materialPathList", list);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    // Builds a 200x200 thumbnail of the material and returns its saved path
    private String saveThumbnail(String path, int type) {
        // Type 1 is decoded in full, type 3 is decoded sampled, and types 2 and 5 take a frame
        // from the video. Any other type, or a failed decode, returns an empty string, which
        // submitMaterial treats as having no thumbnail.
        Bitmap bitmap = null;
        switch (type) {
            case 1:
                bitmap = ImageUtils2.decodeFile(path);
                break;
            case 3:
                bitmap = ImageUtils2.decodeSampledFile(path);
                break;
            case 2:
            case 5:
                Bitmap frameBitmap = ImageUtils2.getVideoFrame(path, getContext());
                bitmap = frameBitmap;
                break;
        }

        if (bitmap == null) return "";

        // The PNG takes the source file's base name, so a source such as clip.mp4 is saved as
        // clip.png in the user folder under the app's files dir. Two sources with the same base
        // name map to the same thumbnail path.
        bitmap = ImageUtils2.scaleBitmap(bitmap, 200, 200);
        String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + "user";
        String fileName = AppFileUtils.getFileNameWithoutExtension(path);
        fileName += ".png";
        String pathName = "";
        if (bitmap != null) {
            ImageUtils.saveBitmap(dir, bitmap, fileName);
            pathName = fileName;
        }
        return dir + File.separator + pathName;
    }


    /**
     * In add mode any media can be picked. In edit mode the filter follows the stored type: images
     * for 1 and 3, video for 2, audio for 4, and everything for any other value.
     */
    private void openPicker() {

        int selectionMode = 1;
        boolean isCamera = false;

        int selectType= SelectMimeType.ofAll();
        if (!addMode) {
            short mediaType = material.getType();
            switch (mediaType) {
                case 1:
                case 3:
                    selectType = SelectMimeType.ofImage();
                    break;
                case 2:
                    selectType = SelectMimeType.ofVideo();
                    break;
                case 4:
                    selectType = SelectMimeType.ofAudio();
                    break;
                default:
                    selectType = SelectMimeType.ofAll();
                    break;
            }
        }

        // 进入相册
        PictureSelector.create(this)
                .openGallery(selectType)
                .setImageEngine(ImageEngineFactory.getInstance())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setSelectionMode(selectionMode)
                .isGif(true)
                .isDisplayCamera(isCamera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // The picker is limited to exactly one item, so only the first result is used.
                    // The real path is preferred, and getPath is used when it is empty.
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result == null || result.size() == 0) return;
                        LocalMedia localMedia = result.get(0);
                        String path = StringUtils.isNullOrEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                        // fileUri is built from a plain file path. On submit
                        // AppFileUtils.getFilePath turns it back into a path, and the surface
                        // callback also loads it as the video source.
                        fileUri = Uri.fromFile(new File(path));
                        String mimeType = localMedia.getMimeType();
                        movieLayout.setVisibility(View.GONE);
                        bitmapView.setVisibility(View.VISIBLE);
                        Bitmap bitmap;
                        // Images, GIFs and audio are decoded into the image view. For video only
                        // the layout is switched and the duration is copied onto the material,
                        // because the surface callback added in onStart loads fileUri when the
                        // surface is created.
                        if (PictureMimeType.isHasImage(mimeType)){
                            bitmap = ImageUtils2.decodeUri(getContext(), fileUri);
                            bitmapView.setImageBitmap(bitmap);
                        } else if(PictureMimeType.isHasVideo(mimeType)) {
                            bitmapView.setVisibility(View.GONE);
                            movieLayout.setVisibility(View.VISIBLE);
                            material.setVideoTime(DateUtils.formatDurationTime(localMedia.getDuration()));
                            material.setVideoDuration(localMedia.getDuration());
                        } else if(PictureMimeType.isHasGif(mimeType) || PictureMimeType.isHasAudio(mimeType)) {
                            bitmap = ImageUtils2.decodeUri(getContext(), fileUri);
                            bitmapView.setImageBitmap(bitmap);
                        }
                        // The long size is cast to int, so a file larger than Integer.MAX_VALUE
                        // bytes (about 2 GB) is stored with a wrapped value.
                        material.setSize((int)localMedia.getSize());
                        // Setting this flag sends edit-mode submit into the confirmation dialog
                        // and the file-upload task.
                        resourceChanged = true;
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The title also reaches onClick, but it falls to the default branch there. Only back, the
     * photo area and submit have actions.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        photoProgress.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * When materialPath is non-empty, builds a multipart body that holds the file, its thumbnail
     * and the request JSON. When the path is empty it builds a plain JSON body. In both cases the
     * request is posted to the base URL plus strUrl.
     */
    private void submitMaterial(MaterialModel materialModel, String materialPath, String strUrl) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<MaterialModel> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl(strUrl);
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(materialModel);
        Gson gson = new Gson();
        // The JSON is taken here. It is taken again only after the type 5 duration is set below.
        String strRequest = gson.toJson(cloudRequest);
        String path = materialPath;
        String picPath = new String();

        // The thumbnail is built on the calling thread, before the request is enqueued, so
        // decoding and scaling finish before any network work starts.
        picPath = saveThumbnail(materialPath, materialModel.getType());

        RequestBody requestBody = null;
        if (!StringUtils.isNullOrEmpty(materialPath)) {
            File[] files;
            // For type 5 no main file part is added, so at most the thumbnail goes out with the
            // JSON.
            if(materialModel.getType() != 5) {
                files = new File[]{new File(path), null};
            } else {
                files = new File[]{null, null};
            }

            if (StringUtils.isNullOrEmpty(picPath)) {
                files[1] = null;
            } else{
                files[1] = new File(picPath);
            }
            // A fixed boundary string is used for the multipart body, the same one uploadMaterials
            // uses.
            MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");
            int size = 2;
            // The duration is read from the model's stored path rather than materialPath, and only
            // when a thumbnail was produced.
            if(materialModel.getType() == 5 && !StringUtils.isNullOrEmpty(picPath)) {
                long time = ImageUtils2.extractDurationMs(materialModel.getPath());
                materialModel.setVideoDuration(time);
                materialModel.setVideoTime(DateUtils.formatDurationTime(time));
                strRequest = gson.toJson(cloudRequest);
            }

            // Null entries are skipped. Each remaining file is sent under the same part name,
            // file, with its name URL-encoded, so a normal upload with a thumbnail sends the main
            // file first and the PNG second.
            for (int i = 0; i < size; i++) {
                File file = files[i];
                if (file != null) {
                    String fileName = StringUtils.encodeForUrl(file.getName());
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    builder.addFormDataPart("file", fileName, fileBody);
                }
            }

            // The JSON travels as a file part named CloudRequest. It is written to a fixed path in
            // the user folder, the same path that uploadMaterials writes.
            String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + "user";

            File fileRequest = new File(dir + File.separator + "CloudRequest.json");
            AppFileUtils.writeStringToFile(dir + File.separator + "CloudRequest.json", strRequest);
            RequestBody requestFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileRequest);
            builder.addFormDataPart("CloudRequest", fileRequest.getName(), requestFileBody);
            requestBody = builder.build();
        } else {
            // With no file to send, the JSON itself is the whole body.
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strRequest);
        }
        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + strUrl)
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // These callbacks run off the main thread. The parsed model is passed to the handler as
        // message 84 so that onMessageReceived can update views. The online flag is cleared after
        // every response, whether or not checkResponse accepts it, and on failure too.
        call.enqueue(new okhttp3.Callback() {
            Message msgResult;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        Gson gson = new Gson();
                        MaterialModel model = gson.fromJson(response.body().string(), MaterialModel.class);
                        msgResult = new Message();
                        msgResult.what = 84;
                        msgResult.obj = model;
                        handler.sendMessage(msgResult);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
                return;
            }
        });
    }

    /**
     * Refuses to start while another request holds the online flag and shows a busy dialog
     * instead. Otherwise it sets the flag, which the callbacks clear again.
     */
    private void uploadMaterials(List<MaterialModel> materialModels, List<String> materialPaths) {
        if (CloudHttpClient.getInstance().isOnline()) {
            ActivityUtils.showMessageDialog(activity.getSupportFragmentManager(), getString(R.string.message_http_busy));
            return;
        }
        CloudHttpClient.getInstance().setOnline(true);
        showLoading(getString(R.string.message_loading_loading));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(getContext());
        CloudRequest<List<MaterialModel>> cloudRequest = new CloudRequest<>();
        CloudInfo cloudInfo = new CloudInfo();
        CloudHttpClient.getInstance().applyUserInfo(cloudInfo);
        cloudInfo.setConnectUrl("/client/uploadMaterialList");
        cloudRequest.setCloudInfo(cloudInfo);
        cloudRequest.setData(materialModels);
        Gson gson = new Gson();
        // Each path becomes a file part with no null or existence check. An empty path list still
        // sends a body that contains only the JSON part.
        int size = materialPaths.size();
        File[] files = new File[size];

        for (int i = 0; i < materialPaths.size(); i++){
            files[i] = new File(materialPaths.get(i));
        }

        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x");
        for (int i = 0; i < size; i++) {
            File file = files[i];
            String fileName = StringUtils.encodeForUrl(file.getName());
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", fileName, fileBody);

        }
        String dir = getContext().getFilesDir().getAbsolutePath() + File.separator + "user";
        // The JSON is taken after the file parts are added, but nothing in that loop changes the
        // models, so it holds the list exactly as it was passed in.
        String strRequest = gson.toJson(cloudRequest);

        File fileRequest = new File(dir + File.separator + "CloudRequest.json");
        AppFileUtils.writeStringToFile(dir + File.separator + "CloudRequest.json", strRequest);
        RequestBody requestFileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileRequest);
        builder.addFormDataPart("CloudRequest", fileRequest.getName(), requestFileBody);
        RequestBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(CloudHttpClient.getInstance().getBaseUrl() + "/client/uploadMaterialList")
                .addHeader("lang", LanguageManager.getInstance().getLanguage())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            Message msgResult;
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetworkError();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (checkResponse(call, response)) {
                        // The response is read as a JSON array of models through a TypeToken,
                        // because a plain class literal cannot carry the list's element type for
                        // Gson.
                        Type type = new TypeToken<List<MaterialModel>>(){}.getType();

                        Gson gson = new Gson();
                        List<MaterialModel> model = gson.fromJson(response.body().string(), type);
                        msgResult = new Message();
                        msgResult.what = 82;
                        msgResult.obj = model;
                        handler.sendMessage(msgResult);
                    }
                } finally {
                    CloudHttpClient.getInstance().setOnline(false);
                }
                return;
            }
        });
    }

    /**
     * Base handling runs first. Codes 82 and 84 each put their parsed result into a new bundle,
     * then share the tail that adds dataChanged, sets RESULT_OK and goes back. Any other code
     * shows the error message for 1500 ms only when the base class did not handle it, and returns
     * without leaving the screen.
     */
    @Override
    protected boolean onMessageReceived(Message msg) {
        boolean bHandled = super.onMessageReceived(msg);
        Bundle bundle;
        int what = msg.what;
        switch (what) {
            case 82:
                {
                    dismissLoading();
                    List<MaterialModel> materialModelList = (List<MaterialModel>)msg.obj;
                    bundle = new Bundle();
                    ArrayList<MaterialModel> list = new ArrayList<>();
                    // Copied into an ArrayList so it can be stored as Serializable under
                    // materialModelList.
                    list.addAll(materialModelList);
                    bundle.putSerializable("materialModelList", list);
                }

                break;
            case 84: {
                dismissLoading();
                // This local shadows the field. The result bundle carries the model returned by
                // the server, not the edited field.
                MaterialModel material = (MaterialModel)msg.obj;
                bundle = new Bundle();
                bundle.putSerializable("materialModel", material);
            }
                break;
            default:
                if (!bHandled) {
                    setLoadingMessage(getString(R.string.common_handle_error_messages), 1500);
                }
                // Returns true in this branch whether or not the base class handled the message.
                return true;
        }
        bundle.putBoolean("dataChanged", dataChanged);
        setFragmentResult(Activity.RESULT_OK, bundle);
        goBack();
        return true;
    }

    @Override
    protected void onTaskResult(int which, Object tag) {
        switch (which) {
            case 0:
                submitMaterial(material, resourcePath, "/client/updateMaterialRes");
                break;
            case 1:
                submitMaterial(material, "", "/client/updateMaterialInfo");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.material_edit_photo_pros:
                BaseDialogFragment dialog;
                // Without write-storage permission, a dialog explaining it is shown first, and the
                // picker opens when OK is pressed. This branch itself only calls openPicker.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //判断是否已经赋予权限
                    dialog = ConfirmDialog.newInstance(1, getString(R.string.permission_message_external_storage), "")
                            .setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openPicker();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setShowPosition(0);
                    dialog.reshow(getActivity().getSupportFragmentManager());
                    return;
                }
                openPicker();
                break;
            case R.id.submit:
                // A name is required only in edit mode. In add mode the field is hidden, and its
                // text is copied onto every model only when it is not empty.
                if (!addMode && StringUtils.isNullOrEmpty(nameEdit.getText().toString())) {
                    showAlert(getString(R.string.material_add_error_name));
                    return;
                }

                // In add mode the whole list and all its paths are sent in one request.
                if (addMode) {
                    for(MaterialModel model : materialList) {
                        if (!StringUtils.isNullOrEmpty(nameEdit.getText().toString())) {
                            model.setName(nameEdit.getText().toString());
                        }
                    }
                    uploadMaterials(materialList, pathList);
                } else {
                    material.setName(nameEdit.getText().toString());
                    // A picked file needs confirmation first. On OK the act status is set to 1,
                    // the path is resolved from fileUri, and task 0 runs.
                    if (resourceChanged) {
                        dialog = ConfirmDialog.newInstance(2, getString(R.string.material_edit_resource_title), getString(R.string.material_edit_resource_confirm_title))
                                .setListener(new ViewConvertListener() {
                                    @Override
                                    public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                        holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                material.setActStatus(1);
                                                resourcePath = AppFileUtils.getFilePath(getContext(), fileUri);
                                                runTaskOrDefer(0, null);
                                                // This is set before the response arrives.
                                                // onMessageReceived reads it when building the result.
                                                dataChanged = true;
                                            }
                                        });
                                    }
                                })
                                .setShowPosition(0);
                        dialog.reshow(getFragmentManager());
                    } else {
                        // With no new file, only the info update runs, as task 1.
                        runTaskOrDefer(1, null);
                        dataChanged = true;
                    }
                }
                break;

            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_edit_material, container, false);
        bindViews(view);
        bindClickListeners();
        Bundle arguments = getArguments();
        if (arguments != null) {
            addMode  = arguments.getBoolean("isAdd");
            material = (MaterialModel)arguments.getSerializable("materialModel");
            // These unchecked casts give null when newInstance left a list out.
            materialList = (List<MaterialModel>)arguments.getSerializable("materialModelList");
            pathList = (List<String>)arguments.getSerializable("materialPathList");
        }
        populateViews();

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().isFinishing()) {
            if (mediaController != null) {
                mediaController.z();
            }

            if (movieView != null) {
                movieView.K();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mediaController != null) {
            mediaController.z();
        }

        // A new callback is added on every onStart and removed in onStop. fileUri is
        // null until a file has been picked.
        movieView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Before any pick, only focus is requested, and the path set by populateViews is
                // left as the source.
                if (fileUri != null) {
                    movieView.setVideoURI(fileUri);
                }
                movieView.requestFocus();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        movieView.T();
        if (surfaceCallback != null) {
            movieView.getHolder().removeCallback(surfaceCallback);
        }
    }
}
