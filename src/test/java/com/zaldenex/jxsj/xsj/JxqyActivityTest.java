/*
 * Tests JxqyActivity on a device that reports OpenGL ES 3.0, set by glEs3 before each test. A
 * UserCallBack records each engine callback as "init", "login" or "logout" plus its code in the
 * engine list. start() builds the activity, hands in the callback and idles the main looper, so
 * work the activity posted to the main thread runs before any assertion. The tests cover
 * orientation and the static current-activity references, screen brightness, copying a picture
 * into DCIM/Camera with a media-scan broadcast, screenshots and the capture grant, and the IMEI.
 */
package com.zaldenex.jxsj.xsj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.syverio.client.api.callback.UserCallBack;
import com.velberia.ubox.mainss.JuBoxInterfaceImpl;
import com.unity3d.player.UnityPlayer;
import com.zenbevo.oinkey.Oinkey;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The channel build's launcher, started as Android starts it, with the engine's callback handed in. */
@RunWith(RobolectricTestRunner.class)
public class JxqyActivityTest {
    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    final List<String> engine = new ArrayList<>();
    final UserCallBack callBack = new UserCallBack() {
        public void onInitSuccess(int code, String msg, String channelCode) { engine.add("init " + code); }
        public void onLoginSuccess(int code, String authInfo) { engine.add("login " + code); }
        public void onLogoutFinish(int code, String msg) { engine.add("logout " + code); }
    };

    /**
     * reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16, so
     * 0x30000 means 3.0 and 0x20000 means 2.0.
     */
    private void gl(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    private JxqyActivity start() {
        JxqyActivity activity = Robolectric.buildActivity(JxqyActivity.class).setup().get();
        activity.setUserCallBack(callBack);
        // The callback is set after setup, so this idle is what lets posted work, such as the
        // channel's init answer, run before the test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Before
    public void glEs3() {
        gl(0x30000);
    }

    @Test
    public void launcherStartsLandscapeAndInitialisesTheChannel() {
        JxqyActivity activity = start();
        // No alert dialog means the hardware check passed on GL ES 3.0.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertSame(activity, JxqyActivity.currentActivity);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(Oinkey.isSdkInitialized());
        assertEquals("[init 200]", engine.toString());
    }

    @Test
    public void brightnessIsSetAndGivenBackToTheSystem() {
        JxqyActivity activity = start();
        // The new brightness is read only after idling the looper, as the change is applied
        // through the main thread.
        activity.SetScreenBrightness(51);
        ShadowLooper.idleMainLooper();
        // 51 on a 0–255 scale maps to 51 / 255 = 0.2 in the window attributes.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        activity.RecoverBrightnessSetting();
        ShadowLooper.idleMainLooper();
        // -1 is the window's "no override" value, which hands brightness back to the system
        // setting.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void copyImageToAlbumCopiesIntoCameraAndTellsTheScanner() throws Exception {
        JxqyActivity activity = start();
        File picture = tmp.newFile("shot.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        String copy = activity.copyImageToAlbum(picture.getPath(), "jx.png");
        // The returned value is the absolute path of the copy, under DCIM/Camera on external
        // storage with the given name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/jx.png").getAbsolutePath(), copy);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(copy).toPath()));
        // The first broadcast asks the media scanner to scan the copy, with the copy's path as its
        // data.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(copy, scan.getData().getPath());

        // A missing source or an empty target name gives null instead of a path.
        assertNull(activity.copyImageToAlbum(new File(tmp.getRoot(), "none.png").getPath(), "a.png"));
        assertNull(activity.copyImageToAlbum(picture.getPath(), ""));

        // the copy cannot be written (a folder has its name): the picture is not left open
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/dir.png").mkdir());
        assertNull(activity.copyImageToAlbum(picture.getPath(), "dir.png"));
        assertEquals(0, openDescriptors(picture));
    }

    /** How many of this process's file descriptors are open on the file (Linux). */
    static int openDescriptors(File file) throws IOException {
        int count = 0;
        // Each entry in /proc/self/fd is a symbolic link to a file this process has open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The picture's real path is compared, so a temporary folder reached through a
                // symbolic link still matches.
                count += Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()) ? 1 : 0;
            } catch (IOException gone) {
                // closed meanwhile
            }
        }
        return count;
    }

    @Test
    public void screenShotWritesThePictureAndCaptureAsksForTheGrant() throws Exception {
        JxqyActivity activity = start();
        File shot = new File(tmp.getRoot(), "screen.png");
        activity.DoScreenShotByThread(shot.getPath());
        // A decodable image with a positive width proves a real picture was written.
        assertTrue(BitmapFactory.decodeFile(shot.getPath()).getWidth() > 0);

        activity.StartMediaProject();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The capture grant is asked with request code 1; answering RESULT_OK with an empty intent
        // runs the activity's result handling.
        assertEquals(1, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());

        JuBoxInterfaceImpl box = new JuBoxInterfaceImpl();
        box.onCreate(activity, "", true);
        // A target in a folder that does not exist gives false.
        assertFalse(box.doScreenShot(new File(tmp.getRoot(), "none/screen.jpg").getPath()));
    }

    @Test
    public void imeiIsTheDeviceId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        // READ_PHONE_STATE is granted and the device id set before start, and getImei returns that
        // device id unchanged.
        assertEquals("861234567890123", start().getImei());
    }
}
