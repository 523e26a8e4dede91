package com.tornerel.tax.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tornerel.tax.report.CallbackAdapter;
import com.tornerel.tax.report.ReportManager;
import com.tornerel.tax.testutil.LocalServer;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report upload's HTTP outcomes, as ReportManager hears them. */
@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    private LocalServer server;
    private final BlockingQueue<Boolean> outcomes = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().answer("/none", 204, "").answer("/err", 500, "");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private boolean post(String url) throws Exception {
        HttpPoster.post(url, Collections.singletonMap("X-Batch", "1"), new byte[]{1, 2, 3}, 5,
                new CallbackAdapter(new ReportManager(null, null), outcomes::add));
        Boolean ok = outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals(true, ok != null);
        return ok;
    }

    @Test
    public void noContentIsSuccessErrorsAndUnreachableServerFail() throws Exception {
        assertEquals(true, post(server.url("/none")));
        LocalServer.Hit hit = server.hitsTo("/none").get(0);
        assertEquals("POST", hit.method);
        assertArrayEquals(new byte[]{1, 2, 3}, hit.body);
        assertEquals("1", hit.headers.get("X-Batch").get(0));

        assertEquals(false, post(server.url("/err")));

        LocalServer gone = new LocalServer();
        String unreachable = gone.url("/none");
        gone.close();
        assertEquals(false, post(unreachable));
    }
}
