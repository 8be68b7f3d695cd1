/*
 * Lets the user supply front and emblem-side card photos and hands their local paths back to the
 * caller. Arguments from newInstance decide whether the two images are first shown from server
 * URLs or from local files. Tapping either photo area records which side is being picked and opens
 * the upload dialog. Camera results (request 0) and gallery results (request 1) go to the crop
 * activity, and the cropped image goes to the side held in pickingFacePhoto. Submit needs both
 * sides replaced, renames the files after the prefix and returns their paths and folder with
 * RESULT_OK.
 */
package com.fk189.fkcloud.view.activity.userMng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fk189.fkcloud.R;
import com.fk189.fkcloud.model.UserBridgeModel;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.view.dialog.UploadPhotoDialog;
import com.fk189.fkcloud.view.user.cropImage.CropImage;

import app.cloud.CloudHttpClient;

import java.io.File;

/**
 * 拍照
 */
public class UserRealNamePhotoFragment extends UserBaseActivity2 implements View.OnClickListener {

    /**
     * Shown masked in the prompt text by showPhotos.
     */
    private String  realName = "";
    // 前缀
    private String  prefix = "";

    private ImageView backImage;
    private TextView  titleView;
    private View photoProsLayout;
    private View photoConsLayout;
    private Button submitButton;

    private UploadPhotoDialog photoDialog;

    private ImageView faceImage;
    private ImageView emblemImage;

    private String faceBitmapPath = "";
    private String emblemBitmapPath = "";

    /**
     * Chooses server images over local files in showPhotos; starts true and is overwritten from
     * the isPhotoUpload argument.
     */
    private boolean photoUploaded = true;

    private String faceUrl;

    private String emblemUrl;

    // 提示
    private TextView bodyTextView;

    // 为 true 时选择的是正面照片
    private boolean pickingFacePhoto = false;

    // 图片已被更改
    private boolean faceReplaced = false;
    /**
     * Both flags start false on every visit, so submit needs both sides picked again even when
     * photos were uploaded before.
     */
    private boolean emblemReplaced = false;

    private final UserBridgeModel userBridge = CloudHttpClient.getInstance().getUserModel();

    private void bindViews(View view) {
        backImage        = (ImageView) view.findViewById(R.id.iv_back);
        titleView        = (TextView) view.findViewById(R.id.title);
        photoProsLayout  = view.findViewById(R.id.user_add_photo_pros);
        photoConsLayout  = view.findViewById(R.id.user_add_photo_cons);
        submitButton     = view.findViewById(R.id.submit);
        faceImage        = view.findViewById(R.id.real_name_face_bitmap);
        emblemImage      = view.findViewById(R.id.real_name_emblem_bitmap);
        bodyTextView     = view.findViewById(R.id.real_name_body_text);
    }

