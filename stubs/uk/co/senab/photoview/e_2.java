package uk.co.senab.photoview;

/** Stand-in for PhotoView's tap listener holder under its obfuscated name (e_2). */
public final class e_2 {

    private e_2() {
    }

    /** PhotoViewAttacher.OnPhotoTapListener under its obfuscated name: a(view, x, y) and a(). */
    public interface d_2 {
        void a(android.view.View view, float x, float y);

        void a();
    }
}
