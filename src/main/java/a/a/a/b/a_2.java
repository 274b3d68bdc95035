/*
 * Each observer made by a_3 reacts to any change on its URI by querying that store for its newest
 * image. It passes the path to c.a only when the path contains "screenshot" in any letter case and
 * the image's date taken is not before d. Fields b, c and d must be set before a change arrives.
 * b() only checks that the caller is on the main thread.
 */
package a.a.a.b;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

/** Screenshot watcher: calls c with the path of each new screenshot in the media store. */
public class a_2 {
    public Context b;
    public b c;
    public long d;
    public ContentObserver e, f;
    public Handler g = new Handler(Looper.getMainLooper());

    public a_2(Context b) {
        this.b = b;
    }

    public static void b() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Call it on the main thread");
    }

    public ContentObserver a_3(final Uri uri, Handler handler) {
        return new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Sorting by DATE_TAKEN descending puts the newest image first, so only that one
                // row is checked per change; try-with-resources closes the cursor, also on the
                // early return.
                try (Cursor q = b.getContentResolver().query(uri, new String[]{Media.DATA, Media.DATE_TAKEN}, null, null, Media.DATE_TAKEN + " DESC")) {
                    if (q == null || !q.moveToFirst()) return;
                    String path = q.getString(0);
                    // Column 0 is DATA and 1 is DATE_TAKEN, in projection order; an image taken at
                    // 0 fails the d check, and a DCIM path fails the name check.
                    if (path != null && path.toLowerCase().contains("screenshot") && q.getLong(1) >= d) c.a(path);
                }
            }
        };
    }

    public interface b {
        void a(String path);
    }
}
