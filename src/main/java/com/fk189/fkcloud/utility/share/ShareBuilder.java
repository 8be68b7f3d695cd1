package com.fk189.fkcloud.utility.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a system share (ACTION_SEND) of one file and starts it through the chooser, for a
 * result under the given request code.
 */
public class ShareBuilder {
    private final Activity activity;
    private String mimeType = "*/*";
    private Uri stream = null;
    private String chooserTitle = null;
    /**
     * The default -1 is a negative request code, so startActivityForResult delivers no result back
     * to the activity.
     */
    private int requestCode = -1;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public ShareBuilder setStream(Uri stream) {
        this.stream = stream;
        return this;
    }

    public ShareBuilder setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }

    public ShareBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Share build() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        // Without a stream the intent carries only the type.
        if (stream != null) {
            send.putExtra(Intent.EXTRA_STREAM, stream);
            // The receiving app reads the file through the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The chooser wraps the send intent, so the user picks the receiving app each time.
        return new Share(activity, Intent.createChooser(send, chooserTitle), requestCode);
    }

    public static class Share {
        private final Activity activity;
        private final Intent intent;
        private final int requestCode;

        Share(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        public void start() {
            // A Share built with a null activity does nothing when started.
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
