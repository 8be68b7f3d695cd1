/*
 * A full-width dialog anchored to the bottom of the screen that offers camera, photo library and
 * cancel; each button informs an ActionListener and then closes. The constructor sets up the views
 * and window layout and needs an Activity context, and the permission notice further needs a
 * FragmentActivity. The camera and photo buttons first check their permission. When it is missing,
 * a ConfirmDialog shows a notice, and its ok button still forwards the same action and closes this
 * dialog, so both paths end in the same callback.
 */
package com.fk189.fkcloud.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fk189.fkcloud.R;

public class UploadPhotoDialog extends Dialog {
    private Button cameraButton;
    private Button photoButton;
    private Button cancelButton;

    private ActionListener actionListener;

    public interface ActionListener {
        void onCameraClick();
        void onPhotoClick();
        void onCancel();
    }

    public UploadPhotoDialog(Context context, int theme) {
        super(context, theme);
        // The context is cast to Activity here and in setupViews, so passing any other Context
        // throws ClassCastException.
        this.setOwnerActivity((Activity) context);
        this.setupViews(context);
    }

    public void setupViews(final Context context) {
        // Runs from the constructor, so the buttons exist and are wired before the dialog is ever
        // shown.
        this.setContentView(R.layout.dialog_upload_photo);
        this.cameraButton = findViewById(R.id.item_camera);
        this.photoButton = findViewById(R.id.item_photo);
        this.cancelButton = findViewById(R.id.item_cancel);

        this.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断摄像头权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    // The notice is shown instead of the action, and only its ok button continues
                    // to onCameraClick. The notice itself does not request the permission.
                    ConfirmDialog.newInstance(1, context.getString(R.string.permission_message_external_storage), "").
                            setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closes the notice first, then forwards the action,
                                            // then closes this dialog too.
                                            dialog.dismiss();
                                            if (actionListener != null) {
                                                actionListener.onCameraClick();
                                            }
                                            UploadPhotoDialog.this.dismiss();
                                        }
                                    });
                                }

                            }).setShowPosition(0).reshow(((FragmentActivity) context).getSupportFragmentManager());
                }else {
                    if (actionListener != null) {
                        actionListener.onCameraClick();
                    }
                    UploadPhotoDialog.this.dismiss();
                }
            }
        });

        this.photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判读读写权限
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    // Same flow as the camera button, but gated on WRITE_EXTERNAL_STORAGE and
                    // continuing to onPhotoClick.
                    ConfirmDialog.newInstance(1, context.getString(R.string.permission_message_external_storage), "").
                            setListener(new ViewConvertListener() {
                                @Override
                                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                                    holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            if (actionListener != null) {
                                                actionListener.onPhotoClick();
                                            }
                                            UploadPhotoDialog.this.dismiss();
                                        }
                                    });
                                }

                            }).setShowPosition(0).reshow(((FragmentActivity) context).getSupportFragmentManager());
                }else {
                    if (actionListener != null) {
                        actionListener.onPhotoClick();
                    }
                    UploadPhotoDialog.this.dismiss();
                }
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener too before closing.
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                UploadPhotoDialog.this.dismiss();
            }
        });

        Window window = this.getWindow();
        // Zero decor padding together with the screen width set below lets the dialog span the
        // full width at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        window.setLayout(params.width, params.height);
        // The AnimBottom style supplies the enter and exit animations.
        window.setWindowAnimations(R.style.AnimBottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActionListener(ActionListener listener) {
        // Null is ignored, so once a listener is set it can't be cleared this way. With no
        // listener set, the buttons only close the dialog.
        if (listener != null) {
            this.actionListener = listener;
        }
    }
}
