/*
 * Progress callback; the GIF decoder reports integer values between 30 and 80.
 */
package app.cloud;

/**
 * 功能：进度监听
 */
public interface ProgressListener {
    public void onProgress(int value);
}
