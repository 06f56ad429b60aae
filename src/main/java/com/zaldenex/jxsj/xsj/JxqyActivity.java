/*
 * Main game activity built on XGUnityActivity. onCreate sets up crash reporting and the parent,
 * forces sensor landscape, and creates two helpers, juBox and a UniWebViewPlugin, whose lifecycle
 * calls the activity then forwards. Its public methods let the game set and restore brightness,
 * take screenshots and start screen capture through juBox, read a device identifier, and copy an
 * image into the external-storage camera folder. currentActivity holds the most recently created
 * instance. Both helpers start null, so the methods that use them need onCreate to have run first.
 */
package com.zaldenex.jxsj.xsj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velberia.ubox.mainss.JuBoxInterface;
import com.velberia.ubox.mainss.JuBoxInterfaceImpl;
import com.syverio.client.api.unity3d.XGUnityActivity;
import com.zaldenex.crasheye.Crasheye;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class JxqyActivity extends XGUnityActivity
{
    public static JxqyActivity currentActivity;
    // 截屏管理类
    private JuBoxInterface juBox = null;
    private UniWebViewPlugin webView = null;

    // 恢复亮度
    private void recoverBrightnessSetting()
    {
        // -255 gives a screenBrightness of -1, which WindowManager treats as no override, so the
        // system brightness applies again.
        setActScreenBrightness(-255);
    }

    // 设置屏幕亮度
    private void setActScreenBrightness(int param)
    {
        try {
            Window mWindow = getWindow();
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            // Scales 0–255 to 0.0–1.0; for example, 128 gives about 0.502.
            mParams.screenBrightness = (float) param / 255;
            mWindow.setAttributes(mParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public void DoScreenShotByThread(String path)
    {
        // 截屏
        juBox.doScreenShot(path);
    }

    /**
     * 允许跨包
     */
    public void IgnoreFileUriExposure(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

    }

    // 恢复亮度设置
    public void  RecoverBrightnessSetting()
    {
        // Posted because window attributes are changed on the UI thread.
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                recoverBrightnessSetting();
            }
        });
    }

    // 设置亮度（0~255）
    public void  SetScreenBrightness(final int value)
    {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                setActScreenBrightness(value);
            }
        });
    }

    // 允许截屏服务
    public void StartMediaProject()
    {
        // 允许截屏服务
        juBox.startMediaProject();
    }

    public String copyImageToAlbum(String path,String alias)
    {
        try {
            // Null or empty arguments, a missing source, unwritable storage or a failed folder
            // creation each return null without copying.
            if (path == null || path.isEmpty() || alias == null || alias.isEmpty()) {
                return null;
            }

            Log.i("Unity", "copyImageToAlbum:" + path);
            File sourceFile = new File(path);
            if (!sourceFile.exists()) {
                return null;
            }

            File storageDir = Environment.getExternalStorageDirectory();
            if (!storageDir.canWrite()) {
                return null;
            }

            File cameraDir = new File(storageDir, "/DCIM/Camera/");
            if (!cameraDir.exists() && !cameraDir.mkdirs()) {
                Log.e("Unity", "Creating Image folder:/DCIM/Camera failed!");
                return null;
            }

            // alias is used as the file name exactly as given. An existing file of that name is
            // overwritten, because the output stream truncates it.
            String filePath = storageDir.getPath() + "/DCIM/Camera/" + alias;

            File scanFile = new File(filePath);
            if (!scanFile.exists()) {
                scanFile.createNewFile();
            }

            int copySize = 0;
            // Both streams are closed when the copy ends, also on an error.
            try (FileInputStream in = new FileInputStream(sourceFile);
                 FileOutputStream out = new FileOutputStream(scanFile)) {
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at the end of the file.
                do {
                    copySize = in.read(buffer);
                    if (copySize <= 0) {
                        break;
                    }
                    out.write(buffer, 0, copySize);
                } while (true);
            }
            // The media-scan broadcast lets the gallery list the new file. The absolute path is
            // returned only after the copy has succeeded.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(scanFile));
            sendBroadcast(scanIntent);
            return scanFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    // 获取手机标识
    public String getImei()
    {
        return juBox.getImei(getBaseContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result and non-null data is passed on, and it goes to
        // both juBox and the web view.
        if(requestCode == 1 && resultCode==RESULT_OK && data != null && resultCode != 0)
        {
            // 获取视频录制权限成功
            juBox.setStartMediaProjectionResult(data,resultCode);
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        webView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UnityHardwareChecker.checkHardware(this, "3.0");
        // 在父类 onCreate 之前初始化
        Crasheye.initWithMonoNativeHandle(this,"YOUR_CRASHEYE_APP_KEY");
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it stays null until then.
        currentActivity = this;
        // Forces sensor landscape whenever the current requested orientation is anything else.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Both helpers are created only here, and the forwarding overrides below rely on them
        // existing.
        juBox = new JuBoxInterfaceImpl();
        juBox.onCreate(this, "", true);
        webView = new UniWebViewPlugin();
        webView.onCreate(this);
        // 允许跨包
        IgnoreFileUriExposure();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
