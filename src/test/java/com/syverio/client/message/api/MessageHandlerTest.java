/*
 * Checks that MessageHandler finds its push module through a class loader, passes the Application,
 * the Activity and the game's listener to that module, and starts push only when all its
 * conditions hold. The test class loader answers the three module class names with the nested
 * fakes below. The fakes write what they receive into static fields that reset() clears before
 * each test, and the switches enabled, registered and token control what the activity handler
 * reports. Tests call init first, because every other call works through the classes that init
 * loaded.
 */
package com.syverio.client.message.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push through MessageHandler, with a push module loaded under the names it looks for. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {
    /**
     * Static, because the handler creates the fakes itself through the loader and the test never
     * holds those instances.
     */
    static Object configured, listener;
    static boolean enabled, registered;
    static String token, started;

    public static class AppHandler implements IMessageApplicationHandler {
        public void configApplication(Application application) { configured = application; }
        public void setMessageListener(IMessageReceiveListener l) { listener = l; }
    }

    public static class ActivityHandler implements IMessageActivityHandler {
        public void configActivity(Activity activity) { configured = activity; }
        public boolean isEnabled() { return enabled; }
        public boolean isRegistered() { return registered; }
        public String getDevicetoken() { return token; }
    }

    public static class Monitor implements IMessageMonitor {
        public void onStartMsgPush(String uid, String deviceToken) { started = uid + "/" + deviceToken; }
    }

    /**
     * Answers the three module names with the test's fakes and sends every other name to the
     * test's own class loader.
     */
    private final ClassLoader module = new ClassLoader(getClass().getClassLoader()) {
        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.equals("com.syverio.message.impl.MessageApplicationHandler")) return AppHandler.class;
            if (name.equals("com.syverio.message.impl.MessageActivityHandler")) return ActivityHandler.class;
            if (name.equals("com.syverio.message.impl.MessageMonitor")) return Monitor.class;
            return super.loadClass(name, resolve);
        }
    };

    /**
     * The handler is a shared singleton, so each test calls init again to replace the module an
     * earlier test loaded.
     */
    private final MessageHandler handler = MessageHandler.getInstance();

    @Before
    public void reset() {
        configured = listener = null;
        // By default every push condition holds, so each test only has to turn off the one it is
        // checking.
        enabled = registered = true;
        token = "tok-1";
        started = null;
    }

    @Test
    public void pushStartsForTheUserWithTheDeviceToken() {
        handler.init(module);
        Application app = RuntimeEnvironment.getApplication();
        handler.configInApplication(app);
        assertSame(app, configured);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        handler.configInActivity(activity);
        assertSame(activity, configured);
        IMessageReceiveListener game = new IMessageReceiveListener() { };
        handler.setCallback(game);
        assertSame(game, listener);

        // With uid "u1" and token "tok-1" the monitor records "u1/tok-1", which shows both values
        // are passed through unchanged.
        handler.startXGMsgPush("u1");
        assertEquals("u1/tok-1", started);
        assertEquals("tok-1", handler.getDeviceToken());

        PushInfo push = new PushInfo();
        handler.onPushMessage(push);
        // The push message is only logged under the "XGSDK" tag, with the PushInfo's toString
        // appended.
        assertTrue(ShadowLog.getLogsForTag("XGSDK").stream()
                .anyMatch(l -> l.msg.equals("receive push message: " + push)));
    }

    @Test
    public void pushWaitsForUidEnabledRegisteredHandlerAndToken() {
        handler.init(module);
        // A blank uid, push disabled, not registered and an empty token are each tried with every
        // other condition met, and none of them starts push.
        handler.startXGMsgPush(" ");
        enabled = false;
        handler.startXGMsgPush("u1");
        enabled = true;
        registered = false;
        handler.startXGMsgPush("u1");
        registered = true;
        token = "";
        handler.startXGMsgPush("u1");
        assertNull(started);
        // The token is read from the activity handler each time, so it follows the current value
        // "".
        assertEquals("", handler.getDeviceToken());
    }

    @Test
    public void withoutThePushModuleNothingStarts() {
        // A loader whose parent is the bootstrap loader cannot find the module classes, so the
        // handler has no module to call.
        handler.init(new ClassLoader(null) { });
        handler.configInApplication(RuntimeEnvironment.getApplication());
        handler.configInActivity(Robolectric.buildActivity(Activity.class).get());
        handler.startXGMsgPush("u1");
        assertNull(configured);
        assertNull(started);
        // Passing only the empty loader to init leaves no activity handler, even though an earlier
        // test may have loaded one.
        assertNull(handler.getActivityHandler());
    }
}
