// Stand-in for the upload-progress listener c.a.a.a.f (progress helper library, not served): told
// on the main thread when an upload starts, how far it has got, and when it is finished.
package c.a.a.a;

public abstract class f {
    /** Progress: bytes written so far, total bytes, fraction done (0..1), bytes per second. */
    public abstract void f(long numBytes, long totalBytes, float progress, float speed);

    /** The whole body has been written. */
    public void g() {
    }

    /** The upload of totalBytes starts. */
    public void h(long totalBytes) {
    }
}
