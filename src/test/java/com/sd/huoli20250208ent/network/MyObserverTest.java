/*
 * Tests follow one request path through RequestUtils, Retrofit and the test server to the
 * MyObserver callbacks. The result and error fields are filled by the callbacks, and requestConfig
 * waits with idleUntil until result is set, which happens on success and on failure alike. Tests
 * that replace the /config/huolient route keep the handler that route returns in configRoute, and
 * the @After method puts it back. The cases covered are a successful config load, a
 * caller-supplied list path, a server error code with its message, and a server handler that
 * throws.
 */
package com.sd.huoli20250208ent.network;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.BaseListBean;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.beans.HotVideoListItemBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request path every screen uses: RequestUtils → Retrofit → server → MyObserver. */
@RunWith(RobolectricTestRunner.class)
public class MyObserverTest {

    /**
     * JUnit builds a new test instance for each test method, so these fields start empty in every
     * test; the callbacks write them and the idleUntil conditions read them.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();
    private ApiServer server;
    /**
     * Stays null unless a test replaced the config route; restoreConfigRoute checks for that
     * before putting anything back.
     */
    private ApiServer.Handler configRoute;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void restoreConfigRoute() {
        if (configRoute != null) {
            server.route("/config/huolient", configRoute);
        }
    }

    /**
     * On success the config is stored in GlobalStaticData before result is set, so the caller can
     * read it as soon as the wait ends. On failure both the throwable and the message are kept.
     */
    private void requestConfig() {
        RequestUtils.getConfig(RuntimeEnvironment.getApplication(), new MyObserver<ConfigBean>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(ConfigBean data) {
                GlobalStaticData.setConfig(RuntimeEnvironment.getApplication(), data);
                result.set("ok");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                error.set(e);
                result.set(errorMsg);
            }
        });
        TestSupport.idleUntil(() -> result.get() != null);
    }

    @Test
    public void successStoresTheConfig() {
        requestConfig();
        ConfigBean stored = GlobalStaticData.getConfig(RuntimeEnvironment.getApplication());
        // The config the test server serves points the API host and the download host at the
        // server's own url.
        assertEquals(server.url(), stored.getApi_host());
        assertEquals(server.url(), stored.getYou_host().getDown_host());
        assertEquals("268", stored.getPrice().getYear1());
    }

    /** A list whose whole path the screen gives, slashes and all, reaches that path. */
    @Test
    public void pathGivenByTheCallerIsRequestedAsIs() {
        RequestUtils.getVideoList(RuntimeEnvironment.getApplication(), "/hot_video/getList", "1", "30",
                new MyObserver<BaseListBean<HotVideoListItemBean>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(BaseListBean<HotVideoListItemBean> data) {
                result.set("ok");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                result.set(errorMsg);
            }
        });
        TestSupport.idleUntil(() -> result.get() != null);
        assertEquals("ok", result.get());
    }

    @Test
    public void nonZeroCodeFailsWithTheServersMessage() {
        // The handler answers with a non-zero error code and a message instead of data, which is
        // the case MyObserver treats as a server failure.
        configRoute = server.route("/config/huolient", call -> {
            throw new ApiServer.ApiError(3, "服务维护中");
        });
        requestConfig();
        assertEquals("服务维护中", result.get());
        // A server error code reaches onFailure with a null throwable; only the message arrives,
        // and it is also shown as a toast.
        assertNull(error.get());
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transportFailureFailsWithTheException() {
        // A plain exception thrown in the handler reaches the client as an HTTP error, which is
        // why the throwable checked below is an HttpException.
        configRoute = server.route("/config/huolient", call -> {
            throw new IllegalStateException("crash");
        });
        requestConfig();
        assertTrue(error.get() instanceof HttpException);
        // The message passed to onFailure is whatever RxExceptionUtil.exceptionHandler makes of
        // that exception.
        assertEquals(RxExceptionUtil.exceptionHandler(error.get()), result.get());
    }
}
