package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tornerel.tax.testutil.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void cachedBitmapIsShownWithoutAskingTheServer() throws Exception {
        try (LocalServer server = new LocalServer()) {
            String url = server.url("/icon.png");
            Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ImageLoader.bitmapCache.put(url, cached);
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());

            ImageLoader.load(view, url);
            shadowOf(Looper.getMainLooper()).idle();

            assertSame(cached, ((BitmapDrawable) view.getDrawable()).getBitmap());
            Thread.sleep(100);
            assertEquals(0, server.hits.size());
        }
    }
}
