/*
 * Splash screen that prepares the app on launch and then moves to LoginActivity. onCreate shows
 * the icon, installs CrashHandler, deletes leftover FkCloud.apk update files and unpacks the
 * bundled fonts once. onStart either asks for privacy consent or, when a flag is already saved,
 * waits one second and opens login. onStop cancels that pending jump, and onStart schedules it
 * again when the user returns.
 */
package com.fk189.fkcloud.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.display.ContextItem;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.utility.ImageUtils2;
import com.fk189.fkcloud.utility.ZipUtils;
import com.fk189.fkcloud.view.activity.userMng.LoginActivity;
import com.fk189.fkcloud.view.dialog.BaseDialogFragment;
import com.fk189.fkcloud.view.dialog.PrivacyConfirmDialog;
import com.fk189.fkcloud.view.dialog.ViewConvertListener;
import com.fk189.fkcloud.view.dialog.ViewHolder;

import java.io.File;

public class StartActivity extends FragmentActivity {

    private ImageView logoView;

    private final Handler loginHandler = new Handler();

    // 初始化控件
    private void initIconView() {
        logoView = (ImageView) findViewById(R.id.jay_studio_icon);
    }

    // 加载app图标
    private void loadAppIcon() {
        ImageUtils2.setLoginIcon(this, logoView, R.drawable.app);
    }

    /**
     * 等待1秒，进入登录界面
     *
     * */
    private void goToLogin() {
        // Any pending jump is cleared first, so repeated calls leave only one scheduled start of
        // LoginActivity.
        loginHandler.removeCallbacksAndMessages(null);
        loginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    /**
     * 显示隐私权提示信息对话框
     *
     * */
    private void showPrivacyDialog() {
        final PrivacyConfirmDialog dialog = PrivacyConfirmDialog.newInstance();

        dialog.setListener (
            new ViewConvertListener() {
                @Override
                public void convert(ViewHolder holder, final BaseDialogFragment dialog) {
                    final CheckBox checkBox = (CheckBox) holder.findView(R.id.privacy_selected);

                    // 点击[同意]按钮事件
                    holder.setOnClickListener(R.id.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Consent counts only with the checkbox ticked; the saved flag
                                // makes later onStart calls go straight to login without the
                                // dialog.
                                if (checkBox.isChecked()) {
                                    dialog.dismiss();

                                    AppFileUtils.savePrivacyFlag(StartActivity.this, "true");

                                    goToLogin();
                                } else {
                                    ActivityUtils.showLongToast(StartActivity.this, getString(R.string.message_privacy));
                                }
                            }
                        }
                    );

                    // 点击[取消]按钮事件
                    holder.setOnClickListener(R.id.cancel,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining closes the dialog and the activity without saving a
                                // flag.
                                dialog.dismiss();
                                finish();
                            }
                        }
                    );
                }
            }
        )
        .setShowPosition(0)
        .reshow(getSupportFragmentManager());
    }

    private int retryCount = 0;

    private int pendingCount = 0;

    // 复制字体
    public void extractFonts() {
        // 字体存放的目录，判断是否解压过字体文件
        String commonFontsRootDir = getFilesDir().getAbsolutePath() + File.separator + "fonts";
        // The fonts directory remains only after an unzip that did not report failure, because a
        // failed unzip deletes it, so its presence ends the work.
        if (AppFileUtils.fileExists(commonFontsRootDir)) {
            // 解压过，直接返回
            return;
        }

        try {
            // 复制的位置
            String fontsFile = getFilesDir().getAbsolutePath() + File.separator + "fonts.zip";

            // 复制字体文件
            boolean bRet = AppFileUtils.copyAsset(this.getResources().getAssets(), "fonts.zip", "fonts", getFilesDir().getAbsolutePath(), "fonts.zip");

            if (bRet) {
                // 判断文件是否存在
                boolean bExists = AppFileUtils.fileExists(fontsFile);

                if (bExists) {
                    // 解压字体文件
                    if (!ZipUtils.unzip(fontsFile, commonFontsRootDir)) {
                        // Removing the partial directory lets the next launch retry, instead of
                        // stopping at the existence check.
                        AppFileUtils.deleteRecursively(new File(commonFontsRootDir));
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // 删除解压文件
            File file = new File(getFilesDir().getAbsolutePath() + File.separator + "fonts.zip");
            // The finally removes the copied zip whether copying and unzipping worked or threw, so
            // only the extracted directory stays. Exceptions are swallowed, so a font problem
            // never stops startup.
            AppFileUtils.deleteRecursively(file);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        // 1. 初始化控件
        initIconView();

        // 2. 加载app图标
        loadAppIcon();

        // 3. 初始化全局
        new ContextItem(this);
        // Installed early so that crashes in the rest of startup already go through CrashHandler.
        CrashHandler.getInstance().init(getApplicationContext());

        // 4. 删除缓存目录下旧的升级安装包文件
        String updatePath = getCacheDir().getPath() + File.separator + "FkCloud.apk";
        File updateFile = new File(updatePath);
        if (updateFile.exists()) {
            AppFileUtils.deleteRecursively(updateFile);
        }

        // getExternalFilesDir can return null when external storage is unavailable; any exception
        // in this cleanup is swallowed so startup continues.
        try {
            // 5. 删除外部存储目录下旧的升级安装包文件
            String externalPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "FkCloud.apk";
            File externalFile = new File(externalPath);
            if (externalFile.exists()) {
                AppFileUtils.deleteRecursively(externalFile);
            }
        } catch (Exception e) {
            // do nothing
        }

        // 6. 复制字体
        extractFonts();
    }

    @Override
    protected void onStart() {
        super.onStart();

        String privacyFlag = AppFileUtils.getPrivacyFlag(StartActivity.this);
        if (privacyFlag.equals("")) {
            // 显示隐私权提示信息
            showPrivacyDialog();
        } else {
            // 等待1秒，进入登录界面
            goToLogin();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling before super.onStop means that leaving the splash during the one-second wait
        // does not open login in the background.
        loginHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
