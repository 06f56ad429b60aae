/*
 * A transparent, untitled dialog anchored bottom-left that holds an edit field for collecting text
 * for Unity through the soft keyboard. The constructor builds the dialog and shows it, and the
 * listener receives each edit as a TextWatcher. Pressing Done or Back ends input through
 * onTextCompleted, which sets a flag before dismissing so that dismiss does not also report a
 * cancelled result. Any other dismissal reports false. GetKeyboardHeight measures the keyboard
 * against the Unity activity's window, and a measured drop below 200 pixels dismisses the dialog.
 */
package com.zaldenex.jxsj.xsj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class KBDialog extends Dialog
{
  /**
   * The edit field itself. Done or a key-up from the editor counts as a confirmed completion, and
   * Back intercepted before the input method counts as a cancelled one.
   */
  public class KBView extends EditText implements TextView.OnEditorActionListener
  {
    public KBView(Context context)
    {
      super(context);
      setOnEditorActionListener(this);
    }

    public boolean onCheckIsTextEditor()
    {
      // Always claims to be a text editor so that an input method connects to it.
      return true;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
  	  Log.d("Unity", "onEditorAction actionId " + actionId);
  	  if( event == null )
  	  {
  		  Log.d("Unity", "event is null");
  	  }
  	  
        	// Completes on Done arriving without an event, or on a key-up event. A key-down is
        	// consumed but ignored, so a hardware key press completes only once.
        	if ((event == null && actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getAction() == KeyEvent.ACTION_UP))
        	{
      	  KBDialog.this.onTextCompleted(true);
        	}
        	// Returning true for every action consumes it, so the default editor handling never
        	// runs.
        	return true;

    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
      // Catching Back before the input method sees it closes the dialog as cancelled instead of
      // only hiding the keyboard.
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
        KBDialog.this.onTextCompleted(false);
        return true;
      }
      return super.onKeyPreIme(keyCode, event);
    }
    
    
  }

  private final KBInputListener listener;
  /**
   * Set once onTextCompleted runs, so dismiss knows the listener already has its result.
   */
  private boolean textCompleted;
  private final KBView view;
  private int inputType;
  /**
   * Last measured keyboard height in pixels. SetKeyboardHeight compares each new measurement with
   * it to detect the keyboard closing.
   */
  private int mKeyboardHeight = 0;
  private View mDecorView;
  /**
   * True from the end of construction until hide runs. show does not set it again.
   */
  private boolean m_active = false;
  

  public KBDialog(Context context,KBInputListener listener, String text,int inputType, boolean multiline, String hint, boolean hasLayout)
  {
    super(context);
    textCompleted = false;
    super.getWindow().setGravity(Gravity.BOTTOM|Gravity.LEFT);
    super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // Asks for the keyboard to appear when this window gains focus.
    super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    
    // Keyboard height is measured against the Unity activity's window, not this dialog's window.
    this.mDecorView  = UnityPlayer.currentActivity.getWindow().getDecorView();
    this.inputType = inputType;
    // A ColorDrawable with color 0 is fully transparent, so only the field is visible.
    ColorDrawable drawable = new ColorDrawable(0);
    super.getWindow().setBackgroundDrawable(drawable);
    
    this.listener = listener;
    this.view = new KBView(context);
    if(!multiline)
  	  this.view.setSingleLine(true);
    this.view.addTextChangedListener(this.listener);
    this.view.setHint(hint);
    this.view.setFocusableInTouchMode(true);
    this.view.setBackgroundColor(0xE0C0C0C0);
    this.view.setTextColor(0xff000000);
    // With a layout the field spans the width. Without one it is 1 by 1 pixels, so it takes
    // keyboard input while staying practically invisible.
    if(hasLayout)
    {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;
		this.view.setLayoutParams(layoutParams);

  	LinearLayout layout = new LinearLayout(context);
  	layout.setOrientation(LinearLayout.VERTICAL);
  	layout.addView(this.view);
  	super.setContentView(layout);
    }
    else
    {
  	 
  	  this.view.setHeight(1);
  	  this.view.setWidth(1);
  	  super.setContentView(this.view);
    }
    // Sets Done as the action and disables fullscreen and extract UI, so the game stays visible
    // above the keyboard.
    this.view.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI );
    this.view.setWillNotDraw(true);
    this.view.setCursorVisible(true);
    this.view.setText(text);
    this.view.setInputType(this.inputType);
    super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    
    this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
        }

      });
    
    // The delayed focus request runs 300 ms later, after show below has returned.
    this.SetFocus(this.view, true);
    this.show();
    m_active = true;
  }
  
  
  private  void SetFocus(final EditText edit,final boolean focus) {
      new Handler().postDelayed(new Runnable() {
        public void run() {
      	edit.requestFocus();
        }
      }, 300);
  }
  
  /**
   * Keyboard height is the root view height minus the visible frame's height. For example, a
   * 1080-pixel root with a visible frame from 0 to 700 gives 380.
   */
  private void CheckKeyboardHeight()
  {
      Rect r = new Rect();
      mDecorView.getWindowVisibleDisplayFrame(r);

      int heightDifference = mDecorView.getRootView().getHeight() - (r.bottom - r.top);
      this.SetKeyboardHeight(heightDifference);
  }

  /**
   * Only a decrease can dismiss the dialog. A rise is recorded and an equal value is ignored. A
   * drop below 200 is taken as the keyboard closing, and the dialog is dismissed on the UI thread.
   * For example, 380 then 50 dismisses, while 380 then 300 only stores 300.
   */
  private void SetKeyboardHeight(int height)
  {
  	//no keyboard changed
  	if( this.mKeyboardHeight == height )
  	{
  	}
  	else if( this.mKeyboardHeight < height )
  	{
  		//keyboard is expanding
  		this.mKeyboardHeight = height;

  	}
  	else if( this.mKeyboardHeight > height )
  	{
  		this.mKeyboardHeight = height;
  		if( height < 200 )
  		{
  			//hide keyboard
  			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				  public void run() {
					KBDialog.this.dismiss();
				  }
				});
  		}
  	}
  }

