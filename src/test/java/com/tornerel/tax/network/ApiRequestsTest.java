package com.tornerel.tax.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tornerel.tax.network.http.Http;
import com.tornerel.tax.testutil.LocalServer;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK API requests (config request, event report, plain URL requests) and the URL encoder. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    private LocalServer server;
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Object[] send(String url) throws Exception {
        RequestParams params = new RequestParams(Http.Method.POST);
        params.url = url;
        params.headers = Collections.singletonMap("X-App-Id", "app-1");
        ApiRequests.enqueue(params, 2, (ApiRequests.JsonCallback) (code, error, result) ->
                results.add(new Object[]{code, error, result}));
        Object[] result = results.poll(5, TimeUnit.SECONDS);
        assertTrue("no answer", result != null);
        return result;
    }

    @Test
    public void emptyAnswerIsAnInternalError() throws Exception {
        server.answer("/config", 200, "");
        Object[] result = send(server.url("/config"));

        assertEquals(7, result[0]);
        assertNull(result[2]);
        LocalServer.Hit hit = server.hitsTo("/config").get(0);
        assertEquals("POST", hit.method);
        assertEquals("app-1", hit.headers.get("X-app-id").get(0));
    }

    @Test
    public void errorStatusAndUnreachableServerPassThrough() throws Exception {
        server.answer("/config", 502, "");
        Object[] result = send(server.url("/config"));
        assertEquals(502, result[0]);
        assertEquals("Bad Gateway", result[1]);
        assertNull(result[2]);

        LocalServer gone = new LocalServer();
        String unreachable = gone.url("/config");
        gone.close();
        result = send(unreachable);
        assertEquals(-1, result[0]);
        assertTrue(String.valueOf(result[1]).contains("ConnectException"));
    }

    @Test
    public void stringCallbackGetsTheAnswerOrTheFailure() throws Exception {
        server.answer("/ad", 200, "{\"ad\":1}");
        RequestParams params = new RequestParams(Http.Method.POST);
        ApiRequests.StringCallback callback = new ApiRequests.StringCallback() {
            @Override
            public void onSuccess(String result) {
                results.add(new Object[]{result});
            }

            @Override
            public void onFailure(int code, String error) {
                results.add(new Object[]{code, error});
            }
        };
        params.url = server.url("/ad");
        ApiRequests.enqueue(params, 2, callback);
        assertEquals("{\"ad\":1}", results.poll(5, TimeUnit.SECONDS)[0]);

        params.url = server.url("/missing");
        ApiRequests.enqueue(params, 2, callback);
        Object[] failure = results.poll(5, TimeUnit.SECONDS);
        assertEquals(404, failure[0]);
        assertEquals("Not Found", failure[1]);
    }

    @Test
    public void urlRequestsSendTheCallersHeaders() throws Exception {
        server.answer("/track", 200, "");
        HttpRequests.get(server.url("/track"), 2, Collections.singletonMap("X-App-Id", "app-1"),
                (code, reason, result) -> results.add(new Object[]{code}));
        assertEquals(200, results.poll(5, TimeUnit.SECONDS)[0]);
        assertEquals("app-1", server.hitsTo("/track").get(0).headers.get("X-app-id").get(0));
    }

    @Test
    public void encodeUrlNeedsAUrlAndACharset() throws Exception {
        try {
            SafeUrlConnection.encodeUrl(null);
            fail();
        } catch (NullPointerException expected) {
        }
        // isMalformed decodes with the hidden charset name, so every URL counts as malformed
        try {
            SafeUrlConnection.encodeUrl("http://127.0.0.1/a b");
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
    }
}
