package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for android-gif-drawable's GifDrawable: the served library decodes GIFs in native
 * Android code, which can't load on the JVM where the app runs under Robolectric. This one shows
 * the picture's first frame, as BitmapFactory decodes it, and does not animate.
 */
public class GifDrawable extends BitmapDrawable {

    /** Throws Resources.NotFoundException when the resource is not a picture. */
    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
        if (getBitmap() == null) {
            throw new Resources.NotFoundException("not a picture: " + id);
        }
    }

    /** The first frame stays; there is nothing to play. */
    public void start() {
    }

    public void stop() {
    }
}
