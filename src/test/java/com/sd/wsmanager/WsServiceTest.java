/*
 * Runs WsService against the in-process test server in MessageRoutes, starting it the way the app
 * does. setUp loads the config through RequestUtils into GlobalStaticData before any test starts
 * the service. One test checks what happens with a connection: a notification for an incoming
 * text, the tap that opens the profile, a balance push and the disconnect on destroy. The other
 * checks a start at boot with no user, a repeat start, and a restart after a second login.
 */
package com.sd.wsmanager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.rxbus.RxBus;
import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.ConfigBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.homeui.MessageListActivity;
import com.sd.huoli20250208ent.interact.PersonalCenterActivity;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.messageui.MessageTests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

import server.MessageRoutes;
import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WsServiceTest {

    private Context app;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        AtomicReference<ConfigBean> config = new AtomicReference<>();
        // The config comes over the real request path. idleUntil runs the looper until onSuccess
        // has filled the reference, and onFailure leaves it empty.
        RequestUtils.getConfig(app, new MyObserver<ConfigBean>(app) {
            @Override
            public void onSuccess(ConfigBean data) {
                config.set(data);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
        TestSupport.idleUntil(() -> config.get() != null);
        GlobalStaticData.setConfig(app, config.get());
    }

    /** WsService.start as its callers do; the started service runs its command. */
    private ServiceController<WsService> start(boolean restart, ServiceController<WsService> running) {
        // Clearing first makes getNextStartedService return the intent of this start call rather
        // than an older one.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        WsService.start(app, restart);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A running service gets the new intent on its existing controller with start id 2, as a
        // second onStartCommand. Otherwise a new service is created and started with id 1.
        if (running != null) {
            running.withIntent(intent).startCommand(0, 2);
            return running;
        }
        return Robolectric.buildService(WsService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushesReachTheUserANotificationTapOpensTheSenderAndLogoutCloses() throws Exception {
        // b signs in last and is the user the service is expected to connect as.
        Users.User a = TestSupport.signIn("13966000031", "0");
        Users.User b = TestSupport.signIn("13966000032", "0");
        // The notification's tap is expected to start the profile screen from this activity.
        Activity current = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ServiceController<WsService> service = start(false, null);
        TestSupport.idleUntil(() -> MessageRoutes.current.connected(b.uid));

        MessageTests.post(a, "/msg/send", "target_uid", b.uid, "msg", "在吗", "msg_type", "1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The single message must raise exactly one notification, titled with the sender's
        // username and carrying the text.
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(a.get("username"), shadowOf(notification).getContentTitle().toString());
        assertEquals("在吗", shadowOf(notification).getContentText().toString());
        // Sending the content intent stands for a tap, and the profile it opens must carry a's uid
        // in its extras.
        notification.contentIntent.send();
        TestSupport.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent profile = shadowOf(current).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getExtras().toString().contains(a.uid));

        AtomicReference<JSONObject> posted = new AtomicReference<>();
        // The balance push is awaited through this subscription. Unregistering right after keeps
        // the callback from outliving the test, and the stored huo_bi must then read "88".
        RxBus.getDefault().subscribe(this, "call_ing", new RxBus.Callback<JSONObject>() {
            @Override
            public void onEvent(JSONObject event) {
                posted.set(event);
            }
        });
        b.fields.put("huo_bi", "88");
        MessageRoutes.current.pushBalance(b);
        TestSupport.idleUntil(() -> posted.get() != null);
        RxBus.getDefault().unregister(this);
        assertEquals("88", GlobalStaticData.getUserInfo(app).getHuo_bi());

        // Destroying the service must close b's connection on the server.
        service.destroy();
        TestSupport.idleUntil(() -> !MessageRoutes.current.connected(b.uid));
    }

    @Test
    public void bootStartsTheServiceNoSocketWithoutAUserAndARestartAfterLoginSwitchesUser() {
        // setUp signed no one in, so the service built from the boot intent is expected to stop
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idleFor(100);
        Intent boot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<WsService> service = Robolectric.buildService(WsService.class, boot).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        Users.User first = TestSupport.signIn("13966000033", "0");
        service = start(false, null);
        TestSupport.idleUntil(() -> MessageRoutes.current.connected(first.uid));
        // A second start while connected reuses the controller. After a new login, start(true,
        // ...) must connect the second user and drop the first.
        start(false, service);
        Users.User second = TestSupport.signIn("13966000034", "0");
        start(true, service);
        TestSupport.idleUntil(() -> MessageRoutes.current.connected(second.uid) && !MessageRoutes.current.connected(first.uid));
        service.destroy();
        TestSupport.idleUntil(() -> !MessageRoutes.current.connected(second.uid));
        assertFalse(MessageRoutes.current.connected(first.uid));
    }
}
