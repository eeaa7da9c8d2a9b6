package standin;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Part of the host here (not the app): Robolectric's legacy ImageDecoder shadow decodes from a file descriptor only
 * in the form of Android 10 and earlier; from Android 14 the native call also takes the length, and without this
 * (it reads the file as a stream) an ImageView shown a file Uri (the watch-face pictures of the main screens) gets no decoder. Use it with
 * {@code @Config(shadows = FileImageDecoderShadow.class)}.
 */
@Implements(ImageDecoder.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {

    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
    }
}
