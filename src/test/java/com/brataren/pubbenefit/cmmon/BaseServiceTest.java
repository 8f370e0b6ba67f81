/*
 * Drives BaseService end to end against local HTTP servers. A good reply is parsed into the
 * service's result class. An HTTP error, an unreachable server and a cancelled request each reach
 * onServiceFailed with their own status code, and unusable replies fail too. An expired access
 * token leads to a refresh, and an expired refresh token logs the user out. The pubbenefit.api
 * system property points the app at each server and is restored to the BackendStub address
 * afterwards. Every wait runs the main looper so that the listener gets its callback.
 */
package com.brataren.pubbenefit.cmmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.TestSupport;
import com.brataren.pubbenefit.approot.MyApplication;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.home.service.HomeListService;
import com.brataren.pubbenefit.mine.service.GetUpDateDataService;
import com.brataren.pubbenefit.register.vc.RegisterActivity;
import com.brataren.pubbenefit.util.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.util.Collections;

/** BaseService through RequestManager and Volley to a server on 127.0.0.1, and its failure and token-refresh paths. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

    /**
     * Records whichever callback arrives; the tests wait for result, failed or refreshed to
     * change.
     */
    static class Listener implements BaseService.ServiceListener {
        ResponseResult result;
        NetworkResponse failed;
        int refreshed;

        @Override
        public void onServiceSuccess(BaseService service, ResponseResult result) {
            this.result = result;
        }

        @Override
        public void onServiceFailed(BaseService service, NetworkResponse failedResult) {
            failed = failedResult;
        }

        @Override
        public void onRefresh() {
            refreshed++;
        }
    }

    /**
     * Sends one category request to the given base URL and waits up to 20 seconds for it to
     * succeed or fail.
     */
    private static Listener loadCategories(String server) {
        System.setProperty("pubbenefit.api", server);
        try {
            Listener listener = new Listener();
            HomeListService service = new HomeListService();
            service.param = new HomeListService.LoadDataParam();
            service.loadCategoryData(listener, MyApplication.getAppContext());
            assertTrue(TestSupport.waitUntil(() -> listener.result != null || listener.failed != null, 20000));
            return listener;
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests pointed at a
            // stopped server.
            System.setProperty("pubbenefit.api", TestSupport.SERVER.baseUrl());
        }
    }

    @Test
    public void replyIsParsedIntoTheServiceResultClass() {
        Listener listener = loadCategories(TestSupport.SERVER.baseUrl());
        HomeListService.LoadCategoryDataResult result = (HomeListService.LoadCategoryDataResult) listener.result;
        assertEquals(0, result.respCode);
        assertFalse(result.respData.getCategories().isEmpty());
    }

    @Test
    public void failuresReachOnServiceFailedWithTheirCodes() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A 503 reply with a four-byte body shows that the HTTP status reaches the listener
            // unchanged.
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        broken.start();
        int port = broken.getAddress().getPort();
        try {
            assertEquals(503, loadCategories("http://127.0.0.1:" + port).failed.statusCode);
        } finally {
            broken.stop(0);
        }
        // Nothing listens there any more: no response at all.
        assertEquals(1000, loadCategories("http://127.0.0.1:" + port).failed.statusCode);

        // Cancelling right after sending reports the failure at once with 999, so the assertion
        // needs no wait.
        Listener cancelled = new Listener();
        HomeListService service = new HomeListService();
        service.param = new HomeListService.LoadDataParam();
        service.loadCategoryData(cancelled, MyApplication.getAppContext());
        service.cancel();
        assertEquals(999, cancelled.failed.statusCode);
    }

    @Test
    public void unusableRepliesReachOnServiceFailed() throws Exception {
        String[] reply = new String[1];
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            // the token refresh gets an empty body
            byte[] body = exchange.getRequestURI().getPath().endsWith("tokenRefresh") ? new byte[0] : reply[0].getBytes();
            // A length of -1 tells HttpServer that the reply has no body, and this is how the
            // token refresh gets an empty answer.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        try {
            // not JSON; JSON of another shape; an expired token whose refresh answers nothing
            for (String r : new String[] {"busy", "{\"respCode\":0,\"respData\":[]}", "{\"respCode\":3}"}) {
                reply[0] = r;
                Listener listener = loadCategories("http://127.0.0.1:" + odd.getAddress().getPort());
                assertNull(r, listener.result);
                // Each of these replies came with HTTP 200, so the failure carries that status.
                assertEquals(r, 200, listener.failed.statusCode);
            }
        } finally {
            odd.stop(0);
        }
    }

    @Test
    public void extraHeadersStayWithTheirRequestWhenAnotherFollows() {
        // Each token test here logs in with a different phone number.
        TestSupport.login("13900000013");
        Listener user = new Listener();
        loadUser(user);
        // The category request is sent while the user request and its Authorization header are
        // still pending. Both requests must succeed.
        Listener categories = loadCategories(TestSupport.SERVER.baseUrl());
        assertTrue(TestSupport.waitUntil(() -> user.result != null || user.failed != null || user.refreshed > 0, 20000));
        assertEquals(0, categories.result.respCode);
        assertEquals(0, user.result.respCode);
    }

    @Test
    public void staleAccessTokenIsRefreshedAndTheResentRequestSucceeds() {
        TestSupport.login("13900000011");
        String oldToken = UserInfo.getToken(MyApplication.getAppContext());
        // The server now rejects the current access token, so the next authorised request triggers
        // a refresh.
        TestSupport.SERVER.expireAccessTokens();
        Listener listener = new Listener();
        loadUser(listener);
        // The listener hears onRefresh once, and the stored token changes; the test then sends the
        // request again.
        assertTrue(TestSupport.waitUntil(() -> listener.refreshed == 1, 20000));
        assertNotEquals(oldToken, UserInfo.getToken(MyApplication.getAppContext()));

        loadUser(listener);
        assertTrue(TestSupport.waitUntil(() -> listener.result != null, 20000));
        assertEquals(0, listener.result.respCode);
    }

    @Test
    public void expiredRefreshTokenClearsTheUserAndOpensRegister() {
        TestSupport.login("13900000012");
        TestSupport.SERVER.expireAccessTokens();
        // With both tokens expired the refresh itself fails, so the app clears the stored user and
        // starts RegisterActivity from the application context.
        TestSupport.SERVER.expireRefreshTokens();
        loadUser(new Listener());
        assertTrue(TestSupport.waitUntil(() -> !UserInfo.isLogin(MyApplication.getAppContext()), 20000));
        assertEquals(RegisterActivity.class.getName(), Shadows.shadowOf((android.app.Application) MyApplication.getAppContext())
                .getNextStartedActivity().getComponent().getClassName());
    }

    private static void loadUser(Listener listener) {
        GetUpDateDataService service = new GetUpDateDataService();
        service.param = new GetUpDateDataService.updateParam();
        // The token is read when the header is built, so only a service built after a refresh uses
        // the new token.
        service.header = Collections.singletonMap("Authorization", "bearer" + UserInfo.getToken(MyApplication.getAppContext()));
        service.loadUpdateUser(listener, MyApplication.getAppContext());
    }
}