// 获取底部虚拟按键的高度
public static int getBottomStatusHeight(Context context)
{
    int totalHeight = getRealScreenHeight(context);

    int contentHeight = getScreenHeight(context);

    // The navigation bar height is the real height minus the app-usable height, for example 2400 −
    // 2270 = 130.
    return totalHeight - contentHeight;
}

/**
 * Reflective handle for Display.getRealMetrics. It is looked up on first use and shared by all
 * later calls.
 */
private static Method mMethod;
// 获取屏幕原始尺寸高度，包括虚拟功能键高度
public static int getRealScreenHeight(Context context)
{
    int realHeight = 0;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    @SuppressWarnings("rawtypes")
    Class c;
    try
    {
        if(mMethod == null)
        {
        c = Class.forName("android.view.Display");
        mMethod = c.getMethod("getRealMetrics",DisplayMetrics.class);
        }
        mMethod.invoke(display, displayMetrics);
        realHeight = displayMetrics.heightPixels;
    }
    catch (Exception e)
    {
        // Any reflection failure prints the trace and leaves realHeight at 0.
        e.printStackTrace();
    }
    return realHeight;
}

// 获取屏幕高度
public static int getScreenHeight(Context context)
{
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    // getMetrics reports the area available to apps, which can be smaller than the real metrics.
    windowManager.getDefaultDisplay().getMetrics(outMetrics);
    return outMetrics.heightPixels;
}  

  private void onTextCompleted(boolean wasActionButtonPressed)
  {
    // The flag is set before dismiss so that dismiss skips its own false report and the listener
    // hears the actual outcome.
    this.textCompleted = true;
    dismiss();
    this.listener.onTextCompleted(wasActionButtonPressed);
  }
  
  /**
   * Re-measures the keyboard, which may dismiss the dialog, and returns the keyboard height plus
   * half the navigation bar as a fraction of the root height. For example, 380 + 130/2 = 445 over
   * 1080 gives about 0.41.
   */
  public float GetKeyboardHeight()
  {
  	  this.CheckKeyboardHeight();
  	  // This is integer division, so an odd bar height loses half a pixel.
  	  int sv = KBDialog.getBottomStatusHeight(getContext())/2;
  	  return (float) (this.mKeyboardHeight + sv) / this.mDecorView.getRootView().getHeight();
  }

  public String GetText()
  {
    return this.view.getText().toString();
  }
  
  public boolean IsActive()
  {
  	return this.m_active;
  }

  public void SetText(String text)
  {
    this.view.setText(text);
  }

  public void dismiss()
  {
    // Hides the field, reports a cancelled completion if no result was sent yet, then closes the
    // window. This path is also reached from SetKeyboardHeight.
    hide();
    Log.d("Unity", "dismiss()");
    if (!this.textCompleted)
  	  this.listener.onTextCompleted(false);
    super.dismiss();
  }

  public KBView getView()
  {
    return this.view;
  }

  public void hide()
  {
    // Unlike Dialog.hide, this leaves the window showing. It only removes the field from the
    // layout and clears m_active.
    this.view.setVisibility(View.GONE); 
    this.m_active = false;
  }

  protected void onStop()
  {
    Log.d("Unity", "onStop()");
    super.onStop();
    // After the dialog stops, text changes no longer reach the listener.
    this.view.removeTextChangedListener(this.listener);
  }

  public void show()
  {
    // Restores the field hidden by hide and gives it focus.
    super.show();
    this.view.setVisibility(View.VISIBLE); 
    
    this.view.requestFocus();
    
  }
  
}
