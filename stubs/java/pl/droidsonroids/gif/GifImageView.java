package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Replacement for android-gif-drawable's GifImageView (the served one decodes GIFs in native code,
 * which cannot load on the JVM): an ImageView that shows its drawable as Android decodes it (a
 * GIF shows its first frame).
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
