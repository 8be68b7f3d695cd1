// Stand-in for the upload-progress helper c.a.a.a.b_2 (progress helper library, not served): wraps
// an okhttp RequestBody so that the bytes it writes are counted and reported to a listener.
package c.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class b_2 {
    /** The body, reporting its upload progress to listener. */
    public static RequestBody a(final RequestBody body, final f listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                final long start = SystemClock.elapsedRealtime();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.h(total);
                    }
                });
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                        final float speed = done * 1000f / elapsed;
                        final float progress = total > 0 ? (float) done / total : 0f;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.f(done, total, progress, speed);
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.g();
                    }
                });
            }
        };
    }
}
