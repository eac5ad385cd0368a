/*
 * Stands in for android-gif-drawable's native GIF decoder (libpl_droidsonroids_gif.so, which
 * exists for Android's ABIs only and cannot load on this JVM host): a Robolectric shadow of the
 * library's GifInfoHandle, registered for every run (the tests and StartApp) in
 * src/test/resources/robolectric.properties. On a phone the decoder refuses a file that is not a
 * GIF, and GifImageView then shows the picture as an ImageView does; here it refuses every file
 * that way, so the PNG pictures the app puts into GifImageViews show as on a phone. The app puts
 * no GIF through it (the guides' GIFs come through Glide).
 */
package stubs;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The decoder opening a picture (GifImageView.setImageResource): refused, as a PNG is. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        throw new IOException("not a GIF file");
    }
}