    private void showPhotos() {
        titleView.setText(getString(R.string.user_authentication_upload_photo));
        bodyTextView.setText(getString(R.string.user_authentication_card_picture_input_body, maskAllButLast(realName)));

        if (this.photoUploaded) {
            // Glide's memory and disk caches are bypassed, so each showing fetches the image from
            // the server instead of using a cached copy.
            Glide.with(getContext())
                    .load(faceUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(faceImage);

            Glide.with(getContext())
                    .load(emblemUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(emblemImage);
        } else {
            // A local path that does not decode leaves its image view unchanged.
            Bitmap faceBitmap = ImageUtils2.decodeFile(faceBitmapPath);
            if(faceBitmap != null){
                faceImage.setImageBitmap(faceBitmap);
            }

            Bitmap emblemBitmap = ImageUtils2.decodeFile(emblemBitmapPath);
            if(emblemBitmap != null){
                emblemImage.setImageBitmap(emblemBitmap);
            }
        }
    }

    /**
     * UserRealNameFragment passes the prefix user, which becomes part of the renamed file names on
     * submit.
     */
    public static UserRealNamePhotoFragment newInstance(String realName, String prefix, String faceBitmapPath, String emblemBitmapPath, String faceBitmapUrl, String emblemBitmapUrl, boolean isPhotoUpload) {

        Bundle args = new Bundle();

        args.putString("realName", realName);
        args.putString("prefix", prefix);
        args.putString("faceBitmapPath", faceBitmapPath);
        args.putString("emblemBitmapPath", emblemBitmapPath);
        args.putString("faceBitmapUrl", faceBitmapUrl);
        args.putString("emblemBitmapUrl", emblemBitmapUrl);
        args.putBoolean("isPhotoUpload", isPhotoUpload);

        UserRealNamePhotoFragment fragment = new UserRealNamePhotoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void bindListeners() {
        titleView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        photoProsLayout.setOnClickListener(this);
        photoConsLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_real_name_photo, container, false);

        bindViews(view);
        bindListeners();

        // Arguments are read after the views are bound and before showPhotos, which needs both.
        Bundle bundle = getArguments();
        if (bundle != null) {
            realName = bundle.getString("realName");
            prefix = bundle.getString("prefix");
            faceBitmapPath = bundle.getString("faceBitmapPath");
            emblemBitmapPath = bundle.getString("emblemBitmapPath");
            photoUploaded = bundle.getBoolean("isPhotoUpload");
            faceUrl = bundle.getString("faceBitmapUrl");
            emblemUrl = bundle.getString("emblemBitmapUrl");
        }

        showPhotos();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        switch (requestCode) {
            case 0:
                if(resultCode != Activity.RESULT_OK){
                    return;
                }
                // The camera result is read from a fixed temp.jpg in the external storage root
                // rather than from the returned Intent.
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                startImageCrop(uri);
                break;
            case 1:
                // Gallery results are checked for a null Intent rather than for the result code;
                // the picked URI is cropped in the same way as a camera photo.
                if(data == null){
                    return;
                }
                uri = data.getData();
                startImageCrop(uri);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                // Only a successful crop is used. pickingFacePhoto, set when a photo area was
                // tapped, decides which side receives the decoded image and file path and is
                // marked replaced.
                if (resultCode == Activity.RESULT_OK) {
                    if (pickingFacePhoto) {
                        Bitmap faceBitmap = ImageUtils2.decodeUri(getContext(), activityResult.getUri());
                        faceBitmapPath = AppFileUtils.getFilePath(getContext(), activityResult.getUri());
                        faceImage.setImageBitmap(faceBitmap);
                        faceReplaced = true;
                    } else {
                        Bitmap emblemBitmap = ImageUtils2.decodeUri(getContext(), activityResult.getUri());
                        emblemBitmapPath = AppFileUtils.getFilePath(getContext(), activityResult.getUri());
                        emblemImage.setImageBitmap(emblemBitmap);
                        emblemReplaced = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.submit:

                if (emblemReplaced && faceReplaced) {
                    // The folder is rebuilt from the face path's segments, dropping the empty
                    // segment before the leading slash and the file name. For example, /a/b/c.png
                    // splits into the empty string, a, b and c.png, and i running from 1 to 2
                    // gives /a/b.
                    String[] pathNames = faceBitmapPath.split("/");
                    String path="";
                    for (int i = 1; i < pathNames.length -1; i++) {
                        path += File.separator + pathNames[i];
                    }

                    // 更改照片名称
                    File faceFile = new File(faceBitmapPath);
                    // Both files are renamed into that folder as the prefix followed by
                    // FaceCardImage.png or EmblemCardImage.png, for example userFaceCardImage.png,
                    // and these new paths are what the caller receives.
                    faceBitmapPath = path + File.separator + prefix + "FaceCardImage.png";
                    faceFile.renameTo(new File(faceBitmapPath));
                    File emblemFile = new File(emblemBitmapPath);
                    emblemBitmapPath = path + File.separator + prefix + "EmblemCardImage.png";
                    emblemFile.renameTo(new File(emblemBitmapPath));

                    Bundle bundle = new Bundle();
                    bundle.putString("faceBitmapPath",faceBitmapPath);
                    bundle.putString("emblemBitmapPath",emblemBitmapPath);
                    // The folder is returned as outPath, where the caller writes its request JSON.
                    bundle.putString("outPath", path);
                    setFragmentResult(Activity.RESULT_OK,bundle);

                    pop();
                } else {
                    // If either side is missing, the fragment stays open and shows the picture
                    // error.
                    showAlert(getString(R.string.user_authentication_card_picture_input_error));
                    return;

                }

                break;
            case R.id.user_add_photo_pros:
                // The flag must be set before the dialog opens, because the crop result reads it
                // to choose the side.
                pickingFacePhoto = true;
                showUploadPhotoDialog(photoDialog);
                break;
            case R.id.user_add_photo_cons:
                pickingFacePhoto = false;
                showUploadPhotoDialog(photoDialog);
                break;
        }
    }
}
