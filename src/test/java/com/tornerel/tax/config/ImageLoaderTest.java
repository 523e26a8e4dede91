package com.tornerel.tax.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tornerel.tax.testutil.LocalServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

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

    @Test
    public void callbackGetsTheBitmapFromTheCacheOrTheServer() throws Exception {
        try (LocalServer server = new LocalServer()) {
            BlockingQueue<Bitmap> loaded = new ArrayBlockingQueue<>(2);
            Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ImageLoader.bitmapCache.put(server.url("/cached.png"), cached);
            ImageLoader.loadWithCallback(null, server.url("/cached.png"), loaded::add);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(cached, loaded.poll());

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            server.answer("/new.png", 200, png.toByteArray(), "image/png");
            ImageLoader.loadWithCallback(null, server.url("/new.png"), loaded::add);
            for (int i = 0; i < 50 && loaded.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap fetched = loaded.poll();
            assertNotNull(fetched);
            assertEquals(3, fetched.getWidth());
        }
    }
}
