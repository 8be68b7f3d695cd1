/*
 * Lists the available fonts and downloads a chosen font file into app storage. onCreate queues
 * task 0, which onWaitFinished turns into fetchFonts; message 76 then loads the font list into
 * ResourceCache and builds the adapter. A download tap stores the font in selectedFont and queues
 * task 1, which leads to downloadFont. Its callback posts message 77 with a success flag, and on
 * success the matching cached model is marked as downloaded and the adapter is refreshed.
 */
package com.fk189.fkcloud.view.activity.systemMng;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.CloudHttpClient;
import app.display.ResourceCache;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.CloudConst;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.utility.ActivityUtils;
import com.fk189.fkcloud.utility.AppFileUtils;
import com.fk189.fkcloud.view.activity.base.UriBaseActivity;
import com.fk189.fkcloud.view.adapter.FontAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// 工具箱 - 字体管理
public class ToolBoxFontActivity extends UriBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private ListView fontListView;

    private FontAdapter fontAdapter;

    /**
     * Called from the adapter. selectedFont is set before task 1 is queued, because onWaitFinished
     * reads it when the task runs.
     */
    FontAdapter.FontDownloadListener listener = new FontAdapter.FontDownloadListener() {
        @Override
        public void onDownload(FontModel fontModel) {
            selectedFont = fontModel;
            requestWhenReady(1, null);
        }
    };

    /**
     * Set only after a complete copy; message 77 reads it to find which cached font to mark.
     */
    private FontModel downloadedFont = null;

    private FontModel selectedFont = new FontModel();

    private void downloadFont(final FontModel font) {
        CloudHttpClient.getInstance().setOnline(true);
        showLoadingMessage(getString(R.string.message_dialog_download));

        OkHttpClient client = CloudHttpClient.getInstance().getHttpClient(this);
        // The URL joins the fonts base URL and the font's relative path with the platform
        // separator.
        String url = CloudConst.FILES_RES_FONTS_URL + File.separator + font.getFontPath();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            Message msg;

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed();
                CloudHttpClient.getInstance().setOnline(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                boolean isSuccess = false;

                ResponseBody responseBody = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                try {
                    call.isCanceled();
                    if (response.isSuccessful()) {
                        responseBody = response.body();
                        bis = new BufferedInputStream(responseBody.byteStream());

                        // The target is filesDir/<parent of the font path>/<name without
                        // extension>.ttf, so the path "cn/abc.otf" gives filesDir/cn/abc.ttf.
                        String filePath = getFilesDir().getAbsolutePath() + File.separator + (new File(font.getFontPath()).getParent());
                        String fileName = (AppFileUtils.getFileNameWithoutExtension(font.getFontPath())) + ".ttf";
                        File file = new File(filePath, fileName);
                        // Canonical paths resolve ".." segments, so a font path that leads outside
                        // the files directory throws IOException, and the outer catch turns that
                        // into a failure result.
                        String baseDir = getFilesDir().getCanonicalPath() + File.separator;
                        if (!file.getCanonicalPath().startsWith(baseDir)) {
                            throw new IOException("Font path outside files directory: " + font.getFontPath());
                        }
                        // FileOutputStream does not create directories, so the parent directory is
                        // created first when missing.
                        file.getParentFile().mkdirs();
                        fos = new FileOutputStream(file);

                        // The flag is set to true before copying starts. A copy error sets it back
                        // to false, and a non-successful response leaves it false.
                        isSuccess = true;

                        byte[] chunk = new byte[8192];
                        int dataLen;
                        try {
                            while ((dataLen = bis.read(chunk)) != -1) {
                                fos.write(chunk, 0, dataLen);
                                fos.flush();
                            }

                            // 下载成功后保存下载信息
                            downloadedFont = font;

                        } catch (Exception e) {

                            isSuccess = false;
                        }
                    }
                } catch (Exception e) {
                    isSuccess = false;
                } finally {
                    // The response body and both streams are closed here, whether the copy
                    // succeeded or failed.
                    if (responseBody != null) {
                        responseBody.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }


                // The result message is posted in every case; message 77 reports the flag.
                msg = new Message();
                msg.what = 77;
                msg.obj = isSuccess;
                dataHandler.sendMessage(msg);

                CloudHttpClient.getInstance().setOnline(false);
            }
        });
    }

    private void bindViews() {
        titleView = (TextView)findViewById(R.id.title);
        backButton = (ImageView)findViewById(R.id.iv_back);
        fontListView = (ListView)findViewById(R.id.toolbox_font_listView);
    }

    private void initTitle() {
        titleView.setText(getString(R.string.settings_font_title));
        backButton.setVisibility(View.VISIBLE);
    }

    private void initAdapter() {
        fontAdapter = new FontAdapter(this);
        fontAdapter.setDownloadListener(listener);
        fontListView.setAdapter(fontAdapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected boolean handleResultMessage(Message msg) {
        // The base class handles the message first; its result matters only for codes this method
        // does not handle.
        boolean handleResult = super.handleResultMessage(msg);

        switch (msg.what) {
            // Loads the fetched fonts into ResourceCache, then creates the adapter, which is why
            // the list stays empty until this message arrives.
            case 76:
                dismissLoading();
                List<FontModel> fonts = (List<FontModel>)msg.obj;
                ResourceCache.getInstance().loadFonts(fonts, getBaseContext());
                initAdapter();
                break;
            case 77: {
                // On failure a timed failure title is shown. On success the cached model with the
                // downloaded font's ID is marked as downloaded, the cache is reloaded from the
                // list and the adapter gets the updated list.
                boolean result = (Boolean) msg.obj;
                if (!result) {
                    showLoading(getString(R.string.message_dialog_download_failure),2000);
                } else {
                    updateLoading(getString(R.string.message_dialog_download_success),2000);
                    List<FontModel> list = ResourceCache.getInstance().getFontModels();
                    for(FontModel model : list) {
                        if (model.getFontID().equals(downloadedFont.getFontID())) {
                            model.setDownLoad(true);
                            break;
                        }
                    }
                    ResourceCache.getInstance().loadFonts(list,getBaseContext());
                    fontAdapter.setFonts(list);
                }
            }
            break;
            default:
                if (!handleResult)
                    updateLoading(getString(R.string.common_handle_error_messages), 1500);
                break;
        }
        return true;
    }


    @Override
    protected void onWaitFinished(int taskType, Object taskData) {
        switch (taskType) {
            case 1:
                downloadFont(selectedFont);
                break;
            case 0:
                fetchFonts();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                ActivityUtils.finishActivityRightOut(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views; task 0 is queued last to
        // start the font fetch.
        setContentView(R.layout.toolbox_font);

        bindViews();
        initTitle();

        initListeners();
        requestWhenReady(0, null);
    }


}
