package com.zenbevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.api.http.RequestClient;
import com.zenbevo.oinkey.Oinkey;
import com.zenbevo.oinkey.enums.LoginType;
import com.zenbevo.singletons.ActivityStack;
import com.zenbevo.singletons.LoginClientHolder;
import com.zenbevo.singletons.OinKeyLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import okhttp3.Dispatcher;

/**
 * Shared by the login SDK's tests: a fresh SDK state and backend stand-in per test, waiting for
 * answers, and the messages the game received.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {}

    /**
     * Robolectric keeps the SDK's static singletons between tests of one run: forget them, so
     * each test starts like a new process, and start the backend stand-in empty.
     */
    public static void reset() throws Exception {
        clear("com.zenbevo.oinkey.Oinkey", "sdkInitialized", false);
        clear("com.zenbevo.api.oinkey.OinKeyApi", "instance", null);
        clear("com.zenbevo.singletons.OinKeyConfig", "instance", null);
        clear("com.zenbevo.singletons.OinKeyLoginHelper", "instance", null);
        clear("com.zenbevo.singletons.LoginClientHolder", "client", null);
        clear("com.zenbevo.singletons.DeviceInfoHolder", "instance", null);
        // the SDK's page and dialog stacks are static too
        ((Stack<?>) get("com.zenbevo.singletons.ActivityStack", "activities")).clear();
        ((Stack<?>) get("com.zenbevo.sdks.dialog.DialogManager", "dialogStack")).clear();
        UnityPlayer.messages.clear();
        BackendStub.reset();
        BackendStub.start();
    }

    /**
     * Lets the SDK's calls end, and the answers they queue for the main thread run (an answer may
     * send the next request), before the stand-in stops: no request of one test reaches the next.
     */
    public static void stop() {
        Dispatcher calls = RequestClient.getClient().dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        BackendStub.stop();
    }

    private static void clear(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** A guest logs in on its own (fast login, one account) as the login flow does it. */
    public static void guestLogin() {
        Oinkey.setFastLogin(true);
        OinKeyLoginHelper.getInstance().setLoginType(LoginType.IMMEDIATELY);
        LoginClientHolder.getInstance().postGetAccountData("", LoginType.IMMEDIATELY);
        await(Oinkey::isLogin);
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The JSON messages sent to "AndroidResolver"/"getMessage", in order. */
    public static List<JSONObject> messages() {
        List<JSONObject> list = new ArrayList<>();
        for (String m : UnityPlayer.messages) {
            String prefix = "AndroidResolver|getMessage|";
            try {
                if (m.startsWith(prefix)) list.add(new JSONObject(m.substring(prefix.length())));
            } catch (JSONException e) {
                throw new IllegalStateException(m, e);
            }
        }
        return list;
    }

    /** Waits for the nth (0-based) game message and returns it. */
    public static JSONObject message(int index) {
        await(() -> messages().size() > index);
        return messages().get(index);
    }

    /** Starts the next activity the SDK asked for, as Android would, after checking its class. */
    public static <T extends Activity> T next(Class<T> type) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) fail("started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the dialog shown with this tag on the SDK's current page and returns its view. */
    public static View dialog(String tag) {
        await(() -> dialogView(tag) != null);
        return dialogView(tag);
    }

    public static View dialogView(String tag) {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        Fragment fragment = activity == null ? null : activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isAdded() ? null : fragment.getView();
    }

    /** Lays a list out so that its rows exist, and returns it. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }
}
