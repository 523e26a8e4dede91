package com.tornerel.tax.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.testutil.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    LocalServer server;
    FrameLayout parent;
    View ad;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        System.setProperty("tornerel.config.url", server.url("/config"));
        TorneRelAdsCore.getInstance().init(RuntimeEnvironment.getApplication(), "app-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        parent = new FrameLayout(activity);
        ad = new View(activity);
        parent.addView(ad, new FrameLayout.LayoutParams(200, 100));
        root.addView(parent, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        layout();
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static AdResponse percent(int percent) {
        AdResponse response = new AdResponse();
        response.configInfo = new AdResponse.ConfigInfo();
        response.configInfo.timeConfig = new AdResponse.ConfigInfo.TimeConfig();
        response.configInfo.timeConfig.percent = percent;
        return response;
    }

    @Test
    public void percentThresholdOnTheVisibleArea() {
        // densityDpi is 160 here, so the expected area is width * height (px)
        assertFalse(CommonUtils.isViewObscured(ad, percent(50), 200, 100));
        assertFalse(CommonUtils.isViewObscured(ad, percent(50), 400, 100)); // 50% of 400x100 is visible
        assertTrue(CommonUtils.isViewObscured(ad, percent(60), 400, 100));
        assertFalse(CommonUtils.isViewObscured(ad, percent(0), 4000, 1000)); // no percent: never obscured
    }

    @Test
    public void siblingDrawnOverTheViewObscuresIt() {
        View cover = new View(activity());
        parent.addView(cover, new FrameLayout.LayoutParams(200, 60));
        layout();
        assertFalse(CommonUtils.isViewObscured(ad, percent(50), 200, 100)); // no background: see-through
        cover.setBackgroundColor(Color.TRANSPARENT);
        assertFalse(CommonUtils.isViewObscured(ad, percent(50), 200, 100));
        cover.setBackgroundColor(Color.RED);
        assertTrue(CommonUtils.isViewObscured(ad, percent(50), 200, 100)); // 60% covered
        assertFalse(CommonUtils.isViewObscured(ad, percent(70), 200, 100));
    }

    @Test
    public void hiddenParentObscuresTheView() {
        parent.setVisibility(View.INVISIBLE);
        layout();
        assertTrue(CommonUtils.isViewObscured(ad, percent(50), 200, 100));
    }

    Activity activity() {
        return (Activity) ad.getContext();
    }
}
