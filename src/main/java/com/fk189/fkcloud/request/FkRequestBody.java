/*
 * Wraps an OkHttp RequestBody, taking its length and media type from the wrapped body. writeTo
 * sends the wrapped body's bytes through a counting sink, which calls the abstract loading hook
 * each time the whole-number percentage rises, so subclasses receive upload progress.
 */
package com.fk189.fkcloud.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class FkRequestBody extends RequestBody {
    private final RequestBody requestBody;

    private BufferedSink bufferedSink;

    public FkRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public abstract void loading(long current, long total, boolean isDone);

    // Wraps the sink to report upload progress in whole percent steps
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long total;
            long current;
            // writeTo builds a new wrapper on each call, so these counters restart from zero if
            // the body is written again.
            int last = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (total == 0) {
                    total = contentLength();
                }
                current += byteCount;
                // Example: with total 1000 and writes of 250 then 750 bytes, progress is 25 then
                // 100, and loading receives 0 then 25, the previous percent, with isDone true only
                // on the second call.
                int progress = (int) (current * 100 / total);
                if (last < progress) {
                    loading(last, 100, total == current);
                    last = progress;
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through the counting sink, so the last
        // progress call happens before writeTo returns.
        bufferedSink.flush();
    }
}
