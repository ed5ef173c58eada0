/*
 * Drives the HTTP manager singleton against a local HttpServer that each test starts on a free
 * port. A GET echoes back its raw query and its X-Token header with error_code 0, and a POST
 * echoes its body as the error text with error_code 7. setUp runs initHttp and tearDown runs
 * onDestroy, so every test begins with the shared instance initialized. Listener calls arrive on
 * the main looper, so Result.await idles it until one of them comes. The tests also cover bad
 * bodies, a refused connection, a call after onDestroy, a synchronous download and Params with an
 * empty key.
 */
package com.drateno.android.ops.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.nohttp.Params;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.download.DownloadListener;
import com.drateno.nohttp.download.DownloadRequest;
import com.drateno.nohttp.download.SyncDownloadExecutor;
import com.drateno.nohttp.rest.Response;
import com.drateno.nohttp.rest.RestResponse;
import com.drateno.stub.server.BackendServer;
import com.drateno.testing.Backend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Yodo1HttpManageTest {
    private HttpServer server;
    private String base;
    private final Yodo1HttpManage http = Yodo1HttpManage.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, which base then reads back from getAddress, so
        // no fixed port has to be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String answer;
                if (exchange.getRequestMethod().equals("POST")) {
                    // Echoes the posted body as the error text, with a non-zero code.
                    answer = "{\"error_code\":7,\"error\":" + JSONObject.quote(BackendServer.read(exchange.getRequestBody())) + "}";
                } else {
                    // The query is echoed still encoded, so the test can see how the manager
                    // encoded parameters; a missing header gives the text null, because getFirst
                    // returns null.
                    answer = "{\"error_code\":0,\"query\":\"" + exchange.getRequestURI().getRawQuery()
                            + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("X-Token") + "\"}";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                // Giving the exact length sends the answer with a fixed Content-Length rather than
                // chunked.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                // Closing the body stream ends the exchange; without it the client would keep
                // waiting for more bytes.
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The manager is a singleton, so this state carries over between tests until tearDown's
        // onDestroy clears it.
        http.initHttp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        http.onDestroy();
    }

    /** Collects what the manager tells the listener; the answer comes on the main looper. */
    private static class Result extends HttpStringListener {
        final AtomicReference<Response<String>> ok = new AtomicReference<>();
        final AtomicReference<Response<String>> failed = new AtomicReference<>();
        /**
         * This flag is kept beside failed because a failure can arrive with a null response, which
         * failed alone could not tell apart from no call at all.
         */
        boolean failureCalled;

        @Override
        public void onSucceed(int what, Response<String> response) {
            ok.set(response);
        }

        @Override
        public void onFailure(int what, Response<String> response) {
            failureCalled = true;
            failed.set(response);
        }

        Result await() {
            // Backend.await idles the looper for up to 500 rounds of 10 ms (about 5 s) and then
            // fails with "timed out" if neither callback came.
            Backend.await(() -> ok.get() != null || failureCalled);
            return this;
        }
    }

    @Test
    public void getAndPostReachTheServerAndAnswersAreRead() throws Exception {
        Result get = new Result();
        // The value holds a space so that the echoed query proves it was form-encoded: "a b"
        // arrives as a+b.
        http.get(base + "config", Collections.singletonMap("X-Token", "t1"), Collections.singletonMap("app_key", "a b"), get);
        Yodo1SDKResponse answer = http.getResponseObject(1, get.await().ok.get());
        assertTrue(answer.isSuccess());
        assertEquals("app_key=a+b", answer.getResponse().getString("query"));
        assertEquals("t1", answer.getResponse().getString("token"));

        Result post = new Result();
        // The server echoes the posted body as the error, so a getMessage equal to the object's
        // JSON text shows the body went out unchanged, and error_code 7 turns the answer into a
        // failure.
        http.post(base + "errors", new JSONObject().put("game_key", "k"), post);
        answer = http.getResponseObject(2, post.await().ok.get());
        assertFalse(answer.isSuccess());
        assertEquals(7, answer.getErrorCode());
        assertEquals("{\"game_key\":\"k\"}", answer.getMessage());
    }

    @Test
    public void failuresAreReported() throws Exception {
        // An empty or non-JSON body is error 10102.
        assertEquals(10102, http.getResponseObject(0, new RestResponse<String>(null, false, null, "", 0L, null)).getErrorCode());
        assertEquals(10102, http.getResponseObject(0, new RestResponse<String>(null, false, null, "<html>", 0L, null)).getErrorCode());

        // Nothing listens: the queue reports the failure with its exception.
        server.stop(0);
        Result refused = new Result();
        http.get(base + "config", Collections.<String, String>emptyMap(), refused);
        // The failed response carries the connection exception, and onSucceed was never called.
        assertNotNull(refused.await().failed.get().getException());
        assertNull(refused.ok.get());

        // Not initialized (as before initHttp): failure at once, with no response.
        http.onDestroy();
        Result early = new Result();
        http.get(base + "config", Collections.<String, String>emptyMap(), early);
        // No await comes first, so failureCalled being true already shows that an uninitialized
        // manager reports the failure synchronously, and with a null response.
        assertTrue(early.failureCalled);
        assertNull(early.failed.get());
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        final AtomicReference<String> path = new AtomicReference<>();
        // The executor runs the download on this thread, so path is set by the time execute
        // returns; onDownloadError throws so that a failed download shows its real cause instead
        // of a NullPointerException below.
        SyncDownloadExecutor.INSTANCE.execute(1, new DownloadRequest(base + "config", RequestMethod.GET, dir.getPath(), "c.json"), new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                throw new AssertionError(exception);
            }

            @Override
            public void onFinish(int what, String filePath) {
                path.set(filePath);
            }
        });
        String saved = new String(Files.readAllBytes(new File(path.get()).toPath()), StandardCharsets.UTF_8);
        // The saved file is the GET answer, whose text starts with the success code.
        assertTrue(saved.startsWith("{\"error_code\":0"));
    }

    @Test
    public void paramsStoreAnEmptyKeyAsEmptyText() {
        Params params = new Params();
        params.add(null, "a");
        params.add("", "b");
        // A null key and an empty key end up under the same empty-text key, in insertion order, so
        // getValues("") returns both values.
        assertEquals(Arrays.<Object>asList("a", "b"), params.getValues(""));
    }
}
