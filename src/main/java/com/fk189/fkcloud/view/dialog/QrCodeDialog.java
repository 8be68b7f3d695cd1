/*
 * Shows a dialog with a QR code image made from the device ID, with buttons to cancel or save the
 * image to the photo gallery. The ID travels through the fragment arguments: newInstance writes
 * it, onCreate reads it, and convertView turns it into a 200×200 bitmap. Saving takes the pixels
 * drawn in the ImageView through its drawing cache and writes them as a PNG into MediaStore's
 * Pictures collection. A toast reports success or failure.
 */
package com.fk189.fkcloud.view.dialog;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.QrCodeUtils;

import java.io.OutputStream;

public class QrCodeDialog extends BaseDialogFragment {



    private ViewConvertListener listener;
    private boolean initialized = false;
    private String deviceId;
    public ImageView qrImageView;

    /**
     * Only the device ID goes into the arguments, under the key "deviceID" that onCreate reads.
     */
    public static QrCodeDialog newInstance(String deviceId, Context context){

        Bundle args = new Bundle();

        QrCodeDialog fragment = new QrCodeDialog();
        args.putString("deviceID",deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a MediaStore image entry named from the current time in milliseconds plus
     * "code.png", so repeated saves get different names. It then streams the PNG into that entry's
     * URI.
     */
    public void saveToGallery(Bitmap bitmap){
        Uri uri = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                    System.currentTimeMillis() + "code.png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // When insert throws or anything below fails, the catch removes the inserted entry
            // and shows the failure toast.
            if(uri == null || TextUtils.isEmpty(uri.toString())){
                Toast.makeText(getActivity(), getString(R.string.device_info_save_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            // The try-with-resources closes the stream even when compress fails. PNG is lossless,
            // so the quality value 90 has no effect on the output.
            try (OutputStream os = getActivity().getContentResolver().openOutputStream(uri, "rw")) {

                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                (compressed ?
                        Toast.makeText(getActivity(), getString(R.string.device_info_save_success), Toast.LENGTH_SHORT)
                        :
                        Toast.makeText(getActivity(), getString(R.string.device_info_save_failed), Toast.LENGTH_SHORT))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                getActivity().getContentResolver().delete(uri, null, null);
            }
            Toast.makeText(getActivity(), getString(R.string.device_info_save_failed), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener set on the old instance is lost when the fragment is recreated, so the one
        // stored in onSaveInstanceState is read back here.
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }
        setMargin(10);
        setOutCancel(false);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        deviceId = arguments.getString("deviceID");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_qr_layout;
    }


    @Override
    public void convertView(ViewHolder holder, final BaseDialogFragment dialog) {

        // The code is generated from the deviceId field that onCreate filled; with no arguments
        // the image is never attached.
        Bitmap bitmap= QrCodeUtils.createQrCode(deviceId,200,200);
        if (getArguments() == null) {
            return;
        }
        qrImageView = (ImageView) holder.findView(R.id.dialog_qr_code_imageview);
        qrImageView.setImageBitmap(bitmap);
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.setOnClickListener(R.id.save_to_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, but qrImageView keeps its reference, so its cached
                // pixels can still be read below.
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mStringArray = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};

                    // Checks each of the two permissions, and requests both with code 101 when one
                    // is missing. The request is asynchronous, so the save below goes ahead
                    // without waiting for the user's answer.
                    for(String permission : mStringArray){
                        if(getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                            // 申请权限
                            getActivity().requestPermissions(mStringArray, 101);
                        }
                    }
                }

                // The drawing cache is enabled only for this capture and turned off right after.
                // The bitmap handed to saveToGallery is whatever the view last rendered.
                qrImageView.setDrawingCacheEnabled(true);

                Bitmap drawingCache = qrImageView.getDrawingCache();
                saveToGallery(drawingCache);
                qrImageView.setDrawingCacheEnabled(false);
            }
        });

    }
}
