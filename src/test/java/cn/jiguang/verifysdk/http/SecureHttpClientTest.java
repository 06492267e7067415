/*
 * Tests SecureHttpClient.httpPost against a loopback HttpServer. The server's handler records the
 * Authorization header and the request body, then answers with whatever status and body the test
 * set first. Each test gets a fresh server in setUp, which tearDown stops. The listener logs its
 * start and finish calls into events so their order can be checked.
 */
package cn.jiguang.verifysdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Pair;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jiguang.verifysdk.core.task.TaskListener;

@RunWith(RobolectricTestRunner.class)
public class SecureHttpClientTest {
    private HttpServer server;
    private String url;
    /**
     * These fields are volatile because the server's handler thread writes them and reads status
     * and reply while the test thread sets and checks them.
     */
    private volatile int status = 200;
    private volatile String reply;
    private volatile String requestBody;
    private volatile String authorization;
    private final List<String> events = new ArrayList<>();
    private final TaskListener listener = new TaskListener() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                requestBody = read(exchange.getRequestBody());
                // reply must be set before any request reaches the handler, or this line throws.
                byte[] out = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void httpPostSendsEncryptedRequestAndReturnsCodeAndContent() {
        reply = "{\"code\":2000,\"content\":\"ok\"}";
        Pair<Integer, String> result = new SecureHttpClient(url).httpPost("{\"phone\":\"123\"}", "app-key", false, listener);

        assertEquals(2000, (int) result.first);
        assertEquals("ok", result.second);
        assertEquals("[start, finish]", events.toString());
        assertFalse(requestBody.isEmpty());
        // The body is not empty but holds no trace of the plain JSON field, so it went out
        // encrypted.
        assertFalse(requestBody.contains("phone"));
        assertTrue(authorization.startsWith("Basic "));
        // "Basic " is 6 characters and "app-key:" is 8, so these substrings skip exactly those
        // prefixes; what follows the colon must decode to 128 bytes.
        String token = new String(Base64.decode(authorization.substring(6), Base64.NO_WRAP));
        assertTrue(token.startsWith("app-key:"));
        assertEquals(128, Base64.decode(token.substring(8), Base64.NO_WRAP).length);
    }

    @Test
    public void httpPostBranches() throws IOException {
        // content the request's key can't decrypt comes back as sent
        reply = "{\"code\":2001,\"content\":\"not-encrypted\"}";
        Pair<Integer, String> result = new SecureHttpClient(url).httpPost("b", "app-key", true, listener);
        assertEquals(2001, (int) result.first);
        assertEquals("not-encrypted", result.second);

        // a reply that is not JSON comes back as HTTP status and body
        status = 503;
        reply = "busy";
        result = new SecureHttpClient(url).httpPost("b", "app-key", false, listener);
        assertEquals(503, (int) result.first);
        assertEquals("busy", result.second);

        // an unreachable URL gives (-1, text), still telling the listener
        ServerSocket closed = new ServerSocket(0, 1, server.getAddress().getAddress());
        int port = closed.getLocalPort();
        closed.close();
        // The list is cleared so the check below sees only this call's start and finish, not those
        // of the two calls above.
        events.clear();
        result = new SecureHttpClient("http://127.0.0.1:" + port + "/").httpPost("b", "app-key", false, listener);
        assertEquals(-1, (int) result.first);
        assertTrue(result.second.contains("Exception"));
        assertEquals("[start, finish]", events.toString());
    }

    /**
     * Drains the stream in 1 KB chunks and decodes the whole as UTF-8; an empty body gives "".
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
