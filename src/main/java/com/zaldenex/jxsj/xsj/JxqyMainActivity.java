/*
 * Adds two methods the Unity side can call to the Unity player activity: one forwards an
 * image-clip request to the clip workflow, and one reports the process ID. Each lifecycle
 * transition is logged before it is handed to the base class.
 */
package com.zaldenex.jxsj.xsj;

import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.welroza.clipimage.MainActivity;
import com.unity3d.player.UnityPlayerActivity;

public class JxqyMainActivity extends UnityPlayerActivity
{
  public void EnterClipWorkflow(String sourceFileName, String selectedName, String outPutDirectory, int outPutSize, boolean isCycle, int isJpg, int catchInPhone)
  {
    // Passes this activity as the host along with every argument unchanged, so the clip workflow
    // decides what each argument means.
    MainActivity.EnterClipWorkflow(this, sourceFileName, selectedName, outPutDirectory, outPutSize, isCycle, isJpg, catchInPhone);
  }

  public int GetPID()
  {
    // Returns the operating-system process ID of the process running this activity.
    return Process.myPid();
  }

  public static final String TAG = "lbg";

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  protected void onDestroy()
  {
    Log.i(TAG, "JxqyMainActivity::onDestroy");
    super.onDestroy();
  }

  protected void onPause()
  {
    Log.i(TAG, "JxqyMainActivity::onPause");
    super.onPause();
  }

  protected void onRestart()
  {
    Log.i(TAG, "JxqyMainActivity::onRestart");
    super.onRestart();
  }

  protected void onResume()
  {
    Log.i(TAG, "JxqyMainActivity::onResume");
    super.onResume();
  }

  protected void onStart()
  {
    Log.i(TAG, "JxqyMainActivity::onStart");
    super.onStart();
  }

  protected void onStop()
  {
    Log.i(TAG, "JxqyMainActivity::onStop");
    super.onStop();
  }
}
