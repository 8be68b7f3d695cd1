/*
 * Lets the user view, replace and confirm a business licence photo. newInstance packs a local
 * path, a URL and a flag into the arguments; onCreateView reads them, and loadImage shows the URL
 * through Glide when the flag is set, or decodes the local file otherwise. A new photo arrives
 * through onActivityResult: a picked image (request 1) or the temp.jpg file (request 0) is sent to
 * cropping, and the crop result replaces the preview and records imageUri and imagePath. On submit
 * the cropped file is renamed to businessLicenseImage.png in its own folder, and the path and
 * folder go back through setFragmentResult before pop.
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
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.StringUtils;
import com.fk189.fkcloud.view.dialog.UploadPhotoDialog;
import com.fk189.fkcloud.view.user.cropImage.CropImage;

import java.io.File;

public class BusinessLicenseFragment extends UserBaseActivity2 implements View.OnClickListener{

    private ImageView back;             //返回
    private TextView title;             //标题
    private View addPhotoPros;          //添加图片属性
    private ImageView businessBitmap;

    private Button btnSubmit;           //确定

    /**
     * Overwritten from the arguments and again after a crop or a submit; a missing argument key
     * makes it null.
     */
    private String imagePath = "";      //图片路径
    /**
     * Used only when isCompanyPhoto is true, as the Glide source.
     */
    private String imageUrl;            //图片URL
    private Uri imageUri;               //图片Uri

    private boolean isCompanyPhoto = false;     //是否是公司用户传过来的图片

    /**
     * Set to true once a crop result is accepted.
     */
    private boolean hasNewImage = false; //是否有新的图片

    private UploadPhotoDialog uploadPhotoDialog;

    public static BusinessLicenseFragment newInstance(String businessBitmapPath, String businessBitmapUrl, boolean isUploadCompanyPhoto) {
        Bundle args = new Bundle();
        BusinessLicenseFragment fragment = new BusinessLicenseFragment();
        args.putString("businessBitmapPath", businessBitmapPath);
        args.putString("businessBitmapUrl", businessBitmapUrl);
        args.putBoolean("isUploadCompanyPhoto", isUploadCompanyPhoto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_business_license_photo, container, false);

        bindViews(view);
        setListeners();

        // Arguments are read after the views are bound and before loadImage, which needs both the
        // views and the flag, path and URL.
        Bundle b = getArguments();
        if(b != null)
        {
            imagePath = b.getString("businessBitmapPath");
            imageUrl = b.getString("businessBitmapUrl");
            isCompanyPhoto = b.getBoolean("isUploadCompanyPhoto");
        }

        loadImage();
        return view;
    }

    //初始化控件
    private void bindViews(View view) {
        back = view.findViewById(R.id.iv_back);
        title = view.findViewById(R.id.title);
        addPhotoPros = view.findViewById(R.id.user_add_photo_pros);
        businessBitmap = view.findViewById(R.id.business_license_bitmap);
        btnSubmit = view.findViewById(R.id.submit);

    }

    //加载界面图片
    private void loadImage()
    {
        title.setText(getString(R.string.user_authentication_upload_photo));

        if(isCompanyPhoto)
        {
            // Memory and disk caching are both turned off, so the image at the URL is fetched each
            // time instead of served from a cache.
            Glide.with(getContext())
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(businessBitmap);
        }
        else
        {
            //显示图片
            Bitmap photoBitmap = ImageUtils2.decodeFile(imagePath);
            // Decoding can give null, for example for a missing path; the layout's default image
            // then stays.
            if(photoBitmap != null)
            {
                businessBitmap.setImageBitmap(photoBitmap);
            }
        }
    }

    private void setListeners() {
        title.setOnClickListener(this);
        back.setOnClickListener(this);
        addPhotoPros.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:   //裁剪图片返回
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    // Kept for submit, which resolves this Uri to a file path and renames that
                    // file.
                    imageUri = result.getUri();

                    Bitmap bitmap = ImageUtils2.decodeUri(getContext(), result.getUri());
                    imagePath = AppFileUtils.getFilePath(getContext(), result.getUri());
                    businessBitmap.setImageBitmap(bitmap);
                    hasNewImage = true;
                }
                break;
            // Request code 1 returns the picked image's Uri in data; a null intent means nothing
            // was chosen, so cropping is skipped.
            case 1:     //选择图片返回
                if (data == null){
                    return;
                }
                startImageCrop(data.getData());
                break;
            case 0:     //从临时文件读取图片
                // Reads temp.jpg from the external storage root once the capture has succeeded.
                if (resultCode != Activity.RESULT_OK){
                    return;
                }
                startImageCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
                pop();
                break;

            case R.id.submit:   //确认
            {
                // Rebuilds the parent folder of the cropped file: "/storage/emulated/0/crop/a.png"
                // splits into "", "storage", "emulated", "0", "crop", "a.png", and the loop over
                // indices 1 to length-2 yields "/storage/emulated/0/crop".
                String dstFilePath = "";
                String filePath = AppFileUtils.getFilePath(getContext(), imageUri);
                // If imageUri gives no path, no rename happens; the current imagePath and an empty
                // folder string are returned.
                if(!StringUtils.isNullOrEmpty(filePath)) {
                    String[] pathNames = filePath.split("/");
                    for(int i = 1; i < pathNames.length-1; i++){
                        dstFilePath += File.separator + pathNames[i];
                    }
                    File croppedFile = new File(filePath);
                    imagePath = dstFilePath + File.separator + "businessLicenseImage.png";
                    // The cropped file keeps its folder but gets a fixed name, so imagePath now
                    // names the renamed file.
                    croppedFile.renameTo(new File(imagePath));
                }

                Bundle bundle = new Bundle();
                bundle.putString("businessBitmapPath", imagePath);
                bundle.putString("businessOutPath", dstFilePath);
                // The result uses the same businessBitmapPath key as newInstance, with the folder
                // under businessOutPath.
                setFragmentResult(Activity.RESULT_OK, bundle);

                pop();
            }
            break;

            case R.id.user_add_photo_pros:
                showUploadPhotoDialog(uploadPhotoDialog);
                break;
            default:
                break;
        }
    }
}
