/*
 * Sends requests through HttpUtil.send with a UserInfo callback and records which callback ran. A
 * status code of zero from the SDK server reaches onSuccess. An error code, an HTTP error, a
 * non-JSON body or a refused connection reach onError as "status message". serverAnswers starts a
 * local HttpServer and points http.proxyPort at it, so requests after that go to it. Requests
 * cancelled for an activity answer neither callback, and later requests still work.
 */
package com.misaza.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.misaza.global.config.ApiConfig;
import com.misaza.global.domain.UserInfo;
import com.misaza.global.http.Callback;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unityhost.UnityHost;

/** The SDK's calls to its server: what reaches onSuccess and what reaches onError. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private UnityHost host;
    private UserInfo success;
    private String error;

    @Before
    public void setUp() {
        host = UnityHost.start();
    }

    private void send(ApiConfig.ApiPath path, Map<String, Object> params) {
        // Reset on every send, so a result left from an earlier request cannot satisfy an
        // assertion.
        success = null;
        error = null;
        HttpUtil.send(host.activity(), path.getUrl(), params, new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                // Supplies the object that the response is read into.
                return new UserInfo();
            }

            @Override
            public void onSuccess(UserInfo response, boolean decrypt) {
                success = response;
            }

            @Override
            public void onError(int status, String msg) {
                error = status + " " + msg;
            }
        });
        // Settling lets the request finish and its callback run before the caller asserts.
        host.settle();
    }

    @Test
    public void codeZeroReachesOnSuccessWithTheAnswerAndOtherCodesReachOnErrorWithTheMessage() throws Exception {
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        assertNotNull(success.getSuid());
        assertNotNull(success.getAccessToken());

        Map<String, Object> params = new HashMap<>();
        // The new guest's suid with a wrong password must be refused.
        params.put("suid", success.getSuid());
        params.put("password", "wrong1");
        send(ApiConfig.ApiPath.UN_NAME_LOGIN, params);
        assertEquals(null, success);
        // The server's code and message arrive as given, and success stays null.
        assertEquals("103 wrong password", error);
    }

    /** Puts another server where the SDK server was, answering every request with this status and body. */
    private static void serverAnswers(int status, String body) throws Exception {
        // Port 0 lets the system pick a free loopback port. Backlog 0 uses the default.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the response has a fixed length rather than a
            // chunked one.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // Each call starts a new server on a new port and moves the property to it.
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
    }

    @Test
    public void serverErrorsUnreadableAnswersAndNoServerReachOnError() throws Exception {
        serverAnswers(500, "busy");
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        // An HTTP 500 reports its status with a fixed network message, not the "busy" body.
        assertEquals("500 Network connection failed. Please check your network.", error);

        serverAnswers(200, "<html>busy</html>");
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        // A 200 answer whose body is not JSON is reported as -1003 with an empty message.
        assertEquals("-1003 ", error);

        // The socket only reserves a free port and is closed at once, so nothing listens there and
        // the connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        assertEquals("-1003 ", error);
    }

    @Test
    public void cancelledRequestsAnswerNoOne() throws Exception {
        final boolean[] answered = {false};
        HttpUtil.send(host.activity(), ApiConfig.ApiPath.TOURIST_LOGIN.getUrl(), new HashMap<>(), new Callback<UserInfo>() {
            @Override
            public UserInfo createEntity() {
                return new UserInfo();
            }

            @Override
            public void onSuccess(UserInfo response, boolean decrypt) {
                answered[0] = true;
            }

            @Override
            public void onError(int status, String msg) {
                answered[0] = true;
            }
        });
        // Cancels the first request before it can answer. The send right after it must still
        // succeed.
        HttpUtil.cancelRequests(host.activity(), true);
        send(ApiConfig.ApiPath.TOURIST_LOGIN, new HashMap<>());
        assertNotNull(success);
        // The cancelled request's callbacks never ran, even after the host settled during the
        // second send.
        assertFalse(answered[0]);
    }
}
