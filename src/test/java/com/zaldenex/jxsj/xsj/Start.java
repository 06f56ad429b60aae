package com.zaldenex.jxsj.xsj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;

import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.unity3d.XGUnityActivity;
import com.unity3d.player.UnityPlayer;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Android's part (through Robolectric) for one activity that the manifest declares.
 * It resolves the activity from the manifest, runs it through its lifecycle and prints what the engine
 * stand-in received, with the login SDK's backend stand-in running. Usage: java -cp ... com.zaldenex.jxsj.xsj.Start [activity class]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) throws Exception {
        BackendStub.start();
        // a system property, since Robolectric loads this class again in its own sandbox
        System.setProperty("start.activity", args.length > 0 ? args[0] : "com.zaldenex.jxsj.xsj.JxqyMainActivity");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String activity = System.getProperty("start.activity");
        ShadowLog.stream = System.out; // the device log (logcat)
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), activity);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) throw new IllegalStateException(activity + " is not a launcher in the manifest");
        System.out.println("started " + info.activityInfo.name);
        // the device: OpenGL ES 3.0, as the engine's hardware check asks
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(info.activityInfo.name), intent).setup();
        if (controller.get() instanceof XGUnityActivity) {
            // the engine hands in its user callback; the channel starts with it
            ((XGUnityActivity) controller.get()).setUserCallBack(new UserCallBack() {
                public void onInitSuccess(int code, String msg, String channelCode) {
                    System.out.println("engine UserCallBack onInitSuccess " + code + " " + msg);
                }
                public void onLoginSuccess(int code, String authInfo) {
                    System.out.println("engine UserCallBack onLoginSuccess " + code + " " + authInfo);
                }
                public void onLogoutFinish(int code, String msg) {
                    System.out.println("engine UserCallBack onLogoutFinish " + code + " " + msg);
                }
            });
        }
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        System.out.println("engine received " + UnityPlayer.messages.size() + " messages");
    }
}
