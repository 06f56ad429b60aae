/*
 * Callback contract for the keyboard dialog: text-change events plus one call saying whether input
 * was confirmed or cancelled.
 */
package com.zaldenex.jxsj.xsj;

import android.text.Editable;
import android.text.TextWatcher;

public interface KBInputListener extends TextWatcher
{
  public abstract void afterTextChanged(Editable s);

  public abstract void onTextChanged(CharSequence s, int start, int before, int count);

  public abstract void onTextCompleted(boolean wasActionButtonPressed);
}
